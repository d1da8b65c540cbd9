/*
 * Gson-filled term entry of a lesson; TermItem is its Serializable counterpart.
 */
package com.dorlavel.discovery.Object;

public class Term {
    public String Word;
    public String Pronouncing;
    public String PartOfSpeech;
    public String Express;
    public String Example;
    public String ExampleTranslate;
    public MTC MTC;
}
