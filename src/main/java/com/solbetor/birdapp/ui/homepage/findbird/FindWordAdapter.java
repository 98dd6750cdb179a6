/*
 * A list of strings in which one row is drawn as selected. selectPosition holds that index, and
 * each bind looks up the string's own position with getPosition and sets the text view's selected
 * state when the two match. setSelectPosition only stores the index, so rows change appearance
 * when they are next bound.
 */
package com.solbetor.birdapp.ui.homepage.findbird;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;

import java.util.List;

public class FindWordAdapter extends RecyclerArrayAdapter<String> {
    /**
     * Defaults to 0, so the first row shows as selected until another index is set.
     */
    private int selectPosition;

    public FindWordAdapter(Context context) {
        super(context);
    }

    public FindWordAdapter(Context context, String[] objects) {
        super(context, objects);
    }

    public FindWordAdapter(Context context, List<String> objects) {
        super(context, objects);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<String>(parent, R.layout.item_find_word) {
            @Override
            public void setData(String data) {
                // The position comes from looking up the bound string in the adapter, not from the
                // holder.
                int position = FindWordAdapter.this.getPosition(data);
                TextView textView = $(R.id.item_find_word_content);
                if (position == getSelectPosition()) {
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
                textView.setText(data);
            }
        };
    }
}
