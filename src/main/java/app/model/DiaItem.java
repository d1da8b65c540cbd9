/*
 * Serializable flat copy of a dialogue row, with lower-case fields and setters. Its MTC and DiaDic
 * parts are Serializable too, so the whole row can be serialized.
 */
package app.model;

import com.dorlavel.discovery.Object.DiaDic;
import com.dorlavel.discovery.Object.MTC;

import java.io.Serializable;
import java.util.List;

/**
 * One dialogue row: text and title in both languages, its time range and the dictionary words on
 * textEn.
 */
public class DiaItem implements Serializable {
    public String textTw;
    public String textEn;
    public String titleTw;
    public String titleEn;
    public MTC mtc;
    /**
     * Serializing the row writes this list as well, so it has to hold a serializable list
     * implementation.
     */
    public List<DiaDic> dicts;

    public String getTitleTw() {
        return titleTw;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTextTw(String textTw) {
        this.textTw = textTw;
    }

    public void setTextEn(String textEn) {
        this.textEn = textEn;
    }

    public void setTitleTw(String titleTw) {
        this.titleTw = titleTw;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setMtc(MTC mtc) {
        this.mtc = mtc;
    }

    public void setDicts(List<DiaDic> dicts) {
        this.dicts = dicts;
    }
}
