/*
 * Serializable counterpart of Term, with lower-case fields and one setter per field. MTC is
 * Serializable too, so an item can be serialized whole.
 */
package app.model;

import com.dorlavel.discovery.Object.MTC;

import java.io.Serializable;

public class TermItem implements Serializable {
    public String word;
    public String pronouncing;
    public String partOfSpeech;
    public String express;
    public String example;
    /**
     * A term's example may be empty; InteractiveTest shows that the term list then hides the row's
     * example view.
     */
    public String exampleTranslate;
    public MTC mtc;

    public void setWord(String word) {
        this.word = word;
    }

    public void setPronouncing(String pronouncing) {
        this.pronouncing = pronouncing;
    }

    public void setPartOfSpeech(String partOfSpeech) {
        this.partOfSpeech = partOfSpeech;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setExampleTranslate(String exampleTranslate) {
        this.exampleTranslate = exampleTranslate;
    }

    public void setMtc(MTC mtc) {
        this.mtc = mtc;
    }
}
