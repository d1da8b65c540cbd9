/*
 * Dics.ParserFromDicJson builds these with Gson and keys them by Word.
 */
package com.dorlavel.discovery.Object;

/**
 * One entry of mag<id>/Dic.js.
 */
public class Dic {
    public String Word;
    public String Phon;
    public String Expl;
    public MTC MTC;
}
