package me.zalverel.module.user.loginRegister;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.RegisterReq;
import me.zalverel.hci.R;

/**
 * Registers with phone, SMS code and password; the reply logs the new user in, and RESULT_OK goes
 * back to the login screen.
 */
public class RegisterActivity extends SmsFormActivity {

    @Override
    protected int titleRes() {
        return R.string.title_register;
    }

    @Override
    protected int smsType() {
        return 1;
    }

    @Override
    protected boolean needPassword() {
        return true;
    }

    @Override
    protected HashMap<String, Object> submit(String phone, String code, String password) {
        return User.getInstance().register(new RegisterReq(phone, code, password));
    }

    @Override
    protected void onSubmitted(HashMap<String, Object> result) {
        loginDone(result);
    }
}
