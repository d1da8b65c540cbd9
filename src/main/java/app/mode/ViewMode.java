/*
 * Interactive's viewMode holds one of these, and the tests check it after each view switch.
 */
package app.mode;

/**
 * Which of the lesson views is showing.
 */
public enum ViewMode {
    Book, Video, Term, Phrase
}
