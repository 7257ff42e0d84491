/*
 * Robolectric tests of SwipePanel touch handling on a 900-pixel view in a FrameLayout that starts
 * at top margin 300. Each drag sends a down event, one move and an end event at x 100. It then
 * advances the main looper by a second so any settle animation has finished before the margin is
 * read. closes records every reason passed to the close listener.
 */
package sg.bigo.ads.swipe;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipePanelTest {
    private final List<Integer> closes = new ArrayList<>();

    private SwipePanel panel(boolean topAnchored) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View content = new View(parent.getContext());
        // Width -1 is MATCH_PARENT; the height matches the contentHeight given to the panel.
        parent.addView(content, new FrameLayout.LayoutParams(-1, 900));
        // maxTopMargin 300 is also the starting margin, and closes::add serves as the
        // CloseListener.
        return new SwipePanel(content, 900, 300, topAnchored, closes::add);
    }

    private void touch(SwipePanel panel, int action, float y) {
        panel.contentView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }

    /** Returns the top margin once settled. */
    private int drag(SwipePanel panel, float fromY, float toY, int endAction) {
        touch(panel, MotionEvent.ACTION_DOWN, fromY);
        touch(panel, MotionEvent.ACTION_MOVE, toY);
        touch(panel, endAction, toY);
        // One second covers ValueAnimator's default 300 ms duration, so the margin read is the
        // settled one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return panel.contentLayoutParams.topMargin;
    }

    @Test
    public void dragUpOpensPanel() {
        SwipePanel panel = panel(false);
        assertEquals(300, panel.contentLayoutParams.topMargin);
        // A 100-pixel upward drag from 300 settles fully open at 0.
        assertEquals(0, drag(panel, 500, 400, ACTION_UP));
    }

    @Test
    public void releaseRules() {
        SwipePanel panel = panel(false);
        // 99 pixels up snaps back to 300, so opening needs at least 100.
        assertEquals(300, drag(panel, 500, 401, ACTION_UP));
        assertEquals(0, drag(panel, 500, 500, ACTION_UP));
        // From 0, drags of 0 and 299 pixels down both stay open.
        assertEquals(0, drag(panel, 500, 799, ACTION_UP));
        panel.dismissGuardView = new View(panel.context);
        panel.dismissGuardView.setEnabled(false);
        // 300 pixels down with the guard disabled neither moves the panel nor closes it.
        assertEquals(0, drag(panel, 500, 800, ACTION_UP));
        assertEquals(0, closes.size());
        panel.dismissGuardView.setEnabled(true);
        // The same drag with the guard enabled closes with reason 4 and hides the view.
        drag(panel, 500, 800, ACTION_UP);
        assertEquals(Arrays.asList(4), closes);
        assertEquals(View.GONE, panel.contentView.getVisibility());

        // A fresh panel at 300 dragged 299 down also stays at 300.
        assertEquals(300, drag(panel(false), 500, 799, ACTION_UP));
    }

    @Test
    public void topAnchoredFollowsUpwardMovesAndCancelSnaps() {
        SwipePanel panel = panel(true);
        // Top-anchored panel: a 100-pixel downward drag settles back at 300.
        assertEquals(300, drag(panel, 500, 600, ACTION_UP));
        // Cancel settles like release: 30 pixels up snaps back to 300, while 100 up opens to 0.
        assertEquals(300, drag(panel, 600, 570, ACTION_CANCEL));
        assertEquals(0, drag(panel, 500, 400, ACTION_CANCEL));
    }
}
