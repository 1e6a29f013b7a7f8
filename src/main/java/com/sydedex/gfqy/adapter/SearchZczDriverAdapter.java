/*
 * Lists driver names from ZczDriverInfo as single-choice rows and falls back to one placeholder
 * row when the list has no entries. It has the same shape as the car list: setData must come first
 * because getItemCount calls mData.size(). A tap is passed on as a position through
 * OnClickListener, and the caller decides which row is marked by calling setPosition.
 * showEmptyView is written only in getItemCount, so RecyclerView's count call decides the view
 * type and whether onBindViewHolder binds anything.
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
import com.sydedex.gfqy.bean.ZczDriverInfo;

import java.util.List;

public class SearchZczDriverAdapter extends RecyclerView.Adapter<SearchZczDriverAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;

    Context mContext;

    List<ZczDriverInfo> mData;

    private boolean showEmptyView = false;
    private OnClickListener onClickListener;
    /**
     * -1 is below every valid position, so no row starts out checked.
     */
    private int mPosition = -1;


    public SearchZczDriverAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ZczDriverInfo> data) {
        mData = data;
    }

    // 接受选中position
    public void setPosition(int position)
    {
        // Does not refresh the list itself; the caller has to notify the adapter so the marks are
        // redrawn.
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
        // The placeholder row is left unbound because no driver exists at position 0.
        if (!showEmptyView) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // Passes the position this holder was bound with, which the caller can use
                        // to index its own list and to call setPosition.
                        onClickListener.onclick(position);
                    }
                }
            });
            holder.sd_name.setText(mData.get(position).getName());

            // Setting cb_n in the else branch clears a mark left on a recycled holder. With
            // mPosition 0, only the first driver gets cb_y.
            if (mPosition == position) {
                holder.is_ckeck.setBackgroundResource(R.drawable.cb_y);
            } else {
                holder.is_ckeck.setBackgroundResource(R.drawable.cb_n);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero drivers give a count of 1 with showEmptyView true; five drivers give 5 with
        // showEmptyView false.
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
