/*
 * Shows FormBean entries as a menu of text rows and highlights the one whose selected flag is set.
 * setData picks each row's colours from that flag alone. setSelectedPosition moves the flag from
 * the previous row to a new one, scrolls there and redraws only those two rows. prePosition is the
 * state that ties them together.
 */
package com.solbetor.birdapp.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.FormBean;

import java.util.List;

public class AllSortLeftAdapter extends RecyclerArrayAdapter<FormBean> {

    /**
     * Index of the row that was last marked selected. It starts at 0, so the first change of
     * selection clears the flag on row 0.
     */
    private int prePosition=0;
    public AllSortLeftAdapter(Context context) {
        super(context);
    }

    public AllSortLeftAdapter(Context context, List<FormBean> objects) {
        super(context, objects);
    }

    public AllSortLeftAdapter(Context context, FormBean[] objects) {
        super(context, objects);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<FormBean>(parent,R.layout.item_left) {
            @Override
            public void setData(FormBean data) {
                TextView textView=$(R.id.text_menu);
                textView.setText(data.form);
                // Colours come only from the bean's flag, not from the holder's position, so a
                // recycled view always matches the item it is bound to.
                if (data.isSelected()){
                    textView.setTextColor(getContext().getResources().getColor(R.color.bg_yellow2));
                    textView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_windows3));
                }else {
                    textView.setTextColor(getContext().getResources().getColor(R.color.textcolor_dark1));
                    textView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                }
            }


        };

    }

    /**
     * A call with the current position does nothing. Both prePosition and position must be valid
     * indexes into mObjects. For example, with prePosition 0 and position 3, row 0 is unflagged
     * and redrawn, prePosition becomes 3, and row 3 is flagged and redrawn.
     */
    public void setSelectedPosition(RecyclerView recyclerView,int position){
        if(prePosition!=position){
            recyclerView.smoothScrollToPosition(position);
            mObjects.get(prePosition).setSelected(false);
            notifyItemChanged(prePosition);
            prePosition=position;
            mObjects.get(prePosition).setSelected(true);
            notifyItemChanged(position);
        }
    }

}
