/*
 * Runs the classic theme's single reel inside a frame group supplied by the caller, and adds three
 * frame spine actors (left, middle, right) and a pay-line layer around it. The constructor wires
 * up children it finds by name, and createReel builds columns as ReelGroup instances. onTouch
 * turns game events into reel animations, spine shows and pay-line display. isStopAllowed reacts
 * to each column stopping: using the bonus flag and win level read from EventBus, it plays shows,
 * highlights lines and may stop the remaining columns itself. onSymbolSet sets per-spine flags
 * that the completion listeners use to hide a spine after a non-looping show.
 */
package com.valtavik.godlike.slot.jackpot.board;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.esotericsoftware.spine.AnimationState;

/**
 * Reel view of the classic theme with left, middle and right frame spine animations.
 */
public class FrameSpineView extends BackgroundMusicView {

    /**
     * Group from the caller that holds the reel, spines and pay lines; getActor returns it.
     */
    private final Group frameGroup;
    /**
     * The frame's slotRight image, shown by the win sequences and hidden again on SpinStopped.
     */
    private final Image slotRightActor;
    private final SpineActor2 leftSpine;
    private final SpineActor2 middleSpine;
    private final SpineActor2 rightSpine;
    private final PaylineLayer payLineView;
    /**
     * The frame's mask child, made visible by the win sequences and hidden when the spin stops.
     */
    private final Actor maskActor;

    /**
     * True from a spin begin event until SpinStopped; changeSlotSpeed has an effect only while it
     * is set.
     */
    boolean spinning;
    /**
     * Copy of SlotGameState.stopRequested taken at StartStopSpin and written back on SpinStopped,
     * so after a stop the global flag holds the value it had at that event.
     */
    boolean stopRequested;

    /**
     * Each flag is set by onSymbolSet when a bonus is triggered; that spine's completion listener
     * then hides it after a non-looping show and clears the flag.
     */
    private boolean leftShowActive = false;
    private boolean middleShowActive = false;
    private boolean rightShowActive = false;

    @Override
    protected void createReel(int reelIndex, ThemeData theme, ArrayMap<Integer, PicData> symbols, boolean randomStop) {
        // Builds the reel from the theme's row and column counts and takes its stop timing from
        // the theme's speeds.
        this.reels[reelIndex] = new Reel(reelIndex, theme.row, theme.col, this, randomStop);
        this.reels[reelIndex].stopDelay = theme.speedStandard;
        this.reels[reelIndex].stopSpeed = theme.speedStopDown;
        ReelGroup[] reelMembers = new ReelGroup[this.colCount];
        for (int c = 0; c < this.colCount; c++) {
            SpinReel sym = createSymbol(reelIndex, c, symbols);
            sym.stopOnMatch = theme.slowDownAfterAdjust;
            sym.frameInterval = theme.fpsTimeDelta;
            // Each column is placed relative to the reel centre, e.g. colPositions[c] 300 and
            // reelPosCenter.x 200 put it at x 100.
            sym.setPosition(this.colPositions[c] - theme.reelPosCenter.x, 0.0f, Align.center);
            // Names take the form reel-column, e.g. "0-2" for column 2 of reel 0.
            sym.setName(new StringBuilder().append(reelIndex).append("-").append(c).toString());
            ((Object[]) reelMembers)[c] = sym;
        }
        this.reels[reelIndex].attachColumns(reelMembers);
        this.gameDataTable.addActor(this.reels[reelIndex]);
        // This must come after attachColumns, because playReelAnimation looks the columns up on
        // reels[0].
        playAllReels("idle1");
    }

    @Override
    protected SpinReel createSymbol(int reelIndex, int rowIndex, ArrayMap<Integer, PicData> symbols) {
        // The int array from symbolLayout.isBonusWin for this reel and column is handed to the
        // ReelGroup along with the cell size and row count.
        int[] screenRow = this.symbolLayout.isBonusWin(reelIndex, rowIndex);
        return new ReelGroup(this, this.reels[reelIndex], rowIndex, symbols, screenRow, this.cellSize.x, this.cellSize.y, this.rowCount);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // Each event is handled here first and is then always passed to the parent's onTouch,
        // whose result is returned.
        switch (event.name) {
            case "NormalSpinBegin":
            case "AutoSpinBegin":
                this.spinning = true;
                // A spin start switches every column to idle2 and starts the three looping frame
                // shows.
                playAllReels("idle2");
                playLeftAnimation("show1");
                playMiddleAnimation("show3");
                playRightAnimation("show5");
                // falls through to reset the pay lines
            case "CouponBegin":
                this.payLineView.reset();
                break;
            case "StartStopSpin":
                this.stopRequested = SlotGameState.stopRequested;
                break;
            case "cutToStop":
                playLeftAnimation("show2");
                break;
            case "changeSlotSpeed":
                if (this.spinning) {
                    EventBus.getInstance().playMusicLooped(1, 0, false);
                    // Column 2 of the current reel drops to a tenth of speedScatterWaiting, e.g.
                    // 40 gives 4. isStopAllowed posts this event two seconds after column 1 stops
                    // at win level 3.
                    this.reels[this.currentReelIndex].getColumn(2).speed = this.theme.speedScatterWaiting / 10.0f;
                    playReelAnimation(2, "idle3");
                    playRightAnimation("show8");
                }
                break;
            case "ShowLine":
                this.payLineView.reset();
                // The payload must be an Integer line index, or the cast throws
                // ClassCastException.
                this.payLineView.showPayline(((Integer) event.payload).intValue());
                break;
            case "ShowAll":
                this.payLineView.reset();
                this.payLineView.showAllPaylines();
                break;
            case "SpinStopped":
                // Ends the spin: the mask and slotRight are hidden and the global stop flag is
                // restored from the copy taken at StartStopSpin.
                this.spinning = false;
                this.maskActor.setVisible(false);
                this.slotRightActor.setVisible(false);
                this.payLineView.reset();
                SlotGameState.stopRequested = this.stopRequested;
                // afterwards all pay lines are shown
                this.payLineView.reset();
                this.payLineView.showAllPaylines();
                break;
            case "playExpect":
                // isStopAllowed posts this event 0.2 s after column 1 stops at win level 3.
                EventBus.getInstance().playSound(0, 10);
                break;
        }
        return super.onTouch(event);
    }

    @Override
    public Group getActor() {
        return this.frameGroup;
    }

    @Override
    public void onViewportChanged(float width, float height, float worldW, float worldH) {
        // The frame stays at unit scale around its centre whatever the new viewport size is.
        getActor().setOrigin(Align.center);
        getActor().setScale(1.0f);
    }

    @Override
    public void place(SymbolActor innerSymbol, int reelIndex, int rowIndex, int symbolId) {
        // Only symbolId is used: the picture comes from AssetMap whatever the reel and row.
        innerSymbol.setPicData(AssetMap.getInstance().getPic(symbolId), true);
    }

    private void playAllReels(String animName) {
        // Loops over theme.col columns of reels[0].
        for (int c = 0; c < this.theme.col; c++) {
            playReelAnimation(c, animName);
        }
    }

    private void playReelAnimation(int reelIndex, String animName) {
        // The target is always reels[0], and reelIndex is used here as a column index; the column
        // label and every symbol get the same animation name.
        ReelGroup reelGroup = (ReelGroup) this.reels[0].getColumn(reelIndex);
        reelGroup.setLabelText(animName);
        SymbolActor[] symbols = reelGroup.getSymbols();
        for (SymbolActor sym : symbols) {
            sym.setAnimationText(animName);
        }
    }

    private void playLeftAnimation(String animName) {
        // Looping variant; the Spine methods called with loop false play the animation once.
        playLeftSpine(animName, true);
    }

    private void playLeftSpine(String animName, boolean loop) {
        // Visibility is set before every animation because the spines start hidden and their
        // listeners hide them again.
        this.leftSpine.setVisible(true);
        this.leftSpine.setAnimation(animName, loop);
    }

    private void playMiddleAnimation(String animName) {
        playMiddleSpine(animName, true);
    }

    private void playMiddleSpine(String animName, boolean loop) {
        this.middleSpine.setVisible(true);
        this.middleSpine.setAnimation(animName, loop);
    }

    private void playRightAnimation(String animName) {
        playRightSpine(animName, true);
    }

    private void playRightSpine(String animName, boolean loop) {
        this.rightSpine.setVisible(true);
        this.rightSpine.setAnimation(animName, loop);
    }

    /**
     * Expects the frame group to contain children named slot, slotRight, frame, highLight, payLine
     * and mask; findActor returns null for any name it cannot find.
     */
    public FrameSpineView(Group actor, final ThemeData theme, final AssetManager context, final BaseSpinEvaluator assets) {
        super(theme, context, assets);
        this.frameGroup = actor;
        this.frameGroup.addActor(this.gameDataTable);
        Actor slotActor = (Image) this.frameGroup.findActor("slot");
        this.slotRightActor = (Image) this.frameGroup.findActor("slotRight");

        this.leftSpine = AssetLoader.loadSpineWithThemePath("themes/31classic/spines/zhuanzhou2_L.json",
                "themes/31classic/spines/zhuanzhou2_L.atlas", theme);
        this.frameGroup.addActorBefore(this.frameGroup.findActor("frame"), this.leftSpine);
        // Each spine is centred on the slot image and raised 112 units. It is inserted before
        // frame so that it draws beneath it, and it stays hidden until a show plays.
        this.leftSpine.setPosition(slotActor.getX(Align.center), slotActor.getY(Align.center) + 112.0f);
        this.leftSpine.setVisible(false);

        this.middleSpine = AssetLoader.loadSpineWithThemePath("themes/31classic/spines/zhuanzhou2_M.json",
                "themes/31classic/spines/zhuanzhou2_L.atlas", theme);
        this.frameGroup.addActorBefore(this.frameGroup.findActor("frame"), this.middleSpine);
        this.middleSpine.setPosition(slotActor.getX(Align.center), slotActor.getY(Align.center) + 112.0f);
        this.middleSpine.setVisible(false);

        this.rightSpine = AssetLoader.loadSpineWithThemePath("themes/31classic/spines/zhuanzhou2_R.json",
                "themes/31classic/spines/zhuanzhou2_L.atlas", theme);
        this.frameGroup.addActorBefore(this.frameGroup.findActor("frame"), this.rightSpine);
        this.rightSpine.setPosition(slotActor.getX(Align.center), slotActor.getY(Align.center) + 112.0f);
        this.rightSpine.setVisible(false);

        this.leftSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Completion of the looping show1 is ignored. Any other animation that completes
                // while leftShowActive is set stops and hides the spine and clears the flag, so a
                // later bonus has to set it again through onSymbolSet.
                if (FrameSpineView.this.leftShowActive && !entry.toString().equals("show1")) {
                    FrameSpineView.this.leftSpine.stop();
                    FrameSpineView.this.leftSpine.setVisible(false);
                    FrameSpineView.this.leftShowActive = false;
                }
            }
        });

        this.middleSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Same rule as the left spine, with show3 as the looping show that is ignored.
                if (FrameSpineView.this.middleShowActive && !entry.toString().equals("show3")) {
                    FrameSpineView.this.middleSpine.stop();
                    FrameSpineView.this.middleSpine.setVisible(false);
                    FrameSpineView.this.middleShowActive = false;
                }
            }
        });

        this.rightSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Same rule again, with show5 as the looping show that is ignored.
                if (FrameSpineView.this.rightShowActive && !entry.toString().equals("show5")) {
                    FrameSpineView.this.rightSpine.stop();
                    FrameSpineView.this.rightSpine.setVisible(false);
                    FrameSpineView.this.rightShowActive = false;
                }
            }
        });

        // reels[0] must already exist here. Its local centre is converted into frame coordinates
        // before the reel is moved into the frame, and that point becomes its position just
        // beneath highLight.
        Vector2 reelCenter = this.reels[0].localToActorCoordinates(this.frameGroup, new Vector2(this.reels[0].getWidth() / 2.0f, this.reels[0].getHeight() / 2.0f));
        this.frameGroup.addActorBefore(this.frameGroup.findActor("highLight"), this.reels[0]);
        this.reels[0].setPosition(reelCenter.x, reelCenter.y);

        this.payLineView = new PaylineLayer((Group) this.frameGroup.findActor("payLine"), theme);
        this.frameGroup.addActor(this.payLineView);
        this.maskActor = this.frameGroup.findActor("mask");
        this.frameGroup.getX();
        this.frameGroup.getY();
        // The base view's bonus and scatter handling is switched off for this theme.
        this.bonusEnabled = false;
        this.scatterEnabled = false;
    }

    @Override
    public boolean isStopAllowed(int index, int column) {
        // Win state is read by casting EventBus's instance to WinScreen; any bonus or positive win
        // level calls resetAutoSpinIfNegative.
        if (((WinScreen) EventBus.getInstance()).isBonusTriggered()
                || ((WinScreen) EventBus.getInstance()).getWinLevel() > 0) {
            SlotGameState.instance.resetAutoSpinIfNegative();
        }
        // With column -1 and a bonus triggered, the reel stops from column 0 (column + 1) with
        // 1000 and the parent is not asked.
        if (column != -1) {
            if (column != 0) {
                if (column != 1) {
                    if (column == 2) {
                        // Column 2 goes back to idle1. Music stops at win level 3, the right spine
                        // plays show6 once if there is no bonus, and the parent then decides.
                        playReelAnimation(column, "idle1");
                        if (((WinScreen) EventBus.getInstance()).getWinLevel() == 3) {
                            MusicPlayer.stop();
                        }
                        if (!((WinScreen) EventBus.getInstance()).isBonusTriggered()) {
                            playRightSpine("show6", false);
                        }
                    }
                } else {
                    // For column 1, the middle or right show is picked, the sequence for win level
                    // 1 to 3 runs, and for level 3, a bonus, or level 1 or 2 the remaining columns
                    // are stopped from column 2. ReelsStopIndex is then posted and true returned
                    // without asking the parent.
                    playReelAnimation(column, "idle1");
                    if (((WinScreen) EventBus.getInstance()).isBonusTriggered()) {
                        playRightAnimation("show6");
                    } else {
                        playMiddleSpine("show4", false);
                    }
                    switch (((WinScreen) EventBus.getInstance()).getWinLevel()) {
                        case 1: refreshHighlights(); break;
                        case 2: playFullWinSequence(); break;
                        case 3: playMultiWinSequence(); break;
                    }
                    int waitingCount = ((WinScreen) EventBus.getInstance()).getWinLevel();
                    if (waitingCount == 3) {
                        float waitingTime = this.theme.speedScatterWaiting;
                        // Level 3 passes 8000 where the other cases pass 2000, and posts
                        // playExpect after 0.2 s and changeSlotSpeed after 2 s.
                        this.reels[this.currentReelIndex].stopFrom(column + 1, 8000.0f, waitingTime);
                        EventBus.sendMessageTimed(0.2f, "playExpect");
                        EventBus.sendMessageTimed(2.0f, "changeSlotSpeed");
                        EventBus.sendMessage("ReelsStopIndex", Integer.valueOf(column));
                        return true;
                    } else if (((WinScreen) EventBus.getInstance()).isBonusTriggered() || waitingCount == 1 || waitingCount == 2) {
                        EventBus.getInstance().playSound(0, 10);
                        float waitingTime = this.theme.speedScatterWaiting;
                        this.reels[this.currentReelIndex].stopFrom(column + 1, 2000.0f, waitingTime);
                        EventBus.sendMessage("ReelsStopIndex", Integer.valueOf(column));
                        return true;
                    }
                }
            } else {
                // With a bonus, column 0 loops the middle spine's show4 and stops the rest from
                // column 1. Otherwise the left spine plays show2 once and the parent decides.
                playReelAnimation(column, "idle1");
                if (((WinScreen) EventBus.getInstance()).isBonusTriggered()) {
                    playMiddleAnimation("show4");
                    float waitingTime = this.theme.speedScatterWaiting;
                    this.reels[this.currentReelIndex].stopFrom(column + 1, 2000.0f, waitingTime);
                    EventBus.sendMessage("ReelsStopIndex", Integer.valueOf(column));
                    return true;
                }
                playLeftSpine("show2", false);
            }
        } else if (((WinScreen) EventBus.getInstance()).isBonusTriggered()) {
            float waitingTime = this.theme.speedScatterWaiting;
            this.reels[this.currentReelIndex].stopFrom(column + 1, 1000.0f, waitingTime);
            EventBus.sendMessage("ReelsStopIndex", Integer.valueOf(column));
            return true;
        }
        // Reached for columns above 2 and for every case the branches above do not settle.
        return super.isStopAllowed(index, column);
    }

    @Override
    public void createReels(ThemeData themeData, ArrayMap<Integer, PicData> symbolPicData) {
        // Only one reel is built, so reels[0] is the only reel.
        this.reels = new Reel[1];
        createReel(0, themeData, symbolPicData);
        for (int c = 0; c < themeData.col; c++) {
            // clipPadY is the reel height left over after five cells, e.g. reelsSize.y 800 and
            // cellSize.y 150 give 50.
            this.reels[0].getColumn(c).clipPadY = themeData.reelsSize.y - (themeData.cellSize.y * 5.0f);
        }
    }

    // Highlights every pay line whose first two reels hold a matching pair of symbols.
    private void highlightWinLines() {
        // The AssetMap singleton is cast to ReelSetup to answer the symbol queries.
        ReelSetup pir = (ReelSetup) AssetMap.getInstance();
        int[][] reelSymbol = SlotGameState.instance.reelTable;
        // payline[r] is the row used on reel r, and reelTable is indexed [reel][row]; a payline
        // {1,0,...} reads reelTable[0][1] and reelTable[1][0]. A line fades in when reel 0's
        // symbol passes isLowSymbol and reel 1's symbol has a positive multiplier, and later reels
        // are not checked.
        for (int phase = 0; phase < this.theme.payLines.length; phase++) {
            int[] payline = this.theme.payLines[phase];
            int nSymbolOnReel0 = reelSymbol[0][payline[0]];
            int nSymbolOnReel1 = reelSymbol[1][payline[1]];
            if (pir.isLowSymbol(nSymbolOnReel0) && pir.getPayMultiplier(nSymbolOnReel1) > 0) {
                this.payLineView.fadeInPayline(phase);
            }
        }
    }

    /**
     * Used at win level 2: lines are highlighted, the mask and slotRight are shown, the right
     * spine loops show7 and column 2 switches to idle4.
     */
    private void playFullWinSequence() {
        highlightWinLines();
        this.maskActor.setVisible(true);
        playRightAnimation("show7");
        this.slotRightActor.setVisible(true);
        playReelAnimation(2, "idle4");
    }

    /**
     * Used at win level 1: only the lines are highlighted, with no mask or spine change.
     */
    private void refreshHighlights() {
        highlightWinLines();
    }

    /**
     * Used at win level 3, with the same steps as level 2.
     */
    private void playMultiWinSequence() {
        highlightWinLines();
        this.maskActor.setVisible(true);
        playRightAnimation("show7");
        this.slotRightActor.setVisible(true);
        playReelAnimation(2, "idle4");
    }

    @Override
    public void onSymbolSet(int index, int column) {
        // Only when a bonus is triggered, after the parent's handling, the show flag of the
        // matching spine is set (column 0 left, 1 middle, 2 right); other columns change nothing.
        super.onSymbolSet(index, column);
        if (((WinScreen) EventBus.getInstance()).isBonusTriggered()) {
            if (column != 0) {
                if (column != 1) {
                    if (column == 2) {
                        this.rightShowActive = true;
                    }
                } else {
                    this.middleShowActive = true;
                }
            } else {
                this.leftShowActive = true;
            }
        }
    }
}
