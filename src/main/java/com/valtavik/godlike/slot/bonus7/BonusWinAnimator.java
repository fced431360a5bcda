/*
 * Plays the bonus-collect sequence on the "BONUSWINANIM" event. Each bonus symbol in the reel
 * table launches a spark, half a second after the previous one, that flies to the bottom bar's win
 * label. On arrival it adds its payout from getBonusWin to a shared running total, counts the
 * label up to that total and replays a Spine burst. A final delayed action removes the burst,
 * broadcasts SPECIALADDMONEYFINISH and adds the total to the session bonusWin.
 */
package com.valtavik.godlike.slot.bonus7;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.util.concurrent.atomic.AtomicLong;

public class BonusWinAnimator extends ActorWrapper {

    MainGameScreen mainGameScreen;
    float startY;

    public BonusWinAnimator( MainGameScreen mainGameScreen) {
        this.mainGameScreen = mainGameScreen;
        Actor anchor = new Actor();
        anchor.setSize(100, 100);
        anchor.setPosition(SlotGameState.instance.themeData.reelPosCenter.x, SlotGameState.instance.themeData.reelPosCenter.y);
       addChild(anchor);
      // Captured once so that onViewportChanged always offsets from the original Y and repeated
      // viewport changes do not pile up.
      startY = gameDataTable.getY();
    }


    /**
     * Positive bonusMulti entries scale the total bet and negative ones scale the free-spin win,
     * while out-of-range symbols and zero entries give 0; for example, entry 5 with a total bet of
     * 200 returns 1000.
     */
    public long getBonusWin(int symbol) {
        ThemeData themeData = SlotGameState.instance.themeData;
        if (symbol < 0 || symbol >= themeData.bonusMulti.length) {
            return 0;
        }
        int value = themeData.bonusMulti[symbol];
        if (value == 0) {
            return 0;
        }
        return  value * (value < 0 ? SlotGameState.instance.getFreeWin() : SlotGameState.instance.getTotalBet());
    }

    /**
     * Handles only BONUSWINANIM; any other event name returns false.
     */
    @Override
    public boolean onTouch(final GameEvent event) {
        ThemeData themeData = SlotGameState.instance.themeData;
        switch(event.name) {
            case "BONUSWINANIM":
                float startyOfanim;
                int heghitanim;
                // row offset of the top row relative to startyOfanim
                float rowOffset;
                // Mode 0 scans three rows around the reel centre and other modes scan six rows
                // around Y 825; row jj sits at startyOfanim - (rowOffset - jj) * cellSize.y, so in
                // mode 0 row 2 lies one cell above the centre and row 0 one cell below.
                if(ModeReelManager.currentMode == 0) {
                     startyOfanim = themeData.reelPosCenter.y;
                     heghitanim = 3;
                     rowOffset = 1.0f;
                }else {
                    heghitanim = 6;
                     startyOfanim = 825;
                     rowOffset = 2.5f;
                }
                SpineActor animExpertise = AssetLoader.loadSkeletonWithTheme(AssetPaths.twfkPath, themeData);
                float animx = mainGameScreen.getBottomBar().winNumLabel.getX(Align.center);
                float animy = mainGameScreen.getBottomBar().winNumLabel.getY(Align.center);
                animExpertise.setPosition(animx, animy);
                addChild(animExpertise);
                // Serves as a mutable holder that the spark callbacks can capture, since a lambda
                // cannot reassign a local variable.
                AtomicLong bonusWin = new AtomicLong();
                int count = 0;
                // Scans columns 0 to 4, each from the top row down; the count-th bonus found waits
                // count * 0.5 s, so the sparks leave in this scan order.
                for (int ii = 0; ii < 5; ii++) {
                    for (int jj = heghitanim - 1; jj >= 0; jj--) {

                        if (AssetMap.getInstance().isBonus(SlotGameState.instance.reelTable[ii][jj])) {
                            // 火花
                            EffectActor pezz2 = AssetLoader.loadSpriteFromManager(AssetPaths.cstwParticlePath, themeData.getManager());
                            pezz2.setPosition(540 - (2 - ii) * themeData.cellSize.x, startyOfanim - (rowOffset - jj) * themeData.cellSize.y);
                            pezz2.setPosition(540 - (2 - ii) * themeData.cellSize.x, startyOfanim - (rowOffset - jj) * themeData.cellSize.y);
                            pezz2.setVisible(false);
                            pezz2.restart();
                            addChild(pezz2);

                            final EffectActor finalPezz2 = pezz2;
                            // Holds the column ii, not count. The symbol is looked up again when
                            // the spark arrives, so reelTable must not be replaced before then.
                            final int finalCount = ii;
                            final int finalJj = jj;
                            pezz2.addAction(Actions.delay(count * 0.5f, Actions.sequence(Actions.show(), Actions.moveTo(animx, animy, 0.3667f), Actions.run(() -> {
                                EventBus.getInstance().playSound(1, 15);
                                // Adds only this symbol's payout, so the label climbs
                                // cumulatively, for example to 500 and then to 1200 for payouts of
                                // 500 and 700.
                                long curBounsWin = bonusWin.addAndGet(getBonusWin(SlotGameState.instance.reelTable[finalCount][finalJj]));
                                mainGameScreen.getBottomBar().winNumLabel.setVisible(true);
                                mainGameScreen.getBottomBar().winNumLabel.animateTo(curBounsWin,true);
                                finalPezz2.restart();
                                finalPezz2.remove();

                                animExpertise.applyAnimation();
                                animExpertise.setAnimation("animation", false);
                            }))));
                            count++;
                        }
                    }
                }
                // Runs 0.4 s after the count-th slot, by which time the last spark has landed;
                // with three sparks, the last leaves at 1.0 s, lands near 1.37 s, and cleanup runs
                // at 1.9 s. With no bonus symbols, it runs after 0.4 s with a zero total.
                gameDataTable.addAction(Actions.delay(count * 0.5f + 0.4f, Actions.run(() -> {
                    if (animExpertise != null) {
                        animExpertise.remove();
                    }
                    EventBus.sendMessage("SPECIALADDMONEYFINISH");
                    SlotGameState.instance.bonusWin += bonusWin.get();

                })));
                break;
            default:
                return false;
        }

        return true;
    }


    @Override
    public void onViewportChanged(float cellWidth, float viewLandscape, float orientation, float viewWidth) {
        // Lowers the table by half the gap between viewLandscape and viewWidth, times 0.75; for
        // example, 1920 and 1080 give 315.
        float baseScale = (viewLandscape - viewWidth)/2*0.75f;
        gameDataTable.setY(startY  - baseScale);
    }

}
