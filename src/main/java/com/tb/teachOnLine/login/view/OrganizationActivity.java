/*
 * Lists the organizations attached to the accounts in the static loginMsg and turns the chosen
 * entry into the app's session. Whoever opens this screen must fill loginMsg and isAuto first, and
 * the adapter reads loginMsg for each row's organization name and domain. Selecting a row, or
 * pressing back, which takes the first entry, copies that entry's user, class, school and
 * organization fields into UserInfoUtils and SchoolInfoUtils statics and builds the avatar URL. It
 * then saves user info to the database unless isAuto is set, opens MainActivity with login extra
 * "0" and finishes.
 */
package com.tb.teachOnLine.login.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.teachOnLine.R;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.ScreenOrientationUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreen;
import com.tb.teachOnLine.Utils.screen.CustomScreenS;
import com.tb.teachOnLine.bean.LoginMsgBean;
import com.tb.teachOnLine.main.view.MainActivity;
import com.tb.teachOnLine.manager.UserInfoInsertDbManager;

import java.util.List;

/**
 * 机构列表
 */

public class OrganizationActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private RelativeLayout backContainer;
    private ListView listView;
    private LinearLayout rootView;
    /**
     * Shared static state; getCount tolerates null, but both click paths index into it, so it must
     * hold at least one entry before a click.
     */
    public static List<LoginMsgBean.LoginData> loginMsg;
    /**
     * When true, selecting an entry skips the database insert.
     */
    public static boolean isAuto;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orgaization);
        ScreenOrientationUtils.setScreenOrientation(this);
        initView();
        initData();
    }

    private void initView() {
        backContainer=(RelativeLayout) findViewById(R.id.back);
        listView=(ListView) findViewById(R.id.list_view);
        rootView=(LinearLayout) findViewById(R.id.root);
        // Tablets and phones use different screen adaptation helpers on the same root view.
        if(PadUtils.isTablet(this)){
            CustomScreen.screenAdaptation(this,R.id.root,rootView);
        }else{
            CustomScreenS.screenAdaptation(this,R.id.root,rootView);
        }
        backContainer.setOnClickListener(this);
        OrganizationListAdapter oAdapter=new OrganizationListAdapter();
        listView.setAdapter(oAdapter);
        listView.setOnItemClickListener(this);
    }


    /**
     * Nothing to load here; the data already sits in the static loginMsg.
     */
    private void initData(){ }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回时默认选择第一个机构
            case R.id.back:
                // Back always uses entry 0, so an empty list throws here, and Integer.parseInt
                // throws NumberFormatException for a non-numeric id.
                UserInfoUtils.userId=Integer.parseInt(loginMsg.get(0).id);
                UserInfoUtils.realName=loginMsg.get(0).real_name;
                UserInfoUtils.className=loginMsg.get(0).class_name;
                UserInfoUtils.gradeName=loginMsg.get(0).period_name;
                UserInfoUtils.mobile=loginMsg.get(0).mobile;
                UserInfoUtils.coin=loginMsg.get(0).coin;
                UserInfoUtils.userLogin=loginMsg.get(0).user_login;
                UserInfoUtils.period_id=loginMsg.get(0).period_id;
                UserInfoUtils.period_name=loginMsg.get(0).period_name;
                UserInfoUtils.className=loginMsg.get(0).class_name;
                UserInfoUtils.classId=loginMsg.get(0).class_id;
                // Appending "" turns school_id into the String that SchoolInfoUtils.schoolId
                // holds.
                SchoolInfoUtils.schoolId=loginMsg.get(0).school_id+"";
                SchoolInfoUtils.schoolName=loginMsg.get(0).school_name;
                UserInfoUtils.mobile=loginMsg.get(0).mobile;
                UserInfoUtils.year=loginMsg.get(0).year;
                UserInfoUtils.email=loginMsg.get(0).user_email;
                UserInfoUtils.qq=loginMsg.get(0).user_qq;

                // Parsed to int like the user id, so a non-numeric organization id throws.
                SchoolInfoUtils.oid=Integer.parseInt(loginMsg.get(0).organization.id);
                SchoolInfoUtils.oName=loginMsg.get(0).organization.oname;
                SchoolInfoUtils.port=loginMsg.get(0).organization.port;
                SchoolInfoUtils.schoolUrl=loginMsg.get(0).organization.domain;
                UserInfoUtils.userAvatar = "http://"+ SchoolInfoUtils.schoolUrl+":"+SchoolInfoUtils.port+"/"+loginMsg.get(0).avatar;
                // Runs after every static is set, so the insert sees the chosen entry's values.
                if(!isAuto){
                    UserInfoInsertDbManager.instance().insertUserInfo("true");
                }
                // finish() after startActivity takes this screen off the back stack once
                // MainActivity opens.
                Intent intent=new Intent(OrganizationActivity.this, MainActivity.class);
                intent.putExtra("login","0");
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same field copy as the back path but for the tapped position; a field added to one path
        // has to be added to the other too.
        UserInfoUtils.userId=Integer.parseInt(loginMsg.get(position).id);
        UserInfoUtils.realName=loginMsg.get(position).real_name;
        UserInfoUtils.className=loginMsg.get(position).class_name;
        UserInfoUtils.gradeName=loginMsg.get(position).period_name;
        UserInfoUtils.mobile=loginMsg.get(position).mobile;
        UserInfoUtils.coin=loginMsg.get(position).coin;
        UserInfoUtils.userLogin=loginMsg.get(position).user_login;
        UserInfoUtils.period_id=loginMsg.get(position).period_id;
        UserInfoUtils.period_name=loginMsg.get(position).period_name;
        UserInfoUtils.className=loginMsg.get(position).class_name;
        UserInfoUtils.classId=loginMsg.get(position).class_id;
        SchoolInfoUtils.schoolId=loginMsg.get(position).school_id+"";
        SchoolInfoUtils.schoolName=loginMsg.get(position).school_name;
        UserInfoUtils.mobile=loginMsg.get(position).mobile;
        UserInfoUtils.year=loginMsg.get(position).year;
        UserInfoUtils.email=loginMsg.get(position).user_email;
        UserInfoUtils.qq=loginMsg.get(position).user_qq;

        SchoolInfoUtils.oid=Integer.parseInt(loginMsg.get(position).organization.id);
        SchoolInfoUtils.oName=loginMsg.get(position).organization.oname;
        SchoolInfoUtils.port=loginMsg.get(position).organization.port;
        SchoolInfoUtils.schoolUrl=loginMsg.get(position).organization.domain;
        UserInfoUtils.userAvatar = "http://"+ SchoolInfoUtils.schoolUrl+":"+SchoolInfoUtils.port+"/"+loginMsg.get(position).avatar;
        if(!isAuto){
            UserInfoInsertDbManager.instance().insertUserInfo("true");
        }

        Intent intent=new Intent(OrganizationActivity.this, MainActivity.class);
        intent.putExtra("login","0");
        startActivity(intent);
        finish();
    }
    class OrganizationListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null list shows as an empty list rather than failing.
            return loginMsg==null?0:loginMsg.size();
        }

        @Override
        public Object getItem(int position) {
            return loginMsg.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrganizationActivity.ViewHolder viewHolder;
            // Rows are recycled: only a new row is inflated, adapted and looked up, and its
            // ViewHolder is kept in the tag for reuse.
            if(convertView==null){
                viewHolder=new OrganizationActivity.ViewHolder();
                convertView= LayoutInflater.from(OrganizationActivity.this).inflate(R.layout.school_info_item,null);
                if(PadUtils.isTablet(OrganizationActivity.this)){
                    CustomScreen.screenAdaptation(OrganizationActivity.this,R.id.root,convertView);
                }else{
                    CustomScreenS.screenAdaptation(OrganizationActivity.this,R.id.root,convertView);
                }
                viewHolder.oname=(TextView) convertView.findViewById(R.id.school_address);
                viewHolder.domain=(TextView) convertView.findViewById(R.id.school_url);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(OrganizationActivity.ViewHolder)convertView.getTag();
            }
           // Set on every call, recycled or not, so a reused row never shows an earlier entry's
           // text.
           viewHolder.oname.setText(loginMsg.get(position).organization.oname);
           viewHolder.domain.setText(loginMsg.get(position).organization.domain);
           return convertView;
        }
    }
    /**
     * Caches the two TextViews of a row so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView oname;
        TextView domain;
    }
}
