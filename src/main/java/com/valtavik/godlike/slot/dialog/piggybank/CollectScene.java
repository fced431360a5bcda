/*
 * Shows the piggy bank collect animation with a coin amount and a COLLECT button. buildContent
 * attaches the amount label and the button to spine slots, and showCoins fills them in. The button
 * calls hide, which plays a coin burst, waits 3.5 seconds, closes the piggy bank dialog and plays
 * the out animation. StampAnimationListener finishes the sequence when that animation completes,
 * and ignoreInput selects the smaller coin skeleton and different burst positions.
 */
package com.valtavik.godlike.slot.dialog.piggybank;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.PiggyBankAssets;
import com.valtavik.godlike.slot.dialogs.popup.SpineDialog;
import com.valtavik.godlike.slot.model.PlayerProfile;

public class CollectScene extends SpineDialog {
    private Group collectButton;
    private Label coinsLabel;
    private final PiggyBankDialog controller;

    public CollectScene(boolean z, PiggyBankDialog piggyBankDialog) {
        super(z, app.gfx.loader.AssetLoader.getFallbackManager());
        this.controller = piggyBankDialog;
        setSoundNames(PiggyBankAssets.pigSoundPaths);
        setMusicNames(PiggyBankAssets.vipMusicPaths);
    }

    @Override
    public void hide() {
        // busy blocks repeated calls until StampAnimationListener clears it after the out
        // animation completes.
        if (this.busy) {
            return;
        }
        MusicPlayer.stop();
        // Clearing the listeners stops the button from responding during the delayed close.
        this.collectButton.clearListeners();
        this.busy = true;
        // With ignoreInput the burst starts at (540, 620); otherwise it starts at (960, 170).
        playCoinBurst(this.ignoreInput ? 540.0f : 960.0f, this.ignoreInput ? 620.0f : 170.0f);
        addAction(
            Actions.sequence(Actions.delay(3.5f, Actions.run(() -> {
                EventBus.sendMessage("PlayerInfoUpdated");
                PiggyBankDialog lowerOffset = this.controller;
                lowerOffset.offsetX = 0.9f;
                lowerOffset.offsetY = 0.8f;
                this.controller.onCloseClick();
                this.content.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                this.mainSpine.getSkeletonWidget()
                        .getAnimationState()
                        .setAnimation(0, this.outAnimation, false)
                            .setListener(new StampAnimationListener(this));
                playEndAnimation();
            })))
        );
    }

    @Override
    public void beforeBuildContent() {
        super.beforeBuildContent();
        if (this.ignoreInput) {
            // ignoreInput uses the small coin skeleton with its own atlas; otherwise atlasPath
            // keeps the value left by the base class.
            this.skeletonPath2 = PiggyBankAssets.coinSmallJsonPath;
            this.atlasPath = PiggyBankAssets.coinAtlasPath;
        } else {
            this.skeletonPath2 = PiggyBankAssets.coinJsonPath;
        }
    }

    @Override
    public void refreshCoins() {

    }

    @Override
    public void enlargeForAsset() {
        super.enlargeForAsset();
        // Advancing the skeleton by 0.06 seconds applies its animation before display, and
        // clearing the actions with alpha 0 keeps the background invisible.
        this.mainSpine.act(0.06f);
        this.background.clearActions();
        this.background.getColor().a = 0.0f;
    }

    @Override
    public void playEndAnimation() {
        getSoundEffect(1);
    }

    @Override
    public void playStartAnimation() {
        getSound(1);
    }

    public void showCoins(long j) {
        // The counter starts at the balance minus j, so with 10,000 coins and j of 2,500 it shows
        // 7,500, while the label shows 2,500 with thousands grouping.
        refreshCoinLabel(PlayerProfile.instance.getCoins() - j);
        this.coinsLabel.setText(SlotUtils.formatWithThousands(j));
    }

    @Override
    public void buildContent(float width, float height) {
        super.buildContent(width, height);
        Label.LabelStyle labelStyle = new Label.LabelStyle(getFont(PiggyBankAssets.barlowFontPath),
                new Color(Color.WHITE));
        this.coinsLabel = new Label("", labelStyle);
        this.coinsLabel.setAlignment(Align.center);
        this.coinsLabel.setFontScale(0.8f);
        // The amount sits 90 units above the pj_shuzi slot.
        this.mainSpine.attachActorToSlot("pj_shuzi", this.coinsLabel, 0.0f, 90.0f);

        this.collectButton = createEffectGroupFull(
                "dialogs/main/common1080/newgreen1.png", "dialogs/main/common1080/newgreen2.png",
                1.0f, 0.8f, this::hide, app.gfx.loader.AssetLoader.getManager(),
                "dialogs/main/commonAtlas1080.plist",
                AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "COLLECT", app.gfx.loader.AssetLoader.getManager()),
                AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "COLLECT", app.gfx.loader.AssetLoader.getManager()), 0.0f, 10.0f);
        this.mainSpine.attachActorToSlot("anniu", this.collectButton, 0.0f, 0.0f);
    }

    @Override
    public void preloadMusic(String[] strArr)
    {
        // Only paths that are not yet loaded are queued as Music and recorded with addAsset.
        for (String assetPath : strArr) {
            if (!app.gfx.loader.AssetLoader.getManager().isLoaded(assetPath)) {
                app.gfx.loader.AssetLoader.getManager().load(assetPath, Music.class);
                addAsset(assetPath);
            }
        }
        // finishLoading blocks until every asset queued on this manager is loaded, so the music is
        // ready when the method returns.
        app.gfx.loader.AssetLoader.getManager().finishLoading();
    }
}
