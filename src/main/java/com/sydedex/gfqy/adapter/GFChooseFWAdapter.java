/*
 * Shows LDData records as tappable cards, with a single placeholder row when the list is empty,
 * and reports each tap to OnClickListener with the bound position. getItemCount sets
 * showEmptyView, which getItemViewType and onBindViewHolder then read, so the count must be asked
 * for first. Each card shows the yzcl value inside a fixed transferred-out label, cut to ten
 * characters.
 */
package com.sydedex.gfqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.gfqy.R;
import com.sydedex.gfqy.bean.LDData;

import java.util.List;

public class GFChooseFWAdapter extends RecyclerView.Adapter<GFChooseFWAdapter.ViewHolder> {
    Context mContext;
    /**
     * Must be set through setData before the adapter is attached, because getItemCount calls size
     * on it.
     */
    List<LDData> mData;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;
    private boolean showEmptyView = false;


    public GFChooseFWAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<LDData> data) {
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            //加载空类型布局
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.gf_item_empty, parent, false);
            return new ViewHolder(emptyView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_choose_fw, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (!showEmptyView) {
            // Each bind replaces this listener with one that captures this bind's position; while
            // no OnClickListener is set, taps do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onclick(position);
                    }
                }
            });
            holder.jhbh_num.setText(mData.get(position).getJhbh());
            holder.cfdw.setText(mData.get(position).getFwlb());
            holder.wxfw_name.setText(mData.get(position).getWxfw());
            holder.fwmc_content.setText(mData.get(position).getFwname());
            holder.fwdm_content.setText(mData.get(position).getFwdm());

            // A value longer than 10 characters keeps only its first 10. For example,
            // "12.34567891234" (14 characters) becomes "12.3456789", shown between 已转出 and 吨. A
            // null yzcl throws from length().
            if (mData.get(position).getYzcl().length() > 10) {
                holder.yzc_content.setText("已转出" + mData.get(position).getYzcl().substring(0, 10) + "吨");
            } else {
                holder.yzc_content.setText("已转出" + mData.get(position).getYzcl() + "吨");
            }
        }
    }


    @Override
    public int getItemCount() {
        // Returns 1 rather than 0 for an empty list, so the placeholder row is drawn.
        if (mData.size() > 0) {
            showEmptyView = false;
            return mData.size();

        } else {
            showEmptyView = true;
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
        TextView jhbh_num; //计划编号
        TextView cfdw;
        TextView wxfw_name;
        TextView fwmc_content; //服务名称
        TextView fwdm_content;
        TextView yzc_content; //已转出

        /**
         * Each id looked up here is written on bind, so gf_item_choose_fw must contain them all.
         */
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
