/*
 * Checks the manual screen: the settings home's guide row starts GuideActivity, whose title shows
 * the file name and page 1 of 3, and a swipe to the left moves it to page 2.
 */
package com.renrevia.doorbell.ui.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renrevia.doorbell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void showsTheManualWithItsPagesAndASwipeTurnsThePage() {
        UserSystemSettings home = Robolectric.buildActivity(UserSystemSettings.class).setup().get();
        home.findViewById(R.id.settings_guide).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(GuideActivity.class.getName(), open.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, open).setup().get();
        TextView title = guide.getActionBar().getCustomView().findViewById(android.R.id.title);
        // Idled before the title is read, so work posted during setup has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("doorcam_manual.pdf 1 / 3", title.getText().toString());

        TextView pdf = guide.findViewById(R.id.pdfView);
        // The finger goes down at x=250 and lifts at x=50 50 ms later, a 200-pixel swipe to the
        // left; both the title and the view's own text then read page 2.
        pdf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 100, 0));
        pdf.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 100, 0));
        assertEquals("doorcam_manual.pdf 2 / 3", title.getText().toString());
        assertEquals("2 / 3", pdf.getText().toString());
    }
}
