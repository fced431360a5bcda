/*
 * Owns four mode reels, indexed 0 normal, 1 free, 2 bonus and 3 wheel, and switches among them on
 * GOTO messages and on FreeSpinBegin. A switch attaches the chosen mode reel and detaches and
 * resets the others. It also copies board values into the new reel's columns and sets the
 * paylines. Stop, symbol-set and spin-finished callbacks go to the current mode reel alongside the
 * superclass handling. The static currentMode mirrors the active index for handleStopIndex.
 * createReels must run before any callback, since every forward indexes modeReels.
 */
package com.valtavik.godlike.slot.bonus7;

import engine.gdx.ext.ai.msg.GameEvent;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonArray;

public class ModeReelManager extends ReelsController {
    /** 当前场景模式：0普通，1免费，2奖励，3转盘 */
    public static int currentMode = 0;

    protected BaseReel[] modeReels;

    public ModeReelManager(ThemeData config, BaseSpinEvaluator balance) {
        super(config, config.getManager(), balance);
        MusicPlayer.stop();
        EventBus.getInstance().playMusic(1, 0);
        reverseEnabled = true;
    }

    public BaseSpinEvaluator getModeConfig() {
        return this.symbolLayout;
    }

    // =========================================================
    // 関数: setCurrentReel
    // 役割: reel を切り替え、盤面テーブルの値を新しい reel の各列にセットする
    //
    // ・例外は catch してログ出力後に継続する
    // =========================================================
    public void setCurrentReel(int mode) {
        // loaded is cleared on every call, even when the mode is unchanged and the rest is
        // skipped.
        AssetMap.getInstance().loaded = false;
        if (this.currentReelIndex != mode) {
            this.currentReelIndex = mode;
            currentMode = mode;
            SlotGameState.instance.modeIndex = mode;

            int index;
            // The loop runs over reels.length, which createReels sets to 4 like modeReels. The
            // active mode reel is added to gameDataTable and settled; each other mode reel is
            // reset and removed.
            for(index = 0; index < this.reels.length; ++index) {
                if (this.modeReels[index] != null) {
                    if (index == this.currentReelIndex) {
                        this.gameDataTable.addActor(this.modeReels[this.currentReelIndex]);
                        this.modeReels[this.currentReelIndex].settle();
                    } else {
                        this.modeReels[index].reset();
                        this.modeReels[index].remove();
                    }
                }
            }

            try {
                SpinReel[] reelColumns = null;
                int[][] fullTable = null;

                // Only two cases supply data. Mode 0, with a board and a theme, uses the live
                // reelTable and reel 0's columns. The free reel on round 1 uses the record's
                // freetable. In every other case fullTable stays null and the columns are left
                // unchanged.
                if (this.currentReelIndex == 0 && SlotGameState.instance.reelTable != null
                    && this.theme != null) {
                    // 通常 reel：現在の盤面を使う
                    reelColumns = this.reels[0].getColumns();
                    fullTable = SlotGameState.instance.reelTable;
                } else if (this.currentReelIndex == this.freeReelIndex
                    && SlotGameState.instance.roundCount == 1 && SlotGameState.instance.currentRecord != null) {
                    // free reel：記録の freetable を使う
                    fullTable = PythonArray.arrayToTable2D(SlotGameState.instance.currentRecord.geta("freetable"));
                    reelColumns = this.reels[this.currentReelIndex].getColumns();
                }

                if (fullTable != null && fullTable.length > 0) {
                    // Rows copied per column: theme.row in mode 0, 5 in mode 1, and 6 in modes 2
                    // and 3.
                    int config = this.theme.row;
                    if (this.currentReelIndex == 1) config = 5; // free モード
                    else if (this.currentReelIndex == 2 || this.currentReelIndex == 3) config = 6; // bonus / wheel モード

                    // 各列の先頭 config 個を逆順にして display row 1 から並べる
                    for (int col = 0; col < reelColumns.length; ++col) {
                        for (int rowIdx = 0; rowIdx < config; ++rowIdx) {
                            // Rows are reversed into display rows starting at 1, so with 3 rows
                            // table row 2 goes to display row 1 and row 0 to display row 3.
                            int fullRow = config - 1 - rowIdx;
                            int displayRow = rowIdx + 1; // display row は 1 起点
                            reelColumns[col].replaceSymbol(displayRow, fullTable[col][fullRow]);
                        }
                    }
                }
            } catch (Exception eGridInit) {
                // A failure is printed and swallowed, so the payline update below still runs.
                eGridInit.printStackTrace();
            }

            // Only modes 0 and 1 change the paylines; entering mode 2 or 3 keeps the previous
            // ones.
            switch(mode) {
                case 0:
                    this.theme.payLines = ((WheelState)this.symbolLayout).payLines3;
                    break;
                case 1:
                    this.theme.payLines = ((WheelState)this.symbolLayout).payLines5;
            }
        }

    }

    public boolean isStopAllowed(int index, int reelIndex) {
        // The mode reel is told first and its answer ignored. Mode 3 always refuses the stop, and
        // the other modes leave the decision to the superclass.
        this.modeReels[this.currentReelIndex].isStopAllowed(index, reelIndex);
        return this.currentReelIndex == 3 ? false : super.isStopAllowed(index, reelIndex);
    }

    public void setReelMode(int index, Reel reel) {
        this.reels[index] = reel;
    }

    /**
     * Hides the current mode's reel, the one its award shows again; the other modes' reels stay as they are.
     */
    public void hideReels() {
        getCurrentReel().hide();
    }

    public float getReelOffset(int index) {
        return this.colPositions[index];
    }

    protected void handleStopIndex(int reelIndex) {
        AssetMap assets = AssetMap.getInstance();
        // Runs only in normal mode. Cells that count as a scatter win are marked with placeSymbol
        // layer 4 in each column, except column 0 while hasFeature is set.
        if (currentMode == 0 && (reelIndex > 0 || !((WheelState)this.symbolLayout).hasFeature)) {
            int[][] table = SlotGameState.instance.reelTable;
            if (reelIndex >= 0 && reelIndex < table.length) {
                for (int row = 0; row < table[reelIndex].length; ++row) {
                    if (assets.isScatterWin(reelIndex, table[reelIndex][row])) {
                        this.placeSymbol(row, reelIndex, 4, false);
                    }
                }
            }
        }

    }

    public void createReels(ThemeData theme, ArrayMap<Integer, PicData> pics) {
        // Both arrays have four slots, but only modeReels is filled here; entries of reels arrive
        // through setReelMode.
        this.reels = new Reel[4];
        this.modeReels = new BaseReel[4];
        this.modeReels[0] = new BonusRoundScreen(this, theme, pics);
        this.modeReels[1] = new ReelScene(this, theme, pics);
        this.modeReels[2] = new BonusReel(this, theme, pics);
        this.modeReels[3] = new WheelLayer(this, theme, pics);
    }

    public boolean onTouch(GameEvent event) {
        int action;
        switch (event.name) {
            case "GOTOFREE":
                action = 1;
                break;
            case "RESET":
                action = 4;
                break;
            case "GOTOBONUS":
                action = 2;
                break;
            case "GOTOWHEEL":
                action = 0;
                break;
            case "GOTONORMAL":
                action = 3;
                break;
            default:
                action = -1;
                break;
        }

        switch(action) {
            case 0:
                this.setCurrentReel(3);
                return true;
            case 1:
                this.setCurrentReel(1);
                MusicPlayer.stop();
                EventBus.getInstance().playMusic(1, 1);
                return true;
            case 2:
                this.setCurrentReel(2);
                MusicPlayer.stop();
                EventBus.getInstance().playMusic(1, 1);
                return true;
            case 3:
                this.setCurrentReel(0);
                MusicPlayer.stop();
                EventBus.getInstance().playMusic(1, 0);
                return true;
            case 4:
                this.resetCurrentReel();
                return true;
            default:
                // Unmatched events reach the current mode reel first, so on FreeSpinBegin an
                // AbstractReelMode resets its column-0 state before the switch below.
                this.modeReels[this.currentReelIndex].onEvent(event);
                if (event.name.equals("FreeSpinBegin")) {
                    // wheelStop, stored by MainGameScreen from scatterType, picks the reel: 4 goes
                    // to mode 1, 3 goes to mode 2, and any other value keeps the current mode. The
                    // reel is then reset, a spin begins and the event is consumed.
                    int scatterType = ((WheelState)this.symbolLayout).wheelStop;
                    if (scatterType == 4) {
                        this.setCurrentReel(1);
                    } else if (scatterType == 3) {
                        this.setCurrentReel(2);
                    }

                    this.resetCurrentReel();
                    this.beginSpin();
                    return true;
                } else {
                    return super.onTouch(event);
                }
        }
    }

    public void resetThen(Runnable onDone) {
        // Round and line state are reset before the current reel spins. A given callback runs in
        // place of the server spin request.
        this.updateSpinMode();
        SlotGameState.instance.resetRound();
        SlotGameState.instance.resetLineFlags();
        SlotGameState.instance.spinActive = false;
        this.reels[this.currentReelIndex].spin();
        if (onDone != null) {
            onDone.run();
        } else {
            GameServerApi.spin();
        }

    }

    public void onSymbolSet(int index, int reelIndex) {
        // The mode reel sees each settled symbol before the superclass does.
        this.modeReels[this.currentReelIndex].onSymbolSet(index, reelIndex);
        super.onSymbolSet(index, reelIndex);
    }

    public void onSpinFinished(int reelIndex) {
        // Modes 0 and 2 skip the superclass handling, while the mode reel is told in every mode.
        if (this.currentReelIndex != 0 && this.currentReelIndex != 2) {
            super.onSpinFinished(reelIndex);
        }

        this.modeReels[this.currentReelIndex].onSpinFinished(reelIndex);
    }

    public void place(SymbolActor actor, int row, int column, int symbolId) {
        super.place(actor, row, column, symbolId);
        if (AssetMap.getInstance().isBonus(symbolId)) {
            actor.label1.setFont(AssetMap.getInstance().getFont());
            // Bonus symbols get the map's font and show the theme's multiplier for that symbol id.
            actor.setLabel1Count(this.theme.bonusMulti[symbolId]);
        }

    }

    public void onViewportChanged(float left, float top, float right, float bottom) {
        // The offset is half the height difference scaled by 0.75, so top 100 and bottom 20 give
        // 40 * 0.75 = 30. Every mode reel is shifted, attached or not.
        float offset = (top - bottom) / 2.0F * 0.75F;

        for (int index = 0; index < this.modeReels.length; ++index) {
            if (this.modeReels[index] != null) {
                this.modeReels[index].shiftY(offset);
            }
        }

    }
}
