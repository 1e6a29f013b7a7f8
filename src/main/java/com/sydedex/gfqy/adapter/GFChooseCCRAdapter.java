/*
 * Lists ZCListData batches as selectable rows, each with a check box and an editable amount field,
 * plus a single placeholder row when the list is empty. Selection is stored in the model: a row
 * tap flips the check box, calls setCheck on the item at the row's tagged position and swaps the
 * background. Only a tap that checks a row reports the position and the current amount to
 * OnClickListener. Text typed into the amount field is saved in typed by position and also pushed
 * to OnYclListener, and getItemCount sets showEmptyView before binding reads it.
 */
package com.sydedex.gfqy.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sydedex.gfqy.R;
import com.sydedex.gfqy.bean.ZCListData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GFChooseCCRAdapter extends RecyclerView.Adapter<GFChooseCCRAdapter.ViewHolder> {
    Context mContext;
    List<ZCListData> mData;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;
    private boolean showEmptyView = false;
    public int selectedPosition = -5;
    /** The amount typed into each row, by position. */
    private final Map<Integer, String> typed = new HashMap<>();


    public GFChooseCCRAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<ZCListData> data) {
        // Only replaces the list reference and does not clear typed. Because typed is keyed by
        // position, text typed for a row stays attached to that position in a new list.
        this.mData = data;

    }

    public void setSelectPosition(int position) {
        this.selectedPosition = position;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            //加载空类型布局
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.gf_item_empty, parent, false);
            return new ViewHolder(emptyView);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gf_item_choose_ccr, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (!showEmptyView) {

            ZCListData yczcData = mData.get(position);
            holder.txt_pc.setText("批次：" + mData.get(position).getRkpc());
            holder.rk_time.setText(yczcData.getRksj());
            holder.fw_name.setText(yczcData.getFwmc());
            holder.fw_bh.setText(yczcData.getFwdm());
            // The values are turned into text by adding an empty string; ckl_num shows the csl
            // value.
            holder.rkl_num.setText(yczcData.getRkl() + "");
            holder.kcl_num.setText(yczcData.getKcl() + "");
            holder.ckl_num.setText(yczcData.getCsl() + "");
            // The amount typed into this row is shown again when the row is rebound.
            holder.ycl_num.setText(typed.containsKey(position) ? typed.get(position) : "");
            // The checked state and the background both come from the model.
            holder.cb_view.setChecked(yczcData.isCheck());
            holder.itemView.setBackgroundResource(yczcData.isCheck() ? R.drawable.gf_shape_line_blue : R.drawable.gf_dialog_bg_white);
            // The tag carries the position to the click handler, which uses it to index mData.
            holder.itemView.setTag(position);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("the position is:" + holder.itemView.getTag());
                    // The box is toggled first and then read, so a row that was unchecked takes
                    // the checked branch.
                    holder.cb_view.setChecked(!holder.cb_view.isChecked());
                    if (holder.cb_view.isChecked()) {
                        mData.get((Integer) holder.itemView.getTag()).setCheck(true);
                        holder.itemView.setBackgroundResource(R.drawable.gf_shape_line_blue);
                        // onClickListener is called without a null check, so setOnClickListener
                        // must run before any row can be checked; unchecking a row reports
                        // nothing.
                        onClickListener.onclick(position, holder.ycl_num.getText().toString());
                    } else {
                        mData.get((Integer) holder.itemView.getTag()).setCheck(false);
                        holder.itemView.setBackgroundResource(R.drawable.gf_dialog_bg_white);
                    }
                }
            });
            holder.ycl_num.setTag(position);
            // addTextChangedListener adds a watcher rather than replacing one, so a recycled field
            // keeps one watcher per past bind. For example, a holder bound at position 0 and then
            // at 7 has two watchers and tag 7; typing runs both, but only the watcher holding 7
            // passes the check below and records the text.
            holder.ycl_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A change is reported only when this watcher's position matches the view's
                    // current tag and the field has focus. That filters out stale watchers and
                    // changes made by code, such as the setText on bind.
                    if ((Integer) holder.ycl_num.getTag() == position && holder.ycl_num.hasFocus()) {
                        // The text is stored before the listener call, so it reappears on rebind
                        // even when no OnYclListener is set.
                        typed.put(position, s.toString());
                        if (onYclListener != null) {
                            onYclListener.onYclFill(position, s.toString());
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, 0 items give a count of 1 and set showEmptyView, so the one placeholder row
        // is drawn.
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
        TextView txt_pc; //批次
        TextView rk_time; //入库时间
        TextView fw_name; //服务名称
        TextView fw_bh; //服务编号
        TextView rkl_num; //入库量
        TextView ckl_num;
        TextView kcl_num; //库存量
        EditText ycl_num; //要车量
        ConstraintLayout top_bg_view;
        CheckBox cb_view;

        /**
         * The views that onBindViewHolder writes must exist in gf_item_choose_ccr.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.txt_pc = itemView.findViewById(R.id.txt_pc);
            this.rk_time = itemView.findViewById(R.id.rk_time);
            this.fw_name = itemView.findViewById(R.id.fw_name);
            this.fw_bh = itemView.findViewById(R.id.fw_bh);
            this.rkl_num = itemView.findViewById(R.id.rkl_num);
            this.kcl_num = itemView.findViewById(R.id.kcl_num);
            this.ckl_num = itemView.findViewById(R.id.ckl_num);
            this.top_bg_view = itemView.findViewById(R.id.top_bg_view);
            this.ycl_num = itemView.findViewById(R.id.ycl_num);
            this.cb_view = itemView.findViewById(R.id.cb_view);
        }
    }

    private OnClickListener onClickListener;
    private OnYclListener onYclListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnYclListener(OnYclListener listener) {
        this.onYclListener = listener;
    }

    /**
     * Called on each focused edit of a row's amount, with the row position and the full current
     * text.
     */
    public interface OnYclListener {
        void onYclFill(int position, String ycl);
    }

    /**
     * Called only when a tap checks a row, with the text in that row's amount field at that
     * moment.
     */
    public interface OnClickListener {
        void onclick(int position, String ycl);
    }

}
