/*
 * Shared libGDX pools for reel and effect actors, each from Pools.get, so every caller asking for
 * the same class gets the same pool. SymbolActor obtains Spine and image actors from spinePool and
 * imagePool in setPicData and frees them in release.
 */
package com.valtavik.godlike.slot.reel;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.LabelWrapper;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class SymbolPools {

    public static Pool<SpineActor2> effectPool = Pools.get(SpineActor2.class);
    public static Pool<SpineActor> spinePool = Pools.get(SpineActor.class);
    public static Pool<EffectActor> trackPool = Pools.get(EffectActor.class);
    public static Pool<RegionActor> imagePool = Pools.get(RegionActor.class);
    public static Pool<LabelWrapper> labelPool = Pools.get(LabelWrapper.class);
    public static Pool<SymbolActor> symbolPool = Pools.get(SymbolActor.class);

}
