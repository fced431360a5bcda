/*
 * Runs a five-column bonus reel mode: it builds a collect bar and a baopen actor over a loaded
 * layout, scans the final reelTable for win cells and full columns, and flies symbol actors into
 * those targets. After a spin, buildWinCells feeds playWinCellAnims, whose first arrival calls
 * updateProgress; that calls playWin2Anims, directly or once its popup closes, and the first hero
 * arrival there calls finishSpin, which sends SpinStopped. settle instead runs finishSpin,
 * updateProgress and dispatchState in that order. All steps share spinState and
 * SlotGameState.instance, and onSymbolSet moves phase from 1 to 2 and back to 0.
 */
package com.valtavik.godlike.slot.bonus7;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Pool;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.effects.actors.ClippedProgressBar;
import com.valtavik.godlike.slot.effects.actors.FittedCountLabel;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.SlotGame;
import com.esotericsoftware.spine.AnimationState;

public class BonusRoundScreen extends AbstractReelMode {

    /**
     * Grid cells whose reelTable value is 2, stored as GridPoint(row, col), so x holds the row and
     * y the column; filled by buildWinCells.
     */
    private final Array<GridPoint> winCells = new Array<>(15);

    /**
     * Column indexes whose three cells all hold value 1, in ascending order; playWin2Anims spawns
     * one flying hero per entry.
     */
    private final Array<Integer> winColumns = new Array<>(5);

    /**
     * Every pooled actor made by spawnSymbol; reset removes each one from the stage and frees it
     * back to SymbolPools.effectPool.
     */
    private final Array<SpineActor2> symbolActors = new Array<>(15);

    protected SpineActor effectSpine;
    /**
     * Looping bag actor near the table top; setBaopenState picks its animation, and its position
     * is the target the hero symbols fly to.
     */
    private SpineActor2 baopenActor;
    private SpineActor2 baopenFxActor;

    private SpineActor triggerActor;
    private SpineActor startPointActor;
    private SpineActor progressActor;
    private SpineActor progressSpine;
    private SpineActor endPointActor;
    /**
     * Collect meter built over the layout's "progress" actor; its base progress is either
     * spinState.collectProgress or a full 1.0 while a collect payout shows.
     */
    private ClippedProgressBar progressBar;
    private Image reelTable;
    /**
     * Root of the newest award popup; playBonusSpine overwrites it on each call, so a listener can
     * tell whether its own popup is still the latest.
     */
    private Group spineRoot;

    /**
     * Captured once when the screen is built. If SlotGameState.instance.sessionState is later
     * reassigned, this field keeps the old object, so every method here reads and writes that
     * first state.
     */
    private final WheelState spinState = (WheelState) SlotGameState.instance.sessionState;

    public BonusRoundScreen(ModeReelManager reelManager, ThemeData themeData,
                            ArrayMap<Integer, PicData> picDataMap) {
        // The layout from themeData.layoutReels is loaded here and handed to the superclass, which
        // exposes it as rootGroup for the findActor lookups below.
        super(reelManager, themeData, picDataMap,
                AssetLoader.loadAnimation(themeData.getManager(), themeData.layoutReels));

        startPointActor = AssetLoader.loadSkeletonWithTheme(AssetPaths.jindutiao1SpinePath, themeData);
        // Takes the place of the layout placeholder named "starPoint", which gives this actor its
        // position; flying win cells head to this point.
        SlotUtils.replaceActorWith(startPointActor, rootGroup.findActor("starPoint"));
        startPointActor.setSize(0, 0);
        startPointActor.setAnimation("jindutiao1_show", true);

        progressActor = AssetLoader.loadSkeletonWithTheme(AssetPaths.jindutiao3SpinePath, themeData);
        // Placed on the start marker but kept hidden until the first win cell lands, when
        // playWinCellAnims shows it and plays jindutiao4_out.
        progressActor.setPosition(startPointActor.getX(), startPointActor.getY());
        progressActor.setVisible(false);
        rootGroup.addActor(progressActor);

        endPointActor = AssetLoader.loadSkeletonWithTheme(AssetPaths.jindutiao1SpinePath, themeData);
        SlotUtils.replaceActorWith(endPointActor, rootGroup.findActor("endPoint"));
        endPointActor.setSize(0, 0);
        endPointActor.setAnimation("jindutiao2_show", true);

        // The initial fill comes from the saved collectProgress, so a rebuilt screen shows the
        // collected amount before any spin.
        progressBar = new ClippedProgressBar(rootGroup.findActor("progress"), null, spinState.collectProgress) {
            @Override
            protected void drawChildren(Batch batch, float parentAlpha) {
                // nothing is drawn while the bar is empty
                if (progress > 0.0f) {
                    super.drawChildren(batch, parentAlpha);
                }
            }
        };
        // Inserted directly after "progressBg" so the bar draws on top of its background and under
        // later siblings.
        rootGroup.addActorAfter(rootGroup.findActor("progressBg"), progressBar);

        progressSpine = AssetLoader.loadSkeletonWithTheme(AssetPaths.jindutiao2SpinePath, themeData);
        // Existing listeners are cleared first so this one is the only complete handler; after any
        // animation ending in "_win" it goes back to the looping show animation.
        progressSpine.getAnimationState().clearListeners();
        progressSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().endsWith("_win")) {
                    progressSpine.setAnimation("jindutiao3_show", true);
                }
            }
        });
        // Coordinates are local to progressBar, since the spine is added as its child on the line
        // below, so this centers it in the bar.
        progressSpine.setPosition(progressBar.getWidth() / 2, progressBar.getHeight() / 2);
        progressSpine.setAnimation("jindutiao3_show", true);
        progressBar.addActor(progressSpine);

        reelTable = (Image) rootGroup.findActor("table");

        baopenActor = AssetLoader.loadSpineWithTheme(AssetPaths.jubaopenSpinePath, themeData);
        baopenActor.setScale(0.8f);
        baopenActor.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                String name = entry.getAnimation().getName();
                // A one-shot "_in" animation is followed by its looping "_show" twin, for example
                // baopen2_in becomes baopen2_show; this is how setBaopenState with playIntro false
                // ends up looping.
                if (name.endsWith("_in")) {
                    baopenActor.setAnimation(name.replace("_in", "_show"), true);
                }
            }
        });
        // Horizontally at x 540 and vertically at the top edge of the "table" image, so the table
        // must be found before this line.
        baopenActor.setPosition(540, reelTable.getY(Align.top));
        rootGroup.addActor((Actor) baopenActor);
    }

    @Override
    public void reset() {
        // Pooled actors are removed from the stage before being freed, so a reused one never stays
        // attached to this screen.
        super.reset();
        winCells.clear();
        winColumns.clear();
        for (SpineActor2 actor : symbolActors) {
            actor.remove();
            ((Pool) SymbolPools.effectPool).free(actor);
        }
        symbolActors.clear();
    }

    @Override
    protected void enterMode(int modeId) {
        // Only mode ids 0 to 3 are shown; any other id leaves the effect untouched.
        if (modeId < 0 || modeId >= 4) {
            return;
        }
        ThemeData theme = SlotGameState.instance.themeData;
        // The effect is created lazily and dropped again in onSpinFinished, so the first entry
        // after each spin loads a fresh one.
        if (effectSpine == null) {
            effectSpine = AssetLoader.loadSkeletonWrapper(AssetPaths.freeTexiaokuangPath, theme.getManager());
            addActor(effectSpine);
        }
        effectSpine.applyAnimation();
        // The animation suffix and x offset both grow with the id: mode 2 plays texiao9_3 at reel
        // center plus 1.5 cell widths, and mode 0 plays texiao9_1 at plus half a cell.
        effectSpine.setAnimation("texiao9_" + (modeId + 1), true);
        effectSpine.setPosition(theme.reelPosCenter.x + (modeId + 1) * theme.cellSize.x / 2.0f, theme.reelPosCenter.y);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        ThemeData theme = SlotGameState.instance.themeData;
        switch (event.name) {
            case "SHOWGOLDENFREE" -> {
                SpineActor golden = AssetLoader.loadSkeletonWithTheme(AssetPaths.goldenFreeTanchuangPath, theme);
                golden.setPosition(theme.reelPosCenter.x, theme.reelPosCenter.y);
                golden.setAnimation("golden_free_tanchuang", false);
                addActor(golden);
                EventBus.getInstance().playSound(1, 3);
                // SHOWFREETRANSITION is sent one second before the popup animation ends, so the
                // next transition overlaps its tail.
                addAction(Actions.delay(
                        golden.getAnimationDuration("golden_free_tanchuang") - 1.0f,
                        Actions.run(() -> EventBus.sendMessage("SHOWFREETRANSITION"))));
                return true;
            }
            case "SHOWCHAIHONGCHUXIAN1" -> {
                enterMode(0);
                return true;
            }
            case "SPECIALADDMONEYFINISH" -> {
                EventBus.sendMessage("SHOWHEROCAIHONGSPINE");
                // The flag is cleared before onSpinFinished so that call takes its plain branch
                // and rebuilds the win cells from the current reelTable.
                spinState.hasFeature = false;
                onSpinFinished(0);
                return true;
            }
        }
        // Any event not matched above is passed to the superclass unchanged.
        return super.onEvent(event);
    }

    @Override
    public void settle() {
        // Order matters: the bag state and bag payout come first, then the collect bar and its
        // payout, then the jackpot or free-win popup chosen by wheelStop.
        finishSpin(true);
        updateProgress(true);
        dispatchState();
    }

    private void dispatchState() {
        WheelState state = spinState;
        // Stops 0 to 2 open the jackpot dialog at that tier with mainWin; stop 3 shows the award
        // popup with freeWin; any other value shows nothing.
        switch (state.wheelStop) {
            case 0 -> showBonusPopup(0, state.mainWin);
            case 1 -> showBonusPopup(1, state.mainWin);
            case 2 -> showBonusPopup(2, state.mainWin);
            case 3 -> {
                // The callback credits freeWin as the round total, adds it to the player's coins,
                // re-enables the buttons and switches the screen back to SHOW once the popup
                // finishes.
                playBonusSpine(state.freeWin, () -> {
                    EventBus.sendMessage("NormalButtonEnableClick");
                    SlotGameState.instance.bonusTotalWin = spinState.freeWin;
                    PlayerProfile.instance.updateCoins(SlotGameState.instance.bonusTotalWin, true);
                    ((SlotScreen) EventBus.getInstance()).switchState("SHOW");
                    if (baopenFxActor != null) {
                        baopenFxActor.remove();
                    }
                });
                // Buttons are disabled and the screen waits in WAIT while the free-win popup
                // plays; its completion callback undoes both.
                EventBus.sendMessage("NormalButtonUnClick");
                ((SlotScreen) EventBus.getInstance()).switchState("WAIT");
            }
        }
        // Cleared after any branch so a second settle on the same state does not open another
        // popup.
        spinState.wheelStop = -1;
    }

    @Override
    public void onSpinFinished(int winLevel) {
        // RESET is sent before any branch runs, whichever way the spin ends.
        EventBus.sendMessage("RESET");
        if (spinState.hasFeature) {
            // A new ball takes priority over recorded bonus wins; with neither, the feature ends
            // here and normal win cells are built.
            if (spinState.newBall != null) {
                ThemeData theme = SlotGameState.instance.themeData;
                triggerActor = AssetLoader.loadSkeletonWithTheme(AssetPaths.bonusChufaPath, theme);
                triggerActor.getAnimationState().clearListeners();
                triggerActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        // The null check means only the first complete callback removes the actor
                        // and schedules ADDEXTRABONUS 0.2 seconds later; any later call finds the
                        // field already null.
                        if (triggerActor != null) {
                            triggerActor.remove();
                            triggerActor = null;
                            EventBus.sendMessageTimed(0.2f, "ADDEXTRABONUS");
                        }
                    }
                });
                triggerActor.setPosition(theme.reelPosCenter.x - theme.cellSize.x / 2.0f, theme.reelPosCenter.y);
                triggerActor.setAnimation("bonus_chufa1", false);
                // Uses winColumns as left by the previous buildWinCells, since this branch does
                // not rebuild them, and delays the hero flights by 3 seconds.
                playWin2Anims(3);
                addActor(triggerActor);
            } else if (SlotGameState.instance.bonusRecords.size > 0) {
                EventBus.sendMessage("BONUSWINANIM");
            } else {
                EventBus.sendMessage("SHOWHEROCAIHONGSPINE");
                spinState.hasFeature = false;
                buildWinCells();
            }
        } else {
            buildWinCells();
        }
        // The mode effect always goes away when a spin ends; enterMode loads it again when needed.
        if (effectSpine != null) {
            effectSpine.remove();
            effectSpine = null;
        }
    }

    @Override
    public void createReels(ThemeData themeData, ArrayMap<Integer, PicData> picDataMap) {
        // Stops are ignored while column 0 is mid shift: in phases 1 and 2 stopFrom returns null,
        // and only phase 0 stops columns normally.
        reel = new Reel(0, 3, 5, manager, false) {
            @Override
            public SpinReel stopFrom(int startIdx, float stopDelay, float spinDur) {
                if (BonusRoundScreen.this.phase == 0) {
                    // After a hero shift (waitingForSpin set in phase 2), every start index above
                    // 0 gets 800 more stop delay, so the other columns land later than column 0.
                    if (startIdx > 0 && BonusRoundScreen.this.waitingForSpin) {
                        stopDelay += 800;
                    }
                    return super.stopFrom(startIdx, stopDelay, spinDur);
                }
                return null;
            }
        };
        reel.stopDelay = themeData.speedStandard;
        reel.stopSpeed = themeData.speedStopDown;
        SpinReel[] cols = new SpinReel[5];
        for (int col = 0; col < 5; col++) {
            // This local reel shadows the field, which is why the constructors and attachColumns
            // below reach the mode reel through this.reel.
            SpinReel reel;
            if (col == 0) {
                reel = new SpinReel(manager, this.reel, col, picDataMap,
                        manager.getModeConfig().isBonusWin(0, col),
                        themeData.cellSize.x, themeData.cellSize.y, 3) {
                    @Override
                    public int getSymbolId(int row) {
                        // Only column 0 has this override: while heroSpinning is set, every row
                        // reports symbol 13 instead of its real id.
                        return BonusRoundScreen.this.heroSpinning ? 13 : super.getSymbolId(row);
                    }
                };
            } else {
                reel = new SpinReel(manager, this.reel, col, picDataMap,
                        manager.getModeConfig().isBonusWin(0, col),
                        themeData.cellSize.x, themeData.cellSize.y, 3);
            }
            reel.stopOnMatch = themeData.slowDownAfterAdjust;
            reel.frameInterval = themeData.fpsTimeDelta;
            // The x offset comes from the manager's per-column offset minus the reel center, so
            // columns are placed relative to the centered reel group.
            reel.setPosition(manager.getReelOffset(col) - themeData.reelPosCenter.x, 0, Align.center);
            reel.setName("0-" + col);
            cols[col] = reel;
            reel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        }
        reel.attachColumns(cols);
        manager.setReelMode(0, reel);
    }

    @Override
    public void onSymbolSet(int position, int reelIndex) {
        // Only events from reel 0 drive the phase steps below; others are ignored.
        if (reelIndex != 0) {
            return;
        }
        if (phase == 1) {
            // With no shift pending, phase 1 goes straight to phase 2 without rolling column 0.
            if (pendingShift == 0) {
                phase = 2;
                return;
            }
            SpinReel column = reel.getColumn(0);
            heroSpinning = true;
            if (pendingShift < 0) {
                // For a negative shift the top cell is set to 13 before rolling, so symbol 13 is
                // what rolls into view.
                column.replaceSymbol(0, 13);
            }
            int distance = Math.abs(pendingShift);
            // Direction comes from the sign and length from the magnitude: pendingShift -2 rolls 2
            // steps with the flag true, and +1 rolls 1 step with it false.
            column.startRolling(0.2f, pendingShift < 0, distance, 0.3f);
            phase = 2;
        } else if (phase == 2) {
            // Once the roll has landed, column 0 is recorded as symbol 13 in all three rows, and
            // buildWinCells later reads that.
            for (int i = 0; i < 3; i++) {
                SlotGameState.instance.reelTable[0][i] = 13;
            }
            EventBus.sendMessage("HIDEHEROCAIHONGSPINE");
            // These resets end the shift: phase 0 lets stopFrom work again, waitingForSpin adds
            // the 800 stop delay on the next stops, and heroSpinning releases the symbol override.
            waitingForSpin = true;
            phase = 0;
            heroSpinning = false;
            pendingShift = 0;
        }
    }

    private void buildWinCells() {
        winCells.clear();
        winColumns.clear();
        // References to earlier symbol actors are dropped here before new ones are spawned.
        symbolActors.clear();
        for (int col = 0; col < 5; col++) {
            int specialCount = 0;
            for (int row = 0; row < 3; row++) {
                if (SlotGameState.instance.reelTable[col][row] == 2) {
                    winCells.add(new GridPoint(row, col));
                } else if (SlotGameState.instance.reelTable[col][row] == 1) {
                    specialCount++;
                }
            }
            // Columns have three rows, so this needs a whole column of value 1; a column with 2,
            // 1, 1 adds one win cell and no column entry.
            if (specialCount >= 3) {
                winColumns.add(col);
            }
        }
        playWinCellAnims();
    }

    public float playWinCellAnims() {
        if (winCells.size > 0) {
            for (int i = 0; i < winCells.size; i++) {
                GridPoint cell = winCells.get(i);
                // The GridPoint fields are passed straight through, row into the first parameter
                // and column into the second, which spawnSymbol uses for the vertical and
                // horizontal offsets.
                SpineActor2 symbol = spawnSymbol(cell.x, cell.y, 2);
                int idx = i;
                // Each cell grows for 0.2 seconds, then flies to the start marker while shrinking
                // to 0.2 scale over 0.3667 seconds, then is removed.
                symbol.addAction(Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.2f),
                        Actions.parallel(
                                Actions.moveTo(startPointActor.getX(), startPointActor.getY(), 0.3667f),
                                Actions.scaleTo(0.2f, 0.2f, 0.3667f)
                        ),
                        Actions.run(() -> {
                            EventBus.getInstance().playSound(1, 8);
                            progressActor.setVisible(true);
                            progressActor.applyAnimation();
                            progressActor.setAnimation("jindutiao4_out", false);
                            progressSpine.setAnimation("jindutiao3_win", false);
                            // Only the first cell to arrive updates the bar, so several win cells
                            // still trigger one progress update and one hero flight sequence.
                            if (idx == 0) {
                                updateProgress(false);
                            }
                        }),
                        Actions.removeActor()
                ));
            }
            // The returned 0.5667 is the full flight length, 0.2 plus 0.3667 seconds.
            return 0.5667f;
        } else {
            // With no win cells the bar is skipped and heroes fly at once.
            playWin2Anims(0);
            return 0;
        }
    }

    public SpineActor2 spawnSymbol(int col, int row, int symId) {
        return spawnSymbol(col, row, symId, 0);
    }

    public SpineActor2 spawnSymbol(int colRaw, int rowRaw, int symbolId, int variant) {
        ThemeData theme = SlotGameState.instance.themeData;
        Array<SkeletonContext> contexts = AssetMap.getInstance().getSpineActors(symbolId);
        SpineActor2 actor = SymbolPools.effectPool.obtain();
        // contexts.get(variant) fails if the symbol has fewer skeleton contexts than the variant
        // index.
        actor.setup(SlotGame.getSkeletonRenderer(), contexts.get(variant).copy());
        // Pooled actors may come back shrunk to 0.2 by an earlier flight, so scale is reset before
        // reuse.
        actor.setScale(1.0f);
        // The first parameter moves the actor vertically and the second horizontally, each
        // centered on index 1 and 2: (0, 4) sits one cell below center and two cells right.
        actor.setPosition(theme.reelPosCenter.x + (rowRaw - 2) * theme.cellSize.x,
                theme.reelPosCenter.y + (colRaw - 1) * theme.cellSize.y);
        symbolActors.add(actor);
        addActor((Actor) actor);
        return actor;
    }

    public float playWin2Anims(float delay) {
        if (winColumns.size > 0) {
            for (int col = 0; col < winColumns.size; col++) {
                // Each hero starts in the middle row of its column and flies to the baopen actor
                // with the same timing as the win cells, after the given delay.
                SpineActor2 hero = spawnSymbol(1, winColumns.get(col), 1);
                hero.setAnimation("win2", true);
                int column = col;
                hero.addAction(Actions.delay(
                        delay,
                        Actions.sequence(
                                Actions.scaleTo(1.2f, 1.2f, 0.2f),
                                Actions.parallel(
                                        Actions.moveTo(baopenActor.getX(), baopenActor.getY(), 0.3667f),
                                        Actions.scaleTo(0.2f, 0.2f, 0.3667f)
                                ),
                                Actions.run(() -> {
                                    EventBus.getInstance().playSound(1, 21);
                                    // Here 0 is the first entry of winColumns, not reel column 0,
                                    // so finishSpin runs once per hero batch.
                                    if (column == 0) {
                                        finishSpin(false);
                                    }
                                }),
                                Actions.removeActor()
                        )
                ));
                // A second variant-2 actor stays at the column playing win2 while the first one
                // flies away.
                spawnSymbol(1, winColumns.get(col), 1, 2).playAnimation("win2");
            }
            // With columns, the caller gets the delay plus the 0.5667-second flight; without
            // columns the spin is reported stopped after 0.2 seconds and the plain delay is
            // returned.
            return delay + 0.5667f;
        } else {
            EventBus.sendMessageTimed(0.2f, "SpinStopped");
            spinState.featureActive = false;
        }
        return delay;
    }

    private void showBonusPopup(final int tier, long award) {
        EventBus.sendMessage("NormalButtonUnClick");
        // Spins stay locked until the dialog starts its hide timer, which credits
        // spinState.mainWin and unlocks them.
        SlotGameState.instance.setSpinLocked(true);
        final ThemeData theme = SlotGameState.instance.themeData;
        final JackpotDialog dialog = new JackpotDialog(tier, AssetPaths.jackpotTanchuangPath,
                AssetPaths.jackpotTanchuangAtlasPath, null, null, 720, 1280, theme, AssetPaths.dialogJackpotPath) {
            @Override
            public void startHideTimer() {
                super.startHideTimer();
                SlotGameState.instance.bonusTotalWin = spinState.mainWin;
                PlayerProfile.instance.updateCoins(SlotGameState.instance.bonusTotalWin, true);
                SlotGameState.instance.recordBonusWin(spinState.mainWin);
                SlotGameState.instance.setSpinLocked(false);
                EventBus.sendMessage("NormalButtonEnableClick");
                EventBus.sendMessage("ShowWin");
            }

            @Override
            protected void createTotalWinLabel() {
                // The layout's "textTotalWin" label is replaced by a fitted counter at the same
                // z-index with the same name, so later lookups by that name find the new label.
                Label textNode = (Label) content.findActor("textTotalWin");
                totalWinLabel = new FittedCountLabel("", textNode.getStyle(),
                        SlotUtils.integerFormat, 550, 1.0f) {
                    @Override
                    public void setText(CharSequence text) {
                        super.setText(text);
                        // shrink the text so it fits the maximum width
                        setFontScale(1.0f);
                        layout();
                        // For example, a measured width of 1100 with maxWidth 550 gives scale 0.5,
                        // while a narrow text's larger ratio is capped at maxScale.
                        float scale = maxWidth / getGlyphLayout().width;
                        setFontScale(Math.min(maxScale, scale));
                    }
                };
                totalWinLabel.setSize(0, 0);
                totalWinLabel.setAlignment(Align.center);
                totalWinLabel.setFontScale(textNode.getFontScaleX(), textNode.getFontScaleY());
                SlotUtils.alignCenterTo(totalWinLabel, textNode);
                textNode.getParent().addActorAt(textNode.getZIndex(), totalWinLabel);
                textNode.remove();
                totalWinLabel.setName(textNode.getName());
            }

            @Override
            public void onInit() {
                duckMusic = false;
                // The counter rides the jackpot spine's "textnumber" slot and is nudged 5 units
                // down.
                jackpotSpine.attachActorToSlot("textnumber", totalWinLabel, 0.0f, -5.0f);
                Actor btnBg1 = content.findActor("buttonBg1");
                if (btnBg1 != null) {
                    btnBg1.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                    // The button background is attached to the "anniu" slot, and the background
                    // and button are then re-parented into that slot group, centered at its
                    // origin.
                    Group anniu = jackpotSpine.attachActorToSlot("anniu", btnBg1, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
                    Actor btnBg = content.findActor("buttonBg");
                    if (btnBg != null) {
                        anniu.addActor(btnBg);
                        btnBg.setPosition(0.0f, 0.0f, Align.center);
                    }
                    Actor button = content.findActor("button");
                    if (button != null) {
                        anniu.addActor(button);
                        button.setPosition(0.0f, 0.0f, Align.center);
                    }
                    // The press scales the background to 0.9 and the release restores it; a click
                    // dismisses the dialog and queues the "out" animation on the tier's track.
                    SlotUtils.addClickListener(btnBg,
                            () -> btnBg.setScale(0.9f),
                            () -> btnBg.setScale(1.0f),
                            () -> {
                                this.dismiss();
                                this.jackpotSpine.queueAnimation("out", tier, false);
                            });
                }
            }
        };
        dialog.setWinAmount(award, true);
        EventBus.getInstance().showDialog(dialog);
    }

    private void setBaopenState(int baopenLevel, boolean playIntro) {
        // Any level is forced into 1..3, so 0 plays baopen1 and 5 plays baopen3.
        int clampedLevel = MathUtils.clamp(baopenLevel, 1, 3);
        if (playIntro) {
            // A true flag jumps straight to the looping show; false plays the one-shot "_in" clip,
            // and the constructor listener then switches to the loop.
            baopenActor.setAnimation("baopen" + clampedLevel + "_show", true);
        } else {
            baopenActor.setAnimation("baopen" + clampedLevel + "_in", false);
        }
    }

    private void updateProgress(boolean notifyFinish) {
        // A collect win fills the bar to full and shows the award popup; only when that closes is
        // the bar emptied, the heroes flown and the win added to bonusTotalWin.
        if (spinState.collectWin > 0) {
            playBonusSpine(spinState.collectWin, () -> {
                progressBar.setBaseProgress(0.0f);
                playWin2Anims(0.2f);
                SlotGameState.instance.bonusTotalWin += spinState.collectWin;
            });
            EventBus.getInstance().playSound(1, 20);
            progressBar.setBaseProgress(1.0f);
        } else {
            // Otherwise the saved progress is clamped into 0..1 and written back before the bar
            // uses it, so an out-of-range value such as 1.4 is stored and shown as 1.0.
            spinState.collectProgress = MathUtils.clamp(spinState.collectProgress, 0.0f, 1.0f);
            progressBar.setBaseProgress(spinState.collectProgress);
            playWin2Anims(0.2f);
        }
        if (!notifyFinish) {
            // During a live spin the bar spine plays its one-shot win clip; its listener then
            // restores jindutiao3_show.
            progressSpine.setAnimation("jindutiao3_win", false);
        }
    }

    private void finishSpin(final boolean notifyFinish) {
        // bagStatus is clamped into 1..3 and written back to the shared state before it is used.
        if (spinState.bagStatus < 1) {
            spinState.bagStatus = 1;
        } else if (spinState.bagStatus > 3) {
            spinState.bagStatus = 3;
        }
        if (spinState.bagWin > 0) {
            // A bag win shows the top bag level and the award popup; after the popup closes the
            // bag drops back to level 1, the spin is reported stopped and bagWin is added to the
            // round total.
            setBaopenState(3, false);
            EventBus.getInstance().playSound(1, 19);
            playBonusSpine(spinState.bagWin, () -> {
                setBaopenState(1, false);
                EventBus.sendMessageTimed(0.2f, "SpinStopped");
                spinState.featureActive = false;
                SlotGameState.instance.bonusTotalWin += spinState.bagWin;
                if (baopenFxActor != null) {
                    baopenFxActor.remove();
                }
            });
            // The out effect is added as a separate actor on top of the bag while the popup plays,
            // and the popup callback removes it.
            playBaopenOut();
        } else {
            // Without a bag win the stored level is shown right away and SpinStopped follows 0.2
            // seconds later.
            setBaopenState(spinState.bagStatus, notifyFinish);
            EventBus.sendMessageTimed(0.2f, "SpinStopped");
            spinState.featureActive = false;
        }
    }

    private void playBonusSpine(long award, Runnable onComplete) {
        spineRoot = AssetLoader.loadAnimation(SlotGameState.instance.themeData.getManager(),
                AssetPaths.dialogAwardPath);
        final Group root = spineRoot;
        final SpineActor2 bagAnim = AssetLoader.loadSpineWithTheme(AssetPaths.bagTanchuangPath,
                SlotGameState.instance.themeData);
        // Reels are hidden while the popup shows; the listener shows the current reel again only
        // if no later popup took its place.
        manager.hideReels();
        addActor((Actor) spineRoot);
        // The listener removes the root this call loaded, and shows the reels only when no newer
        // popup has replaced it. Both loaded assets are unloaded before the callback runs.
        bagAnim.setAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (SlotGameState.instance.themeData.getManager().isLoaded(AssetPaths.dialogAwardPath)) {
                    SlotGameState.instance.themeData.getManager().unload(AssetPaths.dialogAwardPath);
                }
                if (SlotGameState.instance.themeData.getManager().isLoaded(AssetPaths.bagTanchuangPath)) {
                    SlotGameState.instance.themeData.getManager().unload(AssetPaths.bagTanchuangPath);
                }
                root.remove();
                if (spineRoot == root) {
                    spineRoot = null;
                    manager.getCurrentReel().show();
                }
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        }, true);
        bagAnim.setAnimation("bag_tanchuang", false);
        // The bag spine takes the place of the layout's "spineBg" placeholder, and the total label
        // is attached to its "textnumber" slot.
        SlotUtils.replaceActorWith(bagAnim, spineRoot.findActor("spineBg"));
        Label numberLabel = (Label) spineRoot.findActor("textTotalWin");
        bagAnim.attachActor("textnumber", numberLabel);
        numberLabel.setFontScale(0.9f);
        // The award text comes from SlotUtils.formatWithDigits with 9 as its second argument.
        numberLabel.setText(SlotUtils.formatWithDigits(award, 9));
    }

    private void playBaopenOut() {
        // A new effect actor is loaded on every call and stored in baopenFxActor, which the popup
        // callbacks remove once the payout finishes.
        baopenFxActor = AssetLoader.loadSpineWithThemePath(AssetPaths.jubaopenOutSpinePath,
                AssetPaths.jubaopenAtlasPath, SlotGameState.instance.themeData);
        baopenFxActor.setScale(0.8f);
        // It copies the bag actor's position and its 0.8 scale so the out effect lines up with it.
        baopenFxActor.setPosition(baopenActor.getX(), baopenActor.getY());
        baopenFxActor.setAnimation("baopen_out", true);
        addActor((Actor) baopenFxActor);
    }
}
