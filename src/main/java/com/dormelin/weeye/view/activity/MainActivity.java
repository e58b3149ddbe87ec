/*
 * Runs the main screen after login. It shows camera, message and account fragments, chosen from a
 * drawer menu or, when isBottomLayout is set, from a bottom tab bar. onCreate injects
 * MainPresenter, which calls back through the MainContract.View methods below (setRedDot,
 * showAddDeviceView, showMultiView, migrateData). onCreate also starts side work: the config
 * fetch, MQTT connections with stats logging, redirect followed by push and log setup, and
 * services. onMessageClick routes push payloads to call or message screens. Data migration chains
 * migrateData, postMigrateData, rebootDevice, rebootSuccess and logoutAccount, sharing rebootNum,
 * allConnect and the progress dialog.
 */
package com.dormelin.weeye.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.OnClick;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.heytap.mcssdk.PushManager;
import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.FenrofenSmartSdk;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceMessageStatus;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IDevListCallback;
import com.fenrofen.sdk.callback.ILogoutCallback;
import com.fenrofen.sdk.callback.IMqttLogCallback;
import com.fenrofen.sdk.callback.IRedirectCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.next.easynavigation.view.EasyNavigationBar;
import com.dormelin.ppsplayer.BaseDeviceInfo;
import com.dormelin.weeye.R;
import com.dormelin.weeye.app.FenrofenApplication;
import com.dormelin.weeye.arenti.ArentiMenuAdapter;
import com.dormelin.weeye.common.PermissionCallBack;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.di.components.DaggerMainComponent;
import com.dormelin.weeye.di.modules.MainModule;
import com.dormelin.weeye.presenter.MainContract;
import com.dormelin.weeye.presenter.MainPresenter;
import com.dormelin.weeye.push.FenrofenPushManager;
import com.dormelin.weeye.receiver.ExitAppReceiver;
import com.dormelin.weeye.service.BellCallService;
import com.dormelin.weeye.service.FrontService;
import com.dormelin.weeye.statistic.StatInterface;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.util.DisplayUtil;
import com.dormelin.weeye.util.FileUtil;
import com.dormelin.weeye.util.KeepUtils;
import com.dormelin.weeye.util.NetUtil;
import com.dormelin.weeye.util.PreferenceUtils;
import com.dormelin.weeye.util.RomUtil;
import com.dormelin.weeye.view.activity.add.AddSeriesTypeActivity;
import com.dormelin.weeye.view.activity.device.BellCallActivity;
import com.dormelin.weeye.view.activity.device.MultiVideoActivity;
import com.dormelin.weeye.view.activity.message.DeviceShareMessageActivity;
import com.dormelin.weeye.view.activity.message.MessageDeviceActivity;
import com.dormelin.weeye.view.activity.user.FeedbackActivity;
import com.dormelin.weeye.view.activity.user.MyInformationActivity;
import com.dormelin.weeye.view.fragment.AccountFragment;
import com.dormelin.weeye.view.fragment.CameraSquareFragment;
import com.dormelin.weeye.view.fragment.MessageSquareFragment;
import com.dormelin.weeye.view.widget.RoundProgressDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;

/**
 * Main activity
 */

public class MainActivity extends BaseActivity implements MainContract.View {

    /**
     * Set by the first exit() call and reset to false by mHandler 2000 ms later. A second exit()
     * while it is still true closes the app.
     */
    private boolean isExit;
    /**
     * Last value passed to showMultiView. onPageSelected reads it to decide whether the multi-view
     * icon comes back on tab 0.
     */
    private boolean isShowMultiView;
    private ImageView ivMultiView;
    /**
     * Time in milliseconds of the last connectionLost report that isTooFrequently let through.
     */
    private long lastTime;
    private TextView nickNameText;
    private TextView msgText;
    private View rightLayout;

    /**
     * Filled by the Dagger component in onCreate and null until that inject call, so presenter
     * calls must come after it.
     */
    @Inject
    MainPresenter presenter;

    /**
     * Only one listener is kept; getMessageHas(listener) replaces it, and setRedDot forwards each
     * result to it.
     */
    private MessageHasListener messageHasListener;
    /**
     * Static handle to the live activity. onCreate assigns it and onDestroy clears it only if it
     * still points at this object, so a newer activity's handle survives an older one's
     * destruction.
     */
    private static MainActivity instance;


    /**
     * Returns null before the first onCreate and after the owning activity is destroyed.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    public static void setInstance(MainActivity instance) {
        MainActivity.instance = instance;
    }

    private View topView;
    /**
     * Only bound in the bottom layout; every method that touches it first checks isBottomLayout.
     */
    public  EasyNavigationBar nv_bottom_tap;

    /**
     * Chooses the layout in onCreate. Methods using nv_bottom_tap or adapter branch on it, because
     * only one of the two is set up.
     */
    private boolean isBottomLayout;

    /**
     * In the bottom layout it comes from the "sysMessage" extra and opens the message tab.
     * onMessageClick sets it for msgType 1 or 3.
     */
    private boolean bMsg = false;

    /**
     * Drawer menu adapter; it reports the current position for getTabSelect and shows the
     * new-message hint.
     */
    private ArentiMenuAdapter adapter;

    /**
     * Filled in fixed order: camera, message, account. Menu and tab positions index straight into
     * this list.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Counts devices whose connect or reboot has finished during rebootDevice; rebootSuccess runs
     * when it equals the device count.
     */
    private int rebootNum;
    /**
     * Cleared when a device fails to connect or the device list fetch fails; rebootSuccess then
     * shows the failure text.
     */
    private boolean allConnect = true;
    private RoundProgressDialog mRoundProgressDialog;

    RecyclerView recyclerView;
    DrawerLayout drawerLayout;

    /**
     * -1 means no saved state. In the bottom layout onSaveInstanceState stores the current page,
     * and onResume uses it only as a marker to reselect tab 0.
     */
    private int savePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets back the page index stored by onSaveInstanceState; the default
        // of -1 means nothing was saved.
        if (savedInstanceState != null) {
            this.savePosition = savedInstanceState.getInt("savePosition", -1);
            Logger.i(TAG, "main--onCreate-savePosition: " + this.savePosition);
        }
        Logger.i(TAG, "main--onCreate");
        setTitleIsNeedAutoChange(false);
        setNeedSetBarColor(false);
        Bundle bundle = getIntent().getExtras();
        // The flag picks the layout. The bottom layout puts the fragments in a ViewPager behind a
        // tab bar; the drawer layout swaps fragments into R.id.main_fl.
        isBottomLayout = false;
        if(isBottomLayout){
            setContentView(R.layout.activity_main);
            nv_bottom_tap = findViewById(R.id.nv_bottom_tap);
            topView = findViewById(R.id.toolbar);
            bMsg = false;
            if(bundle != null){
                bMsg = bundle.getBoolean("sysMessage", false);
            }
            // A true "sysMessage" extra makes initView open tab index 1, messages; otherwise tab 0
            // opens.
            if (bMsg) {
                initView(true);
            } else {
                initView(false);
            }
            bMsg = false;
        }else{
            setContentView(R.layout.activity_arenti_main);
            initArentiView();
        }

        // Looked up in both layouts, but showMultiView only changes it in the bottom layout.
        ivMultiView = findViewById(R.id.iv_multi_view);
        // Injection has to happen before presenter.initData below. MainModule receives this
        // activity as the MainContract.View, so presenter results come back to the overrides in
        // this class.
        DaggerMainComponent.builder()
                .mainModule(new MainModule(this))
                .build()
                .inject(this);
        instance = this;
        // The presenter receives the same launch extras that were read above.
        presenter.initData(this, getIntent().getExtras());
        presenter.checkUpdateApp();
        // When the launch intent carries the "xiaomi" flag, its "msg" payload, if any, goes straight
        // to onMessageClick.
        if (bundle != null) {
            boolean bundleBoolean = bundle.getBoolean("xiaomi", false);
            String msg = bundle.getString("msg");
            if (bundleBoolean && msg != null) {
                onMessageClick(this, msg);
            }
        }
        // These three calls start asynchronous work. getConfigurations stores server flags,
        // startMqttServer schedules the MQTT connections, and redirect sets up push and log config
        // once it finishes, whether it succeeds or fails.
        getConfigurations();
        startMqttServer();
        redirect();
        if (TextUtils.isEmpty("")) {
            FenrofenDeviceController.setSearchUrl(FenrofenSmartSdk.apiServer + "/ppstrongs/");
        } else {
            FenrofenDeviceController.setSearchUrl("/ppstrongs/");
        }
        // BellCallService is started on every creation of this activity.
        startService(new Intent(this, BellCallService.class));
        // Crash reports are tagged with the numeric user id whenever user info is present.
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (userInfo != null) {
            CrashReport.setUserId(this, String.valueOf(userInfo.getUserID()));
        }
        // The foreground service starts only when the keep-alive setting is on and a user is
        // logged in.
        if (KeepUtils.isKeepAlive()&&FenrofenUser.getInstance().isLogin()) {
            FrontService.startFrontService(this);
        }

        showNotificationPopup();

        requestPermission(new PermissionCallBack() {
            @Override
            public void permissionGranted() {

            }

            @Override
            public void permissionDenied() {
            }
        }, "android.permission.ACCESS_FINE_LOCATION");


        // File migration runs on a plain background thread so onCreate does not wait for file I/O.
        new Thread(() -> FileUtil.getInstance().fileMigration()).start();

    }

    /**
     * On one ROM family it asks the push SDK for notification permission on every call. On the
     * other it shows a dialog at most once: the preference flag is set right after showing,
     * whichever button is pressed, and later calls return early.
     */
    private void showNotificationPopup() {
        // Oppo
        if (RomUtil.isOppo()) {
            PushManager.getInstance().requestNotificationPermission();
        }
        // Vivo
        if (RomUtil.isVivo()) {
            if (PreferenceUtils.getInstance().getOpenNotification()) return;
            CommonUtils.showDlg(this,
                    "允许通知",
                    "为了确保能够收到消息推送，请在手机设置中打开应用的通知权限",
                    "设置",
                    (dialog, which) -> {
                        dialog.dismiss();
                        goSetUpNotifications();
                    },
                    "知道了",
                    (dialog, which) -> {
                        dialog.dismiss();
                    }, false);
            PreferenceUtils.getInstance().setOpenNotification(true);
        }
    }

    /**
     * Opens this app's notification settings. It puts both the platform extra keys and the
     * "app_package"/"app_uid" keys on the intent. If startActivity throws, for example because no
     * activity handles the action, it falls back to the app details page.
     */
    private void goSetUpNotifications() {
        try {
            Intent intent = new Intent();

            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //如果出现异常，可以跳转到APP设置界面
            Intent intent = new Intent();
            //下面这种方案是直接跳转到当前应用的设置界面。
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package: URI built from this app's package name picks this app's details page
            // under ACTION_APPLICATION_DETAILS_SETTINGS.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }

    }

    /**
     * Binds the drawer views, fills the header from user info, builds the fragment list and menu
     * adapter, and shows the camera fragment first.
     */
    private void initArentiView() {
        drawerLayout = findViewById(R.id.drawerLayout);
        rightLayout = findViewById(R.id.rl_right);
        msgText = findViewById(R.id.tv_title_msg);
        nickNameText = findViewById(R.id.nickname_text);
        TextView countryName = findViewById(R.id.from_country);

        UserInfo user = FenrofenUser.getInstance().getUserInfo();
        // The header, title and country are filled only when an image URL exists; otherwise they
        // keep their layout defaults.
        if (user != null && user.getImageUrl() != null) {

            SimpleDraweeView ivHeadIcon = findViewById(R.id.head_cion);

            // Draws the avatar as a circle and shows the personalhead image, stretched with
            // FIT_XY, if the URL fails to load.
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            ivHeadIcon.getHierarchy().setRoundingParams(roundingParams);
            ivHeadIcon.getHierarchy()
                    .setFailureImage(R.mipmap.personalhead, ScalingUtils.ScaleType.FIT_XY);
            ivHeadIcon.setImageURI(Uri.parse(user.getImageUrl()));
            nickNameText.setText(user.getNickName());
            title.setText(user.getNickName());
            title.setTextColor(getResources().getColor(R.color.color_main));
            // The locale pairs the device language with the user's country code, so
            // getDisplayCountry names the country in the device language. For example, language
            // "en" with code "DE" gives "Germany".
            Locale locale = new Locale(Locale.getDefault().getLanguage(),
                    FenrofenUser.getInstance().getUserInfo().getCountryCode());
            countryName.setText(locale.getDisplayCountry(locale));
        }

        recyclerView = findViewById(R.id.recyclerView);
        // In this layout the left toolbar icon opens the drawer instead of going back.
        ivBack.setOnClickListener(v -> drawerLayout.openDrawer(Gravity.LEFT));

        fragments.add(CameraSquareFragment.newInstance());
        fragments.add(MessageSquareFragment.newInstance());
        fragments.add(AccountFragment.newInstance(FenrofenUser.getInstance().getUserInfo()));

        // A menu click closes the drawer and then shows the fragment at the same index in the
        // fragments list.
        adapter = new ArentiMenuAdapter(this, position -> {
            drawerLayout.closeDrawer(Gravity.LEFT);
            changeFragment(fragments.get(position));
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        changeFragment(fragments.get(0));

        // The user header opens the profile screen with request code 68.
        findViewById(R.id.user_layout).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, MyInformationActivity.class);
            startActivityForResult(intent, 68);
        });
    }

    /**
     * change fragment
     * @param fragment arent fragment
     */
    private void changeFragment(Fragment fragment) {
        // Styles the toolbar by fragment type. The camera list keeps the default bar color, a
        // black title and the submit icon. The message and account fragments use the themed bar
        // color with white icons, unless that color is itself white, in which case the filters are
        // cleared. It then swaps the fragment in.
        int white = getResources().getColor(R.color.white);
        int titleColor = getResources().getColor(R.color.color_main_toolbar);
        if (fragment instanceof CameraSquareFragment) {
            rightLayout.setVisibility(View.GONE);
            msgText.setVisibility(View.VISIBLE);
            msgText.setText(R.string.device_tab_title);
            msgText.setTextColor(Color.BLACK);

            setNeedSetBarColor(false);
            reSetToolBarColor();

            ivSubmit.setVisibility(View.VISIBLE);
            // Color 0 is fully transparent; with setColorFilter's SRC_ATOP mode a transparent
            // color leaves the icon as drawn, which removes any white tint left by an earlier
            // switch.
            ivBack.setColorFilter(0);
            ivSubmit.setColorFilter(0);
            ivSwitchList.setColorFilter(0);


        } else if (fragment instanceof MessageSquareFragment) {
            msgText.setVisibility(View.VISIBLE);
            msgText.setText(R.string.msg_tab_title);
            ivSubmit.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);

            setNeedSetBarColor(true);
            setToolBarColor();
            // White icons would vanish on a white bar, so the tint is applied only when the
            // toolbar color differs from white.
            if (titleColor != white) {
                msgText.setTextColor(white);
                ivBack.setColorFilter(white);
                ivSubmit.setColorFilter(white);
                ivSwitchList.setColorFilter(white);
            } else {
                ivBack.setColorFilter(0);
                ivSubmit.setColorFilter(0);
                ivSwitchList.setColorFilter(0);
            }

        } else {
            // The account fragment gets no title text; the message text view is hidden.
            msgText.setVisibility(View.GONE);

            ivSubmit.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);

            setNeedSetBarColor(true);
            setToolBarColor();
            if (titleColor != white) {
                msgText.setTextColor(white);
                ivBack.setColorFilter(white);
                ivSubmit.setColorFilter(white);
                ivSwitchList.setColorFilter(white);
            } else {
                ivBack.setColorFilter(0);
                ivSubmit.setColorFilter(0);
                ivSwitchList.setColorFilter(0);
            }
        }
        // replace removes the previous fragment from main_fl. commit is asynchronous and throws
        // IllegalStateException if called after the activity state has been saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fl, fragment);
        transaction.commit();
    }

    /**
     * Schedules up to two MQTT connections: type 1 when an IoT token is present and type 2 when an
     * endpoint is present. Each value is checked against null and the literal "null". It then
     * registers a callback that reports each connection event to StatInterface under the same
     * event id.
     */
    private void startMqttServer() {
        MqttIotInfo mqttIotInfo = FenrofenUser.getInstance().getMqttIotInfo();
        if (mqttIotInfo != null
                && mqttIotInfo.getIotToken() != null
                && !mqttIotInfo.getIotToken().equals("null")) {
            // new Handler() binds to the calling thread's looper, the main thread here, so the
            // connect runs there after 500 ms.
            new Handler().postDelayed(() ->
                    FenrofenUser.getInstance().connectMqttServer(1, FenrofenApplication.getInstance()), 500);
        }
        if (mqttIotInfo != null
                && mqttIotInfo.getEndpoint() != null
                && !mqttIotInfo.getEndpoint().equals("null")) {
            new Handler().postDelayed(() ->
                    FenrofenUser.getInstance().connectMqttServer(2, FenrofenApplication.getInstance()), 500);
        }
        FenrofenUser.getInstance().addMqttLogCallback(new IMqttLogCallback() {
            @Override
            public void startConnect(String clientId, String iotToken) {
                // The user id stays an empty string when no user info exists.
                String userId = "";
                UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
                if (userInfo != null) {
                    userId = userInfo.getUserID() + "";
                }
                Map<String, String> map = new HashMap<>();
                map.put("userid", userId);
                map.put("clientid", clientId);
                map.put("iottoken", iotToken);
                map.put("status", "开始连接");
                StatInterface.getInstance().addData(map, "080201");
            }

            @Override
            public void connectionLost(String throwable) {
                // Only disconnect reports are rate-limited, to one per 3 seconds through
                // isTooFrequently; start, success and failure events are always reported.
                if (isTooFrequently()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("status", "断开连接");
                map.put("result_des", throwable);
                StatInterface.getInstance().addData(map, "080201");
            }

            @Override
            public void connectSuccess(String asyncActionToken) {
                Map<String, String> map = new HashMap<>();
                map.put("status", "连接成功");
                map.put("result", asyncActionToken);
                StatInterface.getInstance().addData(map, "080201");
            }

            @Override
            public void connectFailed(String asyncActionToken, String throwable) {
                Map<String, String> map = new HashMap<>();
                map.put("status", "连接失败");
                map.put("result", asyncActionToken);
                map.put("result_des", throwable);
                StatInterface.getInstance().addData(map, "080201");
            }
        });
    }

    /**
     * Stores server settings in preferences. A null or empty response only turns the 12-hour
     * format off. Otherwise the "result" object maps timeType "12" to 1 (anything else to 0), and
     * pushRingSwitch and scoreRule to true only when they equal 1. For example,
     * {"result":{"timeType":"12","pushRingSwitch":1,"scoreRule":0}} gives 12-hour on, ring on and
     * rating off.
     */
    void getConfigurations() {
        FenrofenUser.getInstance().getConfigurations(new IStringResultCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (response == null || response.equals("")) {
                        PreferenceUtils.getInstance().setOpen12HourFormat(0);
                        return;
                    }
                    BaseJSONObject jsonObject = new BaseJSONObject(response);
                    String timeType =  jsonObject.optBaseJSONObject("result").optString("timeType");
                    int openCallRing = jsonObject.optBaseJSONObject("result").optInt("pushRingSwitch");
                    int openRate = jsonObject.optBaseJSONObject("result").optInt("scoreRule");
                    // scoreRule stored here as the open-rate flag is the first condition for the
                    // rating dialog in onResume.
                    PreferenceUtils.getInstance().setOpen12HourFormat(timeType.equals("12") ? 1 : 0);
                    PreferenceUtils.getInstance().setOpenCallRing(openCallRing == 1);
                    PreferenceUtils.getInstance().setOpenRate(openRate == 1);
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(int errorCode, String error) {
            }
        });
    }

    /**
     * lastTime is updated only when a call is let through, so the 3000 ms window counts from the
     * last accepted report. With calls at 0, 2000 and 4000 ms, the call at 2000 is rejected and
     * the one at 4000 is accepted.
     */
    private boolean isTooFrequently() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastTime < 3000) {
            return true;
        }
        lastTime = nowTime;
        return false;
    }

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper.
     * Any message resets isExit; returning false lets the Handler's own, empty handleMessage run
     * too.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            isExit = false;
            return false;
        }
    });

    /**
     * initPush and initLogConfig run on both outcomes, so they start once redirect answers,
     * whatever the result. Without user info nothing is called and neither runs from here.
     */
    private void redirect() {
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (userInfo != null) {
            FenrofenUser.getInstance().redirect(userInfo.getCountryCode(),
                    userInfo.getPhoneCode(), userInfo.getUserAccount(), new IRedirectCallback() {
                        @Override
                        public void onSuccess() {
                            initPush();
                            initLogConfig();
                        }

                        @Override
                        public void onError(int errorCode, String error) {
                            initPush();
                            initLogConfig();
                        }
                    });
        }
    }

    private void initPush() {
        if (FenrofenUser.getInstance().getUserInfo() != null) {
            FenrofenPushManager.getInstance().initPush(FenrofenApplication.getInstance());
        }
    }

    /**
     * A non-empty server log config is saved to preferences; PreferenceUtils is initialised with
     * this context before the write. StatInterface then loads its log config and reports its data.
     */
    private void initLogConfig() {
        Logger.i(TAG,"buriedLog--埋点配置信息--服务器获取: " + FenrofenSmartSdk.logConfig);
        if (!TextUtils.isEmpty(FenrofenSmartSdk.logConfig)) {
            PreferenceUtils.getInstance().init(MainActivity.this);
            PreferenceUtils.getInstance().setBuriedPointConfig(FenrofenSmartSdk.logConfig);
        }
        StatInterface.getInstance().initLogConfig();
        StatInterface.getInstance().reportData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, "main--onResume");
        // After a restore in the bottom layout, tab 0 is selected once and the marker is cleared.
        // The saved index itself is not used to pick the tab.
        if(this.isBottomLayout && this.savePosition != -1){
            nv_bottom_tap.selectTab(0, true, true);
            this.savePosition = -1;
        }

        //设置昵称
        if(!isBottomLayout) {
            // User info is read again on each resume, under the same image-URL condition as
            // initArentiView.
            UserInfo user = FenrofenUser.getInstance().getUserInfo();
            if (user != null && user.getImageUrl() != null) {
                nickNameText.setText(user.getNickName());
                title.setText(user.getNickName());
            }
        }

        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance();
        // Judgment view to display rating alert frame
        if (preferenceUtils.getOpenRate() && preferenceUtils.getPreViewCount() >= 10 && preferenceUtils.getHasAlarmMsg() &&
                preferenceUtils.getScoreCount() < 1) {
            CommonUtils.showNeutralDialog(this, R.string.alert_rate_appstore_desc,
                R.string.com_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                    preferenceUtils.addScoreCount();
                    // Cancel also clears the alarm-message flag, so a new alarm message must
                    // arrive before the conditions hold again.
                    preferenceUtils.setHasAlarmMsg(false);
                },
                R.string.alert_rate_appstore_rate_bad, (dialog, which) -> {
                    dialog.dismiss();
                    preferenceUtils.addScoreCount();
                    Intent intent = new Intent(MainActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                },
                R.string.alert_rate_appstore_rate_good, (dialog, which) -> {
                dialog.dismiss();
                preferenceUtils.addScoreCount();
                // The "good" choice opens the store page for this app's package with ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" +
                        getPackageName()));
                startActivity(intent);
            }, true);
        }
    }

    // 设备消息
    public void onMessageClick(Context context, String extraString) {
        // An unparsable payload is logged and the method returns without doing anything.
        BaseJSONObject json = null;
        try {
            json = new BaseJSONObject(extraString);
        } catch (JSONException e) {
            Logger.e(this.getClass().getName(), e.getMessage());
            return;
        }
        String msgId = "";
        String msgType = "";
        String deviceName = "";
        long deviceId = 0;
        String deviceUUID = "";
        System.out.println("=====json:" + json.toString());
        // Known keys are read and missing ones keep their defaults. For example,
        // {"msgType":"0","deviceID":12,"deviceName":"Door"} leaves msgId and the UUID empty and
        // opens the device message screen for device 12.
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            switch (key) {
                case "msgID":
                    msgId = json.optString(key, "0");
                    break;
                case "msgType":
                    msgType = json.optString(key, "0");
                    break;
                case "deviceName":
                    deviceName = json.optString(key, "");
                    break;
                case "deviceID":
                    deviceId = json.optLong(key, 0);
                    break;
                case "uuid":
                    deviceUUID = json.optString(key, "");
                    break;
            }
        }

        // A bell call is detected by substring checks on the raw text, not by parsed keys. The
        // event time comes from timeStamp, or else from msgTime parsed as a long.
        if (extraString != null && extraString.contains("bellVoice") && (extraString.contains("timeStamp") || extraString.contains("msgTime"))) {
            long eventTime;
            if (extraString.contains("timeStamp")) {
                eventTime = json.getLong("timeStamp");
            } else {
                eventTime = Long.valueOf(json.getString("msgTime"));
                json.put("timeStamp", eventTime);
            }
            long currentTime = System.currentTimeMillis();
            // Times are epoch milliseconds. A call 5000 ms old opens the call screen; one 20000 ms
            // old only shows the expired toast.
            if (currentTime - eventTime >= 15000) {
                CommonUtils.showToast(context.getString(R.string.alert_visitor_message_expired));
                return;
            }
            // A call screen that is already open is finished first, so the new call replaces it.
            if (BellCallActivity.getInstance() != null) {
                BellCallActivity.getInstance().finish();
            }

            // Both MQTT links are reconnected at once here, without the 500 ms delay used in
            // startMqttServer.
            MqttIotInfo mqttIotInfo = FenrofenUser.getInstance().getMqttIotInfo();
            if (mqttIotInfo != null
                    && mqttIotInfo.getIotToken() != null
                    && !mqttIotInfo.getIotToken().equals("null")) {
                FenrofenUser.getInstance().connectMqttServer(1, FenrofenApplication.getInstance());
            }
            if (mqttIotInfo != null
                    && mqttIotInfo.getEndpoint() != null
                    && !mqttIotInfo.getEndpoint().equals("null")) {
                FenrofenUser.getInstance().connectMqttServer(2, FenrofenApplication.getInstance());
            }
            Intent intent = new Intent(context, BellCallActivity.class);
            // context may not be an activity, and starting an activity from a non-activity context
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("bellInfo", extraString);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            // msgType "0" opens the device message screen for the parsed device; any exception
            // while starting it is ignored.
            if (msgType.equals("0")) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(context, MessageDeviceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                    DeviceMessageStatus statusInfo = new DeviceMessageStatus();
                    statusInfo.setDeviceName(deviceName);
                    statusInfo.setDeviceID(deviceId);
                    statusInfo.setDeviceUUID(deviceUUID);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgInfo", statusInfo);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } catch (Exception ignore) {
                }
            } else if (msgType.equals("1") || msgType.equals("3")) {
                // Types 1 and 3 only set bMsg and open nothing.
                bMsg = true;
            } else if (msgType.equals("8")) {
                Intent intent = new Intent();
                Bundle bundleVisit = new Bundle();
                bundleVisit.putString("msgID", msgId);
                intent.putExtras(bundleVisit);
                intent.setClass(context, DeviceShareMessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
    }

    /**
     * isMessage selects tab 1, messages, instead of tab 0. ivBack is hidden because this layout
     * has no drawer to open.
     */
    private void initView(boolean isMessage) {
        int selectItem = 0;
        if (isMessage)
            selectItem = 1;
        initBottomNavigationBar(selectItem, isMessage);    //初始化底部导航
        ivBack.setVisibility(View.GONE);
    }

    /**
     * 初始化底部导航
     */
    private void initBottomNavigationBar(int defaultItem, boolean isMessage) {//底部Tab栏
        // The same three fragments in the same order as the drawer, so tab index 0, 1 and 2
        // matches the icon order: device, message, mine.
        fragments.add(CameraSquareFragment.newInstance());
        fragments.add(MessageSquareFragment.newInstance());
        fragments.add(AccountFragment.newInstance(FenrofenUser.getInstance().getUserInfo()));

        final String[] finalMenuTitle = getResources().getStringArray(R.array.menu_list);
        int[] defaultIcon =
            new int[] {R.drawable.ic_device_n, R.drawable.ic_message_n, R.drawable.ic_mine_n};
        nv_bottom_tap.titleItems(finalMenuTitle)
                .normalIconItems(defaultIcon)
                .selectIconItems(new int[] {
                        R.drawable.ic_device_p, R.drawable.ic_message_p,
                        R.drawable.ic_mine_p
                })
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .canScroll(false)
                .selectTextColor(ContextCompat.getColor(this, R.color.color_main))
                .normalTextColor(ContextCompat.getColor(this, R.color.dark))
                .centerLayoutRule(1)
                .lineColor(Color.parseColor("#eeeeee"))
                .lineHeight(DisplayUtil.dpToPx(this, 0.5f))
                .build();
        // With three pages, an offscreen limit of 2 keeps every page alive while switching tabs.
        nv_bottom_tap.getViewPager().setOverScrollMode(View.OVER_SCROLL_NEVER);
        nv_bottom_tap.getViewPager().setOffscreenPageLimit(2);
        nv_bottom_tap.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The last tab hides the whole toolbar; every other tab shows it titled from
                // menu_list at the same index.
                if (position != (finalMenuTitle.length - 1)) {
                    topView.setVisibility(View.VISIBLE);
                    setTitle(finalMenuTitle[position]);
                } else {
                    topView.setVisibility(View.GONE);
                }
                // Tabs other than 0 hide the switch-list, submit and multi-view icons. Returning
                // to tab 0 brings back only the multi-view icon, and only when isShowMultiView is
                // set.
                if (position != 0) {
                    topView.findViewById(R.id.iv_switch_list).setVisibility(View.GONE);
                    topView.findViewById(R.id.iv_submit).setVisibility(View.GONE);
                    topView.findViewById(R.id.iv_multi_view).setVisibility(View.GONE);
                } else if (isShowMultiView) {
                    topView.findViewById(R.id.iv_multi_view).setVisibility(View.VISIBLE);
                }
                // Only the message tab uses the themed toolbar color; the other tabs restore the
                // default.
                if (position == 1) {
                    setToolBarColor();
                } else {
                    reSetToolBarColor();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The default tab is applied only when it is a valid index into the three icons.
        if (defaultItem < defaultIcon.length) {
            nv_bottom_tap.selectTab(defaultItem, true);
            setTitle(finalMenuTitle[defaultItem]);
        }
    }

    /**
     * The result comes back asynchronously through setRedDot.
     */
    public void getMessageHas() {
        presenter.getMessageHas();
    }

    @Override
    public void setRedDot(boolean hasMsg, boolean hasSysMsg) {
        if (isBottomLayout) {
            nv_bottom_tap.setHintPoint(1, (hasMsg || hasSysMsg));
        } else {
            adapter.setHasNewMsg((hasMsg || hasSysMsg));
        }

        if (messageHasListener != null) {
            messageHasListener.messageHas(hasMsg, hasSysMsg);
        }
    }

    public void getMessageHas(MessageHasListener listener) {
        this.messageHasListener = listener;
        getMessageHas();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the bottom layout saves its page; the drawer layout saves nothing, so a restore
        // there leaves savePosition at -1.
        if(isBottomLayout) {
            outState.putInt("savePosition", nv_bottom_tap.getViewPager().getCurrentItem());
            Logger.i(TAG, "main--savePosition: " + nv_bottom_tap.getViewPager().getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    public interface MessageHasListener {
        void messageHas(boolean hasMsg, boolean hasSysMsg);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * プログラムの終了を行う
     */
    public void exit() {
        // The first press shows a toast and schedules the reset 2000 ms later; a press before the
        // reset calls exitApp(0). Presses at 0 and 1.5 s exit; presses at 0 and 2.5 s only show
        // the toast again.
        if (!isExit) {
            isExit = true;

            CommonUtils.showToast(getString(R.string.toast_press_twice_exit));
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            FenrofenApplication.getInstance().exitApp(0);
        }
    }

    @Override
    public void showAddDeviceView() {
        // Turns the right toolbar icon into the add button, which opens device adding with request
        // code 58.
        ivSubmit.setImageResource(R.drawable.btn_index_add);
        ivSubmit.clearAnimation();
        ivSubmit.setVisibility(View.VISIBLE);
        ivSubmit.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(this, AddSeriesTypeActivity.class);
            startActivityForResult(intent, 58);
        });
        // The 10 dp padding is converted to pixels for this screen's density before it is applied.
        int padding = DisplayUtil.dip2px(this, 10f);
        ivSubmit.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void showMultiView(boolean show, ArrayList<CameraInfo> deviceList) {
        // The flag is stored in both layouts, but the icon changes only in the bottom layout,
        // where it shows only while tab 0 is current.
        this.isShowMultiView = show;
        if(isBottomLayout) {
            if ((nv_bottom_tap.getViewPager().getCurrentItem() == 0) && show) {
                ivMultiView.setVisibility(View.VISIBLE);
            } else {
                ivMultiView.setVisibility(View.GONE);
            }
            // The listener captures this call's deviceList, so each call replaces it with the
            // newest list.
            ivMultiView.setOnClickListener(v -> {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceList", deviceList);
                intent.putExtras(bundle);
                intent.setClass(this, MultiVideoActivity.class);
                startActivity(intent);
            });
        }
    }

    @Override
    public ImageView getRightImageView() {
        return ivSubmit;
    }

    @Override
    public ImageView getLeftImageView() {
        return ivSwitchList;
    }

    @Override
    public int getTabSelect() {
        if(isBottomLayout) {
            return nv_bottom_tap.getViewPager().getCurrentItem();
        } else {
            return adapter.getCurrentPosition();
        }
    }

    @Override
    public void migrateData() {
        // The migration prompt appears only when Preference.MIGRATE is set; OK starts
        // postMigrateData and cancel only closes the dialog.
        if (Preference.MIGRATE) {
            CommonUtils.showDlg(this, getString(R.string.alert_tips),
                getString(R.string.alert_warn_data_migrate), getString(R.string.com_ok),
                    (dialog, which) -> {
                        dialog.dismiss();
                        postMigrateData();
                    }, getString(R.string.com_cancel), (dialog, which) -> {
                        dialog.dismiss();
                    }, false);
        }
    }

    private void postMigrateData() {
        // Progress is capped at 98 here and raised to 100 by rebootSuccess once all devices are
        // done.
        startRoundProgressDialog(getString(R.string.alert_upgrading_data));
        getRoundProgressDialog().setUpperLimitProgress(98);
        // Without a network the dialog closes and a toast shows before any request is made.
        if (!NetUtil.isConnected(this)) {
            stopRoundProgressDialog();
            CommonUtils.showToast(R.string.toast_network_error);
            return;
        }
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // A non-empty Preference.MIGRATE_COUNTRY_CODE overrides the user's own country code.
        String countryCode =
            Preference.MIGRATE_COUNTRY_CODE == null || Preference.MIGRATE_COUNTRY_CODE.isEmpty()
                ? userInfo.getCountryCode() : Preference.MIGRATE_COUNTRY_CODE;
        String userID = String.valueOf(userInfo.getUserID());
        FenrofenUser.getInstance().migrateData(userID, countryCode, new IStringResultCallback() {
            @Override
            public void onSuccess(String result) {
                // After a successful migration each device is rebooted, while the dialog switches
                // to the reboot message.
                rebootDevice();
                getRoundProgressDialog().setMessage(getString(R.string.user_data_upgrade_reboot));
            }

            @Override
            public void onError(int errorCode, String error) {
                // Every error closes the progress dialog; 1002 also shows the failure message.
                stopRoundProgressDialog();
                if (errorCode == 1064) {
                } else if (errorCode == 1002) {
                    CommonUtils.showDialog(MainActivity.this,
                        getString(R.string.alert_data_migrate_fail), (dialog, which) -> {
                            dialog.dismiss();
                        }, true);
                }
            }
        });
    }

    /**
     * Each device counts once toward rebootNum, whether connecting fails, rebooting fails or
     * rebooting succeeds, and rebootSuccess runs when the count equals the list size. An empty
     * list ends at once, and a failed list fetch ends with the failure text.
     */
    private void rebootDevice() {
        FenrofenUser.getInstance().getDeviceList(new IDevListCallback() {
            @Override
            public void onSuccess(FenrofenDevice fenrofenDevice) {
                ArrayList<CameraInfo> cameraInfos =
                    JsonUtil.FenrofenDeviceToCameraInfo(fenrofenDevice);
                if (cameraInfos.isEmpty()) {
                    rebootSuccess();
                }
                for (int i = 0; i < cameraInfos.size(); i++) {
                    BaseDeviceInfo baseDeviceInfo = cameraInfos.get(i);
                    // Device types 4 and 5 get a remote wake-up request first. Its result is not
                    // waited for; the connect below starts right away.
                    if (baseDeviceInfo.getDevTypeID() == 4
                        || baseDeviceInfo.getDevTypeID() == 5) {
                        FenrofenUser.getInstance()
                            .remoteWakeUp(baseDeviceInfo.getDeviceID(), new IResultCallback() {
                                @Override
                                public void onError(int errorCode, String error) {
                                }

                                @Override
                                public void onSuccess() {
                                }
                            });
                    }
                    // Each device gets its own controller and the connects run side by side. For
                    // example, with three devices where two reboot and one fails to connect,
                    // rebootNum reaches 3, rebootSuccess runs, and allConnect is false.
                    FenrofenDeviceController deviceController = new FenrofenDeviceController();
                    deviceController.setCameraInfo((CameraInfo) baseDeviceInfo);
                    deviceController.startConnect(new FenrofenDeviceListener() {
                        @Override
                        public void onSuccess(String deviceUUID) {
                            deviceController.reboot(new FenrofenDeviceListener() {
                                @Override
                                public void onSuccess(String deviceUUID) {
                                    rebootNum++;
                                    if (rebootNum == cameraInfos.size()) {//reboot over
                                        rebootSuccess();
                                    }
                                }

                                @Override
                                public void onFailed(String errorCode) {
                                    rebootNum++;
                                    if (rebootNum == cameraInfos.size()) {
                                        rebootSuccess();
                                    }
                                    Log.e(TAG, errorCode);
                                }
                            });
                        }

                        @Override
                        public void onFailed(String errorCode) {
                            allConnect = false;
                            rebootNum++;
                            if (rebootNum == cameraInfos.size()) {
                                rebootSuccess();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                allConnect = false;
                rebootSuccess();
            }
        });
    }

    /**
     * Raising the limit to 100 with a 50 interval lets the progress finish. On completion a dialog
     * shows the result, and dismissing it logs out. Only a connect or list-fetch failure shows the
     * failure text; failed reboots alone keep the success text.
     */
    private void rebootSuccess() {
        getRoundProgressDialog().setUpperLimitProgress(100);
        getRoundProgressDialog().setInterval(50);
        String finalToastStr = getString(R.string.user_data_upgrade_success);
        if (!allConnect) {
            finalToastStr = getString(R.string.user_data_upgrade_failure);
        }
        final String showToastStr = finalToastStr;
        getRoundProgressDialog().addOnProgressListener(() -> {
            CommonUtils.showDialog(MainActivity.this, showToastStr, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                logoutAccount();
            }, false);
        });
    }

    /**
     * MQTT is disconnected before logout. Both outcomes clear the auto-login data and call
     * tokenChange, so the session ends whether or not the server accepts the logout.
     */
    private void logoutAccount() {
        showLoading(this.getString(R.string.user_logout));
        //stop the Mqtt mqttService
        FenrofenUser.getInstance().disConnectMqttService();
        FenrofenUser.getInstance().logout(new ILogoutCallback() {//Sign I out
            @Override
            public void onSuccess(int code) {
                CommonUtils.clearAutoLoginData();
                FenrofenApplication.getInstance().tokenChange();//Force me to exit
            }

            @Override
            public void onError(int errorCode, String error) {
                CommonUtils.clearAutoLoginData();
                FenrofenApplication.getInstance().tokenChange();
            }
        });
    }

    /**
     * Close the loading dialog box
     */
    public void stopRoundProgressDialog() {
        // Any exception thrown while dismissing or stopping is ignored.
        try {
            if (getRoundProgressDialog() != null && getRoundProgressDialog().isShowing()) {
                getRoundProgressDialog().dismiss();
                getRoundProgressDialog().stopProgress();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Open the loading dialog box
     */
    public void startRoundProgressDialog(String text) {
        // Nothing is shown while the activity is finishing. The dialog is created once and reused;
        // if it is already showing, its text is not updated.
        if (isFinishing()) return;
        if (getRoundProgressDialog() == null) {
            setRoundProgressDialog(RoundProgressDialog.createDialog(this));
        }
        if (!getRoundProgressDialog().isShowing()) {
            getRoundProgressDialog().setMessage(text);
            getRoundProgressDialog().show();
            getRoundProgressDialog().startProgress();
        }
    }

    public RoundProgressDialog getRoundProgressDialog() {
        return mRoundProgressDialog;
    }

    public void setRoundProgressDialog(RoundProgressDialog mRoundProgressDialog) {
        this.mRoundProgressDialog = mRoundProgressDialog;
    }

    /**
     * The toolbar's left button goes through the same two-press exit as the back key.
     */
    @OnClick(R.id.btn_left_icon) @Override
    public void onBackClick(View view) {
        exit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 15 reloads the avatar from the current user's image URL.
            case 15:
                ((SimpleDraweeView) findViewById(R.id.head_icon)).setImageURI(Uri.parse(
                    FenrofenUser.getInstance().getUserInfo().getImageUrl()));
                break;
            case 10012:
                // Request code 10012 passes back to the presenter's update manager when one
                // exists.
                if (presenter.getUpdateManager() != null) {
                    presenter.getUpdateManager().checkIsAndroidO(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void registerExitAppReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenrofen.test.exit_app");
        registerReceiver(exitReciver, filter);
    }

    private ExitAppReceiver exitReciver = new ExitAppReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An "msgId" of 0, or a missing extra, which defaults to 0, finishes this activity;
            // any other value is ignored.
            int exitCode = intent.getIntExtra("msgId", 0);
            if (exitCode == 0) {
                MainActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitReciver);
        // The static handle is cleared only if it still points here, so a newer activity already
        // created keeps its handle.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
        Logger.i(TAG, "main--onDestroy");
    }
}
