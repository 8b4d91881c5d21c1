/*
 * Follows a first start: the splash opens the three-page guide, whose last-page button leads to
 * the main screen. It also checks that the row of page dots does not overlap that button.
 */
package com.tb.teachOnLine;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tb.teachOnLine.main.view.MainActivity;
import com.tb.teachOnLine.navigation.NavigationActivity;
import com.tb.teachOnLine.navigation.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideThenTheMainScreen() throws Exception {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // With a fresh app state the splash starts the guide, not the main screen.
        Intent guide = waitStarted(welcome);
        assertEquals(NavigationActivity.class.getName(), guide.getComponent().getClassName());

        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, guide).setup().get();
        ViewPager pager = navigation.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the third and last page, the one whose "立即体验" button the test waits for.
        pager.setCurrentItem(2);
        View root = navigation.getWindow().getDecorView();
        waitUntil("the last page's button", () -> findText(root, "立即体验") != null);
        Rect dots = new Rect(), button = new Rect();
        ((View) navigation.findViewById(R.id.fir).getParent()).getGlobalVisibleRect(dots);
        findText(root, "立即体验").getGlobalVisibleRect(button);
        // Two rects clear each other vertically when one's top is at or below the other's bottom,
        // or the reverse.
        assertTrue("the page dots lie clear of the button", dots.top >= button.bottom || dots.bottom <= button.top);
        findText(root, "立即体验").performClick();
        assertEquals(MainActivity.class.getName(), waitStarted(navigation).getComponent().getClassName());
    }
}
