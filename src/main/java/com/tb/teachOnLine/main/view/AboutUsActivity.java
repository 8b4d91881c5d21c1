/*
 * Shows a contact screen where tapping the phone label opens a confirmation dialog, and confirming
 * starts a direct phone call. onCreate scales the layout and wires a back control that finishes
 * the activity. The dialog's view and AlertDialog are built on the first tap and kept in fields.
 * Later taps reuse them, only rewiring the buttons and resizing the window.
 */
package com.tb.teachOnLine.main.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.ScreenOrientationUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;

public class AboutUsActivity extends Activity {

    private AlertDialog exitDialog;
    private View exitView;

    private TextView tel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenOrientationUtils.setScreenOrientation(this);
        setContentView(R.layout.activity_contact_us);
        LinearLayout ll = (LinearLayout) findViewById(R.id.root);
        CustomScreenS.screenAdaptation(this, R.id.root, ll);


        tel = (TextView) findViewById(R.id.tel);
        RelativeLayout backContainer = (RelativeLayout) findViewById(R.id.back);
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // exitView serves as the "already built" marker. Both fields are set together
                // here, so exitDialog is non-null whenever exitView is, and the scaling pass runs
                // only on the first inflation.
                if(exitView == null){
                    exitView = LayoutInflater.from(AboutUsActivity.this).inflate(R.layout.exit, null);
                    exitDialog = new AlertDialog.Builder(AboutUsActivity.this).create();
                    CustomScreenS.screenAdaptation(AboutUsActivity.this, R.id.root, exitView);
                }
                RadiusUtils.setRadius(exitView, Color.WHITE, 10);

                final TextView okTv = (TextView) exitView.findViewById(R.id.ok_tv);
                okTv.setText("呼叫");
                final TextView cancel = (TextView) exitView.findViewById(R.id.cancel_tv);
                TextView reason = (TextView) exitView.findViewById(R.id.reason);
                reason.setText("400-000-0000");

                // Listeners are reassigned on every tap, each replacing the previous one rather
                // than stacking.
                okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // ACTION_CALL dials at once, with no dialer confirmation step. Starting it
                        // throws a SecurityException when the CALL_PHONE permission is not
                        // granted. The tel: URI matches the number shown in the reason label.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
                        startActivity(intent);
                        exitDialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                });
                // show() must come first because AlertDialog installs its own layout when first
                // shown. Setting the window content afterwards replaces that layout with exitView.
                exitDialog.show();
                exitDialog.getWindow().setContentView(exitView);
                WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
                // Both sides scale from the screen width, so the dialog keeps a fixed 401:201
                // shape. On a 1080-pixel-wide screen this gives 601 by 301 pixels after integer
                // division.
                lp.width = ScreenUtils.getScreenWidth(AboutUsActivity.this) * 401 / 720;
                lp.height =  ScreenUtils.getScreenWidth(AboutUsActivity.this)  * 201 / 720;
                exitDialog.getWindow().setAttributes(lp);

                // The transparent window background lets the rounded white corners from
                // RadiusUtils show instead of the default dialog frame.
                exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        });
    }
}
