/*
 * A generic single-choice list in which each row shows a name supplied by the subclass and a
 * marked or unmarked box. The adapter only remembers which index is marked, in mPosition. The
 * caller sets it with setPosition after a tap reported through OnClickListener and then redraws
 * the list, because setPosition does not notify. getItemCount decides between real rows and a
 * single placeholder row and stores the choice in showEmptyView for getItemViewType and
 * onBindViewHolder.
 */
package com.sydedex.gfqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.gfqy.R;

import java.util.List;

/**
 * Single-select list shown by name; the row at mPosition is marked, an empty list shows one placeholder row.
 * SearchCarListAdapter, SearchDriverListAdapter and SearchInfoListAdapter say which name.
 */
public abstract class SearchListAdapter<T> extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;

    Context mContext;

    List<T> mData;

    private boolean showEmptyView = false;
    private OnClickListener onClickListener;
    /**
     * -1 marks no row, and any index outside the list also leaves every row unmarked.
     */
    private int mPosition = -1;

    public SearchListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<T> data) {
        mData = data;
    }

    /**
     * Supplies the text for a row; it is called on each bind with the item at that position.
     */
    protected abstract String name(T item);

    public void setPosition(int position) {
        // Only stores the index; call notifyDataSetChanged afterwards so the old and new rows
        // redraw.
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_empty, parent, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_info_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (!showEmptyView) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onclick(position);
                    }
                }
            });

            holder.sd_name.setText(name(mData.get(position)));

            // With mPosition 2, row 2 gets cb_y and every other row gets cb_n; both branches set a
            // drawable, so a recycled view never keeps the previous row's mark.
            if (mPosition == position) {
                holder.is_ckeck.setBackgroundResource(R.drawable.cb_y);
            } else {
                holder.is_ckeck.setBackgroundResource(R.drawable.cb_n);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mData.size() > 0) {
            showEmptyView = false;
            return mData.size();
        } else {
            showEmptyView = true;
            // An empty list counts as 1 row, the placeholder.
            return 1;
        }
    }

    /**
     * Static, so one holder class serves every subclass whatever its T.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView sd_name;
        ImageView is_ckeck;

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
