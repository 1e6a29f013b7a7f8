/*
 * Shows one card per LDGLData with codes, unit names, address and plate, a status label, and an
 * action button whose text and visibility depend on the status string. Statuses "1" to "8" map to
 * fixed Chinese labels; only "1" and "2" show the button and let a tap reach OnClickListener. The
 * button is reset on every bind, so a recycled card does not keep the previous row's text or
 * visibility. setData must be called before layout because getItemCount calls mData.size().
 * getItemCount also sets showEmptyView, which picks the one-row placeholder for an empty list.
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

public class YSGJYLDAdapter extends RecyclerView.Adapter<YSGJYLDAdapter.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;

    Context mContext;

    List<LDGLData> mData;

    private boolean showEmptyView = false;
    private OnClickListener onClickListener;

    public YSGJYLDAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<LDGLData> data) {
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_empty, parent, false);
            return new ViewHolder(view);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.gf_company_item_ldgl, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (!showEmptyView) {
            // Only the ldtl button gets a click listener, not the whole card.
            holder.ldtl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
							// The status is checked again at tap time, so a tap is forwarded only
							// for status "1" or "2", the two statuses for which the button is made
							// visible below.
							if (mData.get(position).getStatus().equals("1") || mData.get(position).getStatus().equals("2")) {
								if (onClickListener != null) {
									onClickListener.onclick(position);
								}
							}
                }
            });
            // Each text view is filled from its getter exactly as paired here; changing a layout
            // id means changing this pairing too.
            holder.company_jhbh_num.setText(mData.get(position).getLdbm());
            holder.company_ygzyl_num.setText(mData.get(position).getFwlb());
            holder.company_sjzyl_num.setText(mData.get(position).getZyl());
            holder.company_zyjh_num.setText(mData.get(position).getCfdwmc());
            holder.company_cfdw_content.setText(mData.get(position).getJydwmc());
            holder.company_jydw_content.setText(mData.get(position).getYsdwmc());
            holder.company_ckdz_content.setText(mData.get(position).getCkdz());
            holder.yscl_content.setText(mData.get(position).getCphm());
						// Reset to the default text on every bind, because a holder reused from a
						// status "2" row would still show "重新派遣".
						holder.ldtl.setText("派遣");
            // The first pass at visibility shows the button only for status "1"; the status "2"
            // case below turns it on again.
            if (mData.get(position).getStatus().equals("1")) {
                holder.ldtl.setVisibility(View.VISIBLE);
            } else {
                holder.ldtl.setVisibility(View.GONE);
            }

            // The switch runs after the visibility step above, so what it sets wins. For example,
            // status "2" first hides ldtl, then shows it with the text "重新派遣", while status "5"
            // leaves it hidden with the label "待办结".
            switch (mData.get(position).getStatus()) {
                case "1": {
                    holder.company_ld_type.setText("待派遣");

                    break;
                }
                // This is the only case that changes ldtl. It turns the button into a re-dispatch
                // button for rows that are waiting to leave the warehouse.
                case "2": {
                    holder.company_ld_type.setText("待出库");
										holder.ldtl.setText("重新派遣");
										holder.ldtl.setVisibility(View.VISIBLE);

									break;
                }
                case "3": {
                    holder.company_ld_type.setText("待运输");

                    break;
                }
                case "4": {
                    holder.company_ld_type.setText("运输中");

                    break;
                }
                case "5": {
                    holder.company_ld_type.setText("待办结");

                    break;
                }
                case "6": {
                    holder.company_ld_type.setText("已办结");

                    break;
                }
                case "7": {
                    holder.company_ld_type.setText("异常办结");

                    break;
                }
                case "8": {
                    holder.company_ld_type.setText("注销");

                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports a single placeholder row; otherwise the count equals the number of
        // LDGLData entries.
        if (mData.size() > 0) {
            showEmptyView = false;
            return mData.size();
        } else {
            showEmptyView = true;
            return 1;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * These views are filled on every bind, except yscl_content's neighbours are all looked up
         * in the constructor by matching R.id names.
         */
        TextView company_jhbh_num, company_ygzyl_num, company_sjzyl_num, company_zyjh_num, company_cfdw_content, company_jydw_content, company_ckdz_content, company_ld_type, yscl_content;
        TextView ldtl;

        public ViewHolder(View itemView) {
            super(itemView);

            yscl_content = itemView.findViewById(R.id.yscl_content);
            company_ckdz_content = itemView.findViewById(R.id.company_ckdz_content);
            company_jhbh_num = itemView.findViewById(R.id.company_jhbh_num);
            company_ygzyl_num = itemView.findViewById(R.id.company_ygzyl_num);
            company_sjzyl_num = itemView.findViewById(R.id.company_sjzyl_num);
            company_zyjh_num = itemView.findViewById(R.id.company_zyjh_num);
            company_cfdw_content = itemView.findViewById(R.id.company_cfdw_content);
            company_jydw_content = itemView.findViewById(R.id.company_jydw_content);
            company_ld_type = itemView.findViewById(R.id.company_ld_type);
            ldtl = itemView.findViewById(R.id.ldtl);

        }
    }

    /**
     * Depends on showEmptyView having been set by getItemCount, which RecyclerView calls before it
     * asks for view types.
     */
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
