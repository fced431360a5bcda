/*
 * Lists the kinds of visual source an actor description can name: Spine, Tex, TexRegion or
 * CsdJson.
 */
package com.valtavik.godlike.slot.data.proguard;

public enum ActorType {
    Spine,
    Tex,
    TexRegion,
    CsdJson
}
