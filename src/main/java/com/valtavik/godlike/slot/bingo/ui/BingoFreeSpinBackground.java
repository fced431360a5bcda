/*
 * Cross-fades between two background groups and swaps two looping Spine backgrounds inside the
 * reel frame when bingo free-spin events arrive. The constructor finds "bg1" and "bg2" in the
 * given group and hides "bg2". It loads both themed Spine files, centres them in reelsFrame and
 * hides spineBackground1, so the normal state is background1 with spineBackground2. onTouch turns
 * the reel-open event into switchBackground(true) and the reel-close event into
 * switchBackground(false), then passes every event on to the superclass.
 */
package com.valtavik.godlike.slot.bingo.ui;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.ReelFrame;

public class BingoFreeSpinBackground extends ReelFrame {
    private final Group background1;
    private final Group background2;
    private final SpineActor2 spineBackground2;
    private final SpineActor2 spineBackground1;

    public BingoFreeSpinBackground(Group bingo) {
        super(bingo);

        background1 = bingo.findActor("bg1");
        background2 = bingo.findActor("bg2");
        background2.setVisible(false);

        spineBackground2 = AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path + "spines/bg2.json", SlotGameState.instance.themeData);
        spineBackground1 = AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path + "spines/bg1.json", SlotGameState.instance.themeData);
        // Both Spine actors sit at the centre of reelsFrame, for example (540, 960) for a 1080 by
        // 1920 frame.
        spineBackground2.setPosition(reelsFrame.getWidth() / 2.0F, reelsFrame.getHeight() / 2.0F);
        spineBackground1.setPosition(reelsFrame.getWidth() / 2.0F, reelsFrame.getHeight() / 2.0F);
        spineBackground2.getSkeletonWidget().setAnimation("show", true);
        spineBackground1.getSkeletonWidget().setAnimation("animation", true);
        spineBackground1.setVisible(false);

        reelsFrame.addActor(spineBackground1);
        reelsFrame.addActor(spineBackground2);

        // Moves gameDataTable up by 200 units once, at construction.
        gameDataTable.moveBy(0, 200);
    }

    /**
     * Passing true fades background2 in and background1 out over one second, and false does the
     * reverse. If the target group is already visible the method returns at once, so a repeated
     * event neither restarts the fade nor reaches the Spine swap at the end. The Spine swap is
     * instant, not faded.
     */
    protected void switchBackground(boolean bg1) {
        if (bg1) {
            if (background2.isVisible()) {
                return;
            }

            // Alpha is zeroed before the group is made visible, so it never shows at full opacity
            // for a frame before the fade starts.
            background2.getColor().a = 0;
            background2.setVisible(true);

            // fade the second background in while the first one fades out
            background2.addAction(Actions.alpha(1.0F, 1.0F, Interpolation.pow2Out));
            // Once the fade-out ends, the group is hidden and its alpha is put back to 1. A later
            // direct setVisible, such as the one in onAction, then shows it fully opaque and not
            // invisible at alpha 0.
            background1.addAction(Actions.sequence(Actions.alpha(0.0F, 1.0F, Interpolation.pow2In), Actions.run(new Runnable() {

                @Override
                public void run() {
                    background1.setVisible(false);
                    background1.getColor().a = 1;
                }
            })));
        } else {
            if (background1.isVisible()) {
                return;
            }

            background1.getColor().a = 0.0F;
            background1.setVisible(true);

            background1.addAction(Actions.alpha(1.0F, 1.0F, Interpolation.pow2Out));
            background2.addAction(Actions.sequence(Actions.alpha(0.0F, 1.0F, Interpolation.pow2In), Actions.run(new Runnable() {

                @Override
                public void run() {
                    background2.setVisible(false);
                    background2.getColor().a = 1;
                }
            })));
        }

        // Free-spin state pairs background2 with spineBackground1, and normal state pairs
        // background1 with spineBackground2.
        if (bg1) {
            spineBackground1.setVisible(true);
            spineBackground2.setVisible(false);
        } else {
            spineBackground1.setVisible(false);
            spineBackground2.setVisible(true);
        }
    }

    @Override
    public void onAction(int rollStep) {
        // When rollStep is positive and freeSpinFlag is 1, the free-spin pairing is set directly,
        // without the one-second cross-fade, and any fade callbacks already queued still run.
        if (rollStep > 0 && SlotGameState.freeSpinFlag == 1) {
            setChildVisible(background1, false);
            setChildVisible(background2, true);
            setChildVisible(spineBackground2, false);
            setChildVisible(spineBackground1, true);
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        String type = event.name;

        switch (type) {
            case "BingoFreeSpineBeginReelOpen": {
                switchBackground(true);
                break;
            }
            case "BingoFreeSpineEndReelClose": {
                switchBackground(false);
                break;
            }
        }

        return super.onTouch(event);
    }

    @Override
    public void onViewportChanged(float x, float y, float viewportWidth, float viewportHeight) {
        // The Spine backgrounds are scaled against a 1080 by 1920 design size and centred on the
        // stage, and the two groups are fitted separately.
        EventBus.getInstance().fitActorToViewport(spineBackground2, 1080.0f, 1920.0f, true, true);
        EventBus.getInstance().fitActorToViewport(spineBackground1, 1080.0f, 1920.0f, true, true);
        EventBus.getInstance().centerActorInStage(spineBackground2, true, true);
        EventBus.getInstance().centerActorInStage(spineBackground1, true, true);
        EventBus.getInstance().fitActor(background1, true, true);
        EventBus.getInstance().fitActor(background2, true, true);
    }
}
