/*
 * Lists CFLDTLData plan records in a RecyclerView with the gf_item_tdlb row layout, or one
 * gf_item_empty placeholder row when the list is empty. getItemCount sets showEmptyView from the
 * list size, and getItemViewType and onBindViewHolder read it. Each data row compares two record
 * amounts, getBndyzcl against getBndjhl. The result sets the colour and caption of the tl_type
 * badge and decides whether a tap on the row reaches the OnClickListener.
 */
package com.sydedex.gfqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.gfqy.R;
import com.sydedex.gfqy.bean.CFLDTLData;

import java.util.List;

public class GFQueryJCAdapter extends RecyclerView.Adapter<GFQueryJCAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1; // 普通viwType
    private static final int TYPE_EMPTY = 2; // 空View的viewType
    Context mContext;
    private OnClickListener onClickListener;
    /**
     * Kept by reference from setData and sized on every getItemCount call, so it must be set
     * before the adapter is attached.
     */
    List<CFLDTLData> mData;
    private boolean showEmptyView = false;


    public GFQueryJCAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the reference only; refreshing the RecyclerView afterwards is the caller's job.
     */
    public void setData(List<CFLDTLData> data) {
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // 根据viewType在创建ViewHoder时在加载不同的布局文件

        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_empty, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_tdlb, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Nothing is bound for the placeholder row.
        if (!showEmptyView) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Taps are dropped once the first amount reaches the second; e.g. 10 of 10 or
                    // 12 of 10 ignores the tap, while 4 of 10 passes the position on. The amounts
                    // are read at tap time, not at bind time.
                    if ((mData.get(position).getBndyzcl()) >= (mData.get(position).getBndjhl())) {

                        return;
                    }
                    if (onClickListener != null) {
                        onClickListener.onclick(position);
                    }
                }
            });

            holder.jhbh_num.setText(mData.get(position).getJhbh());
            holder.cfdw_content.setText(mData.get(position).getCfdwmc());
            holder.jydw_content.setText(mData.get(position).getJydwmc());
            holder.xkzh_content.setText(mData.get(position).getXkzbh());

            // A plan with nothing taken keeps 未填领: the partial check is an else-if.
            if (mData.get(position).getBndyzcl() == 0) {
                holder.tl_type.setText("未填领");
                // All three badge states use white text and differ only in caption and background
                // colour.
                holder.tl_type.setBackgroundResource(R.color.wtl);
                holder.tl_type.setTextColor(mContext.getResources().getColor(R.color.white));

            } else if (mData.get(position).getBndyzcl() < (mData.get(position).getBndjhl())) {
                holder.tl_type.setText("部分填领");
                holder.tl_type.setBackgroundResource(R.color.bftl);
                holder.tl_type.setTextColor(mContext.getResources().getColor(R.color.white));

            }
                // This check stands apart from the chain above and overrides either earlier label;
                // e.g. 0 of 0 first gets 未填领 and ends as 已填领, while 4 of 10 keeps 部分填领. Together
                // the three checks give every row a label.
                if (mData.get(position).getBndyzcl() >= (mData.get(position).getBndjhl())) {
                holder.tl_type.setText("已填领");
                holder.tl_type.setBackgroundResource(R.color.no_select_jc);
                holder.tl_type.setTextColor(mContext.getResources().getColor(R.color.white));

            }

        }


    }

    @Override
    public int getItemCount() {
        //    如果有数据则返回数据数量 如果无数据 则为1（显示空布局）
        if (mData.size() > 0) {
            showEmptyView = false;
            return mData.size();//返回数据数量

        } else {
            // An empty list is reported as one row so the placeholder shows; e.g. size 0 gives 1.
            showEmptyView = true;
            return 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
                // One type for all positions, since rows are either all data or the single
                // placeholder.
                if (showEmptyView) {
            return TYPE_EMPTY;
        }

        return TYPE_ITEM;
    }

    /**
     * Wraps both layouts; with the placeholder these views may not be found, and binding never
     * touches them then.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView jhbh_num;
        TextView cfdw_content;
        TextView jydw_content;
        TextView xkzh_content;
        TextView tl_type;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            jhbh_num = itemView.findViewById(R.id.jhbh_num);
            cfdw_content = itemView.findViewById(R.id.cfdw_content);
            jydw_content = itemView.findViewById(R.id.jydw_content);
            xkzh_content = itemView.findViewById(R.id.xkzh_content);
            tl_type = itemView.findViewById(R.id.tl_type);

        }

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives only the position, and only for rows whose taken amount is still below the planned
     * one.
     */
    public interface OnClickListener {
        void onclick(int position);
    }


}
