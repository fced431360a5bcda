/*
 * Spin reel view that uses the same 44-unit downward offset and one-time viewport correction as
 * CurtainReelsView, so the two line up. It consumes "ReelsStopScatter" so the base view never
 * handles it, and passes every other event on unchanged.
 */
package com.valtavik.godlike.slot.clover.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class ScatterOverlay extends SpinReelsView {

    public ScatterOverlay(ThemeData config, AssetManager screen, ReelsController ctr) {
        super(config, screen);
        getActor().moveBy(0, -44);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "ReelsStopScatter":
                // Consumed here instead of being passed to the base view
                return true;
            default:
                return super.onTouch(event);
        }
    }

    /**
     * Limits the vertical shift below to the first viewport change; later resizes leave the
     * position alone.
     */
    boolean layoutDone = false;

    @Override
    public void onViewportChanged(float stageWidth, float stageHeight, float width, float height) {
        super.onViewportChanged(stageWidth, stageHeight, width, height);
        if (!layoutDone) {
            layoutDone = true;
            getActor().moveBy(0, -(stageHeight - height) * 0.5f);
        }
    }
}
