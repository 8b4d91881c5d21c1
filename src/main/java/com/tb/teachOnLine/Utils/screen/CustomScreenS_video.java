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

/**
 * 视频 页面大小 自定义
 * 视频界面 宽* 高  =  1280   720
 *
 */
public class CustomScreenS_video {
	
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
	    	// This sets the shared width used by the ratio below; until it is set, every scaled
	    	// value is 0.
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
					// Children are visited only for the three layout classes.
					if(isViewGroup(view)){
						subViewAdaption((ViewGroup)view);
					}else if (view instanceof TextView || view instanceof Button|| view instanceof EditText) {
						float size = ((TextView)view).getTextSize();
						// Text, sizes and margins all scale by width/1280: on a 1920-wide screen,
						// 30px text becomes 45 and a 100 height becomes 150.
						int nowSize = (int) (screenWidth * size/1280);
						((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, nowSize);
					}
			}
			
		}
		//重新设置控件的宽高、边距和内边距
		public static void resetwidthAndHeight(View view) {
			//高度
			MarginLayoutParams prms = (MarginLayoutParams) view.getLayoutParams();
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
			if (height!=LayoutParams.WRAP_CONTENT && height!=LayoutParams.FILL_PARENT && height!=LayoutParams.MATCH_PARENT) {
				// Any value other than the layout markers is scaled, so small sizes can truncate
				// to 0.
				int pxValue = screenWidth*height/1280;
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
				// The width uses the same 1280 divisor as the height, so both axes grow by one
				// factor.
				int pxValue = screenWidth*width/1280;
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
