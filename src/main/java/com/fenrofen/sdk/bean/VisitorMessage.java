package com.fenrofen.sdk.bean;

import java.io.Serializable;

/**
 * A visitor record of a voice bell: msgType "1" missed call, "2" answered call, "3" voice message
 * not played, "4" voice message played.
 */
public class VisitorMessage implements Serializable {
    private String msgType;
    private long createDate;
    private int voiceDuration;
    private boolean showTime;
    private boolean playAnimation;

    public String getMsgType() { return msgType; }
    public void setMsgType(String msgType) { this.msgType = msgType; }
    public long getCreateDate() { return createDate; }
    public int getVoiceDuration() { return voiceDuration; }
    public boolean isShowTime() { return showTime; }
    public void setShowTime(boolean showTime) { this.showTime = showTime; }
    public boolean isPlayAnimation() { return playAnimation; }
}
