/*
 * Serializable because the Serializable items and Action hold one.
 */
package com.dorlavel.discovery.Object;

import java.io.Serializable;

/**
 * A media time range in milliseconds.
 */
public class MTC implements Serializable {
    public int mtc_begin;
    public int mtc_end;
}
