/*
 * Validates a password-change form and sends it off the main thread. The click handler checks the
 * fields in a fixed order, and only a form that passes all three checks starts ModifyAsync.
 * ModifyAsync shows the server's message; on success it ends the session as described on the class
 * and closes the page in a way that depends on the hosting activity.
 */
package me.zalverel.module.user.personalSetting.changePWD;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.resp.PasswordModifyReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.T;

import org.greenrobot.eventbus.EventBus;

/**
 * Changes the password (old one, new one twice). Added over a screen with the back stack. A
 * changed password ends the session: uid and token are blanked, MessageUserEvent 5 is posted and
 * the page closes.
 */
public class UserModifyPasswordFragment extends Fragment implements View.OnClickListener {
    /**
     * These are bound in onCreateView, and onClick reads them, so the view must have been created
     * first.
     */
    private EditText etOld, etNew, etNew2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_password, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.title_modify_pwd);
        etOld = (EditText) view.findViewById(R.id.et_old_password);
        etNew = (EditText) view.findViewById(R.id.et_password);
        etNew2 = (EditText) view.findViewById(R.id.et_password2);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the submit button share this listener; any id other than the back
        // arrow is treated as submit.
        if (v.getId() == R.id.img_back) {
            getFragmentManager().popBackStack();
            return;
        }
        String oldPwd = etOld.getText().toString();
        String newPwd = etNew.getText().toString();
        // The checks run in order and only the first failure is shown: an empty old password, then
        // a new length outside 6 to 16 inclusive ("12345" fails at 5, "123456" passes), then a
        // confirmation that differs. Nothing is trimmed, so spaces count as characters.
        if (oldPwd.isEmpty()) {
            toast(R.string.passwordNullPrompt);
        } else if (newPwd.length() < 6 || newPwd.length() > 16) {
            toast(R.string.passwordLengthPrompt);
        } else if (!newPwd.equals(etNew2.getText().toString())) {
            toast(R.string.passwordDiffPrompt);
        } else {
            // Each submit builds a fresh task, because an AsyncTask can execute only once.
            new ModifyAsync(new PasswordModifyReq(oldPwd, newPwd)).execute();
        }
    }

    private void toast(int res) {
        T.ToastShow(HciApplication.getContext(), res, Toast.LENGTH_SHORT, true);
    }

    class ModifyAsync extends ApiBaseAsyncTask {
        private PasswordModifyReq req;

        ModifyAsync(PasswordModifyReq req) {
            // getActivity() is read when the task is built, which happens from a click while the
            // fragment is attached.
            super(getActivity(), R.string.submitting, true);
            this.req = req;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return User.getInstance().modifyPassword(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A null result, or a fragment removed while the request ran, stops here; the steps
            // below call getActivity and getFragmentManager, which need the fragment attached.
            if (result == null || !isAdded())
                return;
            Object msg = result.get("msg");
            // The server message is shown whether or not the change succeeded.
            if (msg != null)
                T.ToastShow(HciApplication.getContext(), msg.toString(), Toast.LENGTH_SHORT);
            // Only a Boolean true counts as success; a missing status or a string "true" is
            // treated as failure.
            if (Boolean.TRUE.equals(result.get("status"))) {
                // Both credentials are written before the event is posted, so a subscriber
                // handling it in the same thread finds them already blank.
                SharedPreferencesHelper.getInstance().putData("uid", "");
                SharedPreferencesHelper.getInstance().putData("token", "");
                EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.USER_PWD_MODIFY_LOGOUT));
                // The profile screen belongs to the ended session, so it closes too.
                if (getActivity() instanceof MainActivity)
                    getFragmentManager().popBackStack();
                else
                    getActivity().finish();
            }
        }
    }
}
