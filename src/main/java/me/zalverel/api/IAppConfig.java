package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.AppConfigReq;

/**
 * <h2>APP配置信息</h2>
 */
interface IAppConfig {

    /**
     * 更新内容，下载地址
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> version(AppConfigReq req);

    /**
     * 获取用户配置信息
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> user(AppConfigReq req);

    /**
     * 获取APP模块信息
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> module(AppConfigReq req);
}
