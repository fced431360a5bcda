/*
 * Builds the lantern-themed slot screen on a fixed 1920 by 1080 layout. loadTheme installs a
 * LanternDialogFactory as the shared AssetMap, createEvaluator supplies a ClumpReelLayout, and
 * initLayers stacks the background, drum view, wild and symbol boards, highlighter, spin view, two
 * overlay groups and the bars. onSpinResult reads the current record to restore lock states,
 * free-spin counters, picks and locked-wild grids, then may switch to the SHOW state. onEvent
 * plays a transition before opening the pick dialog, animates the drum, and locks or unlocks the
 * scatter state. Many methods cast spinEvaluator, reelsController, spinStateHandler and the
 * AssetMap instance to theme types, so those fields must hold these types when the methods run.
 */
package com.valtavik.godlike.slot.lantern;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.background.bonus.BonusLockState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import static com.valtavik.godlike.slot.model.PlayerProfile.instance;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.reel.CouponStateHandler;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.ShowStateHandler;
import com.valtavik.godlike.slot.reel.SpinPressHandler;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class LanternScreen extends SlotScreen {

    /**
     * Drum spine actor, created by placeDrum and played by the drumActive event; it stays null
     * until initLayers has run.
     */
    private SpineActor2 EmptyPlaceholderTwo;
    /**
     * Pick dialog opened by gotoLanternPick; null until that transition's show callback runs,
     * which is why onResize checks it.
     */
    private FreePickDialog AssetPackLocator;

    /**
     * Overlay group holding the drum; it is made untouchable, so the drum never intercepts input.
     */
    private Group PackBuilder;
    /**
     * Overlay group that receives the pick dialog; childrenOnly lets touches on its empty area
     * pass through.
     */
    private Group EmptyPlaceholderOne;

    public LanternScreen(boolean portrait) {
        super(portrait);
        String spinePath = themeData.path + "spines/wild.json";
    }

    /**
     * Requires reelsController to already be a DrumThemeView and PackBuilder to exist, which
     * initLayers arranges by calling this after both are set.
     */
    private void placeDrum() {
        this.EmptyPlaceholderTwo = AssetLoader.loadSpineWithTheme(LanternDialogFactory.drumJson, SlotGameState.instance.themeData);
        Vector2 vec = ((DrumThemeView) reelsController).getDrumPosition();
        this.PackBuilder.addActor(this.EmptyPlaceholderTwo);
        this.EmptyPlaceholderTwo.setPosition(vec.x, vec.y);
        this.EmptyPlaceholderTwo.toFront();
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData theme = SlotGameState.instance.themeData;
        // The factory must be installed before loadAssets, because later code casts
        // AssetMap.getInstance() back to LanternDialogFactory to create dialogs.
        AssetMap.setInstance(new LanternDialogFactory());
        ((LanternDialogFactory) AssetMap.getInstance()).loadAssets(theme, theme.getManager(), this);
        return theme;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new ClumpReelLayout(themeData.mathLoader, themeData);
    }

    /**
     * switchState("SHOW") in onSpinResult selects the ScatterState registered here.
     */
    @Override
    protected void registerStates() {
        this.stateMap.put("IDLE", new SpinPressHandler());
        this.stateMap.put("SPIN", new ResultHandler());
        this.stateMap.put("STOP", new LanternMessageHandler());
        this.stateMap.put("SHOW", new ScatterState());
        this.stateMap.put("WAIT", new ShowStateHandler());
        this.stateMap.put("COUPON", new CouponStateHandler());
    }

    @Override
    protected void onSpinResult() {
        SlotGameState.instance.setActive(true);
        SlotGameState bonus = SlotGameState.instance;
        PythonDict data = bonus.currentRecord;

        // Each feature key is a position parsed as a long, so a non-numeric key throws
        // NumberFormatException; the same entry is loaded into both the base and the free result
        // lock states.
        if (data.containsKey("feature")) {
            PythonDict featureMap = data.getd("feature");
            for (int i = 0; i < featureMap.size; i++) {
                String posKey = featureMap.getKeyAt(i);
                BonusLockState normalLock = ((ClumpReelLayout) spinEvaluator).getResult(Long.parseLong(posKey), ((ClumpReelLayout) spinEvaluator).baseResults);
                BonusLockState freeLock = ((ClumpReelLayout) spinEvaluator).getResult(Long.parseLong(posKey), ((ClumpReelLayout) spinEvaluator).freeResults);
                normalLock.load(featureMap.getd(posKey));
                freeLock.load(featureMap.getd(posKey));
            }
        }

        // With no rounds, only music is started, so bet restore, the SHOW switch and HideSideBar
        // are all skipped.
        if (bonus.roundCount <= 0) {
            EventBus.getInstance().playMusic(1, 0);
        } else {
            int freeall = data.getInteger("freeall", 0);
            int freecount = data.getInteger("freecount", 0);
            if (freeall > 0) {
                bonus.winStreak = freeall;
                bonus.freeLeft = freecount;
                ClumpReelLayout.freeAll = freeall;
                ClumpReelLayout.freeCount = freecount;

                // Picked spins are removed from both counters, e.g. freeall 10, freecount 6,
                // pickfree 3 gives winStreak 7 and freeLeft 3.
                if (data.containsKey("pickfree")) {
                    int pickFree = data.getInteger("pickfree", 0);
                    bonus.winStreak -= pickFree;
                    bonus.freeLeft -= pickFree;
                }

                // If either counter drops to zero, both revert to the raw values, e.g. freecount 6
                // with pickfree 6 gives freeLeft 0, so the counters return to 10 and 6.
                if (bonus.winStreak == 0 || bonus.freeLeft == 0) {
                    bonus.winStreak = freeall;
                    bonus.freeLeft = freecount;
                }

                ((ClumpReelLayout) spinEvaluator).picks.clear();
                // Picks are cleared first, so points from an earlier record never survive; each
                // entry supplies integer x and y.
                if (data.containsKey("picklist")) {
                    PythonArray pickList = data.geta("picklist");
                    for (int j = 0; j < pickList.size; j++) {
                        PythonDict pick = pickList.getd(j);
                        ((ClumpReelLayout) spinEvaluator).picks.add(new app.grid.GridPoint(pick.getInteger("x"), pick.getInteger("y")));
                    }
                }

                if (freecount <= freeall) {
                    bonus.setActive(false);
                    bonus.bonusWin = data.getLong("freewin", 0L);
                    bonus.scatterRecords.clear();
                    spinEvaluator.collectScatterPositions(bonus.scatterRecords, bonus.reelTable, themeData);
                    // Equal counts mean bonusActive, with step 1 and freeSpinCount 0; e.g. freeall
                    // 10 and freecount 6 give step 0 and freeSpinCount 1, since the XOR flips the
                    // step.
                    bonus.bonusActive = (freeall == freecount);
                    int step = bonus.bonusActive ? 1 : 0;
                    bonus.freeStep = step;
                    bonus.freeSpinCount = step ^ 1;

                    // Only the unequal case ends free mode and may replace the reel table with the
                    // record's free table.
                    if (step == 0) {
                        EventBus.getInstance().playMusic(1, 1, 2);
                        bonus.endFreeMode();

                        if (data.containsKey("freetable")) {
                            bonus.reelTable = PythonArray.arrayToTable2D(data.geta("freetable"));
                            // Scatter positions are collected again because the earlier collection
                            // read the table that was just replaced.
                            bonus.scatterRecords.clear();
                            spinEvaluator.collectScatterPositions(bonus.scatterRecords, bonus.reelTable, themeData);
                            bonus.loadFreeData(data);

                            // The grid is changed in place and then given to the evaluator as both
                            // the display grid and the mask grid.
                            if (data.containsKey("lockFree")) {
                                int[][] lockGrid = PythonArray.arrayToTable2D(data.geta("lockFree"));
                                // Mark empty neighbours of locked wilds with 2
                                for (int row = 0; row < lockGrid.length; row++) {
                                    for (int col = 0; col < lockGrid[row].length; col++) {
                                        // A locked cell spreads only when the reel table holds 1
                                        // in the cell to its left; col > 0 keeps col - 1 in range,
                                        // and reelTable must be at least as large as lockGrid.
                                        if (col > 0 && lockGrid[row][col] == 1 && bonus.reelTable[row][col - 1] == 1) {
                                            for (int s = 0; s < 8; s++) {
                                                int nx = col + SpineAssets.getInstance().neighborOffsets[s][0];
                                                int ny = row + SpineAssets.getInstance().neighborOffsets[s][1];
                                                // Neighbours in column 0 or off the grid are
                                                // skipped, and only cells holding 0 become 2.
                                                // Because new marks are 2 and the scan tests for 1,
                                                // marking never cascades.
                                                if (nx >= 1 && nx < lockGrid[row].length
                                                        && ny >= 0 && ny < lockGrid.length
                                                        && lockGrid[ny][nx] == 0) {
                                                    lockGrid[ny][nx] = 2;
                                                }
                                            }
                                        }
                                    }
                                }
                                ((ClumpReelLayout) spinEvaluator).setDisplayGrid(lockGrid);
                                ((ClumpReelLayout) spinEvaluator).setMaskGrid(lockGrid);
                            }
                        }
                    }

                    // Reads the raw record again: with free spins still counting, fewer spins than
                    // the total, and both pick keys present, the bonus step is forced back on,
                    // overriding the earlier result.
                    if (bonus.freeSpinCount > 0 && data.getInteger("freecount", 0) < data.getInteger("freeall", 0)
                            && data.containsKey("pickfree") && data.containsKey("picklist")) {
                        bonus.freeStep = 1;
                        bonus.bonusActive = true;
                    }
                }
            }

            // Restores the last bet and experience units from the record, then broadcasts
            // BetLevelChanged so listeners such as the highlighter and WildBoard can react.
            instance.setBetUnits(data.getLong("betlast"), data.getLong("explast"), true);
            EventBus.sendMessage("BetLevelChanged");

            // Uses the raw freecount, so the SHOW state is entered even when freeall is 0.
            if (freecount > 0) {
                applyResultMode(bonus.roundCount);
                switchState("SHOW");
            }
            EventBus.sendMessage("HideSideBar");
        }
    }

    @Override
    public void initLayers(ThemeData theme) {
        com.badlogic.gdx.assets.AssetManager stage = theme.getManager();
        this.reelFrame = new ThemeBgSpine(theme, getLayoutWidth(), getLayoutHeight());
        ((BonusBackground) this.reelFrame).setPositions(getLayoutWidth() / 2.0f, getLayoutHeight());
        // The drum view and both boards take spinEvaluator, so createEvaluator's result must
        // already be assigned when this runs.
        this.reelsController = new DrumThemeView(theme, stage, spinEvaluator);

        // Create WildBoard layer
        this.symbolGrid = new WildBoard(theme, (ClumpReelLayout) spinEvaluator, stage);

        // Clears highlighted lines on a bet change before the base class handles the event.
        this.payLineHighlighter = new PayLineHighlighter(theme, stage) {
            @Override
            public boolean onTouch(GameEvent event) {
                if (event.name.equals("BetLevelChanged")) {
                    reset();
                }
                return super.onTouch(event);
            }
        };
        this.spinReelsView = new SpinReelsView(theme, stage);
        this.topPanel = TopLayer.create();
        this.bottomBar = BottomBar.createLandscape();

        addLayer(this.reelFrame);
        addLayer(this.reelsController);
        addLayer(this.symbolGrid);
        // Create SymbolBoard layer
        SymbolBoard symbolBoard = new SymbolBoard(theme, (ClumpReelLayout) spinEvaluator, (WildBoard) this.symbolGrid);
        addLayer(symbolBoard);

        addLayer(this.payLineHighlighter);
        addLayer(this.spinReelsView);

        // The drum group is added to mainStage after the spin view layer and before the dialog
        // group; placeDrum needs it to exist.
        this.mainStage.addActor(this.PackBuilder = new Group());
        this.PackBuilder.setSize(getLayoutWidth(), getLayoutHeight());
        this.PackBuilder.setPosition(getLayoutWidth() / 2.0f, getLayoutHeight() / 2.0f, Align.center);
        placeDrum();

        this.mainStage.addActor(this.EmptyPlaceholderOne = new Group());
        this.EmptyPlaceholderOne.setSize(getLayoutWidth(), getLayoutHeight());
        this.EmptyPlaceholderOne.setPosition(getLayoutWidth() / 2.0f, getLayoutHeight() / 2.0f, Align.center);
        this.EmptyPlaceholderOne.setTouchable(Touchable.childrenOnly);
        // Touchability is set after placeDrum, so the drum group is disabled as a whole, together
        // with its drum.
        this.PackBuilder.setTouchable(Touchable.disabled);

        addLayer(this.bottomBar);
        addLayer(this.topPanel);

        this.updateWinStatus = false;
    }

    /**
     * The timeline runs for the full animation plus duration. For example, a 2 s animation with
     * duration 1 calls onShow at 1 s, locks input at 2 s, and cleans up at 3 s.
     */
    protected void showLantern(float duration, final Runnable onShow, final Runnable onDismiss, final boolean lockInput) {
        SpineActor2 EmptyPlaceholderFour = AssetLoader.loadSpineWithTheme(LanternDialogFactory.transitionJson, SlotGameState.instance.themeData);
        EmptyPlaceholderFour.setSize(2430.0f, 1080.0f);

        float scaleX = EventBus.getInstance().getMainViewportWidth() / EmptyPlaceholderFour.getWidth();
        float scaleY = EventBus.getInstance().getMainViewportHeight() / EmptyPlaceholderFour.getHeight();
        // The larger ratio makes the 2430 by 1080 actor cover the viewport; at 1920 by 1080,
        // scaleX is about 0.79 and scaleY is 1, so the scale is 1.
        EmptyPlaceholderFour.setScale(Math.max(scaleX, scaleY));

        this.backLayer.addActor(EmptyPlaceholderFour);
        EmptyPlaceholderFour.setAnimation("show", false);
        float animDuration = EmptyPlaceholderFour.getSkeletonWidget().getAnimationDuration();

        EmptyPlaceholderFour.addAction(Actions.sequence(
                Actions.delay(animDuration / 2.0f),     // 1. Wait for mid-point of animation
                Actions.run(() -> {                    // 2. Trigger the show callback
                    if (onShow != null) onShow.run();
                }),
                Actions.delay(duration),                // 3. Wait for the given duration
                Actions.run(() -> {                    // 4. Lock input if requested
                    // With lockInput set, AssetPackLocator must be non-null by now;
                    // gotoLanternPick's onShow assigns it earlier in the same sequence.
                    if (lockInput) AssetPackLocator.setTouchable(Touchable.disabled);
                }),
                Actions.delay(animDuration / 2.0f),     // 5. Wait for remaining animation
                Actions.run(() -> {                    // 6. Cleanup and restore input
                    if (lockInput) AssetPackLocator.setTouchable(Touchable.enabled);
                    // The transition is removed before onDismiss runs, so the callback never sees
                    // it on screen.
                    EmptyPlaceholderFour.remove();
                    if (onDismiss != null) {
                        onDismiss.run();
                    }
                })
        ));
    }

    @Override
    public boolean onEvent(GameEvent ev) {
        String evName = ev.name;

        switch (evName) {
            case "gotoLanternPick":
                showLantern(1.0F, () -> {
                    // The dialog is created at the transition's midpoint, inside onShow, and is
                    // stored so onResize can reposition it.
                    FreePickDialog dialog = (FreePickDialog) ((LanternDialogFactory) AssetMap.getInstance()).createPickDialog();
                    this.AssetPackLocator = dialog;
                    this.EmptyPlaceholderOne.addActor(this.AssetPackLocator);
                }, null, true);
                break;
            case "gotoRealBegin":
                showDialog(((LanternDialogFactory) AssetMap.getInstance()).createScatterRetriggerDialog());
                break;
            case "drumActive":
                // The show duration is read before the animation starts, so afterDrum is sent only
                // once the animation has finished playing.
                float duration = this.EmptyPlaceholderTwo.getSkeletonWidget().getAnimationDuration("show");
                EventBus.getInstance().playSound(1, 8);
                this.EmptyPlaceholderTwo.addAction(Actions.sequence(
                        Actions.run(() -> this.EmptyPlaceholderTwo.setAnimation("show", false)),
                        Actions.delay(duration),
                        Actions.run(() -> EventBus.sendMessage("afterDrum"))
                ));
                break;
            case "BetLevelChanged":
                // The condition matches WildBoard's grid reset: the scatter is locked when no free
                // spins remain and the evaluator's seed differs from the total bet.
                if (SlotGameState.instance.freeSpinCount < 1 && ((ClumpReelLayout) spinEvaluator).getSeed() != SlotGameState.instance.getTotalBet()) {
                    ((ScatterState) this.spinStateHandler).setScatterLocked(true);
                }
                break;
            case "NormalSpinBegin":
            // Any kind of spin start unlocks the scatter state again.
            case "FreeSpinBegin":
            case "AutoSpinBegin":
                ((ScatterState) this.spinStateHandler).setScatterLocked(false);
                break;
        }

        // Every event, whether handled here or not, is still passed to the base class, whose
        // result is returned.
        return super.onEvent(ev);
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);

        // The viewport size is passed twice to the dialog's four-argument setPositions.
        if (this.AssetPackLocator != null) {
            this.AssetPackLocator.setPositions(
                    EventBus.getInstance().getMainViewportWidth(),
                    EventBus.getInstance().getMainViewportHeight(),
                    EventBus.getInstance().getMainViewportWidth(),
                    EventBus.getInstance().getMainViewportHeight()
            );
        }
    }

    @Override
    public float getLayoutWidth() {
        // Used as the width in setupLayers, which together with getLayoutHeight gives 1920 by 1080
        // layers.
        return 1920.0f;
    }

    @Override
    public float getLayoutHeight() {
        return 1080.0f;
    }
}
