/*
 * Plain data record naming a lounge point entry by key and name with a float point value. toString
 * prints all three fields.
 */
package com.valtavik.godlike.slot.data.proguard;

public class LoungePoints {
    public String key;
    public String name;
    public float points;

    @Override
    public String toString() {
        return "LoungePoints{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", points=" + points +
                '}';
    }
}
