/*
 * Scales a layout tree against a 1280x720 reference, and frees drawables when a screen is torn
 * down. initDisplayMetrics runs once while dm is null. It stores the width and height ratios and
 * picks one of them as the text factor, and these static fields drive every later call.
 * subViewAdaption scales widths by the width ratio, heights by the height ratio and text by the
 * chosen factor. screenDestory walks the tree the same way, clearing backgrounds and image
 * bitmaps.
 */
package com.tb.teachOnLine.Utils.screen;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ScreenAdaptationH {
	public static final float REFER_PX_WIDTH=1280;
	public static final float REFER_PX_HEIGHT=720;
	public static float Horizontal_Width;
	public static float Vertical_Height;
	public static float Display_Scal;
	public static double SIZE_FONT_SCAL ;
	public static DisplayMetrics dm =null;
	public static void initDisplayMetrics(Activity mContext){
		mContext.getWindowManager().getDefaultDisplay();
		dm=new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Horizontal_Width = (float)dm.widthPixels / REFER_PX_WIDTH;
		Vertical_Height = (float)dm.heightPixels / REFER_PX_HEIGHT;
		// When the screen is wider than the reference, the larger ratio is taken; otherwise the
		// smaller. 1920x1200 gives 1.5 and about 1.667, and picks 1.667. 1024x768 gives 0.8 and
		// about 1.067, and picks 0.8.
		if(dm.widthPixels> REFER_PX_WIDTH){
			if(Vertical_Height > Horizontal_Width){
				SIZE_FONT_SCAL = Vertical_Height;
				Display_Scal = Vertical_Height;
			}else{
				SIZE_FONT_SCAL = Horizontal_Width;
				Display_Scal = Horizontal_Width;
			}
		}else{
			if(Vertical_Height > Horizontal_Width){
				SIZE_FONT_SCAL = Horizontal_Width;
				Display_Scal = Horizontal_Width;
			}else{
				SIZE_FONT_SCAL = Vertical_Height;
				Display_Scal = Vertical_Height;
			}
		}
	}
	
	/**
	 * Uses the text factor, so initDisplayMetrics must have run first; before that the factor is 0
	 * and every size becomes 0. A size of 20 at factor 1.5 gives 30.
	 */
	public static int getSizeFont(int size){
		double asSize = size*SIZE_FONT_SCAL;
		return (int) asSize;
		
	}
	/**
	 * Takes the group directly, instead of looking it up by id on the activity.
	 */
	public static void screenAdaptationList(Activity mContext,ViewGroup viewgroup) {
		if(dm==null){
			initDisplayMetrics(mContext);
		}
		if(dm.widthPixels== REFER_PX_WIDTH && dm.heightPixels== REFER_PX_HEIGHT){
		}
		subViewAdaption(viewgroup);
	}
	
	public static void screenAdaptation(Activity mContext,int parentlayoutid) {
		if(dm==null){
			initDisplayMetrics(mContext);
		}
		if(dm.widthPixels== REFER_PX_WIDTH && dm.heightPixels== REFER_PX_HEIGHT){
		}
		ViewGroup vg = (ViewGroup) mContext.findViewById(parentlayoutid);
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
				// Text uses the chosen factor rather than the per-axis ratios. On 1920x1080 both
				// ratios are 1.5, so 30px text becomes 45.
				int nowSize = (int) (size*SIZE_FONT_SCAL);
				((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, nowSize);
			}
		}
		
	}
	public static boolean isViewGroup (View view){
		if (view instanceof LinearLayout || view instanceof RelativeLayout || view instanceof FrameLayout ) {
				return true;
			}else{
				return false;}
	}
	
	public static void resetwidthAndHeight(View view) {
		//高度
		MarginLayoutParams prms = (MarginLayoutParams) view.getLayoutParams();
		log(prms,view.getId());
		// Heights and vertical margins and padding use the height ratio; widths and horizontal
		// ones use the width ratio. Proportions therefore change when the screen's aspect differs
		// from 16:9. The cast above needs MarginLayoutParams.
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
		log(prms,view.getId());
	}
	/**
	 * 高度使用
	 * @param height
	 */
	public static int getloacVerticalpx(int height) {
		if (height!=LayoutParams.WRAP_CONTENT && height!=LayoutParams.FILL_PARENT && height!=LayoutParams.MATCH_PARENT) {
			// The -1 and -2 markers pass through, and 100 on a 1080-high screen gives 150. Zero
			// stays 0, with no minimum of 1.
			return (int) (height*Vertical_Height);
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
			return (int) (width*Horizontal_Width);
		}else{
			return  width;
		}
	}
	
	/**
	 * Returns null until one of the adaptation or destroy methods has run initDisplayMetrics.
	 */
	public static DisplayMetrics getDisplayMetrics(){
		return dm;
	}
	
	public static void screenDestory(Activity mContext,int parentlayoutid ) {
		if(dm==null){
			initDisplayMetrics(mContext);
		}
		ViewGroup vg = (ViewGroup) mContext.findViewById(parentlayoutid);
		
		// The root's background is cleared here before the walk. destoryDrwable then clears the
		// children's backgrounds and image bitmaps.
		vg.setBackgroundDrawable(null) ;
			
		destoryDrwable(vg);
		// This only asks the runtime to collect garbage; it does not ensure the freed bitmaps are
		// reclaimed at once.
		System.gc();
	}
	public static void destoryDrwable(ViewGroup vg) {
		if(vg!=null){
			if(vg.getBackground()!=null){
				vg.getBackground().setCallback(null);
			}
			vg.setBackgroundDrawable(null);
			
			int max = vg.getChildCount(); 
			for (int i = 0; i < max; i++) {
				View view = vg.getChildAt(i);
				/**
				 *  如果view不存在，直接返回
				 */
				if(view==null){
					return ;
				}
				destoryBitmap(view);
				if(isViewGroup(view)){
					destoryDrwable((ViewGroup)view);
				}
			}
		}
	}
	
	private static void destoryBitmap(View view){
		if(view instanceof  ImageView){
			((ImageView) view).destroyDrawingCache();
            ((ImageView) view).setImageBitmap(null);
        }
        // Detaching the callback stops the drawable from keeping a reference back to this view
        // once the background is removed.
        if(view.getBackground()!=null){
            view.getBackground().setCallback(null);
        }
        view.setBackgroundDrawable(null);
        view.destroyDrawingCache();
    }

	public static void log(MarginLayoutParams prms,int id){
	}
	
	/**
	 * 获取状态栏高度
	 * @param context
	 * @return
	 */
	public static  int getStatusBarHeight(Context context) {
		int statusBarHeight = 0; 
		try {
			// Reads the status bar height id by reflection from the platform's internal dimen
			// class. Any failure is printed and leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return statusBarHeight;
	}
}
