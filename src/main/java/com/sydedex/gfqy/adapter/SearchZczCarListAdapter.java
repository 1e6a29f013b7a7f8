/*
 * Shows the car number of each ZczCarInfo as a single-choice row in a RecyclerView, or one
 * placeholder row when the list is empty. setData must be called before the list is laid out,
 * because getItemCount reads mData.size(). The caller marks the chosen row with setPosition and
 * learns about row taps through OnClickListener; the adapter does not move the mark when a row is
 * tapped. getItemCount sets showEmptyView, and getItemViewType and onBindViewHolder read it, so
 * the placeholder decision follows the last count RecyclerView asked for.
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
import com.sydedex.gfqy.bean.ZczCarInfo;

import java.util.List;

public class SearchZczCarListAdapter extends RecyclerView.Adapter<SearchZczCarListAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;

    Context mContext;

    List<ZczCarInfo> mData;

    private boolean showEmptyView = false;
    private OnClickListener onClickListener;
    /**
     * Index of the marked row; -1 never equals an adapter position, so every row shows cb_n until
     * setPosition is called.
     */
    private int mPosition=-1;

    public SearchZczCarListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ZczCarInfo> data) {
        mData = data;
    }

    // 接受选中position
    public void setPosition(int position)
    {
        // Only stores the index; rows already on screen keep their old drawable until the caller
        // notifies the adapter.
        mPosition = position;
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
        // While the placeholder shows, the single row has no ZczCarInfo behind it, so nothing is
        // bound and no click listener is set.
        if (!showEmptyView) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onclick(position);
                    }
                }
            });

            holder.sd_name.setText(mData.get(position).getCarNum());

            // Both branches set a drawable on every bind, so a recycled row that was marked before
            // is reset. After setPosition(2) and a refresh, row 2 gets cb_y and all other rows get
            // cb_n.
            if (mPosition==position)
            {
                holder.is_ckeck.setBackgroundResource(R.drawable.cb_y);
            }
            else {
                holder.is_ckeck.setBackgroundResource(R.drawable.cb_n);
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list returns 1 and sets showEmptyView, so position 0 becomes the placeholder;
        // three cars return 3 with no placeholder.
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
        ImageView is_ckeck;

        public ViewHolder(View itemView) {
            super(itemView);

            sd_name = itemView.findViewById(R.id.sd_name);

            is_ckeck=itemView.findViewById(R.id.is_ckeck);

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
