/*
 * Drives the train bonus progress strip: it looks up its actors in the wrapped layout, places the
 * progress bar from GameState, shows a lock over the strip while the total bet is below
 * coinHistory[4], and toggles the tip board on taps. onTouch reacts to spin, bet, background and
 * bonus messages by locking spins, enabling or disabling the tip panel and moving the bar.
 * moveProgress and updateStation animate the bar and swap the station picture. The bar is
 * positioned by its x offset: 0 means full and minus its width means empty.
 */
package com.valtavik.godlike.slot.screen.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.ui.DialogTransition;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class TrainBonusPanel extends ActorWrapper {
    protected ThemeData theme;
    protected SpineActor2 trainSpine;
    protected Image lockIcon;
    protected Group progress;
    protected Image progressBar;
    protected Image tip;
    public Image tipBoard;
    protected  Group panel;
    public Group unlockTip;
    public Group lockTip;

    {
        // Instance initializers run after super(root), so this relies on the superclass
        // constructor having set gameDataTable; every lookup assumes the named actors exist in
        // that layout.
        theme = SlotGameState.instance.themeData;
        panel = (Group) gameDataTable.findActor(
                "panel");
        unlockTip = (Group) panel.findActor(
                "unlockTip");
        lockTip = (Group) panel.findActor(
                "lockTip");
        progress = (Group) gameDataTable.findActor(
                "progress");
        tip = (Image) panel.findActor("tip");
        lockIcon = (Image) progress.findActor(
                "lock");
        tipBoard = (Image) gameDataTable.findActor(
                "tipBoard");
        tipBoard.setOrigin(Align.topRight);
        tip.setTouchable(Touchable.enabled);
        SlotUtils.addClickAnimation(tip, 0.8f, () -> {
            EventBus.sendMessage("GoldenMoveScene");
        });
        progressBar = (Image) ((Group) progress.findActor("jindu")).findActor("jindutiao");
        // Offset is width * (reelRows / bonusStage - 1): with bonusStage 4 and reelRows 2 the bar
        // sits at minus half its width, so half is shown.
        progressBar.setX(progressBar.getWidth() * ((float) GameState.getInstance().reelRows / GameState.getInstance().bonusStage - 1));
        trainSpine = AssetLoader.loadSpineFromManager(TrainBonusScene.trainSpineName,
                theme.getManager());
        // The loaded train spine takes the place of the layout's spine placeholder and stays
        // hidden until playShowAnimation.
        TrainBoardPanel.replaceWithSpine(trainSpine, progress.findActor("spine"));
        trainSpine.setVisible(false);
        progress.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener() {
            @Override
            public void tap(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Taps with any button above 0 are ignored.
                if (button > 0) {
                    return;
                }
                int betIdx = PlayerProfile.getInstance().indexOfBet(GameState.getInstance().coinHistory[4]);
                // While locked, switch to the unlocking bet if it is allowed
                if (lockIcon.isVisible()) {
                    PlayerProfile profile = PlayerProfile.instance;
                    // A locked strip raises the bet to the unlocking level when the player may use
                    // it and returns without opening the tip; otherwise, or when unlocked, the tip
                    // board is toggled.
                    if (betIdx <= profile.maxBetIndex) {
                        profile.betIndex = betIdx;
                        profile.updateBetLevel();
                        return;
                    }
                }
                toggleTip(tipBoard);

            }
        });
        // Lock state is only computed when stateFlag is 0; updateStation then needs
        // GameState.reelSymbols to be non-null and non-empty.
        if (SlotGameState.instance.stateFlag == 0) {
            refreshLockState();
        }
        updateStation();
    }

    public TrainBonusPanel(Group root) {
        super(root);
    }

    private void playShowAnimation() {
        trainSpine.setVisible(true);
        trainSpine.getSkeletonWidget().getAnimationState().addAnimation(0,"show2", false, 0f);
    }

    /**
     * Only the change from locked to unlocked, with stateFlag 0, toggles the tip and plays the
     * one-shot show0 unlock spine centred on the strip, removed after the animation's own
     * duration.
     */
    protected void refreshLockState() {
        boolean wasVisible = lockIcon.isVisible();
        lockIcon.setVisible(SlotGameState.instance.getTotalBet() <
                GameState.getInstance().coinHistory[4]);
        if (wasVisible != lockIcon.isVisible() && wasVisible &&
                SlotGameState.instance.stateFlag == 0) {
            toggleTip(tipBoard);
            SpineActor2 spine = AssetLoader.loadSpineFromManager(TrainBonusScene.lockSpineName,
                    theme.getManager());
            progress.addActor(spine);
            spine.setPosition(progress.getWidth() / 2, progress.getHeight() / 2,
                    Align.center);
            spine.addAction(Actions.sequence(
                    Actions.run(() -> spine.playAnimation("show0")),
                    Actions.delay(spine.getSkeletonWidget().getAnimationDuration("show0")),
                    Actions.run(spine::remove)));
        }
    }

    /**
     * Hides through DialogTransition when visible, otherwise shows through the same transition, so
     * repeated taps alternate.
     */
    protected void toggleTip(Actor tip) {
        if (tip.isVisible()) {
            DialogTransition.getInstance().dismissCurrent();
        } else {
            DialogTransition.getInstance().showActor(tip);
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "SpinStopped":
                // A coinCount other than 0 or -100 after a spin locks further spins and disables
                // the tip panel.
                if (GameState.getInstance().coinCount != 0&&GameState.getInstance().coinCount != -100) {
                    SlotGameState.setSpinLocked(true);
                    EventBus.sendMessage("tipsDisabled");
                }
                break;
            case "BetLevelChanged":
                if (SlotGameState.instance.stateFlag == 0) {
                    refreshLockState();
                }
                break;
            case "NormalSpinBegin":
            case "AutoSpinBegin":
                EventBus.sendMessage("tipsDisabled");
                break;
            // Background switches hide or show the whole layout and return true without passing
            // the event to the superclass.
            case "ChangeBg2":
                gameDataTable.setVisible(false);
                return true;
            case "ChangeBg1":
                gameDataTable.setVisible(true);
                return true;
            case "EndAuto2":
                // Tips are enabled again only when no reply is pending and roundCount is non-zero.
                if(!SlotGameState.isPendingReply()){
                    if(GameState.getInstance().roundCount!=0){
                        EventBus.sendMessage("tipsEnabled");

                    }
                }


                break;
            case "tipsDisabled":
                panel.setTouchable(Touchable.disabled);
                break;
            case "tipsEnabled":
                panel.setTouchable(Touchable.enabled);
                break;
            // Entering these modes empties the bar at once; continueMap fills it and plays the
            // train show animation.
            case "GoldenShowNextRound":
            case "SuperFreeGameEnter":
                progressBar.setX(-progressBar.getWidth());
                break;
            case "continueMap":
                progressBar.setX(0);
                playShowAnimation();
                break;
        }
        return super.onTouch(event);
    }

    public void updateStation() {
        // Shows the station picture named by reelSymbols length only when the last digit slot and
        // triggerIndex are both non-zero; otherwise the plain station plate.
        SlotUtils.replaceActorWith(
                GameState.getInstance().reelSymbols[GameState.getInstance().reelSymbols.length - 1] != 0
                        && GameState.getInstance().triggerIndex != 0
                        ? AssetLoader.loadTextureFromManager(TrainBonusScene.stationImagePath + "/station" + GameState.getInstance().reelSymbols.length + ".png", theme.getManager())
                        : AssetLoader.loadTextureFromManager(TrainBonusScene.stationImagePath + "stationPlate.png", theme.getManager()),
                progress.findActor(
                        "house")
        );
    }

    public Image getLogo() {
        return (Image) gameDataTable.findActor("logo");
    }

    public void moveProgress(int train) {
        // With coinCount 0 or -100 the bar slides over 0.5 s to width * (train / bonusStage - 1),
        // e.g. train 1 of 4 gives minus three quarters of the width, except that phase 1 with
        // train 0 fills it; any other coinCount fills it and then plays the show animation.
        if (GameState.getInstance().coinCount == 0||GameState.getInstance().coinCount == -100) {
            if (SlotGameState.instance.phase == 1 && train == 0) {
                progressBar.addAction(Actions.moveTo(
                        0, progressBar.getY(), 0.5f));
            } else {
                progressBar.addAction(Actions.moveTo(
                        progressBar.getWidth() * ((float) train / GameState.getInstance().bonusStage - 1),
                        progressBar.getY(), 0.5f));
            }
        } else {
            progressBar.addAction(Actions.sequence(Actions.moveTo(
                    0, progressBar
                            .getY(), 0.5f),Actions.run(() -> playShowAnimation())));

        }
    }

}
