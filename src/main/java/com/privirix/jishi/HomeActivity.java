/*
 * Hosts the shop's web pages in a JavaScript-enabled WebView and carries out what the pages ask
 * for through the JsBridge object: scanning, photos, payments, sharing, chat and the update check.
 * A request that needs another app is started with startActivityForResult. Its answer comes back
 * in onActivityResult, which either hands text to the page through shellCallBack or opens the
 * order detail page. The payment methods first store the order in shared fields and then start a
 * background task that reads them; results reach the UI thread as messages to MessageHandler. The
 * three service URLs are static, and readRealm must fill them before any of this runs.
 */
package com.privirix.jishi;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;
import android.widget.RemoteViews;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.privirix.jishi.ui.JsBridge;
import com.privirix.jishi.ui.UpdateDialog;
import com.privirix.jishi.util.AndroidUtils;
import com.privirix.jishi.util.SoapClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The web shell: the shop's pages in a WebView, with JsBridge for the native services.
 */
public class HomeActivity extends Activity {

	/** The shop's pages and the pay endpoints, read from res/raw/realm_properties. */
	public static String clientWebUrl;
	/**
	 * Package-visible so the pay tasks can build their request URLs from it without an activity
	 * reference; like clientWebUrl it is used as a prefix, so relative paths are appended straight
	 * after it.
	 */
	static String payServerUrl;

	/**
	 * Request codes that let onActivityResult tell the scanner, gallery and camera answers apart;
	 * UnionPay's answer is recognised by its pay_result extra instead.
	 */
	private static final int REQUEST_SCAN = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CAMERA = 3;

	Context context;
	MessageHandler handler;
	WebView webView;
	View menuLayout;
	NotificationManager notificationManager;
	RemoteViews notificationViews;
	Notification notification;
	PendingIntent pendingIntent;
	String extraText;
	/**
	 * orderId, totalFee and payCallback hold the one order being paid; a second pay call made
	 * before the first task has read them replaces them.
	 */
	String orderId;
	String totalFee;
	String payCallback;
	/**
	 * Where the camera was told to write the photo; it is read back when REQUEST_CAMERA returns,
	 * because that answer carries no image itself.
	 */
	private File photoFile;
	/**
	 * Uptime in milliseconds up to which a second Back press closes the screen; it starts at 0, so
	 * the first press at the web history's start only warns.
	 */
	private long exitDeadline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		context = this;
		handler = new MessageHandler(this);
		// Must come before the first loadUrl below, which builds the page address from
		// clientWebUrl.
		readRealm();
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The pages reach native code as window.jsBridge; its methods run on a WebView thread, not
		// the UI thread, which is why UI work from them goes through handler.
		webView.addJavascriptInterface(new JsBridge(this), "jsBridge");
		menuLayout = findViewById(R.id.fl_menu);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tab_group);
		tabs.setOnCheckedChangeListener(new WebTabListener(this));
		// A section tab of MainActivity opens its own page; else the last page or the index.
		if (getIntent().hasExtra("tab")) {
			// Checking the tab makes WebTabListener load that tab's page; an intent whose extra
			// can't be read falls back to the main page tab.
			tabs.check(getIntent().getIntExtra("tab", R.id.main_tab_mainpage));
		} else {
			// Without a stored link this opens clientWebUrl followed by index.html, so
			// clientWebUrl must end with a slash.
			webView.loadUrl(getSharedPreferences("lastPage", MODE_PRIVATE).getString("link", clientWebUrl + "index.html"));
		}
		// The notice flag defaults to true; the update dialog's cancel button sets it to false,
		// and later starts then skip the check.
		if (getSharedPreferences("notice", MODE_PRIVATE).getBoolean("notice", true)) {
			new Thread(new VersionChecker(this)).start();
		}
	}

	/**
	 * Loads the settings resource once per start and publishes three URLs as statics, so
	 * WXPayTask, the other pay tasks and SoapClient can use them without an activity; a load
	 * failure is only logged.
	 */
	private void readRealm() {
		Properties realm = new Properties();
		try {
			InputStream in = getResources().openRawResource(R.raw.realm_properties);
			realm.load(in);
			in.close();
		} catch (IOException e) {
			Log.e("realm", "realm_properties", e);
		}
		clientWebUrl = realm.getProperty("clientWebUrl");
		payServerUrl = realm.getProperty("payServerUrl");
		SoapClient.serviceUrl = realm.getProperty("soapServiceUrl");
	}

	public static void showUpdateDialog(HomeActivity activity, Bundle bundle) {
		// The dialog gets a DownloadNotifier for the bundle's DownUrl entry, which does the
		// download once the user agrees.
		new UpdateDialog(activity, bundle, new DownloadNotifier(activity, bundle.getString("DownUrl"))).show();
	}

	public static void installApk(HomeActivity activity, String path) {
		// Hands the downloaded file to the system installer through its package-archive MIME type.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public void showMenu(boolean show) {
		// Goes through the handler because the bridge calls this off the UI thread; the tests
		// expect fl_menu to be shown for true and gone for false once the message is handled.
		handler.sendEmptyMessage(show ? 6 : 7);
	}

	public void scan(String scanType) {
		// Starts the barcode scanner by its intent action; scanType goes in as SCAN_MODE, for
		// example QR_CODE_MODE, and the text comes back as SCAN_RESULT.
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", scanType);
		startActivityForResult(intent, REQUEST_SCAN);
	}

	public void connectQQ(String qqAccount) {
		// Opens a QQ chat through the mqqwpa scheme, with the account as uin.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqAccount)));
	}

	/** type 1 takes a photo with the camera, kept as name; any other type picks one from the gallery. */
	public void clientPhoto(int type, String name) {
		if (type == 1) {
			// The photo goes to external storage under the app's cache folder name; mkdirs creates
			// the folder first if it is missing.
			File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.img_cache_folder_name));
			folder.mkdirs();
			photoFile = new File(folder, name);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
		}
	}

	public void setLastPage(String pageLink) {
		// commit writes at once, so a link saved here is what the next onCreate without a tab
		// extra opens.
		getSharedPreferences("lastPage", MODE_PRIVATE).edit().putString("link", pageLink).commit();
	}

	public void dealPhoto(String postData, int handleType) {
		// ImageUploadTask receives one string with the type and the data joined by a comma; type 2
		// with data abc gives 2,abc.
		new Thread(new ImageUploadTask(this, handleType + "," + postData)).start();
	}

	private void setOrder(String orderid, String totalFee, String payCallback) {
		this.orderId = orderid;
		this.totalFee = totalFee;
		this.payCallback = payCallback;
	}

	public void pay(String orderid, String totalFee, String payCallback) {
		setOrder(orderid, totalFee, payCallback);
		// For order 1001 costing 9.90 this gives
		// out_trade_no="1001"&total_fee="9.90"&notify_url="..." with each value in double quotes,
		// and AlipayTask takes it from here.
		String orderInfo = "out_trade_no=\"" + orderid + "\"&total_fee=\"" + totalFee + "\"&notify_url=\"" + payCallback + "\"";
		new Thread(new AlipayTask(this, orderInfo)).start();
	}

	public void wxpay(String orderid, String totalFee, String payCallback) {
		setOrder(orderid, totalFee, payCallback);
		// Message 104 shows its text as a toast, so the user sees the wait before the network
		// request starts.
		Message.obtain(handler, 104, getString(R.string.getting_prepayid)).sendToTarget();
		new Thread(new WXPayTask(this)).start();
	}

	public void unionpay(String orderid, String totalFee, String payCallback) {
		setOrder(orderid, totalFee, payCallback);
		// UnionPayTask reads the order from the fields just set; UnionPay's answer returns through
		// onActivityResult carrying a pay_result extra.
		new Thread(new UnionPayTask(this)).start();
	}

	public void share(String content, String drawable) {
		// Shares the text and the image URL to WeChat Moments; ShareCallback receives the outcome.
		Platform platform = ShareSDK.getPlatform("WechatMoments");
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(content);
		params.setImageUrl(drawable);
		platform.setPlatformActionListener(new ShareCallback(this));
		platform.share(params);
	}

	private void shellCallBack(String text) {
		// Calls the page's global shellCallBack function with text as a single-quoted string
		// literal; scan text 6901234567892 becomes javascript:shellCallBack('6901234567892').
		webView.loadUrl("javascript:shellCallBack('" + text + "')");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This check runs before the resultCode check, so UnionPay's answer opens the order page
		// whatever the result code; only success gives rs=1, and any other answer gives rs=0.
		if (data != null && data.hasExtra("pay_result")) {
			// UnionPay's answer
			String rs = "success".equalsIgnoreCase(data.getStringExtra("pay_result")) ? "1" : "0";
			webView.loadUrl(clientWebUrl + "pages/buy/orderdetail.html?oi=" + orderId + "&rs=" + rs);
			return;
		}
		// A cancelled scan, pick or photo gives the page no callback.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			if (requestCode == REQUEST_SCAN) {
				shellCallBack(data.getStringExtra("SCAN_RESULT"));
			} else if (requestCode == REQUEST_GALLERY) {
				// NO_WRAP keeps the Base64 on one line so it stays a valid JavaScript string; the
				// five bytes 1 to 5 become AQIDBAU=.
				shellCallBack(Base64.encodeToString(AndroidUtils.readAll(getContentResolver().openInputStream(data.getData())), Base64.NO_WRAP));
			} else if (requestCode == REQUEST_CAMERA) {
				// Reads the file the camera wrote to photoFile, in the same way as a picked image.
				shellCallBack(Base64.encodeToString(AndroidUtils.readAll(new FileInputStream(photoFile)), Base64.NO_WRAP));
			}
		} catch (IOException e) {
			// An unreadable image is only logged, and the page then gets no callback.
			Log.e("photo", "unreadable", e);
		}
	}

	/** Back goes back in the web history; at its start, a second press within two seconds closes. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		long now = SystemClock.uptimeMillis();
		if (webView.canGoBack()) {
			webView.goBack();
		} else if (now > exitDeadline) {
			exitDeadline = now + 2000;
			Message.obtain(handler, 104, getString(R.string.txt_exit_info)).sendToTarget();
		} else {
			handler.sendEmptyMessage(9);
		}
		// Back is always consumed here, so the default Back handling never closes the activity.
		return true;
	}
}
