/*
 * Robolectric tests of the app's on-device jobs: the splash and guide flow, the web shell's tabs,
 * the JsBridge calls and their answers, payment result handling and the Back key. Helpers build a
 * fully set-up HomeActivity, fetch its bridge by the name the page uses, and read the WebView's
 * last loaded URL, which is how a test sees what the app handed to the page. Background tasks are
 * awaited with waitFor, which runs the main looper so that handler messages get delivered.
 */
package com.privirix.jishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.privirix.jishi.ui.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	static HomeActivity home() {
		// setup drives onCreate through onResume, so readRealm has run and the first page is
		// loaded.
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	static JsBridge bridge(HomeActivity home) {
		// Returns the object registered under jsBridge, the same one the page calls.
		return (JsBridge) shadowOf(home.webView).getJavascriptInterface("jsBridge");
	}

	static String lastUrl(HomeActivity home) {
		return shadowOf(home.webView).getLastLoadedUrl();
	}

	/** Runs the main looper until done holds, for the app's background threads. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times at 20 ms, about ten seconds, idling the main looper to deliver
		// what background threads posted; the final assert fails the test on timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static String started(Activity activity) {
		// Takes the next started intent, so each call consumes one.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashOpensTheGuideOnTheFirstStartAndHomeLater() {
		Activity splash = Robolectric.buildActivity(splashScreen.class).setup().get();
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Advancing two seconds fires the splash's delayed post; before that, nothing has started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ViewPagerActivity.class.getName(), started(splash));
		assertTrue(splash.isFinishing());

		// The second splash sees the state left by the first run, so it goes straight to home.
		Activity later = Robolectric.buildActivity(splashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(HomeActivity.class.getName(), started(later));
	}

	@Test
	public void guideDotsFollowThePagesAndTheLastPageStartsHome() {
		ViewPagerActivity guide = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
		View button = guide.findViewById(R.id.button);
		// Four guide pages; the dot of the current page is enabled and the others are disabled.
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(dots.getChildAt(0).isEnabled());

		// Clicking a dot moves the pager to that page and moves the enabled state with it.
		dots.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(dots.getChildAt(2).isEnabled());
		assertFalse(dots.getChildAt(0).isEnabled());
		assertEquals(View.GONE, button.getVisibility());

		// On the last page the button shows and the dots hide, and the button opens home.
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(View.GONE, dots.getVisibility());
		button.performClick();
		assertEquals(HomeActivity.class.getName(), started(guide));
	}

	@Test
	public void homeOpensTheIndexWithTheBridgeAndTheTabsLoadTheirPages() {
		HomeActivity home = home();
		// With no stored page and no tab extra, onCreate loaded index.html under clientWebUrl.
		assertEquals("http://127.0.0.1:8642/jishi/index.html", lastUrl(home));
		assertTrue(home.webView.getSettings().getJavaScriptEnabled());
		assertTrue(bridge(home) != null);
		// A tab click reaches WebTabListener, which loads that tab's page in the same WebView.
		home.findViewById(R.id.main_tab_cart).performClick();
		assertEquals(HomeActivity.clientWebUrl + "pages/buy/cart.html", lastUrl(home));
		home.findViewById(R.id.main_tab_myinfo).performClick();
		assertEquals(HomeActivity.clientWebUrl + "pages/user/manager.html", lastUrl(home));
	}

	/** Robolectric's own TabHost shadows fake the tab host: these let the real one run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", minSdk = 34, isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabSpec.class, RealActivityGroup.class, RealTabActivity.class, NoSdkSandbox.class })
	public void mainTabsSwitchWithTheRadioGroup() {
		// With the real tab classes running, MainActivity's five tabs host HomeActivity instances;
		// the health tab has index 2 and myinfo has index 4.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(5, main.tabHost.getTabWidget().getTabCount());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		main.findViewById(R.id.main_tab_health).performClick();
		assertEquals(2, main.tabHost.getCurrentTab());
		assertEquals(HomeActivity.clientWebUrl + "pages/cookbook/health.html",
				lastUrl((HomeActivity) main.getLocalActivityManager().getCurrentActivity()));
		main.findViewById(R.id.main_tab_myinfo).performClick();
		assertEquals(4, main.tabHost.getCurrentTab());
	}

	@Test
	public void bridgeStoresValuesAndRefusesEmptyKeys() {
		JsBridge bridge = bridge(home());
		// Setting a key twice keeps the latest value; an empty key is refused and reads back as an
		// empty string.
		assertTrue(bridge.setValue("city", "Xiamen"));
		assertTrue(bridge.setValue("city", "Fuzhou"));
		assertEquals("Fuzhou", bridge.getValue("city"));
		assertFalse(bridge.setValue("", "x"));
		assertEquals("", bridge.getValue(""));
	}

	@Test
	public void bridgeHidesAndShowsTheMenu() {
		HomeActivity home = home();
		bridge(home).hideMenu();
		// Idling is needed because the menu change arrives as a handler message, not at once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, home.findViewById(R.id.fl_menu).getVisibility());
		bridge(home).showMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.fl_menu).getVisibility());
	}

	@Test
	public void bridgeDialsAPhone() {
		HomeActivity home = home();
		// call starts the dialer with a tel URI and doesn't place the call.
		bridge(home).call("05925550123");
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:05925550123"), dial.getData());
	}

	@Test
	public void bridgeOpensAQqChat() {
		HomeActivity home = home();
		bridge(home).qqService("800012345");
		assertEquals(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=800012345"), shadowOf(home).getNextStartedActivity().getData());
	}

	@Test
	public void bridgeScansAndHandsTheTextToThePage() {
		HomeActivity home = home();
		bridge(home).scan("QR_CODE_MODE");
		Intent scan = shadowOf(home).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		assertEquals("QR_CODE_MODE", scan.getStringExtra("SCAN_MODE"));
		// receiveResult feeds the answer to onActivityResult under the scan request code, which
		// passes the text to the page.
		shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6901234567892"));
		assertEquals("javascript:shellCallBack('6901234567892')", lastUrl(home));
	}

	@Test
	public void bridgePicksAPhotoAndHandsItToThePageInBase64() throws Exception {
		HomeActivity home = home();
		// Type 0 isn't 1, so the gallery opens instead of the camera.
		bridge(home).bophoto(0, "avatar.jpg");
		Intent gallery = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File photo = File.createTempFile("photo", ".jpg");
		byte[] image = { 1, 2, 3, 4, 5 };
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(image);
		}
		// A file URI is handed back as the pick; onActivityResult reads it through the content
		// resolver and passes AQIDBAU=, the Base64 of the bytes 1 to 5.
		shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals("javascript:shellCallBack('" + Base64.encodeToString(image, Base64.NO_WRAP) + "')", lastUrl(home));
	}

	@Test
	public void storedPageOpensOnTheNextStart() {
		// storepage saves the link, and a new HomeActivity then opens it instead of index.html.
		bridge(home()).storepage("http://127.0.0.1:8642/jishi/pages/buy/cart.html");
		assertEquals("http://127.0.0.1:8642/jishi/pages/buy/cart.html", lastUrl(home()));
	}

	@Test
	public void alipayAnswerOpensTheOrderDetail() throws Exception {
		HomeActivity home = home();
		// AlipayTask runs on a background thread, so waitFor idles until its answer lands; the
		// test expects rs=0, an unpaid order.
		bridge(home).pay("1001", "9.90", "http://127.0.0.1:8642/notify");
		String unpaid = HomeActivity.clientWebUrl + "pages/buy/orderdetail.html?oi=1001&rs=0";
		waitFor(() -> unpaid.equals(lastUrl(home)));
	}

	@Test
	public void alipayStatusesGiveTheirOrderStates() {
		HomeActivity home = home();
		home.orderId = "7";
		String[][] statuses = { { "9000", "1" }, { "8000", "2" }, { "4000", "0" } };
		for (String[] status : statuses) {
			// Message 1001 carries the raw Alipay string: 9000 maps to rs=1, 8000 to rs=2 and
			// anything else to rs=0, each opening the order detail page for orderId.
			home.handler.obtainMessage(1001, "resultStatus={" + status[0] + "};memo={};result={}").sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(HomeActivity.clientWebUrl + "pages/buy/orderdetail.html?oi=7&rs=" + status[1], lastUrl(home));
		}
	}

	@Test
	public void shareReportsToShareCallback() {
		HomeActivity home = home();
		bridge(home).share("新鲜到货", "http://127.0.0.1:8642/jishi/img/a.png");
		// The share result comes through ShareCallback as message 102, which is still queued here.
		assertTrue(home.handler.hasMessages(102));
	}

	@Test
	public void backShowsTheExitHintThenClosesWithinTwoSeconds() {
		HomeActivity home = home();
		// canGoBack is false on this fresh WebView, so the first press shows the exit hint and
		// sets the two-second deadline.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(home.getString(R.string.txt_exit_info), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		// After three seconds the deadline has passed, so the next press only warns again; the
		// press right after that closes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
