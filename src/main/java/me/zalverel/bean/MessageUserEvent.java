/*
 * Event message with an int code, normally one of the constants below, plus an optional string,
 * index or JSON payload. All four fields are public and mutable, so any holder of an event can
 * change them.
 */
package me.zalverel.bean;

import org.json.JSONObject;

public class MessageUserEvent {

	public MessageUserEvent(int event, String data) {
		this.event = event;
		this.data = data;
	}

	public MessageUserEvent(int event) {
		this.event = event;
		this.data = "";
	}

	/**
	 * index is set only by this constructor; the others leave it at 0.
	 */
	public MessageUserEvent(int event, int index) {
		this.event = event;
		this.data = "";
		this.index = index;
	}

	/**
	 * Unlike the other constructors, this one leaves data null rather than empty, so code reading
	 * data must handle null.
	 */
	public MessageUserEvent(int event,JSONObject jsonObj) {
		this.event = event;
		this.jsonObj = jsonObj;
	}

	public static final int REFRESH = 1;  //全部刷新
	public static final int GETDATA = 2;	  //获取数据
	public static final int INITDATA = 3; //赛程初始化完成
	public static final int USER_LOGOUT = 4; //帐号另处登陆
	public static final int USER_PWD_MODIFY_LOGOUT = 5; //密码修改，强制退出
	public static final int LOGING = 6; //登陆中
	
	public int event;
	public String data;
	public int index;
	public JSONObject jsonObj;
}
