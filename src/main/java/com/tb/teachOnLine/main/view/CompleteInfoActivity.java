/*
 * Collects a school, school period, class, start year and real name through one shared options
 * picker, then sends the real name to the server. Each field click sets the static
 * CompleteInfoUtils.TYPE_FLAG, registers the inner callback with the OkHttpClientManager singleton
 * and starts a request. The callback stores the returned list and posts a code to the handler,
 * which builds display strings and opens the picker on the main thread. onOptionsSelect reads the
 * same flag to decide which field and which static UserInfoUtils or SchoolInfoUtils values the
 * chosen index fills. The start-year list is built locally without a request, and a successful
 * submit sets IS_COMPLETE_INFO and finishes the activity.
 */
package com.tb.teachOnLine.main.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.CompleteInfoUtils;
import com.tb.teachOnLine.Utils.DateUtils;
import com.tb.teachOnLine.Utils.KeyBoardUtils;
import com.tb.teachOnLine.Utils.RealNameUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.bean.ClassInfoBean;
import com.tb.teachOnLine.bean.ModifyUserInfoBean;
import com.tb.teachOnLine.bean.PeriodInfoBean;
import com.tb.teachOnLine.bean.SchoolNameListBean;
import com.tb.teachOnLine.listener.UserCompleteInfoListener;
import com.tb.teachOnLine.manager.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the five fields and as the select listener of the one picker,
 * so all choices return through onOptionsSelect.
 */
public class CompleteInfoActivity extends Activity implements
        View.OnClickListener, OptionsPickerView.OnOptionsSelectListener {

    private TextView mSchoolNameTv;
    private TextView mPeriodNameTv;
    private TextView mClassNameTv;
    private TextView mToStartSchoolTv;
    private EditText mRealNameEt;

    // 选项的选择器
    private OptionsPickerView mOptionsView;

    /**
     * Created lazily on the first click that needs the network and reused for every later request,
     * since each request re-registers it with the singleton.
     */
    private CompleteInfoCallback mCompleteInfoCallback;
    /**
     * Server results kept in the order received; the picker's selected index is used to read ids
     * from these lists.
     */
    private List<SchoolNameListBean.Data> mSchoolNameList;
    private List<ClassInfoBean.Data> mClassNameList;
    private List<PeriodInfoBean.Data> mPeriodList;
    private TextView mOkTv;
    private ModifyUserInfoBean.Data mModifyUserInfo;
    /**
     * Failure text written by reqFailed on the callback's thread and shown by the handler's
     * fallback branch.
     */
    private String error;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_user_info);

        // Must be created before _initView, which registers this activity as the picker's select
        // listener and would hit a null picker otherwise.
        mOptionsView = new OptionsPickerView(CompleteInfoActivity.this);

        _initView();
    }

    private void _initView() {
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        CustomScreenS.screenAdaptation(CompleteInfoActivity.this, R.id.root, root);

        mSchoolNameTv = (TextView) findViewById(R.id.school_name);
        mPeriodNameTv = (TextView) findViewById(R.id.period_name);
        mClassNameTv = (TextView) findViewById(R.id.class_name);
        mToStartSchoolTv = (TextView) findViewById(R.id.to_start_school);
        mRealNameEt = (EditText) findViewById(R.id.real_name);
        mOkTv = (TextView) findViewById(R.id.ok_tv);

        mOkTv.setOnClickListener(this);
        mClassNameTv.setOnClickListener(this);
        mToStartSchoolTv.setOnClickListener(this);
        mPeriodNameTv.setOnClickListener(this);
        mSchoolNameTv.setOnClickListener(this);

        mOptionsView.setOnoptionsSelectListener(this);
    }


    /**
     * The back key does nothing here, so within this code the screen closes only through the
     * finish call after a successful submit.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.school_name:
                KeyBoardUtils.closeKeyboard(CompleteInfoActivity.this, mSchoolNameTv);
                if(null == mCompleteInfoCallback) mCompleteInfoCallback = new CompleteInfoCallback();
                // The flag is set before the request so that reqSuccess, reqFailed and
                // onOptionsSelect can tell which list the response and the later selection belong
                // to.
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.SCHOOL_FLAG;
                OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                OkHttpClientManager.getInstance().getSchoolInfo();
                break;
            case R.id.period_name:
                KeyBoardUtils.closeKeyboard(CompleteInfoActivity.this, mPeriodNameTv);
                if(null == mCompleteInfoCallback) mCompleteInfoCallback = new CompleteInfoCallback();
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.PERIOD_FLAG;
                OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                OkHttpClientManager.getInstance().getPeriodInfo();
                break;
            case R.id.to_start_school:
                KeyBoardUtils.closeKeyboard(CompleteInfoActivity.this, mToStartSchoolTv);
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.TO_START_SCHOOL_FLAG;
                // Built once and cached. If DateUtils.getYear() returns "2016", the list is 2016
                // down to 2007, ten entries, newest first; a non-numeric year would make parseInt
                // throw.
                if(null == toStartSchoolList){
                    toStartSchoolList = new ArrayList<>();
                    int currentYear = Integer.parseInt(DateUtils.getYear());
                    for(int i = currentYear; i > 2006; i--){
                        toStartSchoolList.add(i);
                    }
                }
                mOptionsView.setPicker(toStartSchoolList);
                if(!mOptionsView.isShowing())
                mOptionsView.show();
                break;
            case R.id.class_name:
                KeyBoardUtils.closeKeyboard(CompleteInfoActivity.this, mClassNameTv);
                // Requires a period first, checked through the period text view rather than the
                // stored period id.
                if(TextUtils.isEmpty(mPeriodNameTv.getText().toString())){
                    Toast.makeText(CompleteInfoActivity.this, "请先选择学段", Toast.LENGTH_SHORT).show();
                }else{
                    if(null == mCompleteInfoCallback) mCompleteInfoCallback = new CompleteInfoCallback();
                    CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.CLASS_FLAG;
                    OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                    OkHttpClientManager.getInstance().getClassInfo();
                }
                break;
            case R.id.ok_tv:
                // Checks run in this order and only the first failing one shows a toast. School
                // and start year are checked by their text views, while period and class are
                // checked by the static ids that onOptionsSelect writes.
                if(TextUtils.isEmpty(mSchoolNameTv.getText().toString())){
                    Toast.makeText(CompleteInfoActivity.this, "请选择所在学校", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(mRealNameEt.getText().toString())){
                    Toast.makeText(CompleteInfoActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                }else if(!RealNameUtils.isRealName(mRealNameEt.getText().toString())){
                    // The accepted-format rule lives in RealNameUtils.isRealName; this toast text
                    // only describes it to the user.
                    Toast.makeText(CompleteInfoActivity.this, "姓名格式错误(字母数字下划线中文1-25字符)", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(UserInfoUtils.period_id)){
                    Toast.makeText(CompleteInfoActivity.this, "请选择学段", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(mToStartSchoolTv.getText().toString())){
                    Toast.makeText(CompleteInfoActivity.this, "请选择入学年份", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(UserInfoUtils.classId)){
                    Toast.makeText(CompleteInfoActivity.this, "请选择班级", Toast.LENGTH_SHORT).show();
                }else {
                    if (null == mCompleteInfoCallback) mCompleteInfoCallback = new CompleteInfoCallback();
                    CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.MODIFY_USER_INFO_FLAG;
                    OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                    // The name is stored in the static user info before the request, so it is set
                    // even if the server call later fails.
                    UserInfoUtils.realName = mRealNameEt.getText().toString();
                    // Only the real name is passed; the other three arguments are empty strings.
                    OkHttpClientManager.getInstance().modifyUserInfo(mRealNameEt.getText().toString(), "", "", "");
                }
                break;
        }
    }

    /**
     * Display strings built by the handler in the same order as the raw lists, so one picker index
     * points at matching entries in both.
     */
    private List<String> mOptionsSchoolNameList;
    private List<String> mOptionsClassNameList;
    private List<String> mOptionsPeriodNameList;
    /**
     * A Handler built with no arguments binds to the looper of the thread running this
     * initializer, the activity's main thread, so callbacks arriving from network threads reach
     * the views safely through it.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any exception while building the lists, such as a raw list still being null, is
            // printed and dropped instead of crashing the activity.
            try{
                if(msg.arg1 == CompleteInfoUtils.SCHOOL_SUCCESS){
                    mOptionsSchoolNameList = new ArrayList<>();
                    for(int i = 0; i < mSchoolNameList.size(); i++){
                        mOptionsSchoolNameList.add(mSchoolNameList.get(i).sname);
                    }
                    // An empty server list shows a toast instead of opening an empty picker.
                    if(mOptionsSchoolNameList.size() > 0) {
                        mOptionsView.setPicker((ArrayList) mOptionsSchoolNameList);
                        if(!mOptionsView.isShowing())
                        mOptionsView.show();
                        mOptionsView.setCyclic(false);
                    }else{
                        Toast.makeText(CompleteInfoActivity.this, "暂无可选学校", Toast.LENGTH_SHORT).show();
                    }
                }else if(msg.arg1 == CompleteInfoUtils.CLASS_SUCCESS){
                    mOptionsClassNameList = new ArrayList<>();
                    for(int i = 0; i < mClassNameList.size(); i++){
                        mOptionsClassNameList.add(mClassNameList.get(i).class_name);
                    }
                    if(mOptionsClassNameList.size() > 0) {
                        mOptionsView.setPicker((ArrayList) mOptionsClassNameList);
                        if(!mOptionsView.isShowing()) {
                            mOptionsView.show();
                            mOptionsView.setCyclic(false);
                        }
                    }else{
                        Toast.makeText(CompleteInfoActivity.this, "暂无可选班级", Toast.LENGTH_SHORT).show();
                    }
                }else if(msg.arg1 == CompleteInfoUtils.PERIOD_SUCCESS){
                    mOptionsPeriodNameList = new ArrayList<>();
                    for(int i = 0; i < mPeriodList.size(); i++){
                        mOptionsPeriodNameList.add(mPeriodList.get(i).period_name);
                    }
                    if(mOptionsPeriodNameList.size() > 0) {
                        mOptionsView.setPicker((ArrayList) mOptionsPeriodNameList);
                        if(!mOptionsView.isShowing())
                        mOptionsView.show();
                        mOptionsView.setCyclic(false);
                    }else{
                        Toast.makeText(CompleteInfoActivity.this, "暂无可选学段", Toast.LENGTH_SHORT).show();
                    }
                }else if(msg.arg1 == CompleteInfoUtils.MODIFY_USER_INFO_FLAG){
                    CompleteInfoUtils.IS_COMPLETE_INFO = true;
                    finish();
                }else{
                    Toast.makeText(CompleteInfoActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Start years cached on the first start-year click and reused by the picker selection below.
     */
    private ArrayList<Integer> toStartSchoolList;

    /**
     * Only options1 is used, since every list is shown as a single column. The flag set by the
     * last click picks the field; the final branch covers the start-year flag and any other value.
     * Example: index 0 of a list starting at 2016 sets the text and UserInfoUtils.year to "2016".
     */
    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        if(CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.SCHOOL_FLAG){
            mSchoolNameTv.setText(mOptionsSchoolNameList.get(options1));
            SchoolInfoUtils.schoolName = mOptionsSchoolNameList.get(options1);
            SchoolInfoUtils.schoolId = mSchoolNameList.get(options1).id;
        }else if(CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.CLASS_FLAG){
            mClassNameTv.setText(mOptionsClassNameList.get(options1));
            UserInfoUtils.className = mOptionsClassNameList.get(options1);
            UserInfoUtils.classId = mClassNameList.get(options1).class_id;
        }else if(CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.PERIOD_FLAG){
            mPeriodNameTv.setText(mOptionsPeriodNameList.get(options1));
            UserInfoUtils.period_id = mPeriodList.get(options1).period_id;
            UserInfoUtils.period_name = mPeriodList.get(options1).period_name;
        }else{
            mToStartSchoolTv.setText("" + String.valueOf(toStartSchoolList.get(options1)));
            UserInfoUtils.year = "" + String.valueOf(toStartSchoolList.get(options1));
        }
    }

    /**
     * Receives server results and forwards them to the handler. The list type is chosen by the
     * current TYPE_FLAG; a list that arrives after the user has moved on to the start-year picker
     * or the OK button is dropped.
     */
    class CompleteInfoCallback implements UserCompleteInfoListener{
        /**
         * The flag read here is its value when the response arrives, so the unchecked cast and the
         * target list follow the most recent click.
         */
        @Override
        public void reqSuccess(Object data) {
            if(CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.SCHOOL_FLAG){
                mSchoolNameList = (List<SchoolNameListBean.Data>) data;
                Message msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.SCHOOL_SUCCESS;
                handler.sendMessage(msg);
            }else if(CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.CLASS_FLAG){
                mClassNameList = (List<ClassInfoBean.Data>) data;
                Message msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.CLASS_SUCCESS;
                handler.sendMessage(msg);
            }else if(CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.PERIOD_FLAG){
                mPeriodList = (List<PeriodInfoBean.Data>) data;
                Message msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.PERIOD_SUCCESS;
                handler.sendMessage(msg);
            }else if(data instanceof ModifyUserInfoBean.Data){
                mModifyUserInfo = (ModifyUserInfoBean.Data) data;
                Message msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.MODIFY_USER_INFO_FLAG;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void reqFailed(Object error) {
            // The error is cast to String and stored before the message is posted so the handler
            // can read it. Any flag other than school or class, including the start-year and
            // submit flags, posts PERIOD_FAILED.
            CompleteInfoActivity.this.error = (String) error;
            if(CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.SCHOOL_FLAG){
                Message msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.SCHOOL_FAILED;
                handler.sendMessage(msg);
            }else if(CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.CLASS_FLAG){
                Message msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.CLASS_FAILED;
                handler.sendMessage(msg);
            } else{
                Message msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.PERIOD_FAILED;
                handler.sendMessage(msg);
            }
        }
    }
}
