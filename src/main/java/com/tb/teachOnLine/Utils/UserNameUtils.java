/*
 * Validates a username's length and characters.
 */
package com.tb.teachOnLine.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserNameUtils {

    //判断用户名格式是否合法
    public static boolean isUserName(String userName){
        // 5 to 25 letters, digits or underscores. The lookahead rejects all-digit names, so
        // "12345" fails and "a1234" passes.
        Pattern p = Pattern.compile("^(?![\\d]+$)[\\da-zA-Z_]{5,25}$");
        Matcher m = p.matcher(userName);
        return m.matches();
    }

}
