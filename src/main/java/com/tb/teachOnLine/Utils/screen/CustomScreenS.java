/*
 * Scales a layout tree designed for a 720-pixel-wide screen to the current screen width.
 * screenAdaptation sets the shared screenWidth, finds the parent group by id and hands it to
 * subViewAdaption. subViewAdaption rescales each descendant's size, margins, padding and text. It
 * descends only into LinearLayout, RelativeLayout and FrameLayout children. Heights are scaled by
 * the width ratio as well.
 */
package com.tb.teachOnLine.Utils.screen;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.teachOnLine.Utils.ScreenUtils;

public class CustomScreenS {
	
	//屏幕的宽度
	   public static int screenWidth;
	    /**
	     * 
	     * @param activityView
	     * 窗体对象
	     * @param parentlayoutid
	     * 窗体中要设置屏幕适应的父控件的id
	     */
	    public static void screenAdaptation(Activity mContext,int parentlayoutid ,View activityView) {
	    	// Later conversions read this static width, so it must be set before subViewAdaption
	    	// runs. Calling subViewAdaption on its own uses whatever width was stored last.
	    	screenWidth =ScreenUtils.getScreenWidth(mContext);
			ViewGroup vg = (ViewGroup) activityView.findViewById(parentlayoutid);
			subViewAdaption(vg);
		}
		public static void subViewAdaption(ViewGroup vg) {
			int max = vg.getChildCount();
			for (int i = 0; i < max; i++) {
				View view = vg.getChildAt(i);
				/**
				 *  如果view不存在，跳出当前循环
				 */
				if(view==null){
					break ;
				}
					resetwidthAndHeight(view);
					if(isViewGroup(view)){
						subViewAdaption((ViewGroup)view);
					}else if (view instanceof TextView || view instanceof Button|| view instanceof EditText) {
						float size = ((TextView)view).getTextSize();
						// Example: on a 1080-wide screen, 30px text becomes 1080*30/720 = 45.
						int nowSize = (int) (screenWidth * size/720);
						((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, nowSize);
					}
			}
			
		}
		//重新设置控件的宽高、边距和内边距
		public static void resetwidthAndHeight(View view) {
			//高度
			MarginLayoutParams prms = (MarginLayoutParams) view.getLayoutParams();
			// The layout params must be MarginLayoutParams for the cast above. Heights and widths
			// both scale by the width ratio.
			prms.height= getloacVerticalpx(prms.height);
			prms.width = getloacHorizontalpx(prms.width);
			
			prms.leftMargin= getloacHorizontalpx(prms.leftMargin);
			prms.rightMargin= getloacHorizontalpx(prms.rightMargin);
			prms.topMargin= getloacVerticalpx(prms.topMargin);
			prms.bottomMargin= getloacVerticalpx(prms.bottomMargin);
			
			int left = getloacHorizontalpx(view.getPaddingLeft());
			int top = getloacVerticalpx(view.getPaddingTop());
			int right = getloacHorizontalpx( view.getPaddingRight());
			int bottom = getloacVerticalpx(view.getPaddingBottom());
			view.setLayoutParams(prms);
			view.setPadding(left, top, right, bottom);
		}
		
		/**
		 * 高度使用
		 * @param height
		 */
		public static int getloacVerticalpx(int height) {
			// Only the WRAP_CONTENT and MATCH_PARENT/FILL_PARENT markers pass through. Every other
			// value, including 0 and small or negative ones, is scaled: 100 on a 1080-wide screen
			// gives 150.
			if (height!=LayoutParams.WRAP_CONTENT && height!=LayoutParams.FILL_PARENT && height!=LayoutParams.MATCH_PARENT) {
				int pxValue = screenWidth*height/720;
				return pxValue;
			}else{
				return  height;
			}
		}
		/**
		 * 宽度使用
		 * @param width
		 */
		public static int getloacHorizontalpx(int width) {
			if (width!=LayoutParams.WRAP_CONTENT&&width!=LayoutParams.FILL_PARENT&&width!=LayoutParams.MATCH_PARENT) {
				int pxValue = screenWidth*width/720;
				return pxValue;
			}else{
				return  width;
			}
		}
		
		/**
		 * 判断是否是布局
		 * @param view
		 * @return
		 */
		public static boolean isViewGroup (View view){
			// Only these three container types are descended into. Other groups are resized, but
			// their children are left alone.
			if (view instanceof LinearLayout || view instanceof RelativeLayout || view instanceof FrameLayout ) {
					return true;
				}else{
					return false;}
			
		}
}
