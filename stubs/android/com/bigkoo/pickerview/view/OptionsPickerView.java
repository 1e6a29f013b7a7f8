// Stand-in for Android-PickerView's OptionsPickerView: a Dialog (centred, or a bottom panel) holding the custom
// layout and, when the options are not all blank, a NumberPicker (tag "options") over them; returnData()
// reports its value.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final NumberPicker picker;
    private final OnOptionsSelectListener listener;
    private List<? extends T> items;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener, boolean isDialog,
                             boolean cancelable, OnOptionsSelectListener listener) {
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View custom = LayoutInflater.from(context).inflate(layoutRes, root, false);
        root.addView(custom);
        picker = new NumberPicker(context);
        picker.setTag("options");
        root.addView(picker);
        dialog = dialog(context, root, isDialog, cancelable);
        customListener.customLayout(custom);
    }

    static Dialog dialog(Context context, View content, boolean isDialog, boolean cancelable) {
        content.setBackgroundColor(Color.WHITE);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (!isDialog) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public void setPicker(List<? extends T> items) {
        this.items = items;
    }

    public void show() {
        String[] names = new String[items.size()];
        boolean blank = true;
        for (int i = 0; i < names.length; i++) {
            // Labels here are always String.valueOf, whereas the library uses getPickerViewText()
            // for items that implement IPickerViewData.
            names[i] = String.valueOf(items.get(i));
            blank &= names[i].trim().isEmpty();
        }
        picker.setVisibility(blank ? View.GONE : View.VISIBLE);
        if (!blank) {
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(names.length - 1);
            picker.setDisplayedValues(names);
        }
        dialog.show();
    }

    public void returnData() {
        // Here the second and third indexes are always 0, the view is null and a null listener
        // throws; the library checks the listener and passes all three wheel positions and the
        // clicked view.
        listener.onOptionsSelect(picker.getValue(), 0, 0, null);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
