/*
 * A one-button alert dialog that only its Builder creates. The constructor applies the ShareDialog
 * style and sets the layout at once, so the Builder can look up the title, content and confirm
 * views right away and fill them in with chained calls before show.
 */
package me.zalverel.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import me.zalverel.hci.R;

public class MatchAlertDialog extends Dialog {

    private MatchAlertDialog(Context context) {
        super(context, R.style.ShareDialog);
        setContentView(R.layout.dialog_alert_match);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static final class Builder {
        private TextView mTvTitle;
        private TextView mTvContent;
        private Button mBtnConfirm;
        private MatchAlertDialog mDialog;

        public Builder(Context context) {
            mDialog = new MatchAlertDialog(context);
            mTvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
            mTvContent = (TextView) mDialog.findViewById(R.id.tvContent);
            mBtnConfirm = (Button) mDialog.findViewById(R.id.btnConfirm);
        }

        public Builder setTitle(String title) {
            // A null title keeps whatever text the layout already has; setContent and
            // setConfirmButton treat null the same way.
            if (title != null) {
                mTvTitle.setText(title);
            }
            return this;
        }

        public Builder setContent(String content) {
            if (content != null) {
                mTvContent.setText(content);
            }
            return this;
        }

        public Builder setConfirmButton(String string, final DialogInterface.OnClickListener listener) {
            if (string != null) {
                mBtnConfirm.setText(string);
            }
            if (listener != null) {
                // The click only forwards to the listener with the dialog and the button's view id
                // as the which argument. It does not dismiss the dialog, so the listener or
                // dismiss must do that. Without a listener, no click handler is set here.
                mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(mDialog, v.getId());
                    }
                });
            }
            return this;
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
