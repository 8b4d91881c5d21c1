/*
 * Shows institution names in a list, one row for each SchoolNameListBean.Data entry, displaying
 * its sname. A row is inflated from child_item and scaled by ScreenAdaptationS only when it is
 * first created. A ChildHolder is stored as the row's tag, so recycled rows skip inflation and
 * view lookup.
 */
package com.tb.teachOnLine.login.present;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationS;
import com.tb.teachOnLine.bean.SchoolNameListBean;

import java.util.List;

public class SchoolNameAdapter extends BaseAdapter  {
    private Context mContext;
    private List<SchoolNameListBean.Data> mSchoolNameList;

    /**
     * The context must be an Activity, since getView casts it for screen adaptation.
     */
    public SchoolNameAdapter(Context context,List<SchoolNameListBean.Data> schoolNameList){
        mContext = context;
        mSchoolNameList = schoolNameList;
    }

    @Override
    public int getCount() {
        return mSchoolNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSchoolNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        // Only a fresh row is inflated, scaled and tagged. A recycled convertView already carries
        // its holder and only receives new text below.
        if (convertView == null){
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.child_item,null);
            ScreenAdaptationS.screenAdaptationList((Activity)mContext,(ViewGroup)convertView);
            childHolder.className = (TextView) convertView.findViewById(R.id.class_name);
            convertView.setTag(childHolder);
        }else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        childHolder.className.setText(mSchoolNameList.get(position).sname);
        return convertView;
    }

    /**
     * Caches the name TextView of one row, so findViewById runs once per inflated row.
     */
    class ChildHolder {
        TextView className;
    }
}
