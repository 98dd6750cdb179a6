/*
 * A BaseAdapter over a caller-supplied NeabyBirdBean list, showing each bird's name and a
 * Glide-loaded thumbnail. Rows reuse convertView with a tagged ViewHolder, and item_nearby_bird is
 * inflated only when no recycled view is given.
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
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.NeabyBirdBean;

import java.util.List;

public class TransverseNearbyBirdAdapter extends BaseAdapter {

    private Context context;
    private List<NeabyBirdBean> data;

    public TransverseNearbyBirdAdapter(Context context, List<NeabyBirdBean> data) {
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
        // Position is returned as the id.
        return position;
    }
    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class ViewHolder{
        ImageView item_nearby_bird_iv;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby_bird,parent,false);
            holder.item_nearby_bird_iv = convertView.findViewById(R.id.item_nearby_bird_iv);
            holder.name = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(data.get(position).getName());
        // Each bind starts a new Glide load into the same ImageView; Glide replaces the request
        // previously tied to that view, so a recycled row ends up with this item's thumbnail.
        Glide.with(context).load(data.get(position).getThumb()).into(holder.item_nearby_bird_iv);
        return convertView;
    }
}
