/*
 * Moves the user's record between the static fields of SchoolInfoUtils and UserInfoUtils and the
 * single entity kept by UserInfoDb. insertUserInfo snapshots the fields into a new row, changeData
 * copies the stored row back into the fields, userNotExit writes a blanked row on logout, and
 * insertAreaUrl switches the stored and live server address to the recorded one. Each method reads
 * or writes that shared static state, so a save reflects whatever the fields hold at that moment.
 */
package com.tb.teachOnLine.manager;

import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.bean.UserInfoEntity;
import com.tb.teachOnLine.db.UserInfoDb;

public class UserInfoInsertDbManager {
    public static UserInfoInsertDbManager instance;

    public static UserInfoInsertDbManager instance(){
        if(instance == null){
            instance = new UserInfoInsertDbManager();
        }
        return instance;
    }

    /**
     * Builds a fresh entity from the current static fields and hands it to UserInfoDb; loginStatus
     * is the only value taken from the caller.
     */
    public void insertUserInfo(String loginStatus){
        UserInfoEntity userInfoEntity = new UserInfoEntity();
        userInfoEntity.loginStatus = loginStatus;
        userInfoEntity.domain = SchoolInfoUtils.baseUrl;
        userInfoEntity.name = SchoolInfoUtils.name;
        userInfoEntity.oidUrl = SchoolInfoUtils.schoolUrl;
        userInfoEntity.userName = UserInfoUtils.userName;
        userInfoEntity.password = UserInfoUtils.userPassword;
        userInfoEntity.oid = SchoolInfoUtils.oid;
        userInfoEntity.schoolId = SchoolInfoUtils.schoolId;
        // A missing port is stored as 80; a non-numeric string makes parseInt throw
        // NumberFormatException out of this method.
        if(SchoolInfoUtils.port != null){
            userInfoEntity.port = Integer.parseInt(SchoolInfoUtils.port);
        }else{
            userInfoEntity.port = 80;
        }
        userInfoEntity.userLogin = UserInfoUtils.userLogin;
        userInfoEntity.qq = UserInfoUtils.qq;
        userInfoEntity.email = UserInfoUtils.email;
        userInfoEntity.phoneNumber = UserInfoUtils.mobile;
        userInfoEntity.schoolName = SchoolInfoUtils.schoolName;
        userInfoEntity.realName = UserInfoUtils.realName;
        userInfoEntity.toStartSchool = UserInfoUtils.year;
        userInfoEntity.userId = UserInfoUtils.userId;
        userInfoEntity.classId = UserInfoUtils.classId;
        userInfoEntity.period = UserInfoUtils.period_id;
        userInfoEntity.className = UserInfoUtils.className;
        userInfoEntity.periodName = UserInfoUtils.period_name;
        userInfoEntity.oName = SchoolInfoUtils.oName;
        userInfoEntity.coin = UserInfoUtils.coin;
        UserInfoDb.instance().insert(userInfoEntity);
    }

    /**
     * Acts only when the stored row has loginStatus "true": it clears the live user id, login and
     * phone number, and stores a row with blank user fields, coin "0", ids 0 and port 0, keeping
     * only the current domain and name. The stored entity must not be null here.
     */
    public void userNotExit(String isLogin){
        UserInfoEntity entity = UserInfoDb.instance().getUserInfoEntity();
        if(entity.loginStatus != null && entity.loginStatus.equals("true")){
            UserInfoUtils.userId = 0;
            UserInfoUtils.userLogin = "";
            UserInfoUtils.mobile = "";
            UserInfoEntity userInfoEntity = new UserInfoEntity();
            userInfoEntity.loginStatus = isLogin;
            userInfoEntity.oidUrl = "";
            userInfoEntity.userName = "";
            userInfoEntity.coin = "0";
            userInfoEntity.password = "";
            userInfoEntity.oid = 0;
            userInfoEntity.schoolId = "";
            userInfoEntity.port = 0;
            userInfoEntity.userLogin = "";
            userInfoEntity.qq = "";
            userInfoEntity.email = "";
            userInfoEntity.phoneNumber = "";
            userInfoEntity.schoolName = "";
            userInfoEntity.realName = "";
            userInfoEntity.toStartSchool = "";
            userInfoEntity.userId = 0;
            userInfoEntity.classId = "";
            userInfoEntity.period = "";
            userInfoEntity.className = "";
            userInfoEntity.periodName = "";
            userInfoEntity.oName = "";
            userInfoEntity.domain = SchoolInfoUtils.baseUrl;
            userInfoEntity.name = SchoolInfoUtils.name;
            UserInfoDb.instance().insert(userInfoEntity);
        }
    }

    /**
     * Does nothing unless isAuto is true; otherwise it reverses insertUserInfo for most fields,
     * though userName and password are not copied back into UserInfoUtils. The port returns as its
     * decimal string, so 80 becomes "80", which insertUserInfo can parse again.
     */
    public void changeData(boolean isAuto){
        if(isAuto) {
            UserInfoEntity entity = UserInfoDb.instance().getUserInfoEntity();
            SchoolInfoUtils.baseUrl = entity.domain;
            SchoolInfoUtils.name = entity.name;
            SchoolInfoUtils.port = ""+entity.port;
            SchoolInfoUtils.schoolUrl = entity.oidUrl;
            SchoolInfoUtils.oid = entity.oid;
            SchoolInfoUtils.schoolId = ""+entity.schoolId;
            UserInfoUtils.userId = entity.userId;
            UserInfoUtils.className = entity.className;
            UserInfoUtils.classId = entity.classId;
            UserInfoUtils.period_id = entity.period;
            UserInfoUtils.coin = entity.coin;
            UserInfoUtils.period_name = entity.periodName;
            UserInfoUtils.userLogin = entity.userLogin;
            UserInfoUtils.year = entity.toStartSchool;
            UserInfoUtils.qq = entity.qq;
            UserInfoUtils.email = entity.email;
            SchoolInfoUtils.schoolName = entity.schoolName;
            UserInfoUtils.realName = entity.realName;
            UserInfoUtils.mobile = entity.phoneNumber;
            SchoolInfoUtils.oName = entity.oName;
        }
    }

    /**
     * Marks the stored user as logged out and makes recordBaseUrl and recordName the domain and
     * name in both the stored row and the live fields; in the row, a null record value is stored
     * as the text "null" because of the string concatenation.
     */
    public void insertAreaUrl(){
        UserInfoEntity entity = UserInfoDb.instance().getUserInfoEntity();
        entity.loginStatus = "false";
        entity.domain = ""+SchoolInfoUtils.recordBaseUrl;
        entity.name = ""+SchoolInfoUtils.recordName;
        SchoolInfoUtils.name = SchoolInfoUtils.recordName;
        SchoolInfoUtils.baseUrl = SchoolInfoUtils.recordBaseUrl;
        UserInfoDb.instance().insert(entity);
    }
}
