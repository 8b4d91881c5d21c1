/*
 * Fetches a list of areas, each with a name and a domain, and shows a dialog where the user picks
 * one; the choice is kept in SchoolInfoUtils' static fields. The constructor starts the request.
 * The callback stores the list or the error in fields and posts a message to the handler. The
 * handler hides the loading overlay and then either builds and shows the dialog or shows a toast.
 * Tapping the area box opens a drop-down popup fed by the same list.
 */
package com.tb.teachOnLine.main.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.RadiusUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.ScreenUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.bean.AreaBean;
import com.tb.teachOnLine.bean.UserInfoEntity;
import com.tb.teachOnLine.db.UserInfoDb;
import com.tb.teachOnLine.listener.AreaListener;
import com.tb.teachOnLine.login.view.AreaSpinnerPopWindow;
import com.tb.teachOnLine.manager.OkHttpClientManager;
import com.tb.teachOnLine.manager.UserInfoInsertDbManager;

import java.util.List;

public class AreaView {
    private Context mContext;
    public View areaView;
    public TextView okTv;
    public TextView areaUrlTv;
    public RelativeLayout areaUrlContainer;
    public AlertDialog customDialog;
    /**
     * This is an optional overlay shown during the request; when it is null, no loading state is
     * shown.
     */
    private RelativeLayout mLoadingView;

    private List<AreaBean.Data> list;
    private AreaSpinnerPopWindow mAreaSpinnerPopWindow;
    private String mError;
    private boolean popWindowFlag = false;
    /**
     * The flag is true from the moment setDialog shows the dialog until its dismiss listener
     * fires. The popup opens only while it is set.
     */
    private boolean dialogFlag = false;

    public AreaView(Context context, RelativeLayout loadingView) {
        mContext = context;
        mLoadingView = loadingView;
        getAreaUrlList();
    }
    /**
     * This must run before setDialog, which uses the areaView, okTv and areaUrlContainer created
     * here.
     */
    private void initView() {
        areaView = LayoutInflater.from(mContext).inflate(R.layout.dialog_area, null);
        LinearLayout rootView = (LinearLayout) areaView.findViewById(R.id.root);
        if(PadUtils.isTablet(mContext)){
            CustomScreen.screenAdaptation((Activity) mContext, R.id.root, rootView);
        }else {
            CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, rootView);
        }

        okTv = (TextView) areaView.findViewById(R.id.ok_tv);
        areaUrlTv = (TextView) areaView.findViewById(R.id.area_url_tv);

        RadiusUtils.setRadius(areaView, Color.WHITE, 10);
        areaUrlContainer = (RelativeLayout) areaView.findViewById(R.id.area_url_container);
        RadiusUtils.setStroke(areaUrlContainer, Color.WHITE, Color.BLACK, 2, 10);
        RadiusUtils.setRadius(okTv, Color.parseColor("#43bbff"), 10);
    }

    private void setDialog() {
        // A new AlertDialog is created on each call, so each successful fetch gets a fresh dialog
        // with fresh listeners.
        customDialog = new AlertDialog.Builder(mContext).create();
        customDialog.setCancelable(true);
        // Showing a dialog for a finishing activity can throw a BadTokenException, so show() is
        // skipped in that case.
        if (!((Activity) mContext).isFinishing()&&!customDialog.isShowing()){
            customDialog.show();
        }
        dialogFlag = true;
        // The content is set after show(), so it replaces the layout AlertDialog installs on first
        // show.
        customDialog.getWindow().setContentView(areaView);
        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();

        // Sizes derive from the screen width. A 1920-wide tablet gets an 800 by 400 dialog; a
        // 720-wide phone gets 600 by 400.
        if(PadUtils.isTablet(mContext)){
            lp.width = ScreenUtils.getScreenWidth(mContext) * 800 / 1920;
            lp.height = ScreenUtils.getScreenWidth(mContext) * 400 / 1920;
        }else {
            lp.width = ScreenUtils.getScreenWidth(mContext) * 600 / 720;
            lp.height = ScreenUtils.getScreenWidth(mContext) * 400 / 720;
        }
        customDialog.getWindow().setAttributes(lp);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserInfoInsertDbManager.instance().insertAreaUrl();
                customDialog.dismiss();
            }
        });

        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogFlag = false;
            }
        });


        areaUrlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is built once with the list current at that moment. Later opens push
                // the latest list in through notifyData.
                if (mAreaSpinnerPopWindow == null) {
                    mAreaSpinnerPopWindow = new AreaSpinnerPopWindow(mContext, list, areaItemClickListener);
                    mAreaSpinnerPopWindow.setOnDismissListener(dismissListener);
                } else {
                    mAreaSpinnerPopWindow.notifyData(list);
                }

                // The dialogFlag check keeps the popup from opening after the dialog has been
                // dismissed. Its width matches the box so the list lines up beneath it.
                if (!mAreaSpinnerPopWindow.isShowing()&&dialogFlag) {
                    mAreaSpinnerPopWindow.setWidth(areaUrlContainer.getWidth());
                    mAreaSpinnerPopWindow.showAsDropDown(areaUrlContainer);
                }
            }
        });
    }
    /**
     * 获取列表
     */
    public void getAreaUrlList() {
        AreaUrlCallback mAreaListener = new AreaUrlCallback();
        OkHttpClientManager.getInstance().setAreaListener(mAreaListener);
        // A clickable overlay takes the touches itself, so the screen beneath cannot be used while
        // loading.
        if(mLoadingView != null){
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setClickable(true);
        }
        OkHttpClientManager.getInstance().getAreaUrlList(OkHttpClientManager.areaListUrl);
    }


    class AreaUrlCallback implements AreaListener {

        @Override
        public void reqSuccess(Object obj) {
            // Results are only stored in fields and handed to the handler, so all view work
            // happens in handleMessage. arg1 of 1 marks success; any other value takes the failure
            // branch.
            list = (List<AreaBean.Data>) obj;
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);

        }

        @Override
        public void reqFailed(Object error) {
            mError = (String) error;
            Message msg = handler.obtainMessage();
            msg.arg1 = 2;
            handler.sendMessage(msg);
        }

    }

    /**
     * Created with the no-argument constructor, this Handler is bound to the looper of the thread
     * that constructs AreaView.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mLoadingView != null){
                mLoadingView.setVisibility(View.GONE);
                mLoadingView.setClickable(true);
            }
            if (msg.arg1 == 1) {
                initView();
                setDialog();
                if (!((Activity) mContext).isFinishing()) {
                    customDialog.show();
                }

                // With an empty list the dialog still shows, but no area is preselected and
                // SchoolInfoUtils is left untouched.
                if(list.size() > 0){
                    UserInfoEntity entity = UserInfoDb.instance().getUserInfoEntity();
                    // With no saved domain, the first entry becomes both the current and the
                    // recorded area, with "api/public/" appended. For example, a domain d/ yields
                    // d/api/public/.
                    if (TextUtils.isEmpty(entity.domain)) {
                        SchoolInfoUtils.name =  list.get(0).name;
                        SchoolInfoUtils.baseUrl = list.get(0).domain + "api/public/";
                        SchoolInfoUtils.recordBaseUrl = list.get(0).domain + "api/public/";
                        SchoolInfoUtils.recordName =  list.get(0).name;
                        areaUrlTv.setText(list.get(0).name);
                    } else {
                        // Otherwise the saved domain, which already carries the suffix, is
                        // compared with each entry's domain plus the suffix. The first match wins;
                        // if none matches, the fields and the label keep their earlier values.
                        for (int i = 0; i < list.size(); i++) {
                            if ((list.get(i).domain +"api/public/").equals(entity.domain)) {
                                SchoolInfoUtils.name =  list.get(i).name;
                                SchoolInfoUtils.baseUrl = entity.domain;
                                SchoolInfoUtils.recordBaseUrl = entity.domain;
                                SchoolInfoUtils.recordName =  list.get(i).name;
                                areaUrlTv.setText(list.get(i).name);
                                break;
                            }
                        }
                    }
                }




            } else {
                // On failure no dialog is built; only the text that reqFailed stored is shown.
                Toast.makeText(mContext, mError, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
        }
    };

    private AdapterView.OnItemClickListener areaItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Only the label and the record fields change here; name and baseUrl keep their
            // earlier values. position indexes the same list that the popup was given.
            areaUrlTv.setText(list.get(position).name);
            SchoolInfoUtils.recordName =  list.get(position).name;
            SchoolInfoUtils.recordBaseUrl = list.get(position).domain +"api/public/";
            mAreaSpinnerPopWindow.dismiss();
        }

    };
}
