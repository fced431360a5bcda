/*
 * Builds a card pack popup: it loads a dialog layout and a spine animation, fits the spine to the
 * layout's bg actor, and attaches an open button, the pack card and a close button to named bones.
 * The dialog closes after three seconds or on the close button, and close plays the out animation
 * before removing the spine and unloading the recorded assets. The constructor does not add the
 * spine to a stage; getSpine exposes it for that.
 */
package com.valtavik.godlike.slot.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.gfx.loader.AssetLoader;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.collectcard.CollectCardScreen;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.ui.SpriteButton;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.state.touch.ScaleTouchListener;

public class CardPackDialog2 {
    private final Array<String> loadedAssetPaths = new Array<>();
    private final SpineActor2 spine;

    public CardPackDialog2(int packType) {
        var dialogCtx = com.valtavik.godlike.slot.audio.AssetLoader.loadAnimation(
            AssetLoader.getFallbackManager(),
            "main/CollectCardPack/getPackageTips.json");
        // Each path added to loadedAssetPaths is unloaded by close once the out animation ends.
        loadedAssetPaths.add("main/CollectCardPack/getPackageTips.json");

        var bgActor = dialogCtx.findActor("bg");

        spine = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager(
            "main/CollectCardPack/spines/ztjstc.json",
            AssetLoader.getFallbackManager());
        loadedAssetPaths.add("main/CollectCardPack/spines/ztjstc.json");

        spine.setPosition(bgActor.getX(Align.center), bgActor.getY(Align.center));
        spine.setSize(bgActor.getWidth(), bgActor.getHeight());

        // Both are queued on track 0, so in plays once and show then loops.
        spine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0);
        spine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true, 0);

        // "Open Now" button
        var openBtn = new SpriteButton(dialogCtx, "openNowButton");
        openBtn.setPressScale(0.9f);
        openBtn.setClickHandler(() -> {
            // Turns the 1-based packType into a valid index, clamping out-of-range values; with
            // four entries, packType 0 maps to 0 and packType 7 to 3.
            int idx = MathUtils.clamp(packType - 1, 0, CardBookData.packageLevels.length - 1);
            CardBookData.packageLevels[idx]++;
            // The pack count is raised before this check, so it increases even when the card scene
            // is not entered because the asset state is not 0 or the level is below 9.
            if (AssetDownloader.checkState("CollectCardPack", true) == 0
                && PlayerProfile.getInstance().getLevel() >= 9) {
                SlotGame.getInstance().enterCardScene(() -> {
                    CollectCardScreen screen;
                    // When CardBookData.isNew is set, a ReturnDialog screen is used, which opens
                    // the pack dialog when its tutorial ends instead of at once.
                    if (CardBookData.isNew) {
                        screen = new ReturnDialog(CardPackDialog2.this);
                    } else {
                        screen = new CollectCardScreen();
                        screen.openCardPackDialog();
                    }
                    SlotGame.getInstance().setScreen(screen);
                });
            }
        });

        // Uses the same level threshold as the click handler, so below level 9 the button is
        // hidden and never attached.
        if (PlayerProfile.getInstance().getLevel() >= 9) {
            spine.attachToBone("anniu", openBtn);
            openBtn.setVisible(true);
        } else {
            openBtn.setVisible(false);
        }

        // Card pack spine
        var cardSpine = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager(
            "main/loadingAsserts/skkb.json",
            AssetLoader.getFallbackManager());
        cardSpine.setScale(0.17f);
        String color = CardBookData.getPackageColor(packType);
        cardSpine.queueAnimation("show", color, true);
        spine.attachToBone("card", cardSpine);

        EventReporter.reportCardPackGet(packType, 1, EventReporter.VALUE_ONE);

        // Close button
        var closeBtn = dialogCtx.findActor("close");
        closeBtn.setTouchable(Touchable.enabled);
        closeBtn.addListener(new ScaleTouchListener(0.9f, 1f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
                // Clearing the spine's actions drops the pending three-second auto-close below.
                spine.clearActions();
            }
        });
        spine.attachToBone("close", closeBtn);

        // Auto-close after 3 seconds
        spine.addAction(Actions.delay(3, Actions.run(() -> {
            close();
        })));

        // The spine itself ignores touches while its attached buttons still receive them.
        spine.setTouchable(Touchable.childrenOnly);

        PlayerProfile.instance.dialogOpenCount++;

        spine.setScale(1.5f);
    }

    public void close() {
        SlotUtils.playSpineAnimationCallback(spine, "out", () -> {
            getSpine().remove();
            // Unload previously loaded assets
            for (String path : loadedAssetPaths) {
                if (AssetLoader.getFallbackManager().isLoaded(path)) {
                    AssetLoader.getFallbackManager().unload(path);
                }
            }
        });
    }

    public Group getSpine() {
        return spine;
    }
}
