/*
 * Lets the user enter a consignee, phone number and detail address, pick a region through four
 * cascading levels (area, city, county, street), and submit the result as a new delivery address.
 * The picker is an overlay panel with a radio group of four tabs, each backed by a ListView and a
 * RegionListAdapter. Clicking an item records its id, labels its tab, checks the next tab and
 * starts a RegionTask that loads the next level using the chosen id. RegionTask.onPostExecute puts
 * the result into the matching list field and adapter and marks the previously chosen entry. The
 * four id fields, -1 when unset, are the shared state that save() validates before running
 * AddAddressTask, which closes the activity with RESULT_OK on success.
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
import me.zalverel.bean.req.AddAddressReq;
import me.zalverel.bean.req.RegionReq;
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
 * 添加收货地址
 */
public class AddAddressActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ImageView imgBack;
    private EditText etConsignee;//收货人
    private EditText etPhone;//收货人手机号码
    private TextView tvAddress;//地址
    private TextView tvStreet;//街道
    private EditText etDetailAddress;//详细地址
    private CheckBox cbDefaultAddress;//是否设置为默认地址

    private View llSelect;
    private RadioGroup rg;
    private RadioButton rbArea;//区域
    private RadioButton rbCity;//城市
    private RadioButton rbCounty;//县城
    private RadioButton rbStreet;//街道
    private ListView lvArea;
    private ListView lvCity;
    private ListView lvCounty;
    private ListView lvStreet;

    /**
     * Ids of the chosen region at each level; -1 means nothing is picked at that level. onClick,
     * save() and the result marking in RegionTask all branch on these values.
     */
    private int areaId = -1;
    private int cityId = -1;
    private int countyId = -1;
    private int streetId = -1;

    private RegionListAdapter areaListAdapter;
    private RegionListAdapter cityListAdapter;
    private RegionListAdapter countyListAdapter;
    private RegionListAdapter streetListAdapter;

    /**
     * Backing lists for the four adapters. RegionTask replaces each reference with the list it
     * received and then passes it to the adapter through setDatas, so the street click handler's
     * loop always walks the most recently loaded streets.
     */
    private List<RegionResp.DataBean> areaDatas = new ArrayList<>();
    private List<RegionResp.DataBean> cityDatas = new ArrayList<>();
    private List<RegionResp.DataBean> countyDatas = new ArrayList<>();
    private List<RegionResp.DataBean> streetDatas = new ArrayList<>();

    /**
     * Assigned only in onCheckedChanged, and the uid and token for every request are read from it,
     * so the item click handlers depend on a tab having been checked first.
     */
    private SharedPreferencesHelper instance;
    private String tag = "AddAddressActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_address);
        StatusBarUtil.updateStatusColor(this);
        initView();
    }

    /**
     * Binds the form and picker views and wires their listeners; the address row and the street
     * row both open the picker, while the view and the exit text close it.
     */
    protected void initView() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setImageResource(R.drawable.back_black);
        imgBack.setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.add_address);

        etConsignee = (EditText) findViewById(R.id.et_consignee);
        etPhone = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.ll_area).setOnClickListener(this);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        findViewById(R.id.ll_street).setOnClickListener(this);
        tvStreet = (TextView) findViewById(R.id.tv_street);
        etDetailAddress = (EditText) findViewById(R.id.et_detail_address);
        cbDefaultAddress = (CheckBox) findViewById(R.id.cb_default_address);
        findViewById(R.id.btn_save).setOnClickListener(this);

        llSelect = findViewById(R.id.ll_select);
        // onClick has no case for R.id.ll, so clicking it changes nothing.
        findViewById(R.id.view).setOnClickListener(this);
        findViewById(R.id.ll).setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);
        rbArea = (RadioButton) findViewById(R.id.rb_area);
        rbCity = (RadioButton) findViewById(R.id.rb_city);
        rbCounty = (RadioButton) findViewById(R.id.rb_county);
        rbStreet = (RadioButton) findViewById(R.id.rb_street);
        lvArea = (ListView) findViewById(R.id.lv_area);
        lvCity = (ListView) findViewById(R.id.lv_city);
        lvCounty = (ListView) findViewById(R.id.lv_county);
        lvStreet = (ListView) findViewById(R.id.lv_street);
        // The adapters are attached while their lists are still empty, so RegionTask results only
        // need setDatas to appear.
        setAreaAdapter();
        setCityAdapter();
        setCountyAdapter();
        setStreetAdapter();

        rg = (RadioGroup) findViewById(R.id.rg_nav);
        rg.setOnCheckedChangeListener(this);
        // Clicking the group's first child checks it and so runs onCheckedChanged, the first place
        // instance is assigned; for the area tab this also starts RegionTask(0) to load the top
        // level. It must come after setOnCheckedChangeListener, or that callback would not run.
        rg.getChildAt(0).performClick();
    }

    private void setAreaAdapter() {
        areaListAdapter = new RegionListAdapter(this,areaDatas);
        areaListAdapter.setiRegionListener(new RegionListAdapter.IRegionListener() {
            @Override
            public void click(String regionName,int regionId, int position) {
                // Picking an area moves the picker one level down: only the area and city tabs
                // stay visible, the city tab goes back to the hint text, and the city list becomes
                // the visible one.
                lvArea.setVisibility(View.GONE);
                rbCounty.setVisibility(View.GONE);
                rbStreet.setVisibility(View.GONE);
                lvCity.setVisibility(View.VISIBLE);
                rbCity.setVisibility(View.VISIBLE);
                rbCity.setText(R.string.select_hint);
                areaId = regionId;
                rbArea.setText(regionName);
                // Checking the city tab runs onCheckedChanged, which keeps lvCity as the only
                // visible list.
                rg.getChildAt(1).performClick();
                String uid = (String) instance.getData("uid", "");
                String token = (String) instance.getData("token", "");
                // Requests the cities under the chosen area; flag 1 makes the result fill
                // cityDatas.
                new RegionTask(1).execute(new RegionReq(areaId,uid,token));
            }
        });
        lvArea.setAdapter(areaListAdapter);
    }

    private void setCityAdapter() {
        cityListAdapter = new RegionListAdapter(this,cityDatas);
        cityListAdapter.setiRegionListener(new RegionListAdapter.IRegionListener() {
            @Override
            public void click(String regionName, int regionId, int position) {
                // Same step one level lower: the street tab hides, the county tab goes back to the
                // hint text, and the counties under cityId are requested with flag 2.
                lvCity.setVisibility(View.GONE);
                rbStreet.setVisibility(View.GONE);
                lvCounty.setVisibility(View.VISIBLE);
                rbCounty.setVisibility(View.VISIBLE);
                rbCounty.setText(R.string.select_hint);
                cityId = regionId;
                rbCity.setText(regionName);
                rg.getChildAt(2).performClick();
                String uid = (String) instance.getData("uid", "");
                String token = (String) instance.getData("token", "");
                new RegionTask(2).execute(new RegionReq(cityId,uid,token));
            }
        });
        lvCity.setAdapter(cityListAdapter);
    }

    private void setCountyAdapter() {
        countyListAdapter = new RegionListAdapter(this,countyDatas);
        countyListAdapter.setiRegionListener(new RegionListAdapter.IRegionListener() {
            @Override
            public void click(String regionName, int regionId, int position) {
                // The street tab's label is not reset here, unlike the levels above. If the loaded
                // street list is empty, RegionTask case 3 closes the picker instead of waiting for
                // a street.
                lvCounty.setVisibility(View.GONE);
                lvStreet.setVisibility(View.VISIBLE);
                rbStreet.setVisibility(View.VISIBLE);
                countyId = regionId;
                rbCounty.setText(regionName);
                rg.getChildAt(3).performClick();
                String uid = (String) instance.getData("uid", "");
                String token = (String) instance.getData("token", "");
                new RegionTask(3).execute(new RegionReq(countyId,uid,token));
            }
        });
        lvCounty.setAdapter(countyListAdapter);
    }

    private void setStreetAdapter() {
        streetListAdapter = new RegionListAdapter(this,streetDatas);
        streetListAdapter.setiRegionListener(new RegionListAdapter.IRegionListener() {
            @Override
            public void click(String regionName, int regionId, int position) {
                // Picking a street completes the address. The address row is built from the three
                // tab labels joined by spaces, so tabs reading A, B and C give "A B C", and the
                // street name goes to its own row.
                streetId = regionId;
                tvAddress.setText(rbArea.getText()+" "+rbCity.getText()+" "+rbCounty.getText());
                tvStreet.setText(regionName);
                // Only the entry whose id matches is flagged as chosen and every other entry is
                // cleared, so reopening the street tab shows this one highlighted.
                for (int i = 0; i < streetDatas.size(); i++) {
                    if (streetDatas.get(i).getId()==regionId){
                        streetDatas.get(i).setChoice(true);
                    }else{
                        streetDatas.get(i).setChoice(false);
                    }
                }
                streetListAdapter.setDatas(streetDatas);
                // Closing the panel keeps all four ids for save().
                llSelect.setVisibility(View.GONE);
            }
        });
        lvStreet.setAdapter(streetListAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.ll_area:
            case R.id.ll_street:
                // Both rows open the same picker; the keyboard is hidden first so it does not
                // cover the overlay.
                SoftKeyboardUtil.closeKeyboard(this, etPhone);
                llSelect.setVisibility(View.VISIBLE);
                // The picker reopens at the deepest level already chosen. With a street chosen,
                // every tab and the street list are shown; checking the street tab also reloads
                // streets for countyId through onCheckedChanged when that changes the checked tab.
                if (streetId!=-1){//四级地址都选择了
                    rbStreet.setChecked(true);
                    rbCity.setVisibility(View.VISIBLE);
                    rbCounty.setVisibility(View.VISIBLE);
                    rbStreet.setVisibility(View.VISIBLE);
                    lvStreet.setVisibility(View.VISIBLE);
                    lvArea.setVisibility(View.GONE);
                    lvCity.setVisibility(View.GONE);
                    lvCounty.setVisibility(View.GONE);
                }else if(countyId!=-1){//选了三级地址
                    rbCity.setVisibility(View.VISIBLE);
                    rbCounty.setVisibility(View.VISIBLE);
                    rbCounty.setChecked(true);
                    lvArea.setVisibility(View.GONE);
                    lvCity.setVisibility(View.GONE);
                    lvStreet.setVisibility(View.GONE);
                }else{
                    rbCity.setVisibility(View.GONE);
                    rbCounty.setVisibility(View.GONE);
                    rbStreet.setVisibility(View.GONE);
                    lvArea.setVisibility(View.VISIBLE);
                    lvCity.setVisibility(View.GONE);
                    lvCounty.setVisibility(View.GONE);
                    lvStreet.setVisibility(View.GONE);
                }
                break;
            case R.id.view:
            case R.id.tv_exit:
                // Dismissing clears every id and both address rows, so save() refuses until a full
                // area, city and county path is picked again; the tab labels keep their old names.
                llSelect.setVisibility(View.GONE);
                tvAddress.setText(R.string.select_hint);
                tvStreet.setText(R.string.select_hint);
                areaId =-1;
                cityId =-1;
                countyId =-1;
                streetId =-1;
                break;
        }
    }

    /**
     * The checks run in a fixed order and only the first one that fails shows its toast: empty
     * consignee, empty phone, a phone that checkMobile rejects, empty detail address, then area,
     * city or county still at -1. A street is optional.
     */
    private void save() {
        String consignee = etConsignee.getText().toString();
        String phone = etPhone.getText().toString();
        String detailAddress = etDetailAddress.getText().toString();
        if ("".equals(consignee)){
            T.ToastShow(HciApplication.getContext(),R.string.consignee_hint,T.LENGTH_SHORT,true);
        }else if("".equals(phone)){
            T.ToastShow(HciApplication.getContext(),R.string.phone_hint,T.LENGTH_SHORT,true);
        }else if(!RegExpValidatorUtils.checkMobile(phone)) {
            T.ToastShow(HciApplication.getContext(), R.string.phone_hint2, T.LENGTH_SHORT, true);
        }else if("".equals(detailAddress)){
            T.ToastShow(HciApplication.getContext(),R.string.detail_address_hint,T.LENGTH_SHORT,true);
        }else if (areaId ==-1||cityId ==-1||countyId ==-1){
            T.ToastShow(HciApplication.getContext(),R.string.select_address,T.LENGTH_SHORT,true);
        }else{
            // The four requests differ in only two values: the street id, sent as 0 when streetId
            // is -1, and the flag after the detail address, 1 when the default box is ticked and 0
            // otherwise. For example, a ticked box with no street sends street 0 and flag 1.
            String uid = (String) instance.getData("uid", "");
            String token = (String) instance.getData("token", "");
            if (cbDefaultAddress.isChecked()){//设为默认收货地址
                if (streetId==-1){
                    new AddAddressTask().execute(new AddAddressReq(consignee,phone,areaId,cityId,
                            countyId,0,detailAddress,1,uid,token));
                }else{
                    new AddAddressTask().execute(new AddAddressReq(consignee,phone,areaId,cityId,
                            countyId,streetId,detailAddress,1,uid,token));
                }
            }else{//不设为默认收货地址
                if (streetId==-1){
                    new AddAddressTask().execute(new AddAddressReq(consignee,phone,areaId,cityId,
                            countyId,0,detailAddress,0,uid,token));
                }else{
                    new AddAddressTask().execute(new AddAddressReq(consignee,phone,areaId,cityId,
                            countyId,streetId,detailAddress,0,uid,token));
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The helper is fetched on every tab change, and uid and token are read again for each
        // request.
        instance = SharedPreferencesHelper.getInstance();
        String uid = (String) instance.getData("uid", "");
        String token = (String) instance.getData("token", "");
        // Each tab shows only its own list and reloads it using the parent level's id, so the
        // county tab asks for the children of cityId; the area tab's request carries no id.
        switch (checkedId) {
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
                new RegionTask(3).execute(new RegionReq(countyId,uid,token));
                break;
        }
    }

    /**
     * 获取地址异步类
     */
    class RegionTask extends AsyncTask<RegionReq, Void, RegionResp> {
        /**
         * Selects which list the response fills: 0 area, 1 city, 2 county, 3 street, in the same
         * order as the tabs.
         */
        private int flag;

        public RegionTask(int flag) {
            this.flag = flag;
        }

        @Override
        protected RegionResp doInBackground(RegionReq... params) {
            // Runs on a background thread, and only the first request passed to execute is used.
            return User.getInstance().regionList(params[0]);
        }

        @Override
        protected void onPostExecute(RegionResp result) {
            // A null response or null data leaves the lists and adapters unchanged.
            if (result != null&&result.getData()!=null) {
                switch (flag){
                    case 0:
                        areaDatas = result.getData();
                        // Marking runs only when an id is set, so on a first load no entry is
                        // flagged; otherwise the entry whose id matches is marked and all others
                        // are cleared.
                        if (areaId!=-1){
                            for (int i = 0; i < areaDatas.size(); i++) {
                                if (areaDatas.get(i).getId()==areaId){
                                    areaDatas.get(i).setChoice(true);
                                }else{
                                    areaDatas.get(i).setChoice(false);
                                }
                            }
                        }
                        areaListAdapter.setDatas(areaDatas);
                        break;
                    case 1:
                        // Same handling for cities, marked against cityId.
                        cityDatas = result.getData();
                        if (cityId!=-1){
                            for (int i = 0; i < cityDatas.size(); i++) {
                                if (cityDatas.get(i).getId()==cityId){
                                    cityDatas.get(i).setChoice(true);
                                }else{
                                    cityDatas.get(i).setChoice(false);
                                }
                            }
                        }
                        cityListAdapter.setDatas(cityDatas);
                        break;
                    case 2:
                        // Same handling for counties, marked against countyId.
                        countyDatas = result.getData();
                        if (countyId!=-1){
                            for (int i = 0; i < countyDatas.size(); i++) {
                                if (countyDatas.get(i).getId()==countyId){
                                    countyDatas.get(i).setChoice(true);
                                }else{
                                    countyDatas.get(i).setChoice(false);
                                }
                            }
                        }
                        countyListAdapter.setDatas(countyDatas);
                        break;
                    case 3:
                        streetDatas = result.getData();
                        // A county with no streets ends the selection here. The picker closes, the
                        // address shows the three tab labels, and a street picked under an earlier
                        // county is dropped: streetId goes back to -1, which save() accepts.
                        if (streetDatas.size()==0){
                            llSelect.setVisibility(View.GONE);
                            tvAddress.setText(rbArea.getText()+" "+rbCity.getText()+" "+rbCounty.getText());
                            streetId = -1;
                            tvStreet.setText(R.string.select_hint);
                        }
                        // After the empty-list branch streetId is -1, so an empty result skips
                        // this loop and the adapter simply receives the empty list.
                        if (streetId!=-1){
                            for (int i = 0; i < streetDatas.size(); i++) {
                                if (streetDatas.get(i).getId()==streetId){
                                    streetDatas.get(i).setChoice(true);
                                }else{
                                    streetDatas.get(i).setChoice(false);
                                }
                            }
                        }
                        streetListAdapter.setDatas(streetDatas);
                        break;
                }
            }
        }

    }

    /**
     * 添加地址异步类
     */
    class AddAddressTask extends AsyncTask<AddAddressReq, Void, Boolean> {

        @Override
        protected Boolean doInBackground(AddAddressReq... params) {
            // Runs the add request on a background thread and returns whether User reported the
            // address as added.
            return User.getInstance().addAddress(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A null result counts as failure, so the form stays open for another attempt.
            if (result != null && result) {// 添加成功
                T.ToastShow(HciApplication.getContext(), R.string.success_address, T.LENGTH_SHORT, true);
                // RESULT_OK is set before finish so that the activity which started this one
                // receives it.
                setResult(RESULT_OK);
                finish();
            } else {
                T.ToastShow(HciApplication.getContext(), R.string.fail_address, T.LENGTH_SHORT, true);
            }
        }

    }
}
