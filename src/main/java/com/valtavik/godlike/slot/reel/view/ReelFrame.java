/*
 * Wraps the reel group and lays an empty, touchable actor over the reel area as a click target. A
 * click refreshes the spin button manager's current state when the event bus is the slot screen.
 */
package com.valtavik.godlike.slot.reel.view;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;

public class ReelFrame extends ActorWrapper {
    protected Group reelsFrame;
    protected Actor frame;

    public ReelFrame(Group group) {
        super();
        this.reelsFrame = group;
        this.gameDataTable.addActor(this.reelsFrame);
        this.frame = new Actor();
        ThemeData themeData = SlotGameState.instance.themeData;
        // The frame is 20 units larger than the reels in each dimension, so reels of 600 by 400
        // give a 620 by 420 frame.
        int borderSize = 20;
        Vector2 reelsSize = themeData.reelsSize;
        this.frame.setSize(reelsSize.x + (float)borderSize, reelsSize.y + (float)borderSize);
        Vector2 reelPosCenter = themeData.reelPosCenter;
        // The frame's middle lands on reelPosCenter.
        this.frame.setPosition(reelPosCenter.x, reelPosCenter.y, Align.center);
        this.frame.setOrigin(Align.center);
        // Added after the reel group, so it sits above it and takes touches over the reels first.
        this.gameDataTable.addActor(this.frame);
        SlotUtils.setClickListener(this.frame, () -> {
            if (EventBus.getInstance() instanceof SlotScreen) {
                ((SlotScreen)EventBus.getInstance()).getBottomBar().getSpinButtonManager().refreshCurrent();
            }

        });
    }
}
