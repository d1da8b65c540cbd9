/*
 * Filled by Gson from the Section array of Sections; hasAudio and hasVideo say which media the
 * section has.
 */
package com.dorlavel.discovery.Object;

import java.util.ArrayList;
import java.util.List;

public class Section {
    public int Id;
    public Title Title;
    public int PageCount;
    public boolean hasAudio;
    public boolean hasVideo;
    public List<Lesson> Lessons;
    public ArrayList<Page> Pages;

    /**
     * Download state of a section on this device (not part of the JSON).
     */
    public enum DownloadStatus {
        None, Waiting, Downloading, Unziping, Downloaded
    }
}
