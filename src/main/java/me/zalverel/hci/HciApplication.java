/*
 * Process-wide setup and shared static state for the app. onCreate stores the context and sets the
 * base URL. Only in the process named after the package does it initialise preferences, the Bugly
 * upgrade SDK, push, analytics and the X5 web core, and read the version code. Every process then
 * builds the shared HTTP client. Other classes read versionCode, mqtt_dns and isUseX5 and use the
 * lazily created MyOkHttp and WeChat API.
 */
package me.zalverel.hci;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.zalverel.hn.myokhttp.MyOkHttp;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zalverel.utils.Constant;
import me.zalverel.utils.L;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.T;

import okhttp3.OkHttpClient;

public class HciApplication extends Application {
	/**
	 * Set in onCreate; getContext returns null before that.
	 */
	private static Context context;
	public static String versionJS = "";
	/** 请求连接超时时间 单位秒 **/
	public static final int CONNECT_TIMEOUT = 15;
	/**
	 * Taken from the second entry of SystemUtil.getVersionValue in the main process. It stays
	 * empty in other processes or when that array has fewer than two entries.
	 */
	public static String versionCode = "";
	public static String mqtt_dns = "";
	private String tag = "HciApplication";
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	public static Context getContext() {
		return context;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Created with the no-argument Handler constructor when the class is initialised, so it posts
	 * to the looper of the thread that initialised it.
	 */
	public static Handler mHandler = new Handler();

	private static MyOkHttp myOkHttp;
	/**
	 * Built on the first call with a connect timeout of CONNECT_TIMEOUT (15) seconds and no retry
	 * on connection failure; later calls return the same client.
	 */
	public static MyOkHttp getMyOkHttp() {
		if (myOkHttp==null){
			OkHttpClient okHttpClient = new OkHttpClient.Builder()
					.retryOnConnectionFailure(false)
					.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS).build();

			myOkHttp = new MyOkHttp(okHttpClient);

		}
		return myOkHttp;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		Constant.setBaseUrl(Constant.SPM_URL);

		// Every process of the app runs onCreate. A process with another name, or one whose name
		// cannot be found, skips the SDK setup but still gets the HTTP client below.
		String processName = getProcessName(this, android.os.Process.myPid());
		if (processName != null) {
			boolean defaultProcess = processName.equals(getPackageName());
			if (defaultProcess) {
				initAppForMainProcess();
			}
		}
		myOkHttp = getMyOkHttp();
	}

	/**
	 * Scans the running processes for the given pid; returns null when the list is null or no
	 * entry matches.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	public void initAppForMainProcess() {
		//这里实现SDK初始化
		SharedPreferencesHelper.init(getApplicationContext());
		// The Beta fields are set before Bugly.init, so the upgrade dialog uses this layout and
		// these button labels; automatic upgrade checks are off.
		Beta.autoCheckUpgrade = false;
		Beta.upgradeDialogLayoutId = R.layout.bugly_upgrade;
		Beta.strUpgradeDialogCancelBtn = getResources().getString(R.string.buglyCancelStr);
		Beta.strUpgradeDialogInstallBtn = getResources().getString(R.string.buglyInstallStr);
		Beta.strUpgradeDialogContinueBtn = getResources().getString(R.string.buglyInstallStr);
		Bugly.init(getApplicationContext(), "BUGLY_APP_ID", false);

		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);

		JAnalyticsInterface.setDebugMode(false);
		JAnalyticsInterface.init(this);
		try {
			QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
				@Override
				public void onViewInitFinished(boolean isX5Core) {
					// x5內核初始化完成的回调，为true表示x5内核加载成功
					L.d("app"," onViewInitFinished is " + isX5Core);
					// Stays false until this callback runs, and stays false when the X5 core did
					// not load.
					isUseX5 = isX5Core;
				}

				@Override
				public void onCoreInitFinished() {

				}
			};

			QbSdk.setTbsListener(new TbsListener() {
				@Override
				public void onDownloadFinish(int resultCode) {
					L.e(tag, "x5内核下载完成=" + resultCode);
				}

				@Override
				public void onInstallFinish(int resultCode) {
					L.e(tag, "x5内核安装完成=" + resultCode);

				}

				@Override
				public void onDownloadProgress(int progress) {
					L.e(tag, "x5内核下载进度=" + progress);
				}
			});

			// x5內核初始化接口
			QbSdk.initX5Environment(getApplicationContext(), cb);
		} catch (Exception e) {
			L.e(tag, "X5内核初始化失败");
		}

		String[] version = SystemUtil.getVersionValue(this);
		// Only the second entry of the returned array is used, and only when the array has at
		// least two entries.
		if (version != null && version.length > 1){
			versionCode = version[1];
		}


	}
	public static IWXAPI wxapi;

	/**
	 * Creates the API once, but checks installation and calls registerApp on every call. Either
	 * failure posts a toast through mHandler, and the same object is still returned.
	 */
	public static IWXAPI getInstanceIWXAPI() {
		if (wxapi == null) {
			wxapi = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID", false);

		}
		if (!wxapi.isWXAppInstalled()) {
			mHandler.post(new Runnable() {
				public void run() {
					T.ToastShow(getContext(), "微信未安装", Toast.LENGTH_LONG,true);
				}
			});
		}
		if (!wxapi.registerApp("WECHAT_APP_ID")) {
			mHandler.post(new Runnable() {
				public void run() {
					T.ToastShow(getContext(), "微信注册失败", Toast.LENGTH_LONG,true);
				}
			});
		}
		return wxapi;
	}
	public static boolean isUseX5 = false;



}
