/*
 * Lists LDGLData records in a RecyclerView with the gf_item_finish_ys row layout, or one
 * gf_item_empty placeholder row when the list is empty. getItemCount sets showEmptyView from the
 * list size, and getItemViewType and onBindViewHolder then read it. Every data row is tappable as
 * a whole and reports its position to the OnClickListener. Its status label is always the fixed
 * text 待出库 rather than a value taken from the record.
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
import com.sydedex.gfqy.bean.LDGLData;

import java.util.List;

public class GFFinishYSAdapter extends RecyclerView.Adapter<GFFinishYSAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1; // 普通viwType
    private static final int TYPE_EMPTY = 2; // 空View的viewType
    Context mContext;
    /**
     * Kept by reference from setData and sized on every getItemCount call, so it must be set
     * before the adapter is attached.
     */
    List<LDGLData> mData;
    private OnClickListener onClickListener;


    /**
     * Written by getItemCount and read by getItemViewType and onBindViewHolder, so it matches the
     * list size at the last count.
     */
    private boolean showEmptyView = false;


    public GFFinishYSAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the reference only; the caller must refresh the RecyclerView itself after a change.
     */
    public void setData(List<LDGLData> data) {
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // 根据viewType在创建ViewHoder时在加载不同的布局文件

        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_empty, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_finish_ys, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The placeholder has no record, so binding is skipped while the list is empty.
        if (!showEmptyView) {
         // The whole row view takes the click, not a single button, so a tap anywhere on a data
         // row reports its position.
         holder.itemView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if (onClickListener != null) {
                     onClickListener.onclick(position);
                 }
             }
         });

            holder.jhbh_num.setText(mData.get(position).getLdbm());
            holder.zyjhbm.setText(mData.get(position).getJhbh());
            holder.sj_cfdw.setText(mData.get(position).getCfdwmc());
            holder.sj_jydwmc.setText(mData.get(position).getJydwmc());
            holder.sj_ysdw.setText(mData.get(position).getYsdwmc());
            holder.sj_fwmc.setText(mData.get(position).getFwmc());
            // The amount gets 吨 appended by plain string concatenation; e.g. a value of "12" shows
            // as 12吨.
            holder.sj_ygzyl.setText(mData.get(position).getZyl()+"吨");
            // Fixed text for every row, independent of the record's own status.
            holder.sj_ldzt.setText("待出库");
            holder.sj_ckdz.setText(mData.get(position).getCkdz());


        }


    }

    @Override
    public int getItemCount() {
        //    如果有数据则返回数据数量 如果无数据 则为1（显示空布局）
        if (mData.size() > 0) {
            showEmptyView = false;
            return mData.size();//返回数据数量

        } else {
            // One row is reported for an empty list so the placeholder can appear; e.g. size 0
            // gives 1.
            showEmptyView = true;
            return 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
                // Same type at every position, since rows are either all data or the single
                // placeholder.
                if (showEmptyView) {
            return TYPE_EMPTY;
        }

        return TYPE_ITEM;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView jhbh_num;
        TextView zyjhbm;
        TextView sj_cfdw;
        TextView sj_jydwmc;
        TextView sj_ysdw;
        TextView sj_fwmc;
        TextView sj_ygzyl;
        TextView sj_ldzt;
        TextView sj_ckdz;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            jhbh_num = itemView.findViewById(R.id.jhbh_num);
            zyjhbm = itemView.findViewById(R.id.zyjhbm);
            sj_cfdw = itemView.findViewById(R.id.sj_cfdw);
            sj_jydwmc = itemView.findViewById(R.id.sj_jydwmc);
            sj_ysdw = itemView.findViewById(R.id.sj_ysdw);
            sj_fwmc = itemView.findViewById(R.id.sj_fwmc);
            sj_ygzyl = itemView.findViewById(R.id.sj_ygzyl);
            sj_ldzt = itemView.findViewById(R.id.sj_ldzt);
            sj_ckdz = itemView.findViewById(R.id.sj_ckdz);

        }

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Passes only the row position; the receiver maps it back to the list given to setData.
     */
    public interface OnClickListener {
        void onclick(int position);
    }

}
