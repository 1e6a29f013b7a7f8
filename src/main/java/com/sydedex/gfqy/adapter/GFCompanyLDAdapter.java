/*
 * Shows a list of LDGLData records as rows in a RecyclerView, with a single placeholder row from
 * gf_item_empty when the list is empty. The caller supplies the list through setData and may
 * register an OnClickListener. getItemCount recomputes the showEmptyView flag, and getItemViewType
 * then uses it to pick the layout while onBindViewHolder uses it to decide whether to fill a row
 * at all. Each data row shows record fields and a status label mapped from codes "1" to "8". Its
 * ldtl button is visible only for statuses "4" and "5" and reports the row position on tap.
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

public class GFCompanyLDAdapter extends RecyclerView.Adapter<GFCompanyLDAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1; // 普通viwType
    private static final int TYPE_EMPTY = 2; // 空View的viewType
    Context mContext;
    private OnClickListener onClickListener;
    /**
     * Held by reference exactly as given to setData; getItemCount reads its size on every call, so
     * setData has to run before the adapter is attached to a RecyclerView.
     */
    List<LDGLData> mData;
    /**
     * True when the last getItemCount call found the list empty; it drives both the layout choice
     * and whether binding happens, so its value is only current after a count.
     */
    private boolean showEmptyView = false;


    public GFCompanyLDAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only swaps the reference; nothing here notifies the RecyclerView, so a caller that changes
     * the list has to trigger the refresh itself.
     */
    public void setData(List<LDGLData> data) {
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // 根据viewType在创建ViewHoder时在加载不同的布局文件

        if (viewType == TYPE_EMPTY) {
            // attachToRoot is false because the RecyclerView adds the row itself, while passing
            // the parent still lets the layout's params be resolved.
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_empty, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_company_item_ldgl, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The placeholder row has no record behind it, so nothing is bound while the list is
        // empty.
        if (!showEmptyView) {
            // A new listener is set on every bind, replacing the one left from the row's previous
            // use; it reports the position this row was bound at.
            holder.ldtl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onClickListener != null) {
                        onClickListener.onclick(position);
                    }
                }
            });


            holder.company_jhbh_num.setText(mData.get(position).getLdbm());
            holder.company_ygzyl_num.setText(mData.get(position).getFwlb());
            holder.company_sjzyl_num.setText(mData.get(position).getZyl());
            holder.company_zyjh_num.setText(mData.get(position).getCfdwmc());
            holder.company_cfdw_content.setText(mData.get(position).getJydwmc());
            holder.company_jydw_content.setText(mData.get(position).getYsdwmc());
            holder.company_ckdz_content.setText(mData.get(position).getCkdz());//出库地址
            //按钮隐藏

            if (mData.get(position).getStatus().equals("4") || mData.get(position).getStatus().equals("5")){
                // Only status "4" or "5" shows the button; e.g. status "3" gives GONE, so the
                // button takes no space in the row.
                holder.ldtl.setVisibility(View.VISIBLE);
            }else {
                holder.ldtl.setVisibility(View.GONE);

            }

            // Codes outside "1" to "8" match no case, so the label keeps whatever text it already
            // had.
            switch (mData.get(position).getStatus()) {
                case "1":
                    holder.company_ld_type.setText("待派遣");

                    break;
                case "2":
                    holder.company_ld_type.setText("待出库");

                    break;
                case "3":
                    holder.company_ld_type.setText("待运输");

                    break;
                case "4":
                    holder.company_ld_type.setText("运输中");

                    break;
                case "5":
                    holder.company_ld_type.setText("待办结");

                    break;
                case "6":
                    holder.company_ld_type.setText("已办结");

                    break;
                case "7":
                    holder.company_ld_type.setText("异常办结");

                    break;
                case "8":
                    holder.company_ld_type.setText("注销");

                    break;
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
            // An empty list still yields one row so the placeholder can be shown; e.g. size 0
            // gives a count of 1 with TYPE_EMPTY, and size 3 gives three TYPE_ITEM rows.
            showEmptyView = true;
            return 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
                // Every position gets the same type, since the list is either all data rows or one
                // placeholder.
                if (showEmptyView) {
            return TYPE_EMPTY;
        }

        return TYPE_ITEM;
    }

    /**
     * One holder class serves both layouts; with the placeholder layout these lookups may find
     * none of the views, which binding tolerates because it skips the placeholder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView company_jhbh_num;
        TextView company_ygzyl_num;
        TextView company_sjzyl_num;
        TextView company_zyjh_num;
        TextView company_cfdw_content;
        TextView company_jydw_content;
        TextView ldtl;
        TextView company_ld_type;
        TextView company_ckdz_content;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            company_jhbh_num = itemView.findViewById(R.id.company_jhbh_num);
            company_ygzyl_num = itemView.findViewById(R.id.company_ygzyl_num);
            company_sjzyl_num = itemView.findViewById(R.id.company_sjzyl_num);
            company_zyjh_num = itemView.findViewById(R.id.company_zyjh_num);
            company_cfdw_content = itemView.findViewById(R.id.company_cfdw_content);
            company_jydw_content = itemView.findViewById(R.id.company_jydw_content);
            company_ld_type = itemView.findViewById(R.id.company_ld_type);
            ldtl = itemView.findViewById(R.id.ldtl);
            company_ckdz_content = itemView.findViewById(R.id.company_ckdz_content);

        }

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Only the position is passed, so the receiver has to map it back to the list it gave to
     * setData.
     */
    public interface OnClickListener {
        void onclick(int position);
    }


}
