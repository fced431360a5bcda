/*
 * Describes one visual actor: which kind of source it uses (ActorType), the Spine skeleton and
 * atlas paths or a texture path and region, its alignment, scale and center position. The static
 * factory fills only the texture-style fields.
 */
package com.valtavik.godlike.slot.data.proguard;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class ActorData {
    public ActorType type;
    public String[] spine;
    public String[] atlas;
    public Align align;
    public String path;
    public String region;
    public Vector2 scale = new Vector2(1, 1);
    public Vector2 posCenter = new Vector2();
    public String name;

    /**
     * The scaleX and scaleY arguments are stored in posCenter, not in scale, so scale keeps its
     * default of (1, 1).
     */
    public static ActorData create(String name, ActorType type, String texName, float scaleX, float scaleY) {
        ActorData data = new ActorData();
        data.type = type;
        data.name = name;
        data.path = texName;
        data.posCenter.set(scaleX, scaleY);
        return data;
    }
}
