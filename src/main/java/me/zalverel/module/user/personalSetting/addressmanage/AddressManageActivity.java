/*
 * Shows the user's saved addresses and lets them add, edit, delete or set a default, or pick one
 * and hand its id back to the screen that opened this one. onCreate wires the views and adapter
 * callbacks, then starts AddressListTask, whose result replaces the list behind the adapter and
 * toggles the empty-state view. The set-default and delete callbacks read uid and token from
 * SharedPreferencesHelper and run background tasks that reload the list on success. Add and edit
 * open other screens for a result under CODE, and an OK result from them triggers a reload.
 */
package me.zalverel.module.user.personalSetting.addressmanage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.SetDefaultAddressReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.R;
import me.zalverel.module.user.personalSetting.addressmanage.adapter.AddressListAdapter;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.views.MyAlertDialog;

import org.json.JSONObject;

/**
 * 地址管理
 */

public class AddressManageActivity extends BaseActivity implements View.OnClickListener {
    private ListView lvAddress;
    private View llNotAddress;
    /**
     * Starts empty so the size check in AddressListTask works even when the first fetch returns
     * nothing. A successful fetch replaces this reference with the response list instead of adding
     * to it.
     */
    private List<AddressListResp.DataBean> addressList = new ArrayList<>();
    private AddressListAdapter addressAdapter;
    /**
     * Request code shared by the add and edit screens, so onActivityResult cannot tell them apart
     * and reloads the list for either.
     */
    public static final int CODE = 0x1001;
    private boolean pickMode;
    private String tag = "AddressManageActivity";
    private SharedPreferencesHelper helper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        initView();
        // initView has to run first, because the list task's onPostExecute uses addressAdapter and
        // llNotAddress.
        getAddressList();
    }

    private void getAddressList() {
        AddressListTask task = new AddressListTask(AddressManageActivity.this);
        // A new task is built for each load because an AsyncTask instance can only be executed
        // once.
        task.execute(new UserReq());
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtil.updateStatusColor(this);
        // pickMode is true when the caller opened this screen to pick an address.
        pickMode = getIntent().getBooleanExtra("flag", false);
        llNotAddress = findViewById(R.id.llNotAddress);
        lvAddress = (ListView) findViewById(R.id.lv_address);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.address_manage);
        helper = SharedPreferencesHelper.getInstance();
        // The adapter gets the initial empty list. Later loads pass a new list through setDatas
        // rather than changing this one.
        addressAdapter = new AddressListAdapter(this, addressList, R.layout.address_item);
        addressAdapter.setiAddressListener(new AddressListAdapter.IAddressListener() {
            @Override
            public void setDefaultAddress(int id) {
                // uid and token are read at the moment of the tap, so the request carries whatever
                // is stored then.
                String uid = (String) helper.getData("uid", "");
                String token = (String) helper.getData("token", "");
                SetDefaultAddressTask task = new SetDefaultAddressTask();
                // If the call succeeds, SetDefaultAddressTask reloads the list so the new default
                // shows.
                task.execute(new SetDefaultAddressReq(id, uid, token));
            }

            @Override
            public void itemClick(int id) {
                // Only in picker mode (pickMode true) does tapping a row return its id to the caller
                // and close. Otherwise the tap does nothing here.
                if (pickMode) {
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void delete(final int id) {
                // Declared final so both button handlers below can dismiss the dialog they belong
                // to.
                final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(AddressManageActivity.this);
                builder.setTitle(getResources().getString(R.string.hint))
                        .setContent(getResources().getString(R.string.delete))
                        .setConfirmButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String uid = (String) helper.getData("uid", "");
                                String token = (String) helper.getData("token", "");
                                DeleteAddressTask task = new DeleteAddressTask();
                                // Deletion reuses the set-default request type, carrying the same
                                // id, uid and token fields.
                                task.execute(new SetDefaultAddressReq(id, uid, token));
                                builder.dismiss();
                            }
                        })
                        .setCancelButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                builder.dismiss();
                            }
                        })
                        .show();
            }

            @Override
            public void edit(int id) {
                Intent intent = new Intent(AddressManageActivity.this, EditAddressActivity.class);
                intent.putExtra("addressId", id);
                // Edit passes the row id as "addressId". The reload after a successful edit
                // happens in onActivityResult.
                startActivityForResult(intent, CODE);

            }
        });
        lvAddress.setAdapter(addressAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent(this, AddAddressActivity.class);
                startActivityForResult(intent, CODE);
                break;
            case R.id.img_back:
                // Pressing back in picker mode reports OK but attaches no "id" extra, so the
                // caller receives no chosen address.
                if (pickMode) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result or request code is ignored. On a match, this screen also sets RESULT_OK
        // for its own caller, then refetches the list.
        if (resultCode == RESULT_OK && requestCode == CODE) {
            setResult(RESULT_OK);
            getAddressList();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When pickMode is set, any key press, not only back, marks the result OK. No "id" extra is
        // attached, unlike itemClick.
        if (pickMode) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    class AddressListTask extends BaseAsyncTask<UserReq> {

        public AddressListTask(Context context) {
            super(context, R.string.load_pay, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... params) {
            return User.getInstance().addresslist(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (result != null) {
                Gson gson = new Gson();
                // The response map is turned into a JSONObject string so Gson can map it onto
                // AddressListResp. If the result, the parsed response or its data is null, the
                // previous addressList stays in place.
                AddressListResp resp = gson.fromJson(new JSONObject(result).toString(), AddressListResp.class);
                if (resp != null) {
                    if (resp.getData() != null) {
                        List<AddressListResp.DataBean> data = resp.getData();
                        addressList = data;
                        addressAdapter.setDatas(addressList);
                    }
                }
            }
            // Runs after every fetch, successful or not. If there was no earlier data and the
            // fetch failed, the empty-state view is shown.
            if (addressList.size() == 0) {
                llNotAddress.setVisibility(View.VISIBLE);
            } else {
                llNotAddress.setVisibility(View.GONE);
            }
        }
    }

    class SetDefaultAddressTask extends AsyncTask<SetDefaultAddressReq, Void, Boolean> {
        @Override
        protected Boolean doInBackground(SetDefaultAddressReq... params) {
            return User.getInstance().setDefaultAddress(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The Boolean can be null, so it is checked before unboxing. A false or null result
            // leaves the list as it is, with nothing shown to the user.
            if (result != null) {
                if (result) {
                    getAddressList();
                }
            }
        }
    }

    //删除地址
    class DeleteAddressTask extends AsyncTask<SetDefaultAddressReq, Void, Boolean> {
        @Override
        protected Boolean doInBackground(SetDefaultAddressReq... params) {
            return User.getInstance().delAddress(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result != null) {
                if (result) {
                    // A successful delete marks this screen's result OK before reloading, so a
                    // caller that opened it for a result gets OK even if the user then leaves
                    // without picking.
                    setResult(RESULT_OK);
                    getAddressList();
                }
            }
        }
    }
}
