/*
 * Lists LDGLData records in a RecyclerView with the item_driver_ldzy row layout, or one
 * gf_item_empty placeholder row when the list is empty. getItemCount sets showEmptyView from the
 * list size, and getItemViewType and onBindViewHolder read it to pick the layout and skip binding
 * for the placeholder. Data rows show record fields and two tap targets. The ldtl button, visible
 * only for status "3", goes to OnClickListener, and the ckdz_content text goes to
 * OnDzClickListener; both pass only the row position.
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

public class GFDriverLDAdapter extends RecyclerView.Adapter<GFDriverLDAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1; // 普通viwType
    private static final int TYPE_EMPTY = 2; // 空View的viewType
    Context mContext;
    private OnClickListener onClickListener;
    /**
     * Separate from onClickListener; either may be left unset, and a tap on its view then does
     * nothing.
     */
    private OnDzClickListener onDzClickListener;

    /**
     * Kept by reference from setData and sized on every getItemCount call, so it has to be set
     * before the adapter is attached.
     */
    List<LDGLData> mData;
    /**
     * Refreshed by each getItemCount call and read when choosing the layout and when binding.
     */
    private boolean showEmptyView = false;


    public GFDriverLDAdapter(Context context) {
        mContext = context;
    }

    /**
     * Swaps the reference only; refreshing the RecyclerView after a change is up to the caller.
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
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_driver_ldzy, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Nothing is bound for the placeholder row, which has no record.
        if (!showEmptyView) {
            // Visibility is set both ways on every bind, since a reused row may still carry
            // another record's state; e.g. status "3" shows the button and "2" hides it.
            if (mData.get(position).getStatus().equals("3")){
                holder.ldtl.setVisibility(View.VISIBLE);

            }else {
                holder.ldtl.setVisibility(View.GONE);

            }
            // Replaced on each bind; it reports the position this row was bound at.
            holder.ldtl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onClickListener != null) {
                        onClickListener.onclick(position);
                    }
                }
            });
            // The address text is itself clickable and reports the same position through the
            // second listener, whether or not the button is visible.
            holder.ckdz_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onDzClickListener != null) {
                        onDzClickListener.onclickDz(position);
                    }
                }
            });



            holder.jhbh_num.setText(mData.get(position).getLdbm());
            holder.cfdw.setText(mData.get(position).getFwmc());
            holder.fwbm.setText(mData.get(position).getFwdm());
            holder.cfqy_content.setText(mData.get(position).getCfdwmc());
            holder.jyqy_content.setText(mData.get(position).getJydwmc());
            holder.cph_num.setText(mData.get(position).getCphm());
            holder.sj_name.setText(mData.get(position).getYyymc());
            holder.ckdz_content.setText(mData.get(position).getCkdz());//出库地址

        }


    }

    @Override
    public int getItemCount() {
        //    如果有数据则返回数据数量 如果无数据 则为1（显示空布局）
        if (mData.size() > 0) {
            showEmptyView = false;
            return mData.size();//返回数据数量

        } else {
            // An empty list counts as one row so the placeholder is displayed; e.g. size 0 gives
            // 1.
            showEmptyView = true;
            return 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
                // One type for all positions, since rows are either all data or a single
                // placeholder.
                if (showEmptyView) {
            return TYPE_EMPTY;
        }

        return TYPE_ITEM;
    }

    /**
     * Wraps both layouts; with the placeholder these views may not be found, which binding never
     * touches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView jhbh_num;
        TextView cfdw;
        TextView fwbm;
        TextView cfqy_content;
        TextView jyqy_content;
        TextView cph_num;
        TextView sj_name;
        TextView ldtl;
        TextView ckdz_content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            jhbh_num = itemView.findViewById(R.id.jhbh_num);
            cfdw = itemView.findViewById(R.id.cfdw);
            fwbm = itemView.findViewById(R.id.fwbm);
            cfqy_content = itemView.findViewById(R.id.cfqy_content);
            jyqy_content = itemView.findViewById(R.id.jyqy_content);
            cph_num = itemView.findViewById(R.id.cph_num);
            sj_name = itemView.findViewById(R.id.sj_name);
            ldtl = itemView.findViewById(R.id.ldtl);
            ckdz_content = itemView.findViewById(R.id.ckdz_content);


        }

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnDzClickListener(OnDzClickListener onDzClickListener) {
        this.onDzClickListener = onDzClickListener;
    }

    /**
     * Passes only the row position; the receiver maps it back to the list from setData.
     */
    public interface OnDzClickListener {
        void onclickDz(int position);
    }
    public interface OnClickListener {
        void onclick(int position);
    }


}
