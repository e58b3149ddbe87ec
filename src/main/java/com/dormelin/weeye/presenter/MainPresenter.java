/*
 * Drives the main screen. initData stores the activity, has the view register its exit receiver,
 * and asks the cloud for message status, whose flags reach the view's red dots. checkUpdateApp
 * builds a fresh UpdateAppUtils on each call and keeps it for getUpdateManager, which returns null
 * until the first check.
 */
package com.dormelin.weeye.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dormelin.weeye.util.PreferenceUtils;
import com.dormelin.weeye.util.UpdateAppUtils;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONException;

import javax.inject.Inject;

public class MainPresenter implements MainContract.Presenter {
    private final MainContract.View view;
    private Activity activity;
    private UpdateAppUtils updateManager;

    @Inject
    public MainPresenter(MainContract.View view) {
        this.view = view;
    }

    @Override
    public void initData(Context context, Bundle bundle) {
        // The cast means initData must be given an Activity, or it throws ClassCastException;
        // checkUpdateApp later needs this activity.
        activity = (Activity) context;
        view.registerExitAppReceiver();
        // The drawer's dot shows from the start, not only once the messages tab is opened.
        getMessageHas();
    }

    /** Checks quietly: only a newer version prompts. */
    @Override
    public void checkUpdateApp() {
        updateManager = new UpdateAppUtils(activity, view.getViewFragmentManager());
        updateManager.setShowDlg(false);
        updateManager.checkUpdateInfo();
    }

    /** Asks the cloud whether there are new device or system messages. */
    @Override
    public void getMessageHas() {
        FenrofenUser.getInstance().getMessageStatus(new IStringResultCallback() {
            @Override
            public void onSuccess(String response) {
                boolean hasMsg;
                boolean hasSysMsg;
                try {
                    BaseJSONObject result = new BaseJSONObject(response).optBaseJSONObject("result");
                    hasMsg = result.optBoolean("hasMsg");
                    hasSysMsg = result.optBoolean("hasSysMsg");
                } catch (JSONException e) {
                    // Malformed JSON leaves the dots untouched rather than clearing them.
                    return;
                }
                // A device message is one of the rating prompt's conditions.
                if (hasMsg) {
                    // The flag is only ever set here, never cleared, so a later false answer does
                    // not reset it.
                    PreferenceUtils.getInstance().setHasAlarmMsg(true);
                }
                view.setRedDot(hasMsg, hasSysMsg);
            }

            // Failures are ignored, so the dots keep their previous state.
            @Override
            public void onError(int errorCode, String error) {
            }
        });
    }

    @Override
    public UpdateAppUtils getUpdateManager() {
        return updateManager;
    }
}
