package com.tb.teachOnLine.bean;

public class UserInfoEntity {
    public int userId;//用户ID
    public String userLogin;//用户账号
    public String userName;//登陆用户名称
    public String name;
    public String realName;//真实用户名称
    public String password;//用户登陆密码
    public String phoneNumber;//电话号
    /**
     * oid is an int and schoolId a string, though both are noted as school ID; oName and
     * schoolName likewise both hold the school name.
     */
    public int oid;//学校ID
    public String schoolId;//学校ID
    public String schoolName;//学校名称
    public String classId;//班级ID
    public String className;//班级名称
    public String oName;//学校名称oName
    public String qq;//QQ号码
    public String email;//邮箱
    public String domain;//学校域名
    public int port;//学校端口号
    public String coin;//虚拟币
    public String loginStatus;//是否登录
    public String toStartSchool;//是否是第一次登陆
    public String oidUrl;//头像URL
    public String period;//期数
    public String periodName;//时期名称

}
