/*
 * Shows the first-launch guide: a ViewPager of three image pages with three indicator dots.
 * onCreate sets orientation, adapts the layout for tablet or phone, paints the first dot as
 * current and builds the pages in initData; afterwards onPageSelected records the new page and
 * onPageScrollStateChanged repaints every dot once scrolling settles. The dot array and the image
 * list must stay the same length, since the recorded page index picks a dot.
 */
package com.tb.teachOnLine.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.ScreenOrientationUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.main.view.BaseActivity;
import com.tb.teachOnLine.navigation.fragment.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    private ViewPager mViewPager;
    private List<ViewPagerFragment> mViewPagerFragment = new ArrayList<>();
    private FragmentPagerAdapter mFragmentPageAdapter;
    private int[] mImageIdList;
    private int mCurrentPosition;
    private ImageView[] mTabImageViews;
    /**
     * Set by onPageSelected and read only when scrolling goes idle, so the dots change after the
     * swipe finishes rather than during it.
     */
    private int recordPosition;    //  记录当前viewPager的当前item

    /**
     * Design widths used to scale the dot's 8-unit size to the real screen: 8 × 1920 / 1920 = 8 on
     * a 1920-wide tablet, 8 × 1080 / 720 = 12 on a 1080-wide phone. Integer division truncates, so
     * a 1280-wide tablet gets 5.
     */
    private static int padDesignWidth = 1920;
    private static int phoneDesignWidth = 720;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  适配屏幕方向
        ScreenOrientationUtils.setScreenOrientation(this);
        setContentView(R.layout.activity_navigation);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.root);
        // Tablet and phone layouts are adapted by different helpers; the same tablet test also
        // picks the design width for the dots below.
        if (PadUtils.isTablet(this)){
            CustomScreen.screenAdaptation(this, R.id.root, rl);
        }else {
            CustomScreenS.screenAdaptation(this, R.id.root, rl);
        }

        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        ImageView fir = (ImageView) findViewById(R.id.fir);
        ImageView sec = (ImageView) findViewById(R.id.sec);
        ImageView thr = (ImageView) findViewById(R.id.thr);

        mTabImageViews = new ImageView[3];
        mTabImageViews[0] = fir;
        mTabImageViews[1] = sec;
        mTabImageViews[2] = thr;

        // Page 0 is current at start, so only its dot gets white as its first color; the others
        // get fully transparent white, and all keep white as the second color and the value 1.
        for (int i = 0;i < mTabImageViews.length;i ++){
            if (i == 0){
                if (PadUtils.isTablet(this)) {
                    RadiusUtils.setStroke(mTabImageViews[i], Color.WHITE, Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / padDesignWidth);
                }else {
                    RadiusUtils.setStroke(mTabImageViews[i], Color.WHITE, Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / phoneDesignWidth);
                }
            }else {
                if (PadUtils.isTablet(this)) {
                    RadiusUtils.setStroke(mTabImageViews[i], Color.parseColor("#00ffffff"), Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / padDesignWidth);
                }else {
                    RadiusUtils.setStroke(mTabImageViews[i], Color.parseColor("#00ffffff"), Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / phoneDesignWidth);
                }
            }
        }


        initData();
    }

    //  初始化数据
    private void initData(){

        mImageIdList = new int[]{
                R.drawable.fir,
                R.drawable.sec,
                R.drawable.thr,
        };
        // One fragment per drawable, in order, so page i shows mImageIdList[i].
        for (int i = 0; i < mImageIdList.length;i ++){
            ViewPagerFragment viewPagerFragment = ViewPagerFragment.newInstance(mImageIdList[i]);
            mViewPagerFragment.add(viewPagerFragment);
        }

        mViewPager.setOnPageChangeListener(this);

        // The adapter hands out the prebuilt fragments instead of creating new ones, so getCount
        // follows the list size of three.
        mFragmentPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mViewPagerFragment.get(position);
            }

            @Override
            public int getCount() {
                return mViewPagerFragment.size();
            }
        };
        mViewPager.setAdapter(mFragmentPageAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        recordPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Repaints all three dots with the same rules as onCreate, with recordPosition taking the
        // place of page 0.
        if(state == ViewPager.SCROLL_STATE_IDLE){
            for (int i = 0;i < mTabImageViews.length;i ++){
                if (i == recordPosition){
                    if (PadUtils.isTablet(this)) {
                        RadiusUtils.setStroke(mTabImageViews[i], Color.WHITE, Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / padDesignWidth);
                    }else {
                        RadiusUtils.setStroke(mTabImageViews[i], Color.WHITE, Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / phoneDesignWidth);
                    }
                }else {
                    if (PadUtils.isTablet(this)) {
                        RadiusUtils.setStroke(mTabImageViews[i], Color.parseColor("#00ffffff"), Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / padDesignWidth);
                    }else {
                        RadiusUtils.setStroke(mTabImageViews[i], Color.parseColor("#00ffffff"), Color.WHITE, 1, ScreenUtils.getScreenWidth(this) * 8 / phoneDesignWidth);
                    }
                }
            }
        }
    }
}
