/*
 * Gson-filled phrase entry of a lesson; PhraseItem holds the same data.
 */
package com.dorlavel.discovery.Object;

public class Phrase {
    public String Words;
    public String Express;
    public String Example;
    public MTC MTC;
}
