/*
 * Feeds a fixed list of page views to a ViewPager. Each view is added to the pager when its page
 * is built and removed when the page is destroyed. The key returned for a page is the view itself,
 * so isViewFromObject is a plain identity check.
 */
package com.qualatra.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
	/**  
     * 视图集合  
     */  
    private ArrayList pages;  
	
    /**
     * 构造方法
     */
    public ViewPagerAdapter(ArrayList arraylist){  
        super();  
        pages = arraylist;  
    }  
    
	@Override
	public int getCount() {
		// A null list gives an empty pager instead of throwing.
		return pages!= null ? pages.size() : 0;
	}

	 /*
     * 
     * 滑动切换的时候销毁当前的组件
     */
	@Override
	public void destroyItem(View view, int i, Object obj) {
       ((ViewPager)view).removeView((View)pages.get(i));		
	}

	 /*
     * 
     * 每次滑动的时候生成的组件
     */
	@Override
	public Object instantiateItem(View view, int i) {
		 ((ViewPager)view).addView((View)pages.get(i), 0);   
         return pages.get(i); 
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
