/*
 * Hold-bonus layer of the piggy theme, built on BonusBoardView. The constructor names the lock and
 * refresh spines and puts a win frame into the "win" group. applyTheme fades the bonus reels in,
 * then reveals the locks, the tap prompt and the music. The lock overrides play one shared spine
 * on a lock to show or hide it.
 */
package com.valtavik.godlike.slot.bonus.freespin;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus.effect.BonusBoardView;
import com.valtavik.godlike.slot.bonus.effect.BonusWinEffect;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Hold-bonus layer of the piggy theme: locks, remaining-spin counter and win frame over the bonus
 * reels.
 */
public class PiggyBonusScreen extends BonusBoardView {
    public PiggyBonusScreen(Group group, ThemeData theme, AssetManager stage) {
        super(group, theme, stage, "themes/piggycash2/spines/suoxx.json", "themes/piggycash2/spines/refresh.json");
        // Looks up the "win" group in gameDataTable and wraps it with the qiuk spine as the bonus
        // frame.
        bonusFrame = new BonusWinEffect((Group) gameDataTable.findActor("win"), "themes/piggycash2/spines/qiuk.json");
    }

    /**
     * Shows the bonus reels for the given theme: they fade in, the locks come up, then the tap
     * prompt and the bonus music.
     */
    public void applyTheme(ThemeData theme) {
        hide(theme);
        reels.getActor().setVisible(true);
        // Alpha starts at 0, so the one-second fade runs from fully transparent.
        reels.getActor().setColor(1f, 1f, 1f, 0f);
        // Timeline: the locks come up after 1 s, and the prompt and music after 2 s.
        reels.getActor().addAction(Actions.sequence(Actions.fadeIn(1f),
                Actions.run(() -> updateLocks(true)),
                Actions.delay(1f),
                Actions.run(() -> {
                    tapButton.setVisible(true);
                    dimmer.setVisible(true);
                    EventBus.getInstance().playMusic(1, 3);
                    // The ready step runs only in bonus phase 2.
                    if (SlotGameState.instance.bonusPhase == 2) onBonusReady();
                })));
    }

    @Override
    protected void lockReelAt(int seq) {
    }

    @Override
    protected void refreshLock(int i) {
        // Each refresh loads the sd_zha skeleton again with the current theme data; release below
        // uses the same file.
        locks[i].playShowSequence(AssetLoader.loadSkeletonWithTheme("themes/piggycash2/spines/sd_zha.json", SlotGameState.instance.themeData));
    }

    @Override
    protected void releaseLock(int i) {
        locks[i].playHideSequence(AssetLoader.loadSkeletonWithTheme("themes/piggycash2/spines/sd_zha.json", SlotGameState.instance.themeData));
    }

    @Override
    public void onBonusShown() {
    }

    @Override
    protected void showBonusIntro() {
        // The intro only changes the music; no dialog is shown here.
        EventBus.getInstance().playMusic(1, 4);
    }

    @Override
    protected void showBonusResult() {
    }
}
