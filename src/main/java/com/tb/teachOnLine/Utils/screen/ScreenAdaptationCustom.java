/*
 * Scales a layout tree by a single factor: the screen height over a 1080-pixel reference, applied
 * to both axes and to text. screenAdaptation reads the display metrics into the shared static dm
 * and Display_Scal, looks up the parent group on the activity and passes it to subViewAdaption.
 * subViewAdaption rescales each descendant's size, margins and padding, then either recurses into
 * it or rescales its text. Because dm is cached after the first call, later calls reuse the
 * metrics measured then.
 */
package com.tb.teachOnLine.Utils.screen;

import android.app.Activity;
import android.util.DisplayMetrics;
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

public class ScreenAdaptationCustom {
	public static final float REFER_PX_WIDTH=1920;
	public static final float REFER_PX_HEIGHT=1080;
	public static float Horizontal_Width;
	public static float Top_px;
	public static float Display_Scal;
	public static DisplayMetrics dm =null;
	public static void initDisplayMetrics(Activity mContext){
		mContext.getWindowManager().getDefaultDisplay();
		dm=new DisplayMetrics();
		// getMetrics fills dm with the default display's pixel size. The factor derived below
		// stays fixed until dm is replaced.
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The ratio is the screen height over 1080, so the 1920x1080 reference gives 1.
        Horizontal_Width = (float)dm.heightPixels / REFER_PX_HEIGHT;
        // 按照屏幕高度的比例缩放
        Display_Scal = Horizontal_Width;
	}

	public static void screenAdaptation(Activity mContext,int parentlayoutid ) {
		if(dm==null){
			initDisplayMetrics(mContext);
		}
		if(dm.widthPixels==REFER_PX_WIDTH && dm.heightPixels==REFER_PX_HEIGHT){
		}
		ViewGroup vg = (ViewGroup) mContext.findViewById(parentlayoutid);
		subViewAdaption(vg);
	}
	public static void subViewAdaption(ViewGroup vg) {
		// The child count is read once, before any child is changed or recursed into.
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
				// Example: on a 720-high screen the factor is 720/1080 ≈ 0.667, so 36px text
				// becomes 24.
				int nowSize = (int) (Display_Scal * size);
				((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, nowSize);
			}
		}
		
	}
	public static boolean isViewGroup (View view){
		// Any ViewGroup matches here, so every container is descended into. A TextView is not a
		// ViewGroup, so it always reaches the text branch instead.
		if (view instanceof LinearLayout || view instanceof RelativeLayout || view instanceof FrameLayout || view instanceof ViewGroup) {
				return true;
			}else{
				return false;}
	}
	public static void resetwidthAndHeight(View view) {
		//高度
		MarginLayoutParams prms = (MarginLayoutParams) view.getLayoutParams();
		// The cast above needs MarginLayoutParams. Sizes, margins and padding all use
		// Display_Scal, so horizontal and vertical values grow or shrink together.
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
	public static int  getloacVerticalpx(int height){
		int newHeight;
		// The -1 and -2 size markers are left as they are. For example, a 150 height on a 720-high
		// screen becomes 100.
		if (height!=LayoutParams.WRAP_CONTENT && height!=LayoutParams.FILL_PARENT && height!=LayoutParams.MATCH_PARENT) {
			newHeight = (int) (height*Display_Scal);
			// A positive size never collapses to 0: 1 * 0.5 truncates to 0 and is raised back
			// to 1. Negative values are not clamped.
			if(height > 0 && newHeight == 0)newHeight = 1;
			
		}else{
			newHeight = height;
		}
		return newHeight;
	}
	/**
	 * 宽度使用
	 * @param width
	 */
	public static int getloacHorizontalpx(int width) {
		int newWidth;
		if (width!=LayoutParams.WRAP_CONTENT&&width!=LayoutParams.FILL_PARENT&&width!=LayoutParams.MATCH_PARENT) {
			// 缩放后为 0 的按照 1 进行显示 
			newWidth =  (int) (width*Display_Scal);
			if(width > 0 && newWidth == 0)newWidth = 1;
		}else{
			newWidth = width;
		}
		return newWidth;
	}
}
