/*
 * Wraps the reel layout group, showing one of three child nodes (normal, coin-prize, free-spin)
 * and fading between them as named events reach onTouch. As columns stop, it rewrites
 * SlotGameState cells, stripping encoded counts and flagging symbols 13 and 15 in lineFlags. place
 * draws each symbol with a count label taken from the cell value, BatBonusReels or RichCaveBonus.
 */
package com.valtavik.godlike.slot.bonus.ui;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class RichCaveReelPanel extends BackgroundMusicView {
    private final Group layoutRoot;
    public Group normalNode;
    public Group coinNode;
    public Group freeNode;
    public Label freeWinText;
    private final Image coinPrizeBg;
    public SpineActor2 bowlSpine;

    /**
     * The layout must contain children named nodeNormal, nodeCoin, nodeFree, bgCoinPrize and bowl,
     * with textFuWin inside nodeFree. The panel starts with only the normal node visible, the
     * coin-prize background hidden, and bonus, slide and reverse off.
     */
    public RichCaveReelPanel(Group layout, ThemeData theme, com.badlogic.gdx.assets.AssetManager mgr, BaseSpinEvaluator re) {
        super(theme, mgr, re);
        this.layoutRoot = layout;

        normalNode = (Group) layout.findActor("nodeNormal");
        coinNode = (Group) layout.findActor("nodeCoin");
        freeNode = (Group) layout.findActor("nodeFree");
        freeWinText = (Label) freeNode.findActor("textFuWin");

        coinPrizeBg = (Image) layout.findActor("bgCoinPrize");
        coinPrizeBg.setVisible(false);

        // The inherited gameDataTable is placed inside the layout, so it is drawn as part of the
        // group getActor returns.
        this.layoutRoot.addActor(this.gameDataTable);
        this.bowlSpine = SlotUtils.createSpineInParent(mgr, "themes/richcave15/spines/che_top.json", layout.findActor("bowl"), true);

        expandEnabled = true;
        this.normalNode.setVisible(true);
        this.coinNode.setVisible(false);
        this.freeNode.setVisible(false);
        bonusEnabled = false;
        slideEnabled = false;
        reverseEnabled = false;
    }

    @Override
    protected String getMusicName(){
        return theme.path + theme.musicArr[0];
    }

    @Override
    public void setCurrentReel(int val) {
        if (currentReelIndex == val) {
            return;
        }

        // Switching to reel 1 first fills each column of reels[1] with ids from isBonusWin for the
        // current freeIndex; a repeated call with the same index returns early and skips this.
        if (val == 1) {
            BatBonusReels re = (BatBonusReels)symbolLayout;
            for (int i=0; i<colCount; i++) {
                reels[1].getColumn(i).setSymbolIds(re.isBonusWin(re.freeIndex, i));
            }
        }

        super.setCurrentReel(val);
    }

    @Override
    public boolean isStopAllowed(int r, int c) {
        // Out-of-range columns skip the rewrite and go straight to the parent check.
        if (c >= 0 && c<theme.col) {
            for (int i=0; i<theme.row; i++) {
                // The modulo is written back into reelTable, so a cell holding 3013 becomes 13 and
                // loses its count; cells with 13 or 15 then record the displayed symbol in
                // lineFlags, and all others record 0.
                SlotGameState.instance.reelTable[c][i] %= 1000;
                if (SlotGameState.instance.reelTable[c][i] == 13
                        || SlotGameState.instance.reelTable[c][i] == 15) {
                    SlotGameState.instance.lineFlags[c][i] = getReelSymbol(i, c);
                } else {
                    SlotGameState.instance.lineFlags[c][i] = 0;
                }
            }
        }

        return super.isStopAllowed(r, c);
    }
    /**
     * Handled events still fall through to the parent handler, except ShowAll, which returns true
     * after resetting and refreshing the reels.
     */
    @Override
    public boolean onTouch(GameEvent ev) {
        switch (ev.name) {
            case "MsgShowCoinPrize": {
                ActionEffects.fadeIn(coinPrizeBg, 0.5f);
                ActionEffects.fadeOut(gameDataTable, 0.5f);
                ActionEffects.fadeIn(coinNode, 0.5f);
                ActionEffects.fadeOut(normalNode, 0.5f);
                ActionEffects.fadeOut(bowlSpine, 0.5f);
            } break;
            case "MsgHideCoinPrize": {
                ActionEffects.fadeIn(normalNode, 0.5f);
                ActionEffects.fadeIn(gameDataTable, 0.5f);
                ActionEffects.fadeOut(coinNode, 0.5f);
                ActionEffects.fadeOut(coinPrizeBg, 0.5f);
                ActionEffects.fadeIn(bowlSpine, 0.5f);
                // Leaving the coin prize while auto spins remain marks a reply as pending.
                if (SlotGameState.instance.autoSpinCount > 0) {
                    SlotGameState.setPendingReply(true);
                }
            } break;
            case "FreeSpinPre": {
                // The visibility check makes a repeated FreeSpinPre or FreeRestore a no-op once
                // the free node shows; both cases run the same steps.
                if (normalNode.isVisible()) {
                    ActionEffects.fadeOut(normalNode, 0.5f);
                    ActionEffects.fadeIn(freeNode, 0.5f);
                    ActionEffects.fadeIn(bowlSpine, 0.2f);

                    Label textCount = (Label) freeNode.findActor("textCount");
                    textCount.setText(SlotUtils.formatAbbreviated(RichCaveBonus.getInstance().getUnitsAWin()));
                    // Outside round 0 the free-win text shows units B times the total bet, so 8
                    // units at a bet of 50 gives 400 before abbreviation; in round 0 it copies the
                    // units-A text.
                    if (SlotGameState.instance.roundCount != 0) {
                        freeWinText.setText(SlotUtils.formatAbbreviated(RichCaveBonus.getInstance().bonusUnitsB * SlotGameState.instance.getTotalBet()));
                    } else {
                        freeWinText.setText(textCount.getText());
                    }
                }
            } break;
            case "FreeRestore": {
                if (normalNode.isVisible()) {
                    ActionEffects.fadeOut(normalNode, 0.5f);
                    ActionEffects.fadeIn(freeNode, 0.5f);
                    ActionEffects.fadeIn(bowlSpine, 0.2f);

                    Label textCount = (Label) freeNode.findActor("textCount");
                    textCount.setText(SlotUtils.formatAbbreviated(RichCaveBonus.getInstance().getUnitsAWin()));
                    if (SlotGameState.instance.roundCount != 0) {
                        freeWinText.setText(SlotUtils.formatAbbreviated(RichCaveBonus.getInstance().bonusUnitsB * SlotGameState.instance.getTotalBet()));
                    } else {
                        freeWinText.setText(textCount.getText());
                    }
                }
            } break;
            case "FreeModeEndPre":
            case "FreeModeEnd": {
                // 自由模式结束了
                if (freeNode.isVisible()) {
                    ActionEffects.fadeOut(freeNode, 0.5f);
                    ActionEffects.fadeIn(normalNode, 0.5f);
                }
            } break;
            case "ShowAll": {
                resetCurrentReel();
                refreshAll();
                return true;
            }
        }

        return super.onTouch(ev);
    }

    @Override
    protected void getScatterCount() {
        getReelCount();
    }

    @Override
    public boolean isScatterReel(int col) {
        // The last column is never a scatter reel; earlier columns become one once scatterCountTo
        // reaches 4. With five columns, column 4 always returns false.
        if (col < theme.col - 1) {
            return SlotGameState.instance.scatterCountTo(col) < 4 ? false : true;
        }
        return false;
    }

    @Override
    protected void handleStopIndex(int val) {
        super.handleStopIndex(val);
    }

    /**
     * Rebuilds the picture map in place of the parent reset.
     */
    @Override
    protected void onReset() {
        getPicMap();
    }

    @Override
    public Group getActor() {
        return layoutRoot;
    }

    @Override
    public void place(SymbolActor symbolActor, int a, int x, int y) {
        // the low three digits hold the symbol id, the thousands hold its count
        int sym = y % 1000;
        symbolActor.setPicData(AssetMap.getInstance().getPic(sym));
        // Only ids 13 and 15 set a count label; other ids keep whatever count they had. A cell of
        // 3013 draws 13 labelled 3, a plain 13 takes the multiplier from BatBonusReels, and 15
        // shows bonusUnitsA.
        if (sym == 13) {
            if (y >= 1000) {
                symbolActor.setLabel1Count(y / 1000);
            }
            else {
                symbolActor.setLabel1Count(((BatBonusReels)symbolLayout).getBonusMultiplier());
            }
        } else if (sym == 15) {
            symbolActor.setLabel1Count(RichCaveBonus.getInstance().bonusUnitsA);
        }
    }
}
