package com.sydedex.gfqy.adapter;

import android.content.Context;

import com.sydedex.gfqy.bean.SearchCarInfo;

/**
 * Single-select list of SearchCarInfo, by cphm.
 */
public class SearchCarListAdapter extends SearchListAdapter<SearchCarInfo> {
    public SearchCarListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String name(SearchCarInfo item) {
        // Row label; a null cphm leaves the row blank.
        return item.getCphm();
    }

    /** The callers name the listener through this class. */
    public interface OnClickListener extends SearchListAdapter.OnClickListener {
    }
}
