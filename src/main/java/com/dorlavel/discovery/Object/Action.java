/*
 * Field names match the JSON keys of a page's actions, such as MediaPath and ClickRegions.
 */
package com.dorlavel.discovery.Object;

import java.io.Serializable;
import java.util.List;

/**
 * A clickable hotspot of a page: the media segment it plays and the regions that trigger it.
 */
public class Action implements Serializable {
    public String MediaPath;
    public MTC MTC;
    public List<Region> ClickRegions;
}
