/*
 * Shows the getZyqmc text of each WorkListData next to a checkbox, and reports taps on that
 * checkbox as positions through OnClickListener. Only one row is shown checked: the one whose
 * index was last given to setPosition. An empty list turns into one placeholder row, chosen in
 * getItemCount by setting showEmptyView, which getItemViewType and onBindViewHolder then read.
 * setData must be called before the list is laid out, because the count comes from mData.size().
 */
package com.sydedex.gfqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.gfqy.R;
import com.sydedex.gfqy.bean.WorkListData;

import java.util.List;

public class WorkListAdapter extends RecyclerView.Adapter<WorkListAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;

    Context mContext;

    List<WorkListData> mData;

    private boolean showEmptyView = false;
    private OnClickListener onClickListener;
    /**
     * -10 matches no adapter position, so no checkbox starts out checked.
     */
    private int mPosition=-10;

    public WorkListAdapter(Context context) {
        mContext = context;
    }

    public void setPosition(int position)
    {
        // Only the stored index changes; the caller must notify the adapter so that the checkboxes
        // are redrawn.
        mPosition=position;
    }


    public void setData(List<WorkListData> data) {
        mData = data;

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
        // For the placeholder row nothing is bound, since no WorkListData exists at that position.
        if (!showEmptyView) {

            holder.sd_name.setText(mData.get(position).getZyqmc());

            //获取复选按钮值
            holder.is_ckeck.setChecked(mData.get(position).isCheck());

            // Only the checkbox is clickable here, not the whole row, and the tap is passed on
            // with this row's position.
            holder.is_ckeck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onclick(position);
                    }
                }
            });

            // This test runs after the isCheck value is applied, so the checkbox ends up checked
            // only when mPosition equals this row. With mPosition 1, row 1 is checked and rows 0
            // and 2 are unchecked.
            if (mPosition==position)
            {
                holder.is_ckeck.setChecked(true);

            }
            else {
                holder.is_ckeck.setChecked(false);

            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero entries give one placeholder row; any other size is returned as is.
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
