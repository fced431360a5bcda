/*
 * Runs the super bonus reels. A root group holds an idle bonus spine, nine coin spines in a row
 * and a super bonus spine, all placed relative to the "reelsBg" actor. The coin row follows the
 * super bonus count held in the session's BonusState. onTouch calls updateCoins when a spin stops
 * or free mode ends, and updateCoins animates newly earned coins, the full-set win, or the
 * fade-out reset. Symbol placement is limited per column by the session's valid row counts.
 */
package com.valtavik.godlike.slot.clover.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.bingo.ui.BingoTheme;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class SuperBonusReels extends ReelsController {
    public Group root;
    /**
     * Set by the first onViewportChanged call, so the vertical shift is applied once and never
     * builds up across later resizes.
     */
    boolean viewportAdjusted = false;
    protected SpineActor2 bonusSpine;
    protected SpineActor2[] coinSpines;
    protected SpineActor2 superBonusSpine;

    public SuperBonusReels(Group root, ThemeData themeData, com.badlogic.gdx.assets.AssetManager stage,
            BaseSpinEvaluator mathGame) {
        super(themeData, stage, mathGame);
        this.root = root;
        this.root.addActor(this.gameDataTable);
        // "reelsBg" must exist under root, because its centre and top anchor every spine placed
        // below.
        Actor actor = this.root.findActor("reelsBg");
        int coinCount = ((BonusState) SlotGameState.instance.sessionState).getSuperBonusCount();
        this.bonusSpine = AssetLoader.loadSpineWithTheme("themes/43clover/spines/superbonus.json", SlotGameState.instance.themeData);
        this.bonusSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "idle", true);
        this.bonusSpine.setPosition(actor.getX(Align.center), actor.getTop() + 52.0f);
        this.root.addActor(this.bonusSpine);
        this.coinSpines = new SpineActor2[9];
        for (int i = 0; i < this.coinSpines.length; i++) {
            this.coinSpines[i] = AssetLoader.loadSpineWithTheme("themes/43clover/spines/superbonus.json", SlotGameState.instance.themeData);
            this.coinSpines[i].getSkeletonWidget().getAnimationState().setAnimation(0, "coin_idle", true);
            // Coins sit 67 units apart from x 203, so coin 0 is at 203 and coin 8 at 739, 40 units
            // above the background top.
            this.coinSpines[i].setPosition(((i * 67) + 203), actor.getTop() + 40.0f);
            this.root.addActor(this.coinSpines[i]);
            // With a count of 4, coins 0 to 3 start visible and 4 to 8 start hidden, so
            // updateCoins later treats only coins from 4 on as newly earned.
            if (i < coinCount) {
                this.coinSpines[i].setVisible(true);
            } else {
                this.coinSpines[i].setVisible(false);
            }
        }
        this.superBonusSpine = AssetLoader.loadSpineWithTheme("themes/43clover/spines/superbonus.json", SlotGameState.instance.themeData);
        this.superBonusSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "super_bonus_idle2", true);
        this.superBonusSpine.setPosition(848.0f, actor.getTop() + 40.0f);
        this.root.addActor(this.superBonusSpine);
        // getActor returns root, so the whole group, with its reels and spines, moves down 44
        // units.
        getActor().moveBy(0.0f, -44.0f);
    }

    @Override
    public void resetCurrentReel() {
        super.resetCurrentReel();
    }

    /**
     * Brings the coin row in line with the current super bonus count. A negative count matches no
     * branch and changes nothing, and a count above 10 falls into the positive branch.
     */
    public void updateCoins() {
        int coinCount = ((BonusState) SlotGameState.instance.sessionState).getSuperBonusCount();
        // The win sequence only starts while the super bonus spine still shows
        // "super_bonus_idle2", so repeat calls do not queue it twice.
        if (coinCount == 10) {
            // All ten coins collected: play the coin win sequence and reveal the super bonus
            if ("super_bonus_idle2".equals(this.superBonusSpine.getSkeletonWidget().getCurrentAnimationName())) {
                for (int i = 0; i < this.coinSpines.length; i++) {
                    if (i < coinCount) {
                        // Each coin starts its win i/15 seconds late: coin 0 starts at once and
                        // coin 8 after about 0.53 s, which gives a left-to-right ripple.
                        this.coinSpines[i].addAction(Actions.sequence(Actions.delay(((float) i) * 0.06666667f), Actions.run(new CoinWinAction(this, i))));
                        this.coinSpines[i].setVisible(true);
                    }
                }
                // The intro is queued behind the current entry instead of replacing it, and
                // "super_bonus_show" then loops.
                this.superBonusSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "super_bonus_in", false, 0.0f);
                this.superBonusSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "super_bonus_show", true, 0.0f);
            }
        } else if (coinCount > 0) {
            for (int i = 0; i < this.coinSpines.length; i++) {
                // Only coins not yet shown animate in, and visible coins keep their idle loop; a
                // count going from 3 to 5 animates coins 3 and 4.
                if (i < coinCount && !this.coinSpines[i].isVisible()) {
                    this.coinSpines[i].getSkeletonWidget().getAnimationState().addAnimation(0, "coin_in", false, 0.0f);
                    this.coinSpines[i].getSkeletonWidget().getAnimationState().addAnimation(0, "coin_idle", true, 0.0f);
                    this.coinSpines[i].setVisible(true);
                }
            }
            this.superBonusSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "super_bonus_idle2", true);
        } else if (coinCount == 0) {
            // The reset runs only while the last coin slot is visible.
            if (this.coinSpines[8].isVisible()) {
                for (int i = 0; i < this.coinSpines.length; i++) {
                    this.coinSpines[i].getSkeletonWidget().getAnimationState().setAnimation(0, "coin_idle", true);
                    // A delay of (8 - i)/15 s fades the coins from the right: coin 8 starts at
                    // once and coin 0 after about 0.53 s. Each coin fades over 1/15 s, is hidden,
                    // and is set back to full alpha so it appears opaque when shown again.
                    this.coinSpines[i].addAction(Actions.sequence(Actions.delay((((float) (this.coinSpines.length - 1)) - ((float) i)) / 15.0f), Actions.alpha(0.0f, 0.06666667f), Actions.visible(false), Actions.alpha(1.0f)));
                }
            }
            this.superBonusSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "super_bonus_idle2", true);
        }
    }

    @Override
    public boolean isStopAllowed(int col, int row) {
        return super.isStopAllowed(col, row);
    }

    @Override
    public Group getActor() {
        return this.root;
    }

    @Override
    protected void getScatterCount() {
        // Bonus symbols are marked, with kind 1, across the whole reel table only when the session
        // reports a rapid win above zero.
        if (((BonusState) SlotGameState.instance.sessionState).getRapidWin() > 0) {
            int[][] reelTable = SlotGameState.instance.reelTable;
            for (int col = 0; col < this.theme.col; col++) {
                for (int row = 0; row < this.theme.row; row++) {
                    if (AssetMap.getInstance().isBonus(reelTable[col][row])) {
                        placeSymbol(row, col, 1);
                    }
                }
            }
        }
    }

    @Override
    public boolean isScatterReel(int i) {
        // True only for columns 0 through scatterMaxCol - 2 whose valid rows hold at least two
        // scatter symbols. Negative indices return false.
        if (i < this.scatterMaxCol - 1) {
            if (i < 0) {
                return false;
            }
            if (SlotGameState.instance.countScatterSymbols(i, ((BonusState) this.symbolLayout).getRowValid()[i]) >= 2) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void handleStopIndex(int i) {
        AssetMap instance = AssetMap.getInstance();
        // Symbols are marked only in Normal spin mode and only for a column index inside the reel
        // table; any other call does nothing.
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            int[][] reelTable = SlotGameState.instance.reelTable;
            if (i >= 0 && i < reelTable.length) {
                for (int row = 0; row < reelTable[i].length; row++) {
                    // All three checks lead to the same non-animated kind-0 placement, so a symbol
                    // matching any of them is placed once.
                    if (instance.isScatterWin(i, reelTable[i][row])) {
                        placeSymbol(row, i, 0, false);
                    } else if (instance.isBonusAndScatter(i, reelTable[i][row])) {
                        placeSymbol(row, i, 0, false);
                    } else if (instance.isFirstReel(reelTable[i][row])) {
                        placeSymbol(row, i, 0, false);
                    }
                }
            }
        }
    }

    @Override
    protected void placeSymbol(int row, int col, int kind, boolean animated) {
        // Rows at or beyond the column's valid row count are dropped; when getRowValid()[col] is
        // 3, rows 0 to 2 pass and row 3 is skipped.
        if (row < ((BonusState) SlotGameState.instance.sessionState).getRowValid()[col]) {
            super.placeSymbol(row, col, kind, animated);
        }
    }

    @Override
    public boolean onTouch(GameEvent gameEvent) {
        // Both "SpinStopped" and "FreeModeEnd" refresh the coin row. The hash is compared first
        // and the name confirmed with equals, and the 65535 value means no match.
        String str = gameEvent.name;
        char c = 65535;
        int hashCode = str.hashCode();
        if (hashCode != -1945998581) {
            if (hashCode == -1502762996 && str.equals("FreeModeEnd")) {
                c = 1;
            }
        } else if (str.equals("SpinStopped")) {
            c = 0;
        }
        if (c == 0 || c == 1) {
            updateCoins();
        }
        // The event always goes on to the parent, whose result is returned whether or not the
        // coins were refreshed.
        return super.onTouch(gameEvent);
    }

    @Override
    public void place(SymbolActor symbol, int x, int y, int symbolId) {
        // Symbol 15 is replaced by a random symbol from 1 to 14
        super.place(symbol, x, y, symbolId == 15 ? BingoTheme.random.nextInt(14) + 1 : symbolId);
    }

    @Override
    public void onViewportChanged(float screenWidth, float screenHeight, float viewWidth, float viewHeight) {
        super.onViewportChanged(screenWidth, screenHeight, viewWidth, viewHeight);
        if (!this.viewportAdjusted) {
            this.viewportAdjusted = true;
            // Moves the group down by half the height difference; a screen 2000 high with a view
            // 1920 high moves it down 40 units.
            getActor().moveBy(0.0f, -((screenHeight - viewHeight) * 0.5f));
        }
    }
}
