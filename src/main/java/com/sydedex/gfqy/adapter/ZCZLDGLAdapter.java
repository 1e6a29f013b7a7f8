/*
 * Shows a list of Ld records in a RecyclerView, one gf_item_zcz_ldgl row per record, or a single
 * gf_item_empty row when the list is empty. getItemCount updates the shared showEmptyView flag,
 * which getItemViewType and onBindViewHolder then read, so the count has to come first. Binding
 * copies the record's getters into the row's TextViews and turns the status string into a label
 * plus the ldtl button's visibility. Only status "5" shows that button, and a tap hands the bound
 * position to the listener set through setOnClickListener.
 */
package com.sydedex.gfqy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.gfqy.R;
import com.sydedex.gfqy.bean.Ld;

import java.util.List;

public class ZCZLDGLAdapter extends RecyclerView.Adapter<ZCZLDGLAdapter.ViewHolder> {
    Context mContext;
    /**
     * Set by getItemCount and read by getItemViewType and onBindViewHolder; false until the first
     * count.
     */
    private boolean showEmptyView = false;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;
    /**
     * Stored by reference in setData; getItemCount calls size() on it, so it must be set before
     * the first count.
     */
    List<Ld> mData;
    private OnClickListener onClickListener;



    public ZCZLDGLAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces only the reference; the adapter has to be notified by the caller before rows change
     * on screen.
     */
    public void setData(List<Ld> data) {
        mData = data;
    }

    /**
     * Chooses the layout from the view type; both kinds share one ViewHolder class.
     */
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_EMPTY) {
            view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_empty, parent, false);
            return new ViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_zcz_ldgl, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // With the empty row showing, position 0 has no record, so nothing is bound.
        if (!showEmptyView) {
            // Each bind puts a new listener on ldtl, dropping the one from the row this holder
            // showed before; it reports the position fixed at bind time.
            holder.ldtl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null){
                        onClickListener.onclick(position);
                    }
                }
            });
            holder.jhbh_num.setText(mData.get(position).getLdbm());
            // Only "5" makes ldtl visible; "1" and "2" set a caption but keep it hidden, so in
            // normal use taps reach the listener only from rows at status "5". A value outside "0"
            // to "5" leaves ldtl and ld_type as the recycled holder had them.
            switch (mData.get(position).getStatus()){
                case "0":
                    holder.ldtl.setVisibility(View.GONE);
                    holder.ld_type.setText("待派遣");
                    break;
                case "1":
                    holder.ldtl.setText("开始运输");
                    holder.ldtl.setVisibility(View.GONE);
                    holder.ld_type.setText("待运输");
                    break;
                case "2":
                    holder.ldtl.setText("结束运输");
                    holder.ldtl.setVisibility(View.GONE);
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
                    holder.ldtl.setText("办结");
                    holder.ldtl.setVisibility(View.VISIBLE);
                    holder.ld_type.setText("待办结");
                    break;
                default :
                    break;
            }

            // Ids and getters do not pair by name (zyjh_num shows getDwmc, ysdw_content shows
            // getJssj), so match both when changing the layout.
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
        // Example: two records give 2 and clear the flag; an empty list gives 1 and sets it, so
        // one empty row fills position 0.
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
        // Same type for every position, taken from the flag the last getItemCount left.
        if (showEmptyView) {
            return TYPE_EMPTY;
        } else {
            return TYPE_ITEM;
        }
    }

    //暴露接口，自定义 Lister
    public void setOnClickListener(OnClickListener onClickListener){
        // A null listener makes taps do nothing, since the handler checks before calling.
        this.onClickListener = onClickListener;
    }
    /**
     * Receives the bound position of the row whose ldtl view was tapped.
     */
    public  interface OnClickListener {
        void onclick(int position);
    }

    /**
     * Runs every lookup once per inflated row; on the empty layout the fields are never read,
     * because binding skips that row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView ldtl;
        TextView fwmc_name;

        TextView ysdw_name;

        TextView fwmc_content;

        TextView jhbh_num;

        TextView ld_type;

        TextView zyjhbm_num;

        TextView ygzyl_num;

        TextView cfdw;

        TextView cfdw_content;

        TextView zyjh_num;

        TextView tlsj_content;

        TextView jydw_content;

        TextView ysdw_content;

        TextView sjzyl;

        public ViewHolder(@NonNull View view) {
            super(view);
            fwmc_name = view.findViewById(R.id.fwmc_name);
            ysdw_name = view.findViewById(R.id.ysdw_name);
            sjzyl = view.findViewById(R.id.sjzyl);
            ldtl = view.findViewById(R.id.ldtl);
            jhbh_num = view.findViewById(R.id.jhbh_num);
            ld_type = view.findViewById(R.id.ld_type);
            cfdw = view.findViewById(R.id.cfdw);
            zyjhbm_num = view.findViewById(R.id.zyjhbm_num);
            ygzyl_num = view.findViewById(R.id.ygzyl_num);
            zyjh_num = view.findViewById(R.id.zyjh_num);
            fwmc_content = view.findViewById(R.id.fwmc_content);
            cfdw_content = view.findViewById(R.id.cfdw_content);
            tlsj_content = view.findViewById(R.id.tlsj_content);
            jydw_content = view.findViewById(R.id.jydw_content);
            ysdw_content = view.findViewById(R.id.ysdw_content);
        }
    }


}
