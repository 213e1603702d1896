/*
 * A bottom sheet that offers the share targets whose bits are set in shareFlag, each handed to
 * SharePopupWindow.shareToWeChat with the caller's ThirdUIListener. Every button closes the sheet
 * first. Each close reaches the DialogChangeListener through onDismiss, so the caller can restore
 * its own state.
 */
package me.zalverel.module.news.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.share.SharePopupWindow;
import com.share.ThirdUIListener;

import me.zalverel.hci.R;
import me.zalverel.module.news.live.listener.DialogChangeListener;

/**
 * The full-screen share sheet; shareFlag picks the targets as in SharePopupWindow.
 */
public class FullShareDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Bit mask of SharePopupWindow.WECHAT and MOMENTS; a flag holding only WECHAT hides the
     * moments button.
     */
    private int shareFlag;
    private DialogChangeListener dialogChangeListener;
    private ThirdUIListener thirdUIListener;

    public FullShareDialog(Activity activity, int shareFlag, DialogChangeListener dialogChangeListener, ThirdUIListener thirdUIListener) {
        this.shareFlag = shareFlag;
        this.dialogChangeListener = dialogChangeListener;
        this.thirdUIListener = thirdUIListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_full_share, container, false);
        View wechat = view.findViewById(R.id.tvShareWeChat);
        View moments = view.findViewById(R.id.tvShareMoments);
        // Example: a shareFlag of WECHAT | MOMENTS shows both buttons, and 0 leaves only the
        // cancel button.
        wechat.setVisibility((shareFlag & SharePopupWindow.WECHAT) != 0 ? View.VISIBLE : View.GONE);
        moments.setVisibility((shareFlag & SharePopupWindow.MOMENTS) != 0 ? View.VISIBLE : View.GONE);
        wechat.setOnClickListener(this);
        moments.setOnClickListener(this);
        view.findViewById(R.id.tvShareCancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Docked at the bottom at full width, like the chat input dialog.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissed before sharing, so the sheet is gone whichever button was pressed; cancel does
        // nothing more.
        dismiss();
        if (v.getId() == R.id.tvShareWeChat) {
            // Both buttons call the same method; only the target constant differs.
            SharePopupWindow.shareToWeChat(SharePopupWindow.WECHAT, thirdUIListener);
        } else if (v.getId() == R.id.tvShareMoments) {
            SharePopupWindow.shareToWeChat(SharePopupWindow.MOMENTS, thirdUIListener);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogChangeListener != null) {
            dialogChangeListener.dialogDismiss();
        }
    }
}
