/*
 * A BaseAdapter that lists one name per entry of the activity's check list. The list is read from
 * RecognitionResultsActivity on each call rather than held by the adapter. A null check list
 * counts as empty, and each row shows the name of the first entry in that item's res.
 */
package com.solbetor.birdapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbetor.birdapp.R;
import com.solbetor.birdapp.ui.homepage.activity.RecognitionResultsActivity;

public class TransverseRecognitionResultAdapter extends BaseAdapter {

    private RecognitionResultsActivity activity;

    public TransverseRecognitionResultAdapter(RecognitionResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Reads the activity's field on every call, so after the activity replaces or fills check,
        // notifyDataSetChanged is enough to refresh the rows.
        return activity.check==null?0:activity.check.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.check==null?null:activity.check.get(position);    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public class ViewHolder{
        TextView item_rec_result_name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_recognition_result,parent,false);
            holder.item_rec_result_name = convertView.findViewById(R.id.item_rec_result_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Only res.get(0) is shown; any further results in res are not displayed.
        holder.item_rec_result_name.setText(activity.check.get(position).res.get(0).name);
        return convertView;
    }
}
