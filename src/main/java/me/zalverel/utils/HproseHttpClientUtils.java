package me.zalverel.utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import hprose.client.HproseClient;

/**
 * The RPC client shared by the api wrappers, on Constant.BASE_API. Also receives the server
 * setting: ServerActivity posts the chosen "<scheme><host>/" as a String on EventBus.
 */
public class HproseHttpClientUtils {
    private static HproseClient client;
    /** Every client handed out or registered here, so a new server address reaches them all. */
    private static final List<HproseClient> clients = new ArrayList<HproseClient>();
    private static final HproseHttpClientUtils serverListener = new HproseHttpClientUtils();

    static {
        EventBus.getDefault().register(serverListener);
    }

    public static synchronized HproseClient getInstance() {
        if (client == null) {
            try {
                client = register(HproseClient.create(Constant.BASE_API));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return client;
    }

    /** Keeps the client on the server setting from then on; returns it. */
    public static HproseClient register(HproseClient client) {
        synchronized (clients) {
            clients.add(client);
        }
        return client;
    }

    /** Loads this class, so the server setting is received from then on. */
    public static void followServerSetting() {
    }

    @Subscribe
    public void onServerChosen(String baseUrl) {
        // Constant appends "/api" and "/webapi" itself
        Constant.setBaseUrl(baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl);
        // Proxies already built by useService keep working: each call reads the client's address.
        synchronized (clients) {
            for (HproseClient each : clients) {
                each.useService(Constant.BASE_API);
            }
        }
        MoneyBallConstant.refresh();
    }
}
