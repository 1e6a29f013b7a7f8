/*
 * Shows the names of YSDWData entries in a RecyclerView and reports the tapped row's position
 * through OnClickListener, or shows one placeholder row when the list is empty. The list passed to
 * setData is read on every count and bind, so it must be set before the RecyclerView lays out.
 * getItemCount decides between the placeholder and real rows by setting showEmptyView, which
 * getItemViewType and onBindViewHolder depend on. Marking the picked entry is left to the caller,
 * which receives only the position.
 */
package com.sydedex.gfqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.gfqy.R;
import com.sydedex.gfqy.bean.YSDWData;

import java.util.List;

public class SelectYsdwAdapter extends RecyclerView.Adapter<SelectYsdwAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;

    Context mContext;

    List<YSDWData> mData;

    private boolean showEmptyView = false;
    private OnClickListener onClickListener;
    private int mPoint = 1111111111;

    public SelectYsdwAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<YSDWData> data) {
        mData = data;
    }

    public void sePoint(int point) {
        mPoint = point;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_empty, parent, false);
            return new ViewHolder(view);
        }

        // Real rows use item_select_ysdw, which holds the company_name text and the cb_view
        // checkbox that ViewHolder looks up.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_ysdw, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The placeholder inflated from gf_item_empty has no entry behind it, so binding and click
        // handling are skipped.
        if (!showEmptyView) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // The listener is read when the tap happens, not at bind time, so setting
                        // it after the rows are bound still works.
                        onClickListener.onclick(position);
                    }
                }
            });

            holder.company_name.setText(mData.get(position).getName());

        }
    }

    @Override
    public int getItemCount() {
        // For example, an empty list reports 1 row of TYPE_EMPTY, and a list of four entries
        // reports 4 rows of TYPE_ITEM.
        if (mData.size() > 0) {
            showEmptyView = false;
            return mData.size();
        } else {
            showEmptyView = true;
            return 1;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView company_name;
        CheckBox cb_view;

        public ViewHolder(View itemView) {
            super(itemView);

            company_name = itemView.findViewById(R.id.company_name);
            cb_view = itemView.findViewById(R.id.cb_view);

        }
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmptyView) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onclick(int position);
    }
}
