/*
 * Builds the week view by giving each parsed day status to one of seven cell views and hiding
 * cells past the list's end, then waits for the sign-in or close button. A click on sign-in starts
 * a background manual sign-in, guarded by the signing flag. The task fetches the updated bar only
 * when the sign-in returned a reward text. On success it posts refresh events and a fragment event
 * carrying the reward text and the bar re-serialised as JSON, the same argument format this popup
 * reads. On failure it toasts the server message.
 */
package me.zalverel.module.pop.loginSign;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import me.zalverel.api.TaskApi;
import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.event.TaskMainEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.T;
import me.zalverel.views.TaskSignItemIIIView;
import me.zalverel.views.TaskSignItemIIView;
import me.zalverel.views.TaskSignItemIView;

import org.greenrobot.eventbus.EventBus;

/**
 * Daily sign-in popup (MainActivity code 32), shown while today is not signed: the week's days
 * ("taskSignList") and a sign-in button (task.ManualSignin). A sign-in replaces it with
 * TaskSignSuccessFragment (code 33).
 */
public class TaskSignInFragment extends Fragment implements View.OnClickListener {

    /**
     * Seven cells in display order; cell i shows list element i.
     */
    private static final int[] DAY_IDS = {R.id.signDay1, R.id.signDay2, R.id.signDay3, R.id.signDay4,
            R.id.signDay5, R.id.signDay6, R.id.signDay7};

    /**
     * Set on the UI thread when a sign-in starts and cleared in onPostExecute, so repeated taps
     * start at most one request at a time.
     */
    private boolean signing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_task_sign_in, container, false);
        String json = getArguments() == null ? null : getArguments().getString("taskSignList");
        List<LoginTaskStatus> list = json == null ? null : GsonImpl.get().toList(json, LoginTaskStatus.class);
        for (int i = 0; i < DAY_IDS.length; i++) {
            // Each cell receives its data through the setData of its own view class. Any cell that
            // is neither of the first two types is cast to the third.
            View cell = view.findViewById(DAY_IDS[i]);
            // A null list, or one shorter than seven, hides the remaining cells, and entries past
            // seven are ignored. Example: a list of five days fills cells 1 to 5 and hides cells 6
            // and 7.
            if (list == null || i >= list.size()) {
                cell.setVisibility(View.GONE);
            } else if (cell instanceof TaskSignItemIView) {
                ((TaskSignItemIView) cell).setData(list.get(i));
            } else if (cell instanceof TaskSignItemIIView) {
                ((TaskSignItemIIView) cell).setData(list.get(i));
            } else {
                ((TaskSignItemIIIView) cell).setData(list.get(i));
            }
        }
        view.findViewById(R.id.tvSignIn).setOnClickListener(this);
        view.findViewById(R.id.tvClose).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click other than sign-in, which here is the close button, goes to the pop branch.
        if (v.getId() == R.id.tvSignIn) {
            if (!signing) {
                signing = true;
                new SigninTask().execute();
            }
        } else if (getFragmentManager() != null) {
            // Pops only when a fragment manager is present.
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Result: [0] the reward text or null, [1] the message, [2] the updated bar as JSON.
     */
    private class SigninTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            UserReq req = new UserReq();
            String[] msg = TaskApi.getInstance().taskSigninManual(req);
            // The bar is fetched only after a successful sign-in, so a failed sign-in costs a
            // single call.
            Object[] bar = msg[0] == null ? null : TaskApi.getInstance().getTaskSigninBarManual(req);
            // bar[1] is turned back into JSON so the whole result is plain strings that can go
            // into the next popup's JSON arguments.
            return new String[]{msg[0], msg[1], bar == null ? null : GsonImpl.get().toJson(bar[1])};
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Cleared before the isAdded check so that the flag is reset on every outcome and a
            // later tap can try again.
            signing = false;
            if (!isAdded()) return;
            // A null reward text means the sign-in failed, and result[1] holds the message to
            // toast.
            if (result[0] == null) {
                T.ToastShow(getContext(), result[1], Toast.LENGTH_SHORT, true);
                return;
            }
            EventBus.getDefault().post(new MessageUserEvent(1));
            EventBus.getDefault().post(new TaskMainEvent(0));
            // The keys taskSignMsg and taskSignList are the ones TaskSignSuccessFragment reads
            // from its arguments.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isBack", true);
                jsonObject.put("taskSignMsg", result[0]);
                // A null bar leaves taskSignList out, and the success popup then loads no days.
                if (result[2] != null) jsonObject.put("taskSignList", result[2]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Code 33 with this JSON asks the host to show the success popup. This fragment does
            // not remove itself here.
            EventBus.getDefault().post(new MessageFragmentEvent(33, jsonObject));
        }
    }
}
