/*
 * Binds the user's course records to person_my_course_item rows, inflating a fresh row on every
 * getView call rather than reusing the recycled one. Tablets get sizes and text sizes computed
 * from the screen width taken in the constructor; other devices pass the row to ScreenAdaptationS.
 * Each row shows the title, the finished/total count, a cover loaded from a URL assembled from
 * SchoolInfoUtils, and a status line chosen from the status code and start time. notifyData
 * replaces the list and triggers a redraw.
 */
package com.tb.teachOnLine.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.DateUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationS;
import com.tb.teachOnLine.bean.LiveListMsgBean;

import java.util.List;

public class PersonCourseAdapter extends BaseAdapter {

    private Context mContext;
    private List<LiveListMsgBean.Data> mDataList;
    private int mWidth;
    /**
     * These view fields are overwritten on each getView call and only point at the most recently
     * built row.
     */
    TextView coursePitchNumber;
    TextView courseTitle;
    ImageView imageView;
    TextView courseStartTime;
    /**
     * Uses the default image as placeholder, for empty URIs and on failure, and caches images in
     * memory only.
     */
    private final DisplayImageOptions mOptions;
    private DateUtils mDateUtils;
    private DateUtils dateUtils;

    public PersonCourseAdapter(Context mContext, List<LiveListMsgBean.Data> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        this.mWidth = ScreenUtils.getScreenWidth(mContext);
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown until notifyData supplies one.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The passed-in row is ignored, so scrolling inflates and adapts a new row each time.
        view = LayoutInflater.from(mContext).inflate(R.layout.person_my_course_item, null);
        if (!PadUtils.isTablet(mContext)) {//非平板适配
            ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) view);
        }
        courseStartTime = (TextView) view.findViewById(R.id.course_start_time);
        courseTitle = (TextView) view.findViewById(R.id.course_title);
        coursePitchNumber = (TextView) view.findViewById(R.id.school_name);
        imageView = (ImageView) view.findViewById(R.id.course_image);

        // The margin cast assumes the right container's parent is a LinearLayout; at 1280 px wide
        // the image becomes 253 by 146 px.
        if (PadUtils.isTablet(mContext)){//平板适配
            LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
            container.getLayoutParams().width = mWidth * 800 / 1920;
            container.getLayoutParams().height = mWidth * 220 / 1920;
            imageView.getLayoutParams().height = mWidth * 220 / 1920;
            imageView.getLayoutParams().width = mWidth * 380 / 1920;

            RelativeLayout rlRightContainer = (RelativeLayout) view.findViewById(R.id.rl_right_container);
            rlRightContainer.getLayoutParams().height = mWidth * 220 / 1920;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlRightContainer.getLayoutParams();
            params.leftMargin = mWidth*20/1920;
            courseTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*26/1920);
            coursePitchNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*24/1920);
            courseStartTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*24/1920);

        }

        try {
            courseTitle.setText(mDataList.get(position).title);
            String url = "http://" + SchoolInfoUtils.schoolUrl + ":" + SchoolInfoUtils.port
                    + mDataList.get(position).front_cover;
            int index = url.lastIndexOf(".");
            url = url.substring(0, index) + "_mobile" + url.substring(index, url.length());
            coursePitchNumber.setText("已学课次" + mDataList.get(position).finishedNum + "/"
                    + mDataList.get(position).toTalNum + "节");
            ImageLoader.getInstance().displayImage(url, imageView,mOptions);
            // Parsed as int seconds; currentTime is truncated to int seconds as well, so the
            // comparison below uses one unit.
            int startTime = Integer.parseInt(mDataList.get(position).start_time);
            int currentTime = (int) (System.currentTimeMillis()/1000 );//当前时间

            // Created on first use and kept for later rows.
            if (dateUtils == null) {
                dateUtils = new DateUtils();
            }
            int state = Integer.parseInt(mDataList.get(position).status);
            // Same status mapping as in the live list, except that in the fallback branch flag 1
            // shows the on-demand label.
            if (state == 3) {//直播
                if (startTime < currentTime) {
                    courseStartTime.setText(mContext.getResources().getString(R.string.live));
                } else {
                    // The current time is passed in milliseconds and the start time in seconds;
                    // startTime widens to long for the call.
                    DateUtils.LiveTimeEntity entity = dateUtils.isOutDay(System.currentTimeMillis(), startTime);
                    if (entity.flag == 0) {
                        courseStartTime.setText(entity.time + "开课");
                    }else {
                        courseStartTime.setText("还剩" + entity.time + "开课");
                    }
                }
            }else if (state == 4) {//点播
                courseStartTime.setText("点播");
            }else if (state==0){
                courseStartTime.setText("已下架");
            }else {//预告
                DateUtils.LiveTimeEntity entity = dateUtils.isOutDay(System.currentTimeMillis(),startTime);
                if (entity.flag==1){
                    courseStartTime.setText("点播");
                }else if (entity.flag==0){
                    courseStartTime.setText(entity.time+"开课");
                }else {
                    courseStartTime.setText("还剩"+entity.time+"开课");
                }
            }
        } catch (Exception e) {
        }

        // Returned even after an exception, with whatever was set before it; the exception itself
        // is discarded.
        return view;
    }

    /**
     * Stores the given list itself and redraws; passing null empties the view through getCount.
     */
    public void notifyData(List<LiveListMsgBean.Data> data){
        this.mDataList = data;
        notifyDataSetChanged();
    }
}
