/*
 * A plain holder rather than a fragment: it inflates the header view once and keeps references to
 * its parts. updateData chooses between the guest and user states. With credentials it fetches the
 * profile in a background task and fills the views, and any failed fetch falls back to the guest
 * layout. The activity is kept for inflating, strings, image loading and the finishing check.
 */
package me.zalverel.module.user.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * Header of the task centre: a login prompt for a guest, otherwise the user's avatar, nickname,
 * gold beans and, when the profile carries them, level and experience (member.info).
 */
public class TaskMainHead {

    private final Activity activity;
    private final View view;
    private final View viewLogin;
    private final View viewUser;
    private final ImageView imgHead;
    private final TextView tvNickname;
    private final TextView tvGoldBeans;
    private final TextView tvLevel;

    public TaskMainHead(Activity activity) {
        this.activity = activity;
        // The view is inflated with no parent, so the caller attaches getView() wherever it is
        // needed.
        view = LayoutInflater.from(activity).inflate(R.layout.task_main_head, null);
        viewLogin = view.findViewById(R.id.viewLogin);
        viewUser = view.findViewById(R.id.viewUser);
        imgHead = (ImageView) view.findViewById(R.id.imgHead);
        tvNickname = (TextView) view.findViewById(R.id.tvNickname);
        tvGoldBeans = (TextView) view.findViewById(R.id.tvGoldBeans);
        tvLevel = (TextView) view.findViewById(R.id.tvLevel);
        // Clicks are forwarded to openLogin, which a subclass can override.
        viewLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
            }
        });
    }

    public View getView() {
        return view;
    }

    /**
     * Called when a guest taps the login prompt.
     */
    public void openLogin() {
    }

    public void updateData(final UserReq userReq) {
        // Both uid and token are needed; if either is null or empty, the guest view is shown and
        // no request is made.
        if (TextUtils.isEmpty(userReq.uid) || TextUtils.isEmpty(userReq.token)) {
            showGuest();
            return;
        }
        // Each call starts a new task, so overlapping calls can run at the same time and the last
        // one to finish sets the views.
        new AsyncTask<Void, Void, HashMap<String, Object>>() {
            @Override
            protected HashMap<String, Object> doInBackground(Void... params) {
                return User.getInstance().getUserInfo(userReq);
            }

            @Override
            protected void onPostExecute(HashMap<String, Object> result) {
                // Nothing is changed once the activity is finishing.
                if (activity.isFinishing()) return;
                // A failed status, or data that is not a HashMap, shows the guest view; this check
                // is what makes the cast below hold.
                if (result == null || !Boolean.TRUE.equals(result.get("status")) || !(result.get("data") instanceof HashMap)) {
                    showGuest();
                    return;
                }
                HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
                viewLogin.setVisibility(View.GONE);
                viewUser.setVisibility(View.VISIBLE);
                GlideLoadUtils.getInstance().glideLoad(activity, (String) data.get("headPic"), imgHead);
                tvNickname.setText(String.valueOf(data.get("nickname")));
                // goldBeans goes through String.valueOf, so a missing value shows as "null".
                tvGoldBeans.setText(activity.getString(R.string.task_head_beans, String.valueOf(data.get("goldBeans"))));
                // Level is optional. When it is present, a missing experience shows as 0; level 3
                // with no experience fills the format with "3" and "0".
                if (data.get("level") != null) {
                    tvLevel.setVisibility(View.VISIBLE);
                    tvLevel.setText(activity.getString(R.string.task_head_level, String.valueOf(data.get("level")),
                            String.valueOf(data.get("experience") == null ? 0 : data.get("experience"))));
                } else {
                    tvLevel.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    private void showGuest() {
        viewLogin.setVisibility(View.VISIBLE);
        viewUser.setVisibility(View.GONE);
    }
}
