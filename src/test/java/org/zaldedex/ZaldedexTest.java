package org.zaldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.zaldedex.util.Search;
import org.zaldedex.view.PopView;
import org.zaldedex.view.SelectView;
import org.zaldedex.view.SliderWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZaldedexTest {
	private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();

	/** The README's example, line for line. */
	private static SliderWindow example(final Context context) {
		List<View> buttons = new ArrayList<View>();
		for (int i = 0; i < 13; i++) {
			Button button = new Button(context);
			button.setText("#" + i);
			buttons.add(button);
		}
		PopView popView = new PopView(context, new PopView.LayoutParams(android.R.color.black,
				android.R.drawable.ic_media_next, android.R.drawable.ic_media_previous, null, null), buttons);
		popView.setOnPopClickListener(new PopView.OnPopClickListener() {
			public void OnPopClick(View view) {
				Toast.makeText(context, "clicked " + view.getTag(), Toast.LENGTH_SHORT).show();
			}
		});
		SliderWindow.LayoutParams params = new SliderWindow.LayoutParams(popView);
		params.slidable = true;
		params.dismissOnTouchOutside = true;
		SliderWindow window = new SliderWindow(context, params);
		window.show();
		return window;
	}

	private static int backgroundOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void popViewPagesFlipReportClicksAndTurnTheControl() {
		PopView popView = (PopView) example(context).getLayoutParams().contentView;
		SelectView pages = popView.flipper;
		View control = popView.getChildAt(1);
		assertEquals(3, pages.getChildCount());
		assertNotNull(pages.getItemById(0).findViewWithTag(3));
		assertNull(pages.getItemById(0).findViewWithTag(4));
		assertNotNull(pages.getItemById(1).findViewWithTag(9));
		assertNotNull(pages.getItemById(2).findViewWithTag(12));
		assertEquals(android.R.drawable.ic_media_next, backgroundOf(control));

		control.performClick();
		assertEquals(1, pages.getCurrentIndex());
		assertEquals(android.R.drawable.ic_media_previous, backgroundOf(control));
		pages.getItemById(1).findViewWithTag(5).performClick();
		assertEquals("clicked 5", ShadowToast.getTextOfLatestToast());

		pages.next();
		assertEquals(2, pages.getCurrentIndex());
		control.performLongClick();
		assertEquals(0, pages.getCurrentIndex());
		assertEquals(android.R.drawable.ic_media_next, backgroundOf(control));
	}

	@Test
	public void selectViewFlipsAndTellsItsListenerUnlessAnimating() {
		SelectView select = new SelectView(context);
		final List<String> changes = new ArrayList<String>();
		select.setOnPageChangeListener((from, fromIndex, currentIndex, page) -> changes.add(from + ":" + fromIndex + ">" + currentIndex));
		List<View> pages = Arrays.asList(new View(context), new View(context), new View(context));
		select.setParams(pages);
		select.next();
		select.previous();
		select.previous();
		select.selectPage(7, 2, false);
		assertEquals(Arrays.asList("0:0>0", "0:0>1", "0:1>0", "7:0>2"), changes);
		assertEquals(View.VISIBLE, pages.get(2).getVisibility());
		assertEquals(View.GONE, pages.get(0).getVisibility());

		Animation animation = new AlphaAnimation(0, 1);
		select.setAnimation(animation, animation);
		select.onAnimationStart(animation);
		select.previous();
		select.selectPage(0, 0, false);
		assertEquals(2, select.getCurrentIndex());
		select.onAnimationEnd(animation);
		select.previous();
		assertEquals(1, select.getCurrentIndex());
	}

	@Test
	public void sliderWindowDragsAndDismissesOnAnOutsideTouchWhenAsked() {
		SliderWindow window = example(context);
		SliderWindow.LayoutParams params = window.getLayoutParams();
		PopView popView = (PopView) params.contentView;
		assertTrue(window.isShowing());
		assertNotNull(popView.getParent());

		window.onTouch(popView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(window.onTouch(popView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110, 60, 0)));
		assertEquals(100, params.x);
		assertEquals(50, params.y);

		final int[] dismissed = { -1 };
		window.setOnDismissListener(reason -> dismissed[0] = reason);
		params.dismissOnTouchOutside = false;
		window.onTouch(popView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertTrue(window.isShowing());
		params.dismissOnTouchOutside = true;
		popView.flipper.onAnimationStart(null);
		window.onTouch(popView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertFalse(window.isShowing());
		assertEquals(0, dismissed[0]);
		assertFalse(popView.flipper.isFlipping());
		assertNull(popView.getParent());
	}

	@Test
	public void binarySearchFindsTheKeyOrGivesMinusOne() {
		int[] sorted = { 2, 3, 5, 8, 13, 21 };
		assertEquals(0, Search.binarySearch(sorted, 2));
		assertEquals(4, Search.binarySearch(sorted, 13));
		assertEquals(-1, Search.binarySearch(sorted, 4));
		assertEquals(-1, Search.binarySearch(new int[0], 4));
	}
}
