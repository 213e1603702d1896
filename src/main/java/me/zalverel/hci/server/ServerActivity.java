/*
 * Lets the user switch the server base address. It shows the current URL and which web engine
 * loaded, and lists the hosts saved before. On confirm it saves the typed host into the
 * comma-separated "urls" history and posts the scheme, the host and "/" on the default EventBus.
 * Picking a list entry copies it into the input, and the radio group chooses http or https.
 */
package me.zalverel.hci.server;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.hci.server.adapter.ServerAdapter;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

public class ServerActivity extends HciActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    private ListView lv;
    private List<String> data = new ArrayList<>();
    private EditText etServer;
    private RadioGroup rgTitle;
    private String scheme;
    private SharedPreferencesHelper instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        StatusBarUtil.initWindows(this);
        rgTitle = (RadioGroup) findViewById(R.id.rg_title);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("切换服务器地址");
        TextView tvUrl = (TextView) findViewById(R.id.tv_url);
        tvUrl.setText(getIntent().getStringExtra("url"));
        TextView tvX5 = (TextView) findViewById(R.id.tv_x5);
        if (HciApplication.isUseX5) {
            tvX5.setText("x5内核加载成功");
        } else {
            tvX5.setText("x5内核加载失败，自动切换到系统内核");
        }
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_call).setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv);
        etServer = (EditText) findViewById(R.id.et_server);
        instance = SharedPreferencesHelper.getInstance();
        // History is stored as one comma-separated string; duplicates are dropped while loading,
        // so a host saved twice appears once.
        String urls = (String) instance.getData("urls", "");
        if (!urls.isEmpty()) {
            if (urls.contains(",")) {
                String[] split = urls.split(",");
                for (int i = 0; i < split.length; i++) {
                    if (!data.contains(split[i])) {
                        data.add(split[i]);
                    }
                }
            } else {
                data.add(urls);
            }
            // The adapter is set only when history exists, so an empty history leaves the list
            // without one.
            lv.setAdapter(new ServerAdapter(this, data));
        }
        lv.setOnItemClickListener(this);
        rgTitle.setOnCheckedChangeListener(this);
        // The listener is set first, so this click reaches onCheckedChanged and scheme is set
        // before the user confirms.
        rgTitle.getChildAt(0).performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_call:

                String hosts = etServer.getText().toString().trim();
                if (!hosts.isEmpty()) {
                    if (data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            // Each stored entry is put in front of the new host in list order, so
                            // history [a, b] plus input c becomes "b,a,c"; repeats are removed by
                            // the load step in onCreate.
                            hosts = data.get(i) + "," + hosts;
                        }
                    }
                    instance.putData("urls", hosts);
                    EventBus.getDefault().post(scheme + etServer.getText().toString().trim() + "/");
                }
                // Empty input closes the screen without saving or posting.
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        etServer.setText(data.get(position));
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Any other id leaves scheme unchanged.
        switch (checkedId) {
            case R.id.rb_http:
                scheme = "http://";
                break;
            case R.id.rb_https:
                scheme = "https://";
                break;
        }
    }
}
