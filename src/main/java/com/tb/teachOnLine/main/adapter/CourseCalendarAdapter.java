/*
 * Lists course entries for a calendar screen, one row per CourseTableBean.Data, with a cover
 * image, title, start date and a state label. On each bind, getView compares the current time in
 * seconds with the entry's starttime and endtime to choose a live, on-demand or not-started label
 * and colour. It also stores a matching code per position in isLiveFlag. Callers read that code
 * through getIsLiveFlag and the row through getItemData, and replace the whole list through
 * notifyData. Covers load through Universal Image Loader with a placeholder image and memory-only
 * caching.
 */
package com.tb.teachOnLine.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.DateUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.bean.CourseTableBean;

import java.util.HashMap;
import java.util.List;

public class CourseCalendarAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null; getCount treats null as empty, while getItem and getItemData need a valid
     * position.
     */
    private List<CourseTableBean.Data> mDataList;
    private int mWidth;
    private final DisplayImageOptions mOptions;
    /**
     * Per-position code written by getView: 2 inside the live window, 1 for on-demand with vod not
     * "0", otherwise 0.
     */
    private  HashMap<Integer, Integer> isLiveFlag = new HashMap<>();
    /**
     * Created on the first row that starts in the future, then reused for later rows.
     */
    private DateUtils mDateUtils;

    public CourseCalendarAdapter(Context context, List<CourseTableBean.Data> dataList) {
        mContext = context;
        mDataList = dataList;
        mWidth = ScreenUtils.getScreenWidth(mContext);
        // One options object is shared by all rows: the default image shows while loading, for an
        // empty address and on failure.
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.mipmap.default_image) //在ImageView加载过程中显示图片
                .showImageForEmptyUri(R.mipmap.default_image) // image连接地址为空时
                .showImageOnFail(R.mipmap.default_image) // image加载失败
                .cacheInMemory(true) // 加载图片时会在内存中加载缓存
                .cacheOnDisc(false) // 不在磁盘中缓存
                .build();

    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hold = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_today_item, null);
            hold = new ViewHolder();
            hold.courseState = convertView.findViewById(R.id.state);
            hold.courseStartTime = convertView.findViewById(R.id.course_start_time);
            hold.courseTitle = convertView.findViewById(R.id.course_title);
            hold.coursePitchNumber = convertView.findViewById(R.id.school_name);
            hold.imageView = convertView.findViewById(R.id.course_image);
            hold.rootView = convertView.findViewById(R.id.root);
            if (PadUtils.isTablet(mContext)) {
                CustomScreen.screenAdaptation((Activity) mContext, R.id.root, hold.rootView);
            } else {
                CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, hold.rootView);
            }
            convertView.setTag(hold);
        } else {
            hold = (ViewHolder) convertView.getTag();
        }
        try {
            hold.courseTitle.setText(mDataList.get(position).title);
            String url;
            //根据后台返回的图片地址进图url拼装
            url = mDataList.get(position).front_cover;
            // The mobile variant of the cover is requested by inserting "_mobile" before the
            // extension, so "img/a.jpg" becomes "img/a_mobile.jpg". An address without a dot is
            // loaded as it is.
            int index = url.lastIndexOf(".");
            if (index >= 0) url = url.substring(0, index) + "_mobile" + url.substring(index, url.length());
            ImageLoader.getInstance().displayImage(url, hold.imageView, mOptions);
            // Times are epoch seconds held in strings; nowTime uses the same unit so they compare
            // directly.
            int st = Integer.parseInt(mDataList.get(position).starttime);
            int et = Integer.parseInt(mDataList.get(position).endtime);
            int nowTime = (int) (System.currentTimeMillis() / 1000);
            // 1000L makes the multiplication long, since seconds times 1000 exceeds the int range.
            long time = st * 1000L;
            hold.courseState.setText(DateUtils.getCourseStartTime(time) + " 开课");
            // The live window runs from one hour before start to one hour after end, both ends
            // open. With st = 10000 and et = 13600, any nowTime from 6401 to 17199 shows 直播中 and
            // stores 2.
            if (nowTime > st - 3600 && nowTime < et + 3600) {
                hold.coursePitchNumber.setText("已学课次 " + mDataList.get(position).seq + "/" + mDataList.get(position).total + "节");
                hold.courseStartTime.setText("直播中");
                hold.courseStartTime.setTextColor(Color.parseColor("#43bbff"));
                isLiveFlag.put(position, 2);
            } else {
                // Reached only outside the live window; a course still ahead starts more than an
                // hour from now, and the result of isOutDay picks its label.
                if (nowTime < st) {
                    hold.coursePitchNumber.setText("已学课次 " + mDataList.get(position).seq + "/" + mDataList.get(position).total+ "节");
                    if(mDateUtils == null){
                       mDateUtils = new DateUtils();
                    }
                    DateUtils.LiveTimeEntity liveTime = mDateUtils.isOutDay(System.currentTimeMillis(), st);
                    // A flag of 1 is labelled and coloured like a finished course; 0 and any other
                    // value show 未开始 with the 待学课次 count and store 0.
                    if (liveTime.flag == 1){
                        hold.courseStartTime.setText("点播");
                        if (mDataList.get(position).vod.equals("0")) {
                            isLiveFlag.put(position, 0);
                            hold.courseStartTime.setTextColor(Color.parseColor("#939393"));
                        } else {
                            isLiveFlag.put(position, 1);
                            hold.courseStartTime.setTextColor(Color.parseColor("#43bbff"));
                        }
                    }else if(liveTime.flag == 0){
                        hold.courseStartTime.setTextColor(Color.parseColor("#939393"));
                        hold.courseStartTime.setText("未开始");
                        isLiveFlag.put(position, 0);
                        hold.coursePitchNumber.setText("待学课次 " + mDataList.get(position).seq + "/" + mDataList.get(position).total + "节");
                    }else {
                        hold.courseStartTime.setTextColor(Color.parseColor("#939393"));
                        hold.courseStartTime.setText("未开始");
                        isLiveFlag.put(position, 0);
                        hold.coursePitchNumber.setText("待学课次 " + mDataList.get(position).seq + "/" + mDataList.get(position).total + "节");
                    }
                } else {
                    // The course ended more than an hour ago, so it is always offered as
                    // on-demand; vod equal to "0" greys the label and stores 0, and any other
                    // value stores 1.
                    hold.coursePitchNumber.setText("已学课次 " + mDataList.get(position).seq + "/" + mDataList.get(position).total + "节");
                    hold.courseStartTime.setText("点播");
                    if (mDataList.get(position).vod.equals("0")) {
                        isLiveFlag.put(position, 0);
                        hold.courseStartTime.setTextColor(Color.parseColor("#939393"));
                    } else {
                        isLiveFlag.put(position, 1);
                        hold.courseStartTime.setTextColor(Color.parseColor("#43bbff"));
                    }
                }
            }
        } catch (Exception e) {
            // A failure such as a non-numeric time or a null cover address skips the rest of this
            // row, and isLiveFlag keeps whatever this position held before.
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Swaps in the new list reference and redraws; isLiveFlag is not cleared, so each position's
     * code is refreshed only when its row is bound again.
     */
    public void notifyData(List<CourseTableBean.Data> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView imageView;
        TextView coursePitchNumber;
        TextView courseTitle;
        TextView courseStartTime;
        TextView courseState;
        LinearLayout rootView;

    }

    /**
     * Typed form of getItem; throws for an index outside the list.
     */
    public CourseTableBean.Data getItemData(int position){
        return  mDataList.get(position);
    }

    /**
     * Returns the state recorded when the row was last bound, not one recomputed from the current
     * time; 0 (opens nothing) for a row that stored none.
     */
    public int getIsLiveFlag(int position){
       Integer flag = isLiveFlag.get(position);
       return flag == null ? 0 : flag;
    }
}
