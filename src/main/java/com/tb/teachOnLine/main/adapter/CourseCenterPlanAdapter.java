/*
 * Shows a numbered course plan, one row per CourseLiveListMsgBean.Data, with the title, a rounded
 * number badge and the time span from start to end. Rows are inflated and scaled once for tablet
 * or phone, then reused through a ViewHolder kept in the view tag. Each bind reapplies the badge,
 * the title width and the state frame styling, since these depend on screen width and resources
 * rather than on the row. Any exception while binding is printed, and the row is returned filled
 * only as far as binding got.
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

public class CourseCenterPlanAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * May be null, which getCount reports as an empty list.
     */
    private List<CourseLiveListMsgBean.Data> mCoursePlanList;
    private int mWidth;

    public CourseCenterPlanAdapter(Context context, List<CourseLiveListMsgBean.Data> coursePlanList) {
        mContext = context;
        mCoursePlanList = coursePlanList;
        mWidth = ScreenUtils.getScreenWidth(mContext);
    }

    @Override
    public int getCount() {
        return mCoursePlanList == null ? 0 : mCoursePlanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCoursePlanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.course_plan_item, null);
                // Scaling runs only on inflation; recycled rows keep the adapted layout and take
                // their holder from the tag.
                holder.rootView = (LinearLayout) convertView.findViewById(R.id.root);
                if (PadUtils.isTablet(mContext)){
                    CustomScreen.screenAdaptation((Activity) mContext, R.id.root, holder.rootView);
                }else {
                    CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, holder.rootView);
                }
                holder.mCourseState = (TextView) convertView.findViewById(R.id.course_state);
                holder.mPitchNumber = (TextView) convertView.findViewById(R.id.pitch_number);
                holder.mTitle = (TextView) convertView.findViewById(R.id.course_title);
                holder.mTime = (TextView) convertView.findViewById(R.id.time);
                holder.rl =  convertView.findViewById(R.id.rl);
                holder.mCourseStateRl =  convertView.findViewById(R.id.course_state_container);
                holder.container =  convertView.findViewById(R.id.container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // The rl block is hidden on every bind, so no row shows it.
                holder.rl.setVisibility(View.GONE);
                holder.mTitle.setText(mCoursePlanList.get(position).title);
                // Tablet sizes are scaled from 1920 and phone sizes from 720 of screen width: on a
                // 1080-wide phone the badge radius is 1080*18/720 = 27 and the title is
                // 1080*420/720 = 630 wide.
                if (PadUtils.isTablet(mContext)){
                    RadiusUtils.setRadius(holder.mPitchNumber,Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext)*18/1920);
                    holder.mTitle.getLayoutParams().width =ScreenUtils.getScreenWidth(mContext)*700/1920;

                }else {
                    RadiusUtils.setRadius(holder.mPitchNumber,Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext)*18/720);
                    holder.mTitle.getLayoutParams().width =ScreenUtils.getScreenWidth(mContext)*420/720;
                }
                RadiusUtils.setStroke(holder.mCourseStateRl, Color.WHITE, mContext.getResources().getColor(R.color.course_state_container), 2, (int) mContext.getResources().getDimension(R.dimen.radius2));
                // Numbering follows list position from 1, so the first plan reads "1".
                int ps = position + 1;
                holder.mPitchNumber.setText(ps + "");
                // Epoch seconds in string form, multiplied by 1000 for the date helpers; the start
                // goes through getMonthHour and the end through getTime, joined by a dash.
                long stime = Long.parseLong(mCoursePlanList.get(position).starttime);
                long etime = Long.parseLong(mCoursePlanList.get(position).endtime);
                String startTiem = DateUtils.getMonthHour(stime * 1000);
                String endTimee = DateUtils.getTime(etime * 1000);
                holder.mTime.setText(startTiem + "-" + endTimee);
            } catch (Exception e) {
                e.printStackTrace();
            }

        return convertView;
    }

    class ViewHolder {
        TextView mCourseState;
        TextView mPitchNumber;
        TextView mTitle;
        TextView mTime;
        RelativeLayout rl;
        LinearLayout rootView;
        LinearLayout container;
        RelativeLayout mCourseStateRl;
    }
}
