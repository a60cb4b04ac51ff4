/*
 * Supplies a fixed list of prebuilt Views to a ViewPager. Each page object is the View itself,
 * added when a position is instantiated and removed when it is destroyed. No state is saved or
 * restored.
 */
package com.privirix.jishi.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * viewpager适配器
 *
 */
public class ImagePagerAdapter extends PagerAdapter {

	private List<View> views = null;
/**
 * 初始化数据源, 即View列表
 * @param views
 */
	public ImagePagerAdapter(List<View> views){
		// The list reference is kept as given, not copied; a null list yields a count of zero.
		this.views = views;
	}
	/**
	 * 从ViewPager中删除集合中对应索引的View对象
	 */
	@Override
	public void destroyItem(View view, int position, Object object)  {
		((ViewPager) view).removeView(views.get(position));
		
	}
	@Override
	public void finishUpdate(View view){
		
	}
	/**
	 * 返回view对象的数量
	 */
	@Override
	public int getCount(){
		if(views != null) {
			return views.size();	
		}
		return 0;
	}
	/**
	 * 将View对象添加到ViewPager对象中在相应的position处添加一个View对象
	 */
	@Override
	public Object instantiateItem(View view, int position){
		((ViewPager) view).addView(views.get(position), 0);
		// Returning the View itself lets isViewFromObject match pages by identity.
		return views.get(position);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
		
	}
	@Override
	public Parcelable saveState() {
		// Returning null means no adapter state is kept across configuration changes.
		return null;
	}
	@Override
	public void startUpdate(View view) {
		
	}
	
}
