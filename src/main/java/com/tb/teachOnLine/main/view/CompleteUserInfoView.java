/*
 * Inflates the my_info form, applies screen adaptation to it and exposes its text fields, row
 * containers and root view as public fields for another class to wire and attach. The root view is
 * also given a white fill through RadiusUtils with a radius of 10.
 */
package com.tb.teachOnLine.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;

public class CompleteUserInfoView {

    /**
     * Must be an Activity, because _initView casts it for screen adaptation and would throw
     * ClassCastException for any other Context.
     */
    private Context mContext;

    public TextView okTv;
    public EditText realNameEt;
    public TextView schoolNameTv;
    public TextView classNameTv;
    public TextView periodNameTv;
    public TextView toStartSchoolTv;

    public RelativeLayout schoolContainer;
    public RelativeLayout classContainer;
    public RelativeLayout periodContainer;
    public RelativeLayout toStartSchoolContainer;

    public View completeInfoView;

    public CompleteUserInfoView(Context context) {
        mContext = context;
        _initView();
    }

    private void _initView() {
        // Inflated with no parent, so completeInfoView is left for the caller to add to its own
        // layout.
        completeInfoView = LayoutInflater.from(mContext).inflate(R.layout.my_info, null);
        CustomScreen.screenAdaptation((Activity) mContext, R.id.root, completeInfoView);

        okTv = (TextView) completeInfoView.findViewById(R.id.ok_tv);
        realNameEt = (EditText) completeInfoView.findViewById(R.id.real_name);
        schoolNameTv = (TextView) completeInfoView.findViewById(R.id.school_name);
        classNameTv = (TextView) completeInfoView.findViewById(R.id.class_name);
        periodNameTv = (TextView) completeInfoView.findViewById(R.id.period_name);
        toStartSchoolTv = (TextView) completeInfoView.findViewById(R.id.to_start_school);
        schoolContainer = (RelativeLayout) completeInfoView.findViewById(R.id.school_container);
        periodContainer = (RelativeLayout) completeInfoView.findViewById(R.id.period_container);
        classContainer = (RelativeLayout) completeInfoView.findViewById(R.id.class_container);
        toStartSchoolContainer = (RelativeLayout) completeInfoView.findViewById(R.id.to_start_school_container);

        // Passes white and a radius of 10 to RadiusUtils for the whole inflated view.
        RadiusUtils.setRadius(completeInfoView, Color.WHITE, 10);
    }
}
