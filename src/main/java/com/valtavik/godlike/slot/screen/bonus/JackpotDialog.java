/*
 * Shows a jackpot win. A game-state code picks the Spine skin and its sound, a collect button is
 * attached to the "anniu" slot, and a bitmap-font label on the "textnumber" bone counts up to
 * GameState.lastTriggerTime. The dialog closes when the button is pressed or after five seconds.
 * Once it is hidden, it sets bonusPhase to 2 and sends "BackToStateShow", so both close paths end
 * the same way.
 */
package com.valtavik.godlike.slot.screen.bonus;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class JackpotDialog extends CoinRewardDialog {
    private DelayAction closeTimer;
    public CountUpLabel2 valueLabel;
    ThemeData themeData;

    public JackpotDialog(float levelX, float levelY, boolean dialogLocationChanged, int gameState) {
        super(levelX, levelY, dialogLocationChanged);
        autoHide = false;
        themeData = SlotGameState.instance.themeData;
        setMainSpineCentered(themeData.getManager(), TrainBonusScene.jackpotSpine, dialogLocationChanged);
        // rewardTypeName also plays the matching sound, so the sound fires during construction.
        mainSpine.getSkeleton().setSkin(rewardTypeName(gameState));
        // Spine's setSkin does not swap attachments already shown in slots. Resetting to the setup
        // pose makes the slots take the new skin's attachments.
        mainSpine.getSkeleton().setSlotsToSetupPose();
        mainSpine.playAnimationThen("in", "show");
        SpineActor2 collectButton = AssetLoader.loadSpineFromManager(TrainBonusScene.imagePrefixA, themeData.getManager());
        collectButton.playAnimationThen("show", "collect");
        mainSpine.attachSpineToSlot("anniu", collectButton, "anniu");
        mainSpine.toFront();

        Label valueText = AssetLoader.loadSpriteLabel(TrainBonusScene.walibiFont, themeData.getManager());
        BitmapFont bitmapFont = valueText.getStyle().font;
        // Non-integer positions let the text follow the bone smoothly. Zeroing ascent and setting
        // capHeight to lineHeight change the metrics Label uses for vertical layout.
        bitmapFont.setUseIntegerPositions(false);
        bitmapFont.getData().ascent = 0;
        bitmapFont.getData().capHeight = bitmapFont.getData().lineHeight;
        valueText.setAlignment(Align.center);
        valueText.setFontScale(1.5f);

        mainSpine.attachToBoneWithOffset("textnumber", valueText, -6, 0);
        valueLabel = SlotUtils.convertToCenteredLabel(valueText);
        // The final value is set as text first, so its length can decide the font scale before the
        // count starts.
        valueLabel.setText((CharSequence) ("" + GameState.getInstance().lastTriggerTime));
        // Shrink the font so that long numbers still fit.
        if (valueLabel.getText().length > 10) {
            // Scale is multiplied by 10 divided by the length. For example, 12 characters give
            // 10/12 of the current scale, which keeps the width about that of 10 characters.
            valueLabel.setFontScale(10f / valueLabel.getText().length * valueLabel.getFontScaleX());
        }
        valueLabel.animateTo(GameState.getInstance().lastTriggerTime);

        SlotUtils.addClickAnimation(collectButton, 0.8f, this::hide);

        scheduleAutoClose();
    }

    private String rewardTypeName(int rewardType) {
        // Codes 10 to 13 each play their own sound and name a skin. Any other code plays nothing
        // and falls back to "default", which must exist in the Spine data because setSkin(String)
        // throws for an unknown skin name.
        switch (rewardType) {
            case 10:
                EventBus.getInstance().playSound(0, 19);
                return "mini";
            case 11:
                EventBus.getInstance().playSound(0, 21);
                return "minor";
            case 12:
                EventBus.getInstance().playSound(0, 20);
                return "major";
            case 13:
                EventBus.getInstance().playSound(0, 18);
                return "grand";
        }
        return "default";
    }

    @Override
    public void hide() {
        // Removing the pending timer stops a manual close from being followed by a second timed
        // hide().
        if (closeTimer != null) {
            removeAction(closeTimer);
        }
        super.hide();
    }

    @Override
    public void onHidden() {
        super.onHidden();
        GameState.getInstance().bonusPhase = 2;
        EventBus.sendMessage("BackToStateShow");
    }

    // Closes the dialog by itself after five seconds.
    protected void scheduleAutoClose() {
        closeTimer = new DelayAction();
        closeTimer.setDuration(5f);
        closeTimer.setAction(Actions.run(() -> {
            valueLabel.finish();
            // Input is disabled before hiding, so the collect button cannot fire during the timed
            // close.
            setTouchable(Touchable.disabled);
            hide();
        }));
        addAction(closeTimer);
    }
}
