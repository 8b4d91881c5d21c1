/*
 * Scales a layout tree designed for a 1920-pixel-wide screen to the current screen width.
 * screenAdaptation stores the width in the shared static screenWidth and passes the parent group
 * to subViewAdaption. subViewAdaption walks the group's descendants depth-first, rescaling their
 * sizes, margins, padding and text. Both axes use the width ratio. Each call scales the current
 * values again, so running it twice on one tree compounds.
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

public class CustomScreen {
	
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
	    	// This must come first: every scaled value below is multiplied by this width, and
	    	// while it is still 0, each scaled size becomes 0.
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
						// Example: on a 1080-wide screen, a 40px text size becomes 1080*40/1920 =
						// 22.5, truncated to 22.
						int nowSize = (int) (screenWidth * size/1920);
						((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, nowSize);
					}
			}
			
		}
		//重新设置控件的宽高、边距和内边距
		public static void resetwidthAndHeight(View view) {
			//高度
			MarginLayoutParams prms = (MarginLayoutParams) view.getLayoutParams();
			// The layout params must be MarginLayoutParams, or the cast above throws. Height and
			// vertical margins go through the same width ratio as the widths.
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
			// WRAP_CONTENT (-2) and MATCH_PARENT/FILL_PARENT (-1) are kept, and so are values
			// below 3. A 100 height on a 1080-wide screen becomes 1080*100/1920 = 56.
			if (height!=LayoutParams.WRAP_CONTENT && height!=LayoutParams.FILL_PARENT && height!=LayoutParams.MATCH_PARENT&&height >=3) {
				int pxValue = screenWidth*height/1920;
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
			if (width!=LayoutParams.WRAP_CONTENT&&width!=LayoutParams.FILL_PARENT&&width!=LayoutParams.MATCH_PARENT&&width>=3) {
				int pxValue = screenWidth*width/1920;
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
			if (view instanceof LinearLayout || view instanceof RelativeLayout || view instanceof FrameLayout ) {
					return true;
				}else{
					return false;}
			
		}
}
