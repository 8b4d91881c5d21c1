package com.tb.teachOnLine.Utils;

public class QQUtils {
    //判断是否QQ
    public static boolean isQQ(String qq){
        String regex = "[1-9][0-9]{4,10}";
        return qq.matches(regex);
    }

}
