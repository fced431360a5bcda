/*
 * Holds one BonusPanel per bonus cell and plays the bonus as a numbered step machine. start()
 * fills the panels and enters step 1, and update() must then be called every frame. Each update
 * ticks the timer and runs at most one step once it is idle. The play phase runs 2, 4, 3 and 5 per
 * panel, then waits at 6 until the panel's callback sets 7, then runs 7, 8 and 9. The tally phase
 * loops over 10 and 11. Step 12 parks until beginNext or beginSettle is called, 13 sends the exit
 * message and 14 stops updates.
 */
package com.valtavik.godlike.slot.bonus3;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.TimedActor;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

/**
 * Drives the Vegas Link bonus: first the panels of each background type (2x, then 3x, then 5x)
 * are played one after another, then each panel with a win is tallied or, for a jackpot panel,
 * handed off with a "vegasLinkBonusJackpotEnter" message. Each step waits for the timer.
 */
public class VegasLinkController extends Group {
    private final BonusPanel[] panels;

    private final ThemeData reelsData;


    /**
     * When false, update returns at once. It is set by start() and cleared by step 14.
     */
    private boolean transitioning = false;
    protected TimedActor timer = TimedActor.create();
    protected int bonusPlayList;
    /**
     * valueIndex is the cursor for the tally phase, and jackpotIndex is the cursor for the play
     * phase. Both are -1 before the first search, so scanning begins at panel 0.
     */
    private int valueIndex;
    private int jackpotIndex;
    private BonusPanel.BgType bgState;
    private final VegasLinkBonusView parent;

    public VegasLinkController(AssetManager game, ThemeData reelsData, BaseSpinEvaluator engine, VegasLinkBonusView manager) {
        this.reelsData = reelsData;
        parent = manager;
        panels = new BonusPanel[reelsData.row * reelsData.col];
        int index = 0;
        for (int i = 0; i < reelsData.colBonus; i++) {
            for (int j = reelsData.rowBonus - 1; j >= 0; j--) {
                // The panel calls this back when its spin finishes, which is the only way out of
                // step 6.
                BonusPanel panel = new BonusPanel(.5f, () -> {
                    timer.delay(.5f);
                    setStep(7);
                }, game, reelsData, engine);
                // Panels are stored column by column, each column from its top row down. With
                // rowBonus 3, column 0 rows 2, 1, 0 land at indices 0, 1, 2.
                panels[index] = panel;
                this.addActor(panel.getRoot());
                // The x offset is the column position plus half a cell, less the reel centre. The
                // y offset is the cell height times j + 0.5 plus bonusOffsetY; for example, j 0
                // with a cell height of 100 and no offset gives 50.
                panel.setOffset(
                        reelsData.getPosX(i) + reelsData.cellSize.x / 2 - reelsData.reelPosCenter.x,
                        reelsData.cellSize.y * (j + .5f) + reelsData.bonusOffsetY
                );
                panel.getRoot().setPosition(panel.getOffset().x, panel.getOffset().y, Align.center);

                index++;
            }
        }
    }

    /**
     * A miss leaves valueIndex unchanged and returns false.
     */
    private boolean findNextWinningPanel() {
        for (int i = valueIndex + 1; i < reelsData.rowBonus * reelsData.colBonus; i++) {
            if (panels[i].getLastWin() > 0) {
                valueIndex = i;
                return true;
            }
        }
        return false;
    }

    // Finds the next panel of the current background type, moving on from 2x to 3x to 5x.
    private boolean findNextMatch() {
        for (int i = jackpotIndex + 1; i < reelsData.rowBonus * reelsData.colBonus; i++) {
            if (panels[i].getBgState() == bgState) {
                jackpotIndex = i;
                return true;
            }
        }

        // When the current type runs out, the search moves to the next type, resets the cursor and
        // recurses. BG_5x has no case, so a miss there returns false.
        switch (bgState) {
            case BG_3x:
                bgState = BonusPanel.BgType.BG_5x;
                jackpotIndex = -1;

                boolean hasNext = findNextMatch();
                if (hasNext) {
                    parent.playShowSequence();
                }
                return hasNext;
            case BG_2x:
                bgState = BonusPanel.BgType.BG_3x;

                jackpotIndex = -1;
                hasNext = findNextMatch();
                // The recursion may already have moved on to BG_5x and played the show sequence,
                // in which case the purple panel is skipped. Example: 2x exhausted, no 3x, one 5x
                // gives playShowSequence only.
                if (hasNext && bgState == BonusPanel.BgType.BG_3x) {
                    parent.showPurplePanel();
                }
                return hasNext;
        }

        return false;
    }

    private void setStep(int step) {
        bonusPlayList = step;
    }

    public void beginSettle() {
        setStep(11);
    }

    public void beginNext() {
        setStep(10);
    }


    /**
     * Loads the bonus values into the panels and starts the step sequence.
     */
    public void start() {
        jackpotIndex = -1;
        valueIndex = -1;
        bgState = BonusPanel.BgType.BG_2x;

        int[][] PAYTABLE = BonusMode.getInstance().bonusValues;

        int index;
        for (int colOffset = 0; colOffset < reelsData.rowBonus; colOffset++) {
            for (int row = 0; row < reelsData.colBonus; row++) {
                index = colOffset * reelsData.colBonus + row;

                // The panel index mirrors the constructor's column-major, top-down order, while
                // index walks the values row by row from the bottom. With rowBonus 3 and colBonus
                // 5, the bottom cell of column 1 is panel 5 and takes value 1, which setStage also
                // keeps as its stage index.
                BonusPanel panel = panels[row * reelsData.rowBonus + (reelsData.rowBonus - colOffset - 1)];
                panel.setStage(PAYTABLE[index][0], index);
            }
        }
        transitioning = true;
        setStep(1);
    }

    /**
     * Advances the step sequence once the timer has run out.
     */
    public void update() {
        if (!transitioning) {
            return;
        }

        // The timer is ticked before the idle check, so a delay set by a step holds back the next
        // step for that long.
        timer.tick();
        if (!timer.isIdle()) {
            return;
        }

        BonusPanel bgZ;
        switch (bonusPlayList) {
            case 1:
                // Picks the first panel, moving past types that have none. A later type is shown by the search itself.
                BonusPanel.BgType firstState = bgState;
                findNextMatch();
                setStep(2);

                timer.delay(1f);
                // This shows the panel only when the search stayed on its starting type; if it
                // moved on, the search already showed it. BG_2x has no case, so a 2x start shows
                // nothing here.
                if (bgState == firstState) switch (bgState) {
                    case BG_3x:
                        parent.showPurplePanel();
                        break;
                    case BG_5x:
                        parent.playShowSequence();
                        break;
                }
                break;
            // Per panel, the steps run exit (2), show-in (4), finish reels (3) and spin (5), so
            // the numbers are not in running order.
            case 2:
                timer.delay(.4f);
                panels[jackpotIndex].playExit(.4f);
                setStep(4);
                break;
            case 3:
                timer.delay(.5f);
                bgZ = panels[jackpotIndex];
                bgZ.finishReels();
                setStep(5);
                break;
            case 4:
                timer.delay(panels[jackpotIndex].showInAnimation());
                setStep(3);
                break;
            case 5:
                // No delay is set and no case handles 6, so update idles until the panel's
                // callback moves to 7.
                panels[jackpotIndex].spin();
                setStep(6);
                break;
            case 7:
                timer.delay(1.5f);
                panels[jackpotIndex].refreshSymbols();
                setStep(8);
                break;
            case 8:
                timer.delay(1f);
                panels[jackpotIndex].showWin();
                setStep(9);
                break;
            // After the last panel, settlement is announced after 0.85 s. When getBonusTypes()[15]
            // is 4, a jackpot hand-off for stage 15 is scheduled and the machine parks at 12;
            // otherwise the tally starts.
            case 9:
                panels[jackpotIndex].playEnter(.35f);
                if (findNextMatch()) {
                    setStep(2);
                    timer.delay(1.35f);
                } else {
                    EventBus.sendMessageTimed(0.85f, "vegasLinkStartSettlement");
                    timer.delay(2.35f);
                    if (((BonusState) BonusMode.getInstance()).getBonusTypes()[15] == 4) {
                        setStep(12);
                        EventBus.sendMessageTimedWith(2.35f, "vegasLinkBonusJackpotEnter", 15);
                    } else {
                        setStep(10);
                    }

                }
                break;
            // A winning panel whose hasWin is true is handed off with its stage index and parks at
            // 12. Other winning panels are tallied in 11, and when none are left the machine moves
            // to 13.
            case 10:
                if (findNextWinningPanel()) {
                    if (panels[valueIndex].hasWin()) {
                        setStep(12);
                        EventBus.sendMessage("vegasLinkBonusJackpotEnter", panels[valueIndex].getStageIndex());
                    } else {
                        setStep(11);
                    }
                } else {
                    setStep(13);
                }
                break;
            case 11:
                // Step 10 is set first so the loop resumes once the particle delay ends. The panel
                // centre is converted into the parent actor's space to place the particles.
                setStep(10);
                bgZ = panels[valueIndex];
                Actor root = bgZ.getRoot();
                Vector2 v = root.localToActorCoordinates(parent.getActor(), new Vector2(root.getWidth() / 2, root.getHeight() / 2));
                float delay = parent.spawnParticles(v);
                parent.addWinAmount(panels[valueIndex].getLastWin());
                timer.delay(delay);
                break;
            // Waits with no timer until beginNext (10) or beginSettle (11) is called from outside.
            case 12:
                break;
            case 13:
                EventBus.sendMessageTimed(1, "vegasLinkBonusExit");
                setStep(14);
                break;
            case 14:
                // Further update calls return early until start() is called again.
                transitioning = false;
                break;
        }
    }

}
