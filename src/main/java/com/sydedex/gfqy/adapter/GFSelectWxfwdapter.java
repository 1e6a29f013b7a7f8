/*
 * Shows waste items in a RecyclerView and reports a tapped row by its position. getItemCount
 * decides between real rows and a single placeholder row and stores the choice in showEmptyView,
 * which getItemViewType and onBindViewHolder then read, so these three methods share that flag.
 * setData keeps the caller's list by reference, so the caller changes it and calls a notify method
 * itself.
 */
package com.sydedex.gfqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.gfqy.R;
import com.sydedex.gfqy.bean.WXListData;

import java.util.List;

/**
 * Adapter for the waste items (WXListData) with a row click callback. An empty list shows one placeholder row.
 */
public class GFSelectWxfwdapter extends RecyclerView.Adapter<GFSelectWxfwdapter.ViewHolder> {
    Context mContext;
    List<WXListData> mData;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;
    /**
     * Written only by getItemCount; true means the single row is the placeholder.
     */
    private boolean showEmptyView = false;

    public GFSelectWxfwdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Must be called before the RecyclerView asks for the item count, because getItemCount calls
     * mData.size().
     */
    public void setData(List<WXListData> data) {
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.gf_item_empty, parent, false);
            return new ViewHolder(emptyView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_choose_fw, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The placeholder row gets no data and no click listener, so tapping it reports nothing.
        if (!showEmptyView) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // Reports the position the row was bound at, which the caller uses as an
                        // index into its own list.
                        onClickListener.onclick(position);
                    }
                }
            });
            WXListData data = mData.get(position);
            holder.jhbh_num.setText(data.getJhid());
            holder.cfdw.setText(data.getFwlb());
            holder.wxfw_name.setText(data.getWxfw());
            holder.fwmc_content.setText(data.getFwname());
            holder.fwdm_content.setText(data.getFwdm());
            // The amount and the unit are joined without a space: "12.5" and "吨" show as
            // 累计贮存12.5吨.
            holder.yzc_content.setText("累计贮存" + data.getNdljzcl() + data.getJldw());
        }
    }

    @Override
    public int getItemCount() {
        if (mData.size() > 0) {
            showEmptyView = false;
            return mData.size();
        } else {
            showEmptyView = true;
            // One placeholder row stands for an empty list, so the count is never 0.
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
        TextView jhbh_num;
        TextView cfdw;
        TextView wxfw_name;
        TextView fwmc_content;
        TextView fwdm_content;
        TextView yzc_content;

        public ViewHolder(View itemView) {
            super(itemView);
            this.jhbh_num = itemView.findViewById(R.id.jhbh_num);
            this.cfdw = itemView.findViewById(R.id.cfdw);
            this.wxfw_name = itemView.findViewById(R.id.wxfw_name);
            this.fwmc_content = itemView.findViewById(R.id.fwmc_content);
            this.fwdm_content = itemView.findViewById(R.id.fwdm_content);
            this.yzc_content = itemView.findViewById(R.id.yzc_content);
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
