/*
 * Builds one calendar cell per DateEntity for a grid, highlights the selected day and shows how
 * many courses start on that day. setDataList supplies the days. notifyData supplies the course
 * list, clears the per-day cache and redraws the grid. Each getView call inflates a fresh cell and
 * chooses its highlight from the static map and focusPosition, which every adapter instance
 * shares. It then counts the courses whose start falls within that day and stores them under the
 * cell position, so getListByPosition can return them later.
 */
package com.tb.teachOnLine.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.DateUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationS;
import com.tb.teachOnLine.bean.CourseTableBean;
import com.tb.teachOnLine.main.courseClaendar.DateEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Static, so every adapter instance shares it. The highlight branches clear it before each
     * put, so after them it maps only the selected date string to that day's TextView. While it is
     * empty, a current-day cell of its own month takes the default selection.
     */
    public static HashMap<String, View> map = new HashMap<String, View>();
    private DateUtils mDateUtils;

    /**
     * Maps a grid position to the courses starting on that day. Only days with at least one course
     * get an entry, and notifyData empties it.
     */
    private HashMap<Integer, List<CourseTableBean.Data>> dayCourseDataList = new HashMap<>();

    private List<CourseTableBean.Data > mCourseTableList;
    private List<CourseTableBean.Data > list;
    TextView tvDay;
    TextView liveTotalNum;
    /**
     * Bounds of the day being drawn, as returned by DateUtils.getIntTime. They are overwritten for
     * each cell and compared with course start values and with the current time in seconds.
     */
    private int startTime;
    private int endTime;

    /**
     * Screen width in pixels, read once. Tablet sizes scale design values from a 1920-wide layout,
     * e.g. 50 on a 1280-wide screen gives 1280*50/1920 = 33 px.
     */
    private int mWidth;

    private List<DateEntity> mDataList;

    public int isSelfMonthAdd;

    //最后一个被选中的日期 （yyyy-m-d）
    public static String focusPosition;   //默认选中当前日期
    /**
     * The current-day date picked by the default-selection branch, unpadded year-month-day. It
     * stays empty until that branch runs.
     */
    private String mCurrentDay = "";

    public CalendarGridViewAdapter(Context context) {
        this.mContext = context;
        mWidth = ScreenUtils.getScreenWidth(mContext);
    }

    /**
     * Stores the list by reference and does not redraw; a later notifyDataSetChanged or notifyData
     * call is needed to show it.
     */
    public void setDataList(List<DateEntity>  list){
        mDataList = list;
    }

    @Override
    public int getCount() {
        // There are no cells until setDataList is given a list.
        return mDataList==null?0:mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View mView, ViewGroup viewGroup) {
        // A new cell is inflated on every call and mView is not reused, so tvDay and liveTotalNum
        // refer to the cell being built in this call.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.mycourse_calendar_item, null);
        if (!PadUtils.isTablet(mContext)) {
            ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) convertView);
        }
        tvDay = (TextView) convertView.findViewById(R.id.calendar_item_tv_day);
        liveTotalNum = (TextView) convertView.findViewById(R.id.live_num);
        if (PadUtils.isTablet(mContext)) {
            tvDay.getLayoutParams().width = mWidth * 50 / 1920;
            tvDay.getLayoutParams().height = mWidth * 50 / 1920;
            RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.container);
            container.getLayoutParams().height = mWidth * 90 / 1920;
            tvDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 28 / 1920);
            liveTotalNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 24 / 1920);
        }

        if (mDataList!= null) {
            tvDay.setText(mDataList.get(position).day+ "");
            if (TextUtils.equals(mContext.getResources().getString(R.string.saturday),mDataList.get(position).weekDay)){


            }else if (TextUtils.equals(mContext.getResources().getString(R.string.sunday),mDataList.get(position).weekDay)){


            }
        }

        // Unpadded selection key, so month 3 and day 5 end in -3-5. The padded form built below is
        // used only for the time lookup.
        String date=mDataList.get(position).year+"-"+mDataList.get(position).month+"-"+mDataList.get(position).day;
        // Default selection happens only while the map is empty, and only for today within its own
        // month. Once the map holds an entry, later redraws fall to the focusPosition branch
        // instead.
        if (mDataList.get(position).isNowDate && mDataList.get(position).isSelfMonthDate  && (null == map || map.size() < 1)) {                //默认选中当天日期
            map.clear();
            map.put(date, tvDay);
            focusPosition = date;
            mCurrentDay = date;
            tvDay.setSelected(true);
            if (PadUtils.isTablet(mContext)) {
                // Tablet uses a blue circle with radius scaled from 25 on 1920. Phone uses a pale
                // fill with radius scaled from 20 on 720.
                RadiusUtils.setRadius(tvDay, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) *25  / 1920);
            } else {
                RadiusUtils.setRadius(tvDay, Color.parseColor("#d2f0f5"), ScreenUtils.getScreenWidth(mContext) * 20 / 720);
            }


        } else if (date.equals(focusPosition)) {

            map.clear();
            map.put(date, tvDay);
            if (PadUtils.isTablet(mContext)) {
                RadiusUtils.setRadius(tvDay, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 25 / 1920);
            } else {
                RadiusUtils.setRadius(tvDay, Color.parseColor("#d2f0f5"), ScreenUtils.getScreenWidth(mContext) * 20 / 720);
            }
        }

            // Days from neighbouring months keep their grid slot but are hidden by painting white
            // text on a white background.
            if (!mDataList.get(position).isSelfMonthDate) {  //当前日期是否自己月份日期
                tvDay.setBackgroundColor(Color.WHITE);   //改变背景颜色
                tvDay.setTextColor(Color.WHITE);

        }

        // The tag carries the DateEntity, so code holding the view can read the cell's date.
        convertView.setTag(mDataList.get(position));

        int month = mDataList.get(position).month;
        int day = mDataList.get(position).day;
        String strMonth;
        String strDay;
        // Pads month and day to two digits before building the string passed to getIntTime, e.g.
        // month 3 becomes 03 and day 5 becomes 05.
        if (month > 0 && month < 10) {
            strMonth = "0" + month;
        } else {
            strMonth = "" + month;
        }
        if (day > 0 && day < 10) {
            strDay = "0" + day;
        } else {
            strDay = "" + day;
        }
        String sDate = mDataList.get(position).year + "-" + strMonth + "-" + strDay;


        if (mCourseTableList != null) {


            startTime = DateUtils.getIntTime(  sDate + " 00:00");
            endTime = DateUtils.getIntTime(   sDate+  " 23:59");


            int num = 0;

            list = new ArrayList<CourseTableBean.Data>();

            // Counts courses whose starttime lies between startTime and endTime inclusive; endtime
            // is parsed but does not affect the count. A non-numeric starttime or endtime throws
            // NumberFormatException out of getView.
            for (int i = 0; i < mCourseTableList.size(); i++){
                int start = Integer.parseInt(mCourseTableList.get(i).starttime);
                Integer.parseInt(mCourseTableList.get(i).endtime);
                if (start >= startTime && start <= endTime ){


                    num++;


                    list.add(mCourseTableList.get(i));

                }
            }

            // Shows empty text for no courses and 99+ above 99. Only positions with courses are
            // stored, so getListByPosition returns null for empty days.
            if (num == 0){
                liveTotalNum.setText("");

            }else {
                if (num > 99){
                    liveTotalNum.setText("99+");

                }else{
                    liveTotalNum.setText( num + "");
                }

                dayCourseDataList.put(position, list);
            }

        }


        // Colours the count by how the day relates to now: blue while now is inside the day, dark
        // grey for a later day, light grey for an earlier one.
        long currentTime = DateUtils.getCurrentTime() / 1000;

        if (startTime <= currentTime && currentTime <= endTime){
            liveTotalNum.setTextColor(Color.parseColor("#43bbff"));
        }else if (currentTime< startTime){
            liveTotalNum.setTextColor(Color.parseColor("#333333"));
        }else{
            liveTotalNum.setTextColor(Color.parseColor("#b8b8b8"));
        }




        return convertView;
    }

    /**
     * Replaces the course list and clears the per-day cache. The cache refills only as getView
     * redraws cells.
     */
    public void notifyData( List<CourseTableBean.Data > list){


        dayCourseDataList.clear();

        mCourseTableList = list;

        notifyDataSetChanged();
    }

















    /**
     * Returns the courses stored for that position when it was last drawn, or null if it had none
     * or has not been drawn since notifyData.
     */
    public List<CourseTableBean.Data>  getListByPosition ( Integer position ) {
        return dayCourseDataList.get(position);
    }


    public  String getCurrentDay (){

        return mCurrentDay;
    }

    public int getIsSelfMonthAdd() {
        return isSelfMonthAdd;
    }
}
