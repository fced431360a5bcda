/*
 * Shows a wild-card popup built from a layout file. A spine animation plays an intro and then
 * loops, a flip-card button is attached to one of its bones and a close button to another.
 * Dragging the flip card opens the card pack dialog on the collect card screen, if the
 * CollectCardPack check returns 0. If another screen is showing, it switches to that screen first,
 * but only at level 9 or higher. Either way the dialog then hides, and a shared flag lets only the
 * first drag or close take effect. The dialog stays invisible until show is called.
 */
package com.valtavik.godlike.slot.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import ui.asset.panel.AssetPanel;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.collectcard.CollectCardScreen;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.ui.SpriteButton;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.esotericsoftware.spine.AnimationState;

import app.gfx.loader.AssetLoader;

public class WildCardDialog extends AssetPanel {

    private final SpineActor2 spine;

    /**
     * {@code true} 防止重复点击安排多个触发动作
     */
    private boolean actionTaken;

    public WildCardDialog(boolean landscape) {
        // Width and height swap with the orientation, and the last argument is true for portrait.
        super(landscape ? 1920 : 1080, landscape ? 1080 : 1920, GameAssets.INSTANCE.getDefaultPatch(), AssetLoader.getFallbackManager(), "main/loadingAsserts/getWildCardTips.json", true, true, !landscape);
        addAsset("main/loadingAsserts/getWildCardTips.json");
        spine = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager("main/loadingAsserts/wildhd.json", AssetLoader.getFallbackManager());
        spine.setScale(1);
        // Portrait shrinks the spine to 0.9. Both branches subtract the content offset so the
        // spine lands on the layout center inside content.
        if (!landscape)
        {
            spine.setScale(0.9f);
            spine.setPosition(540-content.getX(), 960-content.getY());
        }
        else
        {
            spine.setPosition(960 - content.getX(), 540 - content.getY());
        }
        // Old listeners are removed before adding one that switches to the looping show animation
        // once the one-shot in animation completes. Completions of other animations are ignored.
        spine.getSkeletonWidget().getAnimationState().clearListeners();
        spine.getSkeletonWidget().getAnimationState().addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                String animation = entry.getAnimation().getName();
                if (animation.equals("in")){
                    spine.setAnimation("show", true);
                }
            }
        });
        // in is started only after the listener is attached, so its completion is not missed.
        spine.setAnimation("in", false);
        content.addActor((Actor) spine);

        FlipCardActor flipCard = new FlipCardActor(
            content.findActor("button2"),
            content.findActor("checknow2"),
            content.findActor("button1"),
            content.findActor("checknow1"), 0.9f) {
            @Override
            public void onDragged(InputEvent drawCard, float rotation, float delta) {
                // The first accepted action sets the flag, so later drags or close clicks do
                // nothing.
                if (actionTaken) return;
                actionTaken = true;

                // Any state other than 0 skips navigation and only closes the dialog.
                if (AssetDownloader.checkState("CollectCardPack", true) == 0) {
                    // find and switch to collect card screen
                    if (!(SlotGame.getInstance().getScreen() instanceof CollectCardScreen)) {
                        if (PlayerProfile.getInstance().getLevel() >= 9) {
                            CollectCardScreen collectCardScreen;
                            // For a new card book, the pack dialog waits until the tutorial ends.
                            // Otherwise it is opened on the new screen before that screen is set.
                            if (CardBookData.isNew) {
                                collectCardScreen = new CollectCardScreen() {
                                    @Override
                                    public void onTutorialEnd() {
                                        openCardPackDialog();
                                    }
                                };
                            } else {
                                collectCardScreen = new CollectCardScreen();
                                collectCardScreen.openCardPackDialog();
                            }
                            SlotGame.getInstance().setScreen(collectCardScreen);
                        }
                    } else {
                        ((CollectCardScreen) SlotGame.getInstance().getScreen()).openCardPackDialog();
                    }
                }
                // close current dialog
                WildCardDialog.this.hide();
            }
        };
        SlotGame.getInstance().enterCardScene(null, false);
        flipCard.buildContent(0, 5);
        // the button is only shown from level 9 on
        if (PlayerProfile.getInstance().getLevel() >= 9) {
            // The flip card is attached to the anniu bone so it moves with the animation. Below
            // level 9 it is hidden and not attached.
            spine.attachToBoneWithOffset("anniu", flipCard, 0, 0);
            flipCard.setVisible(true);
        } else {
            flipCard.setVisible(false);
        }

        SpriteButton closeBtn = new SpriteButton(content, "close");
        closeBtn.setPressScale(0.9f);
        // Shares actionTaken with the flip card, so clicking close after a drag, or clicking it
        // twice, does nothing more.
        closeBtn.setClickHandler(() -> {
            if (actionTaken) return;
            actionTaken = true;
            this.hide();
        });
        spine.attachToBoneWithOffset("close", closeBtn, 0, 0);
        CardBookData.starLevel = 0;
        // The dialog stays hidden until show, which calls super.show and then makes it visible.
        setVisible(false);
        assetPath = "dialogGetWildPackage";
    }

    @Override
    public void hide() {
        super.hide();
        this.spine.setAnimation("out", false);
    }

    @Override
    public void show() {
        super.show();
        this.setVisible(true);
    }
}
