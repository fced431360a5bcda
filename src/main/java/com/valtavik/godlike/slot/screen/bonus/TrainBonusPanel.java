package com.valtavik.godlike.slot.screen.bonus;

import OOoOO0.OOoOO0.Ooooo.O00000oO.OOoOO0.OoOOO00_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo;

import com.valtavik.godlike.slot.core.AssetLoader;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.game.SlotGameState;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.ui.DialogTransition;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * Progress panel for the train bonus, with a lock icon, progress bar, train animation and tip
 * board, all looked up by name in gameDataTable.
 */
public class TrainBonusPanel extends ActorWrapper {
    protected ThemeData theme;
    protected SpineActor2 trainSpine;
    protected OOOOO0O_2 lockIcon;
    protected ooOOO00o_2 progress;
    protected OOOOO0O_2 progressBar;
    protected OOOOO0O_2 tip;
    public OOOOO0O_2 tipBoard;
    protected  ooOOO00o_2 panel;
    public ooOOO00o_2 unlockTip;
    public ooOOO00o_2 lockTip;

    {
        // This block runs right after super(root) returns and before the constructor body.
        // gameDataTable and the bonus state must already be set, and updateStation at the end
        // needs a non-empty reelSymbols.
        theme = SlotGameState.bonusConfig.themeData;
        panel = (ooOOO00o_2) gameDataTable.Ooooo(
                "panel");
        unlockTip = (ooOOO00o_2) panel.Ooooo(
                "unlockTip");
        lockTip = (ooOOO00o_2) panel.Ooooo(
                "lockTip");
        progress = (ooOOO00o_2) gameDataTable.Ooooo(
                "progress");
        tip = (OOOOO0O_2) panel.Ooooo("tip");
        lockIcon = (OOOOO0O_2) progress.Ooooo(
                "lock");
        tipBoard = (OOOOO0O_2) gameDataTable.Ooooo(
                "tipBoard");
        tipBoard.setOrigin(18);
        tip.setTouchable(oooOoo.enabled);
        SlotUtils.addClickAnimation(tip, 0.8f, () -> {
            EventBus.hideDialog("GoldenMoveScene");
        });
        progressBar = (OOOOO0O_2) ((ooOOO00o_2) progress.Ooooo("jindu")).Ooooo("jindutiao");
        // The float cast avoids integer division. For example, reelRows 2 of bonusStage 4 puts x
        // at -0.5 width, showing half the bar, and equal values give x 0.
        progressBar.setX(progressBar.getWidth() * ((float) GameState.getInstance().reelRows / GameState.getInstance().bonusStage - 1));
        trainSpine = AssetLoader.loadSpineFromManager(TrainBonusScene.trainSpineName,
                theme.getManager());
        // The train animation replaces the "spine" placeholder and stays hidden until
        // playShowAnimation.
        TrainBoardPanel.replaceWithSpine(trainSpine, (OOoOO0_2) progress.Ooooo("spine"));
        trainSpine.setVisible(false);
        progress.addListener(new OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.Ooooo_2() {
            @Override
            public void OOoOO0(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOO0O_2 event, float x, float y, int pointer, int button) {
                // Only the primary button, 0, is handled.
                if (button > 0) {
                    return;
                }
                // coinHistory[4] is the bet that refreshLockState compares against to show the
                // lock.
                int betIdx = PlayerProfile.getInstance().indexOfBet(GameState.getInstance().coinHistory[4]);
                // While locked, switch to the unlocking bet if it is allowed
                if (lockIcon.isVisible()) {
                    PlayerProfile profile = PlayerProfile.instance;
                    if (betIdx <= profile.maxBetIndex) {
                        profile.betIndex = betIdx;
                        profile.updateBetLevel();
                        // Returning here skips the tip toggle. When the index exceeds maxBetIndex,
                        // the tap falls through and toggles the tip instead.
                        return;
                    }
                }
                toggleTip(tipBoard);

            }
        });
        // Lock state is evaluated only while stateFlag is 0, both here and on BetLevelChanged.
        if (SlotGameState.bonusConfig.stateFlag == 0) {
            refreshLockState();
        }
        updateStation();
    }

    public TrainBonusPanel(ooOOO00o_2 root) {
        super(root);
    }

    private void playShowAnimation() {
        trainSpine.setVisible(true);
        // Queued on track 0 without looping, after whatever is already playing there.
        trainSpine.getAnimator().getAnimationState().addAnimation(0,"show2", false, 0f);
    }

    protected void refreshLockState() {
        // The lock shows while the bet sum is below coinHistory[4].
        boolean wasVisible = lockIcon.isVisible();
        lockIcon.setVisible(SlotGameState.bonusConfig.getBetSum() <
                GameState.getInstance().coinHistory[4]);
        // True only on the change from locked to unlocked. The tip is then toggled and a one-off
        // unlock animation plays over the progress area.
        if (wasVisible != lockIcon.isVisible() && wasVisible &&
                SlotGameState.bonusConfig.stateFlag == 0) {
            toggleTip(tipBoard);
            SpineActor2 spine = AssetLoader.loadSpineFromManager(TrainBonusScene.lockSpineName,
                    theme.getManager());
            progress.Ooooo(spine);
            spine.setPosition(progress.getWidth() / 2, progress.getHeight() / 2,
                    1);
            // The actor removes itself after one run of show0, so repeated unlocks do not pile up
            // actors.
            spine.addAction(Ooooo_2.OOoOO0(
                    Ooooo_2.Ooooo(() -> spine.playAnimation("show0")),
                    Ooooo_2.OOoOO0(spine.getAnimator().getDuration("show0")),
                    Ooooo_2.Ooooo(spine::remove)));
        }
    }

    /**
     * Hiding goes through dismissCurrent, which takes no actor, so it closes whatever
     * DialogTransition has current.
     */
    protected void toggleTip(OOoOO0_2 tip) {
        if (tip.isVisible()) {
            DialogTransition.getInstance().dismissCurrent();
        } else {
            DialogTransition.getInstance().showActor(tip);
        }
    }

    @Override
    public boolean onTouch(OoOOO00_2 event) {
        // ChangeBg1 and ChangeBg2 return true without passing the event to super. Every other case
        // does pass it on.
        switch (event.ooOOO000) {
            case "SpinStopped":
                // Counts 0 and -100 are left alone. Any other count clears the pending reply and
                // sends tipsDisabled.
                if (GameState.getInstance().coinCount != 0&&GameState.getInstance().coinCount != -100) {
                    SlotGameState.bonusConfig.setReplyPending(false);
                    EventBus.hideDialog("tipsDisabled");
                }
                break;
            case "BetLevelChanged":
                if (SlotGameState.bonusConfig.stateFlag == 0) {
                    refreshLockState();
                }
                break;
            case "NormalSpinBegin":
            case "AutoSpinBegin":
                EventBus.hideDialog("tipsDisabled");
                break;
            case "ChangeBg2":
                gameDataTable.setVisible(false);
                return true;
            case "ChangeBg1":
                gameDataTable.setVisible(true);
                return true;
            case "EndAuto2":
                // Tips are re-enabled after auto spin only when no reply is pending and roundCount
                // is non-zero.
                if(!SlotGameState.isPendingReply()){
                    if(GameState.getInstance().roundCount!=0){
                        EventBus.hideDialog("tipsEnabled");

                    }
                }


                break;
            case "tipsDisabled":
                panel.setTouchable(oooOoo.disabled);
                break;
            case "tipsEnabled":
                panel.setTouchable(oooOoo.enabled);
                break;
            case "GoldenShowNextRound":
            case "SuperFreeGameEnter":
                // An x of minus the width shows the bar empty. continueMap sets 0, the full
                // position.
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
        // Needs a non-empty reelSymbols. The numbered station shows only when the last entry and
        // triggerIndex are both non-zero, so four entries load "/station4.png".
        SlotUtils.replaceActorWith(
                GameState.getInstance().reelSymbols[GameState.getInstance().reelSymbols.length - 1] != 0
                        && GameState.getInstance().triggerIndex != 0
                        ? AssetLoader.loadTextureFromManager(TrainBonusScene.stationImagePath + "/station" + GameState.getInstance().reelSymbols.length + ".png", theme.getManager())
                        : AssetLoader.loadTextureFromManager(TrainBonusScene.stationImagePath + "stationPlate.png", theme.getManager()),
                progress.Ooooo(
                        "house")
        );
    }

    public OOOOO0O_2 getLogo() {
        OOOOO0O_2 logo = (OOOOO0O_2) gameDataTable.Ooooo("logo");
        return logo;
    }

    public void moveProgress(int train) {
        // Counts 0 and -100 are handled alike. Phase 1 with train 0 fills the bar. Otherwise x =
        // width * (train / bonusStage - 1), so train 1 of 4 gives -0.75 width. Each move takes 0.5
        // s.
        if (GameState.getInstance().coinCount == 0||GameState.getInstance().coinCount == -100) {
            if (SlotGameState.bonusConfig.phase == 1 && train == 0) {
                progressBar.addAction(Ooooo_2.OOoOO0(
                        0, progressBar.getY(), 0.5f));
            } else {
                progressBar.addAction(Ooooo_2.OOoOO0(
                        progressBar.getWidth() * ((float) train / GameState.getInstance().bonusStage - 1),
                        progressBar.getY(), 0.5f));
            }
        } else {
            // Other counts slide the bar to full, then play the train show animation.
            progressBar.addAction(Ooooo_2.OOoOO0(Ooooo_2.OOoOO0(
                    0, progressBar
                            .getY(), 0.5f),Ooooo_2.Ooooo(() -> playShowAnimation())));

        }
    }

}
