package com.valtavik.godlike.slot.bonus.spin;

import OOoOO0.OOoOO0.Ooooo.O00000oO.OOoOO0.OoOOO00_2;
import OOoOO0.OOoOO0.Ooooo.O00000oo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;

import com.valtavik.godlike.slot.SlotApp;
import com.valtavik.godlike.slot.core.CellPos;
import com.valtavik.godlike.slot.core.GameMode;
import com.valtavik.godlike.slot.core.SlotGameState;
import com.valtavik.godlike.slot.core.ThemeAssets;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.event.EventCenter;
import com.valtavik.godlike.slot.game.bonus.AssembleRound;
import com.valtavik.godlike.slot.game.bonus.BonusAssets;
import com.valtavik.godlike.slot.game.bonus.BonusBoard;
import com.valtavik.godlike.slot.game.bonus.BonusFlags;
import com.valtavik.godlike.slot.game.bonus.BonusResult;
import com.valtavik.godlike.slot.game.bonus.CellRegion;
import com.valtavik.godlike.slot.game.round.RoundManager;
import com.valtavik.godlike.slot.ui.spine.SpineActor;
import com.valtavik.godlike.slot.analytics.SlotUtils;

public class DynamiteBoard extends BonusBoard {
    public DynamiteBoard(ThemeData data, ooOOO00o_2 stage) {
        super(data, stage);
    }
    
    @Override
    public boolean handleMessage(OoOOO00_2 event) {
        switch (event.ooOOO000) {
            case "dynamiteShowPress": {
                // The payload is reduced modulo 100 before it indexes dynamiteSprites, so a
                // payload of 107 selects sprite 7.
                int number = ((int) (Integer) event.oOOoO0o0) % 100;
                dynamiteSprites[number].setColor(1, 1, 1, 1);
                SlotUtils.playAnimation(dynamiteSprites[number], "press", "pressw", true);
                // This case breaks instead of returning, so super.handleMessage still receives the
                // event afterwards.
                break;
            }
            case "DynamiteIndexExplosion": {
                int number = ((int) (Integer) event.oOOoO0o0) % 100;
                dynamiteSprites[number].setColor(1, 1, 1, 1);
                // number is effectively final, so the callback and the delayed particle action
                // both capture the same sprite index.
                SlotUtils.playAnimationThen(dynamiteSprites[number], "show", "win", false, () -> {
                    EventCenter.sound().play(1, 1);
                    dynamiteSprites[number].addAction(
                        Ooooo_2.Ooooo(2f,
                            Ooooo_2.ooOOO000(0.5f)
                        )
                    );
                });
                
                // 粒子
                DynamiteAssets bonusRes = (DynamiteAssets) ThemeAssets.current();
                // A new particle actor is created for every explosion event. Its animation is
                // picked through slotFrameMap, so the index must be valid for that table too.
                SpineActor particle = new SpineActor(
                    SlotApp.renderer(),
                    bonusRes.particleSpine.getData()
                );
                particle.setPosition(dynamiteSprites[number].getX(), dynamiteSprites[number].getY());
                particle.addAction(
                    Ooooo_2.Ooooo(2.3f,
                        Ooooo_2.Ooooo(() -> {
                             particle.setAnimation(
                                            bonusRes.particleAnims[BonusBoard.slotFrameMap[number]],
                                            false
                                    );
                        })
                    )
                );
                effectGroup.Ooooo(particle);
                particle.toFront();
                // Returning true here keeps super.handleMessage from seeing this event.
                return true;
            }
            case "DynamiteShape": {
                int[] targetShape = ((int[]) event.oOOoO0o0);
                playFormationAnimations(targetShape);
                // The follow-up is posted 0.5s later because applyAssembly hides every dynamite
                // sprite first. Running it at once would cut off the "hecheng" animations started
                // just above.
                EventCenter.postDelayed(0.5f, "afterDynamiteShapeFormed", targetShape);
                return true;
            }
            // Breaks rather than returns, so the base board also handles this event after the
            // assembly is applied.
            case "afterDynamiteShapeFormed":
                applyAssembly((int[]) event.oOOoO0o0);
                refreshSymbols();
                break;
            case "BonusModeEnter":
                prepareBonus();
                
                SlotGameState config = SlotGameState.BonusConfig;
                if (config.hasStickyCells) {
                    int len = config.stickyCells.size;
                    for (int i = 0; i < len; i++) {
                        CellPos info = SlotGameState.BonusConfig.stickyCells.get(i);
                        // Status 2 makes showCell loop "daiji" on special symbols when sticky
                        // cells were preloaded. Status 1 plays "win" instead.
                        if (BonusFlags.stickyPreloaded) {
                            showCell(info.x, info.y, 2, false);
                        } else {
                            showCell(info.x, info.y, 1, false);
                        }
                    }
                }
                return true;
        }
        
        return super.handleMessage(event);
    }
    
    /**
     * Plays "hecheng" on slots the active round already holds as assembled (state 1) but which are
     * not part of the target. The target array needs at least 45 entries.
     */
    private void playFormationAnimations(int[] targetAssembly) {
        for (int i = 0; i < 45; i++) {
            if (targetAssembly[i] == 1) continue;
            // This cast requires the active round to be an AssembleRound. Any other round type
            // throws ClassCastException.
            int assembledState = ((AssembleRound) RoundManager.activeRound()).getAssembled()[i];
            if (assembledState == 1) {
                int mapIdx = shapeData.spriteIndex(i);
                dynamiteSprites[mapIdx].setAnimation("hecheng", false);
            }
        }
    }
    
    @Override
    protected void playBonusWin() {
        DynamiteAssets bonusRes = (DynamiteAssets) ThemeAssets.current();
        SlotGameState config = SlotGameState.BonusConfig;
        BonusResult bonusState = (BonusResult) config.sessionState;
        long baseBet = config.getBaseBet();
        long currentBet = SlotGameState.BonusConfig.getCurrentBet();
        
        // The win is rescaled from the base bet to the current bet in long arithmetic, then
        // truncated to int. For example, 500 * 20 / 10 gives 1000. A baseBet of 0 throws
        // ArithmeticException.
        int win = (int) (bonusState.getWin(1) * currentBet / baseBet);
        
        final float gap = 1.8f;
        for (int i = 0; i < stopIndices.size; i++) {
            int idx = (Integer) stopIndices.get(i);
            // pendingBet is used as the row width here. With pendingBet 5, idx 12 gives row 2, col
            // 2.
            int row = (int) (idx / pendingBet);
            int col = (int) (idx % pendingBet);
            
            // Each stop cell starts 1.8s after the previous one: 0, 1.8, 3.6, and so on.
            final float n = i * gap;
            cascadeCount[row][col].addAction(
                Ooooo_2.Ooooo(n,
                    Ooooo_2.Ooooo(() -> {
                        SpineActor explosion = new SpineActor(
                            SlotApp.renderer(),
                            bonusRes.symbolSpines[10].getData()
                        );
                        explosion.setPosition(cascadeCount[row][col].getX(), cascadeCount[row][col].getY());
                        explosion.setAnimation("win2", false);
                        float explodeTime = explosion.getAnimationDuration("win2");
                        
                        EventCenter.sound().play(1, 0);
                        
                        explosion.addAction(
                            Ooooo_2.Ooooo(
                                Ooooo_2.Ooooo(0.2f, Ooooo_2.Ooooo(() -> {
                                    // 清除这个位置元素
                                    clearCell(row, col);
                                    
                                    SpineActor explosionShow = new SpineActor(
                                        SlotApp.renderer(),
                                        bonusRes.numberSpine.getData()
                                    );
                                    explosionShow.play(
                                        "11",
                                        win + "",
                                        true
                                    );
                                    explosionShow.clearActions();
                                    explosionShow.setPosition(
                                        colPositions[col] + gameDataTable.getX(),
                                        rowPositions[row] + gameDataTable.getY()
                                    );
                                    // The number starts fully transparent, so only the following
                                    // 0.3f action brings it into view.
                                    explosionShow.setColor(1, 1, 1, 0);
                                    explosionShow.addAction(Ooooo_2.OoOOO00(0.3f));
                                    effectLayer.Ooooo(explosionShow);
                                })),
                                Ooooo_2.Ooooo(explodeTime - 0.5f, Ooooo_2.Ooooo(() -> {
                                    SpineActor particle = new SpineActor(
                                        SlotApp.renderer(),
                                        bonusRes.particleSpine.getData()
                                    );
                                    particle.setAnimation(bonusRes.particleAnims[10], false);
                                    particle.setPosition(cascadeCount[row][col].getX(), cascadeCount[row][col].getY());
                                    particle.addAction(Ooooo_2.Ooooo(2f, Ooooo_2.OOoOO0()));
                                    gameDataTable.Ooooo(particle);
                                })),
                                Ooooo_2.Ooooo(explodeTime, Ooooo_2.OOoOO0())
                            )
                        );
                        gameDataTable.Ooooo(explosion);
                    })
                )
            );
        }
        // 动画依次排在上面的爆炸之后
        float maxTimeEnd = (stopIndices.size - 1) * gap;
        
        for (int i = 0; i < pendingIndices.size; i++) {
            int idx = (Integer) pendingIndices.get(i);
            int mapIdx = dynamiteView.spriteIndexOf(idx);
            // Only indices of 30 and above get a reward animation. Indices 30 to 34 use "13" with
            // getWin(3), and 35 and above use "12" with getWin(2).
            if (idx >= 30) {
                String coinIdx = "13";
                int coinBet = bonusState.getWin(3);
                
                if (idx >= 35) {
                    coinIdx = "12";
                    coinBet = bonusState.getWin(2);
                }
                
                maxTimeEnd += gap;
                int moneyCount = (int) (coinBet * currentBet / baseBet);
                // These copies exist because the lambdas below can only capture effectively final
                // locals.
                final float n = maxTimeEnd;
                final String plusIdx = coinIdx;
                final int gainMoney = moneyCount;
                
                dynamiteSprites[mapIdx].addAction(
                    Ooooo_2.Ooooo(
                        Ooooo_2.Ooooo(n, Ooooo_2.Ooooo(() -> {
                            // 播放爆炸动画
                            dynamiteSprites[mapIdx].setAnimation("win", false);
                            EventCenter.sound().play(1, 0);
                        })),
                        Ooooo_2.Ooooo(0.2f, Ooooo_2.Ooooo(() -> {
                            // 播放增加币值
                            SpineActor coinMove = new SpineActor(
                                SlotApp.renderer(),
                                bonusRes.numberSpine.getData()
                            );
                            coinMove.play(
                                plusIdx,
                                gainMoney + "",
                                true
                            );
                            coinMove.clearActions();
                            coinMove.setPosition(dynamiteSprites[mapIdx].getX(), dynamiteSprites[mapIdx].getY());
                            coinMove.toFront();
                            coinMove.setColor(1, 1, 1, 0);
                            coinMove.addAction(Ooooo_2.OoOOO00(0.3f));
                            effectLayer.Ooooo(coinMove);
                        })),
                        Ooooo_2.Ooooo(() -> {
                            // 播放粒子
                            SpineActor particle = new SpineActor(
                                SlotApp.renderer(),
                                bonusRes.particleSpine.getData()
                            );
                            particle.setAnimation(
                                bonusRes.particleAnims[slotFrameMap[mapIdx]],
                                false
                            );
                            particle.setPosition(dynamiteSprites[mapIdx].getX(), dynamiteSprites[mapIdx].getY());
                            particle.addAction(Ooooo_2.Ooooo(2f, Ooooo_2.OOoOO0()));
                            effectLayer.Ooooo(particle);
                            particle.toFront();
                        }),
                        Ooooo_2.Ooooo(1f, Ooooo_2.ooOOO000(0.5f))
                    )
                );
            }
        }
    }
    
    @Override
    protected void showSpecial(int x, int y) {
        // The coordinates go to playSymbolSequence in (y, x) order, matching showCell, which reads
        // symbols[y][x] for its (x, y).
        playSymbolSequence(
            SlotGameState.BonusConfig.symbols[x][y],
            y,
            x,
            "special",
            "show",
            false,
            true,
            true,
            false);
    }
    
    @Override
    protected void applyAssembly(int[] assembled) {
        ThemeData themeData = SlotGameState.BonusConfig.themeData;
        
        // Effects and pending cells are cleared and every sprite is hidden first. After this loop,
        // only slots marked 1 in assembled are visible.
        effectLayer.clear();
        pendingCells.clear();
        // 隐藏当前出现的炸弹
        for (SpineActor sprite : dynamiteSprites) {
            sprite.setVisible(false);
        }
        BonusAssets bonusRes = (BonusAssets) ThemeAssets.current();
        
        for (int i = 0; i < 45; i++) {
            if (assembled[i] != 1) continue;
            int mapIdx = shapeData.spriteIndex(i);
            int number = ((AssembleRound) RoundManager.activeRound()).getAssembled()[i];
            
            // Slots the round already had assembled are simply shown again, keeping their position
            // and animation state.
            if (number == 1) {
                // 已经是之前的格子了, 直接恢复
                dynamiteSprites[mapIdx].setVisible(true);
            } else {
                CellRegion cell = cellRegions.get(i);
                // 清空该区域内的格子
                for (int x = cell.start.row; x < cell.end.row; x++) {
                    for (int y = cell.start.col; y < cell.end.col; y++) {
                        clearCell(x, y);
                    }
                }
                
                float posX = themeData.getPosX(cell.getCol());
                float posY = themeData.getPosY(cell.getRow());
                
                dynamiteSprites[mapIdx].setVisible(true);
                // The sprite is made transparent before it is moved, so the 0.5f action controls
                // how it appears at the new cell.
                dynamiteSprites[mapIdx].setColor(1f, 1f, 1f, 0f);
                dynamiteSprites[mapIdx].addAction(Ooooo_2.OoOOO00(0.5f));
                SlotUtils.playAnimation(dynamiteSprites[mapIdx], "hechengh", "daiji", true);
                dynamiteSprites[mapIdx].setPosition(posX, posY);
                effectGroup.Ooooo(dynamiteSprites[mapIdx]);
                
                // 粒子
                SpineActor particle = new SpineActor(
                    SlotApp.renderer(),
                    bonusRes.effectSpine.getData()
                );
                particle.setAnimation(
                    bonusRes.effectAnims[BonusBoard.slotFrameMap[mapIdx]],
                    false
                );
                particle.setPosition(posX, posY);
                particle.addAction(Ooooo_2.Ooooo(2f, Ooooo_2.OOoOO0()));
                effectGroup.Ooooo(particle);
            }
        }
    }
    
    @Override
    protected void showCell(int x, int y, int status, boolean useSpecial) {
        // Each cell is shown at most once until shownCells is reset, so repeated calls are
        // ignored.
        if (shownCells[x][y] == 1) return;
        shownCells[x][y] = 1;
        int number;
        
        if (SlotGameState.BonusConfig.mode == GameMode.Normal) {
            // 正常模式
            number = SlotGameState.BonusConfig.symbols[y][x];
        } else {
            // The bonus symbols are flattened as colBonus * x + y. With colBonus 5, cell (2, 3)
            // reads entry 13.
            number = RoundManager.activeRound().bonusSymbols[SlotGameState.BonusConfig.themeData.colBonus * x + y][0];
        }
        
        if (ThemeAssets.current().isSpecialSymbol(number)) {
            // For special symbols, status 1 plays "win", status 2 loops "daiji", and any other
            // status plays "show" then "daiji".
            if (status == 1) {
                playSymbol(number, x, y, "win", useSpecial, true, false);
            } else if (status == 2) {
                playSymbol(number, x, y, "daiji", true, true, false);
            } else {
                playSymbolSequence(number, x, y, "show", "daiji", false, true, true, false);
            }
        } else {
            // 显示动态, 根据 status 控制播放什么动画
            playSymbol(number, x, y, status == 0 ? "show" : "win", useSpecial, true, winLines);
        }
    }
    
    @Override
    public float getSymbolDelay() {
        return 0.8f;
    }
    
    @Override
    public void playIntro(Runnable coll, float delay, boolean isSplitBonusProcess, boolean open) {
        super.playIntro(coll, delay, isSplitBonusProcess, open);
        
        // BonusModeReady is fired here only for a non-split, non-open intro, timed to the end of
        // the intro's "show" animation.
        if (!isSplitBonusProcess && !open) {
            EventCenter.fireDelayed(
                delay + introSpine.getActor().getAnimationDuration("show"), "BonusModeReady"
            );
        }
    }
}
