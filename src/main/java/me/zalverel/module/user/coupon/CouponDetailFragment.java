/*
 * Shows one coupon's details from a CouponsBean and a status code passed in as fragment arguments.
 * onCreate reads the arguments, and onCreateView inflates the layout once and calls initView.
 * initView binds each field, sets the status label and colours, and shows or hides the
 * experience-coupon rows by the coupon's type id. The phone row opens the system dialer with the
 * raw tel value, and the back button pops the fragment manager's back stack.
 */
package me.zalverel.module.user.coupon;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.zalverel.bean.coupon.CouponDetailBean;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.GlideLoadUtils;

public class CouponDetailFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private ImageView coupon_type_img;
    private TextView already_use;
    private TextView coupon_productName;
    private TextView coupon_type;
    private TextView coupon_count;
    private TextView coupon_total_price;
    private TextView coupon_number;
    private TextView coupon_code;
    private TextView coupon_use_user;
    private TextView coupon_address;
    private TextView coupon_time;
    private TextView coupon_rules;
    private ImageView coupon_oval;
    private LinearLayout call_phone;
    private LinearLayout ll_coupon_number;
    private LinearLayout ll_coupon_code;
    private LinearLayout ll_experience;
    private LinearLayout ll_experience_bottom;

    private CouponDetailBean.DataBean.CouponsBean couponsBean;
    private TextView tv_title;
    private TextView tv_phone;
    private View segmenting_line;
    /**
     * Status from the "status" argument: 0 unused, 1 used, 2 expired, going by the labels set in
     * initView; other values leave the label as laid out.
     */
    private int status;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required: without them couponsBean stays null and the first couponsBean
        // call in initView throws.
        Bundle arguments = getArguments();
        if (arguments != null) {
            couponsBean = (CouponDetailBean.DataBean.CouponsBean) arguments.getSerializable("couponBean");
            status = arguments.getInt("status");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView returns the same view and
        // initView runs only once.
        if (view == null) {
            view = inflater.inflate(R.layout.user_coupon_detail, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        // Software layering draws this whole view without hardware acceleration.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Making the root clickable means taps on empty areas are consumed here and fall into the
        // default branch of onClick instead of reaching views underneath.
        view.setOnClickListener(this);

        view.findViewById(R.id.img_back).setOnClickListener(this);
        tv_title = (TextView) view.findViewById(R.id.tv_title);

        tv_title.setText("优惠券详情");
        already_use = (TextView) view.findViewById(R.id.already_use);
        coupon_type = (TextView) view.findViewById(R.id.coupon_type);
        coupon_productName = (TextView) view.findViewById(R.id.coupon_productName);
        coupon_count = (TextView) view.findViewById(R.id.coupon_count);
        coupon_total_price = (TextView) view.findViewById(R.id.coupon_total_price);
        coupon_number = (TextView) view.findViewById(R.id.coupon_number);
        coupon_code = (TextView) view.findViewById(R.id.coupon_code);
        coupon_use_user = (TextView) view.findViewById(R.id.coupon_use_user);
        coupon_address = (TextView) view.findViewById(R.id.coupon_address);
        coupon_time = (TextView) view.findViewById(R.id.coupon_time);
        coupon_rules = (TextView) view.findViewById(R.id.coupon_rules);
        coupon_type_img = (ImageView) view.findViewById(R.id.coupon_type_img);
        ll_coupon_number = (LinearLayout) view.findViewById(R.id.ll_coupon_number);
        ll_coupon_code = (LinearLayout) view.findViewById(R.id.ll_coupon_code);
        ll_experience = (LinearLayout) view.findViewById(R.id.ll_experience);
        ll_experience_bottom = (LinearLayout) view.findViewById(R.id.ll_experience_bottom);
        coupon_oval = (ImageView) view.findViewById(R.id.coupon_oval);
        call_phone = (LinearLayout) view.findViewById(R.id.call_phone);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        call_phone.setOnClickListener(this);
        segmenting_line = view.findViewById(R.id.segmenting_line);
        // The empty-string prefix turns a null product name into the text "null" rather than
        // passing null to setText.
        coupon_productName.setText("" + couponsBean.getProductName());
        coupon_total_price.setText("总价: " + couponsBean.getPriceStr());
        coupon_address.setText(couponsBean.getAddress());
        coupon_time.setText(couponsBean.getCreateTime() + " - " + couponsBean.getExpireTime());
        // Rules arrive as HTML and are rendered as styled text by Html.fromHtml.
        coupon_rules.setText(Html.fromHtml(couponsBean.getRules()));
        coupon_type.setText(couponsBean.getCouponType());
        GlideLoadUtils.getInstance().glideLoad(this, couponsBean.getImage(), coupon_oval, R
                .drawable.coupon_oval);
        // Status 0 colours the number and code with color_84BEFF, while 1 and 2 use color_333333.
        if (status == 0) {
            // 未使用
            already_use.setText("未使用(1张)");
            coupon_number.setTextColor(getContext().getResources().getColor(R.color.color_84BEFF));
            coupon_code.setTextColor(getContext().getResources().getColor(R.color.color_84BEFF));
        } else if (status == 1) {
            already_use.setText("已使用(1张)");
            coupon_number.setTextColor(getContext().getResources().getColor(R.color.color_333333));
            coupon_code.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        } else if (status == 2) {
            already_use.setText("已过期(1张)");
            coupon_number.setTextColor(getContext().getResources().getColor(R.color.color_333333));
            coupon_code.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        }
        // Type ids 1, 2, 4 and 5 hide the number, code and experience rows and the divider; only 3
        // fills and shows them, and any other id keeps the layout's own visibility.
        if (couponsBean.getTypeId() == 1) {
            //折扣  隐藏 优惠券数量条 和优惠券码条
            ll_coupon_number.setVisibility(View.GONE);
            ll_coupon_code.setVisibility(View.GONE);
            ll_experience.setVisibility(View.GONE);
            ll_experience_bottom.setVisibility(View.GONE);
            segmenting_line.setVisibility(View.GONE);
        } else if (couponsBean.getTypeId() == 2) {
            // 倍数 隐藏 优惠券数量条 和优惠券码条
            ll_coupon_number.setVisibility(View.GONE);
            ll_coupon_code.setVisibility(View.GONE);
            ll_experience.setVisibility(View.GONE);
            ll_experience_bottom.setVisibility(View.GONE);
            segmenting_line.setVisibility(View.GONE);
        } else if (couponsBean.getTypeId() == 3) {
            //体验券  体验券 显示详情条
            coupon_use_user.setText("适用商户: "+couponsBean.getMerchants());
            tv_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            // Eight-character numbers get one dash after the fourth character, for example
            // 12345678 becomes 1234-5678.
            if (couponsBean.getTel().length() == 8) {
                StringBuffer sb = new StringBuffer();
                sb.append(couponsBean.getTel());
                sb.insert(4,"-");
                tv_phone.setText(""+sb);
            } else {
                // Other lengths get a dash at index 3 and then at index 8, counted after the first
                // dash is in: 12345678901 becomes 123-45678901 and then 123-4567-8901. A tel
                // shorter than 7 characters makes the second insert throw
                // StringIndexOutOfBoundsException.
                StringBuffer sb = new StringBuffer();
                sb.append(couponsBean.getTel());
                sb.insert(3,"-");
                sb.insert(8,"-");
                tv_phone.setText(""+sb);
            }
            coupon_number.setText(couponsBean.getCouponNumber());
            coupon_code.setText(couponsBean.getCouponCode());
            ll_coupon_number.setVisibility(View.VISIBLE);
            ll_coupon_code.setVisibility(View.VISIBLE);
            ll_experience.setVisibility(View.VISIBLE);
            ll_experience_bottom.setVisibility(View.VISIBLE);
            segmenting_line.setVisibility(View.VISIBLE);
        } else if (couponsBean.getTypeId() == 4) {
            //充值抵用券 隐藏 优惠券数量条 和优惠券码条
            ll_coupon_number.setVisibility(View.GONE);
            ll_coupon_code.setVisibility(View.GONE);
            ll_experience.setVisibility(View.GONE);
            ll_experience_bottom.setVisibility(View.GONE);
            segmenting_line.setVisibility(View.GONE);
        } else if (couponsBean.getTypeId() == 5) {
            //消费抵用券 隐藏 优惠券数量条 和优惠券码条
            ll_coupon_number.setVisibility(View.GONE);
            ll_coupon_code.setVisibility(View.GONE);
            ll_experience.setVisibility(View.GONE);
            ll_experience_bottom.setVisibility(View.GONE);
            segmenting_line.setVisibility(View.GONE);
        }
        // The type badge image is loaded from getCouponMarkUrl with the fragment's context.
        GlideLoadUtils.getInstance().glideLoad(getContext(), couponsBean.getCouponMarkUrl(),
                coupon_type_img);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Back pops the latest back-stack entry instead of finishing the activity.
                getFragmentManager().popBackStack();
                break;

            case R.id.call_phone:
                // The unformatted tel is dialled, not the dashed text shown in tv_phone.
                diallPhone(couponsBean.getTel());
                break;
            default:
                break;
        }

    }

    public void diallPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no CALL_PHONE permission
        // is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        //传入tel
        startActivity(intent);

    }

}
