/*
 * Callbacks that the play control views make on the screen that hosts them: a tap calls the
 * matching method, such as setSiren or setVoiceChanger with the new on/off state, and the screen
 * does the actual work. The siren and voice changer views check for a null implementation, and
 * then a tap only changes their look.
 */
package com.dormelin.weeye.view.widget.playcontrolview;

/**
 * What the control views ask of the screen that shows them.
 */
public interface PlayControlImp {
    void startScreenshot();

    void startRecordVideo();

    void stopRecordVideo();

    void startOneWayIntercom();

    void stopOneWayIntercom();

    /**
     * @return whether the talk started
     */
    boolean startTwoWayIntercom();

    void stopTwoWayIntercom();

    void startRecordVoice();

    void stopRecordVoice();

    void setMicrophoneEnable(int enable);

    void setMotionAlarm(boolean open);

    void sendPirAlarmData(boolean open);

    void setFlightSwitch(boolean open);

    void setSiren(boolean open);

    void setVoiceChanger(boolean open);

    void sendChimeReminderData(boolean open);

    void startLightSchedule();

    void showLightBrightnessView();

    void showHumitureView();

    void showPtzControlView();

    void startMusicPlay();

    void showAlarmEventList();

    void showCalendarView();

    void onPictureVideoViewClick();

    void stopVoiceTalk();
}
