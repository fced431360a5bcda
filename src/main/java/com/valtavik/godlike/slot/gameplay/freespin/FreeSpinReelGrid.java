/*
 * A reels controller for free-spin mode that loads its scene graph from the theme's reel layout,
 * places two looping frame animations and adds the reel table under the "normal" group. Its event
 * handler mostly decides whether the current reel set spins fast, using the wild state in the
 * WildGrid singleton. On FreeSpinBegin in free mode it writes the saved wilds into SlotGameState's
 * reelTable and onto reel set 1's symbols, then broadcasts ClearWild. Every event except ShowAll
 * is then also passed to the superclass handler.
 */
package com.valtavik.godlike.slot.gameplay.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

public class FreeSpinReelGrid extends ReelsController {
    private final Group rootGroup;
    private final Group normalGroup;

    public FreeSpinReelGrid(ThemeData theme, AssetManager stage, BaseSpinEvaluator e) {
        super(theme, stage, e);
        // rootGroup is what getActor returns; normalGroup is its child named "normal", which holds
        // the frame animations' placeholders, the reel table and the "reelframe" actor.
        rootGroup = AssetLoader.loadAnimation(stage, theme.layoutReels);
        normalGroup = ((Group) rootGroup.findActor("normal"));
        SpineActor2 actor = AssetLoader.loadSpineFromManager(SpinResultData.REEL_FRAME_SPINE, theme.getManager());
        SpineActor2 title = AssetLoader.loadSpineFromManager(SpinResultData.REEL_FRAME_SPINE, theme.getManager());
        actor.setAnimation("show", true);
        title.setAnimation("show2", true);
        // Each animation takes its transform from a layout placeholder, so moving "shan_hu" or
        // "title" in the layout moves the animation.
        SlotUtils.copySpineTransform(actor, normalGroup.findActor("shan_hu"));
        SlotUtils.copySpineTransform(title, normalGroup.findActor("title"));
        actor.moveBy(0, -30);
        // The title is then moved onto the frame's shifted position, so both end up 30 units below
        // the "shan_hu" placeholder.
        title.setPosition(actor.getX(), actor.getY());
        normalGroup.addActor(gameDataTable);
        // The frame is raised after gameDataTable is added, so it draws over the reel table.
        normalGroup.findActor("reelframe").toFront();
    }

    @Override
    protected void beginSpin() {
        super.beginSpin();
        //记录各转轴的当前位置
        for (int i = 0; i < reels[0].getColumns().length; i++) {
            WildGrid.getInstance().bonusCounts[i] = reels[1].getColumn(i).getCurrentIndex();
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "NormalSpinBegin", "AutoSpinBegin", "CouponBegin" -> {
                if (WildGrid.getInstance().hasWildOnGrid(false)) {
                    // Fast spin is turned on only when WildGrid reports a wild; it stays on until
                    // StartStopSpin.
                    reels[currentReelIndex].setFastSpin(true);
                }
            }
            case "StartStopSpin" -> {
                reels[currentReelIndex].setFastSpin(false);
                SpinReel[] sub = reels[currentReelIndex].getColumns();
                for (SpinReel reel : sub) {
                    // Each column's mask fades to transparent over 0.2 s.
                    reel.getMask().addAction(Actions.alpha(0, 0.2f));
                }
            }
            case "FreeSpinBegin" -> {
                if (WildGrid.getInstance().freeModeActive) {

                    for (int i = 0; i < rowCount; i++) {
                        for (int j = 0; j < colCount; j++) {
                            if (WildGrid.getInstance().wildTable[j][i] != 0) {
                                // wildTable is indexed [column][row]. Only non-zero entries
                                // overwrite the result, so cells without a wild keep their symbol.
                                SlotGameState.instance.reelTable[j][i] = WildGrid.getInstance().wildTable[j][i];
                            }
                        }
                    }
                    SpinReel[] sub = reels[1].getColumns();
                    for (int i = 0; i < sub.length; i++) {
                        for (int j = 0; j < theme.row; j++) {
                            // The rows are flipped and the slots start at 1. With 3 rows, slot 1
                            // gets row 2 and slot 3 gets row 0.
                            sub[i].replaceSymbol(j + 1, SlotGameState.instance.reelTable[i][theme.row - 1 - j]);
                        }
                    }
                    reels[1].setFastSpin(true);
                    // ReelGrid handles ClearWild by clearing WildGrid's tables and hiding every
                    // wild cell.
                    EventBus.sendMessage("ClearWild");
                }
                if (WildGrid.getInstance().hasWildOnGrid(false)) {
                    reels[currentReelIndex].setFastSpin(true);
                }
            }
            case "ResultReceive" -> {
                if (WildGrid.getInstance().hasWildOnGrid(true)) {
                    reels[currentReelIndex].setFastSpin(true);
                }
            }
            case "ShowAll" -> {
                resetCurrentReel();
                refreshAll();
                // Returning here skips the superclass's ShowAll handling.
                return true;
            }
            default -> {
            }

        }
        return super.onTouch(event);
    }

    @Override
    public Group getActor() {
        return rootGroup;
    }

    @Override
    public boolean isScatterReel(int i) {
        // No reel counts as a scatter reel in this mode.
        return false;
    }

}
