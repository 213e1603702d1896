/*
 * Shows one message from three intent extras, contentTitle, time and content, under a fixed page
 * title. The back image sets RESULT_OK before finishing, so a caller that started this page for a
 * result is told it closed normally.
 */
package me.zalverel.module.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import me.zalverel.hci.R;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.TimeUtils;

/**
 * 消息详情页面
 */
public class MsgDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvContentTitle;
    private TextView tvTime;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        StatusBarUtil.updateStatusColor(this);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        findViewById(R.id.img_back).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_UserMsgDetails);
        tvContentTitle = (TextView) findViewById(R.id.tvContentTitle);
        tvContentTitle.setText(intent.getStringExtra("contentTitle"));
        tvTime = (TextView) findViewById(R.id.tvTime);
        // The raw time extra is formatted by TimeUtils.getStrTimeYs with true before it is shown;
        // the output format is decided there.
        tvTime.setText(TimeUtils.getStrTimeYs(intent.getStringExtra("time"), true));
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent.setText(intent.getStringExtra("content"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            // The system back key does not pass through here, so it does not set this result.
            setResult(RESULT_OK);
            finish();
        }
    }
}
