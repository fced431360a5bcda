/*
 * Plain data record pairing an activity id with a hyperlink and an icon name.
 */
package com.valtavik.godlike.slot.data.proguard;

public class ActivityTable {
    public int activity_id;
    public String hyperlink;
    public String icon_name;
}
