/*
 * Turns a course's lesson list into numbered rows and works out a per-row status (3 off the shelf,
 * 2 live, 1 playable replay, 0 not clickable) while each row is drawn. getView writes that status
 * into stateMap as a side effect, and getState reads it back, so a status exists only for rows
 * that have been shown. Times are compared in seconds against the device clock. An hour of slack
 * on either side of a lesson counts as live. Sizes are scaled from the screen width, with separate
 * ratios for tablets and phones.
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

import java.util.HashMap;
import java.util.List;

public class CourseDetailsPlanAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseLiveListMsgBean.Data> mCoursePlanList;
    private int mWidth;
    /**
     * Zero marks the whole course as off the shelf: every row then records state 3 and shows 已下架,
     * whatever its times. Any other value lets the time window and the islive and vod fields
     * decide.
     */
    private int mState;
    //存储课程状态
    //1：回播 2：直播 0：不可点击的灰色状态 3：已下架
    private HashMap<Integer,Integer> stateMap = new HashMap<>();

    /**
     * Takes the screen width once and keeps the given list reference, not a copy, so later changes
     * to that list appear after notifyDataSetChanged.
     */
    public CourseDetailsPlanAdapter(Context context,
                                    List<CourseLiveListMsgBean.Data> coursePlanList,int state) {
        mWidth = ScreenUtils.getScreenWidth(context);
        mState = state;
        this.mContext = context;
        this.mCoursePlanList = coursePlanList;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than throwing.
        return null == mCoursePlanList ? 0 : mCoursePlanList.size();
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
        // A new row is inflated and its views are looked up only once; the holder goes into the
        // view's tag so a recycled row skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_plan_item, null);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.root);
            // Tablets and phones use different adaptation helpers. Both cast the context to
            // Activity, so the adapter must be built with an Activity.
            if(PadUtils.isTablet(mContext)){
                CustomScreen.screenAdaptation((Activity)mContext, R.id.root, holder.rootView);
            }else {
                CustomScreenS.screenAdaptation((Activity)mContext, R.id.root, holder.rootView);
            }
            holder.mCourseState = (TextView) convertView
                    .findViewById(R.id.course_state);
            holder.mPitchNumber = (TextView) convertView
                    .findViewById(R.id.pitch_number);
            holder.mTitle = (TextView) convertView.findViewById(R.id.course_title);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            holder.mCourseStateRl=(RelativeLayout)convertView.findViewById(R.id.course_state_container);
            holder.container=(LinearLayout)convertView.findViewById(R.id.container);
            holder.rl=(RelativeLayout)convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            // Any failure while binding, such as a non-numeric time or a null islive, is only
            // printed. The rest of that row is skipped and keeps whatever a recycled view showed,
            // and stateMap gets no new entry for the position.
            try {
                if (PadUtils.isTablet(mContext)) {
                    // Tablet sizes scale from a 1920-wide design and phone sizes from a 720-wide
                    // one. On a 1920-pixel tablet the badge radius is 1920*18/1920 = 18 and the
                    // title is 700 wide; on a 720-pixel phone they are 18 and 420.
                    RadiusUtils.setRadius(holder.mPitchNumber, Color.parseColor("#43bbff"),
                            ScreenUtils.getScreenWidth(mContext)*18/1920);
                    holder.mTitle.getLayoutParams().width= ScreenUtils.getScreenWidth(mContext)*700/1920;
                }else {
                    RadiusUtils.setRadius(holder.mPitchNumber, Color.parseColor("#43bbff"),
                            ScreenUtils.getScreenWidth(mContext)*18/720);
                    holder.mTitle.getLayoutParams().width= ScreenUtils.getScreenWidth(mContext)*420/720;
                }


                holder.mTitle.setText(mCoursePlanList.get(position).title);
                RadiusUtils.setStroke(holder.mCourseStateRl,
                        Color.WHITE,
                        Color.parseColor("#43bbff"),2, 10);
                int i = mCoursePlanList.size()-position;
                //设置课程序号
                holder.mPitchNumber.setText(position + 1 + "");

                //设置课程时间
                int startTime = Integer.parseInt(mCoursePlanList.get(position).starttime);
                int endTime = Integer.parseInt(mCoursePlanList.get(position).endtime);
                // Both sides are in seconds: the server times are parsed as whole seconds, and the
                // millisecond clock is divided by 1000.
                long currentTime = System.currentTimeMillis()/1000;
                //以下逻辑处理课程的状态显示
                if (mState == 0){
                    stateMap.put(position,3);
                    holder.mCourseState.setText("已下架");
                    holder.mCourseState.setTextColor(Color.GRAY);
                    holder.mCourseStateRl.setVisibility(View.GONE);
                }else {
                    // The live window opens an hour before the start and closes an hour after the
                    // end. With start 10000 and end 13600, a clock of 7000 is live (7000 > 6400),
                    // while 6000 falls through to the islive checks.
                    if (currentTime>(startTime-3600) && currentTime <(endTime+3600)){
                        //直播状态
                        holder.mCourseState.setText(mContext.getResources().getString(R.string.live));
                        holder.mCourseState.setTextColor(Color.parseColor("#d6934c"));
                        stateMap.put(position,2);
                        holder.mCourseStateRl.setVisibility(View.VISIBLE);
                    }else {
                        //回播和未开始
                        if(mCoursePlanList.get(position).islive.equals("2")){
                            //无课程
                            stateMap.put(position,0);
                            // islive "2" always means not started, state 0, and the status badge
                            // is hidden.
                            holder.mCourseState.setText("未开始");
                            holder.mCourseState.setTextColor(Color.parseColor("#939393"));
                            holder.mCourseStateRl.setVisibility(View.GONE);
                        }else if(mCoursePlanList.get(position).islive.equals("1")){
                            //直播课程
                            if (startTime > currentTime) {
                                //未开始
                                holder.mCourseState.setText(mContext.getResources().getString(R.string.no_start));
                                holder.mCourseState.setTextColor(Color.parseColor("#939393"));
                                stateMap.put(position,0);
                                holder.mCourseStateRl.setVisibility(View.GONE);
                            } else {
                                //直播
                                holder.mCourseState.setText(mContext.getResources().getString(R.string.live));
                                // This branch is reached when the start has passed but the clock
                                // is outside the window, which means at least an hour after the
                                // end; the row is still marked live with state 2.
                                holder.mCourseState.setTextColor(Color.parseColor("#d6934c"));
                                stateMap.put(position,2);
                                holder.mCourseStateRl.setVisibility(View.VISIBLE);
                            }
                        }else {
                            //点播课程
                            holder.mCourseState.setText("点播");
                            // Any islive other than "1" or "2" is treated as on demand. vod "0"
                            // means there is nothing to play, so the row is state 0; any other vod
                            // value gives state 1 with a visible badge.
                            if (mCoursePlanList.get(position).vod.equals("0")) {
                                //无视频回放
                                holder.mCourseState.setTextColor(Color.parseColor("#939393"));
                                stateMap.put(position,0);
                                holder.mCourseStateRl.setVisibility(View.GONE);
                            } else {
                                //有视频回放
                                holder.mCourseState.setTextColor(Color.parseColor("#43bbff"));
                                holder.mCourseStateRl.setVisibility(View.VISIBLE);
                                stateMap.put(position,1);
                            }
                        }
                    }

                }

                // The same times are parsed again as long and multiplied by 1000 for the
                // millisecond-based DateUtils. The start is formatted with month and hour and the
                // end with the time only, joined by "-".
                long stime = Long.parseLong(mCoursePlanList.get(position).starttime);
                long etime = Long.parseLong(mCoursePlanList.get(position).endtime);
                String startTiem = DateUtils.getMonthHour(stime*1000);
                String endTimee = DateUtils.getTime(etime*1000) ;
                holder.mTime.setText(startTiem + "-" + endTimee);

            } catch (Exception e) {
                e.printStackTrace();
            }


        return convertView;
    }

    /**
     * Holds the row's views found at inflate time. Only title, number, time and status are written
     * in getView.
     */
    class ViewHolder {
        LinearLayout rootView;
        LinearLayout container;
        RelativeLayout rl;
        TextView mTitle;
        TextView mPitchNumber;
        TextView mTime;
        RelativeLayout mCourseStateRl;
        TextView mCourseState;
    }

    /**
     * The list is swapped, but stateMap is not cleared, so old statuses stay until each position
     * is drawn again.
     */
    public void notifyData(List<CourseLiveListMsgBean.Data> coursePlanList) {
        this.mCoursePlanList = coursePlanList;
        notifyDataSetChanged();
    }

    /**
     * Call only for positions getView has already bound. The map has no entry for any other
     * position, and unboxing the missing value throws.
     */
    public int getState(int position) {
        return stateMap.get(position);
    }


}
