/*
 * Loads one saved delivery address by the id passed in the intent, fills the form with it, and
 * submits the user's changes to consignee, phone, detail text, default flag and region. The region
 * is picked in a panel as a four-level cascade of area, city, county and street: choosing an item
 * records its id, reveals the next tab and starts a RegionTask for that level with the chosen id
 * as parent. The four ids start at -1 for "not chosen" and are shared by the picker listeners, the
 * tab handler, initAddress and save. Every request carries uid and token read from the
 * SharedPreferencesHelper singleton. Network calls run in AsyncTask subclasses, whose
 * onPostExecute applies the results on the UI thread.
 */
package me.zalverel.module.user.personalSetting.addressmanage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.bean.req.EditAddressReq;
import me.zalverel.bean.req.RegionReq;
import me.zalverel.bean.req.SetDefaultAddressReq;
import me.zalverel.bean.resp.AddressInfoResp;
import me.zalverel.bean.resp.RegionResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.personalSetting.addressmanage.adapter.RegionListAdapter;
import me.zalverel.utils.RegExpValidatorUtils;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.SoftKeyboardUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.T;

/**
 * 编辑地址界面
 */

public class EditAddressActivity extends AppCompatActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    private ImageView imgBack;
    private EditText etConsignee;
    private EditText etPhone;
    private TextView tvAddress;
    private TextView tvStreet;
    private EditText etDetailAddress;
    private CheckBox cbDefaultAddress;
    private View llSelect;
    private RadioButton rbArea;
    private RadioButton rbCity;
    private RadioButton rbCounty;
    private RadioButton rbStreet;
    private RadioGroup rg;
    private ListView lvArea;
    private ListView lvCity;
    private ListView lvCounty;
    private ListView lvStreet;
    private RegionListAdapter areaListAdapter;
    private RegionListAdapter cityListAdapter;
    private RegionListAdapter countyListAdapter;
    private RegionListAdapter streetListAdapter;

    private SharedPreferencesHelper instance; //单例模式保存登录用户信息
    private AddressInfoResp.DataBean data; //地址详情
    /**
     * Region ids use -1 as "not chosen": save refuses to submit while any of the first three is
     * -1, and onClick uses them to decide which level the picker reopens at.
     */
    private int areaId = -1;
    private int cityId = -1;
    private int countyId = -1;
    private int streetId = -1;
    /**
     * Each RegionTask level replaces its list with the server result and passes it to the adapter
     * through setDatas, because the adapters were built around these initial empty lists.
     */
    private List<RegionResp.DataBean> areaDatas = new ArrayList<>();
    private List<RegionResp.DataBean> cityDatas = new ArrayList<>();
    private List<RegionResp.DataBean> countyDatas = new ArrayList<>();
    private List<RegionResp.DataBean> streetDatas = new ArrayList<>();

    private int addressId; //地址id
    private String tag = "EditAddressActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_address);
        StatusBarUtil.updateStatusColor(this);
        // initView must run first: getAddressInfo's result writes into the views it looks up.
        // Selecting the first tab inside initView also starts the top-level region request.
        initView(); //初始化视图
        getAddressInfo(); //获取地址信息
    }

    //获取地址信息
    private void getAddressInfo() {
        //获取地址id
        addressId = getIntent().getIntExtra("addressId",-1);
        //初始化单例对象
        instance = SharedPreferencesHelper.getInstance();
        //获取用户id和token
        String uid = (String) instance.getData("uid","");
        String token = (String) instance.getData("token","");
        //提交请求
        new AddressInfoTask().execute(new SetDefaultAddressReq(addressId,uid,token));
    }

    //初始化视图
    private void initView() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setImageResource(R.drawable.back_black); //设置后退为黑色
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.edit_address); //设置标题
        etConsignee = (EditText) findViewById(R.id.et_consignee); //收货人
        etPhone = (EditText) findViewById(R.id.et_phone); //手机号
        tvAddress = (TextView) findViewById(R.id.tv_address); //所在地区
        tvStreet = (TextView) findViewById(R.id.tv_street); //所在街道
        etDetailAddress = (EditText) findViewById(R.id.et_detail_address); //详细地址
        cbDefaultAddress = (CheckBox) findViewById(R.id.cb_default_address); //设置默认地址
        llSelect = findViewById(R.id.ll_select); //区域选择
        rbArea = (RadioButton) findViewById(R.id.rb_area);
        rbCity = (RadioButton) findViewById(R.id.rb_city);
        rbCounty = (RadioButton) findViewById(R.id.rb_county);
        rbStreet = (RadioButton) findViewById(R.id.rb_street);
        lvArea = (ListView) findViewById(R.id.lv_area); //地区
        lvCity = (ListView) findViewById(R.id.lv_city); //城市
        lvCounty = (ListView) findViewById(R.id.lv_county); //区县
        lvStreet = (ListView) findViewById(R.id.lv_street); //街道

        //为加载地区的列表设置适配器
        setAreaAdapter();
        //为城市列表设置适配器
        setCityAdapter();
        //为加载区县列表设置适配器
        setCountyAdapter();
        //为加载街道的列表设置适配器
        setStreetAdapter();

        //切换地址级别，默认选中第一项
        rg = (RadioGroup) findViewById(R.id.rg_nav);
        rg.setOnCheckedChangeListener(this);
        // If the first tab is not already checked, this click checks it and fires
        // onCheckedChanged. That shows the area list and requests the top-level regions.
        rg.getChildAt(0).performClick();

        //为点击进行相应的处理
        imgBack.setOnClickListener(this); //点击后退
        findViewById(R.id.btn_save).setOnClickListener(this); //保存
        findViewById(R.id.ll_area).setOnClickListener(this); //地区
        findViewById(R.id.ll_street).setOnClickListener(this); //街道
        findViewById(R.id.view).setOnClickListener(this); //空白区域
        // This view has a listener but no case in onClick, so clicks on it do nothing. Being
        // clickable, it keeps those taps from reaching views behind it.
        findViewById(R.id.ll).setOnClickListener(this); //空白区域
        findViewById(R.id.tv_exit).setOnClickListener(this); //退出
    }

    //为加载地区的列表设置适配器
    private void setAreaAdapter() {
        areaListAdapter = new RegionListAdapter(this, areaDatas);
        areaListAdapter.setiRegionListener(new RegionListAdapter.IRegionListener() {
            @Override
            public void click(String name, int id, int position) {
                // Picking an area hides the county and street tabs and resets the city tab to the
                // hint text. It stores the area id and moves to the city tab before asking for
                // that area's cities.
                lvArea.setVisibility(View.GONE);
                rbCounty.setVisibility(View.GONE);
                rbStreet.setVisibility(View.GONE);
                lvCity.setVisibility(View.VISIBLE);
                rbCity.setVisibility(View.VISIBLE);
                rbCity.setText(R.string.select_hint);
                areaId = id;
                rbArea.setText(name);
                rg.getChildAt(1).performClick();
                String uid = (String) instance.getData("uid","");
                String token = (String) instance.getData("token","");
                //提交城市信息请求
                new RegionTask(1).execute(new RegionReq(areaId,uid,token));
            }
        });
        lvArea.setAdapter(areaListAdapter);
    }

    //为加载城市列表设置适配器
    private void setCityAdapter() {
        cityListAdapter = new RegionListAdapter(this, cityDatas);
        cityListAdapter.setiRegionListener(new RegionListAdapter.IRegionListener() {
            @Override
            public void click(String name, int id, int position) {
                // Same step one level down: the city id becomes the parent of the county request,
                // and the street tab is hidden until a county is picked.
                lvCity.setVisibility(View.GONE);
                rbStreet.setVisibility(View.GONE);
                lvCounty.setVisibility(View.VISIBLE);
                rbCounty.setVisibility(View.VISIBLE);
                rbCounty.setText(R.string.select_hint);
                cityId = id;
                rbCity.setText(name);
                rg.getChildAt(2).performClick();
                String uid = (String) instance.getData("uid","");
                String token = (String) instance.getData("token","");
                new RegionTask(2).execute(new RegionReq(cityId,uid,token));
            }
        });
        lvCity.setAdapter(cityListAdapter);
    }

    //为加载区县列表设置适配器
    private void setCountyAdapter() {
        countyListAdapter = new RegionListAdapter(this, countyDatas);
        countyListAdapter.setiRegionListener(new RegionListAdapter.IRegionListener() {
            @Override
            public void click(String name, int id, int position) {
                // Picking a county reveals the street tab and requests the streets under countyId.
                // If that list comes back empty, RegionTask closes the panel instead.
                lvCounty.setVisibility(View.GONE);
                lvStreet.setVisibility(View.VISIBLE);
                rbStreet.setVisibility(View.VISIBLE);
                countyId = id;
                rbCounty.setText(name);
                rg.getChildAt(3).performClick();
                String uid = (String) instance.getData("uid","");
                String token = (String) instance.getData("token","");
                new RegionTask(3).execute(new RegionReq(countyId,uid,token));
            }
        });
        lvCounty.setAdapter(countyListAdapter);
    }

    //为加载街道的列表设置适配器
    private void setStreetAdapter() {
        streetListAdapter = new RegionListAdapter(this, streetDatas);
        streetListAdapter.setiRegionListener(new RegionListAdapter.IRegionListener() {
            @Override
            public void click(String name, int id, int position) {
                streetId = id;
                // Picking a street completes the selection: the region line is built from the
                // three tab captions, e.g. "A B C", and the street is shown on its own line.
                tvAddress.setText(rbArea.getText() + " " + rbCity.getText() + " " + rbCounty.getText()); //所在地区
                tvStreet.setText(name); //所在街道
                //遍历用于显示选中的地址
                for (int i = 0;i < streetDatas.size();i++) {
                    if (streetDatas.get(i).getId() == id) {
                        streetDatas.get(i).setChoice(true);
                    }else {
                        streetDatas.get(i).setChoice(false);
                    }
                }
                streetListAdapter.setDatas(streetDatas);
                llSelect.setVisibility(View.GONE);

            }
        });
        lvStreet.setAdapter(streetListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack: //后退
                finish();
                break;
            case R.id.btn_save: //保存
                save();
                break;
            case R.id.ll_area: //选择地区
            case R.id.ll_street: //选择街道
                // Reopening the panel starts at the deepest level already chosen. With a street
                // chosen, the street tab is shown; with only a county chosen, the county tab;
                // otherwise just the area list.
                SoftKeyboardUtil.closeKeyboard(this, etPhone); //进入此界面弹出键盘，关闭软键盘
                llSelect.setVisibility(View.VISIBLE); //选择按钮父类布局可见
                if (streetId != -1) { //根据地区选择的情况，控制加载相应的列表
                    // Checking the street tab fires onCheckedChanged if it was not already
                    // checked, which reloads the street list under countyId.
                    rbStreet.setChecked(true);
                    rbCity.setVisibility(View.VISIBLE);
                    rbCounty.setVisibility(View.VISIBLE);
                    rbStreet.setVisibility(View.VISIBLE);
                    lvStreet.setVisibility(View.VISIBLE);
                    lvArea.setVisibility(View.GONE);
                    lvCity.setVisibility(View.GONE);
                    lvCounty.setVisibility(View.GONE);
                }else if (countyId != -1) {
                    rbCity.setVisibility(View.VISIBLE);
                    rbCounty.setVisibility(View.VISIBLE);
                    // This branch leaves lvCounty's visibility alone. Checking the county tab
                    // fires onCheckedChanged when the tab changes, and that handler shows the
                    // county list.
                    rbCounty.setChecked(true);
                    lvArea.setVisibility(View.GONE);
                    lvCity.setVisibility(View.GONE);
                    lvStreet.setVisibility(View.GONE);
                } else {
                    rbCity.setVisibility(View.GONE);
                    rbCounty.setVisibility(View.GONE);
                    rbStreet.setVisibility(View.GONE);
                    lvArea.setVisibility(View.VISIBLE);
                    lvCity.setVisibility(View.GONE);
                    lvCounty.setVisibility(View.GONE);
                    lvStreet.setVisibility(View.GONE);
                }
                break;
            case R.id.view: //空白区域
            case R.id.tv_exit: //退出区域选择
                // Leaving the panel without finishing discards partial picks: initAddress puts the
                // ids, tab captions and region lines back to the loaded address.
                llSelect.setVisibility(View.GONE);
                if (data != null) { //地址信息尚未加载成功时不恢复
                    initAddress(data); //初始化地址显示
                }
                break;
        }
    }

    //保存地址信息
    private void save() {
        //信息的获取
        String consignee = etConsignee.getText().toString(); //收货人
        String phone = etPhone.getText().toString(); //手机号
        String detailAddress = etDetailAddress.getText().toString(); //详细地址
        //信息的验证
        if ("".equals(consignee)) { //收货人为空
            T.ToastShow(HciApplication.getContext(), R.string.consignee_hint,T.LENGTH_SHORT,true);
        }else if ("".equals(phone)) { //手机号码为空
            T.ToastShow(HciApplication.getContext(),R.string.phone_hint,T.LENGTH_SHORT,true);
        }else if (!RegExpValidatorUtils.checkMobile(phone)) { //手机号码格式错误
            T.ToastShow(HciApplication.getContext(),R.string.phone_hint2,T.LENGTH_SHORT,true);
        }else if ("".equals(detailAddress)) { //详细地址为空
            T.ToastShow(HciApplication.getContext(),R.string.detail_address_hint,T.LENGTH_SHORT,true);
        }else if (areaId == -1 || cityId == -1 || countyId == -1) { //地区、城市、区县
            T.ToastShow(HciApplication.getContext(),R.string.select_address,T.LENGTH_SHORT,true);
        }else { //不为空的情况
            //获取用户id和token
            String uid = (String) instance.getData("uid","");
            String token = (String) instance.getData("token","");
            //设置默认地址
            if (cbDefaultAddress.isChecked()) {
                // The four calls differ only in two arguments. The street is sent as 0 when none
                // is chosen, and the default flag is 1 when checked, else 0. For example, checked
                // with no street gives street 0 and flag 1.
                if (streetId == -1) { //判断街道是否选择
                    //提交编辑地址请求
                    new EditAddressTask().execute(new EditAddressReq(addressId,consignee,phone,areaId,cityId,countyId,
                            0,detailAddress,1,uid,token));
                }else {
                    new EditAddressTask().execute(new EditAddressReq(addressId, consignee,phone, areaId,cityId,countyId,
                            streetId, detailAddress, 1,uid,token));
                }
            }else { //非设置为默认地址
                if (streetId == -1) {
                    new EditAddressTask().execute(new EditAddressReq(addressId, consignee, phone, areaId,cityId,countyId,
                            0,detailAddress, 0,uid,token));
                }else {
                    new EditAddressTask().execute(new EditAddressReq(addressId, consignee, phone, areaId,cityId,countyId,
                            streetId, detailAddress, 0,uid,token));
                }
            }
        }
    }

    //根据切换地址，显示相应的列表
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //初始化单例对象
        instance = SharedPreferencesHelper.getInstance();
        //获取用户id
        String uid = (String) instance.getData("uid","");
        //获取token
        String token = (String) instance.getData("token","");
        // Each tab reloads its own level from the server, using the stored id of the level above
        // as parent. The area tab sends only uid and token.
        switch (checkedId) { //根据选中的地址显示相应的列表，并提交请求
            case R.id.rb_area:
                lvArea.setVisibility(View.VISIBLE);
                lvCity.setVisibility(View.GONE);
                lvCounty.setVisibility(View.GONE);
                lvStreet.setVisibility(View.GONE);
                new RegionTask(0).execute(new RegionReq(uid,token));
                break;
            case R.id.rb_city:
                lvCity.setVisibility(View.VISIBLE);
                lvArea.setVisibility(View.GONE);
                lvCounty.setVisibility(View.GONE);
                lvStreet.setVisibility(View.GONE);
                new RegionTask(1).execute(new RegionReq(areaId,uid,token));
                break;
            case R.id.rb_county:
                lvCounty.setVisibility(View.VISIBLE);
                lvArea.setVisibility(View.GONE);
                lvCity.setVisibility(View.GONE);
                lvStreet.setVisibility(View.GONE);
                new RegionTask(2).execute(new RegionReq(cityId,uid,token));
                break;
            case R.id.rb_street:
                lvStreet.setVisibility(View.VISIBLE);
                lvArea.setVisibility(View.GONE);
                lvCity.setVisibility(View.GONE);
                lvCounty.setVisibility(View.GONE);
                // Uses countyId as the parent; if no county has been picked yet, the request is
                // sent with -1.
                new RegionTask(3).execute(new RegionReq(countyId,uid,token));
                break;
        }
    }

    //初始化地址显示
    private void initAddress(AddressInfoResp.DataBean data) {
        rbArea.setText(data.getProvince()); //省
        rbCity.setText(data.getCity()); //城市
        rbCounty.setText(data.getDistrict()); //区县
        areaId = data.getProvinceId(); //地区id
        cityId = data.getCityId(); //城市id
        countyId = data.getDistrictId(); //区县id
        // The server's 0 for "no street" becomes -1, so the -1 sentinel checks in onClick and save
        // hold. For example, twonId 0 gives streetId -1, and save sends 0 again.
        streetId = data.getTwonId() == 0 ? -1 : data.getTwonId(); //街道id
        tvAddress.setText(data.getProvince()+" "+data.getCity()+" "+data.getDistrict()); //显示省市区县
        tvStreet.setText(data.getTwon()); //显示街道
    }

    //地址信息请求
    class AddressInfoTask extends AsyncTask<SetDefaultAddressReq,Void,AddressInfoResp> {
        @Override
        protected AddressInfoResp doInBackground(SetDefaultAddressReq... params) {

            // Only the first request passed to execute is used.
            return User.getInstance().addressInfo(params[0]);
        }

        @Override
        protected void onPostExecute(AddressInfoResp addressInfoResp) {
            // A null response or null data leaves the form empty and data null, so leaving the
            // panel then restores nothing.
            if (addressInfoResp != null && addressInfoResp.getData() != null) {
                data = addressInfoResp.getData();
                etConsignee.setText(data.getConsignee()); //收货人
                etPhone.setText(data.getMobile()); //手机号
                initAddress(data); //初始化地址显示
                etDetailAddress.setText(data.getAddress()); //详细地址
                // 0 means not the default address; any other value checks the box.
                if (data.getIsDefault() == 0) {
                    cbDefaultAddress.setChecked(false);
                } else {
                    cbDefaultAddress.setChecked(true);
                }
            }
        }
    }

    //编辑地址请求
    class EditAddressTask extends AsyncTask<EditAddressReq,Void,Boolean> {

        @Override
        protected Boolean doInBackground(EditAddressReq... params) {

            // Returns the boxed result of the edit call as is; onPostExecute handles a null value.
            return User.getInstance().editAddress(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Only a true result reports RESULT_OK to the starting activity and closes the screen.
            // False or null shows the failure toast and keeps the form open for another try.
            if (success != null && success) {
                T.ToastShow(HciApplication.getContext(),R.string.success_updateAddress,T.LENGTH_SHORT,true);
                setResult(RESULT_OK);
                finish();
            } else {
                T.ToastShow(HciApplication.getContext(),R.string.fail_updateAddress,T.LENGTH_SHORT,true);
            }
        }
    }

    //地区列表请求
    class RegionTask extends AsyncTask<RegionReq,Void,RegionResp> {
        private int flag; //标志：0地区 1城市 2区县 3街道

        /**
         * flag selects which level onPostExecute fills: 0 area, 1 city, 2 county, 3 street. Any
         * other value leaves every list unchanged.
         */
        public RegionTask(int flag) {
            this.flag = flag;
        }

        @Override
        protected RegionResp doInBackground(RegionReq... params) {
            return User.getInstance().regionList(params[0]);
        }

        @Override
        protected void onPostExecute(RegionResp regionResp) {
            // A null response or null data leaves the previous list and adapter untouched.
            if (regionResp != null && regionResp.getData() != null) {
                switch (flag) {
                    case 0: //选择地区
                        areaDatas = regionResp.getData();
                        // The stored id is marked only if one has been chosen. For example, with
                        // areaId 3 and returned ids 1, 2 and 3, only the third entry is flagged.
                        // With -1, the flags stay as received.
                        if (areaId != -1) {
                            for (int i = 0;i < areaDatas.size();i++) {
                                if (areaDatas.get(i).getId() == areaId) {
                                    areaDatas.get(i).setChoice(true);
                                }else {
                                    areaDatas.get(i).setChoice(false);
                                }
                            }
                        }
                        areaListAdapter.setDatas(areaDatas);
                        break;
                    case 1: //选择城市
                        cityDatas = regionResp.getData();
                        // Same marking as the area level, keyed on cityId, so reopening the picker
                        // highlights the current city.
                        if (cityId != -1) {
                            for (int i = 0;i < cityDatas.size();i++) {
                                if (cityDatas.get(i).getId() == cityId) {
                                    cityDatas.get(i).setChoice(true);
                                }else {
                                    cityDatas.get(i).setChoice(false);
                                }
                            }
                        }
                        cityListAdapter.setDatas(cityDatas);
                        break;
                    case 2: //选择区县
                        countyDatas = regionResp.getData();
                        // Keyed on countyId. The county list is marked the same way before being
                        // handed to its adapter.
                        if (countyId != -1) {
                            for (int i = 0;i < countyDatas.size();i++) {
                                if (countyDatas.get(i).getId() == countyId) {
                                    countyDatas.get(i).setChoice(true);
                                }else {
                                    countyDatas.get(i).setChoice(false);
                                }
                            }
                        }
                        countyListAdapter.setDatas(countyDatas);
                        break;
                    case 3: //选择街道
                        streetDatas = regionResp.getData();
                        // A county with no streets ends the selection at the county: the picker
                        // closes, the region line is filled from the tabs, and a street of an
                        // earlier county is dropped (streetId back to -1).
                        if (streetDatas.size() == 0) {
                            llSelect.setVisibility(View.GONE);
                            tvAddress.setText(rbArea.getText() + " " + rbCity.getText() + " " + rbCounty.getText());
                            streetId = -1;
                            tvStreet.setText(R.string.select_hint);
                        }
                        // After the empty-list branch, streetId is -1, so this loop is skipped.
                        // Otherwise the previously chosen street is highlighted among the new
                        // entries.
                        if (streetId != -1) {
                            for (int i = 0;i < streetDatas.size();i++) {
                                if (streetDatas.get(i).getId() == streetId) {
                                    streetDatas.get(i).setChoice(true);
                                }else {
                                    streetDatas.get(i).setChoice(false);
                                }
                            }
                        }
                        // The street adapter gets the list even when it is empty, which clears any
                        // streets left from an earlier county.
                        streetListAdapter.setDatas(streetDatas);
                        break;
                }
            }
        }
    }
}
