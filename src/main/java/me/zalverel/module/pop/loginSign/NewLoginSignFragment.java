/*
 * Shows a sign-in title, the balance from the arguments and the sign-in bar parsed from JSON, then
 * starts a background sign-in right away. The task calls sign-in first. Only when that returns a
 * message does it also fetch the bar and the wallet. On the UI thread it then posts refresh events
 * and rewrites the content text and the bar in place. The two view fields are set in bind before
 * the task starts, and onPostExecute relies on that.
 */
package me.zalverel.module.pop.loginSign;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import me.zalverel.api.TaskApi;
import me.zalverel.api.User;
import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.event.TaskMainEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;
import me.zalverel.utils.GsonImpl;
import me.zalverel.views.TaskLoginView;

import org.greenrobot.eventbus.EventBus;

/**
 * Login sign-in popup (MainActivity code 31). It shows the sign-in bar ("loginSignList") and the
 * balance ("totalBeans"), then signs the user in for today (task.Signin, once a day) and shows the
 * reward with the updated bar and balance.
 */
public class NewLoginSignFragment extends HotMatchPopFragment {

    private TextView tvPopContent;
    private TaskLoginView taskLoginView;

    @Override
    protected void bind(View view, Bundle args) {
        ((TextView) view.findViewById(R.id.tvPopTitle)).setText(R.string.pop_login_sign_title);
        tvPopContent = (TextView) view.findViewById(R.id.tvPopContent);
        tvPopContent.setText(getString(R.string.pop_total_beans, number(args, "totalBeans")));
        ViewGroup extra = (ViewGroup) view.findViewById(R.id.viewPopExtra);
        taskLoginView = (TaskLoginView) LayoutInflater.from(getContext()).inflate(R.layout.pop_login_sign_bar, extra, true)
                .findViewById(R.id.taskLoginView);
        String json = args.getString("loginSignList");
        // A missing argument leaves the bar as the layout shows it instead of parsing null.
        List<LoginTaskStatus> list = json == null ? null : GsonImpl.get().toList(json, LoginTaskStatus.class);
        if (list != null) taskLoginView.loadData(list);
        // Started last so that tvPopContent and taskLoginView are already assigned when
        // onPostExecute uses them.
        new SigninTask().execute();
    }

    /**
     * Result: [0] the reward text (null when not signed in now), [1] the bar, [2] the balance.
     */
    private class SigninTask extends AsyncTask<Void, Void, Object[]> {
        @Override
        protected Object[] doInBackground(Void... params) {
            UserReq req = new UserReq();
            String msg = TaskApi.getInstance().taskSignin(req);
            // A null message means no sign-in took place now. The bar and wallet are then not
            // fetched, and onPostExecute drops the result.
            if (msg == null) return new Object[]{null, null, null};
            Object[] bar = TaskApi.getInstance().getTaskSigninBar(req);
            HashMap<String, Object> wallet = User.getInstance().getWallet(req);
            // The balance comes only from a wallet reply whose status is Boolean TRUE. A missing
            // or failed reply leaves it null, and the reward text then shows without a balance
            // line.
            Object beans = wallet != null && Boolean.TRUE.equals(wallet.get("status"))
                    ? ((HashMap<String, Object>) wallet.get("data")).get("goldBeans") : null;
            // Only element 1 of the bar reply is kept, and onPostExecute casts it to the list of
            // day statuses.
            return new Object[]{msg, bar == null ? null : bar[1], beans};
        }

        @Override
        protected void onPostExecute(Object[] result) {
            // A null getView() means the view was destroyed while the task ran, so no view is
            // touched and no event is posted.
            if (result[0] == null || getView() == null) return;
            // Both events are posted only after a successful sign-in whose view still exists.
            EventBus.getDefault().post(new MessageUserEvent(1));
            EventBus.getDefault().post(new TaskMainEvent(0));
            String text = (String) result[0];
            // The raw wallet value is formatted with String.valueOf as it arrived, and it goes on
            // its own line under the reward text.
            if (result[2] != null) text += "\n" + getString(R.string.pop_total_beans, String.valueOf(result[2]));
            tvPopContent.setText(text);
            if (result[1] != null) taskLoginView.loadData((List<LoginTaskStatus>) result[1]);
        }
    }
}
