/*
 * Binds course-centre entries to rows showing a cover image, title, category and price. For each
 * row, the cover URL gets "_mobile" before its extension and is loaded through the shared
 * ImageLoader with memory-only caching. The load is skipped when the image view's tag already
 * holds that URL. The price text comes from the show_costs and costs fields.
 */
package com.tb.teachOnLine.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.DateUtils;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationS;
import com.tb.teachOnLine.bean.CourseSelectCenterBean;

import java.util.List;

public class CourseSelectCenterAdapter extends BaseAdapter {
    private List<CourseSelectCenterBean.Data> mCourseSelectDataList;
    private Context mContext;
    /**
     * A single holder field is reused by every getView call, so it always refers to the row bound
     * most recently.
     */
    private ViewHolder hold;
    private DisplayImageOptions mOptions;
    private DateUtils dateUtils;
    public CourseSelectCenterAdapter(Context context,
                                     List<CourseSelectCenterBean.Data> courseSelectDataList) {
        this.mContext = context;
        this.mCourseSelectDataList = courseSelectDataList;
        // The default image is shown while loading, for an empty URI and on failure. Covers are
        // cached in memory only, not on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image).cacheInMemory(true)
                .cacheOnDisc(false).build();
    }

    @Override
    public int getCount() {
        return null == mCourseSelectDataList ? 0 : mCourseSelectDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseSelectDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.course_select_item, null);
            hold = new ViewHolder();
            // Scaling runs only on a freshly inflated row, so a recycled row is never scaled
            // twice. The context is cast to Activity, so it must be one.
            ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) convertView);
            hold.courseImage = (ImageView) convertView
                    .findViewById(R.id.course_image);
            hold.courseStartTime = (TextView) convertView
                    .findViewById(R.id.course_start_time);
            hold.courseTitle = (TextView) convertView
                    .findViewById(R.id.course_title);
            hold.schoolName = (TextView) convertView
                    .findViewById(R.id.school_name);
            convertView.setTag(hold);
        } else {
            hold = (ViewHolder) convertView.getTag();
        }
        try {
            // The URL is worked out first, so a null cover throws at lastIndexOf and leaves the
            // category, title and price from a recycled row.
            String url = mCourseSelectDataList.get(position).front_cover;
            // "_mobile" goes before the last dot in the whole string, so "a/b.jpg" becomes
            // "a/b_mobile.jpg". A cover with no dot is loaded as it is.
            int  index = url.lastIndexOf(".");
            if (index >= 0) url = url.substring(0,index)+"_mobile"+url.substring(index,url.length());
            // Concatenating with "" turns a null category into the text "null" instead of
            // throwing.
            hold.schoolName.setText("" + mCourseSelectDataList.get(position).course_category);
            hold.courseTitle
                    .setText(mCourseSelectDataList.get(position).title);
            // The tag records the URL last requested for this image view, so redrawing a row with
            // the same cover does not start another load.
            if(!url.equals(hold.courseImage.getTag())) {
                ImageLoader.getInstance().displayImage(url,
                        hold.courseImage, mOptions);
                hold.courseImage.setTag(url);
            }
            // show_costs "0" hides the price; "1" shows 免费 for costs "0" and otherwise ￥ followed
            // by costs, so "30" gives ￥30. Any other show_costs leaves the price text of a
            // recycled row.
            if (mCourseSelectDataList.get(position).show_costs.equals("0")){
                hold.courseStartTime
                        .setText("");
            }else if (mCourseSelectDataList.get(position).show_costs.equals("1")){
                if (mCourseSelectDataList.get(position).costs.equals("0")){
                    hold.courseStartTime
                            .setText("免费");
                }else {
                    hold.courseStartTime
                            .setText("￥"+mCourseSelectDataList.get(position).costs);
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        // 课程图片
        ImageView courseImage;
        // 课程价格
        TextView courseStartTime;
        // 课程标题
        TextView courseTitle;
        // 课程分类
        TextView schoolName;
    }
    /**
     * Replaces the list reference and redraws.
     */
    public void notifyData(List<CourseSelectCenterBean.Data> courseSelectDataList) {
        this.mCourseSelectDataList = courseSelectDataList;
        notifyDataSetChanged();
    }
}
