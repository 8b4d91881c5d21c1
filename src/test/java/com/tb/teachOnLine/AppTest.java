package com.tb.teachOnLine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tb.teachOnLine.Utils.SchoolInfoUtils;
import com.tb.teachOnLine.Utils.UserInfoUtils;
import com.tb.teachOnLine.db.UserInfoDb;
import com.tb.teachOnLine.main.view.MainActivity;
import com.tb.teachOnLine.manager.OkHttpClientManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: starts the backend stand-in on a free port of 127.0.0.1, points the app and the IM
 * stand-in at it, and clears the app's process-wide state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(0);
        server.start();
        clearStatics(UserInfoUtils.class);
        clearStatics(SchoolInfoUtils.class);
        SchoolInfoUtils.name = SchoolInfoUtils.recordName = SchoolInfoUtils.recordBaseUrl = "";
        SchoolInfoUtils.baseUrl = server.baseUrl();
        Field db = UserInfoDb.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        db.set(null, null);
        System.setProperty("nim.server", server.root());
        OkHttpClientManager.areaListUrl = server.areaListUrl();
        MainActivity.timeUrl = server.root();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void clearStatics(Class<?> c) throws IllegalAccessException {
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, f.getType() == int.class ? (Object) 0 : f.getType() == boolean.class ? (Object) false : null);
            }
        }
    }

    /** Runs the main looper, its clock keeping pace with real time, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next Activity that the given one started, after waiting for it. */
    protected static Intent waitStarted(Activity from) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitUntil("an activity start", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }
}
