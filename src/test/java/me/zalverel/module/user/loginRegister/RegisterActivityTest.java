/*
 * Drives the registration screen against the test server. It asks for an SMS code for a phone
 * number and reads that code back from the server's state. It submits once with passwords that
 * differ and once with matching ones, then checks the stored account, the saved login and the
 * activity result.
 */
package me.zalverel.module.user.loginRegister;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import me.zalverel.ServerTest;
import me.zalverel.hci.R;
import me.zalverel.utils.SharedPreferencesHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends ServerTest {

    @Test
    public void registersWithSmsCodeAndLogsIn() throws Exception {
        Activity form = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.et_phone)).setText("13911112222");
        form.findViewById(R.id.tv_get_code).performClick();
        // The code button turning disabled shows the request went out, and only after that is the
        // code in server.state().smsCodes for this phone read.
        waitFor(() -> !form.findViewById(R.id.tv_get_code).isEnabled());
        ((EditText) form.findViewById(R.id.et_code)).setText(server.state().smsCodes.get("13911112222"));
        ((EditText) form.findViewById(R.id.et_password)).setText("abcdeg");
        ((EditText) form.findViewById(R.id.et_password2)).setText("abcdef");
        form.findViewById(R.id.btn_submit).performClick(); // refused: the two passwords differ
        ((EditText) form.findViewById(R.id.et_password)).setText("abcdef");
        form.findViewById(R.id.btn_submit).performClick();
        // Finishing is the success signal. The checks below tie the new uid to both the saved
        // preferences and the server's token table.
        waitFor(form::isFinishing);

        Map<String, Object> user = server.state().userByPhone("13911112222");
        assertNotNull(user);
        assertEquals("abcdef", user.get("password"));
        assertEquals(user.get("uid"), SharedPreferencesHelper.getInstance().getData("uid", ""));
        String token = (String) SharedPreferencesHelper.getInstance().getData("token", "");
        assertEquals(user.get("uid"), server.state().tokens.get(token));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }
}
