/*
 * Mutable row model of a lesson with the file paths it needs. dias is a raw List, so its element
 * type is not checked.
 */
package app.model;

import java.util.List;

/**
 * One lesson of a section, with the paths of its media, term and phrase files.
 */
public class LessonItem {
    public int id;
    public String titleTw;
    public String titleEn;
    public List dias;
    public String mediaPath;
    public String termsPath;
    public String phrasePath;
    public String explAudio;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitleTw(String titleTw) {
        this.titleTw = titleTw;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    /**
     * Returns titleTw only; titleEn is never used here.
     */
    public String getTitle() {
        return titleTw;
    }
}
