/*
 * Supplies one footer view for a RecyclerArrayAdapter. The view is inflated without being attached
 * to the parent. The click listener is set again on every bind and passes the tapped view to the
 * OnPublishFooter given at construction.
 */
package com.solbetor.birdapp.adapter.footer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;

/**
 * The "+ add image" tile that closes the publish image grid; a tap is handed to the listener.
 */
public class PublishFooter implements RecyclerArrayAdapter.ItemView {

    public interface OnPublishFooter {
        void onPublishFooter(View v);
    }

    private final OnPublishFooter listener;

    public PublishFooter(OnPublishFooter listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_publish, parent, false);
    }

    @Override
    public void onBindView(View footerView) {
        footerView.setOnClickListener(listener::onPublishFooter);
    }
}
