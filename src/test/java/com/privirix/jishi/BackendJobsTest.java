/*
 * Robolectric tests of the jobs that go over the network: the update check, download and install,
 * image upload, and the UnionPay and WeChat payment requests. Before each test ShopBackend loads
 * its Properties and serves them from a local HttpServer on ShopBackend.PORT. After each test it
 * is stopped so the next test can bind the port again. Every job runs on a background thread, so
 * the tests wait with AppJobsTest's waitFor.
 */
package com.privirix.jishi;

import static com.privirix.jishi.AppJobsTest.bridge;
import static com.privirix.jishi.AppJobsTest.home;
import static com.privirix.jishi.AppJobsTest.lastUrl;
import static com.privirix.jishi.AppJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privirix.jishi.ui.UpdateDialog;
import com.privirix.jishi.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import shop.ShopBackend;

/** The jobs that talk to the shop's backend, with its stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
	/**
	 * The backend's data; a test may change a property before starting HomeActivity to shape what
	 * the backend answers.
	 */
	private Properties data;
	private HttpServer backend;

	@Before
	public void startBackend() throws Exception {
		data = ShopBackend.load();
		backend = ShopBackend.start(ShopBackend.PORT, data);
	}

	@After
	public void stopBackend() {
		backend.stop(0);
	}

	private static Dialog updateDialog() throws InterruptedException {
		// onCreate starts VersionChecker, whose result arrives from a background thread, so this
		// waits for the dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		return ShadowDialog.getLatestDialog();
	}

	/** Gives the checker time to answer, then tells whether it showed a dialog. */
	private static boolean showsUpdate() throws InterruptedException {
		// A fixed one-second wait, because a dialog that never appears can't be waited for.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing();
	}

	@Test
	public void newerVersionIsDownloadedWithANotificationAndInstalled() throws Exception {
		HomeActivity home = home();
		// The backend's app.1 entry is newer than the installed app, so the dialog shows its
		// description and, not being a must-update, a cancel button.
		Dialog dialog = updateDialog();
		assertEquals(data.getProperty("app.1.description"), ((TextView) dialog.findViewById(R.id.tv_remark)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnCancel).getVisibility());
		// The test expects the download click to end in an install intent for a file of exactly
		// app.1.size bytes.
		dialog.findViewById(R.id.btn_download).performClick();

		ShadowActivity shadow = shadowOf(home);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent install = shadow.getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Integer.parseInt(data.getProperty("app.1.size")), new File(install.getData().getPath()).length());

		// Notification id 1 ends in the finished state with the title supplier and opens
		// MainActivity when tapped.
		Notification notification = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		View shown = notification.contentView.apply(home, new FrameLayout(home));
		assertEquals("supplier", ((TextView) shown.findViewById(R.id.notify_title)).getText().toString());
		assertEquals(home.getString(R.string.update_finsh), ((TextView) shown.findViewById(R.id.notify_content)).getText().toString());
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void downloadProgressShowsThePercent() {
		HomeActivity home = home();
		// The download URL points at none.apk; the test then posts its own 10001 message with arg1
		// 45, which should show 45% and set the progress bar to 45.
		new DownloadNotifier(home, "http://127.0.0.1:" + ShopBackend.PORT + "/download/none.apk").onResult(1, "");
		home.handler.obtainMessage(10001, 45, 0, "supplier").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		View shown = home.notification.contentView.apply(home, new FrameLayout(home));
		assertEquals("45%", ((TextView) shown.findViewById(R.id.notify_content)).getText().toString());
		assertEquals(45, ((android.widget.ProgressBar) shown.findViewById(R.id.pb)).getProgress());
	}

	@Test
	public void mustUpdateHidesCancelAndNoNewerVersionShowsNothing() throws Exception {
		// ismust set to 1 hides cancel and makes Back leave the dialog open.
		data.setProperty("app.1.ismust", "1");
		home();
		assertEquals(View.GONE, updateDialog().findViewById(R.id.btnCancel).getVisibility());
		updateDialog().onBackPressed();
		assertTrue(updateDialog().isShowing());
		updateDialog().dismiss();

		// With versioncode 1 the offered version isn't newer, so no dialog appears.
		data.setProperty("app.1.versioncode", "1");
		home();
		assertFalse(showsUpdate());
	}

	@Test
	public void cancelStopsTheChecks() throws Exception {
		HomeActivity home = home();
		// Cancel stores notice as false, so the next HomeActivity skips the check.
		updateDialog().findViewById(R.id.btnCancel).performClick();
		assertFalse(home.getSharedPreferences("notice", Context.MODE_PRIVATE).getBoolean("notice", true));
		home();
		assertFalse(showsUpdate());
	}

	@Test
	public void uploadAnswersTrueForAnImageAndFalseForOtherData() throws Exception {
		HomeActivity home = home();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4 by 4 PNG uploaded with type 2 makes the page get true, and bytes that aren't an
		// image give false; both are unquoted booleans.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		bridge(home).upload(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), 2);
		waitFor(() -> "javascript:shellCallBack(true)".equals(lastUrl(home)));
		bridge(home).upload(Base64.encodeToString("not an image".getBytes(), Base64.NO_WRAP), 2);
		waitFor(() -> "javascript:shellCallBack(false)".equals(lastUrl(home)));
	}

	@Test
	public void unionPayTradeNumberReachesUnionPayAndTheAnswerOpensTheOrder() throws Exception {
		HomeActivity home = home();
		bridge(home).unionpay("2024", "18.80", "http://127.0.0.1:8642/notify");
		ShadowActivity shadow = shadowOf(home);
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pay = shadow.getNextStartedActivityForResult();
		// The trade number from the backend must be all digits by the time it reaches UnionPay's
		// PayActivity.
		assertTrue(pay.intent.getStringExtra("tn").matches("\\d+"));
		Activity union = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
		// PayActivity's own result code and intent are fed back to HomeActivity, and the test
		// expects rs=0.
		shadow.receiveResult(pay.intent, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
		assertEquals(HomeActivity.clientWebUrl + "pages/buy/orderdetail.html?oi=2024&rs=0", lastUrl(home));
	}

	@Test
	public void payRequestsCarryTheOrderAsGiven() throws Exception {
		List<String> queries = new CopyOnWriteArrayList<>();
		// Records the query of each request both pay tasks send under /magento/ and answers 404,
		// so each task fails after its request is recorded.
		backend.createContext("/magento/", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		HomeActivity home = home();
		bridge(home).unionpay("#2024", "18.80", "n");
		bridge(home).wxpay("#2024", "18.80", "n");
		waitFor(() -> queries.size() == 2);
		for (String query : queries) {
			// Both tasks encode the order id the same way: # becomes %23, and the payCallback goes
			// in as the description.
			assertEquals("orderid=%232024&amount=18.80&description=n", query);
		}
	}

	@Test
	public void emptyTradeNumberShowsTheErrorDialog() throws Exception {
		HomeActivity home = home();
		// With an empty order id the app shows the network error dialog and starts no UnionPay
		// activity.
		bridge(home).unionpay("", "18.80", "http://127.0.0.1:8642/notify");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网络连接失败,请重试!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}

	@Test
	public void weChatPrepayReachesWeChatAndItsAnswerIsShown() throws Exception {
		HomeActivity home = home();
		bridge(home).wxpay("3030", "0.01", "http://127.0.0.1:8642/notify");
		shadowOf(Looper.getMainLooper()).idle();
		// The getting_prepayid toast comes before the prepay request.
		assertEquals(home.getString(R.string.getting_prepayid), ShadowToast.getTextOfLatestToast());
		ShadowActivity shadow = shadowOf(home);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent answer = shadow.getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// The started entry activity shows the errCode from WeChat's answer, -2 here.
		Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		assertEquals(entry.getString(R.string.pay_result_callback_msg, "-2"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
