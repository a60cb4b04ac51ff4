/*
 * Shows a swipeable guide of four images with a row of indicator dots and a start button. onCreate
 * builds one ImageView per drawable, feeds them to an ImagePagerAdapter, and links the dots, which
 * come from the layout's children, to pages by tag. Swiping calls onPageSelected and tapping a dot
 * calls onClick. Both routes go through selectIndicator, which keeps exactly one dot enabled and
 * tracks it in currentIndex. On the last page the dots are hidden and the button is shown.
 */
package com.privirix.jishi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.privirix.jishi.ui.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends Activity implements OnPageChangeListener, OnClickListener {
	
	// 引导图片数组
	private static final int[] GUIDE_IMAGES = { R.drawable.guide1, 
		R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };  
	private ViewPager viewPager; // android-support-v4中的滑动组件
	private List views; // 滑动的图片集合
	private ImagePagerAdapter pagerAdapter;
	private LinearLayout indicatorLayout; // 小圆点的布局
	private Button button;
	// 底部小点图片
	private ImageView[] indicators;
	
	// 记录当前选中位置
	private int currentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.viewpage);
		
		button = (Button) findViewById(R.id.button);
		
		// The raw list holds only ImageViews, one per guide drawable, in page order.
		views = new ArrayList();  
        LayoutParams mParams = new LayoutParams(  
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		// All the image views share a single WRAP_CONTENT LayoutParams instance.
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			ImageView iv = new ImageView(this);  
            iv.setLayoutParams(mParams);  
            iv.setImageResource(GUIDE_IMAGES[i]);  
            views.add(iv);
        } 
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		pagerAdapter = new ImagePagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		
		viewPager.setOnPageChangeListener(this);
		
		// This runs after setContentView, because the dots are read from the R.id.ll layout's
		// children.
		initIndicators(); 
		// "开始使用"按钮的监听事件  
		button.setOnClickListener(new HomeLaunchListener(this));
	}
	
	// 初始化引导页小圆点
	private void initIndicators() {
		// 获取布局模版中 小圆点父控件
		indicatorLayout = (LinearLayout) findViewById(R.id.ll);  
		// 依据图片数量，创建同等数量的imageview 
		indicators = new ImageView[GUIDE_IMAGES.length];  
		// The R.id.ll layout must hold at least as many ImageView children as there are images, in
		// page order. Otherwise getChildAt returns null or the cast fails.
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			// 获取小圆点
			indicators[i] = (ImageView) indicatorLayout.getChildAt(i);  
			// 初始化为不可用
			indicators[i].setEnabled(false); 
			// 设置监听事件
			indicators[i].setOnClickListener(this);  
			// The tag is the dot's page index, which onClick reads back as an Integer.
			indicators[i].setTag(i);
		}
		// 当前位置
		currentIndex = 0;
		// 默认选中第一页
		indicators[currentIndex].setEnabled(true); 
	}
	
	// 设置要显示的引导页
	private void setPage(int offset) {
		// Offsets outside 0..3 are ignored, so no invalid page is requested.
		if (offset >= 0 && offset < GUIDE_IMAGES.length) {
			// 设置要显示的视图页面
			viewPager.setCurrentItem(offset);
		}
	}
	
	// 选中offset位置的小点
	private void selectIndicator(int offset) {
		// The currentIndex check matters: when offset equals currentIndex, enabling and then
		// disabling the same dot would leave no dot enabled.
		if (offset >= 0 && offset <= GUIDE_IMAGES.length - 1 && currentIndex != offset) {
			indicators[offset].setEnabled(true);
        	indicators[currentIndex].setEnabled(false);

        	currentIndex = offset;
		}
	}

	/**
	 * This callback is required by OnPageChangeListener and is left empty.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
        // 当滑动变化状态改变（结束、开始、拖动）时被调用
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 页面scroll动画过程中被调用
		 
		
	}

	@Override
	public void onPageSelected(int position) {
		// this method will be called when you flip your view forwards or backward,
		// position is the selection index you flip or slide to
		selectIndicator(position);
		// 3 is the last index with four guide images (length - 1), so the button shows only on the
		// final page.
		if (position == 3) {
			button.setVisibility(View.VISIBLE);
			indicatorLayout.setVisibility(View.GONE);

		}else {
			button.setVisibility(View.GONE);
			indicatorLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// 判断是否点击了小点
		int position=(Integer)v.getTag();
		setPage(position);// 设置当前要显示的页面
		selectIndicator(position);// 选中当前页面的小点
	}
}
