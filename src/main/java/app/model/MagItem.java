/*
 * Mutable shelf model of one issue. Only progress and status have setters; the other fields are
 * assigned directly.
 */
package app.model;

/**
 * One magazine issue on the shelf, with its purchase token and install status.
 */
public class MagItem {
    public String magId;
    public String productId;
    public String title;
    public String titleEn;
    public String summary;
    public String price;
    public String coverPath;
    public String extraLink;
    public String date;
    public String status;
    public String token;
    /**
     * Integer rather than int, so a missing year stays null and getYear can return null.
     */
    public Integer year;
    public int month;
    public int issue;
    public boolean isFree;
    public int progress;

    public Integer getYear() {
        return year;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
