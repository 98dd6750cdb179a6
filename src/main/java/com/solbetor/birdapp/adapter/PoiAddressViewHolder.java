/*
 * Shows one AMap PoiItem search result in item_poi_addr: the title on one line, and below it a
 * description joining the province, city and snippet.
 */
package com.solbetor.birdapp.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;

public class PoiAddressViewHolder extends BaseViewHolder<PoiItem> {
    TextView address_desc;
    TextView address;

    /**
     * The two text views are looked up once in the constructor and reused on every bind.
     */
    public PoiAddressViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_poi_addr);
        address_desc = $(R.id.address_desc);
        address = $(R.id.address);
    }

    @Override
    public void setData(PoiItem data) {
        super.setData(data);
        address.setText(data.getTitle());
        // The three parts are joined with no separators: province "A", city "B" and snippet "C"
        // produce "ABC".
        address_desc.setText(data.getProvinceName() + data.getCityName() + data.getSnippet());
    }
}
