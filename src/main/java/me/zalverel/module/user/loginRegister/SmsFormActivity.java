/*
 * Runs a phone-and-code form whose title, SMS purpose, password fields and final request come from
 * the subclass. Get-code checks the phone and runs SmsAsync; a status-true reply starts a
 * 60-second countdown that disables the button. Submit checks the fields and runs SubmitAsync,
 * which calls the subclass's submit off the main thread and hands a status-true reply to
 * onSubmitted. Both tasks toast the reply's msg. Login-type subclasses finish through loginDone,
 * which stores the session and returns RESULT_OK.
 */
package me.zalverel.module.user.loginRegister;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.TaskLoginFinishAsync;
import me.zalverel.asyncTask.UserInfoAsync;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.SmsGetReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.ClassesMatcherUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.T;

import org.greenrobot.eventbus.EventBus;

/**
 * The phone + SMS code form shared by register, SMS login and password reset. Subclasses name
 * the SMS type, say whether a password is asked and send the form.
 */
public abstract class SmsFormActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Protected so that subclasses can read the fields; the password pair is hidden when
     * needPassword is false.
     */
    protected EditText etPhone, etCode, etPassword, etPassword2;
    private TextView tvGetCode;
    /**
     * Holds the running countdown so onDestroy can cancel it; it stays null until a code request
     * succeeds.
     */
    private CountDownTimer timer;

    protected abstract int titleRes();

    /**
     * The SMS purpose sent with the code request: 1 register, 2 login, 3 password reset.
     */
    protected abstract int smsType();

    protected abstract boolean needPassword();

    /**
     * Sends the form; runs off the main thread.
     */
    protected abstract HashMap<String, Object> submit(String phone, String code, String password);

    /**
     * Called with the reply when its status is true.
     */
    protected abstract void onSubmitted(HashMap<String, Object> result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_form);
        StatusBarUtil.updateStatusColor(this);
        ((TextView) findViewById(R.id.tv_title)).setText(titleRes());
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPassword2 = (EditText) findViewById(R.id.et_password2);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        // needPassword also steers submitForm: when it is false, the length and match checks are
        // skipped and null is sent as the password.
        if (!needPassword()) {
            etPassword.setVisibility(View.GONE);
            etPassword2.setVisibility(View.GONE);
        }
        // A caller may pre-fill the number with the "phone" extra; without it the field starts
        // empty.
        String phone = getIntent().getStringExtra("phone");
        if (phone != null)
            etPhone.setText(phone);
        tvGetCode.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_get_code:
                if (checkPhone())
                    new SmsAsync(etPhone.getText().toString()).execute();
                break;
            case R.id.btn_submit:
                submitForm();
                break;
        }
    }

    /**
     * Used by both get-code and submit; on failure it toasts the prompt and the caller stops.
     */
    private boolean checkPhone() {
        if (!ClassesMatcherUtil.isMobileNO(etPhone.getText().toString())) {
            toast(R.string.phoneErrorPrompt);
            return false;
        }
        return true;
    }

    private void submitForm() {
        if (!checkPhone())
            return;
        // Only the code is trimmed. The password keeps any spaces, which count toward its length.
        String code = etCode.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(code)) {
            toast(R.string.codeNullPrompt);
        } else if (needPassword() && (password.length() < 6 || password.length() > 16)) {
            toast(R.string.passwordLengthPrompt);
        } else if (needPassword() && !password.equals(etPassword2.getText().toString())) {
            toast(R.string.passwordDiffPrompt);
        } else {
            // Forms without password fields send null instead of whatever the hidden field holds.
            new SubmitAsync(etPhone.getText().toString(), code, needPassword() ? password : null).execute();
        }
    }

    protected void toast(int res) {
        T.ToastShow(HciApplication.getContext(), res, Toast.LENGTH_SHORT, true);
    }

    /**
     * Accepts a null reply or a reply without msg, and shows nothing in those cases.
     */
    private void showMsg(HashMap<String, Object> result) {
        Object msg = result == null ? null : result.get("msg");
        if (msg != null)
            T.ToastShow(HciApplication.getContext(), msg.toString(), Toast.LENGTH_SHORT);
    }

    private void startCountDown() {
        tvGetCode.setEnabled(false);
        // Runs for 60000 ms and ticks every 1000 ms. The label shows the whole seconds left, so
        // 45999 ms shows 45. onFinish re-enables the button and restores its text.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText(getString(R.string.code_countdown, String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                tvGetCode.setEnabled(true);
                tvGetCode.setText(R.string.get_code);
            }
        }.start();
    }

    /**
     * Stores a login reply (uid, token, nickname, username) the way LoginActivity does, starts the
     * same follow-up tasks and returns RESULT_OK to the login screen.
     */
    protected void loginDone(HashMap<String, Object> result) {
        // Expects the reply to carry a "data" map, which is cast without a check. uid and token
        // are read once and reused for the stored values and the user-info request.
        HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
        String uid = text(data.get("uid"));
        String token = text(data.get("token"));
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
        sp.putData("uid", uid);
        sp.putData("token", token);
        sp.putData("nickname", text(data.get("nickname")));
        sp.putData("username", text(data.get("username")));
        new UserInfoAsync(new UserReq(uid, token)).execute();
        new TaskLoginFinishAsync().execute();
        EventBus.getDefault().post(new MessageFragmentEvent(23));
        // The result is set before finish so the login screen receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Turns null values into empty strings, so no preference entry is stored as null.
     */
    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Requests a code for the subclass's SMS type on a background thread. The countdown starts
     * only on a status-true reply, so a failed request leaves the button usable.
     */
    class SmsAsync extends ApiBaseAsyncTask {
        private String phone;

        SmsAsync(String phone) {
            super(SmsFormActivity.this, R.string.submitting, true);
            this.phone = phone;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return User.getInstance().GetSms(new SmsGetReq(phone, smsType()));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            showMsg(result);
            if (result != null && Boolean.TRUE.equals(result.get("status")))
                startCountDown();
        }
    }

    /**
     * Captures the checked values at click time, so later edits to the fields do not change what
     * is sent. onSubmitted runs only for a non-null reply whose status equals Boolean.TRUE.
     */
    class SubmitAsync extends ApiBaseAsyncTask {
        private String phone, code, password;

        SubmitAsync(String phone, String code, String password) {
            super(SmsFormActivity.this, R.string.submitting, true);
            this.phone = phone;
            this.code = code;
            this.password = password;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return submit(phone, code, password);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            showMsg(result);
            if (result != null && Boolean.TRUE.equals(result.get("status")))
                onSubmitted(result);
        }
    }
}
