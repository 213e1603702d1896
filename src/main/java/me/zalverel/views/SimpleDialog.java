/*
 * A dialog with the AboutDialog style and simple_dialog layout, opened and closed through its
 * Builder; touching the ll_simple view dismisses it.
 */
package me.zalverel.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import me.zalverel.hci.R;

public class SimpleDialog extends Dialog {

    public SimpleDialog(@NonNull Context context) {
        super(context, R.style.AboutDialog);
        setContentView(R.layout.simple_dialog);
    }


    public final static class Builder {

        private SimpleDialog mDialog;
        private final View llSimple;

        public Builder(Context context) {
            mDialog = new SimpleDialog(context);
            llSimple = mDialog.findViewById(R.id.ll_simple);
            // Set once per Builder, this handler makes that view close the dialog without any
            // caller code.
            llSimple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }

        public Builder show() {
            mDialog.show();
            return this;
        }

        public Builder dismiss() {
            mDialog.dismiss();
            return this;
        }
    }
}
