package com.dormelin.weeye.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.view.widget.pullToRefresh.PullToRefreshBase;

import java.util.List;

/**
 * Fragment showing a list whose adapter holds either the rows or one state view: loading, an
 * error message, or the empty view that offers adding a device.
 */
public abstract class BaseRecyclerFragment<T> extends BaseFragment implements View.OnClickListener {

    /**
     * The state views of the adapter in use; switchListHelper moves it to another adapter.
     */
    protected ListHelper mListHelper;

    protected abstract RecyclerView getListView();

    protected abstract BaseQuickAdapter getListAdapter();

    protected abstract Drawable getEmptyDrawable();

    protected abstract String getEmptyText();

    /**
     * Called with true when the empty view's add button is tapped.
     */
    public abstract void onEmptyClick(boolean isError);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshHint();
    }

    public void onRefresh() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Puts the hints on the fragment's pull-to-refresh views.
     */
    protected void setRefreshHint() {
    }

    protected void setRefreshHint(PullToRefreshBase<?> refreshView) {
        refreshView.setPullLabel(getString(R.string.list_pull_to_refresh));
        refreshView.setReleaseLabel(getString(R.string.list_release_to_refresh));
    }

    protected void setLoadHints(PullToRefreshBase<?> refreshView) {
        refreshView.setRefreshingLabel(getString(R.string.list_refreshing));
    }

    protected void switchListHelper(BaseQuickAdapter adapter) {
        mListHelper = new ListHelper(adapter);
    }

    protected void bindLoading() {
        listHelper().show(true, null, false);
    }

    protected void bindError(String message) {
        listHelper().show(false, message, false);
    }

    protected void bindAddEmpty() {
        listHelper().show(false, getEmptyText(), true);
    }

    @SuppressWarnings("unchecked")
    protected void resetList(List<T> list) {
        BaseQuickAdapter adapter = listHelper().adapter;
        adapter.setEmptyView(null);
        adapter.setNewData(list);
    }

    private ListHelper listHelper() {
        if (mListHelper == null) {
            switchListHelper(getListAdapter());
        }
        return mListHelper;
    }

    protected class ListHelper {
        final BaseQuickAdapter adapter;
        private View stateView;

        ListHelper(BaseQuickAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Shows the spinner, or the empty drawable with text and, for the empty state, the add
         * button, in place of the rows.
         */
        void show(boolean loading, String text, boolean add) {
            RecyclerView list = getListView();
            if (stateView == null) {
                stateView = LayoutInflater.from(list.getContext()).inflate(R.layout.layout_list_state, list, false);
                stateView.findViewById(R.id.btn_state_add).setOnClickListener(v -> onEmptyClick(true));
            }
            stateView.findViewById(R.id.pb_state).setVisibility(loading ? View.VISIBLE : View.GONE);
            ImageView icon = stateView.findViewById(R.id.iv_state);
            icon.setVisibility(loading ? View.GONE : View.VISIBLE);
            if (!loading) {
                icon.setImageDrawable(getEmptyDrawable());
            }
            ((TextView) stateView.findViewById(R.id.tv_state)).setText(text);
            stateView.findViewById(R.id.btn_state_add).setVisibility(add ? View.VISIBLE : View.GONE);
            if (list.getAdapter() != adapter) {
                list.setAdapter(adapter);
            }
            adapter.setEmptyView(stateView);
        }
    }
}
