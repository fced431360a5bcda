/*
 * Runs the bonus-mode grid view: a counter of remaining and total free spins, a spine overlay with
 * a dimming flash over each half of the grid once that half holds only bonus symbols, and an
 * end-of-bonus collection in which particles fly from each occupied cell to a total label. Scene
 * events reach onTouch, which resets state on "BonusModePrepare", refreshes on "BonusModePlaying",
 * opens an extra-spin dialog or starts collection on "BonusModeWinStart", and clears up on
 * "BonusModeExitPre". runWinAnimation schedules every step as timed scene2d actions and shares a
 * running total with awardCell, which adds each cell's value, pauses jackpot counters and opens
 * jackpot dialogs. checkBonusStart sets hasJp and hasJpLH, and runWinAnimation reads them to build
 * its timing, so checkBonusStart must run first.
 */
package com.valtavik.godlike.slot.bonus9;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint3;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;

import java.util.concurrent.atomic.AtomicLong;

public class BonusModeTheme extends SymbolGrid {

    /**
     * Half the gap between the full height and the viewport height, set in onViewportChanged; it
     * is subtracted from the table's y and from the collection target's y.
     */
    protected float yOffset;
    protected Group remainGroup;
    protected RegionActor flash1;
    protected SpineActor winSpine1;
    protected RegionActor flash2;
    protected SpineActor winSpine2;
    protected Group numBg;
    protected Group winGroup;
    protected Actor numText;
    protected Label numLeft;
    protected Label numRight;
    protected Actor finishActor;
    protected Label totalText;
    /**
     * Number of scatter hits shown in normal mode, capped at 5 so it can pick one of five rising
     * sounds; resetGrid sets it back to 0.
     */
    private int collectCount;
    /**
     * Per-run guards in runWinAnimation that let only the first cell of each half schedule that
     * half's spine "out" action.
     */
    boolean isSpined = false;
    boolean isSpined2 = false;
    /**
     * hasJp reflects bonusValues entries 15..29 and hasJpLH entries 0..14; the exit pulse at the
     * end of runWinAnimation clears both.
     */
    public boolean hasJp = false;
    public boolean hasJpLH = false;
    /**
     * One flag per item id 12..16, stored at index itemId - 12. Once a flag is set, later awards
     * of that id in the same run pay getBonusWin instead of the jackpot amount.
     */
    public boolean[] textPause = new boolean[5];

    /**
     * runWinAnimation calls this first, so a jackpot id pays its jackpot amount at most once per
     * collection run.
     */
    public void resetPauseFlags() {
        for (int i = 0; i < textPause.length; i++) {
            textPause[i] = false;
        }
    }

    /**
     * Pays one cell when a particle lands; the item is read from flat index idx * colCount +
     * colIdx, the same index runWinAnimation used. On first hit, ids 12..16 pay from jackpotIds
     * through a fixed index map (12→3, 13→4, 14→2, 15→1, 16→0), and that same index is sent as
     * "TEXT_PAUSE_INDEX". Any other id, or a repeat, pays getBonusWin. Example: item 14 awarded
     * twice pays jackpotIds[2] and then getBonusWin(14).
     */
    private void awardCell(AtomicLong atomicLong, int idx, int colIdx, SpineActor contextRef) {
        long val;

        int itemId = BonusMode.getInstance().bonusValues[idx * colCount + colIdx][0];

        if (itemId >= 12 && itemId <= 16) {
            int pauseIdx = itemId - 12;
            if (!textPause[pauseIdx]) {
                switch (itemId) {
                    case 12:
                        val = ((PrizeBonusHandler) SlotGameState.instance.sessionState).jackpotIds[3];
                        EventBus.sendMessage("TEXT_PAUSE_INDEX", 3);
                        textPause[pauseIdx] = true;
                        break;
                    case 13:
                        val = ((PrizeBonusHandler) SlotGameState.instance.sessionState).jackpotIds[4];
                        EventBus.sendMessage("TEXT_PAUSE_INDEX", 4);
                        textPause[pauseIdx] = true;
                        break;
                    case 14:
                        val = ((PrizeBonusHandler) SlotGameState.instance.sessionState).jackpotIds[2];
                        EventBus.sendMessage("TEXT_PAUSE_INDEX", 2);
                        textPause[pauseIdx] = true;
                        break;
                    case 15:
                        val = ((PrizeBonusHandler) SlotGameState.instance.sessionState).jackpotIds[1];
                        EventBus.sendMessage("TEXT_PAUSE_INDEX", 1);
                        textPause[pauseIdx] = true;
                        break;
                    case 16:
                        val = ((PrizeBonusHandler) SlotGameState.instance.sessionState).jackpotIds[0];
                        EventBus.sendMessage("TEXT_PAUSE_INDEX", 0);
                        textPause[pauseIdx] = true;
                        break;
                    default:
                        val = 0;
                        break;
                }

            } else {
                val = FreeSpinBonus.instance10.getBonusWin(itemId);
            }
        } else {
            val = FreeSpinBonus.instance10.getBonusWin(itemId);
        }

        // The AtomicLong is shared by all award callbacks of one run, so the label shows the sum
        // so far, formatted to 12 digits.
        long dynamicVal = atomicLong.addAndGet(val);
        totalText.setText(SlotUtils.formatWithDigits(dynamicVal, 12));
        // Replays the hit effect on the spine placed at the collection target on every award.
        contextRef.applyAnimation();
        contextRef.setAnimation("jiesuan_texiao", false);

        // A result of -1 means the item has no jackpot line, and showJackpotDialog then opens
        // nothing.
        int jpCode = AssetMap.getInstance().findLine(itemId);

        showJackpotDialog(jpCode, val);
        EventBus.getInstance().playSound(1, 2);
    }

    public void refreshBonusNumbers() {
        setBonusNumbers(false);
    }

    public void checkBonusStart() {
        // Each 15-entry range counts only if all 15 entries are bonus symbols. The visibility
        // checks stop a later call, such as from "BonusModePlaying", from replaying the "in"
        // animation and sound over a spine that is already showing.
        this.hasJp = hasEnoughBonusSymbols(15, 29);

        if (hasJp && !winSpine1.isVisible()) {
            winSpine1.setVisible(true);
            winSpine1.setAnimation("in", false);
            EventBus.getInstance().playSound(1, 7);
            fadeInActor(flash1);
        }

        this.hasJpLH = hasEnoughBonusSymbols(0, 14);

        if (hasJpLH && !winSpine2.isVisible()) {
            winSpine2.setVisible(true);
            winSpine2.setAnimation("in", false);
            EventBus.getInstance().playSound(1, 7);
            fadeInActor(flash2);
        }
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();

        // The scatter sound escalation starts again at the lowest step for the next grid.
        this.collectCount = 0;
    }

    @Override
    public void onAction(int i) {
        // Only action code 2 is handled; it refreshes the counters without the first-time display
        // rule.
        switch (i) {
            case 2:
                refreshBonusNumbers();
                break;
        }
    }

    @Override
    public boolean onTouch(engine.gdx.ext.ai.msg.GameEvent event) {

        switch (event.name) {
            // Prepare clears both half flags before checkBonusStart sets them again. Unlike the
            // other handled events, this case breaks instead of returning, so super.onTouch also
            // sees it.
            case "BonusModePrepare":
                hasJp = false;
                hasJpLH = false;

                resetGrid();
                bonusPending = false;
                showFirstBonus();

                addChild(remainGroup);
                setBonusNumbers(true);
                numBg.setVisible(true);
                winGroup.setVisible(false);

                checkBonusStart();

                // When both halves are already full on entry, collection starts at once with a
                // zero total and zero delay.
                if (hasJpLH && hasJp) {
                    winGroup.setVisible(true);
                    totalText.setText(0);

                    startWinAnimation(0.f);
                }

                break;
            case "BonusModePlaying":
                bonusPending = false;
                showFirstBonus();
                sortSymbolsByState();
                refreshBonusNumbers();
                checkBonusStart();
                return true;
            case "BonusModeWinStart":
                // Extra spins take precedence over collection: a reward dialog is shown, and its
                // onHidden schedules "BonusModeSpin" 0.5 s later.
                if (FreeSpinBonus.instance10.extraSpins > 0) {
                    EventBus.getInstance().showDialog(new BonusRewardDialog(FreeSpinBonus.instance10.extraSpins) {
                        @Override
                        public void onHidden() {
                            super.onHidden();
                            EventBus.sendMessageTimed(0.5f, "BonusModeSpin");
                            // The picked index is both stored as freeSpins and added to
                            // freeSpinsAll, before the numbers are refreshed.
                            FreeSpinBonus.instance10.freeSpinsAll += (FreeSpinBonus.instance10.freeSpins = pickedIndex);
                            BonusModeTheme.this.refreshBonusNumbers();
                        }
                    });
                    // Cleared right after the dialog is queued, so the next "BonusModeWinStart"
                    // goes straight to collection.
                    FreeSpinBonus.instance10.extraSpins = 0;
                    EventBus.getInstance().playSound(1, 3);
                } else {
                    winGroup.setVisible(true);

                    totalText.setText(0);
                    startWinAnimation(0.0f);
                }

                return true;
            case "BonusModeExitPre":
                // Hides both overlays and zeroes the total before the grid is reset, so the next
                // bonus starts from a blank state.
                numBg.setVisible(false);
                winGroup.setVisible(false);

                totalText.setText(0);
                resetGrid();
                return true;
            case "playBonusCopyAnimation":
                // b counts the bonus cells found so far and sets each drop's start. The loop runs
                // columns outer and rows inner, so drops start 0.3 s apart in column-major order.
                int b = 0;
                for (int a = 0; a < theme.colBonus; a++) {
                    for (int b2 = 0; b2 < BonusMode.getInstance().rowCount; b2++) {
                        int symbol = BonusMode.getInstance().bonusValues[colCount * b2 + a][0];
                        boolean isBType = AssetMap.getInstance().isBonus(symbol);
                        if (isBType) {
                            dropCell(b2, a, 1.3f + b * 0.3f, 0.3f, 0.3f);
                            b++;
                        }
                    }
                }
                // Example: 4 bonus cells start at 1.3, 1.6, 1.9 and 2.2 s, and "BonusModeReady" is
                // sent at 1.3 + 1.2 + 0.15 = 2.65 s.
                float delay = 1.3f + b * 0.3f + 0.3f / 2;
                gameDataTable.addAction(Actions.delay(delay, Actions.run(() ->
                        EventBus.sendMessage("BonusModeReady"))));
                return true;
            default:
                break;
        }
        return super.onTouch(event);
    }

    public void setBonusNumbers(boolean isFirst) {
        // freeSpinsAll is the total. The left number is the total minus BonusMode's freeSpins.
        int total = FreeSpinBonus.instance10.freeSpinsAll;

        // Example: total 8 with BonusMode freeSpins 3 shows 5 and 8; with freeSpins 8 on a
        // non-first call, only the finish marker shows. On the first call the numbers always show,
        // even when left is zero or below.
        if (!isFirst && total <= BonusMode.getInstance().freeSpins) {
            finishActor.setVisible(true);
            numText.setVisible(false);
            numLeft.setVisible(false);
            numRight.setVisible(false);
        } else {
            finishActor.setVisible(false);
            numText.setVisible(true);
            numLeft.setVisible(true);
            numRight.setVisible(true);

            int left = total - BonusMode.getInstance().freeSpins;
            numLeft.setText(left);
            numRight.setText(total);
        }
    }

    public boolean hasEnoughBonusSymbols(int start, int end) {
        // Outside bonus mode no half counts as full, which keeps both spines hidden.
        if (SlotGameState.instance.spinMode != GameMode.Bonus) {
            return false;
        }

        int count = 0;
        // Both ends of the range are inclusive, so 0..14 checks 15 entries.
        for (int i = start; i <= end; i++) {
            int symbol = BonusMode.getInstance().bonusValues[i][0];
            if (AssetMap.getInstance().isBonus(symbol)) {
                count++;
            }
        }

        return count >= 15;
    }

    public BonusModeTheme(ThemeData data, com.badlogic.gdx.assets.AssetManager stage) {
        super(data, stage);

        // The layout is offset by minus the table's position, which cancels the table offset for
        // its contents.
        remainGroup = AssetLoader.loadAnimation(stage, "themes/39cupid/remain.json");
        remainGroup.setPosition(-gameDataTable.getX(), -gameDataTable.getY());

        Texture imgSquare = (Texture) app.gfx.loader.AssetLoader.getManager().get("images/img_square.png");
        // The layout must contain "finish1", "finish2", "bonusNumBg" and "bonusWin", or the calls
        // below throw. The markers are removed and serve only as centre points.
        Actor mark1 = remainGroup.findActor("finish1");
        mark1.remove();
        flash1 = new RegionActor(imgSquare);
        // Each flash starts fully transparent and hidden, sized to the reels; fadeInActor and
        // fadeOutActor drive it later.
        flash1.getColor().a = 0.f;
        flash1.setVisible(false);
        flash1.setSize(data.reelsSize.x, data.reelsSize.y);
        flash1.setPosition(mark1.getX(Align.center), mark1.getY(Align.center), Align.center);
        remainGroup.addActor(flash1);
        winSpine1 = AssetLoader.loadSkeletonWithTheme("themes/39cupid/spines/bonus_x2.json", data);
        // Clearing listeners first leaves this listener as the only one. It chains "in" into a
        // looping "show" and hides the spine when "out" finishes.
        winSpine1.getAnimationState().clearListeners();
        winSpine1.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("in")) {
                    winSpine1.setAnimation("show", true);
                } else if (entry.getAnimation().getName().equals("out")) {
                    winSpine1.setVisible(false);
                }
            }
        });
        winSpine1.setVisible(false);
        winSpine1.setPosition(mark1.getX(Align.center), mark1.getY(Align.center));
        remainGroup.addActor(winSpine1);

        Actor mark2 = remainGroup.findActor("finish2");
        mark2.remove();
        flash2 = new RegionActor(imgSquare);
        flash2.getColor().a = 0.f;
        flash2.setVisible(false);
        flash2.setSize(data.reelsSize.x, data.reelsSize.y);
        flash2.setPosition(mark2.getX(Align.center), mark2.getY(Align.center), Align.center);
        remainGroup.addActor(flash2);
        // The second spine loads the same skeleton file and gets the same listener logic around
        // the "finish2" marker.
        winSpine2 = AssetLoader.loadSkeletonWithTheme("themes/39cupid/spines/bonus_x2.json", data);
        winSpine2.getAnimationState().clearListeners();
        winSpine2.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("in")) {
                    winSpine2.setAnimation("show", true);
                } else if (entry.getAnimation().getName().equals("out")) {
                    winSpine2.setVisible(false);
                }
            }
        });
        winSpine2.setVisible(false);
        winSpine2.setPosition(mark2.getX(Align.center), mark2.getY(Align.center));
        remainGroup.addActor(winSpine2);

        numBg = (Group) remainGroup.findActor("bonusNumBg");
        winGroup = (Group) remainGroup.findActor("bonusWin");
        // winGroup is moved to the front so the total draws above the flashes and spines added
        // earlier.
        winGroup.toFront();

        numText = numBg.findActor("numText");
        // These casts need the layout actors to be Labels and Groups; any other type throws
        // ClassCastException.
        numLeft = (Label) numBg.findActor("numLeft");
        numRight = (Label) numBg.findActor("numRight");
        finishActor = numBg.findActor("finish");

        totalText = (Label) winGroup.findActor("totalText");
    }

    public void startWinAnimation(float delay) {
        // Fixed per-cell flight time of 0.366 s; runWinAnimation adds 0.5 s to get the per-cell
        // slot.
        runWinAnimation(delay, 0.366f);
    }

    @Override
    protected void showWinRow(int index) {
        ThemeData theme = SlotGameState.instance.themeData;
        AssetMap assetMap = AssetMap.getInstance();

        // In normal mode index selects a reelTable entry, and each value in it is tested for a
        // scatter win or a bonus win.
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            int[][] values = SlotGameState.instance.reelTable;
            if (index >= 0 && index < values.length) {
                for (int i = 0; i < values[index].length; i++) {
                    int symbolId = values[index][i];

                    if (assetMap.isScatterWin(index, symbolId)) {
                        showSymbolInner(i, index, 0, false, true);
                        collectCount++;
                        if (collectCount > 5) {
                            collectCount = 5;
                        }
                        // The capped counter picks sounds 12 through 16: the first scatter plays
                        // 12, and the fifth and any later one plays 16.
                        EventBus.getInstance().playSound(1, collectCount + 11);
                    } else if (assetMap.isBonusWin(index, symbolId)) {
                        showSymbolInner(i, index, 4, false, true);
                        EventBus.getInstance().playSound(1, 1);
                    }
                }
            }
        } else if (SlotGameState.instance.spinMode == GameMode.Bonus) {
            int[][] values = BonusMode.getInstance().bonusValues;
            // Bonus mode uses a flat cell index over a grid colBonus wide, stored with a colCount
            // stride. Example: colBonus 5 and index 7 give row 1, col 2 and key colCount + 2.
            int row = index / theme.colBonus;
            int col = index % theme.colBonus;
            int key = colCount * row + col;
            if (values != null && index >= 0 && key < values.length) {
                int symbolId = values[key][0];
                if (assetMap.isBonus(symbolId)) {
                    showSymbolInner(row, col, 4, false, true);
                    EventBus.getInstance().playSound(1, 1);
                }
            }
        }
    }

    public void runWinAnimation(float delay, float duration) {
        // Each cell gets a slot of duration + 0.5 s; at 0.366 that is 0.866 s, so cell n starts n
        // × 0.866 s after its base delay.
        float durationSum = duration + 0.5f;
        resetPauseFlags();
        // The running total lives in an AtomicLong because the lambdas can capture only
        // effectively final locals but must add to one shared sum.
        AtomicLong atomicLong = new AtomicLong();
        // The target is winGroup's centre in table coordinates, shifted down by yOffset to match
        // the table's viewport offset.
        float toX = winGroup.getX(Align.center) - gameDataTable.getX();
        float toY = winGroup.getY(Align.center) - gameDataTable.getY() - yOffset;

        // One hit spine per run is placed at the target, and every awardCell call replays it.
        SpineActor hitSpine = AssetLoader.loadSkeletonWithTheme("themes/39cupid/spines/jiesuan_texiao.json", theme);

        hitSpine.setPosition(toX, toY);
        addChild(hitSpine);

        isSpined = false;
        isSpined2 = false;

        float totalDelay1 = 0;
        float time1 = 0;

        // Base delays: totalDelay1 makes room for spine1's "show" and "out" before its half pays,
        // and totalDelay2 also adds spine2's "out". Example: show 1.0 s and both outs 0.5 s give
        // 1.5 s and 2.0 s.
        if (hasJp) {
            time1 += winSpine1.getAnimationDuration("show");
            totalDelay1 += time1 + winSpine1.getAnimationDuration("out");
        }

        float totalDelay2 = totalDelay1;

        if (hasJpLH) {
            totalDelay2 += winSpine2.getAnimationDuration("out");
        }

        int cnt = 0;

        // Rows run from the highest index down and columns left to right, so cnt numbers the cells
        // in that order and sets each one's slot.
        for (int a = theme.rowBonus - 1; a > -1; a--) {
            for (int b = 0; b < theme.colBonus; b++) {
                // Empty cells get no particle and no slot number, so later cells move up to
                // earlier slots.
                if (symbols[a][b] == null || symbols[a][b].getChildren().size == 0) {
                    continue;
                }

                Actor symbol = symbols[a][b];
                symbol.toFront();

                EffectActor particle = new EffectActor(AssetLoader.loadLazyResFromManager("themes/39cupid/particle/sjqianbi_lizi", theme.getManager()));
                particle.setPosition(symbol.getX(), symbol.getY());
                particle.setVisible(false);
                addChild(particle);
                int itemId = BonusMode.getInstance().bonusValues[colCount * a + b][0];
                int cellRow = a;
                int cellCol = b;

                // Rows 0..2 belong to the half tracked by winSpine2 and hasJpLH; the remaining
                // rows use winSpine1 and hasJp.
                if (a < 3) {
                    if (hasJpLH && !isSpined2) {
                        isSpined2 = true;
                        winSpine2.clearActions();
                        // Spine2 plays "out" in the first row-0..2 cell's slot, after the time
                        // budgeted for spine1.
                        winSpine2.addAction(Actions.delay(cnt * durationSum + totalDelay1, Actions.run(() -> {
                            winSpine2.setAnimation("out", false);
                            EventBus.getInstance().playSound(1, 19);
                            fadeOutActor(flash2);
                        })));
                    }

                    // In a full half, every cell except item 12 flies twice at half the duration
                    // and is awarded twice, so its value counts double. Item 12 flies once.
                    if (hasJpLH && itemId != 12) {
                        particle.addAction(Actions.delay(delay,
                                Actions.delay(cnt * durationSum + totalDelay2, Actions.sequence(
                                        Actions.run(() -> particle.restart()),
                                        Actions.show(),
                                        Actions.moveTo(toX, toY, duration / 2),
                                        Actions.run(() -> awardCell(atomicLong, cellRow, cellCol, hitSpine)),
                                        Actions.delay(0.05f, Actions.hide()),
                                        Actions.moveTo(symbol.getX(), symbol.getY()),
                                        Actions.run(() -> particle.restart()),
                                        Actions.show(),
                                        Actions.moveTo(toX, toY, duration / 2),
                                        Actions.run(() -> awardCell(atomicLong, cellRow, cellCol, hitSpine)),
                                        Actions.delay(0.05f, Actions.removeActor())
                                ))
                        ));
                    } else {
                        // A single flight of the full duration awards the cell once; the particle
                        // removes itself 0.05 s after landing.
                        particle.addAction(Actions.delay(delay,
                                Actions.delay(cnt * durationSum + totalDelay2, Actions.sequence(
                                        Actions.run(() -> particle.restart()),
                                        Actions.show(),
                                        Actions.moveTo(toX, toY, duration),
                                        Actions.run(() -> awardCell(atomicLong, cellRow, cellCol, hitSpine)),
                                        Actions.delay(0.05f, Actions.removeActor())
                                ))
                        ));
                    }
                } else if (a < theme.rowBonus) {
                    if (hasJp && !isSpined) {
                        isSpined = true;
                        winSpine1.clearActions();
                        // Spine1's "out" waits for the cell's slot plus the "show" time. This
                        // delay does not include the delay argument, which the particle delays do
                        // include.
                        winSpine1.addAction(Actions.delay(cnt * durationSum + time1, Actions.run(() -> {
                            winSpine1.setAnimation("out", false);
                            EventBus.getInstance().playSound(1, 19);
                            fadeOutActor(flash1);
                        })));
                    }

                    if (hasJp && itemId != 12) {
                        particle.addAction(Actions.delay(delay,
                                Actions.delay(cnt * durationSum + totalDelay1, Actions.sequence(
                                        Actions.run(() -> particle.restart()),
                                        Actions.show(),
                                        Actions.moveTo(toX, toY, duration / 2),
                                        Actions.run(() -> awardCell(atomicLong, cellRow, cellCol, hitSpine)),
                                        Actions.delay(0.05f, Actions.hide()),
                                        Actions.moveTo(symbol.getX(), symbol.getY()),
                                        Actions.run(() -> particle.restart()),
                                        Actions.show(),
                                        Actions.moveTo(toX, toY, duration / 2),
                                        Actions.run(() -> awardCell(atomicLong, cellRow, cellCol, hitSpine)),
                                        Actions.delay(0.05f, Actions.removeActor())
                                ))
                        ));
                    } else {
                        particle.addAction(Actions.delay(delay,
                                Actions.delay(cnt * durationSum + totalDelay1, Actions.sequence(
                                        Actions.run(() -> particle.restart()),
                                        Actions.show(),
                                        Actions.moveTo(toX, toY, duration),
                                        Actions.run(() -> awardCell(atomicLong, cellRow, cellCol, hitSpine)),
                                        Actions.delay(0.05f, Actions.removeActor())
                                ))
                        ));
                    }
                }

                // cnt only advances for occupied cells, so it ends as the number of cells
                // collected.
                cnt++;
            }
        }

        // The pulse starts 0.5 s after the last slot ends. It scales winGroup up and back twice
        // over 0.8 s, then sends "BONUSEXITANIMATION" and clears both half flags.
        gameDataTable.addAction(Actions.delay(delay + durationSum * cnt + totalDelay2 + 0.5f,
                Actions.run(() -> winGroup.addAction(Actions.sequence(
                        Actions.scaleTo(1.5f, 1.5f, 0.2f),
                        Actions.scaleTo(1.f, 1.f, 0.2f),
                        Actions.scaleTo(1.5f, 1.5f, 0.2f),
                        Actions.scaleTo(1.f, 1.f, 0.2f),
                        Actions.run(() -> {
                            EventBus.sendMessage("BONUSEXITANIMATION");
                            hasJpLH = false;
                            hasJp = false;
                        })
                        )))
        ));
    }

    @Override
    protected void setTrack(int forceTrack) {
        // Only bonus items whose x is not triggerable are placed again with the forced track;
        // triggerable ones keep their current symbol.
        for (GridPoint3 p : BonusMode.getInstance().bonusItems.values()) {
            if (!BonusMode.getInstance().isTriggerable(p.x)) {
                placeSymbol(p.x, p.y, forceTrack, false);
            }
        }
    }

    private void fadeInActor(Actor actor) {
        // Cleared actions stop a running fade-out from hiding the actor after this fade-in. The
        // colour is set to black at alpha 0, and the fade stops at 0.7 alpha.
        actor.clearActions();
        actor.setColor(0.f, 0.f, 0.f, 0.f);
        actor.setVisible(true);
        actor.addAction(Actions.alpha(0.7f, 0.2f));
    }

    private void showJackpotDialog(int jp, long amount) {
        // -1 means no jackpot, so no dialog is created.
        if (jp != -1) {
            JackpotDialog dlg = new JackpotDialog(jp,
                    "themes/39cupid/spines/jackpot_tanchuang.json",
                    "themes/39cupid/spines/jackpot_tanchuang.atlas",
                    "themes/39cupid/spines/anniu.json",
                    null,
                    EventBus.getInstance().getMainViewportWidth(),
                    EventBus.getInstance().getMainViewportHeight(), SlotGameState.instance.themeData,
                    SlotGameState.instance.themeData.dialogBigWin) {
                @Override
                public void showDefault() {
                    // Touch is enabled only 0.5 s after the pop-in starts, so taps during the
                    // entrance are ignored.
                    ActionEffects.popIn(content, 0.8f, 0.66f, 0.5f, 0.1f);
                    addAction(Actions.delay(0.5f, Actions.run(() -> enableTouch())));
                    remapGrid(true);
                }

                @Override
                protected void onInit() {
                    // The dialog's win label is attached to the spine's "textnumber" bone so it
                    // moves with the popup animation.
                    jackpotSpine.attachToBoneScaled("textnumber", this.totalWinLabel, 0, 4f, 0.85f);
                }
            };

            dlg.setWinAmount(amount, false);

            EventBus.getInstance().showDialog(dlg);
        }
    }

    public void dropCell(int idx, int colIdx, float initialDelay, float duration, float duration2) {
        // Copies the symbol from row idx to row idx + 3 in the same column. The target cell's
        // symbol starts at the source cell's position, grows, then flies back to its own place.
        int fromIndex = 3 + idx;

        placeSymbol(fromIndex, colIdx, 0, false);
        float tx = symbols[fromIndex][colIdx].getX();
        float ty = symbols[fromIndex][colIdx].getY();
        // The target's own position and z-order are saved first, because they are restored when
        // the flight ends.
        int zIndex = symbols[fromIndex][colIdx].getZIndex();
        symbols[fromIndex][colIdx].toFront();
        symbols[fromIndex][colIdx].setPosition(symbols[idx][colIdx].getX(), symbols[idx][colIdx].getY());

        symbols[fromIndex][colIdx].clearActions();
        // After initialDelay it scales to 2.5 over duration, then moves home and shrinks to 1 over
        // duration2, then restores its z-order and adds the landing effect.
        symbols[fromIndex][colIdx].addAction(Actions.delay(initialDelay, createScaleAction(2.5f, duration, tx, ty, duration2,
                () -> {

                    symbols[fromIndex][colIdx].setZIndex(zIndex);
                    SpineActor middleActor =
                            AssetLoader.loadSkeletonWithTheme("themes/39cupid/spines/aixin_luoding_texiao.json", theme);

                    middleActor.applyAnimation();
                    middleActor.setAnimation("aixin_luoding_texiao", false);
                    EventBus.getInstance().playSound(1, 1);
                    symbols[fromIndex][colIdx].addActor(middleActor);

                })));

        // A spin effect gets the same flight, but only if one exists in both cells.
        if (spinEffects[fromIndex][colIdx] != null && spinEffects[idx][colIdx] != null) {
            float baseX = spinEffects[fromIndex][colIdx].getX();
            float baseY = spinEffects[fromIndex][colIdx].getY();
            int zIndex2 = spinEffects[fromIndex][colIdx].getZIndex();
            spinEffects[fromIndex][colIdx].toFront();
            spinEffects[fromIndex][colIdx].setPosition(spinEffects[idx][colIdx].getX(), spinEffects[idx][colIdx].getY());

            spinEffects[fromIndex][colIdx].clearActions();
            spinEffects[fromIndex][colIdx].addAction(Actions.delay(initialDelay, createScaleAction(2.5f, duration, baseX, baseY, duration2,
                    () ->
                            spinEffects[fromIndex][colIdx].setZIndex(zIndex2))));
        }
    }

    public SequenceAction createScaleAction(float scale, float duration, float toX, float toY, float duration2, Runnable onFinish) {
        // Three steps in order: scale up, then move and scale back to 1 together, then run
        // onFinish; onFinish runs only after both parallel parts finish.
        SequenceAction builder = Actions.sequence();
        builder.addAction(Actions.scaleTo(scale, scale, duration));
        builder.addAction(Actions.parallel(Actions.moveTo(toX, toY, duration2), Actions.scaleTo(1.f, 1.f, duration2)));
        builder.addAction(Actions.run(onFinish));

        return builder;
    }

    @Override
    protected void playSymbolAnimation(int type, int row, int col, String animation, String nextAnimation, boolean loop,
                                       boolean keep, boolean sound, boolean highlight) {
        super.playSymbolAnimation(type, row, col, animation, nextAnimation, loop, keep, sound, highlight);
        if (SlotGameState.instance.spinMode == GameMode.Bonus) {
            // In bonus mode, cells with a flat index above 14 are shifted up 70 units. moveBy is
            // relative, so each call here shifts them by another 70.
            int offset = row * SlotGameState.instance.themeData.colBonus + col;
            if (offset > 14) {
                symbols[row][col].moveBy(0, 70);
                if (spinEffects[row][col] != null) {
                    spinEffects[row][col].moveBy(0, 70);
                }
            }
        }
    }

    private void fadeOutActor(RegionActor actor) {
        actor.clearActions();
        actor.addAction(Actions.sequence(Actions.alpha(0.f, 0.2f), Actions.hide()));
    }

    @Override
    public void onViewportChanged(float width, float height, float viewWidth, float viewHeight) {
        // Example: full height 1280 and view height 1200 give yOffset 40, and the table sits 40
        // units below the reel centre minus half the grid height.
        yOffset = (height - viewHeight) / 2.f;
        gameDataTable.setY(theme.reelPosCenter.y - theme.cellSize.y * theme.row / 2.f - yOffset);
    }
}
