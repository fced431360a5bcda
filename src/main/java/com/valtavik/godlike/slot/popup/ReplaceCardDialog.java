/*
 * Shows a popup that presents one card with its new badge turned on. The card pops in to 1.5 times
 * its size, with a glow animation above it that plays in2 once and then loops show2. After three
 * seconds the dialog hides itself and plays the glow's out2 exit. Once hidden, it unloads the glow
 * asset. Positions use the center of the portrait or landscape layout.
 */
package com.valtavik.godlike.slot.popup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import ui.asset.panel.AssetPanel;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.card.theme.CardView;
import com.valtavik.godlike.slot.effects.actors.SpineActor;

import app.gfx.loader.AssetLoader;

public class ReplaceCardDialog extends AssetPanel {

    private final Array<String> assetPaths2 = new Array<String>();

    private final SpineActor spine;

    public ReplaceCardDialog(CardView bookCard, boolean portrait) {
        super(portrait);
        Actor card = bookCard.build();
        bookCard.setShowNewBadge(true);
        content.addActor(card);
        // The origin must be centered before scaling so the card grows in place instead of from
        // its corner.
        card.setOrigin(Align.center);
        card.setScale(0);
        card.addAction(Actions.sequence(
            Actions.scaleTo(1.5f, 1.5f, 0.2f)
        ));
        assetPaths2.add("main/loadingAsserts/kphdbt.json");
        spine = com.valtavik.godlike.slot.audio.AssetLoader.loadSkeletonWrapper("main/loadingAsserts/kphdbt.json", AssetLoader.getFallbackManager());
        spine.getAnimationState().addAnimation(0, "in2", false, 0);
        spine.getAnimationState().addAnimation(0, "show2", true, 0);
        content.addActor(spine);
        // Closes itself 3 seconds after construction, provided the dialog is acting on a stage.
        // out2 is set after hide begins, so the glow exits along with the content.
        this.addAction(Actions.delay(
            3f,
            Actions.run(() -> {
                hide();
                spine.setAnimation("out2", false);
            })
        ));
        if (portrait) {
            card.setPosition(540, 960, Align.center);
            spine.setPosition(540, 1400);
        } else {
            card.setPosition(960, 540, Align.center);
            spine.setPosition(960, 800);
        }

        assetPath = "dialogReplaceCard";
    }

    @Override
    public void onHidden() {
        // Only the glow asset recorded here is unloaded. The card actor's assets are not unloaded
        // by this method.
        super.onHidden();
        for (String assetPath : assetPaths2) {
            AssetLoader.getFallbackManager().unload(assetPath);
        }
    }
}
