/*
 * A frame row that slides its top child left over its first child, plus a RecyclerView touch
 * listener that drives such rows. The listener decides per gesture whether it is a horizontal
 * swipe. Once it is, the listener takes over the gesture, moves the touched row with the finger
 * and on release snaps it fully open or closed. It remembers the one open row, so the next touch
 * elsewhere closes it.
 */
package com.dormelin.weeye.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row whose last child (the content) slides left to reveal the first child (the menu) behind it.
 */
public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        return getChildAt(0).getWidth();
    }

    private float offset() {
        return -content().getTranslationX();
    }

    /**
     * Slides the content left by offset px, held between closed (0) and fully open.
     */
    private void slide(float offset) {
        // Clamped to 0 to the menu width: with a 200 px menu, an offset of 250 gives -200 and one
        // of -30 gives 0.
        content().setTranslationX(-Math.max(0, Math.min(offset, menuWidth())));
    }

    public void close() {
        slide(0);
    }

    /**
     * Lets rows that are SwipeLayouts be swiped open sideways; touching another row closes the one
     * left open.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private SwipeLayout touched;
        private SwipeLayout opened;
        private float downX;
        private float downY;
        private float startOffset;
        private boolean swiping;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                touched = child instanceof SwipeLayout ? (SwipeLayout) child : null;
                if (opened != null && opened != touched) {
                    opened.close();
                    opened = null;
                }
                downX = e.getX();
                downY = e.getY();
                // Starting from the row's current offset lets a drag on an open row continue from
                // where it is.
                startOffset = touched == null ? 0 : touched.offset();
                swiping = false;
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && touched != null && !swiping) {
                float dx = Math.abs(e.getX() - downX);
                // Decided once per gesture: the finger must move sideways past the touch slop and
                // further sideways than up or down.
                swiping = dx > ViewConfiguration.get(rv.getContext()).getScaledTouchSlop()
                        && dx > Math.abs(e.getY() - downY);
                if (swiping) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            // Returning true sends the rest of the gesture to onTouchEvent, which runs only then,
            // so touched is non-null there.
            return swiping;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                touched.slide(startOffset + downX - e.getX());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // A release past half the menu width snaps open: with a 200 px menu, 120 px opens
                // and 90 px closes.
                boolean open = touched.offset() > touched.menuWidth() / 2f;
                touched.slide(open ? touched.menuWidth() : 0);
                opened = open ? touched : null;
                swiping = false;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
