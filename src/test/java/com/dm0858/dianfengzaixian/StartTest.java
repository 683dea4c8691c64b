/*
 * Robolectric tests that launch Start and GuideActivity against the stub backend. Background
 * threads do real network I/O, so each wait sleeps in real time and then idles the paused main
 * looper to run what those threads posted.
 */
package com.dm0858.dianfengzaixian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static final String URL = "http://www.app-backend.example/";

    static void idle() throws InterruptedException {
        Thread.sleep(100);
        // Sleeping alone is not enough, because callbacks posted to the main looper run only when
        // the test advances it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    static String[] guideImagesFor(String qualifiers) throws Exception {
        RuntimeEnvironment.setQualifiers(qualifiers);
        Start start = Robolectric.setupActivity(Start.class);
        Intent intent = null;
        // Polls up to 50 times, about 10 seconds of real time, until Start has launched its next
        // activity.
        for (int i = 0; i < 50 && intent == null; i++) {
            idle();
            intent = shadowOf(start).getNextStartedActivity();
        }
        assertTrue(start.isFinishing());
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringArrayExtra("imagedata");
    }

    @Test
    public void startOpensGuideWithImagesForScreenWidth() throws Exception {
        // A 320dp-wide screen is expected to ask for the a1080 set and a 1280x720dp screen for
        // a1280. The stub lists each folder's files sorted, giving 1.png and 2.png for the first
        // set and 1.png for the second.
        assertArrayEquals(new String[] {URL + "a1080/1.png", URL + "a1080/2.png"}, guideImagesFor("w320dp"));
        assertArrayEquals(new String[] {URL + "a1280/1.png"}, guideImagesFor("w1280dp-h720dp"));
    }

    @Test
    public void guideShowsEachImageFromItsUrl() throws Exception {
        Intent intent = new Intent().putExtra("imagedata", new String[] {URL + "a1280/1.png", URL + "a1080/2.png"});
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        // Images load in order, so once the second view has a drawable, the first has also had its
        // turn.
        for (int i = 0; i < 50 && ((ImageView) layout.getChildAt(1)).getDrawable() == null; i++) {
            idle();
        }
        assertEquals(2, layout.getChildCount());
        assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) layout.getChildAt(1)).getDrawable());
    }
}
