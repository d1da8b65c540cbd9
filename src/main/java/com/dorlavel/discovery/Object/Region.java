/*
 * Points stay raw strings, so whoever uses a region must split each one at the comma.
 */
package com.dorlavel.discovery.Object;

import java.io.Serializable;
import java.util.List;

/**
 * Corner points of a click region, each a string "x, y".
 */
public class Region implements Serializable {
    public List<String> Points;
}
