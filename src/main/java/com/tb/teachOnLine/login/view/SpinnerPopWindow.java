/*
 * Same dropdown for organization entries, labelling each row with the entry's oname field while
 * the base class does the rest.
 */
package com.tb.teachOnLine.login.view;

import android.content.Context;
import android.widget.AdapterView;

import com.tb.teachOnLine.bean.SchoolInfoBean;

import java.util.List;

//机构站点下拉框
public class SpinnerPopWindow extends BaseSpinnerPopWindow<SchoolInfoBean.Data> {

    public SpinnerPopWindow(Context context, List<SchoolInfoBean.Data> list, AdapterView.OnItemClickListener clickListener) {
        super(context, list, clickListener);
    }

    @Override
    protected String getName(SchoolInfoBean.Data item) {
        return item.oname;
    }
}
