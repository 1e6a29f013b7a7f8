/*
 * Binds a list of Ld records to RecyclerView cards, one per record, and shows a single placeholder
 * row instead when the list is empty. getItemCount sets showEmptyView as a side effect, and
 * getItemViewType and onBindViewHolder read it afterwards, so the adapter relies on RecyclerView
 * asking for the count before it asks for view types or binds a row. Each card's ldtl view also
 * acts as an action button: its label and visibility follow the record's status, and a tap on it
 * is reported to the registered OnClickListener with the row's bound position.
 */
package com.sydedex.gfqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.gfqy.R;
import com.sydedex.gfqy.bean.Ld;

import java.util.List;

public class DriverLDGLAdapter extends RecyclerView.Adapter<DriverLDGLAdapter.ViewHolder> {
    Context mContext;
    /**
     * Set only through setData and never null-checked; getItemCount calls mData.size(), so setData
     * must run before the adapter is attached.
     */
    List<Ld> mData;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;
    /**
     * Written by getItemCount and true while mData is empty; the other callbacks only read it.
     */
    private boolean showEmptyView = false;


    public DriverLDGLAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * Only stores the reference and notifies nothing, so callers must call a notify method
     * themselves for a new list to appear.
     */
    public void setData(List<Ld> data) {
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so TYPE_EMPTY is requested only while showEmptyView
        // is true.
        if (viewType == TYPE_EMPTY) {
            //加载空类型布局
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.gf_item_empty, parent, false);
            return new ViewHolder(emptyView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_zcz_ldgl, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The placeholder row is left unbound, with no listener and no text.
        if (!showEmptyView) {
            // Each bind replaces the listener with one that captures this bind's position, so a
            // tap reports the position the row had when it was last bound.
            holder.ldtl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onclick(position);
                    }
                }
            });
            holder.jhbh_num.setText(mData.get(position).getLdbm());
            // Only statuses "1" and "2" show ldtl, labelled start transport and end transport;
            // "0", "3", "4" and "5" hide it. Any other string matches no case and leaves ld_type
            // and ldtl as a recycled row last had them, and a null status throws
            // NullPointerException from the string switch.
            switch (mData.get(position).getStatus()) {
                case "0":
                    holder.ldtl.setVisibility(View.GONE);
                    holder.ld_type.setText("待派遣");
                    break;
                case "1":
                    holder.ldtl.setText("开始运输");
                    holder.ldtl.setVisibility(View.VISIBLE);
                    holder.ld_type.setText("待运输");
                    break;
                case "2":
                    holder.ldtl.setText("结束运输");
                    holder.ldtl.setVisibility(View.VISIBLE);
                    holder.ld_type.setText("运输中");
                    break;
                case "3":
                    holder.ldtl.setVisibility(View.GONE);
                    holder.ld_type.setText("已办结");
                    break;
                case "4":
                    holder.ldtl.setVisibility(View.GONE);
                    holder.ld_type.setText("注销");
                    break;
                case "5":
                    holder.ldtl.setVisibility(View.GONE);
                    holder.ld_type.setText("待办结");
                    break;
            }
            holder.zyjhbm_num.setText(mData.get(position).getCphm());
            holder.ygzyl_num.setText(mData.get(position).getZyl());
            holder.cfdw.setText(mData.get(position).getSjmc());
            holder.zyjh_num.setText(mData.get(position).getDwmc());
            holder.fwmc_content.setText(mData.get(position).getSsdname());
            holder.cfdw_content.setText(mData.get(position).getXsdname());
            holder.tlsj_content.setText(mData.get(position).getTlsj());
            holder.jydw_content.setText(mData.get(position).getYssj());
            holder.ysdw_content.setText(mData.get(position).getJssj());
            holder.sjzyl.setText(mData.get(position).getDw());
            holder.ysdw_name.setText(mData.get(position).getYsdwmc());
            holder.fwmc_name.setText(mData.get(position).getFwmc());
        }
    }


    @Override
    public int getItemCount() {
        // Never returns 0. For example, 3 records give a count of 3 and clear showEmptyView, while
        // 0 records give 1 and set it, so the placeholder row is drawn.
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
        TextView jhbh_num; //联单编码
        TextView ld_type; //状态
        TextView zyjhbm_num; //车牌号码
        TextView ygzyl_num; //预估装运量
        TextView sjzyl;

        TextView cfdw;
        TextView zyjh_num;
        TextView fwmc_content; //所属地
        TextView cfdw_content; //详细地址
        TextView tlsj_content;
        TextView jydw_content; //运输时间
        TextView ysdw_content; //结束运输时间
        TextView fwmc_name;
        TextView ysdw_name;
        TextView ldtl;


        /**
         * onBindViewHolder writes to every view looked up here, so gf_item_zcz_ldgl must contain
         * all of these ids.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.fwmc_name = itemView.findViewById(R.id.fwmc_name);
            this.ysdw_name = itemView.findViewById(R.id.ysdw_name);
            this.sjzyl = itemView.findViewById(R.id.sjzyl);
            this.ldtl = itemView.findViewById(R.id.ldtl);
            this.jhbh_num = itemView.findViewById(R.id.jhbh_num);
            this.ld_type = itemView.findViewById(R.id.ld_type);
            this.cfdw = itemView.findViewById(R.id.cfdw);
            this.zyjhbm_num = itemView.findViewById(R.id.zyjhbm_num);
            this.ygzyl_num = itemView.findViewById(R.id.ygzyl_num);
            this.zyjh_num = itemView.findViewById(R.id.zyjh_num);
            this.fwmc_content = itemView.findViewById(R.id.fwmc_content);
            this.cfdw_content = itemView.findViewById(R.id.cfdw_content);
            this.tlsj_content = itemView.findViewById(R.id.tlsj_content);
            this.jydw_content = itemView.findViewById(R.id.jydw_content);
            this.ysdw_content = itemView.findViewById(R.id.ysdw_content);
        }
    }

    /**
     * Optional; the ldtl tap handler checks it for null before calling it.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onclick(int position);
    }

}
