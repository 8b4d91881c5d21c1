package com.tb.teachOnLine.Utils;

public class QQUtils {
    //判断是否QQ
    public static boolean isQQ(String px){
        boolean flag=false;
        String regex = "[1-9][0-9]{4,10}";
        flag = px.matches(regex);
        return flag;
    }

}
