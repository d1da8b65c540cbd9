/*
 * Serializable together with its Actions, whose Region and MTC parts are Serializable too. Width
 * and Height are doubles, so page sizes may be fractional.
 */
package com.dorlavel.discovery.Object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One magazine page: its image Path (relative to the section folder), size and actions.
 */
public class Page implements Serializable {
    public int Num;
    public ArrayList<Action> Actions;
    public String Path;
    public double Width;
    public double Height;
}
