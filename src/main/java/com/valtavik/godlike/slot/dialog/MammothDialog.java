/*
 * Reveals a win multiplier in two steps. The constructor writes "X" plus the multiplier into
 * spinMulti, attaches that label to a hidden count-digits Spine, and calls showStatic().
 * showStatic() first counts the base amount, bigWinLevel / multiplier. Two seconds later it shows
 * the Spine, switches the count to the full bigWinLevel at double speed, pulses the amount, and
 * plays the character animation. Because showStatic() runs inside the constructor, every field it
 * reads is assigned before that call.
 */
package com.valtavik.godlike.slot.dialog;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.gfx.loader.AssetLoader;
import ui.asset.panel.AssetPanel;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class MammothDialog extends AssetPanel {

    /**
     * This is the divisor for the first amount shown. A value of zero makes bigWinLevel /
     * multiplier throw ArithmeticException inside showStatic().
     */
    private final int multiplier;
    private final long bigWinLevel;
    private final SpineActor2 countLabel;

    public MammothDialog(int multiplier, long bigWinLevel) {
        super(EventBus.getInstance().getStageWidth(), EventBus.getInstance().getLayoutHeight(),
                null,
                AssetLoader.getManager(), JackpotThemeScreen.dialogFreePath, true);
        assetPath = "DialogMammoth";

        this.multiplier = multiplier;
        this.bigWinLevel = bigWinLevel;

        Label spinMulti = (Label) content.findActor("spinMulti");
        spinMulti.setText("X" + multiplier);

        // The class is fully qualified because the imported AssetLoader is a different class; this
        // call only takes that class's manager.
        countLabel = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager(JackpotThemeScreen.countDigitsPath, AssetLoader.getManager());
        // spinMulti is bound to the textnumber1 bone, 10 units down, so the multiplier text moves
        // with this Spine.
        countLabel.attachToBoneWithOffset("textnumber1", spinMulti, 0, -10);
        countLabel.setPosition(content.getWidth() / 2, content.getHeight() / 2, Align.center);
        // The Spine stays hidden until the delayed step in showStatic() makes it visible and plays
        // "show".
        countLabel.setVisible(false);
        content.addActor((Actor) countLabel);

        addAsset(JackpotThemeScreen.countDigitsPath);
        addAsset(JackpotThemeScreen.allWinPath);

        showStatic();
    }

    @Override
    public void showStatic() {
        // Scale and colour are reset to full so the content is drawn at its normal size and
        // opacity.
        content.setScale(1f);
        content.setColor(1f, 1f, 1f, 1f);

        // 金币总和
        CountUpLabel2 spinWin = SlotUtils.convertToCenteredLabel((Label) content.findActor("spinWin"));
        spinWin.setPrefix("$");
        // The count starts from integer division. For example, bigWinLevel 1000 and multiplier 3
        // give 333.
        spinWin.animateTo(bigWinLevel / multiplier, false);
        spinWin.setSpeedMultiplier(1);

        // The label is wrapped in a group sized to its preferred size with a centred origin. This
        // makes the later scale pulse grow from the middle rather than the corner. Its y of 289
        // matches the character Spine below.
        Group spinWinSingle = new Group();
        spinWinSingle.setSize(spinWin.getPrefWidth(), spinWin.getPrefHeight());
        spinWinSingle.setPosition(content.getWidth() / 2, 289, Align.center);
        spinWinSingle.setOrigin(Align.center);
        content.addActor((Actor) spinWinSingle);
        spinWinSingle.addActor(spinWin);
        spinWin.setPosition(spinWinSingle.getWidth() / 2, spinWinSingle.getHeight() / 2, Align.center);

        SpineActor man = com.valtavik.godlike.slot.audio.AssetLoader.loadSkeletonWrapper(JackpotThemeScreen.allWinPath, AssetLoader.getManager());
        content.addActor(man);
        man.setPosition(content.getWidth() / 2, 289, Align.center);

        // After a two-second delay, the Spine digits appear and the count retargets to the full
        // win. The amount then pulses to 1.5x and back over about 0.67 seconds in total, and the
        // character plays "show".
        content.addAction(Actions.sequence(Actions.delay(2f),
                Actions.run(() -> {
                    countLabel.setVisible(true);
                    countLabel.setAnimation("show", false);

                    spinWin.animateTo(bigWinLevel);
                    spinWin.setSpeedMultiplier(2f);

                    spinWinSingle.addAction(
                            Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.333f, Interpolation.sine),
                                    Actions.scaleTo(1f, 1f, 0.333f, Interpolation.sine))
                    );
                    man.setAnimation("show", false);
                })
        ));
    }
}
