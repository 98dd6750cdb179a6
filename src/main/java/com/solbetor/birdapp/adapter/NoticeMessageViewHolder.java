/*
 * Shows a plain string in the notice_content field of the shared item_notice layout; no other part
 * of the row is set.
 */
package com.solbetor.birdapp.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;

public class NoticeMessageViewHolder extends BaseViewHolder<String> {

    public NoticeMessageViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_notice);
    }

    @Override
    public void setData(String data) {
        ((TextView) $(R.id.notice_content)).setText(data);
    }
}
