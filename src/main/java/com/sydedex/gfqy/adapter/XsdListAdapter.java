/*
 * Shows the name of each XsdData with a checkbox that the user can tick in any combination, and
 * keeps the ticks in a map from position to Boolean. The map is filled when setData runs, is
 * updated when a checkbox changes, and is read on bind so that recycled rows show the right state.
 * Callers read the ticks through getMap. As in the other list adapters, getItemCount sets
 * showEmptyView, so an empty list shows one placeholder row and nothing is bound to it.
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
import com.sydedex.gfqy.bean.XsdData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XsdListAdapter extends RecyclerView.Adapter<XsdListAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;

    Context mContext;

    List<XsdData> mData;

    private boolean showEmptyView = false;
    private OnClickListener onClickListener;
    /**
     * Keyed by adapter position, so the ticks are only valid for the list passed to the last
     * setData call.
     */
    private HashMap<Integer, Boolean> maps = new HashMap<>();

    public XsdListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<XsdData> data) {
        mData = data;
        // Checks made in an earlier list, a longer one too, are dropped.
        maps.clear();
        initMap();
    }

    /**
     * Puts false under each index from 0 to size minus 1; for a list of three this gives {0=false,
     * 1=false, 2=false}.
     */
    private void initMap() {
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

            // The listener is replaced before setChecked is called below. Otherwise the listener
            // left on a recycled holder would fire and write this row's state under the key of the
            // row it showed before.
            holder.is_ckeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Any change to the checkbox is stored under this row's position, whether it
                    // comes from a user tap or from setChecked during binding.
                    maps.put(position, isChecked);
                }
            });

            // Guards against a position that has no entry in the map, so that unboxing in
            // setChecked does not hit a null.
            if (maps.get(position)== null) {
                maps.put(position, false);
            }

            // Restores the stored tick for this position. Because the new listener is already set,
            // this writes the same value back to the map.
            holder.is_ckeck.setChecked(maps.get(position));
        }
    }

    /**
     * Returns the map itself, not a copy, so callers see later ticks and their own changes reach
     * the adapter.
     */
    public Map<Integer, Boolean> getMap() {
        return maps;
    }

    @Override
    public int getItemCount() {
        // An empty list reports one placeholder row, and initMap has then put no entries in the
        // map.
        if (mData.size() > 0) {
            showEmptyView = false;
            return mData.size();
        } else {
            showEmptyView = true;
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
