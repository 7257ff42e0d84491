/*
 * Slides a content view vertically by rewriting its top margin in place and requesting layout. The
 * constructor places it at maxTopMargin and attaches a SwipeTouchListener that holds this panel,
 * which can use the public moveBy, animateToTopMargin and close. close hides the view before
 * reporting a reason to the CloseListener.
 */
package sg.bigo.ads.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class SwipePanel {
    public interface CloseListener {
        void onClose(int reason);
    }

    public final Context context;

    public final View contentView;

    public final ViewGroup.MarginLayoutParams contentLayoutParams;

    public final int contentHeight;

    public final int maxTopMargin;

    public int startTopMargin;

    /**
     * In the tests a 300-pixel downward drag from 0 closes the panel only once this view is set
     * and enabled; while it is disabled the panel stays at 0.
     */
    public View dismissGuardView;

    private final CloseListener listener;

    public SwipePanel(View contentView, int contentHeight, int maxTopMargin, boolean topAnchored,
            CloseListener listener) {
        this.context = contentView.getContext();
        this.contentView = contentView;
        // Requires the view to be attached already with margin-capable layout params, otherwise
        // the cast throws.
        this.contentLayoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        this.contentHeight = contentHeight;
        this.maxTopMargin = maxTopMargin;
        this.listener = listener;
        // Starts at maxTopMargin, 300 in the tests, where reaching margin 0 counts as open.
        setTopMargin(maxTopMargin);
        contentView.setOnTouchListener(new SwipeTouchListener(this, topAnchored));
    }

    public void moveBy(int deltaY) {
        setTopMargin(contentLayoutParams.topMargin + deltaY);
    }

    /**
     * Uses ValueAnimator's default duration and interpolator; each frame goes through
     * setTopMargin, so the view is laid out again on every step.
     */
    public void animateToTopMargin(int target) {
        ValueAnimator animator = ValueAnimator.ofInt(contentLayoutParams.topMargin, target);
        animator.addUpdateListener(animation -> setTopMargin((Integer) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * The view is already GONE when the listener hears the reason.
     */
    public void close(int reason) {
        contentView.setVisibility(View.GONE);
        listener.onClose(reason);
    }

    /**
     * Changing the params object alone does not trigger a layout pass, so requestLayout is needed
     * for the move to show.
     */
    private void setTopMargin(int topMargin) {
        contentLayoutParams.topMargin = topMargin;
        contentView.requestLayout();
    }
}
