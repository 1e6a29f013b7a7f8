/*
 * Shows and hides an untitled loading dialog built from dialog_loading. createLoadingDialog
 * returns a dialog that is already showing, so the caller can keep it and later hand it to
 * closeDialog.
 */
package com.sydedex.gfqy.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sydedex.gfqy.R;

public class WeiboDialogUtils {

    // Creates the loading dialog and shows it; it can be cancelled with back, not by a touch outside.
    public static Dialog createLoadingDialog(Context context, String msg) {
        View v = View.inflate(context, R.layout.dialog_loading, null);
        TextView tipTextView = v.findViewById(R.id.tipTextView);
        // A null or empty msg keeps whatever tip text the layout defines.
        if (!TextUtils.isEmpty(msg)) {
            tipTextView.setText(msg);
        }
        Dialog loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(v);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }

    public static void closeDialog(Dialog dialog) {
        // Accepts null and an already dismissed dialog, so it can be called more than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
