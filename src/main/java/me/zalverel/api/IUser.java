package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.BaseListReq;
import me.zalverel.bean.CheckNoneParm;
import me.zalverel.bean.CouponReq;
import me.zalverel.bean.FeedBackReq;
import me.zalverel.bean.PasswordResetReq;
import me.zalverel.bean.RegisterReq;
import me.zalverel.bean.SmsGetReq;
import me.zalverel.bean.UserLoginParm;
import me.zalverel.bean.req.AddAddressReq;
import me.zalverel.bean.req.DiamondPayPropReq;
import me.zalverel.bean.req.EditAddressReq;
import me.zalverel.bean.req.EditInfoReq;
import me.zalverel.bean.req.MessageDeleteReq;
import me.zalverel.bean.req.MessageDetailsReq;
import me.zalverel.bean.req.MessageReq;
import me.zalverel.bean.req.MyPropReq;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.req.RechargeNavReq;
import me.zalverel.bean.req.RegionReq;
import me.zalverel.bean.req.SMSLoginReq;
import me.zalverel.bean.req.SetDefaultAddressReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.PasswordModifyReq;

/**
 * <h2>用户</h2>
 */
interface IUser {

    /**
     * 会员详情
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> info(UserReq req);

    /**
     * 地址列表
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> addresslist(UserReq req);

    /**
     * 获取地址信息
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> addressinfo(SetDefaultAddressReq req);

    /**
     * 设置默认地址
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> setdefaultaddress(SetDefaultAddressReq req);

    /**
     * 删除地址
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> deladdress(SetDefaultAddressReq req);

    /**
     * 添加地址
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> addaddress(AddAddressReq req);

    /**
     * 编辑地址
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> editaddress(EditAddressReq req);

    /**
     * 地址地区
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> regionlist(RegionReq req);

    /**
     * 登录
     *
     * @param parm
     * @return
     */
    public HashMap<String, Object> login(UserLoginParm parm);

    /**
     * 钱包
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> wallet(UserReq req);

    /**
     * 金豆德明细
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> goldbeansdetail(BaseListReq req);

    /**
     * 钻石的明细
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> diamonddetail(BaseListReq req);

    /**
     * 手机短信验证
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> auth(UserReq req);

    /**
     * 获取短信验证码
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> sms(SmsGetReq req);

    /**
     * 意见反馈
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> problem(FeedBackReq req);

    /**
     * 注册
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> register(RegisterReq req);

    /**
     * 编辑个人信息
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> editinfo(EditInfoReq req);

    /**
     * 兑换优惠券列表
     *
     * @param req 无参数
     */
    public HashMap<String, Object> coupon(CouponReq req);

    /**
     * 充值导航
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> rechargeNav(RechargeNavReq req);

    /**
     * 道具充值
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> propRecharge(UserReq req);

    /**
     * 选择支付方式
     *
     * @param req 无参数
     */
    public HashMap<String, Object> paystyle(PayWayReq req);

    /**
     * 重置密码-提交密码
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> resetPassword(PasswordResetReq req);

    /**
     * 我的道具
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> myprop(MyPropReq req);

    /**
     * 使用钻石购买道具
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> diamondbuyprop(DiamondPayPropReq req);

    /**
     * 信息中心 - 消息中心接口
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> messageCenter(MessageReq req);

    /**
     * 信息中心 - 竞猜小贴士接口
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> guessNotice(UserReq req);

    /**
     * 信息中心 - 消息中心详情接口
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> MessageDetails(MessageDetailsReq req);

    /***
     * 信息中心 -删除消息接口
     * @param req
     * @return
     */
    public HashMap<String,Object> DeleteMessage(MessageDeleteReq req);
    /**
     * 修改密码
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> updatepassword(PasswordModifyReq req);

    /**
     * 手机号登录
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> smslogin(SMSLoginReq req);

    /**
     * 我的金额
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> checkbalance(CheckNoneParm req);

}
