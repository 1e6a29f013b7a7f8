/*
 * A fixed-layout confirm dialog with a title, a message and two text buttons, built through the
 * nested Builder. The setters only record values; create inflates dialog_update, copies those
 * values into its views and makes each button forward its click to the stored listener. No click
 * closes the dialog by itself, so a listener that wants it gone must dismiss the dialog it is
 * handed.
 */
package com.sydedex.gfqy.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sydedex.gfqy.R;

public class UpDateDialog extends Dialog {

    public UpDateDialog(Context context) {
        super(context);
    }

    /**
     * Values stay in the builder until create, so calling create again builds a fresh dialog with
     * the same texts and listeners.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        // Builds the dialog from dialog_update; a button's listener gets the dialog and its BUTTON_ code.
        public UpDateDialog create() {
            final UpDateDialog dialog = new UpDateDialog(context);
            // The title feature has to be requested before setContentView, which comes later in
            // this method.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = View.inflate(context, R.layout.dialog_update, null);
            ((TextView) layout.findViewById(R.id.update_title)).setText(title);
            ((TextView) layout.findViewById(R.id.update_message)).setText(message);
            TextView positive = layout.findViewById(R.id.update_positive);
            positive.setText(positiveButtonText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The anonymous class captures the final dialog, so the callback receives the
                    // same instance that create returns.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            TextView negative = layout.findViewById(R.id.update_negative);
            negative.setText(negativeButtonText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            dialog.setContentView(layout);
            // A transparent window background lets only the inflated layout draw, without the
            // platform's default dialog background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back presses are ignored, so only a button whose listener dismisses can close the
            // dialog.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
