/*
 * Feeds an expandable list in which each CombinationCenterEntity is a group titled by singleTitle,
 * and its list field supplies the child rows. Group headers are recycled through a GroupHolder tag
 * and, on tablets, resized from the screen width captured at construction. Child rows show a
 * scaled number badge, a 1-based index, the course title and a start-end time built from
 * second-based timestamps. The status container is kept hidden. An exception while filling a child
 * row is caught and ignored, so later fields of that row stay unset.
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
import com.tb.teachOnLine.bean.CombinationCenterEntity;

import java.util.List;

public class CombinationCenterDetailAdapter extends BaseExpandableListAdapter {
    /**
     * Must be non-null, and so must each entity's list, because the count and lookup methods call
     * size() and get() without checks.
     */
    private List<CombinationCenterEntity> mList;
    private Context mContext;
    /**
     * Screen width in pixels, read once in the constructor and reused for tablet header sizing.
     */
    private int mWidth;


    public CombinationCenterDetailAdapter(List<CombinationCenterEntity> list, Context context) {
        mList = list;
        mContext = context;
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
        // Child ids restart at 0 in each group, so they are unique only when paired with the group
        // id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupHolder groupHolder;
        if (view == null) {
            groupHolder = new GroupHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.group_item, null);
            // Only phones get list adaptation at inflation; tablet headers are sized explicitly on
            // each bind below.
            if (!PadUtils.isTablet(mContext)) {
                ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) view);
            }
            groupHolder.container = (RelativeLayout) view.findViewById(R.id.container);
            groupHolder.singleCourseName = (TextView) view.findViewById(R.id.grade_name);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }
        if (PadUtils.isTablet(mContext)) {
            // Tablet header sizes scale from a 1920-pixel design width: on a 2560-pixel screen the
            // height is 2560 * 80 / 1920 = 106 px, the text 37 px and the left margin 26 px.
            groupHolder.container.getLayoutParams().height = mWidth * 80 / 1920;
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is given in raw pixels.
            groupHolder.singleCourseName.setTextSize(0, mWidth * 28 / 1920);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupHolder.singleCourseName.getLayoutParams();
            params.leftMargin = mWidth * 20 / 1920;
        }
        // Set on every bind, so a recycled header always shows its current group's title.
        groupHolder.singleCourseName.setText(mList.get(groupPosition).singleTitle);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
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
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A non-numeric or null starttime or endtime, or a null title entry, throws inside this
        // block and is silently dropped, leaving the fields after the failure point unset.
        try {
            // Badge radius and title width both scale from screen width: 700/1920 of it on tablets
            // and 420/720 on phones, so a 720-pixel phone gets a 420-pixel title.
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
            //序号
            int index = mList.get(groupPosition).list.size() - childPosition;
            // Numbering is 1-based and restarts at 1 in each group.
            int pos = childPosition + 1;
            holder.mPitchNumber.setText(pos + "");
            //状态显示
            int startTime = Integer.parseInt(mList.get(groupPosition).list.get(childPosition).starttime);
            int endTime = Integer.parseInt(mList.get(groupPosition).list.get(childPosition).endtime);
            long currentTime = System.currentTimeMillis() / 1000;
            // Hidden on every bind, whatever the course times are.
            holder.mCourseStateRl.setVisibility(View.GONE);
            // Start and end are seconds, multiplied by 1000 for the DateUtils formatters; the
            // label reads start, a hyphen, then end.
            long stime = Long.parseLong(mList.get(groupPosition).list.get(childPosition).starttime);
            long etime = Long.parseLong(mList.get(groupPosition).list.get(childPosition).endtime);
            String startTiem = DateUtils.getMonthHour(stime * 1000);
            String endTimee = DateUtils.getTime(etime * 1000);
            holder.mTime.setText(startTiem + "-" + endTimee);
        } catch (Exception e) {

        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Stored in the header view's tag so a recycled header skips findViewById.
     */
    class GroupHolder {
        TextView singleCourseName;
        RelativeLayout container;
    }

    /**
     * Child-row views looked up once per inflated row.
     */
    class ViewHolder {
        TextView mPitchNumber,//序号
                mTitle,//标题
                mCourseState,//状态
                mTime;//时间
        RelativeLayout mCourseStateRl, rl;
        LinearLayout rootView, container;
    }
}
