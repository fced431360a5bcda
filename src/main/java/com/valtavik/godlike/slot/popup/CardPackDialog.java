/*
 * Shows a timed popup that grants card packs. The constructor builds a pack animation that pops
 * in, a glow animation that loops, and a "+N PACKS" label that appears after a delay, and places
 * them for portrait or landscape. It also adds the granted count to the palette's package level
 * and to the profile's bonus level, so the reward is applied when the dialog is constructed. Three
 * seconds later a scheduled action calls hide. That animates the content out, and onHidden then
 * unloads each recorded asset path and refreshes the screen returned by EventBus.getInstance.
 */
package com.valtavik.godlike.slot.popup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import ui.asset.panel.AssetPanel;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.collectcard.CollectCardScreen;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.LobbyScreen;
import com.valtavik.godlike.slot.model.PlayerProfile;

import app.gfx.loader.AssetLoader;

public class CardPackDialog extends AssetPanel {

    /**
     * Holds each path loaded from the fallback manager in the constructor. onHidden unloads every
     * entry, so an asset added here must come from that same manager.
     */
    private final Array<String> assetPaths3 = new Array<String>();

    private final SpineActor2 packSpine;

    private final SpineActor glowSpine;

    private final Label label;

    public CardPackDialog(int paletteIndex, int count, boolean portrait) {
        super(portrait);
        this.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);

        packSpine = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager("main/loadingAsserts/skkb.json", AssetLoader.getFallbackManager());
        assetPaths3.add("main/loadingAsserts/skkb.json");
        packSpine.queueAnimation("idlex", CardBookData.getPackageColor(paletteIndex), true);
        content.addActor((Actor) packSpine);
        // The pack starts at scale 0, so the sequence below grows it to half size over 0.2 seconds
        // as a pop-in.
        packSpine.setScale(0);
        packSpine.addAction(Actions.sequence(
            Actions.scaleTo(0.5f, 0.5f, 0.2f)
        ));

        assetPaths3.add("main/loadingAsserts/kphdbt.json");
        glowSpine = com.valtavik.godlike.slot.audio.AssetLoader.loadSkeletonWrapper("main/loadingAsserts/kphdbt.json", AssetLoader.getFallbackManager());
        // Spine queues in2 once on track 0 and then show2 looping after it, so the glow enters
        // before it settles into its idle loop.
        glowSpine.getAnimationState().addAnimation(0, "in2", false, 0);
        glowSpine.getAnimationState().addAnimation(0, "show2", true, 0);
        content.addActor(glowSpine);
        // Runs only while the dialog is acting on a stage. out2 is set after hide starts, so the
        // glow plays its exit while the content animates away.
        this.addAction(Actions.delay(
            3f,
            Actions.run(() -> {
                hide();
                glowSpine.setAnimation("out2", false);
            })
        ));

        // paletteIndex is one-based against a zero-based array, so it must be between 1 and the
        // array length. For example, paletteIndex 2 with count 3 adds 3 to packageLevels[1].
        CardBookData.packageLevels[paletteIndex - 1] += count;

        // The label is centered on the midpoint (5, 5) of this small group, so scaling the group,
        // which keeps its default origin, keeps the text close to where it is placed.
        Group labelGroup = new Group();
        labelGroup.setSize(10, 10);
        content.addActor((Actor) labelGroup);
        label = com.valtavik.godlike.slot.audio.AssetLoader.loadLabel("main/loadingAsserts/font/Neuron-Black_60_1.fnt", "+" + count + " PACKS",
            AssetLoader.getFallbackManager());
        label.setPosition(5, 5, Align.center);
        labelGroup.addActor(label);
        // The label is hidden at scale 0 and grows to full size over 0.3 seconds after a 1 second
        // delay, so the text shows once the pack has popped in.
        labelGroup.setScale(0);
        labelGroup.addAction(Actions.delay(
            1f,
            Actions.scaleTo(
                1f,
                1f,
                0.3f)
        ));

        // The coordinates are the centers of a 1080x1920 portrait or 1920x1080 landscape layout.
        // The glow sits above the pack and the label below it.
        if (portrait) {
            packSpine.setPosition(540, 960);
            glowSpine.setPosition(540, 1330);
            labelGroup.setPosition(540, 730, Align.center);
            setOrigin(540, 960);
        } else {
            packSpine.setPosition(960, 540);
            glowSpine.setPosition(960, 780);
            labelGroup.setPosition(960, 330, Align.center);
            setOrigin(960, 540);
        }
        // A second reward update. Every construction adds count again, whatever happens to the
        // dialog afterwards.
        PlayerProfile.getInstance().bonusLevel += count;
        assetPath = "dialogGetCardPackage";
    }

    @Override
    public void hide() {
        System.out.println("eat shit hide");
        content.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        ActionEffects.hideAnimated(content, this::onHidden);
        remapGrid(false);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        for (String assetPath : assetPaths3) {
            AssetLoader.getFallbackManager().unload(assetPath);
        }
        if (EventBus.getInstance() instanceof CollectCardScreen) {
            ((CollectCardScreen) EventBus.getInstance()).refreshStarNum();
        } else if (EventBus.getInstance() instanceof LobbyScreen) {
            ((LobbyScreen) EventBus.getInstance()).refreshCardBadge();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
