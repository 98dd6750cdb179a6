/*
 * A ListView-style BaseAdapter over a caller-supplied list of Attention entries, showing a
 * circle-cropped avatar and nickname in each row. getView reuses convertView together with its
 * tagged ViewHolder, so a row layout is inflated only when no recycled view is passed in. The list
 * reference is kept rather than copied, so changes the caller makes appear after
 * notifyDataSetChanged.
 */
package com.solbetor.birdapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.Attention;
import com.solbetor.birdapp.view.timeselector.TextUtil;

import java.util.List;

public class TransverseFollowAdapter extends BaseAdapter {

    private Context context;
    private List<Attention> data;

    public TransverseFollowAdapter(Context context, List<Attention> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }
    /**
     * Keeps the row's two views so findViewById runs once per inflated row.
     */
    public class ViewHolder{
        ImageView item_transverse_follow_iv;
        TextView item_transverse_follow_name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_transverse_follow,parent,false);
            holder.item_transverse_follow_iv = convertView.findViewById(R.id.item_transverse_follow_iv);
            holder.item_transverse_follow_name = convertView.findViewById(R.id.item_transverse_follow_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Attention item_data = data.get(position);
        // With no avatar a recycled row goes back to the layout's default image.
        if (!TextUtil.isEmpty(item_data.getAvatar())){
            holder.item_transverse_follow_iv.setTag(null);
            // The circle crop applies to every loaded avatar.
            Glide.with(context).load(item_data.getAvatar()).apply(RequestOptions.circleCropTransform()).into(holder.item_transverse_follow_iv);
        }else {
            // Clearing cancels any load still pending from the row's earlier item, so it can't
            // overwrite the default image set next.
            Glide.with(context).clear(holder.item_transverse_follow_iv);
            holder.item_transverse_follow_iv.setImageResource(R.mipmap.avatarbackground);
        }

        // Set on every call, so a recycled row never keeps the earlier entry's nickname.
        holder.item_transverse_follow_name.setText(item_data.getNickname());
        return convertView;
    }
}
