package me.zalverel.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import me.zalverel.hci.R;
import me.zalverel.views.MatchAlertDialog;
import me.zalverel.views.SimpleDialog;

public class DialogUtil {

    /**
     * Spins the loading image while start is true; false stops it.
     */
    public static void setLoadingAnim(ImageView imageView, boolean start) {
        if (imageView == null) {
            return;
        }
        if (start) {
            RotateAnimation rotate = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            imageView.startAnimation(rotate);
        } else {
            imageView.clearAnimation();
        }
    }

    /**
     * A message dialog placed by gravity. With which == DialogInterface.BUTTON_POSITIVE it gets an
     * OK button; otherwise it has none and closes on a tap outside or back.
     */
    public static Dialog newAlertDialog(Context context, int gravity, int which, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            builder.setPositiveButton(R.string.ui_dialog_confirm, null);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(gravity);
        return dialog;
    }

    /**
     * The tap-to-close help card.
     */
    public static void showSimpleDialog(Context context) {
        new SimpleDialog.Builder(context).show();
    }

    public static void showNoticeDialog(Context context, String title, String msg) {
        new MatchAlertDialog.Builder(context)
                .setTitle(title)
                .setContent(msg)
                .setConfirmButton(null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * A notice with the default title and the given message.
     */
    public static void dialog(Context context, int msgRes) {
        showNoticeDialog(context, context.getString(R.string.ui_dialog_title), context.getString(msgRes));
    }
}
