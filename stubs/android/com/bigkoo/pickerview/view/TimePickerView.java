// Stand-in for Android-PickerView's TimePickerView: a bottom Dialog with a DatePicker (tag "date"), a 24-hour
// TimePicker (tag "time") and a seconds NumberPicker (tag "seconds"), shown as setType asks; "确定" (tag
// "submit") reports the Date, "取消" (tag "cancel") closes.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Dialog dialog;

    public TimePickerView(Context context, boolean[] type, OnTimeSelectListener listener) {
        DatePicker date = new DatePicker(context);
        date.setTag("date");
        // Any of the year, month or day flags shows the whole DatePicker, and hour or minute shows
        // the whole TimePicker; the library shows or hides each wheel by its own flag.
        date.setVisibility(type[0] || type[1] || type[2] ? View.VISIBLE : View.GONE);
        TimePicker time = new TimePicker(context);
        time.setTag("time");
        time.setIs24HourView(true);
        time.setVisibility(type[3] || type[4] ? View.VISIBLE : View.GONE);
        NumberPicker seconds = new NumberPicker(context);
        seconds.setTag("seconds");
        seconds.setMinValue(0);
        seconds.setMaxValue(59);
        seconds.setVisibility(type[5] ? View.VISIBLE : View.GONE);
        Button cancel = new Button(context);
        cancel.setTag("cancel");
        cancel.setText("取消");
        Button submit = new Button(context);
        submit.setTag("submit");
        submit.setText("确定");
        LinearLayout bar = new LinearLayout(context);
        bar.addView(cancel);
        bar.addView(submit);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.addView(date);
        body.addView(time);
        body.addView(seconds);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(body);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(scroll);
        dialog = OptionsPickerView.dialog(context, root, false, true);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            c.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getHour(), time.getMinute(),
                    seconds.getValue());
            c.set(Calendar.MILLISECOND, 0);
            listener.onTimeSelect(c.getTime(), v);
            dialog.dismiss();
        });
    }

    public void show() {
        dialog.show();
    }
}
