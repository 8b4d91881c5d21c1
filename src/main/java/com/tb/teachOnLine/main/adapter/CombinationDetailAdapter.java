/*
 * Feeds an expandable list of CombinationCenterEntity groups whose list fields supply child course
 * rows, and gives each child a numeric status as it is drawn. getChildView picks a label, colour
 * and status-container visibility from four inputs: the adapter-wide mState, the current time
 * against the course's start and end seconds, and the child's islive and vod strings. It then
 * records the resulting code in stateMap. Callers read the code back through getState using the
 * same group-and-child key, so a child must have been drawn before it is queried. Group headers
 * get their title and, on tablets, sizes scaled from the screen width taken at construction.
 */
package com.tb.teachOnLine.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationS;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationSForPad;
import com.tb.teachOnLine.bean.CombinationCenterEntity;

import java.util.HashMap;
import java.util.List;

public class CombinationDetailAdapter extends BaseExpandableListAdapter {
    /**
     * When 0, every child is labelled the same way with code 3, regardless of its times or live
     * flags.
     */
    private int mState;
    private List<CombinationCenterEntity> mList;
    private Context mContext;
    private int mWidth;
    /**
     * Status per drawn child, keyed by the group index followed directly by the child index. The
     * code is 3 when mState is 0, 2 for rows labelled live, 1 for on-demand rows whose vod is not
     * "0", and 0 otherwise. Entries are overwritten on each bind, so the latest draw wins.
     */
    private HashMap<String, Integer> stateMap = new HashMap<>();


    public CombinationDetailAdapter(List<CombinationCenterEntity> list, Context context, int mState) {
        this.mState = mState;
        mList = list;
        mContext = context;
        // Captured once and reused by getGroupView for tablet header sizes.
        mWidth = ScreenUtils.getScreenWidth(mContext);
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList.get(groupPosition).list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        GroupHolder groupHolder = null;
        if (view == null) {
            groupHolder = new GroupHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.group_item, null);
            if (!PadUtils.isTablet(mContext)) {
                // Phones and tablets use different list adaptation helpers on the freshly inflated
                // header.
                ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) view);
            } else {
                ScreenAdaptationSForPad.screenAdaptationList((Activity) mContext, (ViewGroup) view);
            }

            groupHolder.singleCourseName = (TextView) view.findViewById(R.id.grade_name);
            groupHolder.container = (RelativeLayout) view.findViewById(R.id.container);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }
        // Tablet headers are resized on each bind from a 1920-pixel design width, so a 1920-pixel
        // screen gives an 80-pixel header, 28-pixel text and a 20-pixel left margin. setTextSize
        // unit 0 means pixels.
        if (PadUtils.isTablet(mContext)) {
            groupHolder.container.getLayoutParams().height = mWidth * 80 / 1920;
            groupHolder.singleCourseName.setTextSize(0, mWidth * 28 / 1920);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupHolder.singleCourseName.getLayoutParams();
            params.leftMargin = mWidth * 20 / 1920;
        }
        groupHolder.singleCourseName.setText(mList.get(groupPosition).singleTitle);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ViewHolder holder;
        // Fresh rows are inflated, scaled and tagged; recycled rows reuse the tagged holder and
        // keep their earlier scaling.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.course_plan_item, null);
            holder.rootView = (LinearLayout) view.findViewById(R.id.root);
            if (PadUtils.isTablet(mContext)) {
                CustomScreen.screenAdaptation((Activity) mContext, R.id.root, holder.rootView);
            } else {
                CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, holder.rootView);
            }
            holder.mCourseState = (TextView) view.findViewById(R.id.course_state);
            holder.mPitchNumber = (TextView) view.findViewById(R.id.pitch_number);
            holder.mTitle = (TextView) view.findViewById(R.id.course_title);
            holder.mTime = (TextView) view.findViewById(R.id.time);
            holder.mCourseStateRl = (RelativeLayout) view.findViewById(R.id.course_state_container);
            holder.container = (LinearLayout) view.findViewById(R.id.container);
            holder.rl = (RelativeLayout) view.findViewById(R.id.rl);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A parse or null failure below is logged and stops filling the row. If a start or end
        // time fails to parse, stateMap gets no new entry for that child, and a later getState for
        // a never-stored key fails.
        try {
            if (PadUtils.isTablet(mContext)) {
                RadiusUtils.setRadius(holder.mPitchNumber,
                        Color.parseColor("#43bbff"),
                        ScreenUtils.getScreenWidth(mContext) * 18 / 1920);
                holder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 700 / 1920;

            } else {
                RadiusUtils.setRadius(holder.mPitchNumber,
                        Color.parseColor("#43bbff"),
                        ScreenUtils.getScreenWidth(mContext) * 18 / 720);
                holder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 420 / 720;
            }
            holder.mTitle.setText(mList.get(groupPosition).list.get(childPosition).title); //课程名

            // Styled on every bind, whether or not the container ends up visible.
            RadiusUtils.setStroke(holder.mCourseStateRl, Color.WHITE, Color.parseColor("#43bbff"), 2, 10);
            //序号
            int index = mList.get(groupPosition).list.size() - childPosition;
            // Numbering is 1-based and restarts at 1 in each group.
            int pos = childPosition + 1;
            holder.mPitchNumber.setText(pos + "");
            //状态显示
            int startTime = Integer.parseInt(mList.get(groupPosition).list.get(childPosition).starttime);
            int endTime = Integer.parseInt(mList.get(groupPosition).list.get(childPosition).endtime);
            long currentTime = System.currentTimeMillis() / 1000;
            // Branch order decides the status: mState 0 wins over everything, then the live
            // window, then islive "2", then islive "1", and any other islive value counts as on
            // demand.
            if (mState == 0) {
                stateMap.put(groupPosition + "" + childPosition, 3);
                holder.mCourseState.setText("已下架");
                holder.mCourseState.setTextColor(Color.GRAY);
                holder.mCourseStateRl.setVisibility(View.GONE);
            } else if (currentTime > startTime - 3600 && currentTime < endTime + 3600) {
                holder.mCourseState.setText(mContext.getResources().getString(R.string.live));
                holder.mCourseState.setTextColor(Color.parseColor("#d6934c"));
                stateMap.put(groupPosition + "" + childPosition, 2);
                holder.mCourseStateRl.setVisibility(View.VISIBLE);
            } else if (mList.get(groupPosition).list.get(childPosition).islive.equals("2")) {
                stateMap.put(groupPosition + "" + childPosition, 0);
                holder.mCourseState.setText("未开始");
                holder.mCourseState.setTextColor(Color.parseColor("#939393"));
                holder.mCourseStateRl.setVisibility(View.GONE);
            } else if (mList.get(groupPosition).list.get(childPosition).islive.equals("1")) {
                // With islive "1" outside the window, a course not yet started gets code 0. One
                // whose end plus an hour has already passed reaches the else branch, so it is
                // labelled live with code 2.
                if (startTime > currentTime) {
                    holder.mCourseState.setText(mContext.getResources().getString(R.string.no_start));
                    holder.mCourseState.setTextColor(Color.parseColor("#939393"));
                    stateMap.put(groupPosition + "" + childPosition, 0);
                    holder.mCourseStateRl.setVisibility(View.GONE);
                } else {
                    holder.mCourseState.setText(mContext.getResources().getString(R.string.live));
                    holder.mCourseState.setTextColor(Color.parseColor("#d6934c"));
                    stateMap.put(groupPosition + "" + childPosition, 2);
                    holder.mCourseStateRl.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other islive value is labelled on demand. A vod of "0" gives code 0 with the
                // container hidden; any other vod value gives code 1 with the container shown.
                holder.mCourseState.setText("点播");
                if (mList.get(groupPosition).list.get(childPosition).vod.equals("0")) {
                    holder.mCourseState.setTextColor(Color.parseColor("#939393"));
                    stateMap.put(groupPosition + "" + childPosition, 0);
                    holder.mCourseStateRl.setVisibility(View.GONE);
                } else {
                    holder.mCourseState.setTextColor(Color.parseColor("#43bbff"));
                    holder.mCourseStateRl.setVisibility(View.VISIBLE);
                    stateMap.put(groupPosition + "" + childPosition, 1);
                }
            }
            // Parsed again as long so the millisecond product stime * 1000 is computed in long
            // arithmetic.
            long stime = Long.parseLong(mList.get(groupPosition).list.get(childPosition).starttime);
            long etime = Long.parseLong(mList.get(groupPosition).list.get(childPosition).endtime);
            String startTiem = DateUtils.getMonthHour(stime * 1000);
            String endTimee = DateUtils.getTime(etime * 1000);
            holder.mTime.setText(startTiem + "-" + endTimee);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the status getChildView last stored for this key. Keys concatenate the two indices,
     * so group 2 child 5 is "25". An absent key returns null, and unboxing it throws
     * NullPointerException.
     */
    public int getState(String position) {
        return stateMap.get(position);
    }

    class GroupHolder {
        TextView singleCourseName;
        RelativeLayout container;
    }

    class ViewHolder {
        TextView mPitchNumber,//序号
                mTitle,//标题
                mCourseState,//状态
                mTime;//时间
        RelativeLayout mCourseStateRl, rl;
        LinearLayout rootView, container;
    }
}
