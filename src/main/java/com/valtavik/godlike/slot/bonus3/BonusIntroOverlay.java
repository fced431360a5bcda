/*
 * Plays the bonus entry and exit transitions as a full-screen layer with a dimmer behind them. A
 * "BonusModeEnter" message shows the intro skeleton. Once its in-then-show sequence ends, the next
 * touch that update polls plays "out" and schedules "vegasLinkIntoBonusOut". That message starts
 * the shared exit animation, which broadcasts "BonusModePrepare" partway through and
 * "vegasLinkBonusCutTo" at the end. "BonusModeExitPre" uses the same exit animation to stop the
 * music and broadcast "BonusModeExit".
 */
package com.valtavik.godlike.slot.bonus3;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.AnimationState;

public class BonusIntroOverlay extends SpinReelsView {

    protected float originX;
    protected float originY;
    private final Group overlayGroup;
    private final SpineActor2 introSpine;
    private final SpineActor2 exitSpine;
    private final Image dimmerImage;
    private boolean introFinished = false;

    public BonusIntroOverlay(ThemeData theme, com.badlogic.gdx.assets.AssetManager stage) {
        super(theme, stage);
        this.overlayGroup = new Group();
        this.overlayGroup.setPosition(0.0F, 0.0F);
        this.overlayGroup.setSize(1080.0F, 1920.0F);
        this.overlayGroup.setOrigin(Align.center);
        this.overlayGroup.addActor(this.gameDataTable);
        this.introSpine = AssetLoader.loadSpineFromManager("themes/36vegaslink/spines/bonuschufa.json", stage);
        this.exitSpine = AssetLoader.loadSpineFromManager("themes/36vegaslink/spines/zhuanchang.json", stage);
        // The dimmer is black at 75% alpha and starts hidden. It is not touchable, so input passes
        // through to the actors beneath it.
        this.dimmerImage = AssetLoader.loadTexture("images/img_square.png");
        this.overlayGroup.addActor(this.dimmerImage);
        this.dimmerImage.setVisible(false);
        this.dimmerImage.setTouchable(Touchable.disabled);
        this.dimmerImage.setColor(Color.BLACK);
        this.dimmerImage.getColor().a = 0.75F;
    }

    /**
     * Returns the inherited reels array itself, so callers share that array with this view.
     */
    public SpineActor[] getBonusSpines() {
        return this.reels;
    }

    @Override
    public Group getActor() {
        return this.overlayGroup;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // isTouched(0) polls the first pointer every frame instead of waiting for an event.
        // introFinished is cleared first so the exit starts only once, even while the finger stays
        // down.
        if (com.badlogic.gdx.Gdx.input.isTouched(0) && this.introFinished) {
            this.introFinished = false;
            this.introSpine.setAnimation("out", false);
            // The message is timed to the length of "out", so the exit transition begins as the
            // intro finishes leaving.
            EventBus.sendMessageTimed(this.introSpine.getSkeletonWidget().getAnimationDuration("out"), "vegasLinkIntoBonusOut");
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "vegasLinkIntoBonusOut":
                // "BonusModePrepare" fires at 70% of the exit skeleton's "show" length. The cut-to
                // message fires only when that animation completes.
                this.playExitAnimation(
                        () -> EventBus.sendMessage("vegasLinkBonusCutTo"),
                        () -> EventBus.sendMessage("BonusModePrepare")
                );
                // The intro skeleton is detached here, so the enter case must add it back every
                // time.
                this.introSpine.remove();
                break;
            case "BonusModeEnter":
                SlotGameState bonusConfig = SlotGameState.instance;
                // A phase of 0 resets the shared round state before the intro plays. Any other
                // phase keeps the current state.
                if (bonusConfig.phase == 0) {
                    bonusConfig.resetRound();
                }
                this.getActor().addActor(this.introSpine);
                this.introSpine.setPosition(this.getActor().getWidth() / 2.0F, this.getActor().getHeight() / 2.0F);
                // introFinished becomes true only when the "in" then "show" sequence reaches its
                // callback, and that is what lets update start the exit.
                SlotUtils.playSpineAnimationThen(this.introSpine, "in", "show", true, () -> this.introFinished = true);
                this.dimmerImage.setVisible(true);
                EventBus.getInstance().playSound(1, 4);
                break;
            case "BonusModeExitPre":
                this.playExitAnimation(MusicPlayer::stop, () -> EventBus.sendMessage("BonusModeExit"));
        }

        // Handled messages are not consumed: the inherited handler still receives every event and
        // supplies the return value.
        return super.onTouch(event);
    }

    /**
     * Either callback may be null. onFinished runs when "show" completes, along with detaching the
     * exit skeleton and hiding the dimmer. afterDelay runs at 70% of "show", so a 2 s animation
     * fires it at 1.4 s.
     */
    public void playExitAnimation(Runnable onFinished, Runnable afterDelay) {
        EventBus.getInstance().playSound(1, 6);
        this.getActor().addActor(this.exitSpine);
        this.exitSpine.clearActions();
        this.exitSpine.setPosition(this.getActor().getWidth() / 2.0F, this.getActor().getHeight() / 2.0F);
        // Clearing the listeners first stops a completion callback added by an earlier call from
        // firing again on this run.
        this.exitSpine.getSkeletonWidget().getAnimationState().clearListeners();
        this.exitSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                BonusIntroOverlay.this.exitSpine.remove();
                if (onFinished != null) {
                    onFinished.run();
                }

                BonusIntroOverlay.this.dimmerImage.setVisible(false);
            }
        });
        float duration = this.exitSpine.getSkeletonWidget().getAnimationDuration("show");
        // Clearing actions here drops any afterDelay still pending from an earlier call, so only
        // this call's delayed callback runs.
        this.exitSpine.clearActions();
        this.exitSpine.addAction(Actions.delay(0.7F * duration, Actions.run(() -> {
            if (afterDelay != null) {
                afterDelay.run();
            }

        })));
        this.exitSpine.setAnimation("show", false);
        // The dimmer stays visible for the whole transition and is hidden only by the completion
        // listener.
        this.dimmerImage.setVisible(true);
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        this.getActor().setPosition(this.originX, this.originY - (y - height) / 2.0F * 1.0F + 180.0F);
        this.getActor().setOrigin(Align.center);
        this.getActor().setScale(1.0F);
        // The dimmer is sized from x and y, then centred in the 1080 by 1920 group. For x 1200 and
        // y 2100 its position becomes (-60, -90).
        this.dimmerImage.setSize(x / 1.0F, y / 1.0F);
        this.dimmerImage.setPosition((this.overlayGroup.getWidth() - this.dimmerImage.getWidth()) / 2.0F, (this.overlayGroup.getHeight() - this.dimmerImage.getHeight()) / 2.0F);
    }
}
