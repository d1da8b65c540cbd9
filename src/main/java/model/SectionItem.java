/*
 * Mutable list-row model of a section. lessons and pages are raw Lists and downloadStatus is a raw
 * Enum, so any element or enum type fits unchecked.
 */
package model;

import java.util.List;

/**
 * One section row of an issue, with its download state and progress.
 */
public class SectionItem {
    public Integer id;
    public String titleTw;
    public String titleEn;
    public String coverPath;
    public List lessons;
    public List pages;
    public int pageCount;
    public int progress;
    public boolean hasAudio;
    public boolean hasVideo;
    public Enum downloadStatus;

    public Integer getId() {
        return id;
    }

    /**
     * Returns hasAudio; hasVideo has no getter.
     */
    public boolean isAudio() {
        return hasAudio;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloadStatus(Enum downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
