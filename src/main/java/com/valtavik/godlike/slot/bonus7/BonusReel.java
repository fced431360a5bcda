/*
 * Runs the bonus reel mode: five columns registered as mode 2, with columns 1–4 resized together
 * with the frame actor "bonusReel2" from the loaded animation group. Events drive it: the first
 * matched name grows the columns, shows the index-0 effect and starts stopping from column 1, and
 * waitingForSpin adds 1000 to those columns' stop durations. The second name collapses everything
 * and then reports the spin as stopped. onSpinFinished picks the follow-up message from
 * freeSettings and the bonus records, and clears the effect created by enterMode.
 */
package com.valtavik.godlike.slot.bonus7;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;

public class BonusReel extends AbstractReelMode {
    public BonusReel(ModeReelManager mgr, ThemeData theme, ArrayMap<Integer, PicData> atlas) {
        // The loaded animation becomes the parent group and so rootGroup, where the bonusReel2
        // frame is looked up below.
        super(mgr, theme, atlas, AssetLoader.loadAnimation(theme.getManager(), AssetPaths.reel3Path));
        // Expanded column height is six cells; a cell height of 100 gives 600.
        reelHeight = theme.cellSize.y * 6.0F;
        // Overrides the reel position set by the base constructor, placing it at centerX and a
        // fixed 825.
        reel.setPosition(centerX, 825F);
        bonusReel = rootGroup.findActor("bonusReel2");
    }
    protected final float reelHeight;
    /**
     * Heights of the frame actor; the columns use reelHeight and 633 for the same two states.
     */
    protected float expandedHeight = 1088f, collapsedHeight = 650f;
    protected float moveSpeed = 0.3f;
    protected Actor bonusReel;
    protected SpineActor bigWinEffect;
    @Override
    protected void enterMode(int index) {
        // Only indices 0–3 are shown, selecting animations texiao8_1 to texiao8_4.
        if (index < 0 || index >= 4) return;
        // Created on first use and reused until onSpinFinished removes it.
        if (bigWinEffect == null) {
            bigWinEffect = AssetLoader.loadSkeletonWrapper(AssetPaths.freeTexiaokuangPath, SlotGameState.instance.themeData.getManager());
            this.addActor(bigWinEffect);
        }
        bigWinEffect.applyAnimation();
        bigWinEffect.setAnimation("texiao8_" + (index + 1), true);
        EventBus.getInstance().playSound(1, 12);
        // Each index moves the effect half a cell right of the frame centre; with a 180 cell
        // width, index 2 sits 180 to the right.
        bigWinEffect.setPosition(bonusReel.getX(Align.center) + index * SlotGameState.instance.themeData.cellSize.x / 2.0F, bonusReel.getY(Align.center));
    }
    @Override
    public void createReels(ThemeData theme, ArrayMap<Integer, PicData> atlas) {
        // stopFrom refuses to stop anything while phase is non-zero and returns null. Columns
        // after 0 get 1000 added to their duration while waitingForSpin is set.
        reel = new Reel(2, 6, 5, manager, false) {
            @Override
            public SpinReel stopFrom(int col, float duration, float speed) {
                if (BonusReel.this.phase != 0) return null;
                if (col > 0 && BonusReel.this.waitingForSpin) duration += 1000.0F;
                return super.stopFrom(col, duration, speed);
            }
        };
        reel.stopDelay = theme.speedStandard;
        reel.stopSpeed = theme.speedStopDown;
        SpinReel[] cols = new SpinReel[5];
        for (int i = 0; i < 5; i++) {
            SpinReel sr;
            if (i == 0) {
                // Column 0 reports symbol 13 for every row while heroSpinning is set.
                sr = new SpinReel(manager, reel, i, atlas, manager.getModeConfig().isBonusWin(2, i), theme.cellSize.x, theme.cellSize.y, 6) {
                    @Override
                    public int getSymbolId(int row) {
                        if (BonusReel.this.heroSpinning) return 13;
                        return super.getSymbolId(row);
                    }
                };
            } else {
                sr = new SpinReel(manager, reel, i, atlas, manager.getModeConfig().isBonusWin(2, i), theme.cellSize.x, theme.cellSize.y, 6);
            }
            sr.stopOnMatch = theme.slowDownAfterAdjust;
            sr.frameInterval = theme.fpsTimeDelta;
            // The reel offset is reduced by the theme centre x because this group is itself
            // shifted by -center.
            sr.setPosition(manager.getReelOffset(i) - theme.reelPosCenter.x, 0.0F, Align.center);
            sr.setName("2-" + i);
            cols[i] = sr;
            // 633 matches the collapsed height used by animateReels; column 0 is never resized
            // after this.
            if(i==0){
                sr.setHeight(540f);
            }else{
                sr.setHeight(633f);
            }
        }
        reel.attachColumns(cols);
        manager.setReelMode(2, reel);
    }
    @Override
    public boolean onEvent(GameEvent event) {
        ThemeData theme = SlotGameState.instance.themeData;
        byte b = -1;
        // The event name is matched by hash and then by equals, giving a case index; any other
        // name leaves -1 and falls through to the superclass.
        switch (event.name.hashCode()) {
            case 5094477:
                if (event.name.equals("SHOWCHAIHONGCHUXIAN1"))
                    b = 0;
                break;
            case 1138087659:
                if (event.name.equals("SPECIALADDMONEYFINISH"))
                    b = 1;
                break;
        }
        switch (b) {
            case 0:
                // The grow animation runs asynchronously, so enterMode(0) fires only when the
                // frame reaches full height, while the stop from column 1 starts at once.
                animateReels(true, () -> {
                    enterMode(0);
                }, false);
                waitingForSpin = true;
                reel.stopFrom(1, theme.stopDuration, theme.speedStandard);
                return true;
            case 1:
                EventBus.sendMessage("SHOWHEROCAIHONGSPINE");
                // Collapse first; the delayed SpinStopped and clearing hasFeature happen only once
                // the frame has shrunk.
                animateReels(false, (Runnable) () -> {
                    EventBus.sendMessageTimed(0.2F, "SpinStopped");
                    freeSettings.hasFeature = false;
                }, false);
                return true;
        }
        return super.onEvent(event);
    }

    /**
     * Resizes columns 1 onward and the frame. Pending actions are cleared first so an earlier
     * resize cannot fight this one; a cleared sequence never runs its callback. With instant set,
     * sizes change and the callback runs synchronously. Otherwise everything animates over
     * moveSpeed seconds and the callback is chained only to the frame's resize.
     */
    private void animateReels(boolean grow, Runnable onComplete, boolean instant) {
        for (int i = 1; i < reel.getColumns().length; i++)
            reel.getColumn(i).clearActions();
        bonusReel.clearActions();
        if (grow) {
            if (instant) {
                for (int i = 1; i < reel.getColumns().length; i++)
                    reel.getColumn(i).setSize(SlotGameState.instance.themeData.cellSize.x, reelHeight);
                bonusReel.setSize(bonusReel.getWidth(), expandedHeight);
                if (onComplete != null) onComplete.run();
            } else {
                for (int i = 1; i < reel.getColumns().length; i++)
                    reel.getColumn(i).addAction(Actions.sizeTo(SlotGameState.instance.themeData.cellSize.x, reelHeight, moveSpeed));
                if (onComplete == null) {
                    bonusReel.addAction(Actions.sizeTo(bonusReel.getWidth(), expandedHeight, moveSpeed));
                } else {
                    bonusReel.addAction(Actions.sequence(Actions.sizeTo(bonusReel.getWidth(), expandedHeight, moveSpeed), Actions.run(onComplete)));
                }
            }
        } else {
            if (instant) {
                for (int i = 1; i < reel.getColumns().length; i++)
                    reel.getColumn(i).setSize(SlotGameState.instance.themeData.cellSize.x, 633.0F);
                bonusReel.setSize(bonusReel.getWidth(), collapsedHeight);
                if (onComplete != null) onComplete.run();
            } else {
                for (int i = 1; i < reel.getColumns().length; i++)
                    reel.getColumn(i).addAction(Actions.sizeTo(SlotGameState.instance.themeData.cellSize.x, 633.0F, moveSpeed));
                if (onComplete == null) {
                    bonusReel.addAction(Actions.sizeTo(bonusReel.getWidth(), collapsedHeight, moveSpeed));
                } else {
                    bonusReel.addAction(Actions.sequence(Actions.sizeTo(bonusReel.getWidth(), collapsedHeight, moveSpeed), Actions.run(onComplete)));
                }
            }
        }
    }
    protected SpineActor chufaEffect;
    @Override
    public void onSymbolSet(int row, int col) {
        super.onSymbolSet(row, col);
        // Only columns 1–4 are checked, and the sound plays at most once per call, at the first
        // bonus symbol among the six cells of reelTable[col].
        if (col <= 0 || col >= 5) return;
        for (int i = 0; i < 6; i++) {
            if (AssetMap.getInstance().isBonus(SlotGameState.instance.reelTable[col][i])) {
                EventBus.getInstance().playSound(1, 13);
                return;
            }
        }
    }
    @Override
    public void onSpinFinished(int col) {
        // With the feature active, the columns grow instantly and the callback removes
        // bigWinEffect before any branch runs. A non-null newBall plays the chufa animation.
        // Otherwise, pending bonus records trigger BONUSWINANIM, and with none,
        // SPECIALADDMONEYFINISH is sent, the name that onEvent's collapse case matches.
        if (freeSettings.hasFeature) {
            animateReels(true, () -> {
                if (bigWinEffect != null) {
                    bigWinEffect.remove();
                    bigWinEffect = null;
                }
            }, true);
            if (freeSettings.newBall != null) {
                ThemeData theme = SlotGameState.instance.themeData;
                chufaEffect = AssetLoader.loadSkeletonWithTheme(AssetPaths.bonusChufaPath, theme);
                // Clearing first leaves this adapter as the only listener, and the null check
                // below makes the removal and the delayed ADDEXTRABONUS happen once.
                chufaEffect.getAnimationState().clearListeners();
                chufaEffect.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        if (BonusReel.this.chufaEffect != null) {
                            BonusReel.this.chufaEffect.remove();
                            BonusReel.this.chufaEffect = null;
                            EventBus.sendMessageTimed(0.2F, "ADDEXTRABONUS");
                        }
                    }
                });
                // Placed half a cell left of the frame centre.
                chufaEffect.setPosition(bonusReel.getX(Align.center) - theme.cellSize.x / 2.0F, bonusReel.getY(Align.center));
                // Played once without looping, so complete ends the effect.
                chufaEffect.setAnimation("bonus_chufa2", false);
                highlightWilds(6);
                this.addActor(chufaEffect);
            } else if (SlotGameState.instance.bonusRecords.size > 0) {
                EventBus.sendMessage("BONUSWINANIM");
            } else {
                EventBus.sendMessage("SPECIALADDMONEYFINISH");
            }
        } else {
            EventBus.sendMessageTimed(0.2F, "SpinStopped");
            freeSettings.hasFeature = false;
        }
        // This removal covers the path without the feature; with the feature active, the instant
        // grow has already removed the effect.
        if (bigWinEffect != null) {
            bigWinEffect.remove();
            bigWinEffect = null;
        }
    }
}
