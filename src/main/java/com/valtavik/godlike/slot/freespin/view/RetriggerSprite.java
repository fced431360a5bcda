/*
 * Shows a spine sprite over the reels while the first sub-array of FreeSpinFeature's held grid is
 * all 1, and plays its exit on a stop when that line is full in the held grid or the reel table.
 * The constructor moves the "retrigger" actor into this view's table and shifts every reel 2 left
 * and 4 down. Spin-begin events call playInAnimation and stop events call playOutAnimation; each
 * replaces the sprite's animation listeners before starting.
 */
package com.valtavik.godlike.slot.freespin.view;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.esotericsoftware.spine.AnimationState;

public class RetriggerSprite extends SpinReelsView {
    private SpineActor2 sprite;

    public RetriggerSprite(ThemeData theme, AssetManager context, ReelsController reelsController) {
        super(theme, context);
        Actor retrigger = reelsController.getActor().findActor("retrigger");
        retrigger.remove();
        // After removal from its old parent, the position is rewritten relative to the table by
        // subtracting the table's coordinates, then raised 80.
        retrigger.setPosition(retrigger.getX() - gameDataTable.getX(), retrigger.getY() - gameDataTable.getY() + 80);
        gameDataTable.addActor(retrigger);
        sprite = AssetLoader.loadSpineWithTheme("themes/miracleforest8/spines/sprite.json", SlotGameState.instance.themeData);
        // Placed from the first column and row index 3 positions, shifted back half a cell and
        // nudged 2 right and 24 up; it starts hidden on the "in" animation.
        sprite.setPosition(colPositions[0] - theme.cellSize.x / 2 + 2, rowPositions[3] - theme.cellSize.y / 2 + 24);
        sprite.setAnimation("in", false);
        sprite.setVisible(false);
        gameDataTable.addActor(sprite);
        for (int i = 0; i < reels.length; i++) {
            reels[i].setX(reels[i].getX() - 2);
            reels[i].setY(reels[i].getY() - 4);
        }
    }

    private void playOutAnimation() {
        if (FreeSpinFeature.isTopRowFull(SlotGameState.instance.reelTable) || FreeSpinFeature.isTopRowFull(FreeSpinFeature.pendingGrid)) {
            SoundPlayer.loadSoundWithTheme(FreeSpinAudio.SOUND_EFFECTS[9], SlotGameState.instance.themeData);
            sprite.setVisible(true);
            // Clearing first stops the "in" listener from switching back to the looping "show"
            // when "out" completes, and keeps listeners from piling up over spins.
            sprite.getSkeletonWidget().getAnimationState().clearListeners();
            sprite.setAnimation("out", false);
            sprite.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry trackEntry) {
                    super.complete(trackEntry);
                    sprite.setVisible(false);
                }
            });
        }
    }

    private void playInAnimation() {
        if (FreeSpinFeature.isTopRowFull(FreeSpinFeature.pendingGrid)) {
            SoundPlayer.loadSoundWithTheme(FreeSpinAudio.SOUND_EFFECTS[8], SlotGameState.instance.themeData);
            sprite.setVisible(true);
            sprite.getSkeletonWidget().getAnimationState().clearListeners();
            sprite.setAnimation("in", false);
            sprite.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry trackEntry) {
                    super.complete(trackEntry);
                    // The listener removes itself so each completion of the looping "show" does
                    // not call setAnimation again.
                    sprite.getSkeletonWidget().getAnimationState().clearListeners();
                    sprite.setAnimation("show", true);
                }
            });
        }
    }

    @Override
    public boolean onTouch(GameEvent gameEvent) {
        switch (gameEvent.name) {
            case "Stop":
                playOutAnimation();
                break;
            case "SpinStopped":
                playOutAnimation();
                break;
            case "FreeSpinBegin":
            case "NormalSpinBegin":
            case "AutoSpinBegin":
                playInAnimation();
                break;
        }
        return super.onTouch(gameEvent);
    }
}
