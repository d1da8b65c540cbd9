/*
 * Filled from a lesson's Dias array; the dictionary list sits under the lower-case key diadic.
 */
package com.dorlavel.discovery.Object;

import java.util.List;

/**
 * One dialogue line: Title and Text in both languages, its time range and its dictionary words.
 */
public class Dia {
    public Title Title;
    public Title Text;
    public MTC MTC;
    public List<DiaDic> diadic;
}
