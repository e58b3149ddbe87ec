/*
 * Checks which play-control views PlayControlViewUtil builds for a camera by comparing the ordered
 * list of their classes with what each device type ID and capability field yields. Each test
 * builds a CameraInfo through camera() and sets capability fields. live() and classes() turn the
 * views into classes, so the equality assertions check order as well as membership. The last test
 * runs activationCommonView and then invalidAllView on one built list, reading the enabled state
 * of each view's first child.
 */
package com.dormelin.weeye.live;

import android.content.Context;

import com.dormelin.weeye.view.widget.playcontrolview.*;
import com.fenrofen.sdk.bean.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** PlayControlViewUtil's choice of controls by device type and capabilities, and their activation. */
@RunWith(RobolectricTestRunner.class)
public class PlayControlViewUtilTest {
    /**
     * Robolectric's application, passed as the context to every view factory call.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the device type ID is set; other capabilities keep CameraInfo's defaults until a test
     * sets them one by one.
     */
    private static CameraInfo camera(int type) {
        CameraInfo info = new CameraInfo();
        info.setDevTypeID(type);
        return info;
    }

    /**
     * A null result would throw inside classes(), so the type 9 case calls the factory directly
     * instead.
     */
    private List<Class<?>> live(CameraInfo info) {
        return classes(PlayControlViewUtil.getPlayLiveControlView(context, info, null));
    }

    /**
     * Keeps the factory's order, so the comparison against Arrays.asList checks the sequence too.
     */
    private static List<Class<?>> classes(List<BasePlayControlView> views) {
        List<Class<?>> list = new ArrayList<>();
        for (BasePlayControlView view : views) list.add(view.getClass());
        return list;
    }

    @Test
    public void liveControlsFollowTypeAndCapabilities() {
        // Type 2 with vtk 3, ptz 1 and md 1 yields the plain intercom, motion alarm and PTZ views
        // between recording and gallery.
        CameraInfo cam = camera(2);
        cam.setVtk(3);
        cam.setPtz(1);
        cam.setMd(1);
        assertEquals(Arrays.asList(ScreenshotView.class, IntercomView.class, RecordVideoView.class,
                MotionAlarmView.class, PtzControlView.class, PictureVideoView.class), live(cam));

        // Type 4 with vtk 4 swaps in the bell intercom. With pir 1 it shows the PIR alarm instead
        // of the motion alarm, even though md is 2.
        CameraInfo bell = camera(4);
        bell.setVtk(4);
        bell.setPir(1);
        bell.setMd(2);
        assertEquals(Arrays.asList(ScreenshotView.class, BellIntercomView.class, RecordVideoView.class,
                PirAlarmView.class, PictureVideoView.class), live(bell));

        // Type 8 with flt 1 adds light switch, siren and schedule; brightness appears only once
        // ltl is also set.
        CameraInfo light = camera(8);
        light.setFlt(1);
        assertEquals(Arrays.asList(ScreenshotView.class, RecordVideoView.class, LightSwitchView.class,
                SirenView.class, LightScheduleView.class, PictureVideoView.class), live(light));
        light.setLtl(1);
        assertTrue(live(light).contains(LightBrightnessView.class));

        // Type 9 gets no live list at all. Playback for the type 2 camera puts calendar and
        // alarm-event views first and drops the capability controls.
        assertNull(PlayControlViewUtil.getPlayLiveControlView(context, camera(9), null));
        assertEquals(Arrays.asList(CalendarOpenView.class, AlarmEventView.class, ScreenshotView.class,
                RecordVideoView.class, PictureVideoView.class),
                classes(PlayControlViewUtil.getPlaybackControlView(context, cam, null)));
    }

    @Test
    public void sharedDeviceLosesOwnerOnlyControls() {
        // Every owner-only capability is set here, yet asFriend leaves only screenshot, record and
        // gallery.
        CameraInfo light = camera(8);
        light.setFlt(1);
        light.setLtl(1);
        light.setMd(1);
        light.setPir(1);
        light.setAsFriend(true);
        assertEquals(Arrays.asList(ScreenshotView.class, RecordVideoView.class, PictureVideoView.class), live(light));

        // On type 6, the chime reminder that rng 1 would add is removed for a shared device.
        CameraInfo bell = camera(6);
        bell.setRng(1);
        bell.setAsFriend(true);
        assertFalse(live(bell).contains(ChimeReminderView.class));
    }

    @Test
    public void pirShowsForPirOtherThanFiveOrForPlv() {
        // pir 5 alone hides the PIR alarm; setting plv brings it back while pir is still 5.
        CameraInfo bell = camera(4);
        bell.setPir(5);
        assertFalse(live(bell).contains(PirAlarmView.class));
        bell.setPlv(1);
        assertTrue(live(bell).contains(PirAlarmView.class));
    }

    @Test
    public void musicNeedsNewFirmwareExceptOnBabyMonitor() {
        // With mpc 1, version 27 hides the music player and 28 shows it, so 28 is the lowest
        // accepted version.
        CameraInfo cam = camera(2);
        cam.setMpc(1);
        cam.setVer(27);
        assertFalse(live(cam).contains(MusicPlayView.class));
        cam.setVer(28);
        assertTrue(live(cam).contains(MusicPlayView.class));

        // Type 3 gets music at version 27 without mpc and humiture from tmpr 1, and its first view
        // carries the baby-monitor style.
        CameraInfo baby = camera(3);
        baby.setVer(27);
        baby.setTmpr(1);
        List<BasePlayControlView> views = PlayControlViewUtil.getPlayLiveControlView(context, baby, null);
        assertTrue(classes(views).containsAll(Arrays.asList(MusicPlayView.class, HumitureView.class)));
        assertEquals(BasePlayControlView.ViewStyle.BABY_MONITOR, views.get(0).getViewStyleType());
    }

    @Test
    public void voiceBellChimeNeedsRing() {
        // Type 6 has its own call controls with no screenshot or gallery. The chime follows rng:
        // hidden at -1 but shown at -2, so this is no plain sign test.
        CameraInfo bell = camera(6);
        bell.setRng(1);
        assertEquals(Arrays.asList(RecordVoiceView.class, MicrophoneView.class, VoiceChangerView.class,
                ChimeReminderView.class, HangUpView.class), live(bell));
        bell.setRng(-1);
        assertFalse(live(bell).contains(ChimeReminderView.class));
        bell.setRng(-2);
        assertTrue(live(bell).contains(ChimeReminderView.class));
    }

    @Test
    public void activationEnablesOnlyCommonControlsAndInvalidationDisablesAll() {
        CameraInfo bell = camera(4);
        bell.setVtk(4);
        bell.setPir(1);
        List<BasePlayControlView> views = PlayControlViewUtil.getPlayLiveControlView(context, bell, null);
        // Activation enables the screenshot and bell intercom labels but leaves the PIR alarm
        // disabled.
        PlayControlViewUtil.activationCommonView(views, bell);
        assertTrue(label(views, ScreenshotView.class).isEnabled());
        assertTrue(label(views, BellIntercomView.class).isEnabled());
        assertFalse(label(views, PirAlarmView.class).isEnabled());

        // Invalidation disables every view's first child, including the ones just activated; a
        // failure is labelled with the view's class name.
        PlayControlViewUtil.invalidAllView(views);
        for (BasePlayControlView view : views) {
            assertFalse(view.getClass().getSimpleName(), view.getChildAt(0).isEnabled());
        }
    }

    /**
     * Matches the exact class, not subclasses, and fails the test with that class as message when
     * no view matches.
     */
    private static android.view.View label(List<BasePlayControlView> views, Class<?> cls) {
        for (BasePlayControlView view : views) {
            if (view.getClass() == cls) return view.getChildAt(0);
        }
        throw new AssertionError(cls);
    }
}
