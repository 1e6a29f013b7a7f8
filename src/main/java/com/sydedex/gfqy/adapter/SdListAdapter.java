/*
 * Shows collection points, each with a checkbox, and lets the caller read which ones are checked.
 * The checked state lives in maps, keyed by row position, and not in the views, because row views
 * are recycled. onBindViewHolder writes that state into the checkbox, and the checkbox listeners
 * write changes back and then report the tap. getMap gives the caller this live map, and setData
 * fills it with false for every row of the new list.
 */
package com.sydedex.gfqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.gfqy.R;
import com.sydedex.gfqy.bean.SsdData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-select list of collection points; the checked states are kept in a map by position.
 */
public class SdListAdapter extends RecyclerView.Adapter<SdListAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;

    Context mContext;

    List<SsdData> mData;

    private boolean showEmptyView = false;
    private OnClickListener onClickListener;
    /**
     * Maps a row position to its checked state; initMap sets positions 0 to size-1, and any other
     * position is set to false when it is first bound.
     */
    private HashMap<Integer, Boolean> maps = new HashMap<>();

    public SdListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SsdData> data) {
        mData = data;
        initMap();
    }

    private void initMap() {
        // Runs on each setData, so every row of a new list starts unchecked.
        for (int i = 0; i < mData.size(); i++) {
            maps.put(i, false);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_empty, parent, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_water_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (!showEmptyView) {
            holder.sd_name.setText(mData.get(position).getName());
            // The listener is replaced before setChecked runs, so restoring a recycled view's
            // state updates this row's entry and not the entry of the row the view showed before.
            holder.is_ckeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    maps.put(position, isChecked);
                }
            });
            // A tap on the box is reported after the map holds its new state.
            holder.is_ckeck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onclick(position);
                    }
                }
            });
            // A missing entry is filled first because setChecked takes a primitive boolean, and
            // unboxing null would throw.
            if (maps.get(position) == null) {
                maps.put(position, false);
            }
            holder.is_ckeck.setChecked(maps.get(position));
        }
    }

    /**
     * Returns the adapter's own map, not a copy, so later taps show up in it, and changes the
     * caller makes affect the boxes on the next bind.
     */
    public Map<Integer, Boolean> getMap() {
        return maps;
    }

    @Override
    public int getItemCount() {
        if (mData.size() > 0) {
            showEmptyView = false;
            return mData.size();
        } else {
            showEmptyView = true;
            // An empty list shows one placeholder row, so showEmptyView is set here for
            // getItemViewType and onBindViewHolder to read.
            return 1;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView sd_name;
        CheckBox is_ckeck;

        public ViewHolder(View itemView) {
            super(itemView);
            sd_name = itemView.findViewById(R.id.sd_name);
            is_ckeck = itemView.findViewById(R.id.is_ckeck);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmptyView) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onclick(int position);
    }
}
