/*
 * Each language's text sits under its own key, tw or en.
 */
package com.dorlavel.discovery.Object;

/**
 * A text in both languages.
 */
public class Title {
    public String tw;
    public String en;
}
