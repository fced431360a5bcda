/*
 * Draws the bank-themed bonus layer over the reels, placing spine animations on grid cells and
 * playing particle bursts for settlement. Events arrive through onTouch, which routes them to
 * showBonusSymbols, showReelStopIcons, layoutReel or refreshAll. Each of these ends in
 * placeSymbol, which reads the cell's symbol from SlotGameState.instance.reelTable and picks a
 * cached or freshly loaded spine. resetReels hides or detaches what placeSymbol created but keeps
 * the cached actors for reuse. The public play*At methods take a label whose center anchors the
 * effect.
 */
package com.valtavik.godlike.slot.freespin5;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.texture.Effect;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResult;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;

public class BankBoardView extends SpinReelsView {

    /**
     * Table Y captured at construction, used by onViewportChanged as the fixed reference so
     * repeated resizes do not accumulate offsets.
     */
    private final float baseY;
    private final EffectActor settleEffect;
    private final EffectActor coinBurstLeft;
    private final EffectActor coinBurstRight;
    private final EffectActor numberEffect;
    /**
     * Filled lazily by placeSymbol, only for cells holding symbol 10, and kept across resets so
     * each cell's burst effect is built once.
     */
    private final EffectActor[][] jinkuEffects;
    private final SpineActor2 settleSpine;
    /**
     * One looping generic highlight per cell for symbols that are neither scatter nor 10, created
     * on first use and then only shown or hidden.
     */
    protected final SpineActor2[][] showIcons;
    /**
     * Per-cell spine for scatter or symbol 10 cells; placeSymbol replaces the entry with a new
     * spine on every call.
     */
    protected final SpineActor2[][] winIcons;
    private final SymbolGridView reelModel;

    public BankBoardView(ThemeData theme, AssetManager stage, SymbolGridView reelModel) {
        super(theme, stage);
        this.reelModel = reelModel;
        baseY = gameDataTable.getY();
        gameDataTable.setTouchable(Touchable.enabled);
        settleEffect = AssetLoader.loadSpriteWithTheme("themes/bank19/particle/jiesuan_lizi", theme);
        coinBurstLeft = AssetLoader.loadSpriteWithTheme("themes/bank19/particle/baojinbi7_lizi", theme);
        coinBurstRight = AssetLoader.loadSpriteWithTheme("themes/bank19/particle/baojinbi8_lizi", theme);
        numberEffect = AssetLoader.loadSpriteWithTheme("themes/bank19/particle/shuzi_lizi", theme);
        jinkuEffects = new EffectActor[theme.row][theme.col];
        settleSpine = AssetLoader.loadSpineWithTheme("themes/bank19/spines/jiesuank.json", theme);
        showIcons = new SpineActor2[theme.col][theme.row];
        winIcons = new SpineActor2[theme.col][theme.row];
    }

    /**
     * Runs when the spin stops, only with no free spins left and a negative settlement amount; it
     * plays "win" (id 1) on every symbol-10 cell whose feature grid value is not 1. Arguments go
     * as (row, column), matching placeSymbol's (u, v).
     */
    private void showBonusSymbols() {
        if(SlotGameState.instance.freeSpinCount <= 0 && ((CashFeature)SlotGameState.instance.sessionState).getSettlementAmount() < 0) {
            int[][] reelTable = SlotGameState.instance.reelTable;
            int[][] freeTimesGrid = ((CashFeature)SlotGameState.instance.sessionState).getGrid();
            for (int i = 0; i < theme.col; i++) {
                for (int j = 0; j < theme.row; j++) {
                    if (reelTable[i][j] == 10 && freeTimesGrid[i][j] != 1) {
                        placeSymbol(j, i, 1, false);
                    }
                }
            }
        }
    }

    private void hideShowIcons() {
        for (int i = 0; i < theme.col; i++) {
            for (int j = 0; j < theme.row; j++) {
                if(showIcons[i][j] != null) {
                    showIcons[i][j].setVisible(false);
                }
            }
        }
    }

    protected  void showReelStopIcons(int reel) {
        AssetMap am = AssetMap.getInstance();
        // Icons are placed only while the settlement amount is negative, the same gate
        // showBonusSymbols uses.
        if (((CashFeature)SlotGameState.instance.sessionState).getSettlementAmount() < 0) {
            int[][] reelTable = SlotGameState.instance.reelTable;
            // The reel index comes from the event payload, so out-of-range values are ignored
            // rather than indexing past reelTable.
            if(reel >= 0 && reel < reelTable.length) {
                for (int j = 0; j < reelTable[reel].length; j++) {
                    if(am.isScatterWin(reel, reelTable[reel][j])) {
                        // Plays the one-shot "show" animation (id 0) on each scatter-winning cell
                        // of this reel as it stops.
                        placeSymbol(j, reel, 0, am.supportsReel(reel));
                    }
                }
            }
        }
    }

    @Override
    protected void resetReels() {
        super.resetReels();
        for (int i = 0; i < theme.col; i++) {
            for (int j = 0; j < theme.row; j++) {
                if(showIcons[i][j] != null) {
                    showIcons[i][j].setVisible(false);
                }
                if(winIcons[i][j] != null) {
                    // Clearing actions also cancels a pending delayed burst that placeSymbol
                    // scheduled on a symbol-10 spine.
                    winIcons[i][j].clearActions();
                    winIcons[i][j].setVisible(false);
                }
                //jinkuEffects按[行][列]存放
                if(jinkuEffects[j][i] != null) {
                    jinkuEffects[j][i].clearActions();
                    // The effect is only detached; the array keeps it so placeSymbol can restart
                    // and re-add it later.
                    jinkuEffects[j][i].remove();
                }
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            // Cases that return true bypass super.onTouch; changeState004Show, ReelsStopIndex,
            // BetLevelChanged and bankFreeSpinSelect fall through to it.
            case "ShowAll":
                hideShowIcons();
                refreshAll();
                return true;
            case "ShowLine":
                hideShowIcons();
                layoutReel((Integer) event.payload);
                return true;
            case "changeState004Show": {
                hideShowIcons();
                this.resetReels();
                break;
            }
            case "ShowWin":
                hideShowIcons();
                return true;
            case "SpinStopped":
                this.showBonusSymbols();
                return true;
            case "ReelsStopIndex": {
                this.showReelStopIcons((Integer) event.payload);
                break;
            }
            case "BetLevelChanged":
                // Outside free spins, a change in total bet stores the new bet as the feature seed
                // and clears all bonus icons left from the previous bet.
                if(SlotGameState.instance.freeSpinCount < 1) {
                    long level = ((CashFeature)SlotGameState.instance.sessionState).getSeed();
                    long sLevel = SlotGameState.instance.getTotalBet();
                    if (level != sLevel) {
                        ((CashFeature)SlotGameState.instance.sessionState).setSeed(SlotGameState.instance.getTotalBet());
                        resetReels();
                    }
                }
                break;
            case "bankFreeSpinSelect":
                FreeSpinTrigger trigger = new FreeSpinTrigger(SlotGameState.instance.themeData, reelModel);
                // Offsets the trigger by the negated table position, cancelling the table's own
                // displacement.
                trigger.setPosition(-gameDataTable.getX(), -gameDataTable.getY());
                addChild(trigger);
                EventBus.getInstance().playSound(1, 11);
        }
        return super.onTouch(event);

    }

    @Override
    protected void layoutReel(int reelId) {
        // reelId is an index into winLines, not a reel. The key at that index selects the pay
        // line.
        SpinResult result = SlotGameState.instance.winLines.getValueAt(reelId);
        int line = SlotGameState.instance.winLines.getKeyAt(reelId);
        int[] wins = theme.payLines[line];
        // Only the first result.num cells of the line are marked; for example, payLines[line] =
        // {1,0,2,...} with num 3 marks (column 0, row 1), (column 1, row 0) and (column 2, row 2).
        int winN = result.num;
        for (int i = 0; i < winN; i++) {
            placeSymbol(wins[i], i, 0, true);
        }
    }

    @Override
    protected void onReelSettled(int reel) {
    }

    @Override
    protected void refreshAll() {
        // Replays every win line in order, so cells shared by several lines are placed once per
        // line.
        int n = SlotGameState.instance.winLines.size;
        for (int i = 0; i < n; i++) {
            this.layoutReel(i);
        }
    }

    public void playSettleAt(float x, float y, Label textGold) {
        // Remove and restart make a repeated call replay from the start instead of adding the same
        // actor twice.
        numberEffect.remove();
        numberEffect.restart();
        gameDataTable.addActor(numberEffect);
        numberEffect.setPosition(x, y);
        EventBus.getInstance().playSound(1, 7);

        Vector2 v = new Vector2(textGold.getWidth() / 2, textGold.getHeight() / 2);
        //取金额Actor的中心点，转换为以getActor()作为父节点的坐标值向量。
        v = textGold.localToActorCoordinates(getActor(), v);
        settleEffect.remove();
        settleEffect.restart();
        settleEffect.setPosition(v.x, v.y);
        gameDataTable.addActor(settleEffect);
        settleSpine.setPosition(v.x, v.y);
        gameDataTable.addActor(settleSpine);
        settleSpine.playAnimationByIndex(1, false);
    }


    public void playCoinBurstLeftAt(Label textGold) {
        Vector2 v = new Vector2(textGold.getWidth() / 2, textGold.getHeight() / 2);
        v = textGold.localToActorCoordinates(getActor(), v);
        EventBus.getInstance().playSound(1, 8);
        coinBurstLeft.remove();
        coinBurstLeft.restart();
        coinBurstLeft.setPosition(v.x, v.y);
        gameDataTable.addActor(coinBurstLeft);
    }

    public void playCoinBurstRightAt(Label textGold) {
        Vector2 v = new Vector2(textGold.getWidth() / 2, textGold.getHeight() / 2);
        v = textGold.localToActorCoordinates(getActor(), v);
        EventBus.getInstance().playSound(1, 9);
        coinBurstRight.remove();
        coinBurstRight.restart();
        coinBurstRight.setPosition(v.x, v.y);
        gameDataTable.addActor(coinBurstRight);
    }


    @Override
    protected void placeSymbol(final int u, final int v, final int id, boolean clear) {

        // u is the row and v the column, so reelTable and the icon arrays are indexed
        // [column][row].
        int symbol = SlotGameState.instance.reelTable[v][u];
        String aclname;
        if (id == 0) {
            aclname = "show";
        } else {
            aclname = "win";
        }

        // Ordinary symbols share a cached looping spine; scatter and symbol 10 get a dedicated
        // one-shot spine instead.
        if (!AssetMap.getInstance().isScatter(symbol) && symbol != 10) {
            if (showIcons[v][u] == null) {
                // Centers the columns on x = 0; with 5 columns and a cell width of 200, sx is
                // -400, so column 2 lands at x 0. Row u sits at cellSize.y * (u + 0.5), the middle
                // of that row.
                float sx = -(float) (theme.col - 1) / 2 * theme.cellSize.x;
                SpineActor2 iconEffect = AssetLoader.loadSpineWithTheme("themes/bank19/spines/tx_tongyong.json", theme);
                iconEffect.setPosition(sx + theme.cellSize.x * v, theme.cellSize.y * (u + 0.5f), Align.center);
                showIcons[v][u] = iconEffect;
                getActor().addActor(iconEffect);
            }
            showIcons[v][u].setVisible(true);
            showIcons[v][u].setAnimation(aclname, true);//播放指定的动作
        } else {
            if (winIcons[v][u] != null) {
                // Removing the old spine before loading a new one keeps a single win spine per
                // cell on the actor.
                getActor().removeActor(winIcons[v][u]);
            }
            float sx = -(float) (theme.col - 1) / 2 * theme.cellSize.x;
            SpineActor2 winEffect = null;
            if (symbol == 10) {
                winEffect = AssetLoader.loadSpineWithTheme("themes/bank19/spines/icon10.json", theme);
            } else {
                winEffect = AssetLoader.loadSpineWithTheme("themes/bank19/spines/icon11.json", theme);
            }
            //设置图标在面板上的位置
            winEffect.setPosition(sx + theme.cellSize.x * v, theme.cellSize.y * (u + 0.5f), Align.center);
            winIcons[v][u] = winEffect;
            getActor().addActor(winEffect);
            if (symbol == 10) {
                if (jinkuEffects[u][v] == null) { //创建jinkuEffects
                    Effect jinBao = new Effect(AssetLoader.loadLazyResWithTheme("themes/bank19/particle/jinku_bao",
                            theme));
                    jinkuEffects[u][v] = new EffectActor(jinBao);
                }
                // The burst starts 0.9 s after the symbol-10 spine begins and reuses the cached
                // effect for that cell; resetReels cancels it if it has not yet fired.
                winEffect.addAction(Actions.delay(0.9f,
                        Actions.run(() -> {
                            EffectActor jinBao = jinkuEffects[u][v];
                            jinBao.remove();
                            jinBao.restart();
                            jinBao.setPosition(sx + theme.cellSize.x * v, theme.cellSize.y * (u + 0.5f), Align.center);
                            getActor().addActor(jinBao);
                        })
                ));
            }
            winIcons[v][u].setVisible(true);
            // A scatter "show" and a symbol-10 "win" hide themselves when their animation
            // completes; other cases stay visible on their last frame until a reset.
            if (AssetMap.getInstance().isScatter(symbol) && id == 0) {
                winIcons[v][u].setAnimationListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        if (entry.getAnimation().getName().equals("show")) {
                            winIcons[v][u].setVisible(false);
                        }
                    }
                }, true);
            } else if (symbol == 10 && id == 1) {
                winIcons[v][u].setAnimationListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        if (entry.getAnimation().getName().equals("win")) {
                            winIcons[v][u].setVisible(false);
                        }
                    }
                }, true);
            }
            //播放当前的动作
            winIcons[v][u].setAnimation(aclname, false);
        }
    }

    @Override
    public void onViewportChanged(float vWidth, float vHeight, float designWidth, float designHeight) {
        // super is not called; the table moves down by 0.75 of half the extra height. For example,
        // vHeight 2000 against designHeight 1920 gives r = 40, so Y becomes baseY - 30.
        float r = (vHeight - designHeight) / 2;
        gameDataTable.setY(baseY - r * 0.75f);
    }
}
