package me.zalverel.module.user.loginRegister;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.req.SMSLoginReq;
import me.zalverel.hci.R;

/**
 * Logs in with phone and SMS code (extra "phone" fills the number); RESULT_OK goes back to the
 * login screen.
 */
public class SMSLoginActivity extends SmsFormActivity {

    @Override
    protected int titleRes() {
        return R.string.title_sms_login;
    }

    @Override
    protected int smsType() {
        return 2;
    }

    @Override
    protected boolean needPassword() {
        return false;
    }

    @Override
    protected HashMap<String, Object> submit(String phone, String code, String password) {
        return User.getInstance().smslogin(new SMSLoginReq(phone, code));
    }

    @Override
    protected void onSubmitted(HashMap<String, Object> result) {
        loginDone(result);
    }
}
