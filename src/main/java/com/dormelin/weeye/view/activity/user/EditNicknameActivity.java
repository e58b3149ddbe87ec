/*
 * Lets the signed-in user change their nickname through the FenrofenUser SDK. The edit field
 * starts with the current nickname. Both the save button and an Enter key press call
 * onPostNicknameData, which validates the input before sending it. Each failed check shows a toast
 * and stops. On success the activity returns RESULT_OK and closes; on an error it hides the
 * loading indicator and shows a message.
 */
package com.dormelin.weeye.view.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.callback.IResultCallback;
import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.util.EmojiFilter;
import com.dormelin.weeye.view.activity.BaseActivity;
import com.dormelin.weeye.view.widget.ClearEditText;

public class EditNicknameActivity extends BaseActivity {
    @BindView(R.id.clear_et_nickname)
    ClearEditText clearEtNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nickname);
        setTitle(getString(R.string.user_change_nickname));
        initView();
    }

    @Override
    public void initView() {
        clearEtNickname.setText(FenrofenUser.getInstance().getUserInfo().getNickName());
        // Only the Enter key-down event triggers a save and is consumed; the matching key-up and
        // all other keys return false and are handled normally.
        clearEtNickname.setOnKeyListener((v, keyCode, event) -> {
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                if (KeyEvent.ACTION_DOWN == event.getAction()) {
                    onPostNicknameData();
                    return true;
                }
            }
            return false;
        });
    }

    @OnClick(R.id.btn_save)
    public void onPostNicknameData() {
        // Trimming makes "  Tom  " count as "Tom" and whitespace-only input count as empty.
        String nickname = clearEtNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            CommonUtils.showToast(R.string.toast_null_nickname);
            clearEtNickname.clearFocus();
            clearEtNickname.setShakeAnimation();
            return;
        }

        // The trimmed text is compared, so "Tom " is rejected as unchanged when the current name
        // is "Tom".
        if (nickname.equals(FenrofenUser.getInstance().getUserInfo().getNickName())) {
            CommonUtils.showToast(R.string.toast_nickname_unchanged);
            clearEtNickname.clearFocus();
            clearEtNickname.setShakeAnimation();
            return;
        }
        // The length is counted in UTF-16 chars: 32 passes and 33 is rejected, without the shake
        // used for the two checks above.
        if (nickname.length() > 32) {
            CommonUtils.showToast(R.string.toast_nickname_too_long);
            return;
        }
        if (EmojiFilter.containsEmoji(nickname)) {
            showToast(getString(R.string.toast_name_format_error));
            return;
        }

        // Loading is dismissed only in onError; on success the activity finishes instead.
        showLoading();
        FenrofenUser.getInstance().renameNickname(nickname, new IResultCallback() {

            @Override
            public void onSuccess() {
                showToast(getString(R.string.toast_modify_success));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int errorCode, String error) {
                dismissLoading();
                // Code 1006 gets the same message as the emoji check; any other code is turned
                // into text by CommonUtils.getRequestDesc.
                if (errorCode == 1006) { //昵称格式错误
                    showToast(getString(R.string.toast_name_format_error));
                } else {
                    showToast(CommonUtils.getRequestDesc(EditNicknameActivity.this, errorCode));
                }
            }
        });
    }
}
