/*
 * Thin client for the remote Invitation service: a lazily created singleton binds one
 * IInvitationApi proxy, and each of its five public methods forwards one request object to the
 * matching remote call. Every method returns the raw response map unchanged, or null when the call
 * throws, so callers must check for null and then read the map's own status fields.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.ApprenticeReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.utils.HproseHttpClientUtils;

/**
 *  邀请有礼api
 */
public class InvitationApi {

    private HproseClient client;
    private IInvitationApi invitationApi;
    private static InvitationApi instance;

    /**
     * synchronized so concurrent first calls share one instance and one proxy.
     */
    public static synchronized InvitationApi getInstance(){
        if (instance==null){
            instance=new InvitationApi();
        }
        return instance;
    }

    private InvitationApi(){
        client= HproseHttpClientUtils.getInstance();
        // Binds the proxy to the service named Invitation; every request method below goes through
        // it.
        invitationApi=client.useService(IInvitationApi.class,"Invitation");
    }

    /**
     * 获取我的信息
     */
    public HashMap<String, Object> getMainData(UserReq userReq) {
        try {
            // Any exception from the remote call is printed and turned into a null result.
            return invitationApi.mypage(userReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取我的师傅
     */
    public HashMap<String, Object> getApprentice(UserReq userReq) {
        try {
            return invitationApi.apprentice(userReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取我的排名
     */
    public HashMap<String, Object> getRanking(UserReq userReq) {
        try {
            return invitationApi.ranking(userReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //获取徒弟列表
    public HashMap<String, Object> getApprenticelist(ApprenticeReq apprenticeReq) {

        try {
            // Same pattern as the other wrappers, but the request travels in an ApprenticeReq
            // instead of a UserReq.
            return  invitationApi.apprenticelist(apprenticeReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //广播
    public HashMap<String, Object> broadcast(UserReq userReq) {
        try {
            return invitationApi.broadcast(userReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
