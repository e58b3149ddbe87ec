package com.dormelin.weeye.view.fragment;

import androidx.fragment.app.Fragment;

import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.view.activity.BaseActivity;
import com.dormelin.weeye.view.widget.SwitchButton;

/**
 * Base of the app's fragments: toasts, the host activity's loading dialog and quiet switch updates.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // Only a pager sets the visible hint. A fragment swapped in by its host is shown once
        // resumed, so the hint it holds is handed on to setUserVisibleHint here too.
        setUserVisibleHint(getUserVisibleHint());
    }

    protected void showToast(int resId) {
        CommonUtils.showToast(resId);
    }

    protected void showToast(String text) {
        CommonUtils.showToast(text);
    }

    protected void startProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    protected void stopProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }

    /**
     * Shows the state without calling the switch's listener.
     */
    protected void setSwitch(SwitchButton switchButton, boolean checked) {
        switchButton.setCheckedNoEvent(checked);
    }
}
