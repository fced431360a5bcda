/*
 * Plays the bonus payout: each filled bonus cell launches an effect that flies to the bottom bar's
 * win label and adds its value to a running total. Effects start one after another, and ids 23 to
 * 26 also open a jackpot dialog. A final timed action removes the target particle, sends
 * "BonusModeExit" and stores the total in pendingBet. The bonus value for each cell is read from
 * BonusMode's bonusValues, so that table must be filled before "BonusModeWinStart" arrives.
 */
package com.valtavik.godlike.slot.bonus4;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.concurrent.atomic.AtomicLong;

public class BonusWinSequence extends SpinReelsView {
    SpinScreen spinScreen;

    public BonusWinSequence(SpinScreen s, ThemeData i, AssetManager p) {
        super(i, p);
        spinScreen = s;
    }

    /**
     * Only "BonusModeWinStart" is consumed here; every other event goes to SpinReelsView.
     */
    @Override
    public boolean onTouch(GameEvent ev) {
        switch (ev.name) {
            case "BonusModeWinStart":
                runBonusWin();
                return true;
            default:
                return super.onTouch(ev);
        }
    }

    public void runBonusWin() {
        // endX and endY are the win label's centre, turned into gameDataTable's coordinates, and
        // endY is lowered by 20; every flying effect and the particle target use this point.
        float endX = ((GameScreen) EventBus.getInstance()).getBottomBar().winNumLabel.getX(Align.center) - gameDataTable.getX();
        float endY = ((GameScreen) EventBus.getInstance()).getBottomBar().winNumLabel.getY(Align.center) + ((GameScreen) EventBus.getInstance()).getBottomBar().getActor().getY() - gameDataTable.getY() - 20;
        SpineActor  p1 = AssetLoader.loadSkeletonWithTheme(ThemeResources.particlePath, theme);
        p1.setPosition(endX, endY);
        addChild(p1);
        final ThemeData dat = SlotGameState.instance.themeData;
        int row = dat.row, col = dat.col;
        // An AtomicLong serves as a mutable total that the lambdas can update, since Java lambdas
        // cannot assign to captured locals.
        AtomicLong winAmount = new AtomicLong();
        // count numbers only the filled cells, so the 0.7 s stagger puts no gaps in for empty
        // ones.
        int count = 0;
        // bonusIx moves on for every cell, empty or not, so cell (i, j) reads bonusValues[i * col
        // + j].
        int bonusIx = 0;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                final Group cell = spinScreen.getCell(i, j);
                if (cell != null && cell.getChildren().size != 0) {
                    final EffectActor e = AssetLoader.loadSpriteFromManager(ThemeResources.bonusSpine, theme.getManager());
                    e.setPosition(cell.getX() + spinScreen.getActor().getX() - gameDataTable.getX(), cell.getY() + spinScreen.getActor().getY() - gameDataTable.getY());
                    e.setVisible(false);
                    gameDataTable.addActor(e);
                    // The effect stays hidden until its turn at count * 0.7 s. Then it restarts
                    // and plays sound 1, 14.
                    DelayAction a = Actions.delay(count * 0.7f, Actions.run(() -> {
                        e.restart();
                        EventBus.getInstance().playSound(1, 14);
                    }));
                    DelayAction c = Actions.delay(0);
                    Action d = Actions.moveTo(endX, endY, 0.4f);
                    // The index is copied into a final local so each lambda keeps its own cell's
                    // value rather than the loop variable.
                    final int oBonusIx = bonusIx;
                    e.addAction(Actions.sequence(a,
                        c,
                        d,
                        Actions.run(() -> {
                            p1.applyAnimation();
                            p1.setAnimation("bounas_sj", false);
                            int ID = BonusMode.getInstance().bonusValues[oBonusIx][0];
                            long winNo = BonusMultiplierTable.instance.getBonusWin(ID);
                            long totalWin = winAmount.addAndGet(winNo);
                            // Ids 23, 24, 25 and 26 open jackpot dialogs 3, 2, 1 and 0. Other ids
                            // only add to the total.
                            switch (ID) {
                                case 23:
                                    showJackpot(3, winNo);
                                    break;
                                case 24:
                                    showJackpot(2, winNo);
                                    break;
                                case 25:
                                    showJackpot(1, winNo);
                                    break;
                                case 26:
                                    showJackpot(0, winNo);
                                    break;
                                default:
                            }
                            ((GameScreen) EventBus.getInstance()).getBottomBar().winNumLabel.setVisible(true);
                            ((GameScreen) EventBus.getInstance()).getBottomBar().winNumLabel.animateTo(totalWin, true);
                            e.remove();
                        })));
                    count++;
                }
                bonusIx++;
            }
        }
        // The last effect starts at (count - 1) * 0.7 and lands 0.4 s later. This wrap-up waits
        // until count * 0.7 + 0.5, e.g. with count = 3 the effects land at 0.4, 1.1 and 1.8 s and
        // the exit fires at 2.6 s.
        gameDataTable.addAction(Actions.delay(count * 0.7f + 0.5f, Actions.run(() -> {
            if (p1 != null) {
                p1.remove();
            }
            EventBus.sendMessageTimed(0.2f, "BonusModeExit");
            // pendingBet is set only here, to the sum of every value added by the effects that
            // have landed.
            SlotGameState.instance.pendingBet = winAmount.get();
        })));
    }

    /**
     * An id of -1 shows nothing. Any other id builds a JackpotDialog and passes it to
     * EventBus.showDialog.
     */
    protected void showJackpot(final int jackpotID, final long value) {
        if (jackpotID != -1) {
            JackpotDialog collectSpine = new JackpotDialog(jackpotID, ThemeResources.settlementSpine, null, ThemeResources.settlementButtonSpine, null,
                960.0f, 540.0f, SlotGameState.instance.themeData, ThemeResources.jackpotDialog) {
                @Override
                protected void createTotalWinLabel() {
                    // The total-win text becomes the label found under "textTotalWin" in the
                    // dialog content, built through SlotUtils.convertToLabelAt with 1600.
                    totalWinLabel = SlotUtils.convertToLabelAt((Label) content.findActor("textTotalWin"), 1600);
                }

                @Override
                protected void onInit() {
                    totalWinLabel.setPosition(0, 0);
                    // The label is first reset to the origin, so its offset comes only from the
                    // "textnumber1" bone it is attached to.
                    jackpotSpine.attachToBoneScaled("textnumber1", totalWinLabel, 0f, 4f, 0.85f);
                }
            };
            collectSpine.setWinAmount(value, true);
            EventBus.getInstance().showDialog(collectSpine);
        }
    }
}
