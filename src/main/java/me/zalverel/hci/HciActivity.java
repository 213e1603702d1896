/*
 * Base activity for the app's web-based screens. initX5 builds a Tencent X5 WebView with a
 * JavaScript bridge named hnavs, whose methods turn page calls into EventBus events. It also
 * applies settings for app pages and a link filter that keeps navigation on the app's host and the
 * current page's host. getResources pins the font scale to 1 on every access, and onActivityResult
 * hands QQ results to ShareQQUtil. getConfigurationInfo fetches server settings, saves the two
 * limits and starts MQTTService, keeping the started intent in service.
 */
package me.zalverel.hci;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import com.valradex.MQTTService;
import com.share.ShareQQUtil;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.asyncTask.ConfigurationInfoTask;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.ConfigurationInfoParams;
import me.zalverel.utils.Constant;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;

public class HciActivity extends FragmentActivity {

	/**
	 * Last mqtt_dns from the server, also copied into HciApplication.mqtt_dns; null here until a
	 * successful configuration reply arrives.
	 */
	private String mqtt_dns;
	private String TAG = "HciActivity";
	/**
	 * js方法注入
	 * 链接为 hGoBack 调用 hGoBack
	 */
	public class JsInterface {
		/**
		 * Every bridge method only posts an event and returns false. The codes are 2 for back, 1
		 * with an int for hGo and 4 with a string for hReplace; hPush posts a MessageFragmentEvent
		 * with code 3. Subscribers receive events on the thread their EventBus thread mode
		 * selects.
		 */
		@JavascriptInterface
		public boolean hGoBack() {
			EventBus.getDefault().post(new MessageEvent(2));
			return false;
		}
		@JavascriptInterface
		public boolean hGo(int i) {
			EventBus.getDefault().post(new MessageEvent(1,i));
			return false;
		}
		@JavascriptInterface
		public boolean hReplace(String str) {
			EventBus.getDefault().post(new MessageEvent(4,str));
			return false;
		}
		@JavascriptInterface
		public boolean hPush(String str) {
			// Goes through the activity's public hPush, so a subclass that overrides it changes
			// what a page push does.
			HciActivity.this.hPush(str);
			return false;
		}
	}
	/**
	 * A page calling hnavs.hPush("x") ends up here and posts MessageFragmentEvent(3, "x").
	 */
	public void hPush(String str){
		EventBus.getDefault().post(new MessageFragmentEvent(3, str));
	}
	protected Intent service;
	public X5WebView initX5(Context context) {
		X5WebView x5WebView = new X5WebView(context, null);
		// Pages reach the bridge as window.hnavs. It is attached as soon as the view exists,
		// before the caller loads any URL into it.
		x5WebView.addJavascriptInterface(new JsInterface(), "hnavs");
		x5WebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

				return super.onJsAlert(null, url, message, result);

			}

		});
		x5WebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

				// Downloads are only logged; the URL is not fetched or passed to another app here.
				TbsLog.d(TAG, "url: " + url);


			}
		});

		WebSettings webSetting = x5WebView.getSettings();
		// Replaces the whole user agent with Native_APP, so the server sees this string instead of
		// a browser identifier.
		webSetting.setUserAgentString("Native_APP");
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);

		webSetting.setAppCacheEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setGeolocationEnabled(true);
		// Long.MAX_VALUE leaves the app cache without a practical size cap.
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		// getDir creates each private directory on first use, so the cache, database and
		// geolocation paths exist before the WebView writes to them.
		webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
		webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
		webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());

		// createInstance has to come before getInstance; sync then asks for the current cookies to
		// be written to storage.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		x5WebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// The WebView loads the app's site and the page's own site itself; a link off
					// both opens in the browser, so the bridge stays with those pages.
					String host = Uri.parse(url).getHost();
					// Worked case: while a page from host A is shown, tel:123 has no host and
					// stays with the WebView. A link to the BASE_URL host or to host A also loads
					// in place. A link to host B goes to an ACTION_VIEW intent and returns true,
					// so the WebView does not load it.
					if (host == null || host.equalsIgnoreCase(Uri.parse(Constant.BASE_URL).getHost())
							|| view.getUrl() == null || host.equalsIgnoreCase(Uri.parse(view.getUrl()).getHost()))
						return false;
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;

			}
		});
		return x5WebView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	/**
	 * Looks up the platform status_bar_height dimension by name and returns it in pixels. A
	 * missing resource gives id 0, for which getDimensionPixelSize throws
	 * Resources.NotFoundException.
	 */
	private static int getStatusBarHeight(Context context) {
		int result = 0;

		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");

		result = context.getResources().getDimensionPixelSize(resourceId);

		return result;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		//tencent 第三方回调：登录、分享
		ShareQQUtil.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// When the incoming configuration carries a scale other than 1, calling getResources
		// resets the activity's resources before super handles the change.
		if (newConfig.fontScale != 1)
			getResources();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		// setToDefaults gives fontScale 1. With a system scale of 1.3, the next call here writes 1
		// back, so text keeps its designed size; with a scale of 1, nothing is updated.
		if (resources.getConfiguration().fontScale != 1) {
			Configuration configuration = new Configuration();
			configuration.setToDefaults();
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		}
		return resources;
	}

	protected void getConfigurationInfo(){
		ConfigurationInfoTask configurationInfoTask = new ConfigurationInfoTask(this);
		configurationInfoTask.setListener(new AsyncTaskListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(HashMap<String, Object> responseMap) {
				try{
					// A missing status unboxes null and throws, and a data value that is not a
					// HashMap fails the cast. Both land in the catch, which skips the preference
					// writes and the service start.
					Boolean status = (Boolean) responseMap.get("status");

					// A reply with status false writes nothing and leaves MQTTService unstarted,
					// unlike onFailure.
					if (status) {
						HashMap<String, String> data = (HashMap<String, String>) responseMap.get("data");
						String betlimit = data.get("single_betting_limit");
						String combimax = data.get("combi_max_selectable");
						// mqtt_dns is not written to the preferences like the two limits; MQTTService
						// reads it from HciApplication.
						mqtt_dns = HciApplication.mqtt_dns = data.get("mqtt_dns");

						SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();

						preferencesHelper.putData("single_betting_limit", betlimit);
						preferencesHelper.putData("combi_max_selectable", combimax);

						// Started after the mqtt_dns assignment above, so the value is already in
						// HciApplication when the service begins.
						service = new Intent(HciActivity.this.getBaseContext(),MQTTService.class);
						startService(service);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HashMap<String, Object> errorMsg) {
				// On a failed request both limits become empty strings and MQTTService still
				// starts. HciApplication.mqtt_dns keeps whatever it held, which is empty if no
				// reply has set it.
				SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance();
				preferencesHelper.putData("single_betting_limit","");
				preferencesHelper.putData("combi_max_selectable", "");

				service = new Intent(HciActivity.this.getBaseContext(),MQTTService.class);
				startService(service);

			}
		});

		// These three keys are the ones onSuccess later reads from the data map.
		List<String> fields = new ArrayList<>();
		fields.add("single_betting_limit");
		fields.add("combi_max_selectable");
		fields.add("mqtt_dns");

		// The second argument is the version code HciApplication read at start-up; it is empty if
		// that lookup did not yield two entries.
		configurationInfoTask.execute(new ConfigurationInfoParams(
				2,
				HciApplication.versionCode,
				fields));
	}
}
