/*
 * Turns raw touch events on a swipe panel into drags and releases that change the panel content's
 * top margin. A down event records the start point and the margin at that moment, move events
 * shift the panel by each vertical delta, and the release chooses between a tap, snapping back to
 * the start margin, animating to margin zero or closing. With topAnchored set, downward movement
 * is ignored both while dragging and on release. Every event is consumed.
 */
package sg.bigo.ads.swipe;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public final class SwipeTouchListener implements View.OnTouchListener {
    public float downX;

    public float downY;

    public int lastY;

    public final SwipePanel panel;

    public final boolean topAnchored;

    public final int touchSlop;

    public SwipeTouchListener(SwipePanel swipePanel, boolean topAnchored) {
        this.panel = swipePanel;
        this.touchSlop = ViewConfiguration.get(swipePanel.context).getScaledTouchSlop();
        this.topAnchored = topAnchored;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.downX = motionEvent.getRawX();
            this.downY = motionEvent.getRawY();
            // lastY follows each move for incremental deltas, while downX and downY stay fixed for
            // the release decisions.
            this.lastY = (int) motionEvent.getRawY();
            SwipePanel pressedPanel = this.panel;
            // Margin at press time; the release rules compare against it and may return the panel
            // to it.
            pressedPanel.startTopMargin = pressedPanel.contentLayoutParams.topMargin;
        } else if (action == MotionEvent.ACTION_UP) {
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            // A release within the touch slop counts as a tap.
            if (Math.abs(this.downX - rawX) < this.touchSlop
                    && Math.abs(this.downY - rawY) < this.touchSlop) {
                SwipePanel tappedPanel = this.panel;
                tappedPanel.animateToTopMargin(0);
            } else {
                // Vertical drag distance in whole pixels.
                int abs = Math.abs((int) (rawY - this.downY));
                if (this.topAnchored) {
                    if (this.downY > rawY) {
                        SwipePanel raisedPanel = this.panel;
                        // Upward release: with startTopMargin 300, a 90 px drag gives 270 < 300
                        // and returns to 300, while 120 px gives 360 and animates to 0. A downward
                        // release while topAnchored leaves the panel where it is.
                        if (abs * 3 < raisedPanel.startTopMargin) {
                            raisedPanel.animateToTopMargin(raisedPanel.startTopMargin);
                        } else {
                            raisedPanel.animateToTopMargin(0);
                        }
                    }
                } else if (this.downY >= rawY) {
                    SwipePanel returnedPanel = this.panel;
                    // Same one-third rule for an upward release, or one with no vertical change,
                    // when not top-anchored.
                    if (abs * 3 < returnedPanel.startTopMargin) {
                        returnedPanel.animateToTopMargin(returnedPanel.startTopMargin);
                    } else {
                        returnedPanel.animateToTopMargin(0);
                    }
                } else if (this.panel.dismissGuardView == null || this.panel.dismissGuardView.isEnabled()) {
                    SwipePanel loweredPanel = this.panel;
                    int startMargin = loweredPanel.startTopMargin;
                    // Starting from margin 0 with contentHeight 900, a release at margin 300 gives
                    // 900 >= 900 and closes; from any other start the margin must reach two thirds
                    // of the height, 600 here.
                    if (startMargin == 0 && loweredPanel.contentLayoutParams.topMargin * 3 >= loweredPanel.contentHeight) {
                        loweredPanel.close(4);
                    } else if (loweredPanel.contentLayoutParams.topMargin * 3 >= loweredPanel.contentHeight * 2) {
                        loweredPanel.close(4);
                    } else {
                        loweredPanel.animateToTopMargin(startMargin);
                    }
                } else {
                    SwipePanel blockedPanel = this.panel;
                    blockedPanel.animateToTopMargin(blockedPanel.startTopMargin);
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            int currentY = (int) motionEvent.getRawY();
            int deltaY = currentY - this.lastY;
            this.lastY = currentY;
            // Top-anchored panels follow only zero or upward (negative) deltas.
            if (!this.topAnchored || deltaY <= 0) {
                this.panel.moveBy(deltaY);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            float topMargin = ((ViewGroup.MarginLayoutParams) this.panel.contentView.getLayoutParams()).topMargin;
            SwipePanel cancelledPanel = this.panel;
            // Snap to the resting offset once dragged past 80% of it, otherwise back to the top.
            cancelledPanel.animateToTopMargin(topMargin > cancelledPanel.maxTopMargin * 0.8f ? cancelledPanel.maxTopMargin : 0);
        }
        // Returning true for the down event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
