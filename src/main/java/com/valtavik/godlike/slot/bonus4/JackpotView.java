/*
 * Draws the jackpot meter and the bonus mode overlay above the reels, on top of BonusMeter. It
 * reacts to game events sent by BonusModeController, BonusSpinPanel and the spin cycle. When the
 * bonus mode or a free game stops, it lights one of four jackpot animations for the matching
 * symbol values. It shows the remaining bonus spin count, with a special animation at three spins,
 * and cross-fades between two backgrounds. applyLevel scales each counter's rate by a per-counter
 * stop count.
 */
package com.valtavik.godlike.slot.bonus4;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.AnimationState;

public class JackpotView extends BonusMeter {
    private SpineActor[] jackpotViews = new SpineActor[4];
    private Actor bg1Image;
    private Actor bg2Image;
    private SpineActor jackpotAnim;
    /**
     * One entry per jackpot counter, used by applyLevel as the glyph count at which that counter
     * reaches its full rate.
     */
    public int[] stopCounts;
    private Label bonusNumLabel;    
    private Actor title1Label;
    private Actor title2Label;
    private Group bonusGroup;

    public JackpotView(ThemeData theme) {
        super(AssetLoader.loadAnimation(theme.getManager(), theme.layoutText), theme);
        stopCounts = new int[4];
        stopCounts[0] = 12;
        stopCounts[1] = 12;
        stopCounts[2] = 15;
        stopCounts[3] = 15;
        this.bonusGroup = (Group) this.gameDataTable.findActor("bonusNumbg");
        this.bonusNumLabel = (Label) this.bonusGroup.findActor("bonusNum");
        this.title1Label = this.bonusGroup.findActor("title1");
        this.title2Label = this.bonusGroup.findActor("title2");
        this.bg1Image = this.gameDataTable.findActor("bg1");
        this.bg2Image = this.gameDataTable.findActor("bg2");
        this.bg2Image.setVisible(false);
        this.bonusGroup.setVisible(false);
        this.jackpotAnim = AssetLoader.loadSkeletonWrapper(ThemeResources.jackpotSxSpine, theme.getManager());
        // After the one-shot "cishu" clip ends, the animation returns to looping "daiji", so it
        // does not freeze on its last frame.
        this.jackpotAnim.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("cishu")) {
                    jackpotAnim.applyAnimation();
                    jackpotAnim.setAnimation("daiji", true);
                    return;
                } else {
                    return;
                }
            }
        });

        this.jackpotAnim.setPosition(960.0F, 540.0F);
        // One highlight animation per jackpot tier. Each starts hidden and is centered on its
        // background below. Index 0 is grandBg, 1 is majorBg, 2 is minorBg and 3 is miniBg.
        for (int i = 0; i < this.jackpotViews.length; i++) {
            this.jackpotViews[i] = AssetLoader.loadSkeletonWrapper(ThemeResources.jackpotZjSpine, theme.getManager());
            this.jackpotViews[i].setVisible(false);
            this.gameDataTable.addActor(this.jackpotViews[i]);
        }
        Actor bg = gameDataTable.findActor("grandBg");
        this.jackpotViews[0].setPosition(bg.getX(Align.center), bg.getY(Align.center));
        bg = gameDataTable.findActor("majorBg");
        this.jackpotViews[1].setPosition(bg.getX(Align.center), bg.getY(Align.center));
        bg = gameDataTable.findActor("minorBg");
        this.jackpotViews[2].setPosition(bg.getX(Align.center), bg.getY(Align.center));
        bg = gameDataTable.findActor("miniBg");
        this.jackpotViews[3].setPosition(bg.getX(Align.center), bg.getY(Align.center));
        // Threshold checked in applyLevel. Rates are adjusted only while the last counter has more
        // than this many glyphs.
        this.bonusLevel = 9;
    }

    /**
     * Maps symbol values 23 to 26 onto highlight indexes 3 down to 0. Any other value is ignored.
     * It never hides a view, so earlier highlights stay lit until a spin begins or a bonus event
     * hides them.
     */
    private void showJackpotLevel(int level) {
        switch (level) {
            case 23: {
                this.jackpotViews[3].setVisible(true);
                this.jackpotViews[3].setAnimation("jackpot_4", true);
                break;
            }
            case 24: {
                this.jackpotViews[2].setVisible(true);
                this.jackpotViews[2].setAnimation("jackpot_2", true);
                break;
            }
            case 25: {
                this.jackpotViews[1].setVisible(true);
                this.jackpotViews[1].setAnimation("jackpot_1", true);
                break;
            }
            case 26: {
                this.jackpotViews[0].setVisible(true);
                this.jackpotViews[0].setAnimation("jackpot_1", true);
                break;
            }
        }
    }

    /**
     * Action 1 switches straight to bg2 with no fade, unlike the "ChangeBg" events.
     */
    @Override
    public void onAction(int action) {
        switch (action) {
            case 1: {
                this.setChildVisible(this.bg2Image, true);
                this.setChildVisible(this.bg1Image, false);
                break;
            }
        }
    }

    /**
     * Example: with 20 glyphs on the last counter and stopCounts[i] = 12, counter i gets 0.6 times
     * its lineCounter rate. When stopCounts[i] is 20 or more, the factor is capped at 1. Each
     * counter is then re-centered on its origin X, because its preferred width changes.
     */
    @Override
    protected void applyLevel() {
        int bestIndex = this.counters.length - 1;
        if (this.bonusLevel != 0 && bestIndex >= 0 && this.counters[bestIndex].getGlyphs().length > this.bonusLevel) {
            for (int i = 0; i < this.counters.length; ++i) {
                float rate = this.lineCounter[i] * Math.min(this.stopCounts[i] / (float) this.counters[bestIndex].getGlyphs().length, 1.0f);
                this.counters[i].setRate(rate);
                CountUpLabel countUpLabel = this.counters[i];
                countUpLabel.setX(this.originX[i] - countUpLabel.getPrefWidth() / 2.0f);
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            // Attaches the jackpot animation only when bonus mode is entered. It is removed on
            // "BonusModeExit", and the case falls through to refresh the spin count.
            case "BonusModeEnter": {
                this.gameDataTable.addActor(this.jackpotAnim);
                // falls through to show the bonus spin count
            }
            case "BonusModeWinStart": 
            case "BonusModePlaying": {
                for (int i = 0; i < this.jackpotViews.length; ++i) {
                    this.jackpotViews[i].setVisible(false);
                }
                this.bonusGroup.setVisible(true);
                // title2 is shown only when exactly one spin is left. Any other count, including
                // 0, shows title1.
                long spinNum = BonusMode.getInstance().freeSpins;
                this.bonusNumLabel.setText("" + spinNum);
                if (spinNum == 1L) {
                    this.title2Label.setVisible(true);
                    this.title1Label.setVisible(false);
                }
                else {
                    this.title2Label.setVisible(false);
                    this.title1Label.setVisible(true);
                }
                // The three-spin animation and sound run each time one of these events arrives
                // while freeSpins is 3.
                if (BonusMode.getInstance().freeSpins == 3) {
                    this.jackpotAnim.applyAnimation();
                    this.jackpotAnim.setAnimation("cishu", false);
                    EventBus.getInstance().playSound(1, 12);
                }
                // These three events return here, so BonusMeter's onTouch never sees them.
                return true;
            }
            case "BonusModeExit": {
                this.bonusGroup.setVisible(false);
                this.jackpotAnim.remove();
                EventBus.getInstance().playSound(1, 12);
                break;
            }
            case "NormalSpinBegin": 
            case "FreeSpinBegin": 
            case "CouponBegin": 
            case "AutoSpinBegin": {
                for (int i = 0; i < this.jackpotViews.length; ++i) {
                    this.jackpotViews[i].setVisible(false);
                }
                break;
            }
            case "SpinStopped":{
                // In bonus mode, the first value of each of the 15 bonus entries is checked. For
                // free game type 1, every cell of a five-by-three reel table is checked, indexed
                // [column][row].
                if(SlotGameState.instance.spinMode ==  GameMode.Bonus)       //bonus
                {
                    for (int  k = 0; k < 15; k++) {
                        showJackpotLevel(BonusMode.getInstance().bonusValues[k][0]);
                    }
                }else if(SlotGameState.instance.freeGameType ==  1){
                    for (int i = 0;i < 5; i++) {
                        for (int j = 0; j < 3; j++) {
                            showJackpotLevel(SlotGameState.instance.reelTable[i][j]);
                        }
                    }
                }
                break;
            }
            case "ChangeBg1": {
                // Fades out bg2 and fades in bg1 over 1.5 seconds each. The 0.5 argument is passed
                // to ActionEffects.crossFade unchanged.
                ActionEffects.crossFade(this.bg2Image, 1.5f, this.bg1Image, 1.5f, 0.5f);
                break;
            }
            case "ChangeBg2": {
                ActionEffects.crossFade(this.bg1Image, 1.5f, this.bg2Image, 1.5f, 0.5f);
                break;
            }
        }
        return super.onTouch(event);
    }
}
