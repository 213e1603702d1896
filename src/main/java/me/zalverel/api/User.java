/*
 * Wraps a remote member service for the Android client. A single, lazily created instance holds
 * one Hprose proxy, and each public method passes a request bean to the matching remote call. It
 * then turns the reply into a map, a boolean, a bean or a list. Callers never see exceptions: any
 * failure in the call, a cast or a parse is printed and reported as null or false. Several
 * map-returning methods return null when the reply is null, empty or has no "status" key, so a
 * non-null result from them always has that key; the pass-through methods return the reply
 * unchecked. Bean results are built by turning the reply map into a JSONObject, then into JSON
 * text, which Gson or GsonImpl parses.
 */
package me.zalverel.api;

import android.util.Log;

import com.google.gson.Gson;

import hprose.client.HproseClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.BaseListReq;
import me.zalverel.bean.CheckNoneParm;
import me.zalverel.bean.CouponReq;
import me.zalverel.bean.FeedBackReq;
import me.zalverel.bean.PasswordResetReq;
import me.zalverel.bean.RegisterReq;
import me.zalverel.bean.SmsGetReq;
import me.zalverel.bean.UserLoginParm;
import me.zalverel.bean.UserMessageGuessInfo;
import me.zalverel.bean.UserMessageNoticeInfo;
import me.zalverel.bean.coupon.CouponDetailBean;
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
import me.zalverel.bean.resp.AddressInfoResp;
import me.zalverel.bean.resp.PasswordModifyReq;
import me.zalverel.bean.resp.RegionResp;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.HproseHttpClientUtils;

import org.json.JSONObject;

public class User{
	private static final String TAG = "User";
	/**
	 * Built by getInstance on first use and kept for the rest of the process.
	 */
	private static User instance;
	/**
	 * Proxy for the remote "member" service. Every remote call in this class goes through it, so
	 * all callers of the singleton share it.
	 */
	private IUser member;
	/**
	 * Shared client from HproseHttpClientUtils, used here only to create the member proxy.
	 */
	private HproseClient client;

	/**
	 * The method is synchronized, so two threads arriving at first use cannot both see null and
	 * build two instances with separate proxies.
	 */
	public synchronized static User getInstance() {
		if (null == instance) {
			instance = new User();
		}
		return instance;
	}
	/**
	 * The constructor is private, so getInstance is the only way to get an instance; the proxy is
	 * created here once and reused by every method.
	 */
	private User(){
		client=HproseHttpClientUtils.getInstance();
		member=client.useService(IUser.class, "member");
	}

	/**
	 * 发送短信
	 */
	public HashMap<String,Object> GetSms(SmsGetReq req){
		// This is the reply filter shared by most map-returning methods. A null or empty map gives
		// null, and a map without "status" gives null; otherwise the map is returned as is. For
		// example, {"status": false} is returned but {} is not. Exceptions also end as null, so
		// null means "no usable reply", not a false status.
		HashMap<String, Object> resultMap=null;
		try {
			resultMap=member.sms(req);
			if (resultMap==null||resultMap.size()==0) {
				return null;
			}
			else if (!resultMap.containsKey("status")) {
				return null;
			}
			return resultMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 用户注册
	 */
	public HashMap<String,Object> register(RegisterReq req){
		HashMap<String, Object> resultMap=null;
		try {
			resultMap=member.register(req);
			if (resultMap==null||resultMap.size()==0) {
				return null;
			}
			else if (!resultMap.containsKey("status")) {
				return null;
			}
			return resultMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 用户登录
	 * @param phone
	 * @param password
	 * @param imei
	 * @param appVersion
	 * @param device
	 * @param source
	 * @return
	 */
	public HashMap<String,Object> Login(String phone,String password,String imei,String appVersion,String device,int source){
		// Packs the six arguments into a UserLoginParm before the call, so here the caller passes
		// raw values instead of a ready bean.
		UserLoginParm loginParm= new UserLoginParm();
		loginParm.phone=phone;
		loginParm.password=password;
		loginParm.imei=imei;
		loginParm.appVersion=appVersion;
		loginParm.device=device;
		loginParm.source=source;
		HashMap<String, Object> hashMap;
		try {
			hashMap=member.login(loginParm);
			if (hashMap==null||hashMap.size()==0) {
				return null;
			}
			else if (!hashMap.containsKey("status")) {
				return null;
			}
			return hashMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 重置密码
	 */
	public HashMap<String,Object> resetPassword(PasswordResetReq req){
		HashMap<String, Object> resultMap = null;
		try {
			resultMap=member.resetPassword(req);
			if (resultMap==null||resultMap.size()==0) {
				return null;
			}
			else if (!resultMap.containsKey("status")) {
				return null;
			}
			return resultMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the bean to the remote updatepassword call and applies the same reply filter as
	 * register.
	 */
	public HashMap<String,Object> modifyPassword(PasswordModifyReq req){
		HashMap<String, Object> resultMap = null;
		try {
			resultMap=member.updatepassword(req);
			if (resultMap==null||resultMap.size()==0) {
				return null;
			}
			else if (!resultMap.containsKey("status")) {
				return null;
			}
			return resultMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public HashMap<String,Object> checkBalance(String m_uid,String m_token){
		// Wraps uid and token in a CheckNoneParm; the reply goes through the same null, empty and
		// "status" checks as register.
		CheckNoneParm parm= new CheckNoneParm();
		parm.uid=m_uid;
		parm.token=m_token;
		HashMap<String, Object> resultMap=null;
		try {
			resultMap= member.checkbalance(parm);
			if (resultMap==null||resultMap.size()==0) {
				return null;
			}
			else if (!resultMap.containsKey("status")) {
				return null;
			}
			return resultMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	//查看用户余额
	public HashMap<String,Object> getWallet(UserReq req){
		HashMap<String, Object> resultMap=null;
		try {
			resultMap= member.wallet(req);
			if (resultMap==null||resultMap.size()==0) {
				return null;
			}
			else if (!resultMap.containsKey("status")) {
				return null;
			}
			return resultMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public HashMap<String,Object> getUserInfo(UserReq req){
		HashMap<String, Object> resultMap=null;
		try {
			// Returns the reply without the "status" check, so a caller may get an empty map or
			// one without "status". Null means either a null reply or an exception.
			resultMap= member.info(req);
			return resultMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public HashMap<String,Object> authToken(UserReq req){
		HashMap<String, Object> resultMap=null;
		try {
			// Same unchecked pass-through as getUserInfo.
			resultMap= member.auth(req);
			return resultMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gold beans and diamonds use separate remote calls with a BaseListReq but share the same
	 * reply filter.
	 */
	public HashMap<String,Object> getGoldbeansDetailList(BaseListReq req){
		HashMap<String, Object> resultMap=null;
		try {
			resultMap= member.goldbeansdetail(req);
			if (resultMap==null||resultMap.size()==0) {
				return null;
			}
			else if (!resultMap.containsKey("status")) {
				return null;
			}
			return resultMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public HashMap<String,Object> getDiamondDetailList(BaseListReq req){
		HashMap<String, Object> resultMap=null;
		try {
			resultMap= member.diamonddetail(req);
			if (resultMap==null||resultMap.size()==0) {
				return null;
			}
			else if (!resultMap.containsKey("status")) {
				return null;
			}
			return resultMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//意见反馈
	public HashMap<String,Object> feedBack(FeedBackReq req){
		HashMap<String, Object> resultMap=null;
		try {
			resultMap= member.problem(req);
			if (resultMap==null||resultMap.size()==0) {
				return null;
			}
			else if (!resultMap.containsKey("status")) {
				return null;
			}
			return resultMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//收货地址列表
	public HashMap<String,Object> addresslist(UserReq req){
		HashMap<String, Object> hashMap=null;
		try {
			// Passes the address list through unchecked, like getUserInfo.
			hashMap=member.addresslist(req);
			return hashMap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 收货地址-地区列表
	 */
	public RegionResp regionList(RegionReq req){
		HashMap<String,Object> resultMap=null;
		RegionResp regionResp=null;
		try {
			resultMap= member.regionlist(req);
			// Turns the reply map into JSON text through JSONObject, and Gson parses it into
			// RegionResp. Any exception during the call or the parse yields null.
			JSONObject json=new JSONObject(resultMap);
			Gson gson=new Gson();
			regionResp=gson.fromJson(json.toString(), RegionResp.class);
			return regionResp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	//添加地址
	public boolean addAddress(AddAddressReq req){
		HashMap<String, Object> resultMap=null;
		try {
			resultMap= member.addaddress(req);
			// Reads "status" and unboxes it. A null map, a missing key or a value that is not a
			// Boolean throws, and the catch turns that into false. So false covers both a refused
			// request and any failure; setDefaultAddress, delAddress and editAddress work the same
			// way.
			return (boolean)resultMap.get("status");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	//设置默认地址
	public boolean setDefaultAddress(SetDefaultAddressReq req){
		HashMap<String, Object> resultMap=null;
		try {
			resultMap= member.setdefaultaddress(req);
			return (boolean)resultMap.get("status");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	//删除地址
	public boolean delAddress(SetDefaultAddressReq req){
		HashMap<String, Object> resultMap=null;
		try {
			resultMap= member.deladdress(req);
			return (boolean)resultMap.get("status");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	//查看地址
	public AddressInfoResp addressInfo(SetDefaultAddressReq req){
		HashMap<String, Object> resultMap=null;
		AddressInfoResp resp=null;
		try {
			resultMap= member.addressinfo(req);
			// Follows the same map-to-JSON-to-Gson path as regionList, giving an AddressInfoResp
			// or null.
			JSONObject json=new JSONObject(resultMap);
			Gson gson=new Gson();
			resp=gson.fromJson(json.toString(), AddressInfoResp.class);
			return resp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	//编辑地址
	public boolean editAddress(EditAddressReq req){
		HashMap<String, Object> resultMap=null;
		try {
			resultMap= member.editaddress(req);
			return (boolean)resultMap.get("status");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 拼分记录-付款
	 */
	public HashMap<String,Object> propRecharge(UserReq req){
		try {
			// Pass-through: the reply is returned unchanged and exceptions become null. The
			// following methods up to smslogin use the same pattern.
			return member.propRecharge(req);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/*
        获取支付方式
     */
	public HashMap<String,Object> paystyle(PayWayReq req){
		try {
			return member.paystyle(req);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/*
        钻石直接购买商品
     */
	public HashMap<String,Object> diamondbuyprop(DiamondPayPropReq req){
		try {
			return member.diamondbuyprop(req);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//编辑个人信息
	public HashMap<String,Object> editinfo(EditInfoReq req){
		try {
			return member.editinfo(req);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//验证码登录
	public HashMap<String,Object> smslogin(SMSLoginReq req){
		try {
			return member.smslogin(req);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public HashMap<String,Object> guessNotice(UserReq req){
		try {
			HashMap<String,Object> result = member.guessNotice(req);
			// The cast to Boolean unboxes, so a missing "status" throws and ends as null, as does
			// a "data" value that is not a map. On true, the "data" entry is returned, which is
			// null if absent; a false status falls through to null.
			if((Boolean)result.get("status")){
				return (HashMap<String, Object>) result.get("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<UserMessageGuessInfo> getMessageCenterGuess(MessageReq req){
		try {
			// Both message-center methods call the same remote messageCenter, so which messages
			// come back depends only on the MessageReq. This method parses every entry as
			// UserMessageGuessInfo.
			HashMap<String,Object> result = member.messageCenter(req);
			if((Boolean)result.get("status")){
				List<HashMap<String, Object>> data = null;
				if(result.containsKey("data")){
					data = (List<HashMap<String, Object>>) result.get("data");
				}
				// A true status without "data" gives null, while an empty "data" list gives an
				// empty result list, so callers can tell a missing key from having no messages.
				if(data==null){
					return null;
				}
				List<UserMessageGuessInfo> dataList = new ArrayList<UserMessageGuessInfo>();
				// Each entry map is turned into JSON text and parsed by GsonImpl. One entry that
				// fails to convert throws, and the whole list is lost as null.
				for(HashMap<String, Object> map : data){
					dataList.add(GsonImpl.get().toObject((new JSONObject(map)).toString(), UserMessageGuessInfo.class));
				}
				return dataList;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<UserMessageNoticeInfo> getMessageCenterSystemNotice(MessageReq req){
		try {
			// Same flow as getMessageCenterGuess, but each entry becomes a UserMessageNoticeInfo.
			HashMap<String,Object> result = member.messageCenter(req);
			if((Boolean)result.get("status")){
				List<HashMap<String, Object>> data = null;
				if(result.containsKey("data")){
					data = (List<HashMap<String, Object>>) result.get("data");
				}
				if(data==null){
					return null;
				}
				List<UserMessageNoticeInfo> dataList = new ArrayList<UserMessageNoticeInfo>();
				for(HashMap<String, Object> map : data){
					dataList.add(GsonImpl.get().toObject((new JSONObject(map)).toString(), UserMessageNoticeInfo.class));
				}
				return dataList;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public UserMessageNoticeInfo getMessageDetails(MessageDetailsReq req){
		try {
			HashMap<String,Object> result = member.MessageDetails(req);
			// Like the list methods, but "data" is a single map parsed into one
			// UserMessageNoticeInfo; a missing "data" gives null.
			if((Boolean)result.get("status")){
				HashMap<String, Object> data = null;
				if(result.containsKey("data")){
					data = (HashMap<String, Object>) result.get("data");
				}
				if(data==null){
					return null;
				}
				return GsonImpl.get().toObject((new JSONObject(data)).toString(), UserMessageNoticeInfo.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	//消息删除
	public HashMap<String,Object> MessageDelete(MessageDeleteReq req){
		try {
			// Returns the remote DeleteMessage reply as is; after an exception the method falls
			// through to null.
			return member.DeleteMessage(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 我的道具
	public HashMap<String, Object> myprop(MyPropReq req) {
		try {
			return member.myprop(req);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public CouponDetailBean coupon(CouponReq req) {
		try {
			HashMap<String, Object> result = member.coupon(req);
			// Logs the JSON text whole under "json", then again in pieces of up to 6000 characters
			// through showLogCompletion. Gson then parses the same text into CouponDetailBean.
			JSONObject json = new JSONObject(result);
			Log.e("json",json.toString());
			showLogCompletion(json.toString(),6000);
			Gson gson = new Gson();
			return gson.fromJson(json.toString(), CouponDetailBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 获取充值导航列表
	public HashMap<String, Object> rechargeNav(RechargeNavReq req) {
		try {
			return member.rechargeNav(req);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// Logs a long message in chunks of at most maxLength characters
	public static void showLogCompletion(String msg, int maxLength) {
		// Each call logs maxLength characters and hands on the rest, so maxLength must be
		// positive. For a 13000-character message with maxLength 6000, it logs characters 0 to
		// 6000. The remaining 7000 exceed 6000, so it recurses and logs the next 6000, then logs
		// the last 1000 directly.
		if (msg.length() > maxLength) {
			Log.i("TAG", msg.substring(0, maxLength));
			// When the remainder equals maxLength exactly, it is not greater, so it is logged in
			// one piece without another recursive call.
			if ((msg.length() - maxLength) > maxLength) {
				showLogCompletion(msg.substring(maxLength, msg.length()),maxLength);
			} else {
				Log.i("TAG", msg.substring(maxLength, msg.length()));
			}
		} else {
			Log.i("TAG", msg);
		}
	}
}
