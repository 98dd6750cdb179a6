/*
 * Binds each PublishRequest into an item_publish row with a Glide-loaded picture, an optional name
 * label and an "off" view. Whether the name label appears is fixed for the whole adapter by
 * isNeedParse. Clicks on the off view, the picture and, when shown, the name all go to the single
 * OnPublishAdapterListener with the tapped view and its item, so the listener tells them apart by
 * view id.
 */
package com.solbetor.birdapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.PublishRequest;
import com.solbetor.birdapp.view.timeselector.TextUtil;

import java.util.List;

public class PublishAdapter extends RecyclerArrayAdapter<PublishRequest> {

    /**
     * Single receiver for every click in the list; while it is null, clicks do nothing.
     */
    OnPublishAdapterListener publishAdapterListener;

    public void setPublishAdapterListener(OnPublishAdapterListener clickListener){
        publishAdapterListener=clickListener;
    }
    /**
     * Set only by the two-argument constructor; the array and list constructors leave it false,
     * which hides the name label.
     */
    public boolean isNeedParse;

    public PublishAdapter(Context context,boolean needParse) {
        super(context);
        isNeedParse = needParse;
    }

    public PublishAdapter(Context context, PublishRequest[] objects) {
        super(context, objects);
    }

    public PublishAdapter(Context context, List<PublishRequest> objects) {
        super(context, objects);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<PublishRequest>(parent, R.layout.item_publish) {
            @Override
            public void setData(PublishRequest data) {
                View off = $(R.id.item_publish_off);
                // Made visible on every bind because holders are reused between rows.
                off.setVisibility(View.VISIBLE);
                ImageView imageView = $(R.id.item_publish_icon);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A non-null uri takes precedence over url; when uri is null and url is empty, no
                // load is started.
                if (data.uri!=null)
                Glide.with(getContext()).load(data.uri).into(imageView);
                else if (!TextUtils.isEmpty(data.url))
                    Glide.with(getContext()).load(data.url).into(imageView);
                TextView textView=$(R.id.item_publish_name);
                if (isNeedParse) {
                    // An empty name shows a fixed placeholder label instead, and the label becomes
                    // clickable.
                    textView.setText(TextUtil.isEmpty(data.name)?"待解析":data.name);
                    textView.setOnClickListener(v -> {
                        if (publishAdapterListener != null)
                            publishAdapterListener.onViewClick(v,data);
                    });
                }else{
                    textView.setVisibility(View.GONE);
                }
                off.setOnClickListener(v -> {
                        if (publishAdapterListener != null)
                            publishAdapterListener.onViewClick(v,data);
                });
                imageView.setOnClickListener(v -> {
                    if (publishAdapterListener != null)
                        publishAdapterListener.onViewClick(v,data);
                });

            }
        };
    }


    /**
     * Row click callback: view is the tapped child and data is the item bound to that row.
     */
    public interface OnPublishAdapterListener{
        public void onViewClick(View view,PublishRequest data);
    }
}
