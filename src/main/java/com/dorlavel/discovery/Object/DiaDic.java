/*
 * Serializable so it can sit inside DiaItem. For example, index 2 with length 4 covers characters
 * 2 to 5.
 */
package com.dorlavel.discovery.Object;

import java.io.Serializable;

/**
 * A dictionary word inside a dialogue's text: Word spans length characters from index.
 */
public class DiaDic implements Serializable {
    public String Word;
    public int index;
    public int length;
    public boolean isTerm;
}
