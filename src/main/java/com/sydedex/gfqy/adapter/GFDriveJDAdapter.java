/*
 * Lists LDGLData records in a RecyclerView using the gf_item_ldgl row layout, falling back to a
 * single gf_item_empty placeholder row when the list is empty. setData hands over the list, and
 * getItemCount derives the showEmptyView flag from its size. getItemViewType and onBindViewHolder
 * read that flag to choose the layout and to skip binding for the placeholder. Each data row shows
 * a status label for codes "1" to "8" plus several record fields. Its ldtl button, captioned 转移出库,
 * is visible only for status "2" and reports the row's position to the registered OnClickListener.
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

public class GFDriveJDAdapter extends RecyclerView.Adapter<GFDriveJDAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1; // 普通viwType
    private static final int TYPE_EMPTY = 2; // 空View的viewType
    Context mContext;
    private OnClickListener onClickListener;
    /**
     * Held by reference as given to setData and read for its size on every getItemCount call, so
     * it has to be set before the adapter is attached.
     */
    List<LDGLData> mData;
    /**
     * Set by getItemCount and read by getItemViewType and onBindViewHolder, so it reflects the
     * list size as of the last count.
     */
    private boolean showEmptyView = false;


    public GFDriveJDAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the reference only; the caller must tell the RecyclerView to refresh after changing
     * the data.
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
            // Data rows use gf_item_ldgl; the view is not attached here because the RecyclerView
            // attaches it itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_ldgl, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The placeholder has no record, so binding is skipped entirely while the list is empty.
        if (!showEmptyView) {
            // The listener is replaced on each bind and captures the position this row was bound
            // at.
            holder.ldtl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onClickListener != null) {
                        // A tap does nothing when no listener was registered.
                        onClickListener.onclick(position);
                    }
                }
            });
            //按钮隐藏

            if (mData.get(position).getStatus().equals("2")){
                // Status "2" is the only code that shows the button; e.g. "4" hides it with GONE,
                // so it takes no space.
                holder.ldtl.setVisibility(View.VISIBLE);
            }else {
                holder.ldtl.setVisibility(View.GONE);

            }

            holder.jhbh_num.setText(mData.get(position).getLdbm());
            holder.ckdz_content.setText(mData.get(position).getCkdz());//出库地址

            // A code outside "1" to "8" matches no case and leaves the label with its previous
            // text.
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
            holder.zyjhbm_num.setText(mData.get(position).getFwdm());
            holder.ygzyl_num.setText(mData.get(position).getZyl());
            holder.sjzyl_num.setText(mData.get(position).getJsl());
            holder.cfdw.setText(mData.get(position).getFwlb());
            holder.zyjh_num.setText(mData.get(position).getJhbh());
            holder.cfdw_content.setText(mData.get(position).getCfdwmc());
            holder.jydw_content.setText(mData.get(position).getJydwmc());
            holder.ysdw_content.setText(mData.get(position).getYsdwmc());
            holder.yscl_content.setText(mData.get(position).getCphm());
            // The caption is written on every bind, so it replaces whatever text the layout gives
            // the button.
            holder.ldtl.setText("转移出库");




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
            // gives 1, and size 5 gives 5.
            showEmptyView = true;
            return 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
                // All positions share one type, because the adapter shows either only data rows or
                // only the placeholder.
                if (showEmptyView) {
            return TYPE_EMPTY;
        }

        return TYPE_ITEM;
    }

    /**
     * The same holder wraps both layouts; for the placeholder these lookups may come back empty,
     * which is harmless since binding is skipped then.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView jhbh_num;
        TextView ckdz_content;
        TextView ld_type;
        TextView zyjhbm_num;
        TextView ygzyl_num;
        TextView sjzyl_num;
        TextView cfdw;
        TextView zyjh_num;
        TextView ldtl;
        TextView yscl_content;
        TextView cfdw_content;
        TextView jydw_content;
        TextView ysdw_content;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            yscl_content = itemView.findViewById(R.id.yscl_content);
            ckdz_content = itemView.findViewById(R.id.ckdz_content);
            jhbh_num = itemView.findViewById(R.id.jhbh_num);
            ld_type = itemView.findViewById(R.id.ld_type);
            zyjhbm_num = itemView.findViewById(R.id.zyjhbm_num);
            ygzyl_num = itemView.findViewById(R.id.ygzyl_num);
            sjzyl_num = itemView.findViewById(R.id.sjzyl_num);
            cfdw = itemView.findViewById(R.id.cfdw);
            zyjh_num = itemView.findViewById(R.id.zyjh_num);
            cfdw_content = itemView.findViewById(R.id.cfdw_content);
            jydw_content = itemView.findViewById(R.id.jydw_content);
            ysdw_content = itemView.findViewById(R.id.ysdw_content);
            ldtl = itemView.findViewById(R.id.ldtl);


        }

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives just the row position; the receiver maps it back to the list passed to setData.
     */
    public interface OnClickListener {
        void onclick(int position);
    }


}
