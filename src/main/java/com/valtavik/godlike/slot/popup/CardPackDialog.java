package com.valtavik.godlike.slot.popup;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;
import ui.asset.panel.AssetPanel;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.assets.AssetFactory;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.collectcard.CollectCardScreen;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.LobbyScreen;
import com.valtavik.godlike.slot.model.PlayerProfile;

import app.gfx.core.loader.AssetLoader;

public class CardPackDialog extends AssetPanel {

    private final Array<String> assetPaths3 = new Array<String>();

    private final SpineActor2 packSpine;

    private final SpineActor glowSpine;

    private final oooOoo label;

    /**
     * Shows the pack gain and also applies it to game state: packageLevels and bonusLevel rise as
     * soon as this is constructed, even if it is never shown.
     */
    public CardPackDialog(int paletteIndex, int count, boolean portrait) {
        super(portrait);
        this.setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.enabled);

        packSpine = AssetFactory.loadSpineFromManager("main/loadingAsserts/skkb.json", AssetLoader.getFallbackManager());
        assetPaths3.add("main/loadingAsserts/skkb.json");
        // The pack colour is chosen by paletteIndex. "idlex" loops.
        packSpine.queueAnimation("idlex", CardBookData.getPackageColor(paletteIndex), true);
        content.Ooooo((OOoOO0_2) packSpine);
        // Starts at scale 0 until the action added below changes it.
        packSpine.setScale(0);
        packSpine.addAction(Ooooo_2.OoOOO00(
            Ooooo_2.OoOOO00(0.5f, 0.5f, 0.2f)
        ));

        // Every path in assetPaths3 is unloaded in onHidden.
        assetPaths3.add("main/loadingAsserts/kphdbt.json");
        glowSpine = AssetFactory.loadSkeletonWrapper("main/loadingAsserts/kphdbt.json", AssetLoader.getFallbackManager());
        glowSpine.getAnimationState().addAnimation(0, "in2", false, 0);
        glowSpine.getAnimationState().addAnimation(0, "show2", true, 0);
        content.Ooooo(glowSpine);
        this.addAction(Ooooo_2.Ooooo(
            3f,
            Ooooo_2.Ooooo(() -> {
                hide();
                glowSpine.setAnimation("out2", false);
            })
        ));

        // paletteIndex is 1-based: 1 updates packageLevels[0]. A value of 0 throws
        // ArrayIndexOutOfBoundsException.
        CardBookData.packageLevels[paletteIndex - 1] += count;

        // The label is centred at (5,5) in a 10x10 group, and the group is placed by its centre
        // below.
        ooOOO00o_2 labelGroup = new ooOOO00o_2();
        labelGroup.setSize(10, 10);
        content.Ooooo((OOoOO0_2) labelGroup);
        label = AssetFactory.loadLabel("main/loadingAsserts/font/Neuron-Black_60_1.fnt", "+" + count + " PACKS",
            AssetLoader.getFallbackManager());
        label.setPosition(5, 5, Align.center);
        labelGroup.Ooooo(label);
        labelGroup.setScale(0);
        labelGroup.addAction(Ooooo_2.Ooooo(
            1f,
            Ooooo_2.OoOOO00(
                1f,
                1f,
                0.3f)
        ));

        if (portrait) {
            packSpine.setPosition(540, 960);
            glowSpine.setPosition(540, 1330);
            labelGroup.setPosition(540, 730, Align.center);
            // The dialog origin is set to the screen centre.
            setOrigin(540, 960);
        } else {
            packSpine.setPosition(960, 540);
            glowSpine.setPosition(960, 780);
            labelGroup.setPosition(960, 330, Align.center);
            setOrigin(960, 540);
        }
        PlayerProfile.getInstance().bonusLevel += count;
        assetPath = "dialogGetCardPackage";
    }

    @Override
    public void hide() {
        System.out.println("eat shit hide");
        // Touch is disabled before the hide animation, so the closing dialog ignores input.
        // onHidden is passed as the callback.
        content.setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.disabled);
        ActionEffects.hideAnimated(content, this::onHidden);
        remapGrid(false);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        for (String assetPath : assetPaths3) {
            AssetLoader.getFallbackManager().unload(assetPath);
        }
        // After packs are added, refreshes the star count or the card badge, depending on which
        // screen the EventBus instance is.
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
