/*
 * Builds the backdrop of a bonus reel frame: a looping background spine, an idle spine and an
 * invisible tap button made of two hit areas. A tap plays a sound and the "show" animation, which
 * returns to "idle", and blocks taps until it ends. The "BonusModePrepare" event hides the idle
 * spine and disables the button; "vegasLinkBonusExit" restores both. Viewport changes refit the
 * root and background and move the spine and button with the screen.
 */
package com.valtavik.godlike.slot.bonus3;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.ReelFrame;

public class VegasLinkBonusScene extends ReelFrame {
    private final Actor root;
    private final SpineActor2 backgroundSpine;
    private final SpineActor2 idleSpine;
    private final Group button;

    public VegasLinkBonusScene(Group root, AssetManager assets) {
        super(root);
        this.root = root;
        // Sizing to the root lets the children be placed from the table's center.
        gameDataTable.setSize(root.getWidth(), root.getHeight());
        gameDataTable.setOrigin(Align.center);
        backgroundSpine = AssetLoader.loadSpineFromManager("themes/36vegaslink/spines/bg.json", assets);
        gameDataTable.addActor(backgroundSpine);
        backgroundSpine.playAnimationByIndex(0, true);
        backgroundSpine.setPosition(gameDataTable.getWidth() / 2, gameDataTable.getHeight() / 2);
        idleSpine = AssetLoader.loadSpineFromManager("themes/36vegaslink/spines/idle.json", assets);
        gameDataTable.addActor(idleSpine);
        idleSpine.setAnimation("idle", true);
        button = new Group();
        gameDataTable.addActor(button);
        // The group has no size of its own, so these two empty actors give the button its hit
        // area: a 440x440 box starting 50 above the button's origin and a 160x220 box at 460,
        // shifted 20 left.
        Actor area = new Actor();
        area.setSize(440, 440);
        area.setOrigin(Align.center);
        button.addActor(area);
        area.setPosition(-area.getWidth() / 2, 50);
        area = new Actor();
        area.setSize(160, 220);
        area.setOrigin(Align.center);
        button.addActor(area);
        area.setPosition(-area.getWidth() / 2 - 20, 460);
        button.addListener(new ClickListener() {
                               @Override
                               public void clicked(InputEvent event, float x, float y) {
                                   EventBus.getInstance().playSound(1, 13);
                                   SlotUtils.playSpineAnimation(idleSpine, "show", "idle", true);
                                   // Read after the animation is set, so the lock below lasts
                                   // exactly one play of "show".
                                   float duration = idleSpine.getSkeletonWidget().getAnimationDuration("show");
                                   // Ignore further taps until the "show" animation has finished
                                   button.setTouchable(Touchable.disabled);
                                   button.addAction(Actions.delay(duration,
                                           Actions.run(() -> {
                                               button.setTouchable(Touchable.enabled);
                                           })));
                               }
                           }
        );
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BonusModePrepare":
                idleSpine.setVisible(false);
                button.setTouchable(Touchable.disabled);
                break;
            // There is no break here, but default only breaks, so the effect is the same.
            case "vegasLinkBonusExit":
                idleSpine.setVisible(true);
                button.setTouchable(Touchable.enabled);
            default:
                break;
        }
        // Every event is still passed to the base frame, whichever case matched.
        return super.onTouch(event);
    }

    @Override
    public void onViewportChanged(float screenSizeWidth, float screenSizeHeight, float visualFrame, float screenHeight) {
        gameDataTable.setScale(1);
        EventBus.getInstance().fitActor(root, true, true);
        // The background is fitted against a 1080x2340 reference size.
        EventBus.getInstance().fitActorToViewport(backgroundSpine, 1080, 2340, true, true);
        // Half the difference between the two heights moves both actors down; with 2340 and 2000
        // that is -170, placing the idle spine 60 above center and the button 270 below, both 20
        // right of center.
        idleSpine.setPosition(gameDataTable.getWidth() / 2 + 20f, gameDataTable.getHeight() / 2 + -(screenSizeHeight - screenHeight) / 2 + 230);
        button.setPosition(gameDataTable.getWidth() / 2 + 20f, gameDataTable.getHeight() / 2 + -(screenSizeHeight - screenHeight) / 2 - 100);
    }
}
