/*
 * Checks rules in the app's utility classes: the password, mobile and email validators, the tablet
 * check across screen qualifiers, and the two walkers that rescale a view tree from a design
 * resolution. Each case is a table of inputs with expected results, and each assertion carries its
 * input as the message, so a failure names the exact case.
 */
package com.tb.teachOnLine;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.teachOnLine.Utils.EmailUtils;
import com.tb.teachOnLine.Utils.MobileNumUtils;
import com.tb.teachOnLine.Utils.PadUtils;
import com.tb.teachOnLine.Utils.StringUtils;
import com.tb.teachOnLine.Utils.screen.CustomScreenS_video;
import com.tb.teachOnLine.Utils.screen.ScreenAdaptationCustom;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

public class RulesTest extends AppTest {

    @Test
    public void validatorsAcceptAndRefuse() {
        // Accepted passwords mix letters and digits in 6 to 20 chars. "ab12c" (5) and the 21-char
        // one fail on length, all-letter and all-digit fail, and a space or underscore is refused.
        String[] passwords = {"abc123", "abcdefghij0123456789", "ABC123"}, badPasswords = {"abcdef", "123456", "ab12c", "abcdefghij01234567890", "abc 123", "abc_123"};
        // Eleven digits pass; 10 or 12 digits, a leading 2, or a letter fail.
        String[] mobiles = {"13800000001"}, badMobiles = {"1380000000", "138000000012", "23800000001", "1380000000a"};
        // "a@b" is refused, so the domain needs a dotted part; "+" and dots are allowed before the
        // @.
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
            // Each pass replaces the qualifiers of the previous one before PadUtils reads the
            // configuration.
            RuntimeEnvironment.setQualifiers(c[0]);
            assertEquals(c[0], Boolean.parseBoolean(c[1]), PadUtils.isTablet(RuntimeEnvironment.getApplication()));
        }
    }

    // "size x height / text" of a 200x100 view with 30px text after a walker ran over it.
    private static String adapted(Activity a, boolean video) {
        LinearLayout root = new LinearLayout(a);
        root.setId(R.id.root);
        TextView text = new TextView(a);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        root.addView(text, new LinearLayout.LayoutParams(200, 100));
        a.setContentView(root);
        if (video) {
            CustomScreenS_video.screenAdaptation(a, R.id.root, root);
        } else {
            // dm is cleared before each run, so the walker starts without a stored value.
            ScreenAdaptationCustom.dm = null;
            ScreenAdaptationCustom.screenAdaptation(a, R.id.root);
        }
        // "200x100/30" means nothing was scaled.
        return text.getLayoutParams().width + "x" + text.getLayoutParams().height + "/" + (int) text.getTextSize();
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    public void screenWalkersScaleSizesAndTextByOneRatioOfTheirDesign() {
        Activity a = Robolectric.setupActivity(Activity.class);
        assertEquals("200x100/30", adapted(a, false)); // the 1920x1080 design screen itself
        assertEquals("300x150/45", adapted(a, true)); // 1.5 times the 1280-wide video design
    }
}
