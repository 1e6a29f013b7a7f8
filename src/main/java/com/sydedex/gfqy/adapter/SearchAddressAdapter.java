/*
 * Shows address search results, each with a name and an address line, and reports a tapped row by
 * its position. getItemCount sets showEmptyView, which getItemViewType and onBindViewHolder then
 * read to choose between real rows and a single placeholder row. The list is held by reference
 * from setData.
 */
package com.sydedex.gfqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.gfqy.R;
import com.sydedex.gfqy.bean.AddressBean;

import java.util.List;

/**
 * Address search tips (name and district) with a row click callback. An empty list shows one placeholder row.
 */
public class SearchAddressAdapter extends RecyclerView.Adapter<SearchAddressAdapter.ViewHolder> {
    Context mContext;
    List<AddressBean> mData;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;
    /**
     * Set only in getItemCount; while it is true, the single row is the placeholder.
     */
    private boolean showEmptyView = false;

    public SearchAddressAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Does not notify; the caller calls notifyDataSetChanged after changing or replacing the list.
     * It must run before the first getItemCount, which calls mData.size().
     */
    public void setData(List<AddressBean> data) {
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.gf_item_empty, parent, false);
            return new ViewHolder(emptyView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_address, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The placeholder row is left unbound and cannot be clicked.
        if (!showEmptyView) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // The position is the one captured at bind time, and the caller uses it to
                        // index its own list.
                        onClickListener.onclick(position);
                    }
                }
            });
            holder.address_name.setText(mData.get(position).getName());
            holder.address_content.setText(mData.get(position).getAddress());
        }
    }

    @Override
    public int getItemCount() {
        if (mData.size() > 0) {
            showEmptyView = false;
            return mData.size();
        } else {
            showEmptyView = true;
            // An empty list counts as one row, the placeholder.
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmptyView) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView address_name;
        TextView address_content;

        public ViewHolder(View itemView) {
            super(itemView);
            this.address_name = itemView.findViewById(R.id.address_name);
            this.address_content = itemView.findViewById(R.id.address_content);
        }
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onclick(int position);
    }
}
