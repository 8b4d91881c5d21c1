/*
 * Shows the list of schools fetched from the server and records the user's pick. onCreate shows
 * the progress overlay, registers GradeInfoCallback on OkHttpClientManager and requests the list.
 * The callback stores the list or the error text in fields and posts a Message whose arg1 is 0 on
 * success and 1 on failure. The handler hides the overlay and either binds a SchoolNameAdapter or
 * shows the error. Tapping a row writes that school's id and name into SchoolInfoUtils statics and
 * closes the screen, while the back button closes it without changing them.
 */
package com.tb.teachOnLine.login.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.screen.ScreenType;
import com.tb.teachOnLine.bean.SchoolNameListBean;
import com.tb.teachOnLine.listener.UserCompleteInfoListener;
import com.tb.teachOnLine.login.present.SchoolNameAdapter;
import com.tb.teachOnLine.main.view.BaseActivity;
import com.tb.teachOnLine.manager.OkHttpClientManager;

import java.util.List;

/**
 * 选择学校
 */

public class GradeInfoActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mBack;
    private ListView mListView;
    private List<SchoolNameListBean.Data> mDataList;
    private String mError;
    private RelativeLayout mProgressBarContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's overload takes the root view id and a ScreenType used to adapt the
        // layout.
        setContentView(R.layout.activity_grade_info,R.id.root, ScreenType.FULL_VERTICAL_BAR_S);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        _initView();
        // The overlay stays visible until the handler runs, whatever the outcome.
        mProgressBarContainer.setVisibility(View.VISIBLE);
        GradeInfoCallback gradeInfoCallback=new GradeInfoCallback();
        OkHttpClientManager.getInstance().setSchoolInfoListener(gradeInfoCallback);
        OkHttpClientManager.getInstance().getSchoolInfo();
    }
    private void _initView(){
        mBack=(RelativeLayout) findViewById(R.id.back);
        mListView=(ListView)findViewById(R.id.listView);
        mProgressBarContainer=(RelativeLayout)findViewById(R.id.progressBar_container);
        mBack.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match mDataList because the adapter is built from that same list in
                // the handler.
                String schoolName=mDataList.get(position).sname;
                String schoolId=mDataList.get(position).id;
                SchoolInfoUtils.schoolId=schoolId;
                SchoolInfoUtils.schoolName=schoolName;
                finish();
            }
        });
        mListView.setDivider(new ColorDrawable(Color.parseColor("#f2f2f2")));
        mListView.setDividerHeight(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
    /**
     * Posting from the callback moves the UI changes onto the thread that created this Handler.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hidden first so the overlay clears on both success and failure.
            mProgressBarContainer.setVisibility(View.GONE);
            if(msg.arg1==0){
                SchoolNameAdapter schoolNameAdapter=new SchoolNameAdapter(GradeInfoActivity.this,mDataList);
                mListView.setAdapter(schoolNameAdapter);
            }else{
                Toast.makeText(GradeInfoActivity.this,mError,Toast.LENGTH_SHORT).show();
            }
        }
    };
    class GradeInfoCallback implements UserCompleteInfoListener{

        @Override
        public void reqSuccess(Object oj) {
            // The cast requires the payload to be a list of SchoolNameListBean.Data; it is stored
            // before posting so the handler can bind it.
            mDataList = (List<SchoolNameListBean.Data>) oj;
            android.os.Message message=handler.obtainMessage();
            message.arg1=0;
            handler.sendMessage(message);
        }


        @Override
        public void reqFailed(Object error) {
            mError=(String) error;
            android.os.Message message=handler.obtainMessage();
            message.arg1=1;
            handler.sendMessage(message);
        }
    }

}
