/*
 * Drives the post-spin phase of the slot screen's state machine. On entry it reads the shared
 * SlotGameState singleton, counts win lines, bonus and scatter results, and may show a level-up or
 * piggy-bank dialog first. A single elapsed timer paces everything. update adds frame time and,
 * once it passes idleLimit, either counts down to the next auto spin or calls processMode for the
 * next display step. processMode walks the mode string from N through all wins, single lines,
 * bonus and scatter, with dispatchNextState choosing which special result, free-spin step or big
 * win comes next. Spin presses arriving through onMessage start a spin, stop auto play or open the
 * coupon state, and most transitions go out as EventBus messages.
 */
package com.valtavik.godlike.slot.reel;

import com.badlogic.gdx.audio.Sound;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.dialog2.LevelUpDialog;
import com.valtavik.godlike.slot.dialogs.popup.BigWinDialog;
import com.valtavik.godlike.slot.dialogs.popup.BigWinDialog2;
import com.valtavik.godlike.slot.dialog.piggybank.PiggyPromptCompactDialog;
import com.valtavik.godlike.slot.dialog.piggybank.PiggyPromptLargeDialog;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.PiggyBank;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import engine.gdx.ext.ai.msg.GameEvent;

/**
 * Field values persist between entries into this state. enter resets the timer, win sum, mode and
 * counters each time, while paused, frozen, currentSound and the flags carry over.
 */
public class SpinStateHandler extends ListenerAdapter {

    /**
     * True when the entered result has no bonus, scatter or started free spin; only then can a
     * pending coupon open the coupon state.
     */
    protected boolean     idle = true;
    protected SlotGameState gameState;
    /**
     * Seconds of elapsed that must pass before update acts; reset to baseDelay on every enter, and
     * the timing offsets below are written relative to it.
     */
    public float        idleLimit;

    /**
     * Countdown in seconds given to spinBudget after a result with any win, so auto play lingers
     * that long past idleLimit; a result without wins gets zero.
     */
    public float winFactor = 0.5f;
    public float baseDelay = 3f; // idleLimit starts at this
    /**
     * Shortest wait around free spins: a win-less first free spin sets elapsed to it, and a
     * continuing free spin starts only once elapsed exceeds it by 0.1 seconds.
     */
    public float minDelay = 0.2f;


    // Win display tracking
    protected int lineCount;
    /**
     * bonusCount and scatterCount are 0 or 1. A 1 makes dispatchNextState route to the bonus or
     * scatter mode, set from the active flag or, failing that, from the pending flag.
     */
    protected int bonusCount;
    protected int scatterCount;
    /**
     * Counts active results only, since it is computed before the pending fallbacks apply.
     * Example: 3 win lines, bonusFlag set and scatterPending set give lineCount 3, bonusCount 1,
     * scatterCount 1 and totalLines 4.
     */
    protected int totalLines = 0;
    /**
     * Static, so one threshold is shared by every handler; winSum must reach it before isWinReady
     * can open the coupon state.
     */
    protected static float winThreshold = 3f;
    /**
     * Seconds since enter, added on every unfrozen update whatever the mode or the elapsed resets.
     */
    protected float winSum = 0f;

    // State machine
    // N: new result, A: all wins, L: single line, B: bonus, S: scatter
    protected String mode = "N";
    protected int lineIndex = 0;
    /**
     * Main step timer; setting it negative or close to idleLimit is how each step picks its wait.
     * With idleLimit 3, a value of -10 waits 13 seconds and idleLimit - 0.8 waits 0.8 seconds.
     */
    protected float elapsed = 0f;
    /**
     * When set, update returns at once, so neither timer advances and no step runs.
     */
    protected boolean frozen = false;

    // Timing
    protected float spinBudget = 1f;

    // Flags
    protected boolean enabled = true;
    /**
     * Set by getActor on the entry that carries a big win and cleared on the next entry; while
     * set, canShowWin returns false.
     */
    protected boolean paused = false;
    /**
     * Changes mode A: when set, the single lines are shown before any bonus, scatter or free-spin
     * step; when clear, those steps come first.
     */
    public boolean fastMode = false;
    public boolean scatterEnabled = true;
    public boolean playBigWinSound = true;
    public boolean playBonusSound = true;
    /**
     * Sound started by loadSpinSound or by dispatchNextState for an active bonus or scatter;
     * exitBonusMode and stopSpin stop it and set it back to null.
     */
    protected Sound currentSound;

    /**
     * With enabled false, canShowWin returns false on every entry, so the ShowWin path is never
     * taken.
     */
    public SpinStateHandler(boolean enabled, boolean fastMode) {
        this.enabled = enabled;
        this.fastMode = fastMode;
    }

    public SpinStateHandler() {
    }

    /**
     * The order matters: the counters must be set before updateAutoState and processMode read
     * them, and getActor must run before canShowWin, which checks the paused flag it toggles.
     */
    @Override
    public void enter(SlotScreen screen) {
        idleLimit = baseDelay;
        gameState = SlotGameState.instance;
        elapsed = 0f;
        winSum = 0f;
        idle = !(gameState.bonusFlag || gameState.scatterFlag || (gameState.freeSpinFlag >= 1));
        // While a coupon waits, an idle round resets the skip count and each non-idle round adds
        // one, stopping at 2.
        if (gameState.couponPending) {
            if (idle || gameState.couponSkipCount >= 2) {
                if (idle) gameState.couponSkipCount = 0;
            } else {
                gameState.couponSkipCount++;
            }
        }
        if (gameState.couponPending) {
            EventBus.sendMessage("HideSideBar");
        }
        lineIndex = 0;
        mode = "N";
        lineCount = gameState.winLines.size;
        bonusCount = gameState.bonusFlag ? 1 : 0;
        scatterCount = gameState.scatterFlag ? 1 : 0;
        totalLines = lineCount + bonusCount + scatterCount;
        // The pending fallbacks are applied after totalLines, so they steer the mode order without
        // counting as wins for the timers.
        if (scatterCount == 0) {
            scatterCount = gameState.scatterPending ? 1 : 0;
        }
        if (bonusCount == 0) {
            bonusCount = gameState.bonusPending ? 1 : 0;
        }
        getActor();
        // A shown level-up dialog ends the entry here, before any win display or piggy prompt.
        if (updateAutoState(screen)) {
            return;
        }
        PiggyBank pData = PlayerProfile.getInstance().lobbyState;
        // The piggy prompt needs a level above 10, uncollected free coins at or above the collect
        // cap, and the player preference unset.
        if ((PlayerProfile.getInstance().level > 10) && !pData.isFreeCollected() && (pData.getFreeCoins() >= pData.getMaxCollect()) && !PlayerPrefs.instance.isPiggyBankFreeCoinDialog()) {
            openTransitionScene(screen);
        }
        // canShowWin may send ShowWin; onMessage handles that event only while mode is N, which it
        // still is here.
        boolean canWin = canShowWin();
        updateLineAnimation();
        // A big win leaves 0.2 seconds before the first step, whose tryHandleMode then starts the
        // big-win display.
        if (gameState.bigWinLevel == 1) {
            setElapsed(idleLimit - 0.2f);
        } else {
            if (canWin) {
                // With idleLimit 3 this sets elapsed to -7, a ten-second fallback in case a
                // ShowWin event does not start the display first.
                setElapsed(idleLimit - 10f);
            } else {
                processMode(screen);
            }
        }
    }

    /**
     * Sets the auto-play countdown and, in auto play or on the first free spin, the step timer.
     * Example with idleLimit 3: auto play after a result without wins sets elapsed to 2.2, leaving
     * 0.8 seconds; free spin 1 without wins sets 0.2, leaving 2.8.
     */
    public void updateLineAnimation() {
        spinBudget = totalLines > 0 ? this.winFactor : 0f;
        if (SlotGameState.isPendingReply()) {
            setElapsed(totalLines > 0 ? 0f : (idleLimit - 0.8f));
        }
        if (SlotGameState.instance.freeSpinFlag == 1) {
            setElapsed(totalLines > 0 ? 0f : minDelay);
        }
    }

    /**
     * Bonus or scatter results block spin presses: onMessage returns false for them.
     */
    protected boolean canDismiss() {
        return gameState.bonusFlag || gameState.scatterFlag;
    }

    /**
     * Clears bigWinLevel first so tryHandleMode and dispatchNextState do not start it again.
     * Values of 10 or more get the overlay dialog with the main layer's auto-show off; smaller
     * ones get the bottom-bar animation.
     */
    protected void startBonusEvent(SlotScreen screen, int winNumber) {
        EventBus.sendMessage("Stop");
        screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
        gameState.bigWinLevel = 0;
        if (winNumber >= 10) {
            EventBus.getInstance().getMainLayer().setAutoShow(false);
            screen.getOverlayStage().addActor(new BigWinDialog2(GameAssets.INSTANCE.numberTextStyle, winNumber));
        } else {
            playScaleAnimation(screen);
        }
    }

    /**
     * Only shows the bonus; bonusCount stays 1, and the next step in mode B decides what follows.
     */
    protected void enterBonusState(SlotScreen screen) {
        mode = "B";
        setElapsed(0f);
        EventBus.sendMessage("ShowBonus");
    }

    protected void beginNormalSpin(SlotScreen screen) {
        screen.stateMachine.changeState(screen.stateMap.get("SPIN"));
        EventBus.sendMessage("NormalSpinBegin");
    }

    /**
     * Does nothing on a non-interactive screen; the calling step then repeats on later frames.
     */
    protected void beginFreeSpin(SlotScreen screen) {
        if (!screen.isInteractive()) return;
        screen.stateMachine.changeState(screen.stateMap.get("SPIN"));
        EventBus.sendMessage("FreeSpinBegin");
    }

    /**
     * True only in auto play with turbo on and no big win, bonus, scatter or free spin; update
     * then counts down spinBudget instead of stepping the modes.
     */
    public boolean isIdleReady() {
        return SlotGameState.isPendingReply() && gameState.isTurboMode() && gameState.bigWinLevel == 0 && !gameState.bonusFlag && !gameState.scatterFlag && gameState.freeSpinFlag == 0;
    }

    /**
     * The ShowWin branch does not return, so the same event is still checked against the
     * spin-press branches below.
     */
    @Override
    public boolean onMessage(SlotScreen screen, GameEvent event) {
        if (mode.equals("N") && event.name.equals("ShowWin")) {
            updateLineAnimation();
            processMode(screen);
        }

        // A press during auto play stops it and is consumed before the ordinary press handling can
        // start a spin.
        if (SlotGameState.isPendingReply() && event.name.equals("SpinPress")) {
            SlotGameState.instance.resetAutoSpin();
            if (!gameState.scatterFlag) {
                int pending = gameState.bigWinLevel;
            }
            EventBus.sendMessage("EndAuto2");
            return true;
        }
        // Checks run in order: bonus or scatter leaves the event unhandled, a waiting coupon on an
        // idle round opens the coupon state, and too few coins outside free spins sends
        // MoneyNotEnough instead of spinning.
        if (event.name.equals("SpinPress") || event.name.equals("SpinHold")) {
            if (canDismiss()) return false;
            if (isActorVisible()) {
                screen.stateMachine.changeState(screen.stateMap.get("COUPON"));
                return true;
            }
            if (PlayerProfile.instance.getCoins() < gameState.getTotalBet() && gameState.freeSpinFlag <= 0) {
                EventBus.sendMessage("MoneyNotEnough");
                return true;
            }
            // A hold turns the pending-reply flag on and a plain press turns it off, so only a
            // hold lets later rounds reach runAutoSpin.
            SlotGameState.setPendingReply(event.name.equals("SpinHold"));
            beginNormalSpin(screen);
            return true;
        }
        return false;
    }

    /**
     * Lets the next frame run a step at once. In modes A and L it also zeroes lineCount, so mode L
     * ends the line cycle and showAllWins no longer restarts the timer.
     */
    public void finishSpinCycle() {
        setElapsed(idleLimit);
        if (mode.equals("A") || mode.equals("L")) {
            lineIndex = lineCount;
            lineCount = 0;
        }
    }

    // ========== Auto Spin Logic ==========

    /**
     * @return true if the level-up dialog was shown (caller should return)
     */
    public boolean updateAutoState(SlotScreen screen) {
        // The level-up dialog comes before everything: auto play is reset only when no spins
        // remain, and turbo is switched off.
        if (gameState.levelUpPending) {
            showLevelUpDialog(screen);
            if (SlotGameState.instance.autoSpinCount <= 0) {
                SlotGameState.instance.resetAutoSpin();
            }
            gameState.SetTurbo(false);
            return true;
        }
        if (gameState.bonusFlag || gameState.scatterFlag) {
            gameState.SetTurbo(false);
            EventBus.sendMessage("EndAuto2");
            return false;
        }
        // Otherwise turbo is off for a big win or free spins and on for anything else.
        gameState.SetTurbo(!(gameState.bigWinLevel == 1 || gameState.freeSpinFlag >= 1));
        return false;
    }

    // ========== Main State Machine ==========

    protected void processMode(SlotScreen screen) {
        // A big win takes over any mode until startBonusEvent clears bigWinLevel.
        if (tryHandleMode(screen)) {
            return;
        }

        switch (mode) {
            // Plays the win sound once per round, then shows all wins when lines exist; with no
            // lines it first tries dispatchNextState and falls back to showAllWins.
            case "N": {
                loadSpinSound();
                mode = "A";
                if (lineCount > 0 || !dispatchNextState(screen)) {
                    showAllWins(screen);
                }
                break;
            }
            // Reached again after each full pass of lines, so the display keeps cycling all wins
            // and each line while nothing else is dispatched.
            case "A": {
                if (fastMode) {
                    if (lineCount > 0) {
                        lineIndex = 0;
                        showLine(screen, lineIndex);
                    } else {
                        dispatchNextState(screen);
                    }
                } else if (!dispatchNextState(screen)) {
                    if (lineCount > 0) {
                        lineIndex = 0;
                        showLine(screen, lineIndex);
                    }
                }
                break;
            }
            // Steps one line per idleLimit wait. Example: with 3 lines, indices 0, 1 and 2 are
            // shown and index 3 hands over to dispatchNextState or showAllWins.
            case "L": {
                lineIndex++;
                if (lineIndex < lineCount) {
                    showLine(screen, lineIndex);
                } else if (!dispatchNextState(screen)) {
                    showAllWins(screen);
                }
                break;
            }
            // An active bonus is closed and its pending win cleared; otherwise a continuing free
            // spin starts, a scatter follows, or the line display resumes in mode A on the next
            // step.
            case "B": {
                if (gameState.bonusFlag) {
                    exitBonusMode(screen);
                    gameState.clearPendingWin();
                } else if (gameState.freeSpinFlag == 1 && gameState.freeSpinCount > 0) {
                    if (elapsed > 0f) {
                        beginFreeSpin(screen);
                    }
                } else if (scatterCount == 1) {
                    enterScatterState(screen);
                } else if (lineCount > 0) {
                    mode = "A";
                } else {
                    dispatchNextState(screen);
                }
                break;
            }
            case "S": {
                if (gameState.scatterFlag) {
                    stopSpin(screen);
                    gameState.clearPendingWin();
                } else if (lineCount > 0) {
                    mode = "A";
                } else {
                    dispatchNextState(screen);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Resetting elapsed gives the big-win display a full idleLimit before the next step.
     */
    public boolean tryHandleMode(SlotScreen screen) {
        if (gameState.bigWinLevel == 1) {
            startBonusEvent(screen, gameState.multiplier);
            setElapsed(0f);
            return true;
        }
        return false;
    }

    /**
     * Clearing bonusFlag here is what lets the next mode-B step move on to free spins, scatter or
     * lines.
     */
    protected void exitBonusMode(SlotScreen screen) {
        if (!screen.isInteractive()) return;
        screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
        gameState.bonusFlag = false;
        EventBus.sendMessage("BonusModeEnter");
        if (currentSound != null) {
            currentSound.stop();
            if (playBonusSound) SoundPlayer.loadSound("sound/BigWinSound/PrizeWin_BG_End.ogg");
            currentSound = null;
        }
        EventBus.sendMessage("HideSideBar");
    }

    /**
     * When re-triggering is allowed and a scatter is active, the flag and scatterCount are
     * cleared, so the next mode-S step moves to lines or dispatchNextState instead of stopSpin.
     */
    protected void enterScatterState(SlotScreen screen) {
        mode = "S";
        setElapsed(0f);
        EventBus.sendMessage("ShowScatter");
        if (scatterEnabled && SlotGameState.instance.scatterAllowed && gameState.scatterFlag) {
            gameState.scatterFlag = false;
            scatterCount = 0;
            EventBus.sendMessage("ScatterReTrigger");
        }
    }

    /**
     * Does nothing while the big-win dialog is up or the screen is not interactive.
     */
    protected void stopSpin(SlotScreen screen) {
        if (BigWinDialog2.bigWinShowing || !screen.isInteractive()) {
            return;
        }
        EventBus.sendMessage("Stop");
        screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
        gameState.scatterFlag = false;
        if (currentSound != null) {
            currentSound.stop();
            if (playBigWinSound) SoundPlayer.loadSound("sound/BigWinSound/PrizeWin_BG_End.ogg");
            currentSound = null;
        }
        resetSideBar(screen);
    }

    /**
     * After either branch the side bar is refreshed when the EventBus instance is a SlotScreen,
     * and shown again.
     */
    protected void endFreeMode(SlotScreen screen) {
        if (BigWinDialog2.bigWinShowing || !screen.isInteractive()) {
            return;
        }
        EventBus.sendMessage("Stop");
        screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
        // When the free game won nothing, free mode ends after the theme's delay. Otherwise the
        // end dialog shows the win and ends it when closed.
        if (SlotGameState.instance.spinTotalWin <= 0L) {
            gameState.freeSpinFlag = 0;
            EventBus.sendMessageTimed(gameState.themeData.timeFreeEndDelay, "FreeModeEnd");
        } else {
            screen.attachLayout(AssetMap.getInstance().createEndDialog());
        }

        if (EventBus.getInstance() instanceof SlotScreen) {
            ((SlotScreen) EventBus.getInstance()).getBottomBar().refreshSideBar();
        }
        EventBus.sendMessage("ShowSideBar");
    }

    /**
     * Sends the line index as the message payload and gives the line a full idleLimit on screen.
     */
    protected void showLine(SlotScreen screen, int index) {
        mode = "L";
        setElapsed(0f);
        EventBus.sendMessage("ShowLine", Integer.valueOf(index));
    }

    /**
     * Only with lines does it restart the timer and mark the asset map loaded; without lines the
     * elapsed value set by dispatchNextState stays.
     */
    protected void showAllWins(SlotScreen screen) {
        mode = "A";
        EventBus.sendMessage("ShowAll");
        if(lineCount >0){
            AssetMap.getInstance().loaded = true;
            setElapsed(0f);
        }
    }

    /**
     * Once elapsed passes idleLimit, auto play waits out spinBudget and then tries runAutoSpin;
     * otherwise processMode runs every frame until a step moves elapsed back. At 60 frames per
     * second a spinBudget of 0.5 runs out after about 30 frames.
     */
    @Override
    public void update(SlotScreen screen, float delta) {
        if (frozen) return;
        elapsed += delta;
        if (elapsed > idleLimit) {
            if (isIdleReady()) {
                if (screen.isInteractive()) {
                    spinBudget -= delta;
                    if (spinBudget < 0f) {
                        runAutoSpin(screen);
                    }
                }
            } else {
                processMode(screen);
            }
        }
        // winSum keeps counting through elapsed resets, so the coupon state opens 3 seconds after
        // entry on an idle round with a coupon pending.
        winSum += delta;
        if (isWinReady()) {
            screen.stateMachine.changeState(screen.stateMap.get("COUPON"));
        }
    }

    public boolean isFrozen() {
        return frozen;
    }

    protected void resetSideBar(SlotScreen screen) {
        screen.attachLayout(AssetMap.getInstance().canDismiss());
        EventBus.sendMessage("HideSideBar");
    }

    /**
     * Clears levelUpPending before showing the dialog, so the next entry does not show it again.
     */
    protected void showLevelUpDialog(SlotScreen screen) {
        EventBus.sendMessage("Stop");
        screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
        gameState.levelUpPending = false;
        screen.showDialogAt(1, new LevelUpDialog(SlotGameState.instance.themeData.landscape), false);
    }

    /**
     * Waits while EventBus messages are queued; spinBudget stays negative, so update retries next
     * frame. A positive count drops by one per spin and a negative one is never decremented; a
     * count of zero or too few coins ends auto play.
     */
    protected void runAutoSpin(SlotScreen screen) {
        if (SlotGameState.isPendingReply() && gameState.freeSpinFlag <= 0 && SlotGameState.instance.isTurboMode()) {
            if (!EventBus.isMessageQueueEmpty())
                return;
            if (gameState.autoSpinCount != 0) {
                if (PlayerProfile.instance.getCoins() < gameState.getTotalBet() && gameState.freeSpinFlag <= 0) {
                    EventBus.sendMessage("MoneyNotEnough");
                } else {
                    screen.stateMachine.changeState(screen.stateMap.get("SPIN"));
                    EventBus.sendMessage("AutoSpinBegin");
                    if (gameState.autoSpinCount > 0) gameState.autoSpinCount--;
                    return;
                }
            }
            SlotGameState.instance.resetAutoSpin();
            EventBus.sendMessage("EndAuto2");
        }
    }

    /**
     * Picks the next special step in fixed order: bonus, scatter, a continuing free spin, the last
     * free spin, then a big win. Each returns true; the free-spin start waits until elapsed
     * exceeds minDelay + 0.1, 0.3 seconds by default. The bonus and scatter sounds play only for
     * active flags.
     */
    protected boolean dispatchNextState(SlotScreen screen) {
        if (bonusCount == 1) {
            if (gameState.bonusFlag) {
                currentSound = EventBus.getInstance().playSound(0, 16);
            }
            enterBonusState(screen);
            return true;
        }
        if (scatterCount == 1) {
            if (gameState.scatterFlag) {
                currentSound = EventBus.getInstance().playSound(0, 17);
            }
            enterScatterState(screen);
            return true;
        }
        if (gameState.freeSpinFlag == 1 && gameState.freeSpinCount > 0) {
            if (elapsed > minDelay + 0.1f)
                beginFreeSpin(screen);
            return true;
        }
        if (gameState.freeSpinFlag == 1 && gameState.freeSpinCount == 0) {
            endFreeMode(screen);
            return true;
        }
        if (gameState.bigWinLevel == 1) {
            startBonusEvent(screen, gameState.multiplier);
            return true;
        }
        // Nothing to dispatch: in auto play the next step comes after idleLimit with wins or 0.8
        // seconds without; otherwise -10 waits idleLimit plus 10 seconds.
        setElapsed(SlotGameState.isPendingReply() ? (totalLines > 0 ? 0f : idleLimit - 0.8f) : -10f);
        return false;
    }

    /**
     * winSoundLevel is set to -1 afterwards so the sound is not started again; levels other than 1
     * to 3 play nothing and leave currentSound unchanged.
     */
    public void loadSpinSound() {
        switch (SlotGameState.instance.winSoundLevel) {
            case 1:
                currentSound = EventBus.getInstance().playSound(0, 11);
                break;
            case 2:
                currentSound = EventBus.getInstance().playSound(0, 12);
                break;
            case 3:
                currentSound = EventBus.getInstance().playSound(0, 13);
                break;
        }
        gameState.winSoundLevel = -1;
    }

    public boolean isWinReady() {
        return gameState.couponPending && idle && winSum >= winThreshold;
    }

    protected void openTransitionScene(SlotScreen screen) {
        EventBus.sendMessage("Stop");
        screen.stateMachine.changeState(screen.stateMap.get("WAIT"));
        gameState.levelUpPending = false;
        // The theme's landscape flag selects the compact dialog.
        screen.showDialog(SlotGameState.instance.themeData.landscape ? new PiggyPromptCompactDialog() : new PiggyPromptLargeDialog());
    }

    /**
     * suppressDelay is true only while showWinResult runs, and the label is at scale 1 for that
     * call and left at 1.3 afterwards; the dialog becomes the first child of the bottom bar's
     * actor.
     */
    protected void playScaleAnimation(SlotScreen screen) {
        screen.getBottomBar().getActor().addActorAt(0, new BigWinDialog());
        SlotGameState.instance.suppressDelay = true;
        screen.getBottomBar().winNumLabel.setScale(1f);
        screen.getBottomBar().showWinResult();
        SlotGameState.instance.suppressDelay = false;
        screen.getBottomBar().winNumLabel.setScale(1.3f);
    }

    /**
     * Same condition as isWinReady without the time threshold, so a spin press opens the coupon
     * state at once.
     */
    protected boolean isActorVisible() {
        return gameState.couponPending && idle;
    }

    /**
     * Toggles paused across entries. Example: entry 1 with bigWinLevel 1 sets paused; entry 2
     * resets multiplier, bigWinLevel and bigWinAmount to 0 and clears paused.
     */
    public void getActor() {
        SlotGameState current = SlotGameState.instance;
        if (paused) {
            paused = false;
            current.multiplier = 0;
            current.bigWinLevel = 0;
            current.bigWinAmount = 0L;
        } else if (current.bigWinLevel == 1) {
            paused = true;
        }
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isPaused() {
        return paused;
    }

    public void addElapsed(float delta) {
        setElapsed(this.elapsed + delta);
    }

    public void setElapsed(float elapsed) {
        this.elapsed = elapsed;
    }

    /**
     * Lets the next mode step (and with it the free state) run after the given seconds.
     */
    public void enterFreeState(float delay) {
        // Example: with idleLimit 3, a delay of 0.5 sets elapsed to 2.5.
        setElapsed(idleLimit - delay);
    }

    /**
     * enter uses the result to choose the ten-second fallback timer over running the first step at
     * once.
     */
    public boolean canShowWin() {
        if (!enabled || paused) return false;
        EventBus.sendMessage("ShowWin");
        return true;
    }
}
