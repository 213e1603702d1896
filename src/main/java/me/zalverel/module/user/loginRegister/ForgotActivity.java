/*
 * Password-reset form on the shared SMS form. It asks for a password and requests codes with SMS
 * type 3. It sends the phone, code and new password to the reset call and, on a status-true reply,
 * closes without storing any login.
 */
package me.zalverel.module.user.loginRegister;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.PasswordResetReq;
import me.zalverel.hci.R;

/**
 * Sets a new password after an SMS code check, then closes.
 */
public class ForgotActivity extends SmsFormActivity {

    @Override
    protected int titleRes() {
        return R.string.title_forgot;
    }

    @Override
    protected int smsType() {
        return 3;
    }

    @Override
    protected boolean needPassword() {
        return true;
    }

    @Override
    protected HashMap<String, Object> submit(String phone, String code, String password) {
        return User.getInstance().resetPassword(new PasswordResetReq(phone, code, password));
    }

    @Override
    protected void onSubmitted(HashMap<String, Object> result) {
        finish();
    }
}
