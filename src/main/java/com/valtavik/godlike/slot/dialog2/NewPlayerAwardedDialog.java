/*
 * Shows a coin award dialog whose constructor picks a landscape or portrait layout and records
 * whether a spine intro plays. show() builds the optional intro, the main spine and the amount
 * label, then runs one timed action sequence: reveal the main spine, optionally credit the coins,
 * play a coin burst, and hide after four seconds. playSound gates both the coin credit and the
 * "GuideEnterTheme" message, so coins are credited only for the "in" intro with the spine shown.
 * onHidden runs finishCallback when one is set.
 */
package com.valtavik.godlike.slot.dialog2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class NewPlayerAwardedDialog extends CoinRewardDialog {


    /**
     * True only when the spine intro is shown and its animation is "in"; it decides whether show()
     * credits the award itself and sends "GuideEnterTheme".
     */
    private final boolean playSound;
    boolean showSpine;
    String animationName;
    long awardAmount;
    /**
     * Holds the constructor's landscape argument; setPositions uses it to choose the orientation
     * of the viewport fit.
     */
    boolean portrait;


    private Runnable finishCallback;


    public NewPlayerAwardedDialog() {
        // Landscape layout, spine intro "in" and an amount equal to the profile's spinBet, so
        // playSound is true here.
        this(true, true, "in", PlayerProfile.getInstance().spinBet);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        if (finishCallback != null) {
            finishCallback.run();
        }
    }

    @Override
    public void show() {
        super.show();
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        // Stays 0 without the intro, so the main spine appears at once; with the intro, the
        // sequence first waits for the intro animation's length.
        float duration = 0;
        Actor spinePlaceholder = findActor("spineNode");
        if (showSpine) {
            SpineActor2 spineActor2 = AssetLoader.loadSpineFromManager("dialogs/spines/NoticeBoard/fbdllh.json", app.gfx.loader.AssetLoader.getManager());
            // The placeholder coordinates are scaled by 1.5, the same factor the coin burst uses
            // below, so both appear at one spot.
            spineActor2.setPosition(spinePlaceholder.getX() * 1.5f, spinePlaceholder.getY() * 1.5f, Align.center);
            addActor((Actor) spineActor2);
            spineActor2.playAnimation(animationName == null ? "in" : animationName);

            SoundPlayer.loadSound("music/MenuMusic/tutorial_gift.ogg");
            duration = spineActor2.getSkeletonWidget().getAnimationDuration(animationName);
        }

        Label labelAny = (Label) findActor("text");
        labelAny.setText(PlayerProfile.formatNumber(awardAmount));
        if (showSpine) {
            // With playSound the coins are credited later in the sequence, so the label starts at
            // the current balance; otherwise the award is treated as already in the balance and is
            // subtracted, e.g. 5000 coins and award 1000 show 4000.
            refreshCoinLabel(playSound ? PlayerProfile.instance.getCoins() :
                    PlayerProfile.instance.getCoins() - awardAmount);
            setMainSpine("dialogs/spines/NewPlayer_awarded.json", spinePlaceholder);
            mainSpine.attachToBone("textnumber1", labelAny);
        } else {
            // The award is subtracted only when the balance covers it, so the label never goes
            // negative: 300 coins with award 1000 shows 300.
            refreshCoinLabel(PlayerProfile.instance.getCoins() >= awardAmount ? PlayerProfile.instance.getCoins() - awardAmount :
                    PlayerProfile.instance.getCoins());
            setMainSpine("dialogs/spines/SevenLogin/2_dljl_js.json", spinePlaceholder);
            mainSpine.attachToBoneWithOffset("textnumber1", labelAny, 0, -150);
        }
        // Kept hidden until the delay elapses, then "in" is queued once and "show" loops after it
        // on track 0.
        mainSpine.setVisible(false);
        addAction(Actions.sequence(Actions.delay(duration), Actions.run(() -> {
                            mainSpine.setVisible(true);
                            mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0);
                            mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true, 0);
                        }), Actions.delay(0.2F),
                        Actions.run(() -> {
                            if (playSound) {
                                PlayerProfile.getInstance().updateCoins(awardAmount, true);
                            }
                            // The burst's target is read after any credit above, so it reflects
                            // the updated balance.
                            playCoinBurstCoins(spinePlaceholder.getX() * 1.5f, spinePlaceholder.getY() * 1.5f, PlayerProfile.getInstance().getCoins());
                        }),
                        Actions.delay(4.0F),
                        Actions.run(() -> {
                            hide();
                            if (playSound) {
                                EventBus.sendMessage("GuideEnterTheme");
                            }
                        }))
        );
        addAsset("dialogs/spines/NewPlayer_awarded.json");
    }

    @Override
    public void setPositions(float x, float y, float width, float height) {
        super.setPositions(x, y, width, height);
        if (portrait) {
            // The two branches swap the layout width and height and the two flags, so the main
            // spine is fitted for the current orientation.
            EventBus.getInstance().fitActorToViewport(mainSpine, EventBus.getInstance().getLayoutWidth(), EventBus.getInstance().getLayoutHeight(), false, true);
        } else {
            EventBus.getInstance().fitActorToViewport(mainSpine, EventBus.getInstance().getLayoutHeight(), EventBus.getInstance().getLayoutWidth(), true, false);

        }
    }

    public NewPlayerAwardedDialog(boolean landscape, boolean showSpine, String animationName, long amount) {
        super(landscape ?
                "dialogs/main/Guide/dialogNewPlayerAwarded.json" :
                "dialogs/main/Guide/dialogNewPlayerAwardedPortrait.json");
        this.showSpine = showSpine;
        this.animationName = animationName;
        this.awardAmount = amount;
        this.portrait = landscape;
        // Derived here, so the no-argument constructor gets true and any other animation name or a
        // hidden spine gets false.
        this.playSound = showSpine && "in".equals(animationName);
        this.assetPath = "dialogNewPlayerAwarded";
    }
}
