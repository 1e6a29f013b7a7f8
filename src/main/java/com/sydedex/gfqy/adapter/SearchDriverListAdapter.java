package com.sydedex.gfqy.adapter;

import android.content.Context;

import com.sydedex.gfqy.bean.SearchDriverInfo;

/**
 * Single-select list of SearchDriverInfo, by ryname.
 */
public class SearchDriverListAdapter extends SearchListAdapter<SearchDriverInfo> {
    public SearchDriverListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String name(SearchDriverInfo item) {
        // Row label; a null ryname leaves the row blank.
        return item.getRyname();
    }

    /** The callers name the listener through this class. */
    public interface OnClickListener extends SearchListAdapter.OnClickListener {
    }
}
