/*
 * Decides which play-control buttons a device gets and drives their enabled state. A
 * per-device-type tag list is picked (live by getDevTypeID, playback always the same list), then
 * getControlView turns each tag into a view, skipping those that the CameraInfo capability fields
 * rule out; list order is button order. The other static methods activate, invalidate or look up
 * views by feature tag, so the tags in these arrays must match the strings the views pass to their
 * base constructor.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

import android.content.Context;

import com.fenrofen.sdk.bean.CameraInfo;
import com.dormelin.weeye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播页面功能分类
 */
public class PlayControlViewUtil {
    //camera 比较齐全的
    private static final String[] cameraLiveFeatures = {"ScreenshotView", "IntercomView", "BellIntercomView",
            "RecordVideoView", "MotionAlarmView", "HumitureView", "PtzControlView", "MusicPlayView","MultiView","PictureVideoView"};

    /**
     * The playback list; both branches of getPlaybackControlView use it.
     */
    private static final String[] cameraPlaybackFeatures = {"CalendarOpenView", "AlarmView",
            "ScreenshotView", "RecordVideoView","PictureVideoView"};

    /**
     * The tags that activationCommonView activates, via getButtonFeatures, for every device type;
     * a tag with no matching view in the list is simply not matched.
     */
    private static final String[] commonFeatures = {"ScreenshotView", "IntercomView", "RecordVideoView",
            "PtzControlView", "AlarmView", "BellIntercomView", "HumitureView", "LightScheduleView"
            , "LightBrightnessView", "MusicPlayView","MultiView","PictureVideoView"};

    //门铃
    private static final String[] bellFeatures = {"ScreenshotView", "IntercomView", "BellIntercomView",
            "RecordVideoView", "MotionAlarmView", "PirAlarmView","PtzControlView","MultiView","PictureVideoView","HumitureView","MusicPlayView"};
    //电池
    private static final String[] batteryFeatures = {"ScreenshotView", "IntercomView", "BellIntercomView",
            "RecordVideoView", "MotionAlarmView", "PirAlarmView", "PtzControlView", "MultiView" , "LightSwitchView", "SirenView", "LightScheduleView"
            , "LightBrightnessView" ,"PictureVideoView"};

    //baby
    private static final String[] babyFeatures = {"ScreenshotView", "IntercomView", "BellIntercomView",
            "RecordVideoView", "HumitureView","MotionAlarmView", "PirAlarmView", "PtzControlView","MusicPlayView","MultiView","PictureVideoView"};

    //音铃
    private static final String[] voiceBellFeatures = {"voiceRecord", "voiceMicrophone", "voiceChanger", "charmView", "voiceHangUp"};

    //有灯类的设备
    private static final String[] lightFeatures = {"ScreenshotView", "IntercomView", "BellIntercomView"
            , "RecordVideoView", "MotionAlarmView", "PirAlarmView", "LightSwitchView", "SirenView"
            , "LightScheduleView", "LightBrightnessView","PictureVideoView","PtzControlView"};


    /**
     * 获取直播的ControlView
     */
    public static List<BasePlayControlView> getPlayLiveControlView(Context context, CameraInfo cameraInfo,PlayControlImp imp) {
        // Stays null for type IDs not listed below (e.g. 1 or 9), which makes getControlView
        // return null rather than an empty list.
        String[] playLiveFeatures = null;
        switch (cameraInfo.getDevTypeID()) {
            case 2:
            case 7:
                playLiveFeatures = cameraLiveFeatures;
                break;
            case 3:
                playLiveFeatures = babyFeatures;
                break;
            case 4:
                playLiveFeatures = bellFeatures;
                break;
            case 5:
                playLiveFeatures = batteryFeatures;
                break;
            case 6:
                playLiveFeatures = voiceBellFeatures;
                break;
            case 8:
                playLiveFeatures = lightFeatures;
                break;
        }

        return getControlView(context, cameraInfo, playLiveFeatures,imp);
    }

    public static List<BasePlayControlView> getPlaybackControlView(Context context, CameraInfo cameraInfo,PlayControlImp imp) {
        String[] playbackFeatures = cameraInfo.getDevTypeID() != 2 ? cameraPlaybackFeatures : cameraPlaybackFeatures;
        return getControlView(context, cameraInfo, playbackFeatures,imp);
    }

    private static List<BasePlayControlView> getControlView(Context context, CameraInfo cameraInfo, String[] viewTags, PlayControlImp imp) {
        List<BasePlayControlView> viewList = new ArrayList<>();
        // Checked before any view is built, so an unknown device type yields null; callers of
        // getPlayLiveControlView must handle that.
        if (viewTags == null) {
            return null;
        }

        // Type 3 gives every created view the baby-monitor style and all other types use NORMAL,
        // matching type 3 picking babyFeatures above.
        BasePlayControlView.ViewStyle viewStyle = cameraInfo.getDevTypeID() == 3 ? BasePlayControlView.ViewStyle.BABY_MONITOR : BasePlayControlView.ViewStyle.NORMAL;

        // Views are added in array order, and a tag with no case below (e.g. "MultiView") adds
        // nothing.
        for (String tag : viewTags) {


            switch (tag) {
                case "ScreenshotView":
                    viewList.add(new ScreenshotView(context, viewStyle, imp));
                    break;
                // Only a getVtk() of 3 adds IntercomView and only 4 adds BellIntercomView, so a
                // device gets at most one of the two.
                case "IntercomView":
                    //对讲
                    if (cameraInfo.getVtk() == 3) {
                        viewList.add(new IntercomView(context, viewStyle, imp));
                    }
                    break;
                case "RecordVideoView":
                    viewList.add(new RecordVideoView(context, viewStyle, imp));
                    break;
                case "PtzControlView":
                    //云台
                    if (cameraInfo.getPtz() > 0) {
                        viewList.add(new PtzControlView(context, viewStyle, imp));
                    }
                    break;
                case "AlarmView":
                    //回放界面报警
                    viewList.add(new AlarmEventView(context, viewStyle, imp));
                    break;
                case "CalendarOpenView":
                    viewList.add(new CalendarOpenView(context,viewStyle,imp));
                    break;
                // The music button is added for non-shared devices when getVer() >= 28 and
                // getMpc() > 0, and otherwise only for type 3; e.g. version 27 on type 3 shows it,
                // version 27 on type 2 does not.
                case "MusicPlayView":
                    //播放音乐,如果固件版本高并且不为分享设备则进行显示，低于固件版本但是为Baby的则显示
                    if (!cameraInfo.isAsFriend()) {
                        if (cameraInfo.getVer() >= 28 && cameraInfo.getMpc() > 0) {
                            viewList.add(new MusicPlayView(context, viewStyle, imp));
                        }else if(cameraInfo.getDevTypeID() == 3){
                            viewList.add(new MusicPlayView(context, viewStyle, imp));
                        }
                    }
                    break;
                case "BellIntercomView":
                    //门铃对讲
                    if (cameraInfo.getVtk() == 4) {
                        viewList.add(new BellIntercomView(context, viewStyle, imp));
                    }
                    break;
                // Added when either getTmpr() or getHmd() is positive.
                case "HumitureView":
                    if (cameraInfo.getTmpr() > 0 || cameraInfo.getHmd() > 0) {
                        viewList.add(new HumitureView(context, viewStyle, imp));
                    }
                    break;
                case "MotionAlarmView":
                    //移动侦测,如果非分享设备且能够支持移动侦测则展示
                    if (!cameraInfo.isAsFriend()) {
                        if (cameraInfo.getMd() == 1) {
                            viewList.add(new MotionAlarmView(context, viewStyle, imp));
                        }
                    }
                    break;
                // The condition groups as (pir > 0 && pir != 5) || plv > 0: pir 5 with plv 0 hides
                // the button, and pir 5 with plv 1 shows it. Shared devices never get it.
                case "PirAlarmView":
                    //红外检测，双素子热释电报警,如果是分享设备，则不进行提供功能展示，passive infrared ray 被动红外线感应
                    if (!cameraInfo.isAsFriend()) {
                        if (cameraInfo.getPir() > 0 && cameraInfo.getPir() != 5 || cameraInfo.getPlv() > 0) {
                            viewList.add(new PirAlarmView(context, viewStyle, imp));
                        }
                    }
                    break;
                case "LightScheduleView":
                    //灯光模式
                    if (!cameraInfo.isAsFriend()) {
                        if (cameraInfo.getFlt() > 0) {
                            viewList.add(new LightScheduleView(context, viewStyle, imp));
                        }
                    }
                    break;
                // Brightness needs both getLtl() and getFlt() positive, while the schedule, switch
                // and siren views need only getFlt() > 0; all four are skipped for shared devices.
                case "LightBrightnessView":
                    //灯光亮度
                    if (!cameraInfo.isAsFriend()) {
                        if (cameraInfo.getLtl() > 0 && cameraInfo.getFlt() > 0) {
                            viewList.add(new LightBrightnessView(context, viewStyle, imp));
                        }
                    }
                    break;
                case "LightSwitchView":
                    //灯光开关
                    if (!cameraInfo.isAsFriend()) {
                        if (cameraInfo.getFlt() > 0) {
                            viewList.add(new LightSwitchView(context, viewStyle, imp));
                        }
                    }
                    break;
                case "SirenView":
                    //声光报警
                    if (!cameraInfo.isAsFriend()) {
                        if (cameraInfo.getFlt() > 0) {
                            viewList.add(new SirenView(context,viewStyle,imp,R.layout.layout_siren_item));
                        }
                    }
                    break;
                // Added for non-shared devices only when getRng() is neither 0 nor -1, e.g. 1 or
                // 2.
                case "charmView":
                    //呼集设备
                    if (!cameraInfo.isAsFriend()) {
                        int rng = cameraInfo.getRng();
                        if (rng != 0 && rng != -1) {
                            viewList.add(new ChimeReminderView(context, viewStyle, imp));
                        }
                    }
                    break;
                // The voice-bell tags other than charmView are added without any capability check.
                case "voiceRecord":
                    viewList.add(new RecordVoiceView(context, viewStyle, imp));
                    break;
                case "voiceMicrophone":
                    viewList.add(new MicrophoneView(context, viewStyle, imp));
                    break;
                case "voiceChanger":
                    viewList.add(new VoiceChangerView(context, viewStyle, imp));
                    break;
                case "voiceHangUp":
                    viewList.add(new HangUpView(context, viewStyle, imp));
                    break;
                case "PictureVideoView":
                    viewList.add(new PictureVideoView(context, viewStyle, imp));
                    break;
            }
        }
        return viewList;
    }

    /**
     * Activates each view whose feature tag appears in getButtonFeatures. Because of the nested
     * loops, a tag shared by two views activates both. A null list or feature array makes this a
     * no-op, and views whose tags are not listed keep their current state.
     */
    public static void activationCommonView(List<BasePlayControlView> viewList, CameraInfo cameraInfo) {

        String[] featuresArray = getButtonFeatures(cameraInfo);
        if (featuresArray == null || viewList == null) {
            return;
        }
        for (String tag : featuresArray) {
            for (BasePlayControlView view : viewList) {
                if (view.getFeaturesTag().equals(tag)) {
                    view.activationView();
                }
            }
        }
    }


    /**
     * Unlike activationCommonView there is no null check, so a null list throws
     * NullPointerException.
     */
    public static void activationAllView(List<BasePlayControlView> viewList) {
        for (BasePlayControlView view : viewList) {
            view.activationView();
        }
    }

    /**
     * Calls invalidView on each view; a null list throws NullPointerException.
     */
    public static void invalidAllView(List<BasePlayControlView> viewList) {
        for (BasePlayControlView view : viewList) {
            view.invalidView();
        }
    }

    /**
     * Returns commonFeatures for every device type.
     */
    private static String[] getButtonFeatures(CameraInfo cameraInfo) {
        if (cameraInfo.getDevTypeID() != 2) {
            return commonFeatures;
        }
        return commonFeatures;
    }

    /**
     * Returns the first view in list order with the given tag, or null for a null list or no
     * match; a null featuresTag never matches, because equals(null) is false.
     */
    public static BasePlayControlView getFeaturesViewByTag(List<BasePlayControlView> viewList, String featuresTag) {
        if (viewList == null) {
            return null;
        }
        for (BasePlayControlView view : viewList) {
            if (view.getFeaturesTag().equals(featuresTag)) {
                return view;
            }
        }
        return null;
    }

}
