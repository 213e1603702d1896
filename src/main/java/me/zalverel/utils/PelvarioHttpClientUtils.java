package me.zalverel.utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pelvario.client.PelvarioClient;

/**
 * The RPC client shared by the api wrappers, on Constant.BASE_API. Also receives the server
 * setting: ServerActivity posts the chosen "<scheme><host>/" as a String on EventBus.
 */
public class PelvarioHttpClientUtils {
    private static PelvarioClient client;
    private static final PelvarioHttpClientUtils serverListener = new PelvarioHttpClientUtils();

    static {
        EventBus.getDefault().register(serverListener);
    }

    public static synchronized PelvarioClient getInstance() {
        if (client == null) {
            try {
                client = PelvarioClient.create(Constant.BASE_API);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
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
        PelvarioClient.moveClients(Constant.BASE_API);
        MoneyBallConstant.refresh();
    }
}
