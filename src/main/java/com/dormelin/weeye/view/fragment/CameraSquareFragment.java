/*
 * Shows the signed-in user's devices (cameras, NVRs and chimes) in a pull-to-refresh list and
 * turns taps on them into playback, settings, message and delete actions. onCreateView injects the
 * presenter, and initView then wires refresh, drag reordering and the list mode saved per user.
 * The presenter loads data and calls back through refreshDeviceList or showPostDeviceFailed. It
 * owns both adapters, and the static isSimpleList flag picks which one is shown. Child activities
 * report back through onActivityResult by request code, and a local broadcast registered in
 * onCreate reloads the list.
 */
package com.dormelin.weeye.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fenrofen.sdk.FenrofenSdk;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceMessageStatus;
import com.fenrofen.sdk.bean.NVRInfo;
import com.fenrofen.sdk.callback.IResultCallback;
import com.dormelin.ppsplayer.BaseDeviceInfo;
import com.dormelin.weeye.R;
import com.dormelin.weeye.di.components.device.DaggerCameraSquareComponent;
import com.dormelin.weeye.di.modules.device.CameraSquareModule;
import com.dormelin.weeye.peferences.PromptSharedPreferences;
import com.dormelin.weeye.presenter.MainContract;
import com.dormelin.weeye.presenter.device.CameraSquareContract;
import com.dormelin.weeye.presenter.device.CameraSquarePresenter;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.statistic.StatInterface;
import com.dormelin.weeye.util.CommonDateUtils;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.util.FileUtil;
import com.dormelin.weeye.util.PreferenceUtils;
import com.dormelin.weeye.view.activity.add.AddSeriesTypeActivity;
import com.dormelin.weeye.view.activity.device.SingleVideoPlayActivity;
import com.dormelin.weeye.view.activity.message.MessageDeviceActivity;
import com.dormelin.weeye.view.activity.setting.CameraSettingActivity;
import com.dormelin.weeye.view.adapter.CameraSquareDragAdapter;
import com.dormelin.weeye.view.widget.SwipeLayout;
import com.dormelin.weeye.view.widget.pullToRefresh.PullToRefreshBase;
import com.dormelin.weeye.view.widget.pullToRefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Acts as the presenter's view: the presenter calls the contract methods below after network
 * results arrive, and the base class supplies list, empty, error and loading states through the
 * list helper.
 */
public class CameraSquareFragment extends BaseRecyclerFragment<BaseDeviceInfo> implements CameraSquareContract
        .View {

    private static final String TAG = "CameraSquareFragment";

    /**
     * Root view inflated in onCreateView; initView looks up the list inside it.
     */
    public View mFragmentView;
    /**
     * Tells positiveListener whether to delete mDeleteNVRInfo or mDeleteCameraInfo; set in
     * showDeleteDeviceDialog.
     */
    private boolean isDeleteNVR = false;
    /**
     * Static, so every instance in the process shares one list mode. It is reloaded from the
     * per-user preference in initView and flipped in onClick.
     */
    private static boolean isSimpleList;
    /**
     * Null until Dagger injects it in onCreateView, which is why onRefresh and setUserVisibleHint
     * check it first.
     */
    @Inject
    CameraSquarePresenter presenter;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    /**
     * Taken from the host activity in setUserVisibleHint, so it can still be null when initView
     * runs; hence the null checks there.
     */
    private ImageView iv_switch_list;
    private RecyclerView recyclerView;
    /**
     * Set only when the host activity implements MainContract.View, and null otherwise.
     */
    private MainContract.View mCallback;
    /**
     * Wraps the presenter's drag adapter; only long-press dragging is switched on and off as the
     * list mode changes.
     */
    private CameraSquareDragAdapter.ItemDragHelperCallback itemDragHelperCallback;
    private SwipeLayout.OnSwipeItemTouchListener onSwipeItemTouchListener;
    private PromptSharedPreferences promptSp;

    public CameraSquareFragment() {
        // Only logs creation; the instance is built through newInstance.
        System.out.println("=====onNewInstance-CameraSquareFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device-status broadcast receiver is registered here and unregistered in onDestroy,
        // so it is back each time MainActivity re-adds this fragment.
        registerDeviceStatusReceiver();
    }

    /**
     * Passes an empty argument bundle; initData does not read it.
     */
    public static CameraSquareFragment newInstance() {

        Bundle args = new Bundle();

        CameraSquareFragment fragment = new CameraSquareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof MainContract.View) {
            mCallback = (MainContract.View) activity;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, which the SuppressLint annotation covers; the fragment
        // manager attaches the returned view.
        mFragmentView = inflater.inflate(R.layout.fragment_commom, null);
        System.out.println("=====onCreateView-CameraSquareFragment");

        // Injection must happen before initView, which calls presenter.getDragAdapter() to build
        // the drag callback.
        DaggerCameraSquareComponent.builder()
                .cameraSquareModule(new CameraSquareModule(this))
                .build()
                .inject(this);

        initData(getContext(), getArguments());

        initView(mFragmentView);

        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindLoading();
        // Loads at once only when this page is already visible; otherwise setUserVisibleHint
        // starts the first load when the tab is shown with an empty adapter.
        if (getUserVisibleHint()) {
            onRefresh();
        }
    }

    @Override
    public void initData(Context context, Bundle bundle) {
        promptSp = new PromptSharedPreferences();
    }

    public void initView(View view) {
        FragmentActivity activity = getActivity();
        activity.getClass();
        activity.findViewById(R.id.tv_right_text).setVisibility(View.GONE);
        System.out.println("=====getUserVisibleHint():" + getUserVisibleHint());
        // The add-device button in the host's title bar is bound only when this fragment is the
        // selected tab (index 0) and visible. It uses request code 58, the same as onEmptyClick.
        if (mCallback != null && mCallback.getTabSelect() == 0 && getUserVisibleHint()) {
            mCallback.showAddDeviceView();
            getActivity().findViewById(R.id.iv_submit).setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(getViewContext(), AddSeriesTypeActivity.class);
                startActivityForResult(intent, 58);
            });
        }

        PreferenceUtils.getInstance().init(getContext());
        // The mode is stored per user ID. With no user info, the static flag keeps whatever value
        // it already had.
        if (FenrofenUser.getInstance().getUserInfo() != null) {
            String userId = String.valueOf(FenrofenUser.getInstance().getUserInfo().getUserID());
            isSimpleList = PreferenceUtils.getInstance().getIsSimpleList(userId);
        }

        pullToRefreshRecyclerView = view.findViewById(R.id.rv_content);
        recyclerView = pullToRefreshRecyclerView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Keeps up to 30 off-screen item views bound, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(30);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh is empty.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshRecyclerView.setLastUpdatedLabel(CommonDateUtils.getRefreshDate());
        pullToRefreshRecyclerView.setPullToRefreshOverScrollEnabled(true);
        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });
        // The touch helper is attached once for both modes; switching modes only toggles
        // long-press dragging.
        itemDragHelperCallback = new CameraSquareDragAdapter.ItemDragHelperCallback(presenter.getDragAdapter());
        ItemTouchHelper helper = new ItemTouchHelper(itemDragHelperCallback);
        helper.attachToRecyclerView(recyclerView);
        onSwipeItemTouchListener = new SwipeLayout.OnSwipeItemTouchListener();
        if (isSimpleList) {
            itemDragHelperCallback.setLongPressDragEnabled(true);
            if (iv_switch_list != null) iv_switch_list.setImageResource(R.drawable.btn_playback_list_open);
        } else {
            itemDragHelperCallback.setLongPressDragEnabled(false);
            if (iv_switch_list != null) iv_switch_list.setImageResource(R.drawable.btn_playback_list);
        }
        bindLoading();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println("=====onViewCreated-CameraSquareFragment");
    }

    @Override
    public void onEmptyClick(boolean isError) {
        if (isError) {
            Intent intent = new Intent();
            FragmentActivity activity = getActivity();
            activity.getClass();
            intent.setClass(activity, AddSeriesTypeActivity.class);
            startActivityForResult(intent, 58);
        } else {
            bindLoading();
            onRefresh();
        }
    }

    @Override
    protected RecyclerView getListView() {
        return recyclerView;
    }

    @Override
    protected BaseQuickAdapter getListAdapter() {
        // Both adapters belong to the presenter and share its device list, so switching modes
        // swaps adapters without fetching again.
        if (isSimpleList) return presenter.getDragAdapter();
        else return presenter.getAdapter();
    }

    @Override
    protected Drawable getEmptyDrawable() {
        return getResources().getDrawable(R.drawable.ic_error);
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.device_null);
    }

    @Override
    public void onRefresh() {
        // Runs the base refresh, then asks the presenter for the device list. The answer comes
        // back in refreshDeviceList or showPostDeviceFailed.
        super.onRefresh();
        if (presenter != null) {
            presenter.postDeviceListData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_switch_list) {
            // The new mode is saved for the current user, and refreshDeviceList swaps in the
            // matching adapter.
            isSimpleList = !isSimpleList;
            if (FenrofenUser.getInstance().getUserInfo() != null) {
                String userId = String.valueOf(FenrofenUser.getInstance().getUserInfo().getUserID());
                PreferenceUtils.getInstance().setIsSimpleList(userId, isSimpleList);
            }
            if (isSimpleList) {
                itemDragHelperCallback.setLongPressDragEnabled(true);
                iv_switch_list.setImageResource(R.drawable.btn_playback_list_open);
                refreshDeviceList();
                showGuideLayout();
            } else {
                // The swipe listener is only added by dealItemTouchListener in simple mode, so it
                // is removed when leaving that mode.
                recyclerView.removeOnItemTouchListener(onSwipeItemTouchListener);
                itemDragHelperCallback.setLongPressDragEnabled(false);
                iv_switch_list.setImageResource(R.drawable.btn_playback_list);
                refreshDeviceList();
            }
        }
    }

    private void showGuideLayout() {
    }

    private void saveGuidePrompt() {
        // Stores a prompt entry under this fragment's tag.
        promptSp.saveSharedPreferences(getContext(), "CameraSquareFragment", "CameraSquareFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("=====onDestroy-CameraSquareFragment");
        // Drops the list references and unregisters the receiver, matching the registration made
        // in onCreate.
        pullToRefreshRecyclerView = null;
        mListHelper = null;
        unRegisterDeviceReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("=====onDestroyView-CameraSquareFragment");
    }

    @Override
    protected void setRefreshHint() {
        super.setRefreshHint();
        if (pullToRefreshRecyclerView != null) {
            setRefreshHint(pullToRefreshRecyclerView);
            setLoadHints(pullToRefreshRecyclerView);
        }
    }

    private LocalBroadcastManager mBroadcastManager;

    public void unRegisterDeviceReceiver() {
        // The manager stays null if registration never ran, so there is then nothing to
        // unregister.
        if (mBroadcastManager != null)
            mBroadcastManager.unregisterReceiver(mRefreshReceive);
    }

    /**
     * Blocks a second tap from opening playback twice. startSingleVideo sets it and onResume
     * clears it when the user comes back.
     */
    private boolean isClick;

    @Override
    public void onResume() {
        super.onResume();
        isClick = false;
    }

    @Override
    public void startSingleVideo(CameraInfo cameraInfo, int videoIndex) {
        if (isClick) return;
        isClick = true;
        // Devices of type 4 or 6 get a remote wake-up. The playback screen opens right away,
        // without waiting for the callback.
        if ((cameraInfo.getDevTypeID() == 4) || (cameraInfo.getDevTypeID() == 6)) {
            FenrofenUser.getInstance().remoteWakeUp(cameraInfo.getDeviceID(), new IResultCallback() {
                @Override
                public void onSuccess() {
                    //唤醒指令发送成功
                }

                @Override
                public void onError(int code, String error) {
                    //唤醒指令发送失败
                }
            });
        }
        Intent single_intent = new Intent(getActivity(), SingleVideoPlayActivity.class);
        Bundle fixBundle = new Bundle();
        fixBundle.putSerializable("cameraInfo", cameraInfo);
        fixBundle.putInt("type", videoIndex);
        single_intent.putExtras(fixBundle);
        // Request code 10 sends the edited camera back to the case 10 branch of onActivityResult.
        startActivityForResult(single_intent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result from the settings screen, request code 8. With no data the whole list is
            // fetched again; with extra "type" equal to 1 the presenter's current list is pushed
            // back to the adapter without a request.
            case 8:
                if (data == null) {
                    onRefresh();
                } else {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        int type = extras.getInt("type", 0);
                        if (type == 1) {
                            resetList(presenter.getDeviceList());
                        }
                    }
                }
                break;
            case 10:
                // The result can arrive after the fragment has been removed, so nothing is touched
                // then.
                if (isDetached() || !isAdded()) {
                    return;
                }
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        CameraInfo out = (CameraInfo) extras.getSerializable("cameraInfo");
                        Boolean isClosePreview = extras.getBoolean("closePreview", false);
                        // Copies the push flag, name and update flag from the returned camera into
                        // the entry with the same device ID. Type 1 entries are skipped because
                        // they are not CameraInfo. For example, with [NVR, camA, camB] and camB
                        // returned, only index 2 changes.
                        for (int x = 0; x < presenter.getDeviceList().size(); x++) {
                            if (presenter.getDeviceList().get(x).getDevTypeID() != 1) {
                                CameraInfo info = (CameraInfo) presenter.getDeviceList().get(x);
                                if (info.getDeviceID().equals(out.getDeviceID())) {
                                    info.setClosePush(out.getClosePush());
                                    info.setDeviceName(out.getDeviceName());
                                    info.setUpdateVersion(out.isUpdateVersion());
                                }
                            }
                        }
                        resetList(presenter.getDeviceList());
                        // Simple mode rebinds the drag adapter; normal mode only notifies the
                        // adapter of the change.
                        if (isSimpleList) {
                            if (recyclerView != null) {
                                recyclerView.setAdapter(getListAdapter());
                            }
                        } else {
                            getListAdapter().notifyDataSetChanged();
                        }
                        // After one second, the cached snapshot is evicted from Fresco's memory
                        // cache so the item reloads the image file. The URI is the cache image
                        // path plus snNum plus ".jpg", for example the cache path followed by
                        // "ABC123.jpg". The list is then rebound again.
                        new Handler().postDelayed(() -> {
                            if (isDetached() || !isAdded() || out == null) {
                                return;
                            }
                            Uri uri = Uri.parse(FileUtil.getInstance().getCacheImagePath() + out.getSnNum() + "" +
                                    ".jpg");
                            Fresco.getImagePipeline().evictFromMemoryCache(uri);
                            if (isSimpleList) {
                                if (recyclerView != null) {
                                    recyclerView.setAdapter(getListAdapter());
                                }
                            } else {
                                getListAdapter().notifyDataSetChanged();
                            }
                        }, 1000);
                    }
                }
                break;
        }
    }

    @Override
    public void goSettingActivity(BaseDeviceInfo baseDeviceInfo) {
        Intent intent;
        Bundle extras;
        // Type 1 is handled as an NVR and every other type as a camera. Both open the same
        // settings screen, with different extra keys, under request code 8.
        if (baseDeviceInfo.getDevTypeID() != 1) {
            CameraInfo cameraInfo = (CameraInfo) baseDeviceInfo;
            extras = new Bundle();
            intent = new Intent(getActivity(), CameraSettingActivity.class);
            extras.putSerializable("cameraInfo", cameraInfo);
        } else {
            NVRInfo nvrInfo = (NVRInfo) baseDeviceInfo;
            extras = new Bundle();
            intent = new Intent(getActivity(), CameraSettingActivity.class);
            extras.putSerializable("NVRInfo", nvrInfo);
        }
        intent.putExtras(extras);
        startActivityForResult(intent, 8);
    }

    @Override
    public void goActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void goMessageActivity(CameraInfo cameraInfo) {
        Bundle bundle = new Bundle();
        // Builds the message-screen payload from the camera's identifiers, name and owner account;
        // the device ID is converted to a Long for it.
        DeviceMessageStatus info = new DeviceMessageStatus();
        info.setDeviceUUID(cameraInfo.getDeviceUUID());
        info.setDeviceID(Long.valueOf(cameraInfo.getDeviceID()));
        info.setSnNum(cameraInfo.getSnNum());
        info.setUserAccount(cameraInfo.getUserAccount());
        info.setDeviceName(cameraInfo.getDeviceName());
        bundle.putSerializable("msgInfo", info);
        Intent intent = new Intent(getActivity(), MessageDeviceActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 7);
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showMultiView(boolean model, ArrayList<CameraInfo> cameraInfos) {
        // Forwards straight to the host; mCallback is not null-checked here.
        mCallback.showMultiView(model, cameraInfos);
    }

    public void dealItemTouchListener() {
        if (presenter.getDeviceList() != null && presenter.getDeviceList().size() > 0) {
            // Removing before adding keeps the swipe listener from being attached twice when the
            // list refreshes repeatedly. An empty list leaves it detached.
            recyclerView.removeOnItemTouchListener(onSwipeItemTouchListener);
            recyclerView.addOnItemTouchListener(onSwipeItemTouchListener);
        } else {
            recyclerView.removeOnItemTouchListener(onSwipeItemTouchListener);
        }
    }

    /**
     * 注册回调
     */


    public void registerDeviceStatusReceiver() {
        System.out.println("=====onRegisterDeviceStatusReceiver-CameraSquareFragment");
        // Called from onCreate, when the fragment is already attached, so getActivity() gives the
        // context the manager needs.
        mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        // Any "fenrofen.camera.status_RESH" local broadcast reloads the device list from the
        // presenter.
        filter.addAction("fenrofen.camera.status_RESH");
        mBroadcastManager.registerReceiver(mRefreshReceive, filter);
    }

    private BroadcastReceiver mRefreshReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the list on every matching broadcast, whatever extras it carries.
            onRefresh();
        }
    };

    @Override
    public void showRemoveDeviceFailed(int errorCode) {
        // Presenter callbacks can arrive after the fragment is detached, so they return early.
        if (!isAdded()) {
            return;
        }
        stopProgressDialog();
        showToast(CommonUtils.getRequestDesc(getContext(), errorCode));
    }

    @Override
    public void showRequestSuccess() {
        if (!isAdded()) {
            return;
        }
        stopProgressDialog();
    }

    @Override
    public void refreshDeviceList() {
        // The list helper is pointed at the adapter for the current mode before it is set on the
        // list. Then the refresh spinner and progress dialog are stopped, and the data is pushed.
        // With no devices, the add-device empty state is shown.
        switchListHelper(getListAdapter());
        recyclerView.setAdapter(getListAdapter());
        if (isSimpleList) dealItemTouchListener();
        if (pullToRefreshRecyclerView != null) pullToRefreshRecyclerView.onRefreshComplete();
        stopProgressDialog();
        resetList(presenter.getDeviceList());
        if (!presenter.isHaveDevice()) bindAddEmpty();
    }

    @Override
    public void showPostDeviceFailed(int errorCode) {
        if (!isAdded()) {
            return;
        }
        // Shows the error state with the text that CommonUtils maps from the request error code.
        bindError(CommonUtils.getRequestDesc(getContext(), errorCode));
    }

    /**
     * Kept from the long press until the user confirms the dialog, and read by positiveListener.
     */
    CameraInfo mDeleteCameraInfo;
    NVRInfo mDeleteNVRInfo;

    @Override
    public void showDeleteDeviceDialog(BaseDeviceInfo baseDeviceInfo) {
        // A 50 ms vibration marks the long press.
        CommonUtils.vibrateStart(getActivity(), 50);
        // If the item is neither type, both fields and isDeleteNVR keep their earlier values.
        if (baseDeviceInfo instanceof CameraInfo) {
            mDeleteCameraInfo = (CameraInfo) baseDeviceInfo;
            isDeleteNVR = false;
        }
        if (baseDeviceInfo instanceof NVRInfo) {
            mDeleteNVRInfo = (NVRInfo) baseDeviceInfo;
            isDeleteNVR = true;
        }
        CommonUtils.showDlg(getActivity(), getActivity().getString(R.string.tip_tips),
                getActivity().getString(R.string.alert_delete),
                getActivity().getString(R.string.com_ok), positiveListener,
                getActivity().getString(R.string.com_cancel), negativeListener, true);
    }

    @Override
    public void showDeleteChimeDialog(BaseDeviceInfo baseDeviceInfo) {
        CommonUtils.vibrateStart(getActivity(), 50);
        CommonUtils.showDlg(getActivity(), getActivity().getString(R.string.tip_tips),
                getActivity().getString(R.string.alert_delete),
                getActivity().getString(R.string.com_ok), (dialog, which) -> {
                    presenter.deleteChime(baseDeviceInfo);
                    dialog.dismiss();
                }, getActivity().getString(R.string.com_cancel), negativeListener, true);
    }

    DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
        dialog.dismiss();
        // The progress dialog started here is stopped by showRequestSuccess or
        // showRemoveDeviceFailed.
        startProgressDialog();
        if (isDeleteNVR) {
            presenter.postDeleteDevice(mDeleteNVRInfo);
        } else {
            presenter.postDeleteDevice(mDeleteCameraInfo);
        }
    };

    DialogInterface.OnClickListener negativeListener = (dialog, which) -> dialog.dismiss();


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        System.out.println("=====CameraSquare---isVisibleToUser=" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // While hidden, requests tagged with the presenter are cancelled so their callbacks do
            // not update an off-screen page.
            FenrofenSdk.getInstance().cancelRequestByTag(presenter);
        }
        if (isVisibleToUser) {
            // Logs a statistic event each time the page becomes visible.
            StatInterface.getInstance().addData(null, "030101");
        }
        if (mCallback != null) {
            Log.e("xxx", "camera size getTabSelect" + mCallback.getTabSelect());
        }
        if (mCallback != null && isVisibleToUser && mCallback.getTabSelect() == 0) {
            mCallback.showAddDeviceView();
            if (presenter != null) {
                // Only the normal adapter's count is checked, so the first load happens when the
                // page is shown with no data yet.
                if (presenter.getAdapter().getDataCount() == 0) {
                    onRefresh();
                }
            }

            // The switch icon belongs to the host's title bar. Its clicks go to onClick, which
            // flips the list mode.
            iv_switch_list = mCallback.getLeftImageView();
            iv_switch_list.setVisibility(View.VISIBLE);
            iv_switch_list.setOnClickListener(this);
        }
    }


}
