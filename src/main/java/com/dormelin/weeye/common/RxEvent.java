package com.dormelin.weeye.common;

/**
 * Events carried on RxBus.
 */
public class RxEvent {

    /**
     * A doorbell ring; bellInfo is the message JSON.
     */
    public static class DoorEvent {
        public String bellInfo;

        public DoorEvent(String bellInfo) {
            this.bellInfo = bellInfo;
        }
    }
}
