package com.sydedex.gfqy.adapter;

import android.content.Context;

import com.sydedex.gfqy.bean.SearchYyy;

/**
 * Single-select list of SearchYyy, by ryname.
 */
public class SearchInfoListAdapter extends SearchListAdapter<SearchYyy> {
    public SearchInfoListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String name(SearchYyy item) {
        // Row label; a null ryname leaves the row blank.
        return item.getRyname();
    }

    /** The callers name the listener through this class. */
    public interface OnClickListener extends SearchListAdapter.OnClickListener {
    }
}
