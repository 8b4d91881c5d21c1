/*
 * Binds a list of past lesson records to list rows, one row per lesson, showing a 1-based index
 * badge, attendance figures, lesson length and time range. getView inflates the row layout only
 * when no recycled view is passed in, applies tablet or phone screen scaling to it, and caches its
 * child views in a ViewHolder stored as the view's tag. Each bind then fills those views from the
 * lesson at that position. Rows whose amount is not "1" show the hint block instead of the data
 * block, and the late and early-leave marks are shown only on rows with data.
 */
package com.tb.teachOnLine.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.DateUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.bean.CourseLiveListMsgBean;

import java.util.List;

public class HistoryCourseDetailsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference from the caller. getCount treats null as an empty list, but getItem and
     * getView index it directly.
     */
    private List<CourseLiveListMsgBean.Data> mCourseInfoList;

    public HistoryCourseDetailsAdapter(Context context, List<CourseLiveListMsgBean.Data> courseInfoList) {
        mContext = context;
        mCourseInfoList = courseInfoList;

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks getView for a position.
        return mCourseInfoList == null ? 0 :  mCourseInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row slot rather than the lesson when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built and scaled once; recycled rows reuse the cached holder. The mContext
        // casts require the context to be an Activity, otherwise they throw ClassCastException.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.studied_course_item, null);
            if (PadUtils.isTablet(mContext)) {
                CustomScreen.screenAdaptation((Activity)mContext, R.id.root, convertView);
            } else {
                CustomScreenS.screenAdaptation((Activity)mContext, R.id.root, convertView);
            }
            holder.pitchNumber = (TextView)convertView.findViewById(R.id.pitch_number);
            holder.onlineRate = (TextView)convertView.findViewById(R.id.zxl);
            holder.courseDuration = (TextView)convertView.findViewById(R.id.course_duration);
            holder.score = (TextView)convertView.findViewById(R.id.score);
            holder.rocallCount = (TextView)convertView.findViewById(R.id.rocall_count);
            holder.comeLate = (TextView)convertView.findViewById(R.id.come_late);
            holder.leaveEarly = (TextView)convertView.findViewById(R.id.leave_early);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.hintContainer = (RelativeLayout)convertView.findViewById(R.id.hint_container);
            holder.dataContainer = (LinearLayout)convertView.findViewById(R.id.data_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The badge radius is recomputed on every bind from the screen width against a reference
        // width, truncated by integer division. For example, a 1920 px tablet gets 1920*18/1920 =
        // 18, and a 1080 px phone gets 1080*18/720 = 27.
        if (PadUtils.isTablet(mContext)) {
            RadiusUtils.setRadius(holder.pitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 1920);
        } else {
            RadiusUtils.setRadius(holder.pitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 720);
        }
        // The label is 1-based, so position 0 shows "1". Concatenating with "" makes it a String,
        // because setText with an int would be taken as a resource id.
        holder.pitchNumber.setText((position + 1) + "");
        // Any exception from here on, such as a null lesson_detail or a non-numeric starttime,
        // stops the binding at that step. Views not yet set keep what the recycled row showed
        // before.
        try {
            if (mCourseInfoList.get(position).lesson_detail.amount.equals("1")) { // amount 为 "1" 时显示数据，否则显示旷课提示
                holder.dataContainer.setVisibility(View.VISIBLE);
                holder.hintContainer.setVisibility(View.GONE);
            } else {
                holder.hintContainer.setVisibility(View.VISIBLE);
                holder.dataContainer.setVisibility(View.GONE);
            }
            holder.onlineRate.setText(mCourseInfoList.get(position).lesson_detail.online_rate);
            // class_test is concatenated with "" so setText gets text rather than a resource id.
            holder.score.setText(mCourseInfoList.get(position).lesson_detail.class_test + "");
            // Shows responses over roll calls. For example, 3 and 5 give "3/5".
            holder.rocallCount.setText(mCourseInfoList.get(position).lesson_detail.rollcall_response_count + "/" + mCourseInfoList.get(position).lesson_detail.rollcall_count);
            if (mCourseInfoList.get(position).lesson_detail.arrive_late == 1 && mCourseInfoList.get(position).lesson_detail.amount.equals("1")) {
                holder.comeLate.setVisibility(View.VISIBLE);
            } else {
                holder.comeLate.setVisibility(View.GONE);
            }
            // starttime and endtime are strings of whole seconds. They are multiplied by 1000
            // before being passed to DateUtils.
            long startTime = Long.parseLong(mCourseInfoList.get(position).starttime);
            long endTime = Long.parseLong(mCourseInfoList.get(position).endtime);
            // The difference in seconds is divided by 60 with truncation. For example, 5400 s
            // gives "90分钟", and so does 5459 s.
            long time = (endTime - startTime) / 60;
            holder.courseDuration.setText(time + "分钟");
            holder.time.setText(DateUtils.getMonthHour(startTime * 1000) + "-" + DateUtils.getTime(1000 * endTime));
            if (mCourseInfoList.get(position).lesson_detail.leave_early == 1 && mCourseInfoList.get(position).lesson_detail.amount.equals("1")) {
                holder.leaveEarly.setVisibility(View.VISIBLE);
            } else {
                holder.leaveEarly.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches each row's child views so that rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        /**
         * Holds the 1-based row number on a rounded background.
         */
        TextView pitchNumber;
        TextView onlineRate;
        // 上课时长
        TextView courseDuration;
        // 课堂测验成绩
        TextView score;
        // 点到次数
        TextView rocallCount;
        // 迟到
        TextView comeLate;
        // 早退
        TextView leaveEarly;
        // 时间
        TextView time;
        // 旷课
        RelativeLayout hintContainer;
        /**
         * Shown when amount is "1", and always swapped with hintContainer so that only one of the
         * two is visible.
         */
        LinearLayout dataContainer;
    }

}
