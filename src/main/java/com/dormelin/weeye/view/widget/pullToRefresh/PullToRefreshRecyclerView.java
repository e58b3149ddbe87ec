/*
 * Supplies a plain RecyclerView, built from the context only so the wrapper's XML attributes don't
 * reach it, and allows a pull when canScrollVertically(-1) is false, meaning it can scroll up no
 * further.
 */
package com.dormelin.weeye.view.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pull-to-refresh around a RecyclerView.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }
}
