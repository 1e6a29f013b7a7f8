/*
 * Shows LDGLData records as clickable RecyclerView cards and falls back to a single placeholder
 * row when the list is empty. getItemCount sets showEmptyView, and getItemViewType and
 * onBindViewHolder then read it. Each card turns its status code into a fixed label, and a tap
 * anywhere on the card is reported to the OnClickListener with the position the row was bound at.
 */
package com.sydedex.gfqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.gfqy.R;
import com.sydedex.gfqy.bean.LDGLData;

import java.util.List;

public class GFCFLDAdapter extends RecyclerView.Adapter<GFCFLDAdapter.ViewHolder> {
    Context mContext;
    /**
     * Must be set through setData before the adapter is attached, because getItemCount reads its
     * size without a null check.
     */
    List<LDGLData> mData;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;
    private boolean showEmptyView = false;


    public GFCFLDAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<LDGLData> data) {
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            //加载空类型布局
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.gf_item_empty, parent, false);
            return new ViewHolder(emptyView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_ldgl, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (!showEmptyView) {
            // Here the whole card is the tap target. Each bind replaces the listener with one that
            // captures this bind's position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onclick(position);
                    }
                }
            });
            holder.jhbh_num.setText(mData.get(position).getLdbm());

            // Codes "1" to "8" each map to a label. Any other code leaves whatever label the
            // recycled row already showed, and a null code throws from the string switch.
            switch (mData.get(position).getStatus()) {
                case "1":
                    holder.ld_type.setText("待派遣");
                    break;
                case "2":
                    holder.ld_type.setText("待出库");
                    break;
                case "3":
                    holder.ld_type.setText("待运输");
                    break;
                case "4":
                    holder.ld_type.setText("运输中");
                    break;
                case "5":
                    holder.ld_type.setText("待办结");
                    break;
                case "6":
                    holder.ld_type.setText("已办结");
                    break;
                case "7":
                    holder.ld_type.setText("异常办结");
                    break;
                case "8":
                    holder.ld_type.setText("注销");
                    break;
            }
            // zyjhbm_num takes the fwdm value and cfdw takes the fwlb value, so the view names and
            // getter names differ.
            holder.zyjhbm_num.setText(mData.get(position).getFwdm());
            holder.ygzyl_num.setText(mData.get(position).getZyl());
            holder.sjzyl_num.setText(mData.get(position).getJsl());
            holder.cfdw.setText(mData.get(position).getFwlb());
            holder.zyjh_num.setText(mData.get(position).getJhbh());
            holder.cfdw_content.setText(mData.get(position).getCfdwmc());
            holder.jydw_content.setText(mData.get(position).getJydwmc());
            holder.ysdw_content.setText(mData.get(position).getYsdwmc());
        }
    }


    @Override
    public int getItemCount() {
        // An empty list still yields one row. For example, 0 records give a count of 1 and set
        // showEmptyView, so the placeholder layout is shown.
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

    /**
     * Also created for the empty layout, whose fields onBindViewHolder never touches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView jhbh_num; //联单编码
        TextView ld_type; //状态
        TextView zyjhbm_num;
        TextView ygzyl_num; //预估装运量
        TextView sjzyl_num;

        TextView cfdw;
        TextView zyjh_num; //转运计划
        TextView cfdw_content; //出发单位
        TextView jydw_content;
        TextView ysdw_content; //运送单位

        /**
         * Each id looked up here is written on bind, so gf_item_ldgl must provide them all.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.jhbh_num = itemView.findViewById(R.id.jhbh_num);
            this.ld_type = itemView.findViewById(R.id.ld_type);
            this.zyjhbm_num = itemView.findViewById(R.id.zyjhbm_num);
            this.ygzyl_num = itemView.findViewById(R.id.ygzyl_num);
            this.sjzyl_num = itemView.findViewById(R.id.sjzyl_num);
            this.cfdw = itemView.findViewById(R.id.cfdw);

            this.zyjh_num = itemView.findViewById(R.id.zyjh_num);
            this.cfdw_content = itemView.findViewById(R.id.cfdw_content);
            this.jydw_content = itemView.findViewById(R.id.jydw_content);
            this.ysdw_content = itemView.findViewById(R.id.ysdw_content);
        }
    }

    private OnClickListener onClickListener;

    /**
     * May stay unset; the card tap handler skips the call when this is null.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onclick(int position);
    }

}
