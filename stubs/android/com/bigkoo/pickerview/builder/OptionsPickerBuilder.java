// Stand-in for Android-PickerView's OptionsPickerBuilder: collects the settings the app uses for an OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private int layoutRes;
    private CustomListener customListener;
    private boolean isDialog;
    private boolean cancelable = true;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setLayoutRes(int res, CustomListener customListener) {
        this.layoutRes = res;
        this.customListener = customListener;
        return this;
    }

    public OptionsPickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * This is ignored in this stub, while the library's builder applies it as the wheel's line
     * spacing.
     */
    public OptionsPickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, layoutRes, customListener, isDialog, cancelable, listener);
    }
}
