/*
 * Request for one order's details by a long id, extending UserReq. appVesion is filled from
 * HciApplication.versionCode when each instance is created, so it reflects that value at
 * construction time, not when the request is sent.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;

public class OrderDetailReq extends UserReq {
	public String getAppVesion() {
		return appVesion;
	}

	public void setAppVesion(String appVesion) {
		this.appVesion = appVesion;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	private String appVesion = HciApplication.versionCode;
    private long id;
    public OrderDetailReq(long id){
        this.id = id;
    }
	
}
