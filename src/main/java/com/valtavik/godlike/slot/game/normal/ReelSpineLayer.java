/*
 * Reveals a light bar upward in eight steps as wins build, adding a marker spine at each new step.
 * The constructor moves the bar into a clipping group sized like an inherited frame and collapses
 * it to zero height. playWinAnimation(i) grows the group to i eighths of the frame height,
 * MsgFallFinish switches every marker to a looping animation, and onWinEnd shrinks the group and
 * drops all markers.
 */
package com.valtavik.godlike.slot.game.normal;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.board2.FreeSpinBoard;
import com.valtavik.godlike.slot.board2.WinLineState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

class ReelSpineLayer extends FreeSpinBoard {
    /**
     * Index i-1 holds the marker for step i; null means that step has no marker.
     */
    SpineActor2[] markerSpines;
    private Actor frame;
    private final Group clipGroup;

    public ReelSpineLayer(ThemeData themeData, AssetManager manger, BaseSpinEvaluator baseSpinEvaluator, WinLineState channelRuntime) {
        super(themeData, manger, baseSpinEvaluator, channelRuntime);
        Actor lightBar = this.normalLayer.findActor("green");
        lightBar.remove();
        // The frame leaves the scene and serves only as the source of size and position for the
        // group and the markers.
        this.frame = freeLayer.findActor("red");
        this.frame.remove();
        this.markerSpines = new SpineActor2[8];
        // Group that clips its children to its own bounds and hides itself when collapsed
        clipGroup = new Group(){
            @Override
            public void draw(Batch batch, float v) {
                if(isVisible()) {
                    // Flushing before and after keeps other draws outside the clip, and clipEnd
                    // runs only when clipBegin applied a clip.
                    batch.flush();
                    boolean vv= clipBegin(getX(), getY(), getWidth(), getHeight());
                    super.draw(batch, v);
                    batch.flush();
                    if(vv)clipEnd();
                }
            }

            @Override
            protected void sizeChanged() {
                // A height at or below 0.1 counts as collapsed and hides the group.
                if(getHeight()<=0.1f)setVisible(false);
                else setVisible(true);
            }
        };
        clipGroup.setSize(frame.getWidth(), frame.getHeight());
        clipGroup.setPosition(frame.getX(), frame.getY());
        // Placed at the group's origin, the bar is uncovered from the bottom up as the group
        // grows.
        lightBar.setPosition(0,0);
        frame.setPosition(0,0);
        clipGroup.addActor(lightBar);
        layoutRoot.addActor(clipGroup);
        clipGroup.setHeight(0);

        this.onWinEnd();
    }

    @Override
    public void onWinEnd() {
        // A positive height shrinks to zero over 0.25 seconds, after which sizeChanged hides the
        // group; the markers are removed at once, without waiting for the shrink.
        if(isActorVisible()) {
            if(clipGroup.getHeight()>0)
                clipGroup.addAction(Actions.sizeTo(clipGroup.getWidth(), 0, 0.25f));
            else clipGroup.setVisible(false);
        }
        for (int i = 0; i < markerSpines.length; i++) {
            if (markerSpines[i] != null) {
                markerSpines[i].remove();
                markerSpines[i] = null;
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent gameEvent) {
        if (gameEvent.name.equals("MsgFallFinish")){
            for (int i = 0; i < markerSpines.length; i++) {
                if (markerSpines[i] != null) {
                    markerSpines[i].setAnimation("xunhuan", true);
                }
            }
        }
        return super.onTouch(gameEvent);
    }

    @Override
    public void playWinAnimation(int i) {
        // With a frame 400 high and i = 3, the group grows to 150 and the marker sits at 150 - 25
        // + 2 = 127. An i outside 1..8 only resizes the group.
        float h = frame.getHeight() / 8 * i;
        clipGroup.addAction(Actions.sizeTo(frame.getWidth(), h, 0.25f));
        if (i - 1 < markerSpines.length && i - 1 >= 0) {
            if (markerSpines[i - 1] == null) {
                markerSpines[i - 1] = AssetLoader.loadSpineFromManager(NormalAssetPaths.frameSpinePath, theme.getManager());
                markerSpines[i - 1].setPosition(frame.getX(Align.center), h - (frame.getHeight() / 16) + 2);
                markerSpines[i - 1].setAnimation("chuxian", false);
                // Steps 1 to 3 share sound 3; later steps use their own number as the sound id.
                if (i <= 3) {
                    EventBus.getInstance().playSound(1, 3);
                } else {
                    EventBus.getInstance().playSound(1, i);
                }
                clipGroup.addActor(markerSpines[i - 1]);
            }
        }
    }
}
