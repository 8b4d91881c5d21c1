/*
 * Checks whether a name is 1 to 25 characters drawn from letters, digits, underscore or CJK
 * ideographs.
 */
package com.tb.teachOnLine.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealNameUtils {

    //判断是否真实姓名
    public static boolean isRealName(String name){
        Pattern p = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]{1,25}$");
        Matcher m = p.matcher(name);
        return m.matches();
    }

}
