/*
 * Drives phone-and-password sign-in. The login button checks the phone number, the password and
 * the agreement checkbox, then, once the phone-state permission is granted, runs LoginAsync with
 * device details. A successful reply stores uid, token, nickname, username and the pay-password
 * flag in SharedPreferencesHelper, then loads the user page in mWebView. When that page finishes
 * loading, setData pushes the stored values into it as JavaScript and the screen closes with
 * RESULT_OK. The register and SMS-login screens are started for a result under the same request
 * code, and a RESULT_OK from either also ends this screen as a successful login.
 */
package me.zalverel.module.user.loginRegister;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.TaskLoginFinishAsync;
import me.zalverel.asyncTask.UserInfoAsync;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.LoginEventListener;
import me.zalverel.utils.ClassesMatcherUtil;
import me.zalverel.utils.Constant;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.PermissionUtils;
import me.zalverel.utils.PhoneInfoUtils;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.SoftKeyboardUtil;
import me.zalverel.utils.T;
import me.zalverel.views.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

//登录界面
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LoginEventListener loginEventListener;//登录事件监听器
    /**
     * Shared by the register and SMS-login screens, so onActivityResult treats a RESULT_OK from
     * either one the same way.
     */
    private final int REGISTER_REQ = 1;//注册请求码
    /**
     * Loaded only after a successful login, to hand the stored session to the web page; its client
     * closes this screen whenever a page finishes loading.
     */
    private WebView mWebView;
    private Button viewLogin;
    private MaterialEditText etLoginUser, etLoginPwd;
    private CheckBox viewCheck;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mWebView = (WebView) findViewById(R.id.login_webview);
        viewLogin = (Button) findViewById(R.id.viewLogin);
        etLoginUser = (MaterialEditText) findViewById(R.id.login_username);
        etLoginPwd = (MaterialEditText) findViewById(R.id.login_passwd);
        //登录按钮事件
        viewLogin.setOnClickListener(this);
        //返回按钮
        findViewById(R.id.login_img_back_container).setOnClickListener(this);
        //退出按钮
        findViewById(R.id.login_cancel).setOnClickListener(this);
        //同意协议
        viewCheck = (CheckBox) findViewById(R.id.viewCheck);
        findViewById(R.id.textAgreemMent).setOnClickListener(this);
        //忘记密码
        findViewById(R.id.login_forget_passwd).setOnClickListener(this);
        //注册按钮
        findViewById(R.id.login_register).setOnClickListener(this);

        findViewById(R.id.tv_sms).setOnClickListener(this);

        mWebView.getSettings().setJavaScriptEnabled(true);//支持Js
        mWebView.getSettings().setDomStorageEnabled(true);//支持缓存
        // 8192 * 1024 is 8,388,608 bytes (8 MiB), and the cache is kept in this app's internal
        // cache directory.
        mWebView.getSettings().setAppCacheMaxSize(8192 * 1024);//设置缓冲大小
        String appCachePath = getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        // The only load in this class comes from LoginAsync, so setResult has already been called
        // by the time this callback injects the session and finishes.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setData(view);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //退出按钮
            case R.id.login_cancel:
                finish();
                break;
            //登录事件
            case R.id.viewLogin:
                login();
                break;

            //同意协议
            case R.id.textAgreemMent:
                Bundle bundle = new Bundle();
                bundle.putString("title", HciApplication.getContext().getString(R.string.title_license));
                // The license is a route of the web app, shown in SingleWebActivity through the
                // "title" and "webUrl" extras it reads.
                bundle.putString("webUrl", Constant.BASE_URL + "#/license");
                Intent intent = new Intent(HciApplication.getContext(), SingleWebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            //忘记密码
            case R.id.login_forget_passwd:
                showActivity(ForgotActivity.class, -1);
                break;

            //返回按钮
            case R.id.login_img_back_container:
                // Unlike the cancel button, the back control hides the soft keyboard before
                // closing.
                SoftKeyboardUtil.closeKeyboard(HciApplication.getContext(), viewLogin);
                finish();
                break;
            //注册按钮
            case R.id.login_register:
                showActivity(RegisterActivity.class, REGISTER_REQ);
                break;

            // Carries over the typed phone number and reuses REGISTER_REQ, so a successful SMS
            // login also closes this screen through onActivityResult.
            case R.id.tv_sms:
                Intent it = new Intent(this, SMSLoginActivity.class);
                it.putExtra("phone", etLoginUser.getText().toString());
                startActivityForResult(it, REGISTER_REQ);
                break;

            // Any other view id also closes the screen.
            default:
                finish();
                break;
        }
    }

    /**
     * 登录请求
     */
    public void login() {
        final String phoneStr = etLoginUser.getText().toString();
        String psdStr = etLoginPwd.getText().toString();
        // A phone shorter than 11 characters is rejected before the pattern check. The checks run
        // in order, so only the first failing one shows a toast.
        if (phoneStr.length() < 11 || !ClassesMatcherUtil.isMobileNO(phoneStr)) {
            T.ToastShow(HciApplication.getContext(), R.string.phoneErrorPrompt, Toast.LENGTH_SHORT, true);
        } else if (TextUtils.isEmpty(psdStr)) {
            T.ToastShow(HciApplication.getContext(), R.string.passwordNullPrompt, Toast.LENGTH_SHORT, true);
        } else if(!viewCheck.isChecked()){
            T.ToastShow(HciApplication.getContext(), R.string.AgreeMentPrompt, Toast.LENGTH_SHORT, true);
        }else {
            final String password = psdStr;
            // Disabled to stop repeated submissions. Each refusal branch re-enables it, while the
            // granted branch leaves it off until LoginAsync.onPostExecute runs.
            viewLogin.setEnabled(false);
            //获取手机标识符
            PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    String imei = PhoneInfoUtils.getDevId(HciApplication.getContext());
                    String device = PhoneInfoUtils.getModel();
                    // versionCode is passed as appVersion and 2 as source, and both go unchanged
                    // to User.Login.
                    LoginActivity.LoginAsync loginAsc = new LoginAsync(phoneStr, password, imei, HciApplication.versionCode, device, 2);
                    loginAsc.execute();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    // Asks for the permission again with request code 300 and re-enables the
                    // button so the user can retry the login.
                    PermissionUtils.requestPermission(LoginActivity.this, Manifest.permission
                            .READ_PHONE_STATE, 300);
                    viewLogin.setEnabled(true);
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    // The permission can no longer be requested from inside the app, so the dialog
                    // offers to open the app settings instead.
                    showAppSettingDialog();
                    viewLogin.setEnabled(true);
                }
            });
            // Runs in every branch that passed validation, right after the permission check has
            // been started.
            SoftKeyboardUtil.closeKeyboard(HciApplication.getContext(), viewLogin);
        }
    }

    /**
     * 跳转界面
     *
     * @param target     目标class
     * @param reqCodeFlg 请求码
     */
    public void showActivity(Class<?> target, int reqCodeFlg) {
        Intent intent = new Intent(HciApplication.getContext(), target);
        // A code of zero or below means no result is wanted. Forgot-password passes -1 and goes
        // through startActivity, while register passes REGISTER_REQ (1) and waits for a result.
        if (reqCodeFlg > 0) {
            startActivityForResult(intent, reqCodeFlg);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under REGISTER_REQ counts; a cancelled register or SMS screen leaves this
        // login screen open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REGISTER_REQ) {
                loginSuccess();
            }
        }
    }

    //登录成功，返回结果并关闭界面
    public void loginSuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 把登录信息传给网页
     */
    private void setData(WebView view) {
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        String nickname = sharedPreferencesHelper.getData("nickname", "").toString();
        String token = sharedPreferencesHelper.getData("token", "").toString();
        String uid = sharedPreferencesHelper.getData("uid", "").toString();
        // Each field goes through JSONObject.quote, so quotes inside values are escaped and a uid
        // of abc becomes "abc". A missing preference defaults to an empty string.
        String user = String.format("{\"uid\":%s, \"nickname\":%s, \"token\":%s}",
                JSONObject.quote(uid), JSONObject.quote(nickname), JSONObject.quote(token));
        // The whole JSON text is quoted a second time, so the page receives it as a JavaScript
        // string rather than an object, for example "{\"uid\":\"abc\", ...}".
        String json = String.format("window.Native.hPostMsg('ON_USERINFO_CHANGE', %s);", JSONObject.quote(user));
        // The null callback discards whatever the script returns.
        view.evaluateJavascript(json, null);
    }

    /**
     * Runs User.Login off the main thread while ApiBaseAsyncTask shows the loading message, then
     * handles the reply map on the main thread.
     */
    class LoginAsync extends ApiBaseAsyncTask {

        private String phone, password, imei, appVersion, device;
        private int source;

        public LoginAsync(String phone, String password, String imei, String appVersion, String device, int source) {
            super(LoginActivity.this, R.string.loginLoading, true);
            this.phone = phone;
            this.password = password;
            this.imei = imei;
            this.appVersion = appVersion;
            this.device = device;
            this.source = source;

        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return User.getInstance().Login(phone, password, imei, appVersion, device, source);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
            // A null map from the API layer (no reply) only re-enables the button and closes the
            // loading dialog.
            if (stringObjectHashMap == null) {
                viewLogin.setEnabled(true);
                super.onPostExecute(null);
                return;
            }
            try {
                // status, msg, data and the fields inside data are read by casting. A missing or
                // mistyped entry throws and lands in the catch, which only prints the stack trace.
                boolean status = (boolean) stringObjectHashMap.get("status");
                if (!status) {
                    String msg = (String) stringObjectHashMap.get("msg");
                    DialogUtil.showNoticeDialog(context, "登录错误", msg);
                } else {
                    HashMap<String, Object> data = (HashMap<String, Object>) stringObjectHashMap.get("data");
                    // A successful reply with an empty uid or token sends the user to SMS login
                    // with the same phone, under REGISTER_REQ so that its success closes this
                    // screen.
                    if ("".equals(data.get("uid")) || "".equals(data.get("token"))) {
                        T.ToastShow(HciApplication.getContext(), R.string.sms_login_hint, Toast.LENGTH_SHORT);
                        Intent it = new Intent(LoginActivity.this, SMSLoginActivity.class);
                        it.putExtra("phone", phone);
                        startActivityForResult(it, REGISTER_REQ);
                    } else {
                        // 保存登录信息 uid 是否设置支付密码   用户名 nickname token
                        String uid = (String) data.get("uid");
                        boolean isSetPayPwd = (boolean) data.get("isSetPayPwd");
                        String username = (String) data.get("username");
                        String nickname = (String) data.get("nickname");
                        String token = (String) data.get("token");
                        //调用userInfo接口获取用户信息
                        new UserInfoAsync(new UserReq(uid, token)).execute();
                        SharedPreferencesHelper.getInstance().putData("uid", uid);
                        SharedPreferencesHelper.getInstance().putData("token", token);
                        SharedPreferencesHelper.getInstance().putData("nickname", nickname);
                        SharedPreferencesHelper.getInstance().putData("username", username);
                        SharedPreferencesHelper.getInstance().putData("isSetPayPwd", isSetPayPwd);

                        // Must come after the preferences are written, because onPageFinished
                        // reads them through setData. onPageFinished also closes the screen, so
                        // only the result is set here.
                        mWebView.loadUrl(Constant.BASE_URL + "/#/user/my");
                        //登陆
                        new TaskLoginFinishAsync().execute();
                        EventBus.getDefault().post(new MessageFragmentEvent(23));
                        setResult(Activity.RESULT_OK);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on every non-null reply, including after a caught exception, so the button
            // is always usable again.
            viewLogin.setEnabled(true);
            super.onPostExecute(stringObjectHashMap);
        }

    }


    /**
     * Both buttons dismiss the dialog; only confirm opens the app's system settings through
     * PermissionUtils.
     */
    private void showAppSettingDialog() {
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint)).setContent(getString(R.string.imei_hint))
                .setConfirmButton(getResources().getString(R.string.leave_for), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.toAppSetting(LoginActivity.this);
                        builder.dismiss();
                    }
                }).setCancelButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        }).show();
    }
}
