/*
 * Shows toasts with the custom toast_center_view layout through one shared Toast and a 1500 ms
 * throttle. A ToastShow call within 1.5 s of the last shown toast is dropped silently; otherwise
 * the previous toast is cancelled and replaced. The Toast methods only build and return a plain
 * toast, without showing it or touching the throttle.
 */
package me.zalverel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import me.zalverel.hci.R;

@SuppressLint("ShowToast")
public class T {

	public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
	public static final int LENGTH_LONG = Toast.LENGTH_LONG;

	private static Toast toast;

	/**
	 * Milliseconds of the last toast shown by ToastShow; -1 means none has been shown yet.
	 */
	private static long betClickTime = -1;

	public static void ToastShow(Context context, int resId, int duration, boolean... isCenter) {

		// Example: a toast shown at 10000 ms blocks a call at 11000 ms, but a call at 11500 ms
		// shows.
		if (betClickTime <= 0 || (betClickTime + 1500) <= System.currentTimeMillis()) {
			betClickTime = System.currentTimeMillis();
			// Cancelling the old toast keeps only one toast on screen at a time.
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(context, resId, duration);
			// Only the first optional boolean is read; true centres the toast, and an absent or
			// false value keeps the default position.
			if (isCenter != null && isCenter.length > 0 && isCenter[0]) {
				toast.setGravity(Gravity.CENTER, 0, 0);
			}

			// The inflated layout replaces the default toast look, and the text goes into its
			// toast_content view.
			View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_center_view, null);
			((TextView) toastRoot.findViewById(R.id.toast_content)).setText(resId);

			toast.setView(toastRoot);
			toast.show();
		}
	}

	public static void ToastShow(Context context, CharSequence text, int duration, boolean... isCenter) {
		if (betClickTime <= 0 || (betClickTime + 1500) <= System.currentTimeMillis()) {
			betClickTime = System.currentTimeMillis();
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(context, text, duration);
			if (isCenter != null && isCenter.length > 0 && isCenter[0]) {
				toast.setGravity(Gravity.CENTER, 0, 0);
			}

			View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_center_view, null);
			((TextView) toastRoot.findViewById(R.id.toast_content)).setText(text);

			toast.setView(toastRoot);
			toast.show();
		}
	}
	
	/**
	 * Builds the toast without showing it or applying the throttle, so the caller must call
	 * show().
	 */
	public static Toast Toast(Context context, int resId, int duration, boolean... isCenter) {
		Toast toast = Toast.makeText(context, resId, duration);
		if (isCenter != null && isCenter.length > 0 && isCenter[0]) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		  return toast;
	}
	public static Toast Toast(Context context, CharSequence text, int duration, boolean... isCenter) {
		Toast toast = Toast.makeText(context, text, duration);
		if (isCenter != null && isCenter.length > 0 && isCenter[0]) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		  return toast;
	}
}
