/*
 * Shows the signed-in user's profile as read from SharedPreferencesHelper: nickname, sex,
 * birthday, email, wechat and avatar. It starts with every field locked, and the tv_save button
 * switches between two modes, tracked by isModify. modify() unlocks the fields, and save()
 * validates them and then submits an EditInfoReq through PersonalSettingTask off the main thread.
 * An avatar chosen in the photo picker is only stored as a path in imgPath; it is scaled and
 * Base64-encoded in the background task at save time. A successful save or a logout is announced
 * as a MessageUserEvent on the EventBus before the activity finishes, and an "auditNicknameOn" or
 * "auditHeadpicnameOn" value of "0" blocks changes to the nickname or the avatar.
 */
package me.zalverel.module.user.personalSetting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import me.zalverel.api.Base64Util;
import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.EditInfoReq;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.module.user.personalSetting.changePWD.UserModifyPasswordFragment;
import me.zalverel.utils.BitmapUtil;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.SoftKeyboardUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.views.GlideCircleTransform;
import me.nereo.multi_image_selector.utils.photoUtil;

import org.greenrobot.eventbus.EventBus;

import static me.zalverel.utils.T.ToastShow;

public class PersonalSettingActivity extends HciActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    public final int personalRequest = 6;

    private ImageView circleImage;
    private LinearLayout ll_header;
    private TextView tv_save;
    private EditText etNickname;
    private RadioGroup radioGroup;
    private RadioButton radioMan;
    private RadioButton radioWomen;
    private TextView tvPhone;
    private TextView tvBirthday;
    private EditText etEmail;
    private EditText etWechat;
    /**
     * Path of the photo picked in onActivityResult. It stays null until a photo is chosen, and
     * save() sends null in that case, so the stored avatar is left unchanged.
     */
    private String imgPath;
    private View llBirthday;
    private View rlName;
    /**
     * Uses 1 for man and 2 for woman. It is loaded as -1 when nothing is stored, and save()
     * refuses to submit while it is still -1.
     */
    private int sex;
    private SharedPreferencesHelper instance;
    private ImageView ivAudit;
    private TextView tvAudit;

    /**
     * True while the fields are unlocked. onClick reads it to decide whether tapping tv_save
     * should submit the form or enter edit mode.
     */
    private boolean isModify = false;
    private String tag = "PersonalSettingFragment";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_setting);

        StatusBarUtil.updateStatusColor(this);
        init();

    }

    @Override
    protected void onPause() {
        // 关闭软键盘
        SoftKeyboardUtil.closeKeyboard(this,etNickname);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //短时间内，防止多次点击
    protected long itemClickTime = -1;

    @Override
    public void onClick(View view) {
        // This review flag is read once per click and is used by both the rlName and the
        // et_nickname branches.
        String auditNicknameOn = (String) instance.getData("auditNicknameOn", "");
        switch (view.getId()) {
            case R.id.img_back:  //返回按钮

                // 短时间内，防止多次点击
                if(itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis()){
                    return;
                }
                itemClickTime = System.currentTimeMillis();

                finish();
                break;
            case R.id.ll_header:


                // 短时间内，防止多次点击
                if(itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis()){
                    return;
                }
                itemClickTime = System.currentTimeMillis();

                String auditHeadpicnameOn = (String) SharedPreferencesHelper.getInstance().getData("auditHeadpicnameOn", "");

                // A value of "0" means a submitted avatar is waiting for review, so the picker is
                // not opened and a toast asks the user to wait.
                if ("0".equals(auditHeadpicnameOn)){
                    ToastShow(HciApplication.getContext(), "您提交的头像正在审核中，请耐心等待", Toast.LENGTH_SHORT, true);
                    return;
                }
                enterPhoto();
                break;
            case R.id.rlName:
                if("0".equals(auditNicknameOn)){
                    ToastShow(HciApplication.getContext(), "您提交的昵称正在审核中，请耐心等待", Toast.LENGTH_SHORT, true);
                    return;
                }
                // Moves the cursor to the end of the current nickname before showing the keyboard,
                // so typing appends to the existing text.
                etNickname.requestFocus();
                etNickname.setSelection(etNickname.getText().toString().length());
                SoftKeyboardUtil.ShowKeyboard(etNickname);
                break;
            case R.id.viewModifyPwd:


                // 短时间内，防止多次点击
                if(itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis()){
                    return;
                }
                itemClickTime = System.currentTimeMillis();

                openModifyPwd();
                break;
            case R.id.viewAddr:


                // 短时间内，防止多次点击
                if(itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis()){
                    return;
                }
                itemClickTime = System.currentTimeMillis();

                openAddrManage();
                break;
            case R.id.tv_birthday:
            case R.id.llBirthday:

                // 短时间内，防止多次点击
                if(itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis()){
                    return;
                }
                itemClickTime = System.currentTimeMillis();

                // The dialog opens at mYear/mMonth/mDay. These start as today's date and are then
                // set to the last date picked.
                new DatePickerDialog(this, onDateSetListener, mYear, mMonth, mDay).show();
                break;
            case R.id.tv_save:

                // In edit mode this tap submits the form. Otherwise it relabels the button "保存"
                // (Save) and unlocks the fields.
                if (isModify) {
                    save();
                } else {
                    tv_save.setText("保存");
                    modify();
                }
                break;
            case R.id.viewLogout:
                userLogout();
                break;

            case R.id.et_nickname:
                if ("0".equals(auditNicknameOn)){
                    ToastShow(HciApplication.getContext(), "您提交的昵称正在审核中，请耐心等待", Toast.LENGTH_SHORT, true);
                }
                break;

            default:
                break;
        }

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioMan:
                // Only these two buttons change sex. Any other checked id leaves the previous
                // value unchanged.
                sex = 1;
                break;
            case R.id.radioWomen:
                sex = 2;
                break;
            default:
                break;
        }
    }


    /**
     * Must run after setContentView, because it looks up every view. It fills each field from
     * shared preferences, using empty text when a key is missing, and then calls notModify(), so
     * the screen always opens read-only.
     */
    private void init() {
        // init instance
        instance = SharedPreferencesHelper.getInstance();

        // init view
        ll_header = (LinearLayout) findViewById(R.id.ll_header);
        ll_header.setOnClickListener(this);
        findViewById(R.id.viewModifyPwd).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.viewAddr).setOnClickListener(this);
        findViewById(R.id.viewLogout).setOnClickListener(this);

        rlName = findViewById(R.id.rlName);
        rlName.setOnClickListener(this);

        llBirthday = findViewById(R.id.llBirthday);
        llBirthday.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.user_info);

        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);

        circleImage = (ImageView) findViewById(R.id.circle_image);
        ivAudit = (ImageView) findViewById(R.id.ivAudit);
        tvAudit = (TextView) findViewById(R.id.tvAudit);
        String headPic = (String) instance.getData("headPic", "");
        // Skips loading when no avatar URL is stored, so the layout's default image stays in
        // circleImage.
        if (!headPic.equals("")) {
            Glide.with(this)
                    .load(headPic)
                    .transform(new GlideCircleTransform(this))
                    .into(circleImage);
        }


        etNickname = (EditText) findViewById(R.id.et_nickname);
        etNickname.setOnClickListener(this);
        String nickname = (String) instance.getData("nickname", "");
        etNickname.setText(nickname);

        tvPhone = (TextView) findViewById(R.id.tv_phone);
        String userPhone = (String) instance.getData("phone", "");
        tvPhone.setText(userPhone);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        radioMan = (RadioButton) findViewById(R.id.radioMan);
        radioWomen = (RadioButton) findViewById(R.id.radioWomen);
        // The cast to Integer assumes "sex" is stored as an int. With the -1 default, no radio
        // button is checked for an unset value.
        sex = (Integer) instance.getData("sex", -1);
        if (sex == 1) {
            radioMan.setChecked(true);
        } else if (sex == 2) {
            radioWomen.setChecked(true);
        }

        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvBirthday.setOnClickListener(this);
        String mBirthday = (String) instance.getData("birthday", "");
        // Leaves the layout's own placeholder text when no birthday is stored, instead of
        // overwriting it with an empty string.
        if (!mBirthday.equals("")) {
            tvBirthday.setText(mBirthday);
        }

        etEmail = (EditText) findViewById(R.id.et_email);
        String email = (String) instance.getData("email", "");
        etEmail.setText(email);

        etWechat = (EditText) findViewById(R.id.et_wechat);
        String wechat = (String) instance.getData("wechat", "");
        etWechat.setText(wechat);

        notModify();

        // init time
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); //获取当前年份
        mMonth = c.get(Calendar.MONTH);//获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码

        auditNickName();
        auditHeadpic();
    }

    /**
     * Under review ("0"), the nickname field is shown with the audit icon and made unfocusable.
     * modify() calls this again after re-enabling focus, so the lock also holds in edit mode.
     */
    private void auditNickName() {
        if ("0".equals(instance.getData("auditNicknameOn",""))) {
            ivAudit.setVisibility(View.VISIBLE);
            etNickname.setFocusable(false);
            etNickname.setFocusableInTouchMode(false);
        }
    }

    private void auditHeadpic() {
        // Only shows the avatar review label. The actual block on changing the avatar is the check
        // in the ll_header click branch.
        if ("0".equals(SharedPreferencesHelper.getInstance().getData("auditHeadpicnameOn", ""))){
            tvAudit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button is relabeled "编辑" (Edit) up front. Each validation failure shows a dialog,
     * restores the "保存" label and calls modify() so the user can correct the input. The nickname
     * is checked first, then sex, so only the first problem is reported.
     */
    private void save() {
        String nickname = etNickname.getText().toString().trim();
        String birthday = tvBirthday.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String wechat = etWechat.getText().toString().trim();
        tv_save.setText("编辑");


        // The trim above means a nickname of only spaces counts as empty and is rejected here.
        if (nickname.equals("")) {
            DialogUtil.dialog(this, R.string.nickNamaNullPrompt);
            tv_save.setText("保存");
            modify();

        } else if (sex == -1) {
            DialogUtil.dialog(this, R.string.sexNullPrompt);
            tv_save.setText("保存");
            modify();

        } else {
            // Both branches build the same request. The only difference is that the image argument
            // is either the picked path or null.
            if (imgPath != null)
                new PersonalSettingTask().execute(new EditInfoReq(nickname, sex, birthday, email, wechat, imgPath));
            else
                new PersonalSettingTask().execute(new EditInfoReq(nickname, sex, birthday,email,wechat,null));
        }
    }

    /**
     * Disables every editable view and marks the screen read-only. ll_header is only made
     * unclickable, which is what stops avatar taps here.
     */
    private void notModify() {
        ll_header.setClickable(false);
        etNickname.setFocusable(false);
        etNickname.setFocusableInTouchMode(false);
        etNickname.setClickable(false);
        etNickname.setEnabled(false);
        radioGroup.setFocusable(false);
        radioGroup.setEnabled(false);
        radioMan.setEnabled(false);
        radioWomen.setEnabled(false);
        tvBirthday.setFocusable(false);
        tvBirthday.setClickable(false);
        tvBirthday.setEnabled(false);
        tvBirthday.setFocusableInTouchMode(false);
        etEmail.setFocusable(false);
        etEmail.setEnabled(false);
        etEmail.setFocusableInTouchMode(false);
        etWechat.setFocusable(false);
        etWechat.setFocusableInTouchMode(false);
        etWechat.setEnabled(false);
        rlName.setEnabled(false);
        llBirthday.setEnabled(false);
        isModify = false;
    }

    /**
     * Mirrors notModify() view by view and also sets the email hint. It then reapplies the
     * nickname and avatar review state, because setting focusable to true above would otherwise
     * let a nickname under review be edited.
     */
    private void modify() {
        ll_header.setClickable(true);
        etNickname.setFocusable(true);
        etNickname.setFocusableInTouchMode(true);
        etNickname.setClickable(true);
        etNickname.setEnabled(true);
        radioGroup.setFocusable(true);
        radioGroup.setEnabled(true);
        radioMan.setEnabled(true);
        radioWomen.setEnabled(true);
        tvBirthday.setFocusable(true);
        tvBirthday.setClickable(true);
        tvBirthday.setEnabled(true);
        tvBirthday.setFocusableInTouchMode(true);
        etEmail.setFocusable(true);
        etEmail.setEnabled(true);
        etEmail.setFocusableInTouchMode(true);
        etWechat.setFocusable(true);
        etWechat.setFocusableInTouchMode(true);
        etWechat.setEnabled(true);
        rlName.setEnabled(true);
        llBirthday.setEnabled(true);
        isModify = true;
        etEmail.setHint(R.string.email_hint);
        auditNickName();
        auditHeadpic();
    }

    public void openModifyPwd() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        UserModifyPasswordFragment fragmentPassword = new UserModifyPasswordFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The transaction has to be created here and handed over, because openNewFragment only
        // configures and commits it.
        openNewFragment(transaction, fragmentPassword);
    }

    /**
     * 开启新的fragment,含切换动画(打开一个模块,都要切换Fragment,建议使用本方法)
     *
     * @param transaction Fragment事务对象(由各个Fragment自己提供)
     * @param fragment    要显示的Fragment
     */
    protected void openNewFragment(FragmentTransaction transaction, Fragment fragment) {
        // add切换动画效果
        transaction.setCustomAnimations(
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter,
                R.anim.fragment_slide_right_exit);
        // add(), not replace(), keeps the settings layout under the password fragment. Inside
        // R.id.personal_setting, the fragment covers that layout instead of removing it.
        transaction.add(R.id.personal_setting, fragment);
        // Putting the transaction on the back stack lets Back pop the password fragment and return
        // to this screen, instead of finishing the activity.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void openAddrManage() {
        startActivity(new Intent(this, AddressManageActivity.class));
    }

    /**
     * Request code for the photo picker, matched in onActivityResult.
     */
    static final int PHOTO_REQUEST = 1;
    /**
     * Request code for the storage permission, matched in onRequestPermissionsResult.
     */
    static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 200;

    private void enterPhoto() {
        // Without the storage permission, API 23 and above ask for it at runtime, and the picker
        // opens later from onRequestPermissionsResult. Below 23 the picker opens straight away,
        // since runtime requests do not apply there.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
            } else
                photoUtil.enterPhoto(this, true, true, PHOTO_REQUEST, null);
        } else
            photoUtil.enterPhoto(this, true, true, PHOTO_REQUEST, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选图返回处理
        if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_REQUEST) {
            ArrayList<String> selectedPhotos = data.getStringArrayListExtra("select_result");
            // Only the first entry of the picker's "select_result" list is used. The image is only
            // previewed here; it is uploaded by save().
            imgPath = selectedPhotos.get(0);
            Glide.with(this)
                    .load(selectedPhotos.get(0))
                    .transform(new GlideCircleTransform(this))
                    .into(circleImage);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, open the photo picker
                    photoUtil.enterPhoto(this, true, true, PHOTO_REQUEST, null);
                } else {
                    // permission denied
                    ToastShow(HciApplication.getContext(), R.string.WriteExternalStorageDeniedPrompt, Toast.LENGTH_SHORT, true);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 用户注销
     */
    public void userLogout() {
        // Resets the session and review keys to empty values. Other profile keys, such as
        // nickname, email and headPic, keep their stored values.
        SharedPreferencesHelper.getInstance().putData("uid", "");
        SharedPreferencesHelper.getInstance().putData("token", "");
        SharedPreferencesHelper.getInstance().putData("level", 0);
        SharedPreferencesHelper.getInstance().putData("unRead", 0);
        SharedPreferencesHelper.getInstance().putData("phone", "");
        SharedPreferencesHelper.getInstance().putData("auditNicknameOn", "");
        SharedPreferencesHelper.getInstance().putData("auditHeadpicnameOn", "");

        // Posts a USER_LOGOUT event for whatever listens on the default EventBus, then closes this
        // screen.
        EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.USER_LOGOUT));
        finish();
    }

    /**
     * Year, zero-based month and day used to open the date picker. init seeds them with today, and
     * each pick overwrites them.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            String date = null;
            // 判断月份和天数是否小于10,如果小于10就在前面加上0
            if (mMonth + 1 < 10) {
                if (mDay < 10) {
                    date = new StringBuffer().append(mYear).append("-").append("0")
                            .append(mMonth + 1).append("-").append("0").append(mDay).toString();
                } else {
                    date = new StringBuffer().append(mYear).append("-").append("0")
                            .append(mMonth + 1).append("-").append(mDay).toString();
                }
            } else {
                // 判断天数是否小于10，如果小于10就在前面加上0
                if (mDay < 10) {
                    date = new StringBuffer().append(mYear).append("-")
                            .append(mMonth + 1).append("-").append("0").append(mDay)
                            .toString();
                } else {
                    date = new StringBuffer().append(mYear).append("-")
                            .append(mMonth + 1).append("-").append(mDay).toString();
                }
            }
            // Only the label changes here. The date is read back from tvBirthday's text when
            // save() builds the request.
            tvBirthday.setText(date);
        }
    };

    // 完善资料
    class PersonalSettingTask extends BaseAsyncTask<EditInfoReq> {
        public PersonalSettingTask() {
            // Passes this activity and the userUploading string to BaseAsyncTask, together with a
            // true flag.
            super(PersonalSettingActivity.this, R.string.userUploading, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(EditInfoReq... params) {
            // Only the first request is used. save() always passes exactly one.
            EditInfoReq info = params[0];

            String img = info.getImg();
            if (img != null) {
                // Replaces the image path in the request with a Base64 string. The bitmap is
                // loaded through BitmapUtil.getImage with 400 and 400, so the request carries
                // encoded image data instead of a local file path.
                Bitmap bitmap = BitmapUtil.getImage(img, 400, 400);
                String base64 = Base64Util.bitmapToBase64(bitmap, img);
                info.setImg(base64);
            }
            // The reply map is expected to hold a String "msg" and a Boolean "status", which
            // onPostExecute reads. A null reply is treated as a failed save.
            return User.getInstance().editinfo(info);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> res) {
            super.onPostExecute(res);
            if (res != null) {
                String msg = (String) res.get("msg");
                // The server's message is shown whatever the status is, before success or failure
                // is decided.
                ToastShow(HciApplication.getContext(), msg, Toast.LENGTH_SHORT);
                boolean status = (Boolean) res.get("status");

                if (status) {
                    // On success, posts a GETDATA event for other listeners on the default
                    // EventBus and closes this screen.
                    EventBus.getDefault().post(new MessageUserEvent(MessageUserEvent.GETDATA));
                    PersonalSettingActivity.this.finish();
                } else {
                    // On failure, the screen returns to edit mode with the user's input kept, so
                    // they can retry without re-entering anything.
                    tv_save.setText("保存");
                    modify();
                }
            } else {
                tv_save.setText("保存");
                modify();
                // A null reply gets a generic "保存失败" (save failed) toast, because there is no
                // server message to show.
                ToastShow(HciApplication.getContext(), "保存失败", Toast.LENGTH_SHORT, true);
            }
        }
    }
}
