/*
 * Collects a feedback message, a contact and optional photos, then submits them in the background.
 * Clicking the photo area checks the storage permission and opens the multi-image picker.
 * onActivityResult replaces the images list, which the grid adapter shows and onItemClick
 * previews. Submitting validates the two text fields, disables the submit view and starts
 * FeedBackAsync, which converts each selected image to Base64 in the request before calling
 * User.feedBack. The response either shows an alert and re-enables submission, or toasts the
 * message and closes the activity.
 */
package me.zalverel.module.user.feedback;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obsalor.JEventUtils;

import java.util.ArrayList;
import java.util.HashMap;

import me.zalverel.api.Base64Util;
import me.zalverel.api.User;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.FeedBackReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.adapter.ImageListAdapter;
import me.zalverel.utils.ClassesMatcherUtil;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.T;
import me.nereo.multi_image_selector.MultiPreviewActivity;
import me.nereo.multi_image_selector.utils.photoUtil;

public class FeedBackActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private EditText editFeedBack;
    private EditText editContact;
    private View viewPhoto;
    private View viewSubmit;
    private ImageListAdapter imageListAdapter;
    private GridView imgGrid;
    /**
     * Holds the paths returned by the picker; it is null until the first non-empty selection and
     * is replaced as a whole on each new one.
     */
    private ArrayList<String> images;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
        initData();
        //软键盘不要挤压我的布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initView() {
        StatusBarUtil.updateStatusColor(FeedBackActivity.this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_feedback);
        editFeedBack = (EditText) findViewById(R.id.editFeedBack);
        editContact = (EditText) findViewById(R.id.editContact);
        viewPhoto = findViewById(R.id.viewPhoto);
        imgGrid = (GridView) findViewById(R.id.imgGrid);
        viewSubmit = findViewById(R.id.viewSubmit);

        imgGrid.setOnItemClickListener(this);
        // The grid and its adapter are sized from viewPhoto's height, which is zero before the
        // first layout pass, so setup waits for that pass; imageListAdapter stays null until then.
        viewPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once; otherwise every later layout
                // would create a new adapter.
                viewPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                imgGrid.getLayoutParams().height = viewPhoto.getHeight();
                imageListAdapter = new ImageListAdapter(HciApplication.getContext(),
                        viewPhoto.getHeight());
                imgGrid.setAdapter(imageListAdapter);
            }
        });

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.viewPhoto).setOnClickListener(this);
        viewSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                back();
                break;
            case R.id.viewPhoto:
                enterPhoto();
                break;
            case R.id.viewSubmit:
                // The submit tap is counted before validation, so rejected attempts are counted
                // too.
                JEventUtils.onCountEvent(this, "about_us_feedback_submit");
                FeedBackSubmit();
                break;
        }
    }

    public void FeedBackSubmit() {
        String feedback = editFeedBack.getText().toString();
        // Checks run in order and stop at the first failure: empty feedback, then empty contact,
        // then a contact that ClassesMatcherUtil accepts as neither an email nor a mobile number.
        if (TextUtils.isEmpty(feedback)) {
            T.ToastShow(HciApplication.getContext(), R.string.feedBackNullPrompt, T.LENGTH_SHORT, true);
            return;
        }
        String contact = editContact.getText().toString();
        if (TextUtils.isEmpty(contact)) {
            T.ToastShow(HciApplication.getContext(), R.string.feedBackContactNullPrompt, T.LENGTH_SHORT, true);
            return;
        }

        if (!ClassesMatcherUtil.isEmailOrMobile(contact)) {
            T.ToastShow(HciApplication.getContext(), R.string.feedBackContactErrorPrompt, T.LENGTH_SHORT, true);
            return;
        }
        // Disabled to block duplicate submissions while the request runs; onPostExecute re-enables
        // it only when the server reports failure, since success closes the screen.
        viewSubmit.setEnabled(false);
        // Appending "" turns whatever the helper returns into a String, with a missing value
        // falling back to the "" default.
        final String uid = SharedPreferencesHelper.getInstance().getData("uid", "") + "";
        final String token = SharedPreferencesHelper.getInstance().getData("token", "") + "";

        FeedBackReq feedBackReq = new FeedBackReq(uid, token, contact, feedback);

        FeedBackAsync feedBackAsync = new FeedBackAsync(feedBackReq);
        feedBackAsync.execute();
    }

    class FeedBackAsync extends ApiBaseAsyncTask {
        Dialog loadDialog;
        private FeedBackReq feedBackReq;

        public FeedBackAsync(FeedBackReq feedBackReq) {
            super(FeedBackActivity.this, R.string.loadUploadStr, true);
            this.feedBackReq = feedBackReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // Each selected path is converted to a Base64 string here on the worker thread,
            // keeping that work off the UI thread; with a null or empty selection setImg is not
            // called.
            if (images != null && images.size() > 0) {
                String[] imgs = new String[images.size()];
                for (int i = 0; i < images.size(); i++) {
                    imgs[i] = Base64Util.getImageStr(images.get(i));
                }
                feedBackReq.setImg(imgs);
            }

            return User.getInstance().feedBack(feedBackReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            // Any exception in this block, such as from a null map or a missing key, is caught and
            // ignored with nothing shown.
            try {
                if (loadDialog != null)
                    loadDialog.dismiss();
                // The result map must hold a Boolean "status" and a "msg". On failure, msg appears
                // in a centered alert and another try is allowed; on success, msg is toasted and
                // the activity finishes.
                if (!(Boolean) map.get("status")) {
                    DialogUtil.newAlertDialog(FeedBackActivity.this, Gravity.CENTER,
                            -1,
                            map.get("msg").toString()).show();
                    viewSubmit.setEnabled(true);
                    return;
                } else {
                    T.ToastShow(HciApplication.getContext(), map.get("msg").toString(),
                            T.LENGTH_SHORT, true);
                    back();
                }
            } catch (Exception e) {

            }
        }
    }

    public void back() {
        finish();
    }

    private void enterPhoto() {
        // Below Android M, permissions are granted at install and cannot be requested at runtime,
        // so the picker opens directly; on M and later the request uses code 200, which
        // onRequestPermissionsResult handles.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        200);
            } else {
                photoUtil.enterPhoto(FeedBackActivity.this, false, false, 3, images);
            }
        } else {
            photoUtil.enterPhoto(FeedBackActivity.this, false, false, 3, images);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 200:
                // grantResults is empty when the request is interrupted, and that case is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoUtil.enterPhoto(FeedBackActivity.this, false, false, 3, images);
                } else {
                    T.ToastShow(HciApplication.getContext(), R.string.WriteExternalStorageDeniedPrompt,
                            T.LENGTH_SHORT, true);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with request code 1 is handled, reading the "select_result" list;
        // a null or empty list keeps the previous selection.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        ArrayList<String> list = data.getStringArrayListExtra("select_result");
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        images = list;
                        // Relies on the grid's first layout having already created
                        // imageListAdapter.
                        imageListAdapter.notifyDataSetChanged(images);
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the preview screen at the tapped index and passes the whole current image list.
        Bundle bundle = new Bundle();
        // 设置要预览的图片参数
        bundle.putStringArrayList("preview", images);
        bundle.putInt("position", position);
        Intent intent = new Intent(FeedBackActivity.this, MultiPreviewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void initData() {

    }
}
