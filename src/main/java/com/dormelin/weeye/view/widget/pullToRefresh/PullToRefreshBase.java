/*
 * Vertical layout with a header text view on top and the subclass's scrolling view below it.
 * onInterceptTouchEvent watches each gesture and takes it over once the finger has moved down more
 * than the touch slop while the wrapped view is at its start; onTouchEvent then updates the header
 * label and, on release past the threshold, starts a refresh. Until onRefreshComplete is called,
 * mRefreshing keeps new pulls from starting. setMode(PULL_FROM_START) must be called first,
 * because mMode starts as null.
 */
package com.dormelin.weeye.view.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view. Pulling it down from its start shows a header with the pull, release
 * and refreshing labels; letting go past the threshold calls the refresh listener, and the header
 * stays until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The only mode; while mMode is null, onInterceptTouchEvent never starts a pull.
     */
    public enum Mode {
        PULL_FROM_START
    }

    /**
     * The code here calls only onPullDownToRefresh.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    /**
     * Smallest downward move, in pixels, that counts as a pull rather than a tap or jitter.
     */
    private final int mTouchSlop;
    /**
     * Serves both as the header height and as the pull distance that triggers a refresh.
     */
    private final int mThreshold;
    private Mode mMode;
    private OnRefreshListener2<T> mListener;
    private CharSequence mPullLabel = "";
    private CharSequence mReleaseLabel = "";
    private CharSequence mRefreshingLabel = "";
    /**
     * When non-empty, showHeader puts it on a second line under the current label.
     */
    private CharSequence mLastUpdated = "";
    /**
     * Y of the gesture's ACTION_DOWN; both the slop test and the threshold test measure from it.
     */
    private float mDownY;
    /**
     * Set once the gesture is taken over and cleared on up or cancel; onTouchEvent ignores events
     * while it is false.
     */
    private boolean mPulling;
    /**
     * True from a release past the threshold until onRefreshComplete, and during that time pulls
     * are not intercepted.
     */
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels, truncated; for example, density 2.75 gives 176 px and density 2 gives
        // 128 px.
        mThreshold = (int) (64 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        // GONE takes no space, so the wrapped view fills the layout until a pull shows the header.
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold));
        // Runs from the superclass constructor, so fields that a subclass initialises in its own
        // declarations are not set yet inside createRefreshableView.
        mRefreshableView = createRefreshableView(context, attrs);
        // A height of 0 with weight 1 makes the wrapped view take whatever space the header
        // leaves.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the wrapped view is scrolled to its start, so a pull down refreshes.
     */
    protected abstract boolean isReadyForPullStart();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public void setPullLabel(CharSequence label) {
        mPullLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        mReleaseLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        mRefreshingLabel = label;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdated = label;
    }

    /**
     * The header stands in for the wrapped view's own over-scroll glow.
     */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mRefreshableView.setOverScrollMode(enabled ? OVER_SCROLL_NEVER : OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    /**
     * The only place that clears mRefreshing, so without this call the header stays and no further
     * pull can start.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing or without a mode, touches pass straight to the wrapped view.
        if (mMode != Mode.PULL_FROM_START || mRefreshing) {
            return false;
        }
        // A new gesture resets the pull state, so a pull cancelled earlier has no effect on this
        // one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mPulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE
                && event.getY() - mDownY > mTouchSlop && isReadyForPullStart()) {
            // For example, with a slop of 24 px, a 30 px downward move while the list is at its
            // top starts a pull; upward moves give a negative difference and never do.
            mPulling = true;
        }
        // Returning true takes the rest of the gesture: the child gets ACTION_CANCEL and later
        // events come to onTouchEvent.
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPulling) {
            return false;
        }
        // For example, with a 128 px threshold a finger 150 px below its down point counts as
        // past, and one at 100 px does not.
        boolean past = event.getY() - mDownY >= mThreshold;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The label follows the finger, so moving back above the threshold returns it to
                // the pull label.
                showHeader(past ? mReleaseLabel : mPullLabel);
                return true;
            case MotionEvent.ACTION_UP:
                mPulling = false;
                if (past) {
                    // Set before the listener runs, so a listener that calls onRefreshComplete at
                    // once leaves the view idle again.
                    mRefreshing = true;
                    showHeader(mRefreshingLabel);
                    if (mListener != null) {
                        mListener.onPullDownToRefresh(this);
                    }
                } else {
                    // A release short of the threshold hides the header and fires no refresh.
                    mHeader.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                mHeader.setVisibility(GONE);
                return true;
            default:
                // Other actions during a pull, such as extra pointers, are consumed so they don't
                // reach the wrapped view.
                return true;
        }
    }

    private void showHeader(CharSequence label) {
        // With an empty last-updated text the header shows just the label; otherwise it shows the
        // label, a line break, then that text.
        mHeader.setText(mLastUpdated.length() == 0 ? label : label + "\n" + mLastUpdated);
        mHeader.setVisibility(VISIBLE);
    }
}
