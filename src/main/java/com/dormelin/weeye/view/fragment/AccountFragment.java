/*
 * Builds the account tab hosted by MainActivity: profile header, switches for push sound and
 * hardware decoding, app version, and rows that each open another screen. onCreateView inflates
 * the layout, binds views with ButterKnife and injects the presenter through Dagger.
 * onActivityCreated then caches the activity, asks the presenter to load data and runs initView,
 * so views and presenter must exist before initView wires switches and rows. The presenter reports
 * back through the AccountContract.View methods. Both switches only act while they are enabled,
 * which lets code change their checked state without running the user handlers.
 */
package com.dormelin.weeye.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.UserInfo;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.di.components.user.DaggerAccountComponent;
import com.dormelin.weeye.di.modules.user.AccountModule;
import com.dormelin.weeye.presenter.user.AccountContract;
import com.dormelin.weeye.presenter.user.AccountPresenter;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.util.PreferenceUtils;
import com.dormelin.weeye.util.UpdateAppUtils;
import com.dormelin.weeye.view.CommonWebViewActivity;
import com.dormelin.weeye.view.activity.MainActivity;
import com.dormelin.weeye.view.activity.TestActivity;
import com.dormelin.weeye.view.activity.setting.share.DeviceShareActivity;
import com.dormelin.weeye.view.activity.user.AboutActivity;
import com.dormelin.weeye.view.activity.user.AccountMoreActivity;
import com.dormelin.weeye.view.activity.user.FeedbackActivity;
import com.dormelin.weeye.view.activity.user.MyInformationActivity;
import com.dormelin.weeye.view.activity.user.OnlineHelpSelectActivity;
import com.dormelin.weeye.view.activity.user.ScreenShotsActivity;
import com.dormelin.weeye.view.activity.user.SettingActivity;
import com.dormelin.weeye.view.activity.user.UserPolicyActivity;
import com.dormelin.weeye.view.widget.SwitchButton;
import com.test.ChangeLanguageActivity;
import com.test.TestNetWorkActivity;

import javax.inject.Inject;

public class AccountFragment extends BaseFragment implements AccountContract.View {
    private final static String TAG = "AccountFragment";
    @Inject
    AccountPresenter presenter;
    @BindView(R.id.simple_drawee_view_head)
    SimpleDraweeView simpleDraweeViewHead;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.switch_push_sound)
    SwitchButton switchPushSound;
    @BindView(R.id.switch_hardware_acceleration)
    SwitchButton switchHardwareAcceleration;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.data_migration_layout)
    LinearLayout dataMigrationLayout;
    @BindView(R.id.line_above_data_migration_layout)
    TextView aboveDataMigrationLine;
    @BindView(R.id.about_layout)
    LinearLayout aboutLayout;
    @BindView(R.id.line_about_us)
    TextView lineAboutUs;
    @BindView(R.id.iv_update_dot)
    ImageView ivUpdateDot;
    @BindView(R.id.faq_layout)
    LinearLayout helpLayout;
    @BindView(R.id.change_language)
    LinearLayout changeLangeuageLayout;
    @BindView(R.id.test_network)
    LinearLayout layoutTestNetwork;
    @BindView(R.id.line_test_network)
    TextView lineTestNetwork;
    @BindView(R.id.feedback_layout)
    LinearLayout feedbackLayout;
    @BindView(R.id.policy)
    LinearLayout policyLayout;
    /**
     * Kept so that onResume and initView can reach views that are not bound with ButterKnife.
     */
    private View fragmentView;
    /**
     * Null until onActivityCreated; used as the context for dialogs, preferences and intents.
     */
    private MainActivity mainActivity;
    /**
     * Replaced each time the version row is tapped.
     */
    private UpdateAppUtils updateApp;

    /**
     * Puts the given user info into the fragment arguments under the key "userInfo".
     */
    public static Fragment newInstance(UserInfo info) {
        Fragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putParcelable("userInfo", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_account, null);
        fragmentView = view;
        ButterKnife.bind(this, view);
        // Injection runs after binding; the module receives this fragment as the view the
        // presenter reports to.
        DaggerAccountComponent.builder()
                .accountModule(new AccountModule(this))
                .build()
                .inject(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to be MainActivity; it must happen before
        // presenter.initData and initView, which use it.
        mainActivity = (MainActivity) getActivity();
        presenter.initData(mainActivity, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the online help row and its divider stay hidden even though a
        // click case exists for them.
        fragmentView.findViewById(R.id.online_help_layout).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.line_online_help).setVisibility(View.GONE);
    }

    public void initView() {
        initPushSoundSwitch();
        initHardwareSwitch();
        initDataMigrationLayout();
        initAboutLayout();
        initAppVersionLayout();

        // The test button is hidden, but its listener is still attached.
        fragmentView.findViewById(R.id.btn_test).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.btn_test).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), TestActivity.class));
        });

        helpLayout.setVisibility(View.VISIBLE);
        fragmentView.findViewById(R.id.layout_privacy_policy).setVisibility(View.VISIBLE);
        // Opens the privacy policy page in the in-app web view, titled with the localized policy
        // string.
        fragmentView.findViewById(R.id.layout_privacy_policy).setOnClickListener(view -> {
            String url = "https://vendor.example/datenschutz/";
            String title = getString(R.string.user_me_privacy_policy);
            CommonWebViewActivity.createWebView(getContext(), url, title, 1);
        });
    }

    private void initAboutLayout() {
    }

    private void initPushSoundSwitch() {
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (userInfo != null) {
            // A sound flag of "0" shows the switch as on; without user info the switch keeps its
            // layout state.
            setSwitch(switchPushSound, userInfo.getSoundFlag().equals("0"));
        }

        switchPushSound.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Changes made while the switch is disabled are ignored here. Turning sound on saves 0
            // at once; turning it off first asks for confirmation.
            if (switchPushSound.isEnabled()) {
                if (isChecked) {
                    presenter.setPushSound(0);
                } else {
                    showPushSoundDialog();
                }
            }
        });
    }

    private void showPushSoundDialog() {
        if (mainActivity == null) {
            return;
        }
        // OK saves 1 (sound off); Cancel puts the switch back on without saving anything.
        CommonUtils.showDlg(mainActivity, getString(R.string.alert_tips), getString(R.string.device_setting_no_disturb), getString(R.string.com_ok), (dialog, which) -> {
            dialog.dismiss();
            presenter.setPushSound(1);
        }, getString(R.string.com_cancel), (dialog, which) -> {
            dialog.dismiss();
            setSwitch(switchPushSound, true);
        }, false);
    }

    private void initHardwareSwitch() {
        // Reads the stored setting, false when none is stored, while the switch is disabled, and
        // only then attaches the listener.
        switchHardwareAcceleration.setEnabled(false);
        switchHardwareAcceleration.setChecked(PreferenceUtils.getInstance().init(mainActivity).getHardDecoding(false));
        switchHardwareAcceleration.setEnabled(true);
        switchHardwareAcceleration.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isEnabled()) {
                // Enabling needs confirmation before it is saved; disabling is saved at once with
                // a success toast.
                if (isChecked) {
                    CommonUtils.showDlg(mainActivity, getString(R.string.device_open_hardware_acceleration), getString(R.string.device_hardware_acceleration_tips),
                            getString(R.string.com_ok),
                            (dialog, which) -> {
                                dialog.dismiss();
                                PreferenceUtils.getInstance().init(mainActivity).setHardDecoding(true);
                                showToast(R.string.toast_set_success);
                            },
                            getString(R.string.com_cancel),
                            (dialog, which) -> {
                                dialog.dismiss();
                                // Reverts to off while disabled, so the listener neither saves the
                                // change nor reopens the dialog.
                                switchHardwareAcceleration.setEnabled(false);
                                switchHardwareAcceleration.setChecked(false);
                                switchHardwareAcceleration.setEnabled(true);
                            }, false);
                } else {
                    PreferenceUtils.getInstance().init(mainActivity).setHardDecoding(false);
                    showToast(R.string.toast_set_success);
                }
            }
        });
    }

    private void initDataMigrationLayout() {
        // The migration row and its divider are only made visible when Preference.MIGRATE is set;
        // otherwise they keep their layout visibility.
        if (Preference.MIGRATE) {
            dataMigrationLayout.setVisibility(View.VISIBLE);
            aboveDataMigrationLine.setVisibility(View.VISIBLE);
        }
    }

    private void initAppVersionLayout() {
        if (Preference.getPreference().getmVersionInfo() != null) {
            // The update dot appears only when the stored version id is higher than the installed
            // version code, for example 12 against 11. Nothing here hides it again.
            if (Preference.getPreference().getmVersionInfo().getVersionID() > CommonUtils.getVersionCode(getActivity())) {
                ivUpdateDot.setVisibility(View.VISIBLE);
            }
        }
        tvVersion.setText(CommonUtils.getVersion(getActivity()));
    }

    @Override
    public void setProfilePhoto(String profilePhotoUrl) {
        // Shows the avatar as a circle, with the bundled head image stretched over it if loading
        // fails.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        simpleDraweeViewHead.getHierarchy().setRoundingParams(roundingParams);
        simpleDraweeViewHead.getHierarchy().setFailureImage(R.mipmap.personalhead, ScalingUtils.ScaleType.FIT_XY);
        Uri uri = Uri.parse(profilePhotoUrl);
        simpleDraweeViewHead.setImageURI(uri);
    }

    @Override
    public void setUserAccount(String account) {
        tvAccount.setText(account);
    }

    @Override
    public void setNickname(String nickname) {
        tvNickname.setText(nickname);
    }

    @Override
    public void showLoading() {
        startProgressDialog();
    }

    @Override
    public void dismissLoading() {
        stopProgressDialog();
    }

    private void showUrlBlur(SimpleDraweeView simpleDraweeView, Uri uri) {
        try {
            // Fresco blurs the decoded image with a box blur of 3 iterations and radius 15 before
            // it is shown.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(3, 15))
                    .build();
            // Passing the old controller lets Fresco reuse it rather than build a new one.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(simpleDraweeView.getController())
                    .setImageRequest(request)
                    .build();
            simpleDraweeView.setController(controller);
        } catch (Exception e) {
            // Any failure is only printed, and the view keeps its previous image.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 68: returned from MyInformationActivity
        if (requestCode == 68) {
            // Reloads photo and nickname whatever result code the screen returned.
            presenter.initProfilePhoto();
            presenter.initNickname();
        }
    }

    @OnClick({R.id.user_information_layout, R.id.device_share_layout, R.id.screen_shot_layout,
            R.id.test_network, R.id.faq_layout, R.id.feedback_layout, R.id.online_help_layout,
            R.id.data_migration_layout, R.id.more_layout, R.id.policy, R.id.about_layout, R.id.setting,
            R.id.app_version_layout, R.id.tv_account, R.id.change_language})
    public void onViewClicked(View view) {
        Intent intent;
        // Each row id maps to one action; ids without a case, such as tv_account, do nothing when
        // tapped.
        switch (view.getId()) {
            case R.id.setting:
                intent = new Intent(mainActivity, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.feedback_layout:
                intent = new Intent(mainActivity, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.user_information_layout:
                intent = new Intent();
                intent.setClass(mainActivity, MyInformationActivity.class);
                // Request code 68 makes onActivityResult refresh the profile when this screen
                // closes.
                startActivityForResult(intent, 68);
                break;
            case R.id.device_share_layout:
                intent = new Intent(mainActivity, DeviceShareActivity.class);
                startActivity(intent);
                break;
            case R.id.data_migration_layout:
                // Data migration is handled entirely by MainActivity.
                mainActivity.migrateData();
                break;
            case R.id.about_layout:
                intent = new Intent();
                intent.setClass(mainActivity, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.app_version_layout:
                // A new checker is built on each tap, with setShowDlg(true) passed before the
                // update check runs.
                updateApp = new UpdateAppUtils(getActivity(), getActivity().getSupportFragmentManager());
                updateApp.setShowDlg(true);
                updateApp.checkUpdateInfo();
                break;
            case R.id.faq_layout:
                String title = getString(R.string.user_faq);
                //FAQ
                String language = CommonUtils.getLangType(mainActivity);
                // The FAQ page is opened with the localized title and the app's current language
                // type.
                CommonWebViewActivity.createWebView(mainActivity, title, 1, language);
                break;
            case R.id.more_layout:
                startActivity(new Intent(mainActivity, AccountMoreActivity.class));
                break;
            case R.id.screen_shot_layout:
                startActivity(new Intent(mainActivity, ScreenShotsActivity.class));
                break;
            case R.id.change_language:
                startActivity(new Intent(mainActivity, ChangeLanguageActivity.class));
                break;
            case R.id.test_network:
                startActivity(new Intent(mainActivity, TestNetWorkActivity.class));
                break;
            case R.id.policy:
                startActivity(new Intent(mainActivity, UserPolicyActivity.class));
                break;
            case R.id.online_help_layout:
                startActivity(new Intent(mainActivity, OnlineHelpSelectActivity.class));
                break;
        }
    }

}
