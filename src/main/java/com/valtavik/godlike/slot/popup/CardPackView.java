/*
 * Builds a panel, scaled by 1.5, from a layout file. A progress bar sits behind the card actor, a
 * bar sprite group follows the fill edge, a sprite is centered on the card, and a looping spine
 * sits inside the bar. The vitality group starts at scale 0. Each refresh pops it to full size,
 * schedules it to shrink away after 3 seconds, and animates the bar toward the profile's betIndex
 * divided by 27.
 */
package com.valtavik.godlike.slot.popup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.effects.actors.ClippedProgressBar;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.PlayerProfile;


public class CardPackView {

    private final Array<String> assetPaths = new Array<String>();

    private final Group root;

    private final Group vitalityGroup;

    private final ClippedProgressBar progressBar;

    public CardPackView() {
        root = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getFallbackManager(), "main/CollectCardPack/vitalityGroup.json");
        vitalityGroup = (Group) root.findActor("vitalityGroup");
        assetPaths.add("main/CollectCardPack/vitalityGroup.json");

        Actor card = root.findActor("card");

        assetPaths.add("main/CollectCardPack/particle/jdtsz");
        // The sprite sits at (10, 27.5), which is the right edge and vertical middle of this 10x55
        // group with its bottom-right origin. layoutBars resizes the group through its scale.
        Group barGroup = new Group();
        barGroup.setSize(10, 55);
        barGroup.setOrigin(Align.bottomRight);
        Actor bar = AssetLoader.loadSpriteFromManager("main/CollectCardPack/particle/jdtsz", app.gfx.loader.AssetLoader.getFallbackManager());
        bar.setPosition(10, 27.5f);
        barGroup.addActor(bar);

        progressBar = new ClippedProgressBar(root.findActor("progress"), barGroup, 0) {
            @Override
            public void layoutBars() {
                // progress below one step is shown as empty
                if (progress < progressStep) {
                    progress = 0f;
                }
                // The fill edge sits at width times progress, and the bar group grows with it. On
                // a 180-wide bar at progress 0.5, fillWidth is 90 and the scale is (93 + 90) / 273
                // * 0.78 ≈ 0.523. At fillWidth 0 the scale is about 0.266.
                fillWidth = getWidth() * progress;
                if (fillImage != null) fillImage.setPosition(0, 0);
                if (fill != null) fill.setPosition(fillWidth, 0, Align.bottomRight);
                barGroup.setScale((93f + fillWidth) / 273f * 0.78f);
            }

            @Override
            protected void drawChildren(Batch batch, float parentAlpha) {
                // Children, including the spine added below, are skipped until the fill is at
                // least one unit wide, so an empty bar draws nothing over itself.
                if (fillWidth >= 1) super.drawChildren(batch, parentAlpha);
            }

            @Override
            public void act(float delta) {
                // super.act advances the animation first, so the visibility follows the current
                // animating state.
                super.act(delta);
                barGroup.setVisible(animating);
            }
        };
        // Inserting before the card puts the bar earlier in draw order, so the card is drawn over
        // it.
        vitalityGroup.addActorBefore(card, progressBar);

        vitalityGroup.setScale(0);

        assetPaths.add("main/CollectCardPack/particle/kblz");
        Actor button = AssetLoader.loadSpriteFromManager("main/CollectCardPack/particle/kblz", app.gfx.loader.AssetLoader.getFallbackManager());
        // The sprite is placed on the card's center point.
        button.setPosition(card.getX(Align.center), card.getY(Align.center));
        vitalityGroup.addActor(button);

        SpineActor spine = AssetLoader.loadSkeletonWrapper("main/CollectCardPack/spines/jdtcz.json", app.gfx.loader.AssetLoader.getFallbackManager());
        // The spine is centered in the bar, 3 units below its middle. Because it is a child of the
        // bar, it is hidden with the bar's other children while fillWidth is under 1.
        spine.setPosition(progressBar.getWidth() / 2, progressBar.getHeight() / 2 - 3);
        spine.setAnimation("animation", true);
        progressBar.addActor(spine);

        // Scaling from the bottom-left corner makes the panel grow up and to the right of its set
        // position.
        root.setOrigin(Align.bottomLeft);
        root.setScale(1.5f);
    }

    public Group getVitalityGroup() {
        return vitalityGroup;
    }

    public Group getRoot() {
        return root;
    }

    public void refresh() {
        // Clearing first cancels a pending shrink from an earlier call, so each refresh restarts
        // the 3 second visible window.
        vitalityGroup.clearActions();
        if (vitalityGroup.getScaleX() < 1) {
            vitalityGroup.addAction(Actions.scaleTo(
                1f,
                1f,
                0.2f
            ));
        } else {
            vitalityGroup.setScale(1);
        }
        vitalityGroup.addAction(Actions.delay(
            3f,
            Actions.scaleTo(
                0f,
                0f,
                0.2f
            )
        ));
        // The target is betIndex / 27; for example, betIndex 9 gives about 0.333. Values below the
        // bar's progress step are drawn as empty by layoutBars.
        progressBar.animateProgressTo(PlayerProfile.instance.betIndex / 27f);
    }
}
