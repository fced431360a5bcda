package com.valtavik.godlike.slot.bonus3;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SymbolActor;

/**
 * One cell of the Vegas Link bonus: a small 3x3 slot that plays the cell's own result from
 * BonusState (symbol table, pay lines, win and jackpot type). The background type follows the
 * bonus symbol that landed on the cell.
 */
public class BonusPanel {
    public enum BgType {
        NONE, BG_2x, BG_3x, BG_5x
    }

    private static final int SIZE = 3;

    private final Group root = new Group();
    private final Group board = new Group();
    private final SymbolActor[][] symbols = new SymbolActor[SIZE][SIZE];
    private final Label winLabel;
    private final Vector2 offset = new Vector2();
    private final Vector2 symbolSize;
    private final float stopInterval;
    private final Runnable onSpinEnd;
    private final ThemeData theme;
    private final BaseSpinEvaluator evaluator;

    private BgType bgState = BgType.NONE;
    private int stageIndex = -1;
    private long lastWin;
    private int jackpotType;
    private int[][] table;
    private int[] lineIds;

    public BonusPanel(float stopInterval, Runnable onSpinEnd, AssetManager manager, ThemeData theme, BaseSpinEvaluator evaluator) {
        this.stopInterval = stopInterval;
        this.onSpinEnd = onSpinEnd;
        this.theme = theme;
        this.evaluator = evaluator;
        this.symbolSize = new Vector2(theme.cellSize.x / SIZE, theme.cellSize.y / SIZE);

        root.setSize(theme.cellSize.x, theme.cellSize.y);
        board.setSize(theme.cellSize.x, theme.cellSize.y);
        board.setVisible(false);
        root.addActor(board);
        for (int col = 0; col < SIZE; col++) {
            for (int row = 0; row < SIZE; row++) {
                SymbolActor symbol = new SymbolActor();
                symbols[col][row] = symbol;
                board.addActor(symbol);
            }
        }
        fillFromStrips();

        winLabel = new Label("", new Label.LabelStyle(AssetMap.getInstance().getFont(), Color.WHITE));
        winLabel.setAlignment(Align.center);
        winLabel.setPosition(root.getWidth() / 2, root.getHeight() / 2, Align.center);
        winLabel.setVisible(false);
        root.addActor(winLabel);
    }

    /**
     * The first rows of the base reel strips, shown until a result is loaded.
     */
    private void fillFromStrips() {
        for (int col = 0; col < SIZE; col++) {
            int[] strip = evaluator.isBonusWin(0, col);
            for (int row = 0; row < SIZE; row++) {
                int id = strip != null && strip.length > 0 ? strip[row % strip.length] : 0;
                setSymbol(col, row, id);
            }
        }
    }

    private void setSymbol(int col, int row, int id) {
        SymbolActor symbol = symbols[col][row];
        symbol.setPicData(AssetMap.getInstance().getPic(id % 1000));
        symbol.applyScale();
        symbol.setScale(1f / SIZE);
        // Row 0 of a table is the bottom row.
        symbol.updatePositions(symbolSize.x * (col + .5f), symbolSize.y * (row + .5f));
        symbol.getColor().a = 1;
    }

    public Group getRoot() {
        return root;
    }

    public void setOffset(float x, float y) {
        offset.set(x, y);
    }

    public Vector2 getOffset() {
        return offset;
    }

    public BgType getBgState() {
        return bgState;
    }

    public long getLastWin() {
        return lastWin;
    }

    public int getStageIndex() {
        return stageIndex;
    }

    /**
     * True when three of a kind on one of the cell's lines gave a jackpot, which is shown before
     * the win is added.
     */
    public boolean hasWin() {
        return jackpotType > 0;
    }

    /**
     * Loads the result of cell index; value is the symbol that landed on the cell and picks the
     * background type by its multiplier (2x below 3, 3x below 5, 5x from 5 up).
     */
    public void setStage(int value, int index) {
        stageIndex = index;
        BonusState state = (BonusState) BonusMode.getInstance();
        lastWin = state.getPayWins()[index];
        jackpotType = state.getBonusTypes()[index];
        table = state.getSymbolTables()[index];
        lineIds = state.getPayLineIds()[index];

        if (!AssetMap.getInstance().isBonus(value)) {
            bgState = BgType.NONE;
        } else {
            int multi = theme.bonusMulti != null && value >= 0 && value < theme.bonusMulti.length ? theme.bonusMulti[value] : 0;
            bgState = multi >= 5 ? BgType.BG_5x : multi >= 3 ? BgType.BG_3x : BgType.BG_2x;
        }

        board.setVisible(false);
        winLabel.setVisible(false);
        root.getColor().a = 1;
        root.setScale(1);
    }

    /**
     * Fades the cell out over the given time.
     */
    public void playExit(float duration) {
        root.clearActions();
        root.addAction(Actions.fadeOut(duration));
    }

    /**
     * Opens the small slot and returns how long that takes.
     */
    public float showInAnimation() {
        float duration = .3f;
        board.setVisible(true);
        board.getColor().a = 1;
        root.clearActions();
        root.setOrigin(Align.center);
        root.setScale(.6f);
        root.addAction(Actions.parallel(Actions.fadeIn(duration), Actions.scaleTo(1, 1, duration)));
        return duration;
    }

    /**
     * Puts the result table into the slot; its columns stay hidden until spin reveals them.
     */
    public void finishReels() {
        for (int col = 0; col < SIZE; col++) {
            for (int row = 0; row < SIZE; row++) {
                int id = table != null && col < table.length && row < table[col].length ? table[col][row] : symbols[col][row].picId;
                setSymbol(col, row, id);
                symbols[col][row].getColor().a = 0;
            }
        }
    }

    /**
     * Reveals the columns one after another and calls back once the last one stands.
     */
    public void spin() {
        for (int col = 0; col < SIZE; col++) {
            final int column = col;
            board.addAction(Actions.delay(stopInterval * (col + 1) / SIZE, Actions.run(() -> {
                for (int row = 0; row < SIZE; row++) {
                    symbols[column][row].getColor().a = 1;
                }
            })));
        }
        board.addAction(Actions.delay(stopInterval, Actions.run(onSpinEnd)));
    }

    /**
     * Dims every symbol that is on none of the cell's winning lines.
     */
    public void refreshSymbols() {
        boolean[][] onLine = new boolean[SIZE][SIZE];
        if (lineIds != null && theme.payLines != null) {
            for (int id : lineIds) {
                if (id < 0 || id >= theme.payLines.length) {
                    continue;
                }
                int[] line = theme.payLines[id];
                for (int col = 0; col < SIZE && col < line.length; col++) {
                    if (line[col] >= 0 && line[col] < SIZE) {
                        onLine[col][line[col]] = true;
                    }
                }
            }
        }
        for (int col = 0; col < SIZE; col++) {
            for (int row = 0; row < SIZE; row++) {
                symbols[col][row].getColor().a = onLine[col][row] ? 1 : .4f;
            }
        }
    }

    public void showWin() {
        winLabel.setText(SlotUtils.formatWithThousands(lastWin));
        winLabel.setVisible(lastWin > 0);
    }

    /**
     * Closes the small slot over the given time; the win stays shown on the cell.
     */
    public void playEnter(float duration) {
        board.addAction(Actions.sequence(Actions.fadeOut(duration), Actions.visible(false)));
    }
}
