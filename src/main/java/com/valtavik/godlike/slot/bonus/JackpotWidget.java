/*
 * Shows a jackpot reward popup. The tier number picks a sound cue and an animation prefix, and the
 * main spine plays the prefix's in and show animations. A counting label attached to its
 * "textnumber" slot rolls up to the amount passed to setAmount. While the popup is open the game
 * time scale is held at zero and music and sound volume are lowered. Closing restores the volumes,
 * and onHidden restores the time scale. The popup closes through its button or a five-second
 * timer, and hide cancels that timer.
 */
package com.valtavik.godlike.slot.bonus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.esotericsoftware.spine.SkeletonData;

public class JackpotWidget extends CoinRewardDialog {

    private final float savedVolume;
    private final String tierName;
    protected SpineActor2 button;
    protected CountUpLabel2 amountLabel;
    private DelayAction delayAction;

    public JackpotWidget(int tier, String spinePath, String atlasPath, String buttonPath, String buttonAtlasPath, float spineW, float spineH, ThemeData manager) {
        super(spineW, spineH, true, manager.getManager());
        // Tier 4 and unknown tiers get the "default" prefix with no cue and no volume change.
        switch (tier) {
            case 0:
                playTierCue(18);
                tierName = "grand";
                break;
            case 1:
                playTierCue(20);
                tierName = "major";
                break;
            case 2:
                playTierCue(21);
                tierName = "minor";
                break;
            case 3:
                playTierCue(19);
                tierName = "mini";
                break;
            case 5:
                playTierCue(26);
                tierName = "mega";
                break;
            default:
                tierName = "default";
        }

        showSpine(spinePath, atlasPath, true);

        // Play the tier's intro animation, then its show animation.
        addAsset(spinePath);
        mainSpine.playAnimationThen(tierName + "_in", tierName + "_show");

        // The label is attached to the slot before being wrapped, and font tweaks match
        // BonusTheme's: zero ascent and capHeight equal to lineHeight.
        Label label = AssetLoader.loadLabelWithFont("", BonusTheme.smallFontPath, assetManager);
        mainSpine.attachActorToSlot("textnumber", label, 0, 4);
        label.setFontScale(0.8f);
        label.setAlignment(Align.center);
        label.setOrigin(Align.center);
        BitmapFont font = label.getStyle().font;
        font.setUseIntegerPositions(false);
        font.getData().ascent = 0;
        font.getData().capHeight = font.getData().lineHeight;
        amountLabel = SlotUtils.convertToCenteredLabel(label);
        amountLabel.setOrigin(Align.center);

        if (!SlotUtils.isBlank(buttonPath)) {
            SkeletonData data = AssetLoader.loadSkeletonDataFromManager(buttonPath, buttonAtlasPath, assetManager);
            button = new SpineActor2(data);
            // A skeleton with more than one skin shows the "collect" skin animation; otherwise
            // setTrack(-1) is applied.
            if (data.getSkins().size > 1) {
                button.getSkeletonWidget().setSkinAnimation("collect", true);
            } else {
                button.setTrack(-1);
            }
            mainSpine.attachSpineToBone("anniu", button, "anniu");
            button.setVisible(true);
            addAsset(buttonPath);
            // Pressing shrinks the button to 0.9 and releasing restores it. A click while the
            // amount is still counting only jumps the count to its end. The next click closes the
            // popup, and clearing the listeners prevents a second close.
            SlotUtils.addClickListener(this.button, () -> button.setScale(0.9f), () -> button.setScale(1), () -> {
                if (amountLabel != null && !amountLabel.isFinished()) {
                    amountLabel.finish();
                } else {
                    playCloseAnimation();
                    button.clearListeners();
                }
            });
        }

        onSetup();
        // Keeps the current time scale in savedVolume so onHidden can restore it after the game is
        // set to zero.
        savedVolume = SlotGame.getInstance().getTimeScale();
        SlotGame.getInstance().setTimeScale(0f);
        mainSpine.toFront();
        this.autoHide = false;

        scheduleAutoClose();
    }

    private void playTierCue(int id) {
        EventBus.getInstance().playSound(0, id);
        // After the cue, music and sound drop to 0.3; playCloseAnimation sets both back to 1.
        MusicPlayer.setMusicVolume(0.3f);
        SoundPlayer.volume = 0.3f;
    }

    protected void onSetup() {

    }

    @Override
    public void hide() {
        // Removing the pending timer stops a later auto-close from hiding the popup a second time.
        if (delayAction != null) removeAction(delayAction);
        super.hide();
    }

    @Override
    public void onHidden() {
        super.onHidden();
        SlotGame.getInstance().setTimeScale(savedVolume);
    }

    @Override
    public void playCloseAnimation() {
        mainSpine.setAnimation(tierName + "_out", false);
        // onHidden runs after the length of the tier's _out animation, so the time scale comes
        // back once that animation ends.
        mainSpine.addAction(Actions.delay(mainSpine.getSkeletonWidget().getAnimationDuration(tierName + "_out"), Actions.run(this::onHidden)));
        getSoundEffect(1);
        mainSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        fadeTo(false, 0.4f);

        MusicPlayer.setMusicVolume(1f);
        SoundPlayer.volume = 1.0f;
    }

    protected void scheduleAutoClose() {
        //add hide timer action
        delayAction = new DelayAction();
        // After five seconds the count is completed, touch is disabled and the popup hides.
        delayAction.setDuration(5f);
        delayAction.setAction(Actions.run(() -> {
            amountLabel.finish();
            setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
            hide();
        }));
        addAction(delayAction);
    }


    public void setAmount(long amount, boolean isCredit) {
        amountLabel.setText((CharSequence) SlotUtils.formatWithThousands(amount));
        // Text longer than 13 characters is shrunk in proportion: 16 characters at scale 0.8 gives
        // 13/16 * 0.8 = 0.65.
        if (amountLabel.getText().length > 13) {
            amountLabel.setFontScale((13f / amountLabel.getText().length) * amountLabel.getFontScaleX());
        }
        // The count-up runs at 1.5 times its speed, and the label is then brought in front.
        amountLabel.animateTo(amount, isCredit).setSpeedMultiplier(1.5f);
        amountLabel.toFront();
    }
}
