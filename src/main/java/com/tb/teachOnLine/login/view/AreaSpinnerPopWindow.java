/*
 * Dropdown popup over area entries; the base class supplies layout, sizing and click handling, and
 * each row shows the entry's name field.
 */
package com.tb.teachOnLine.login.view;

import android.content.Context;
import android.widget.AdapterView;

import com.tb.teachOnLine.bean.AreaBean;

import java.util.List;

//地区下拉框
public class AreaSpinnerPopWindow extends BaseSpinnerPopWindow<AreaBean.Data> {

    public AreaSpinnerPopWindow(Context context, List<AreaBean.Data> list, AdapterView.OnItemClickListener clickListener) {
        super(context, list, clickListener);
    }

    @Override
    protected String getName(AreaBean.Data item) {
        return item.name;
    }
}
