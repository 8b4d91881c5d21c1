/*
 * Builds the upgrade prompt view and exposes its confirm, cancel and reason labels as public
 * fields. The caller sets their text, attaches click handlers and hosts upgradeView in a dialog.
 * Construction inflates and scales at once, using CustomScreen on tablets and CustomScreenS on
 * phones, so the context passed in must be an Activity.
 */
package com.tb.teachOnLine.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;

public class AppVersionUpgradeView {

    private Context mContext;
    public View upgradeView;

    public TextView okTv;
    public TextView cancelTv;
    public TextView reasonTv;


    public AppVersionUpgradeView(Context context) {
        mContext = context;
        _initView();

    }

    private void _initView() {
        upgradeView = LayoutInflater.from(mContext).inflate(R.layout.upgrade_view, null);
        LinearLayout mRootView = (LinearLayout) upgradeView.findViewById(R.id.root);
        okTv = (TextView) upgradeView.findViewById(R.id.ok_tv);
        cancelTv = (TextView) upgradeView.findViewById(R.id.cancel_tv);
        reasonTv = (TextView) upgradeView.findViewById(R.id.version_reason);
        if (PadUtils.isTablet(mContext)) {
            CustomScreen.screenAdaptation((Activity) mContext, R.id.root, mRootView);
        } else {
            CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, mRootView);
        }
        RadiusUtils.setRadius(upgradeView, Color.WHITE, 20);
    }
}
