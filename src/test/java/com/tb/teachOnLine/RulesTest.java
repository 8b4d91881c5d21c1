package com.tb.teachOnLine;

import com.tb.teachOnLine.Utils.EmailUtils;
import com.tb.teachOnLine.Utils.MobileNumUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class RulesTest extends AppTest {

    @Test
    public void validatorsAcceptAndRefuse() {
        String[] passwords = {"abc123", "abcdefghij0123456789", "ABC123"}, badPasswords = {"abcdef", "123456", "ab12c", "abcdefghij01234567890", "abc 123", "abc_123"};
        String[] mobiles = {"13800000001"}, badMobiles = {"1380000000", "138000000012", "23800000001", "1380000000a"};
        String[] emails = {"zhangsan@example.com", "a.b+c@mail.example.cn"}, badEmails = {"zhangsan", "zhangsan@", "@example.com", "a@b", "a b@x.com"};
        for (String s : passwords) assertEquals(s, true, StringUtils.isLetterDigit(s));
        for (String s : badPasswords) assertEquals(s, false, StringUtils.isLetterDigit(s));
        for (String s : mobiles) assertEquals(s, true, MobileNumUtils.isMobileNum(s));
        for (String s : badMobiles) assertEquals(s, false, MobileNumUtils.isMobileNum(s));
        for (String s : emails) assertEquals(s, true, EmailUtils.isEmail(s));
        for (String s : badEmails) assertEquals(s, false, EmailUtils.isEmail(s));
    }

    @Test
    public void padUtilsTellsATabletFromAPhoneInEitherOrientation() {
        String[][] configs = {{"port", "false"}, {"land", "false"}, {"large-port", "true"}, {"large-land", "true"}};
        for (String[] c : configs) {
            RuntimeEnvironment.setQualifiers(c[0]);
            assertEquals(c[0], Boolean.parseBoolean(c[1]), PadUtils.isTablet(RuntimeEnvironment.getApplication()));
        }
    }
}
