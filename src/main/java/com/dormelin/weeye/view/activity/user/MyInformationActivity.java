/*
 * Shows the signed-in user's avatar, nickname and account from FenrofenUser and refreshes them
 * after a nickname edit. onCreate wires the nickname row to EditNicknameActivity for a result and
 * fills the views through initView. When that screen returns RESULT_OK, initView reads the user
 * again and this screen passes RESULT_OK on to its own caller.
 */
package com.dormelin.weeye.view.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.UserInfo;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity;

/**
 * The signed-in user's avatar, nickname and account; the nickname row opens EditNicknameActivity.
 */
public class MyInformationActivity extends BaseActivity {
    private static final int REQUEST_NICKNAME = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);
        setTitle(getString(R.string.user_my_information));
        findViewById(R.id.layout_nickname).setOnClickListener(v ->
                startActivityForResult(new Intent(this, EditNicknameActivity.class), REQUEST_NICKNAME));
        initView();
    }

    @Override
    public void initView() {
        UserInfo user = FenrofenUser.getInstance().getUserInfo();
        // With no user info nothing is bound and the layout's defaults stay.
        if (user == null) {
            return;
        }
        SimpleDraweeView head = findViewById(R.id.simple_drawee_view_head);
        // Rebuilt on every call; the FIT_XY failure image shows when the avatar cannot be loaded.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        head.getHierarchy().setRoundingParams(roundingParams);
        head.getHierarchy().setFailureImage(R.mipmap.personalhead, ScalingUtils.ScaleType.FIT_XY);
        // Skipped for a null URL, because Uri.parse throws on null.
        if (user.getImageUrl() != null) {
            head.setImageURI(Uri.parse(user.getImageUrl()));
        }
        ((TextView) findViewById(R.id.tv_nickname)).setText(user.getNickName());
        ((TextView) findViewById(R.id.tv_account)).setText(user.getUserAccount());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the nickname request returning RESULT_OK refreshes; a cancelled edit changes
        // nothing.
        if (requestCode == REQUEST_NICKNAME && resultCode == RESULT_OK) {
            initView();
            // Tells the account tab and the drawer that the user changed.
            setResult(RESULT_OK);
        }
    }
}
