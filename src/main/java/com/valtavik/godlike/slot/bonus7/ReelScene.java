/*
 * Sets up the mode-1 reel. It builds a Reel with five SpinReel columns and registers it with the
 * manager under mode 1. It reads the new-wild positions from the session state, which must be a
 * WheelState. When a spin starts stopping and new wilds are pending, it sends the events that
 * HeroScene and other listeners handle. After the spin, it writes each new wild into the shared
 * reel table and onto its column. While wilds are pending, the first column is given a larger stop
 * width.
 */
package com.valtavik.godlike.slot.bonus7;

import engine.gdx.ext.ai.msg.GameEvent;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

class ReelScene extends BaseReel {

    /**
     * Cast once at construction: a session state of any other type throws here.
     */
    private WheelState gameState;

    public ReelScene(ModeReelManager reelManager, ThemeData data, ArrayMap<Integer, PicData> picSets) {
        super(reelManager, data, picSets, AssetLoader.loadAnimation(data.getManager(), AssetPaths.reel2Path));
        reel.setPosition(centerX, 735);
        gameState = (WheelState) SlotGameState.instance.sessionState;
    }

    @Override
    public void createReels(ThemeData data, ArrayMap<Integer, PicData> picSets) {
        reel = new Reel(1, 5, 5, manager, false) {
            @Override
            public SpinReel stopFrom(int column, float width, float height) {
                // The first column is offset while new wilds are pending
                if (column == 0 && gameState.newWild != null){
                    // Adds 2000 to the stop width whenever newWild is non-null, even when it is
                    // empty, while onEvent also requires a non-empty array.
                    width += 2000;
                }
                return super.stopFrom(column, width, height);
            }
        };

        reel.stopDelay = data.speedStandard;
        reel.stopSpeed = data.speedStopDown;
        SpinReel[] columns = new SpinReel[5];

        for (int i = 0; i < 5; i++) {
            float cellWidth = data.cellSize.x;
            float cellHeight = data.cellSize.y;
            // Each column asks the mode config whether it can hold a bonus win, using mode 1 and
            // its own index.
            SpinReel column = new SpinReel(manager, reel, i, picSets, manager.getModeConfig().isBonusWin(1, i), cellWidth, cellHeight, 5);
            column.stopOnMatch = data.slowDownAfterAdjust;
            column.frameInterval = data.fpsTimeDelta;
            // Columns are spaced by the manager's per-column offset relative to the reel centre,
            // and each one is centred on that point.
            column.setPosition(manager.getReelOffset(i) - data.reelPosCenter.x, 0, Align.center);
            // The names run from "1-0" to "1-4".
            column.setName("1-" + i);
            columns[i] = column;
        }
        reel.attachColumns(columns);
        // Columns are attached first and the reel is then registered with the manager as the
        // mode-1 reel.
        manager.setReelMode(1, reel);
    }

    @Override
    public boolean onEvent(GameEvent event) {
        // Only StartStopSpin triggers any work, but true is returned for every event.
        if (event.name.equals("StartStopSpin")) {
            // Both the null check and the length check must pass, so an empty array sends nothing.
            if (gameState.newWild != null && gameState.newWild.length > 0){
                EventBus.sendMessage("SHOWHEORCAIHONGTECHNIQUE");
                EventBus.sendMessage("ADDEXTRAWILD");
            }
        }
        return true;
    }


    @Override
    public void onSpinFinished(int turboMode) {
        if (gameState.newWild != null){
            // Marks each new wild in the reel table and shows it on its column
            for (int i = 0; i < gameState.newWild.length; i++) {
                // Each entry is a pair {row, column}, while reelTable is indexed by column then
                // row. For example, {2, 3} sets reelTable[3][2] to 1 and replaces position 5 - 2 =
                // 3 on column 3 with symbol 1.
                int []el = gameState.newWild[i];
                SlotGameState.instance.reelTable[el[1]][el[0]] = 1;
                reel.getColumn(el[1]).replaceSymbol(5 -el[0], 1);
            }
        }
    }
}
