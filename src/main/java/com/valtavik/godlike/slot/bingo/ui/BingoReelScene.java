/*
 * Runs a bingo board on top of the reel group: a grid of WinNumberPanel cells, with overlay
 * SpineActor2 marks, redrawn from the static BingoTheme arrays. onTouch routes the flow.
 * "BingoUpdate" and "BingoToState4" redraw the cells, and the first changed cell's "special"
 * animation sends "BingoShowBonusWait", which reveals the marks. "BonusModeEnter" starts the win
 * sequence: complete lines are found, a banner plays, animateWins pays each winning cell in turn,
 * and registerListeners then asks the server for the result. A successful reply goes to
 * showSpinResult, which shows the total win and, when its banner ends, applies the spin data and
 * sends "BingoUpdate", "BonusModeExit" and "SpinStop". The paused flag is shared by every cell and
 * the banner, and winDelay paces both the retries and the staggered payouts.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.AbstractReelGroup;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.network.SlotCallback;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.utils.json.PythonDict;

import java.util.HashSet;

public class BingoReelScene extends AbstractReelGroup {

    /**
     * Every cell's act override reads this each frame, and so does the banner's forever action, so
     * pauseAnimations and resumeAnimations freeze and resume all skeleton playback without
     * touching the actors.
     */
    protected boolean paused = false;
    /**
     * Seconds used three ways: as the retry delay after a server error, as the gap between
     * staggered payouts in animateWins, and, times the win count, as the wait before the next
     * request. With 3 winners the payouts start at 0, 1.5 and 3.0 s, and the request goes out at
     * 4.5 s.
     */
    public float winDelay = 1.5f;
    protected boolean landscape = false;
    /**
     * Looping animation set on track 0 of each overlay mark when the mark is built.
     */
    protected String idleAnimation = "xk";
    /**
     * Indexed [column][row]; initGrid allocates it from themeData.col and themeData.row.
     */
    protected WinNumberPanel[][] cells;
    protected float baseY;
    /**
     * Vertical offset of the win label attached to the "textnumber1" bone in showSpinResult.
     */
    protected float textY = 104f;
    private final BingoBottomBar bottomBar;

    /**
     * Template skeletons; every assignment to a cell takes a fresh copy() of one of these, never
     * the template itself.
     */
    protected SkeletonContext extraSpine;
    protected SkeletonContext wheelSpine;
    protected SkeletonContext miniSpine;
    protected SkeletonContext fallbackSpine;
    /**
     * Same [column][row] indexing as cells; a mark is shown only where BingoTheme.bingoMarks holds
     * 1.
     */
    protected SpineActor2[][] spineCells;

    /**
     * The loops below need cells, spineCells, colPositions and rowPositions to already hold
     * values; initGrid and createCells build them.
     */
    public BingoReelScene(ThemeData themeData, AssetManager stage, BingoBottomBar bottomBar) {
        super(themeData, stage);

        int rows = themeData.row;
        int cols = themeData.col;
        this.bottomBar = bottomBar;

        // Load shared spine animations from AssetMap
        extraSpine = AssetMap.getInstance().getSpineActors(115).get(0).copy();
        wheelSpine = AssetMap.getInstance().getSpineActors(116).get(0).copy();
        miniSpine = AssetMap.getInstance().getSpineActors(118).get(0).copy();
        // When id 117 has no registered actors, fallbackSpine shares the mini template, so cells
        // with symbol 117 get copies of the mini skeleton.
        if (AssetMap.getInstance().getSpineActors(117) == null) {
            fallbackSpine = miniSpine;
        } else {
            fallbackSpine = AssetMap.getInstance().getSpineActors(117).get(0).copy();
        }

        // Set up WinNumberPanel cells
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                // Cells start hidden with the mini skeleton; updateCells later picks each cell's
                // skeleton and visibility.
                cells[c][r].getSkeletonWidget().setSpine(miniSpine.copy());
                cells[c][r].getSkeletonWidget().setRenderer(SlotGame.getSkeletonRenderer());
                cells[c][r].setPosition(colPositions[c] - themeData.reelPosCenter.x - 1, rowPositions[r] - themeData.reelPosCenter.y - 3.4f, Align.center);
                cells[c][r].setVisible(false);
                // Every cell is a child of gameDataTable, so positionFrame and onViewportChanged
                // move the whole board as one.
                gameDataTable.addActor(cells[c][r]);
            }
        }

        // positionFrame stores baseY, which onViewportChanged later uses as its reference height.
        positionFrame();

        // Set up SpineActor2 overlay cells
        SkeletonData skeletonData = loadSkeleton(themeData, stage);
        // One context is built from the loaded skeleton data, and each mark receives its own copy
        // of it.
        SkeletonContext skeletonContext = new SkeletonContext(skeletonData);

        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                spineCells[col][row].getSkeletonWidget().setSpine(skeletonContext.copy());
                spineCells[col][row].getSkeletonWidget().setRenderer(SlotGame.getSkeletonRenderer());
                spineCells[col][row].setPosition(colPositions[col] - themeData.reelPosCenter.x - 1.0f, rowPositions[row] - themeData.reelPosCenter.y - 1.0f, Align.center);
                spineCells[col][row].setVisible(false);
                // Marks loop their idle animation while hidden, so they are already moving when
                // refreshVisibility reveals them.
                spineCells[col][row].getSkeletonWidget().getAnimationState().setAnimation(0, idleAnimation, true);
                gameDataTable.addActor(spineCells[col][row]);
            }
        }
    }

    // Requests the spin result and shows it; retries on failure
    private void registerListeners() {
        // Each failure schedules a new call after winDelay on gameDataTable, so the request
        // repeats every winDelay seconds until onSuccess runs.
        GameServerApi.sendDefaultThemeSpecial(new SlotCallback() {
            @Override
            public void onSuccess(String name, PythonDict dict) {
                // The parsed reply goes straight to showSpinResult, which drives the win banner
                // and the end-of-spin messages.
                BingoReelScene.this.showSpinResult(dict);
            }

            @Override
            public void onError(String name, int code, String message, ServerError error) {
                EventBus.getInstance().judgeErrorCode(code);
                gameDataTable.addAction(Actions.delay(winDelay, Actions.run(new Runnable() {
                    public void run() {
                        BingoReelScene.this.registerListeners();
                    }
                })));
            }
        });
    }

    /**
     * Rebuilds every cell by comparing BingoTheme.credits and symbols with prevCredits and
     * prevSymbols. Each cell is hidden first and shown again only if it has credits or a visible
     * symbol. For example, prevCredits 0, credits 50 and symbol 0 give hasCredits and
     * creditsChanged but no symbol, so the cell calls showWin(50) and plays "special".
     */
    private void updateCells() {
        boolean delayNeeded = false;

        for (int c = 0; c < SlotGameState.instance.themeData.col; c++) {
            for (int r = 0; r < SlotGameState.instance.themeData.row; r++) {
                cells[c][r].setVisible(false);
                boolean hasCredits = false;
                boolean creditsChanged = false;
                boolean symbolsChanged = false;
                boolean symbolsVisible = false;

                // Only an increase counts as a change; a drop in credits still shows the cell but
                // does not replay "special".
                if (BingoTheme.credits[c][r] > 0) {
                    cells[c][r].setVisible(true);
                    hasCredits = true;
                    creditsChanged = BingoTheme.prevCredits[c][r] < BingoTheme.credits[c][r];
                }

                // Symbol 117 is left out of visibility and change detection, so a 117 cell with no
                // credits stays hidden even though it still gets fallbackSpine below.
                if (BingoTheme.symbols[c][r] > 0 && BingoTheme.symbols[c][r] != 117) {
                    cells[c][r].setVisible(true);
                    symbolsVisible = true;
                    symbolsChanged = BingoTheme.prevSymbols[c][r] != BingoTheme.symbols[c][r];
                }

                // Apply spine context based on symbol type
                if (BingoTheme.symbols[c][r] == 115 || BingoTheme.symbols[c][r] == 122) {
                    // The skeleton is replaced on every call, so whatever animation the cell was
                    // playing restarts from the new copy.
                    cells[c][r].getSkeletonWidget().setSpine(extraSpine.copy());
                } else if (BingoTheme.symbols[c][r] == 116 || BingoTheme.symbols[c][r] == 123) {
                    cells[c][r].getSkeletonWidget().setSpine(wheelSpine.copy());
                } else if (BingoTheme.symbols[c][r] == 117) {
                    cells[c][r].getSkeletonWidget().setSpine(fallbackSpine.copy());
                } else {
                    cells[c][r].getSkeletonWidget().setSpine(miniSpine.copy());
                }

                // Apply the symbol's skin when the skeleton has it
                if (cells[c][r].isVisible()) {
                    String skin = getSkinName(BingoTheme.symbols[c][r]);
                    // The skin is applied only if the new skeleton defines it, so names from
                    // getSkinName that a skeleton lacks are ignored.
                    if (cells[c][r].getSkeletonWidget().getSkeleton().getData().findSkin(skin) != null) {
                        cells[c][r].getSkeletonWidget().playAnimation(skin);
                        cells[c][r].getSkeletonWidget().getSkeleton().setSkin(skin);
                    }
                }

                // Show labels based on change state
                if (creditsChanged && symbolsChanged) {
                    // All branches below reduce to one rule, because creditsChanged implies
                    // hasCredits and symbolsChanged implies symbolsVisible. Credits with a symbol
                    // call showBigWin, credits alone call showWin, and a symbol alone calls
                    // resetNumbers.
                    cells[c][r].showBigWin(BingoTheme.credits[c][r]);
                } else if (creditsChanged) {
                    if (symbolsVisible) {
                        cells[c][r].showBigWin(BingoTheme.credits[c][r]);
                    } else {
                        cells[c][r].showWin(BingoTheme.credits[c][r]);
                    }
                } else if (symbolsChanged) {
                    if (hasCredits) {
                        cells[c][r].showBigWin(BingoTheme.credits[c][r]);
                    } else {
                        cells[c][r].resetNumbers();
                    }
                    cells[c][r].getSkeletonWidget().getAnimationState().setAnimation(0, "special", false);
                } else if (hasCredits && symbolsVisible) {
                    cells[c][r].showBigWin(BingoTheme.credits[c][r]);
                } else if (hasCredits) {
                    cells[c][r].showWin(BingoTheme.credits[c][r]);
                } else if (symbolsVisible) {
                    cells[c][r].resetNumbers();
                }

                // Any change replays "special" once on track 0, whichever label branch ran above.
                if (symbolsChanged || creditsChanged) {
                    cells[c][r].getSkeletonWidget().getAnimationState().setAnimation(0, "special", false);
                }

                // Only the first changed cell in column-major order gets the completion listener,
                // so "BingoShowBonusWait" is sent once per update however many cells changed. If
                // no cell changed, no message goes out and the marks are not refreshed.
                if ((creditsChanged || symbolsChanged) && !delayNeeded) {
                    final SpineActor2 spine = cells[c][r];
                    // The listener clears all listeners on that cell's state when "special"
                    // completes, so it fires only once.
                    cells[c][r].getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                        public void complete(AnimationState.TrackEntry entry) {
                            if (entry.getAnimation().getName() != null && entry.getAnimation().getName().equals("special")) {
                                spine.getSkeletonWidget().getAnimationState().clearListeners();
                                EventBus.sendMessage("BingoShowBonusWait");
                            }
                        }
                    });
                    delayNeeded = true;
                }
            }
        }
    }

    /**
     * A line counts when all five of its cells are visible, and its cells go into a set, so a cell
     * shared by a winning row and a winning column appears once. The count of 5 and the diagonal
     * indexes 0..4 assume a board with five cells per side.
     */
    private HashSet<WinNumberPanel> findWinningCells() {
        HashSet<WinNumberPanel> winners = new HashSet<>();

        // Check columns
        for (int c = 0; c < SlotGameState.instance.themeData.col; c++) {
            int visibleCount = 0;
            for (int r = 0; r < SlotGameState.instance.themeData.row; r++) {
                if (cells[c][r].isVisible()) {
                    visibleCount++;
                }
            }
            if (visibleCount == 5) {
                for (int r = 0; r < SlotGameState.instance.themeData.row; r++) {
                    winners.add(cells[c][r]);
                }
            }
        }

        // Check rows
        for (int r = 0; r < SlotGameState.instance.themeData.row; r++) {
            int visibleCount = 0;
            for (int c = 0; c < SlotGameState.instance.themeData.col; c++) {
                if (cells[c][r].isVisible()) {
                    visibleCount++;
                }
            }
            if (visibleCount == 5) {
                for (int c = 0; c < SlotGameState.instance.themeData.col; c++) {
                    winners.add(cells[c][r]);
                }
            }
        }

        // Diagonals
        int diag1 = 0;
        int diag2 = 0;
        // diag1 runs from [0][0] to [4][4]; diag2 runs from column 4, row 0 to column 0, row 4.
        for (int i = 0; i < 5; i++) {
            if (cells[i][i].isVisible()) {
                diag1++;
            }
            if (cells[4 - i][i].isVisible()) {
                diag2++;
            }
        }
        if (diag1 == 5) {
            for (int i = 0; i < 5; i++) {
                winners.add(cells[i][i]);
            }
        }
        if (diag2 == 5) {
            for (int i = 0; i < 5; i++) {
                winners.add(cells[4 - i][i]);
            }
        }

        return winners;
    }

    /**
     * A mark is visible exactly when its bingoMarks entry is 1; any other value hides it. The loop
     * bounds come from the group's theme rather than SlotGameState.
     */
    private void refreshVisibility() {
        for (int i = 0; i < theme.col; i++) {
            for (int j = 0; j < theme.row; j++) {
                spineCells[i][j].setVisible(BingoTheme.bingoMarks[i][j] == 1);
            }
        }
    }

    /**
     * Maps a symbol id to a skin name, with a separate table for theme 23. For example, 122 gives
     * "shu" in theme 23 and "2_extra" elsewhere, and an unlisted id such as 117 gives "1_shu" or
     * "default". The method is static but reads the global game state.
     */
    public static String getSkinName(int symboleId) {
        if (SlotGameState.instance.themeData.themeId == 23) {
            switch (symboleId) {
                case 115: return "game";
                case 116: return "wheel";
                case 118: return "1_mini";
                case 119: return "1_minor";
                case 120: return "1_maxi";
                case 121: return "1_major";
                case 122:
                case 123: return "shu";
                case 124: return "2_mini";
                case 125: return "2_minor";
                case 126: return "2_maxi";
                case 127: return "2_major";
                default: return "1_shu";
            }
        }
        switch (symboleId) {
            case 115: return "1_extra";
            case 116: return "wheel";
            case 118: return "1_mini";
            case 119: return "1_minor";
            case 120: return "1_maxi";
            case 121: return "1_major";
            case 122: return "2_extra";
            case 123: return "shu";
            case 124: return "2_mini";
            case 125: return "2_minor";
            case 126: return "2_maxi";
            case 127: return "2_major";
            default: return "default";
        }
    }

    /**
     * Builds a new WheelSpinPanel on each call and adds it to the board's parent, outside
     * gameDataTable; animateWins calls this for symbols 116 and 123.
     */
    protected void showIntroBanner() {
        WheelSpinPanel introPanel = new WheelSpinPanel(this);
        introPanel.setY(10);
        introPanel.playInAnimation();
        gameDataTable.getParent().addActor(introPanel);
    }

    /**
     * Marks the winning cells, plays the "basegame" banner, and hands the winners to animateWins
     * only once the banner's "out" animation completes.
     */
    protected void playWinSequence() {
        final HashSet<WinNumberPanel> winners = findWinningCells();

        // Theme 34 plays "special" as its win animation; every other theme plays "win".
        String winAnimName = "win";
        if (theme.themeId == 23) {
            winAnimName = "win";
        } else if (theme.themeId == 34) {
            winAnimName = "special";
        }

        // Play the win animation on winning cells
        for (int c = 0; c < SlotGameState.instance.themeData.col; c++) {
            for (int r = 0; r < SlotGameState.instance.themeData.row; r++) {
                // Winners are raised above their neighbours; every other cell calls showHighlight.
                if (winners.contains(cells[c][r])) {
                    cells[c][r].getSkeletonWidget().getAnimationState().setAnimation(0, winAnimName, false);
                    cells[c][r].toFront();
                } else {
                    cells[c][r].showHighlight();
                }
            }
        }

        // Send non-winning 116/123 symbols to the back
        for (int c = 0; c < SlotGameState.instance.themeData.col; c++) {
            for (int r = 0; r < SlotGameState.instance.themeData.row; r++) {
                int symbol = BingoTheme.symbols[c][r];
                // This runs after the raising loop, so non-winning 116 and 123 cells end up
                // layered beneath the other cells.
                if (!winners.contains(cells[c][r]) && (symbol == 116 || symbol == 123)) {
                    cells[c][r].toBack();
                }
            }
        }

        // Dim background for landscape
        final Image dimmer = new Image(GameAssets.instance.getDefaultPatch());
        // The dimmer is added only in landscape; it is twice the layout size and anchored by its
        // top-right corner at half its own size.
        if (landscape) {
            dimmer.setSize(EventBus.getInstance().getLayoutWidth() * 2.0f,
                    EventBus.getInstance().getLayoutHeight() * 2.0f);
            dimmer.setPosition(dimmer.getWidth() / 2, dimmer.getHeight() / 2, Align.topRight);
            dimmer.setColor(0, 0, 0, 0.5f);
            addChild(dimmer);
        }

        // Load and play "basegame" spine intro
        final SpineActor2 spine = AssetLoader.loadSpineWithTheme(theme.path + "spines/basegame.json", SlotGameState.instance.themeData);
        // Re-applies the shared paused flag on every frame for the banner's whole life.
        spine.addAction(Actions.forever(Actions.run(new Runnable() {
            @Override
            public void run() {
                spine.getSkeletonWidget().setPaused(paused);
            }
        })));

        if (landscape) {
            spine.setPosition(-470.0f, 20.0f);
        } else {
            spine.setPosition(18.0f, 0.0f);
        }

        if (spine.getSkeletonWidget().getSkeleton().getData().findSkin("bingo") != null) {
            spine.getSkeletonWidget().getSkeleton().setSkin("bingo");
        }

        // The three queued animations play back to back on track 0; the listener below waits for
        // the last one.
        spine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0.0f);
        spine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", false, 0.0f);
        spine.getSkeletonWidget().getAnimationState().addAnimation(0, "out", false, 0.0f);

        spine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                String animName = entry.getAnimation().getName();
                // When "out" ends, the banner and dimmer are removed and the win counter is reset:
                // to bonusWin during free spins, otherwise to 0. Only then do the staggered
                // payouts start.
                if (animName != null && animName.equals("out")) {
                    spine.getSkeletonWidget().getAnimationState().clearListeners();
                    spine.remove();
                    if (landscape) {
                        dimmer.remove();
                    }
                    if (SlotGameState.instance.freeSpinCount != 0) {
                        bottomBar.winNumLabel.animateTo(SlotGameState.instance.bonusWin, true);
                    } else {
                        bottomBar.winNumLabel.animateTo(0L, true);
                    }
                    animateWins(winners);
                }
            }
        });

        addChild(spine);
        EventBus.getInstance().playSound(1, 7);
    }

    public void resumeAnimations() {
        paused = false;
    }

    protected void positionFrame() {
        gameDataTable.setPosition(
                theme.reelPosCenter.x - 16.0f,
                theme.reelPosCenter.y + theme.reelsSize.y - 33.0f
        );
        baseY = gameDataTable.getY();
    }

    /**
     * Each cell is an anonymous WinNumberPanel that pushes the paused flag into its skeleton
     * widget before every act. The arrays must already be allocated by initGrid.
     */
    protected void createCells() {
        int rows = theme.row;
        int cols = theme.col;
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                cells[c][r] = new WinNumberPanel() {
                    public void act(float delta) {
                        getSkeletonWidget().setPaused(paused);
                        super.act(delta);
                    }
                };
                spineCells[c][r] = new SpineActor2();
            }
        }
    }

    public void update() {
        updateCells();
    }

    public void pauseAnimations() {
        paused = true;
    }

    /**
     * Returns the bottom edge of a row. With center y 0, cellSize.y 100, 5 rows, padding 10 and
     * rowIndex 0: 100*(0-2.5)*0.7 + (0-2)*10*0.7 - 16 = -175 - 14 - 16 = -205. initGrid then adds
     * half a cell, giving -155.
     */
    public float computeRowY(ThemeData cfg, float rowIndex) {
        float CELL_SCALE = 0.7f;
        float ROW_SPACING = 16.0f;
        return cfg.reelPosCenter.y
                + cellSize.y * (rowIndex - (float)cfg.row / 2.0f) * CELL_SCALE
                + (rowIndex - 2.0f) * cfg.reelColPadding * CELL_SCALE
                - ROW_SPACING;
    }

    /**
     * The skeleton is read from the AssetManager by path, so it must already be loaded; subclasses
     * may override this to use another file.
     */
    protected SkeletonData loadSkeleton(ThemeData cfg, AssetManager stage) {
        return (SkeletonData) stage.get(cfg.path + "spines/shanglan.json");
    }

    /**
     * Takes (row, col) but indexes the array as [col][row].
     */
    public Vector2 cellPosition(int row, int col) {
        return new Vector2(cells[col][row].getX(), cells[col][row].getY());
    }

    /**
     * Forwards the credit to bottomBar.extendTimer; animateWins calls this for symbols 117, 122,
     * 123 and 124–127.
     */
    public void addBalance(long amount) {
        bottomBar.extendTimer(amount);
    }

    /**
     * Allocates all four arrays before createCells runs, because createCells writes into cells and
     * spineCells. Positions are cell centers: the computed edge plus half a cell.
     */
    @Override
    protected void initGrid(ThemeData themeData) {
        int rows = themeData.row;
        int cols = themeData.col;
        colPositions = new float[cols];
        rowPositions = new float[rows];
        cells = new WinNumberPanel[cols][rows];
        spineCells = new SpineActor2[cols][rows];

        for (int c = 0; c < cols; c++) {
            colPositions[c] = cellSize.x / 2.0f + computeColX(themeData, c);
        }

        for (int r = 0; r < rows; r++) {
            rowPositions[r] = cellSize.y / 2.0f + computeRowY(themeData, r);
        }

        createCells();
    }

    /**
     * Same scheme as computeRowY, with a 9.5 offset. With center x 0, cellSize.x 100, 5 columns,
     * padding 10 and colIndex 4: 100*1.5*0.7 + 2*10*0.7 - 9.5 = 105 + 14 - 9.5 = 109.5.
     */
    public float computeColX(ThemeData cfg, float colIndex) {
        float CELL_SCALE = 0.7f;
        float COL_SPACING = 9.5f;
        return cfg.reelPosCenter.x
                + cellSize.x * (colIndex - (float)cfg.col / 2.0f) * CELL_SCALE
                + (colIndex - 2.0f) * cfg.reelColPadding * CELL_SCALE
                - COL_SPACING;
    }

    /**
     * Reel symbol placement does nothing on this board; the cells are driven only by the
     * BingoTheme arrays.
     */
    @Override
    protected void placeSymbol(int col, int row, int symbolId, boolean isMystery) {}

    /**
     * Handled events return true; every other event goes to the parent class.
     */
    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BingoUpdate":
            case "BingoToState4":
                updateCells();
                return true;
            case "BingoShowBonusWait":
                refreshVisibility();
                return true;
            case "BonusModeEnter":
                playWinSequence();
                return true;
            default:
                return super.onTouch(event);
        }
    }

    /**
     * Only y and height are used. With baseY 300, y 0 and height 800: 300 - (0-800)/2*0.75 + 210 =
     * 810.
     */
    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        gameDataTable.setY(baseY - (y - height) / 2 * 0.75f + 210.0f);
    }

    /**
     * Walks the columns left to right and each column from its last row index down to 0. The nth
     * winner found waits n*winDelay seconds before its first run action. That action raises the
     * cell, plays "win", attaches a ReshowListener and picks a sound; the next action pays out by
     * symbol id.
     */
    protected void animateWins(final HashSet<WinNumberPanel> winners) {
        int winNum = 0;
        for (int col = 0; col < SlotGameState.instance.themeData.col; col++) {
            for (int i = SlotGameState.instance.themeData.row - 1; i >= 0; i--) {
                if (winners.contains(cells[col][i])) {
                    final WinNumberPanel cell = cells[col][i];
                    final int c = col;
                    final int slotRow = i;
                    float delay = winNum * winDelay;

                    cell.addAction(Actions.sequence(
                            Actions.delay(delay),
                            Actions.run(() -> {
                                cell.toFront();
                                cell.getSkeletonWidget().getAnimationState().setAnimation(0, "win", false);
                                cell.getSkeletonWidget().getAnimationState().addListener(
                                        new ReshowListener(BingoReelScene.this, cell, c, slotRow));

                                // Play win sound based on symbol type
                                if (theme.themeId == 23) {
                                    EventBus.getInstance().playSound(1, 8);
                                } else if (BingoTheme.symbols[c][slotRow] == 117) {
                                    EventBus.getInstance().playSound(1, 8);
                                } else {
                                    EventBus.getInstance().playSound(1, 13);
                                }
                            }),
                            Actions.run(() -> {
                                long credit = BingoTheme.credits[c][slotRow];
                                int symbol = BingoTheme.symbols[c][slotRow];

                                // Payouts by id: 117 adds credit. 118–121 open a jackpot dialog.
                                // 116 shows the banner, and 115 does nothing. 124–127 add credit
                                // and open a jackpot, 123 adds credit and shows the banner, and
                                // 122 only adds credit.
                                if (symbol == 117) {
                                    addBalance(credit);
                                } else {
                                    int market = AssetMap.getInstance().findLine(symbol);
                                    if (symbol >= 118 && symbol <= 121) {
                                        // An exception here is printed and skips the rest of this
                                        // cell's payout; later cells still run on their own
                                        // delays.
                                        try {
                                            long jackpot = BingoTheme.jackpot[tierIndex(market)];
                                            showJackpot(market, jackpot);
                                            // The DelayedCall follows 0.2 s after the dialog is
                                            // requested and carries the same jackpot value.
                                            cell.addAction(Actions.delay(0.2f,
                                                    Actions.run(new DelayedCall(BingoReelScene.this, jackpot))));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (symbol == 116) {
                                        showIntroBanner();
                                    } else if (symbol != 115) {
                                        if (symbol >= 124 && symbol <= 127) {
                                            addBalance(credit);
                                            final long value = BingoTheme.jackpot[tierIndex(market)];
                                            showJackpot(market, value);
                                            cell.addAction(Actions.delay(0.2f,
                                                    Actions.run(new TimedCallback(BingoReelScene.this, value))));
                                        } else if (symbol == 123) {
                                            addBalance(credit);
                                            showIntroBanner();
                                        } else if (symbol == 122) {
                                            addBalance(credit);
                                        }
                                    }
                                }
                            })
                    ));
                    winNum++;
                }
            }
        }

        // Fires one winDelay after the last winner starts. With 4 winners that is 6.0 s; with
        // none, the next request is sent at once.
        gameDataTable.addAction(Actions.delay((float) winNum * winDelay, Actions.run(new Runnable() {
            public void run() {
                registerListeners();
            }
        })));
    }

    /**
     * Outside free spins the counter shows this spin's win; during free spins the win is added to
     * bonusWin and the running total is shown.
     */
    protected void showSpinResult(final PythonDict spinResult) {
        PlayerProfile.getInstance().loadProfile(spinResult.getd("character"));
        long totalWin = spinResult.getLong("win");

        if (SlotGameState.instance.freeSpinCount < 1) {
            bottomBar.winNumLabel.animateTo(totalWin, true);
        } else {
            SlotGameState.instance.bonusWin += totalWin;
            bottomBar.winNumLabel.animateTo(SlotGameState.instance.bonusWin, true);
        }

        bottomBar.suppressHide = false;

        final SpineActor2 spine = AssetLoader.loadSpineWithTheme(theme.path + "spines/basegame2.json", SlotGameState.instance.themeData);
        // The dimmer is a child of the banner; toBack keeps it beneath the banner's other
        // children. In portrait it covers the reel area, and in landscape it is resized to twice
        // the layout.
        Actor dimmer = new Image(GameAssets.instance.getDefaultPatch());
        dimmer.setSize(SlotGameState.instance.themeData.reelsSize.x, SlotGameState.instance.themeData.reelsSize.y);
        dimmer.setColor(0, 0, 0, 0.75f);
        dimmer.setPosition(0, 0, Align.center);
        spine.addActor(dimmer);
        dimmer.toBack();

        // EventBus.getInstance() must be a BingoGameScreen here, or this cast throws.
        final BingoGameScreen screen = (BingoGameScreen) EventBus.getInstance();
        if (landscape) {
            dimmer.setSize(screen.getLayoutWidth() * 2.0f, screen.getLayoutHeight() * 2.0f);
            dimmer.setColor(0, 0, 0, 0.5f);
            dimmer.setPosition(0, 0, Align.center);
            spine.setPosition(SlotGameState.instance.themeData.reelPosCenter.x + 440.0f,
                    screen.getBottomBar().getBarHeight() + SlotGameState.instance.themeData.reelPosCenter.y + 20.0f);
        } else {
            spine.setPosition(SlotGameState.instance.themeData.reelPosCenter.x, screen.getBottomBar().getBarHeight() + SlotGameState.instance.themeData.reelPosCenter.y - 1.0f);
        }

        // The formatted total rides the "textnumber1" bone, raised by textY.
        spine.attachToBoneWithOffset("textnumber1", createWinLabel(totalWin), 0.0f, textY);
        spine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0.0f);
        spine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", false, 0.0f);
        spine.getSkeletonWidget().getAnimationState().addAnimation(0, "out", false, 0.0f);

        // On "out", applySpinData runs before the three messages are sent, so their handlers run
        // after the spin data has been applied. A boost is enabled on the "SHOW" state first when
        // bingoFreeAll is positive.
        spine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                String animName = entry.getAnimation().getName();
                if (animName != null && animName.equals("out")) {
                    spine.getSkeletonWidget().getAnimationState().clearListeners();
                    BingoGameScreen gameScreen = (BingoGameScreen) EventBus.getInstance();
                    gameScreen.spinState.applySpinData(SlotGameState.instance, SlotGameState.instance.themeData, spinResult);

                    if (BingoTheme.bingoFreeAll > 0) {
                        ((ZoomStateActor) gameScreen.stateMap.get("SHOW")).enableBoost();
                    }

                    EventBus.sendMessage("BingoUpdate");
                    EventBus.sendMessage("BonusModeExit");
                    EventBus.sendMessage("SpinStop");
                    spine.remove();
                }
            }
        });

        gameDataTable.getParent().addActor(spine);
        EventBus.getInstance().playSound(1, 9);
    }

    /**
     * Text longer than 12 characters shrinks the font proportionally. A 17-character amount scales
     * to 12/17 ≈ 0.71 of the current scale, and 12 characters or fewer keep it.
     */
    protected Label createWinLabel(long amount) {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = SlotGameState.instance.themeData.getBitmapFont(theme.path + "fonts/Norwester_70-export.fnt");
        Label label = new Label("" + SlotUtils.integerFormat.format(amount), style);
        label.setAlignment(Align.center);

        // Shrink the font when the text is longer than 12 characters
        float textLength = label.getText().length;
        if (textLength > 12.0f) {
            label.setFontScale((12.0f / textLength) * label.getFontScaleX());
        }

        return label;
    }

    /**
     * A market of -1 opens no dialog. The dialog's onInit attaches its total-win label to the
     * jackpot skeleton's "textnumber1" bone.
     */
    protected void showJackpot(int market, long amount) {
        if (market != -1) {
            JackpotDialog jackpot = new JackpotDialog(market, theme.path + "spines/jackpot.json", null, theme.path + "spines/freespin_anniu.json", null, EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), SlotGameState.instance.themeData, SlotGameState.instance.themeData.dialogBigWin) {
                @Override
                protected void onInit() {
                    jackpotSpine.attachToBoneScaled("textnumber1", totalWinLabel, 0.0f, 4.0f, 1.0f);
                }
            };
            jackpot.setWinAmount(amount, false);
            EventBus.getInstance().showDialog(jackpot);
        }
    }

    /**
     * Maps markets 3, 2, 4 and 1 to jackpot indexes 0–3, so market 2 reads BingoTheme.jackpot[1];
     * any other value maps to 0.
     */
    private int tierIndex(int market) {
        if (market == 3) return 0;
        if (market == 2) return 1;
        if (market == 4) return 2;
        if (market == 1) return 3;
        return 0;
    }
}
