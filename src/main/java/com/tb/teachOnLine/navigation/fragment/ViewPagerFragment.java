/*
 * Builds one full-screen page of an image pager from a drawable id passed through `newInstance`.
 * The view is created in code: a `RelativeLayout` filled by an `ImageView` whose background is
 * that drawable. Only the page whose drawable is `R.drawable.thr` also gets a "立即体验" text button,
 * sized in proportion to the screen width. Tapping it closes the host activity and opens
 * `LoginActivity` on tablets or `MainActivity` on phones.
 */
package com.tb.teachOnLine.navigation.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.db.UserInfoDb;
import com.tb.teachOnLine.login.view.LoginActivity;
import com.tb.teachOnLine.main.view.MainActivity;

public class ViewPagerFragment extends Fragment {
	private static final String IMAGE_ID = "image_id";
	private static final String BUNDLE_TITLE = "title";
	private static final String COURSE_COLOR = "course_color";
	private String mCourseColor;
	private int mImageId;
	private String mTitle;
	private int mWidth;
	public static final int RL_ID= 1000; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Arguments are null when the fragment was built without `newInstance`; `mImageId` then
		// stays 0 and no special button is added.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mImageId = bundle.getInt(IMAGE_ID, 0);
		}
		
		// Every button size below is this width scaled against a design width, with the multiply
		// done first so integer division loses as little as possible.
		mWidth = ScreenUtils.getScreenWidth(getActivity());
		
		RelativeLayout rl = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rl.setLayoutParams(layoutParams);
		
		
		ImageView imageView = new ImageView(getActivity());
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rl.addView(imageView, imageParams);
		// A resource id of 0 (missing argument) makes `setBackgroundResource` remove the
		// background, leaving an empty page.
		imageView.setBackgroundResource(mImageId);
		
		//第三张图片特殊处理
		if (mImageId == R.drawable.thr) {
			// 创建立即体验的button
			final TextView tv = new TextView(getActivity());
			// Tablets scale against a 1920 design width and phones against 720. On a 1080-wide
			// phone the button is 1080*200/720 = 300 by 1080*60/720 = 90 px, with text 1080*32/720
			// = 48 px.
			if(PadUtils.isTablet(getActivity())){
				RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(mWidth * 200 / 1920, mWidth * 60 / 1920);
				tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// The bottom margin scales with screen height, not width. On a 1920-high tablet it
				// is 1920*120/1920 = 120 px above the bottom.
				tvParams.bottomMargin = ScreenUtils.getScreenHeight(getActivity()) * 120 / 1920;
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 28 / 1920);
				tv.setText("立即体验");
				// Fill colour has alpha 00, so the button is transparent with only a white 2-px
				// border and corner radius width*18/design width.
				RadiusUtils.setStroke(tv, Color.parseColor("#00ffffff"), Color.WHITE, 2,  mWidth * 18 / 1920);
				tv.setTextColor(Color.WHITE);
				rl.addView(tv, tvParams);
			}else{
				RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(mWidth * 200 / 720, mWidth * 60 / 720);
				tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				tvParams.bottomMargin = ScreenUtils.getScreenHeight(getActivity()) * 70 / 1280;
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 32 / 720);
				tv.setText("立即体验");
				RadiusUtils.setStroke(tv, Color.parseColor("#00ffffff"), Color.WHITE, 2,  mWidth * 18 / 720);
				tv.setTextColor(Color.WHITE);
				rl.addView(tv, tvParams);
			}
				// The listener re-checks the device type at click time instead of reusing the
				// branch taken above.
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserInfoDb.instance().getUserInfoEntity();
						// Tablets go to LoginActivity and phones go straight to MainActivity.
						if(PadUtils.isTablet(getActivity())){
							// The host activity is finished first so the pager is not left on the
							// back stack under the next screen.
							getActivity().finish();
							Intent intent= new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						}else{
							getActivity().finish();
							Intent intent= new Intent(getActivity(), MainActivity.class);
							startActivity(intent);
						}
						
						
					}
				});
		}
		
		return rl;
	
	}

	/**
	 * @param imageId 图片的资源id
	 */
	public static ViewPagerFragment newInstance(int imageId) {
		Bundle bundle = new Bundle();
		bundle.putInt(IMAGE_ID, imageId);
		ViewPagerFragment fragment = new ViewPagerFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
}
