/*
 * Album entry with path, time text, section and status, ordered by changeTime so that a sorted
 * list puts the newest entry first.
 */
package com.fenrofen.sdk.bean;

import java.io.Serializable;

/**
 * A snapshot or recording of the album; sorts newest first.
 */
public class FileInfo implements Serializable, Comparable<FileInfo> {
    private String path;
    private String time;
    private long changeTime;
    private int section;
    private int status;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public void setChangeTime(long changeTime) { this.changeTime = changeTime; }
    public int getSection() { return section; }
    public void setSection(int section) { this.section = section; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    @Override
    public int compareTo(FileInfo o) {
        // The arguments are swapped to reverse the order: changeTime 200 against 100 gives
        // Long.compare(100, 200) = -1, so the 200 file comes first; equal times give 0.
        return Long.compare(o.changeTime, changeTime);
    }
}
