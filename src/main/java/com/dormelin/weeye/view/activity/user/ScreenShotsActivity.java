/*
 * Shows a date-grouped grid of locally stored .jpg and .mp4 captures and lets the user select and
 * delete them. onCreate reads an optional device id and builds the three-column grouped grid.
 * initData then scans the storage folders on the io scheduler, turns each file into a FileInfo,
 * sorts them, numbers one section per distinct date string and hands the list to the adapter on
 * the main thread. The deleteBar button toggles edit mode, in which the adapter tracks per-item
 * selection; deleteImages removes the selected files, renumbers sections for what remains and
 * leaves edit mode. sectionMap and section are shared by both pipelines, and every subscription
 * goes into one CompositeDisposable that onDestroy clears.
 */
package com.dormelin.weeye.view.activity.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager;
import com.fenrofen.sdk.bean.FileInfo;
import com.dormelin.weeye.R;
import com.dormelin.weeye.util.CommonDateUtils;
import com.dormelin.weeye.util.CommonUtils;
import com.dormelin.weeye.util.FileUtil;
import com.dormelin.weeye.view.activity.BaseActivity;
import com.dormelin.weeye.view.adapter.ScreenShotsAdapter;
import com.dormelin.weeye.view.widget.GridSpacingItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenShotsActivity extends BaseActivity implements ScreenShotsAdapter.SelectStatusListener {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.layout_select_all)
    public View layoutSelectAll;
    @BindView(R.id.iv_select_all)
    public ImageView ivSelectAll;
    @BindView(R.id.tv_pic_none)
    public TextView ivPicNone;

    @BindView(R.id.layout_delete)
    public View layoutDelete;
    @BindView(R.id.tv_select_all)
    public TextView tvSelectAll;
    @BindView(R.id.iv_submit)
    public ImageView deleteBar;

    private ScreenShotsAdapter adapter;
    /**
     * True while the grid is in selection mode; showEditor and showNoEditor flip it, and it
     * decides what a press on deleteBar does.
     */
    private boolean isEditStatus;
    /**
     * Mirrors whether the select-all control shows its checked state; the select-all text toggles
     * it, and the adapter's callbacks set it directly.
     */
    private boolean isSelectAll;

    private static final int DELETE_PADDING = 13;

    /**
     * Root storage folder, read once when the activity is constructed; a device album is the
     * subfolder root + "/" + deviceId.
     */
    public String DOCUMENT_SCREENSHOTS_VIDEOS_PATH = FileUtil.getInstance().getScreenshotsVideosPath();
    public static final String PHOTO_SUFFIX = ".jpg";
    public static final String VIDEO_SUFFIX = ".mp4";

    /**
     * Maps each item's date string to its section index, so files sharing a date land in one
     * group; rebuilt from scratch after a delete.
     */
    private Map<String, Integer> sectionMap = new HashMap<>();
    /**
     * Next unused section index, equal to the number of distinct dates numbered so far.
     */
    private int section = 0;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Empty means no device id was passed, in which case every subfolder of the root is scanned.
     */
    private String deviceId = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshots);
        // initView must run first, because it reads deviceId and creates the adapter that
        // initData's result is delivered to.
        initView();
        initData();
    }

    @Override
    public void initView() {
        // The extra is optional; without it deviceId stays empty and the album covers every device
        // folder.
        if (getIntent().getExtras() != null) {
            deviceId = getIntent().getExtras().getString("deviceID", "");
        }

        setTitle(getString(R.string.com_device_album));

        deleteBar.setImageResource(R.drawable.btn_delete);
        // Hidden until loading finishes; refreshPhotoIsExits shows it only if there are items.
        deleteBar.setVisibility(View.GONE);

        adapter = new ScreenShotsAdapter(this);
        GroupedGridLayoutManager manager = new GroupedGridLayoutManager(this,
                3, adapter);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // albumPath is the root itself when deviceId is empty, otherwise root/deviceId.
        final String path = DOCUMENT_SCREENSHOTS_VIDEOS_PATH;
        final String albumPath = TextUtils.isEmpty(deviceId) ? DOCUMENT_SCREENSHOTS_VIDEOS_PATH : DOCUMENT_SCREENSHOTS_VIDEOS_PATH + "/" + deviceId;
        // If the root folder is missing, the first filter drops it, toSortedList emits an empty
        // list, and the grid ends up empty with the no-pictures text showing.
        compositeDisposable.add(Observable.just(path)
                .filter(
                        new Predicate<String>() {
                            @Override
                            public boolean test(String aString) throws Exception {
                                // subscribeOn applies to the whole upstream, so this check and the
                                // scan below run on the io scheduler.
                                return new File(aString).exists();
                            }
                        }
                )
                .subscribeOn(Schedulers.io())
                .map(
                        new Function<String, File[]>() {
                            @Override
                            public File[] apply(@NonNull String s) throws Exception {
                                // Collects root-level media files first, then files from either
                                // every subfolder or the one device folder.
                                List<File> files = new ArrayList<>();
                                File[] rootFiles = new File(path).listFiles(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String name) {
                                        // A loose name match: "a.jpg.tmp" passes here and is
                                        // removed later by the endsWith filter.
                                        return name.contains(PHOTO_SUFFIX) || name.contains(VIDEO_SUFFIX);
                                    }
                                });
                                if (rootFiles != null && rootFiles.length > 0) {
                                    Collections.addAll(files, rootFiles);
                                }

                                // With no device, albumPath is the root, so every entry is listed
                                // again: regular files return null from listFiles and add nothing,
                                // while each subfolder contributes its direct contents unfiltered.
                                if (TextUtils.isEmpty(deviceId)) {
                                    //无deviceId时所有的相册
                                    File[] folders = new File(albumPath).listFiles();
                                    if (folders != null && folders.length > 0) {
                                        for (File file : folders) {
                                            File[] folderFiles = file.listFiles();
                                            if (folderFiles != null && folderFiles.length > 0) {
                                                Collections.addAll(files, folderFiles);
                                            }
                                        }
                                    }
                                } else {
                                    //指定设备的相册
                                    File[] deviceFiles = new File(albumPath).listFiles();
                                    // Device folder contents are added unfiltered; a missing
                                    // folder yields null and adds nothing, leaving only the root
                                    // files.
                                    if (deviceFiles != null && deviceFiles.length > 0) {
                                        Collections.addAll(files, deviceFiles);
                                    }
                                }

                                if (files.size() > 0) {
                                    return files.toArray(new File[files.size()]);
                                } else {
                                    return new File[0];
                                }
                            }
                        }
                )
                .flatMap(
                        new Function<File[], ObservableSource<File>>() {
                            @Override
                            public ObservableSource<File> apply(@NonNull File[] files) throws Exception {
                                // Flattens the array into single files so each one is filtered and
                                // mapped on its own.
                                return Observable.fromArray(files);
                            }
                        }
                )
                .filter(
                        new Predicate<File>() {
                            @Override
                            public boolean test(File file) throws Exception {
                                // Strict suffix check over all collected files, including
                                // subfolder contents that were listed without a filter.
                                return file.getName().endsWith(PHOTO_SUFFIX) || file.getName().endsWith(VIDEO_SUFFIX);
                            }
                        }
                )
                .map(
                        new Function<File, FileInfo>() {
                            @Override
                            public FileInfo apply(@NonNull File file) throws Exception {
                                FileInfo fileInfo = new FileInfo();
                                fileInfo.setPath(file.getPath());
                                // changeTime keeps the raw modification time in milliseconds,
                                // while time is the date string that serves as the group key in
                                // sectionMap.
                                fileInfo.setChangeTime(file.lastModified());
                                fileInfo.setTime(CommonDateUtils.paserTimeToYMD(ScreenShotsActivity.this, file.lastModified()));
                                return fileInfo;
                            }
                        }
                )
                .toSortedList()
                .doOnSuccess(
                        new Consumer<List<FileInfo>>() {
                            // Receives the list already sorted by FileInfo's natural ordering,
                            // since toSortedList is given no comparator; this runs before
                            // observeOn, so still on the io thread.
                            @Override
                            public void accept(List<FileInfo> fileInfos) throws Exception {
                                // Numbers sections by first appearance in sorted order: dates D1,
                                // D1, D2, D1 get sections 0, 0, 1, 0 and leave section at 2.
                                for (FileInfo fileInfo : fileInfos) {
                                    String time = fileInfo.getTime();
                                    if (!sectionMap.containsKey(time)) {
                                        fileInfo.setSection(section);
                                        sectionMap.put(time, section);
                                        section++;
                                    } else {
                                        fileInfo.setSection(sectionMap.get(time));
                                    }
                                }
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<List<FileInfo>>() {
                            @Override
                            public void accept(List<FileInfo> fileInfos) throws Exception {
                                // Back on the main thread, the adapter gets the full list, and the
                                // delete button and empty text are then set from its contents.
                                adapter.setDatas(fileInfos);
                                refreshPhotoIsExits();
                            }
                        }
                )
        );
    }

    /**
     * deleteBar (iv_submit) toggles edit mode, iv_delete asks to remove the selected items, and
     * tv_select_all flips select-all for every item.
     */
    @OnClick({R.id.iv_delete, R.id.iv_submit, R.id.tv_select_all})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_submit:
                if (!isEditStatus) {
                    showEditor();
                } else {
                    showNoEditor();
                }
                break;
            case R.id.iv_delete:
                // Selection lives in each FileInfo's status as set by the adapter; this same list
                // goes to deleteImages, so the dialog acts on the items present when it opened.
                final List<FileInfo> fileInfos = adapter.getChildFileInfos();
                if (fileInfos != null && fileInfos.size() > 0) {
                    boolean haveSelect = isPhotoSelect(fileInfos);
                    // An empty grid and a grid with nothing selected both get the same unselected
                    // toast.
                    if (haveSelect) {
                        CommonUtils.showDlg(this, getString(R.string.tip_tips),
                                getString(R.string.alert_delete_file_sure),
                                getString(R.string.com_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        // The dialog stays open until deleteImages finishes and
                                        // dismisses it.
                                        deleteImages(dialog, fileInfos);
                                    }
                                }, getString(R.string.com_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, true);
                    } else {
                        showToast(R.string.toast_unselect);
                    }
                } else {
                    showToast(R.string.toast_unselect);
                }
                break;
            case R.id.tv_select_all:
                isSelectAll = !isSelectAll;
                switchSelectAll();
                break;
        }
    }


    /**
     * Any non-zero status counts as selected; the loop stops at the first match and returns false
     * for an empty list.
     */
    private boolean isPhotoSelect(List<FileInfo> fileInfos) {
        boolean haveSelect = false;
        for (FileInfo fileInfo : fileInfos) {
            if (0 != fileInfo.getStatus()) {
                haveSelect = true;
                break;
            }
        }
        return haveSelect;
    }

    /**
     * Deletes on the io scheduler and keeps only the unselected items, in their existing order, as
     * the new data.
     */
    private void deleteImages(final DialogInterface dialog, List<FileInfo> fileInfos) {
        //处理数据源
        compositeDisposable.add(Observable.just(fileInfos)
                .subscribeOn(Schedulers.io())
                .flatMap(
                        new Function<List<FileInfo>, ObservableSource<FileInfo>>() {
                            @Override
                            public ObservableSource<FileInfo> apply(@NonNull List<FileInfo> fileInfos) throws Exception {
                                return Observable.fromIterable(fileInfos);
                            }
                        }
                )
                .filter(
                        new Predicate<FileInfo>() {
                            @Override
                            public boolean test(FileInfo fileInfo) throws Exception {
                                // Deletion is a side effect of filtering: a selected item's file
                                // is removed if present, and the item is dropped from the list
                                // either way.
                                if (0 != fileInfo.getStatus()) {
                                    File file = new File(fileInfo.getPath());
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    return false;
                                } else {
                                    // Unselected items pass through to toList and become the
                                    // remaining data.
                                    return true;
                                }
                            }
                        }
                )
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<List<FileInfo>>() {
                            @Override
                            public void accept(List<FileInfo> remainInfos) throws Exception {
                                //刷新界面
                                section = 0;
                                // Sections are renumbered from zero because removed dates would
                                // otherwise leave gaps; for example, remaining dates D2, D3 become
                                // sections 0 and 1.
                                sectionMap.clear();

                                for (FileInfo fileInfo : remainInfos) {
                                    String time = fileInfo.getTime();
                                    if (!sectionMap.containsKey(time)) {
                                        fileInfo.setSection(section);
                                        sectionMap.put(time, section);
                                        section++;
                                    } else {
                                        fileInfo.setSection(sectionMap.get(time));
                                    }
                                }

                                // Leaves edit mode with restore set to false, unlike the deleteBar
                                // toggle, which passes true, before the adapter gets its new data.
                                showNoEditor(false);
                                adapter.setDatas(remainInfos);
                                dialog.dismiss();

                                // fileInfos is the list passed in; with 5 items and 2 selected, 3
                                // remain, so the success toast shows.
                                if (remainInfos.size() < fileInfos.size()) {
                                    showToast(R.string.toast_delete_success);
                                }
                                // Hides the delete button and shows the empty text if nothing
                                // remains.
                                refreshPhotoIsExits();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On error the dialog closes, and the grid keeps its current data
                                // and edit state.
                                dialog.dismiss();
                            }
                        }
                )
        );
    }


    /**
     * Pushes status 1 (all selected) or 0 (none) to every item through the adapter and updates the
     * icon and label to match.
     */
    private void switchSelectAll() {
        if (isSelectAll) {
            ivSelectAll.setImageResource(R.mipmap.icon_select_p);
            adapter.setSelectStatus(1);
            tvSelectAll.setText(getString(R.string.msg_alarm_detail_unselect_all));
        } else {
            ivSelectAll.setImageResource(R.mipmap.ic_checkbox_circle_mid_n);
            adapter.setSelectStatus(0);
            tvSelectAll.setText(getString(R.string.com_select_all));
        }
    }


    private void refreshPhotoIsExits() {
        // The delete button shows only when there are items; the empty-album text is shown in
        // exactly the opposite case.
        if (null != adapter.getChildFileInfos() && adapter.getChildFileInfos().size() > 0) {
            deleteBar.setVisibility(View.VISIBLE);
            ivPicNone.setVisibility(View.GONE);
        } else {
            deleteBar.setVisibility(View.GONE);
            ivPicNone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEditor() {
        // Setting the flag makes the next deleteBar press leave edit mode.
        isEditStatus = true;
        layoutDelete.setVisibility(View.VISIBLE);
        deleteBar.setImageResource(R.drawable.btn_cancel);
        adapter.refreshEditStatus(true);
    }

    private void showNoEditor() {
        showNoEditor(true);
    }

    /**
     * Hides both bars, restores the delete icon and tells the adapter edit mode is off, then
     * clears select-all and rechecks whether any items remain.
     */
    private void showNoEditor(boolean restore) {
        isEditStatus = false;
        layoutSelectAll.setVisibility(View.GONE);
        layoutDelete.setVisibility(View.GONE);
        deleteBar.setImageResource(R.drawable.btn_delete);
        adapter.refreshEditStatus(false, restore);

        // resetSelectAll goes through switchSelectAll, so the adapter also receives select status
        // 0.
        resetSelectAll();

        refreshPhotoIsExits();
    }

    private void resetSelectAll() {
        isSelectAll = false;
        switchSelectAll();
    }

    /**
     * Called by the adapter when every item is selected; it updates only the flag and the control,
     * not the adapter, so nothing loops back.
     */
    @Override
    public void showAllSelected() {
        isSelectAll = true;
        ivSelectAll.setImageResource(R.mipmap.icon_select_p);
        tvSelectAll.setText(getString(R.string.msg_alarm_detail_unselect_all));
    }

    /**
     * Counterpart of showAllSelected, for when the items are no longer all selected.
     */
    @Override
    public void showAllNotSelected() {
        isSelectAll = false;
        ivSelectAll.setImageResource(R.mipmap.ic_checkbox_circle_mid_n);
        tvSelectAll.setText(getString(R.string.com_select_all));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the scan and delete chains keeps their main-thread callbacks from touching
        // views after the activity is gone.
        compositeDisposable.clear();
    }
}
