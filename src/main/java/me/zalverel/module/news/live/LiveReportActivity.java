/*
 * Lets the user report a live room. The user picks one report type from a list fetched from the
 * server, writes 10 to 200 characters, may add a contact phone and up to three images, and
 * submits. The submit button's state is computed again from two places, the type checkbox callback
 * and the content text watcher, and it is turned on when a type is chosen and the length is in
 * range. Picked images collect in imagePathList, which the image adapter shares. reportCreate
 * encodes each image to Base64 and posts it with the type id, roomId, content and phone.
 */
package me.zalverel.module.news.live;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.Base64Util;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.ReportCreateReq;
import me.zalverel.bean.ReportTypeBean;
import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.news.live.adapter.ReportImageAdapter;
import me.zalverel.module.news.live.adapter.ReportTypeAdapter;
import me.zalverel.utils.BitmapUtil;
import me.zalverel.utils.EditUtil;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.RegExpValidatorUtils;
import me.zalverel.utils.SoftKeyboardUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.T;
import me.nereo.multi_image_selector.MultiPreviewActivity;
import me.nereo.multi_image_selector.utils.photoUtil;

public class LiveReportActivity extends HciActivity implements View.OnClickListener, ReportTypeAdapter.OnCheckBoxClickListener, ReportImageAdapter.OnItemClickListener {

    private View llRoot;
    private EditText etContent;
    private EditText etPhone;
    /**
     * 字数
     */
    private TextView tvWordCount;
    /**
     * 上传提示
     */
    private TextView tvImageUpload;
    /**
     * 上传
     */
    private ImageView ivImageUpload;
    /**
     * 提交
     */
    private TextView tvSubmit;
    /**
     * 举报 类型列表
     */
    private RecyclerView reportTypeRecycler;
    /**
     * 展示 上传图片
     */
    private RecyclerView reportImageRecycler;
    private TextView tvTitle;

    private ReportTypeAdapter typeAdapter;
    private ReportImageAdapter imageAdapter;

    /**
     * Set by pullReportTypeList, and kept even when its status is not 200. The checked flags of
     * its list items are the single-choice state that typeAdapter draws.
     */
    private ReportTypeBean reportTypeBean;
    /**
     * Index of the chosen type in the list, -1 until the first onCheckBoxClick.
     */
    private int checkedPosition = -1;
    /**
     * Image paths in the order they were picked. onCancelClick removes entries by adapter
     * position, so adapter positions match indexes here.
     */
    private List<String> imagePathList = new ArrayList<>();
    private String imgPath;
    /**
     * Is -1 when the intent has no "roomId" extra.
     */
    private int roomId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_report);
        StatusBarUtil.updateStatusColor(this);
        pullReportTypeList();
        if (getIntent() != null) {
            roomId = getIntent().getIntExtra("roomId", -1);
        }
        initView();
        initAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first entry of select_result is taken, so each pick adds one image. When the
        // list reaches three (size > 2), the upload icon is hidden and disabled and the hint
        // changes. With one or two images, the icon stays.
        if (resultCode == RESULT_OK && requestCode == photoUtil.REQUEST_IMAGE) {
            imgPath = data.getStringArrayListExtra("select_result").get(0);
            imagePathList.add(imgPath);
            imageAdapter.setImagePaths(imagePathList);
            imageAdapter.notifyDataSetChanged();
            if (imagePathList.size() > 2) {
                ivImageUpload.setVisibility(View.GONE);
                tvImageUpload.setText("最多三张");
                ivImageUpload.setClickable(false);
            }
        }
    }

    private void initView() {
        llRoot = findViewById(R.id.llRoot);
        llRoot.setOnClickListener(this);
        findViewById(R.id.llBack).setOnClickListener(this);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        etContent = (EditText) findViewById(R.id.etContent);
        etContent.addTextChangedListener(textWatcher);
        etPhone = (EditText) findViewById(R.id.etPhone);
        EditUtil.setEditTextInputSpeChatAndSpace(etPhone);
        tvWordCount = (TextView) findViewById(R.id.tvWordCount);
        tvImageUpload = (TextView) findViewById(R.id.tvImageUpload);
        ivImageUpload = (ImageView) findViewById(R.id.ivImageUpload);
        ivImageUpload.setOnClickListener(this);
        reportTypeRecycler = (RecyclerView) findViewById(R.id.reportTypeRecycler);
        // Report types are laid out three to a row in a vertical staggered grid; the images sit in
        // a single horizontal row.
        reportTypeRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        reportImageRecycler = (RecyclerView) findViewById(R.id.reportImageRecycler);
        reportImageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("房间举报");
    }

    private void initAdapter() {
        // The activity itself receives checkbox clicks from the type adapter and cancel or preview
        // clicks from the image adapter.
        typeAdapter = new ReportTypeAdapter(this, getLayoutInflater(), this);
        reportTypeRecycler.setAdapter(typeAdapter);
        imageAdapter = new ReportImageAdapter(this, getLayoutInflater(), this);
        reportImageRecycler.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llRoot:
                // Root clicks are taken and nothing is done with them.
                break;
            case R.id.llBack:
                SoftKeyboardUtil.closeKeyboard(this, llRoot);
                finish();
                break;
            case R.id.ivImageUpload:
                enterPhoto();
                break;
            case R.id.tvSubmit:
                // The phone is optional: an empty field passes. A non-empty one passes if it
                // matches either checkMobile or checkPhone. For example, "abc" matches neither, so
                // a toast is shown and nothing is sent.
                if (!"".equals(etPhone.getText().toString())
                        && !RegExpValidatorUtils.checkMobile(etPhone.getText().toString())
                        && !RegExpValidatorUtils.checkPhone(etPhone.getText().toString())
                        ) {
                    T.ToastShow(this, "联系电话格式不正确,请您重新输入", Toast.LENGTH_SHORT, true);
                    return;
                }
                reportCreate();
                break;
            default:
                break;
        }
    }

    private void reportCreate() {
        // Returns without notice until a type list with data has arrived.
        if (reportTypeBean == null || reportTypeBean.getData() == null || reportTypeBean.getData().getList() == null)
            return;
        // The array has one entry per picked image, so it is empty when there are none. Encoding
        // runs on the calling thread before the request is sent.
        String[] imageBase64 = new String[imagePathList.size()];
        for (int i = 0; i < imagePathList.size(); i++) {
            imageBase64[i] = Base64Util.bitmapToBase64(BitmapUtil.getImage(imagePathList.get(i), 400f, 400f), imagePathList.get(i));
        }
        // type_id is read from the list item at checkedPosition.
        ReportCreateReq reportCreateReq = new ReportCreateReq(reportTypeBean.getData().getList().get(checkedPosition).getType_id(), roomId, etContent.getText().toString(), etPhone.getText().toString(), imageBase64);
        HttpUtils.getInstance().sendJsonByPost(this, R.string.load_live_report_submit, true, true, this, MoneyBallConstant.LIVE_REPORT_CREATE_URL, reportCreateReq, BaseResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                // The toast uses the application context because the activity finishes right
                // after.
                T.ToastShow(HciApplication.getContext(), "举报提交成功", Toast.LENGTH_SHORT, true);
                SoftKeyboardUtil.closeKeyboard(LiveReportActivity.this, llRoot);
                finish();
            }

            @Override
            public void onFail(int code, String message) {
                // On failure the activity stays open with its input, so the user can submit again.
                T.ToastShow(HciApplication.getContext(), "举报提交失败", Toast.LENGTH_SHORT, true);
            }
        });
    }

    private void pullReportTypeList() {
        // Sent without a dialog. If it fails, the type list stays empty; a non-200 response is
        // stored but not shown.
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.LIVE_REPORT_TYPE_URL, new BaseParams(), ReportTypeBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                reportTypeBean = (ReportTypeBean) baseResp;
                if (reportTypeBean == null || reportTypeBean.getStatus() != 200) {
                    return;
                }
                typeAdapter.setReportTypeList(reportTypeBean.getData().getList());
                typeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    @Override
    public void onCheckBoxClick(int position) {
        // Ignored until the type list has arrived.
        if (reportTypeBean == null || reportTypeBean.getData() == null || reportTypeBean.getData().getList() == null) {
            return;
        }
        // Checks only the tapped item and clears all others, so exactly one type shows as chosen.
        for (int i = 0; i < reportTypeBean.getData().getList().size(); i++) {
            if (position == i) {
                reportTypeBean.getData().getList().get(i).setChecked(true);
            } else {
                reportTypeBean.getData().getList().get(i).setChecked(false);
            }
        }
        this.checkedPosition = position;
        typeAdapter.notifyDataSetChanged();

        // The same length rule as the text watcher, so tapping a type after writing 10 to 200
        // characters enables submit. For example, with 9 characters submit stays grey and
        // disabled.
        if (etContent.getText().toString().length() >= 10 && etContent.getText().toString().length() <= 200) {
            tvSubmit.setBackground(getResources().getDrawable(R.color.color_D6332E));
            tvSubmit.setEnabled(true);
        } else {
            tvSubmit.setBackground(getResources().getDrawable(R.color.color_999999));
            tvSubmit.setEnabled(false);
        }

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Outside 10 to 200 characters, the count hint is shown and submit is turned off.
            // Inside the range, submit is turned on only if a type was already chosen. For
            // example, 150 characters with no type leave it grey until onCheckBoxClick runs.
            if (s.toString().length() >= 10 && s.toString().length() <= 200) {
                tvWordCount.setVisibility(View.GONE);
                if (checkedPosition != -1) {
                    tvSubmit.setBackground(getResources().getDrawable(R.color.color_D6332E));
                    tvSubmit.setEnabled(true);
                } else {
                    tvSubmit.setBackground(getResources().getDrawable(R.color.color_999999));
                    tvSubmit.setEnabled(false);
                }
            } else {
                tvWordCount.setVisibility(View.VISIBLE);
                tvSubmit.setBackground(getResources().getDrawable(R.color.color_999999));
                tvSubmit.setEnabled(false);
            }
        }
    };

    private void enterPhoto() {
        // On API 23 and above, a missing storage permission is requested with code 200 and the
        // picker is not opened in this call; a later tap opens it once the permission is granted.
        // Below 23 the picker opens either way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            } else {
                photoUtil.enterPhoto(this, true, true, 1, null);
            }
        } else {
            photoUtil.enterPhoto(this, true, true, 1, null);
        }
    }

    @Override
    public void onCancelClick(int position) {
        // Removing an image takes the count below three, so the upload icon and its original hint
        // come back.
        ivImageUpload.setVisibility(View.VISIBLE);
        tvImageUpload.setText("上传截图");
        ivImageUpload.setClickable(true);
        imagePathList.remove(position);
        imageAdapter.setImagePaths(imagePathList);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onImageClick(int position) {
        Bundle bundle = new Bundle();
        // The raw cast holds because the field is created as an ArrayList and never reassigned.
        // The whole list goes to the preview with the tapped index.
        bundle.putStringArrayList("preview",(ArrayList)imagePathList);
        bundle.putInt("position",position);

        Intent intent = new Intent(this,MultiPreviewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
