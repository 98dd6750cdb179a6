/*
 * A row that shows one observation record: the poster's avatar and name, the place, the time and
 * the total number of birds. When hasEdit is true, the edit view is made visible and opens a
 * DialogMyBirdfilm. The dialog's edit and delete choices forward the row's adapter position to the
 * DialogListener given by setListener and then close the dialog. With hasEdit false, the edit view
 * keeps its layout state and dialog stays null.
 */
package com.solbetor.birdapp.ui.homepage.findbird;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.ObservationPostDetail;
import com.solbetor.birdapp.bean.ObservationSearchDetail;
import com.solbetor.birdapp.utils.TimeUtils;
import com.solbetor.birdapp.view.dialog.DialogListener;
import com.solbetor.birdapp.view.dialog.DialogMyBirdfilm;

public class WatchRecordViewHolder extends BaseViewHolder<ObservationSearchDetail> implements View.OnClickListener, DialogMyBirdfilm.DialogMyBirdfilmListener {
    Context context;
    ImageView item_bird_watch_record_head_iv;
    TextView item_bird_watch_record_head_name,item_bird_watch_record_name,address,publishTime;
    private DialogMyBirdfilm dialog;
    DialogListener listener;
    boolean hasEdit;
    /**
     * The views are looked up once here and reused on every setData.
     */
    public WatchRecordViewHolder(ViewGroup parent,Context context,boolean hasEdit) {
        super(parent, R.layout.item_bird_watch_record);
        this.context = context;
        item_bird_watch_record_head_iv=$(R.id.item_bird_watch_record_head_iv);
        item_bird_watch_record_head_name =$(R.id.item_bird_watch_record_head_name);
        item_bird_watch_record_name =$(R.id.item_bird_watch_record_name);
        address =$(R.id.address);
        publishTime = $(R.id.publish_time);
        if(hasEdit){
            View view = $(R.id.item_my_watch_bird_notes_edit);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
            // The dialog is created only with the edit view's click listener, so onClick, edit,
            // delete and cancel all rely on hasEdit having been true.
            dialog = new DialogMyBirdfilm(context,false,this);
        }
        this.hasEdit = hasEdit;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(ObservationSearchDetail data) {
        super.setData(data);
        if(data instanceof ObservationSearchDetail){
            // If the avatar fails to load, the avatarbackground image is shown instead.
            Glide.with(context).load(data.avatar)
                    .apply(new RequestOptions().error(R.mipmap.avatarbackground))
                    .into(item_bird_watch_record_head_iv);
            item_bird_watch_record_head_name.setText(data.username);
            address.setText("观测地点:"+data.address);
            publishTime.setText("观测时间："+TimeUtils.timeStamp2Date(data.start_time,"yyyy年MM月dd日 HH:mm"));
            // Adds up each bird's count and skips any count that does not parse as an int. For
            // example, "3", "x" and "2" give 5.
            int birdNums = 0;
            for (ObservationPostDetail.Bird bird:data.birds){
                try {
                    birdNums+=Integer.parseInt(bird.count);
                }catch (Exception e){

                }
            }
            item_bird_watch_record_name.setText( "数量："+birdNums+"只");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_my_watch_bird_notes_edit:
                dialog.show();
                break;
        }
    }

    @Override
    public void edit() {
        if(listener!=null){
            // The position is read when the choice is made, so it reflects the row's place in the
            // adapter at that moment.
            listener.edit(getAdapterPosition());
        }
        // The dialog closes whether or not a listener is set.
        dialog.dismiss();
    }

    @Override
    public void delete() {
        if(listener!=null){
            listener.delete(getAdapterPosition());
        }
        dialog.dismiss();
    }

    @Override
    public void cancel() {
        dialog.dismiss();
    }
}
