/*
 * A confirm/cancel dialog built through its nested Builder: the private constructor applies the
 * ShareDialog style and dialog_alert layout, and the Builder looks up the title, content and both
 * button views at once so its setters can fill them before show. Every setter returns the same
 * Builder for chaining.
 */
package me.zalverel.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.zalverel.hci.R;

public class MyAlertDialog extends Dialog {

    private MyAlertDialog(Context context) {
        super(context, R.style.ShareDialog);
        setContentView(R.layout.dialog_alert);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final static class Builder {
        private MyAlertDialog mDialog;
        private TextView mTvTitle;
        private TextView mTvContent;
        private TextView mBtnConfirm;
        private TextView mBtnCancel;

        /**
         * These lookups succeed right after construction because the dialog constructor already
         * set the content view.
         */
        public Builder(Context context) {
            mDialog = new MyAlertDialog(context);
            mTvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
            mTvContent = (TextView) mDialog.findViewById(R.id.tvContent);
            mBtnConfirm = (TextView) mDialog.findViewById(R.id.btnConfirm);
            mBtnCancel = (TextView) mDialog.findViewById(R.id.btnCancel);
        }

        /**
         * Null text keeps whatever the layout already shows; content and button labels follow the
         * same rule.
         */
        public Builder setTitle(String text) {
            if (text != null) {
                mTvTitle.setText(text);
            }
            return this;
        }

        public Builder setContent(String text) {
            if (text != null) {
                mTvContent.setText(text);
            }
            return this;
        }

        public Builder setConfirmButton(String text, final DialogInterface.OnClickListener onClickListener) {
            if (text != null) {
                mBtnConfirm.setText(text);
            }
            if (onClickListener != null) {
                mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the dialog and the clicked view's id as its which
                        // argument; nothing here dismisses the dialog, so the listener must call
                        // dismiss if it should close.
                        onClickListener.onClick(mDialog, v.getId());
                    }
                });
            }
            return this;
        }

        public Builder setCancelButton(String text, final DialogInterface.OnClickListener onClickListener) {
            if (text != null) {
                mBtnCancel.setText(text);
            }
            if (onClickListener != null) {
                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onClick(mDialog, v.getId());
                    }
                });
            }
            return this;
        }

        /**
         * show and dismiss act on the single dialog this Builder created.
         */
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
