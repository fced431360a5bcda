/*
 * Drives the board animations of a dynamite bonus from named events: single dynamite presses and
 * explosions, shapes formed on a 45-cell grid, and sticky cells restored when bonus mode starts. A
 * "DynamiteShape" event plays merge animations on pieces that are leaving, then re-sends its
 * payload 0.5 s later as "afterDynamiteShapeFormed". That second event rebuilds the visible pieces
 * through onShapeReceived and then placeAllStops. onDynamiteExplosion schedules staggered Spine
 * effects whose shown amounts are awards scaled by total bet over line bet. Events that are not
 * handled, and those that only break, fall through to the superclass.
 */
package com.valtavik.godlike.slot.bonus.spin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus10.BonusStateData;
import com.valtavik.godlike.slot.bonus10.DynamiteBonus2;
import com.valtavik.godlike.slot.bonus10.ShapeTheme;
import com.valtavik.godlike.slot.bonus10.DynamiteBlock;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.analytics.SlotUtils;

public class DynamiteBoard extends DynamiteBonus2 {
    public DynamiteBoard(ThemeData data, AssetManager stage) {
        super(data, stage);
    }
    
    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "dynamiteShowPress": {
                // The payload is a boxed Integer, and only its last two decimal digits pick the
                // sprite, so 1207 selects dynamiteSprites[7]. Alpha is restored to 1 because an
                // earlier explosion may have faded the sprite out.
                int number = ((int) (Integer) event.payload) % 100;
                dynamiteSprites[number].setColor(1, 1, 1, 1);
                SlotUtils.playAnimation(dynamiteSprites[number], "press", "pressw", true);
                break;
            }
            case "DynamiteIndexExplosion": {
                int number = ((int) (Integer) event.payload) % 100;
                dynamiteSprites[number].setColor(1, 1, 1, 1);
                // The callback plays a sound and then fades this sprite out over 0.5 s after a
                // further 2 s, so an exploded piece disappears from the board.
                SlotUtils.playAnimationThen(dynamiteSprites[number], "show", "win", false, () -> {
                    EventBus.getInstance().playSound(1, 1);
                    dynamiteSprites[number].addAction(
                        Actions.delay(2f,
                            Actions.fadeOut(0.5f)
                        )
                    );
                });
                
                // 粒子
                FreeSpinSlot bonusRes = (FreeSpinSlot) AssetMap.getInstance();
                SpineActor particle = new SpineActor(
                    SlotGame.getSkeletonRenderer(),
                    bonusRes.wildSymbol.copy()
                );
                particle.setPosition(dynamiteSprites[number].getX(), dynamiteSprites[number].getY());
                // Particle timeline: it waits 2.3 s, plays the animation picked through
                // slotFrameMap[number] once, then removes itself 2 s later, about 4.3 s in total.
                particle.addAction(
                    Actions.sequence(
                        Actions.delay(2.3f,
                            Actions.run(() -> {
                                 particle.setAnimation(
                                                bonusRes.soundNames[slotFrameMap[number]],
                                                false
                                        );
                            })
                        ),
                        Actions.delay(2f, Actions.removeActor())
                    )
                );
                effectLayer.addActor(particle);
                particle.toFront();
                // Returning true skips the superclass for this event, and the same holds for
                // "DynamiteShape" and "BonusModeEnter".
                return true;
            }
            case "DynamiteShape": {
                int[] targetShape = ((int[]) event.payload);
                playFormationAnimations(targetShape);
                // onShapeReceived hides every sprite, so running it 0.5 s later gives the merge
                // animations started just above that long on screen.
                EventBus.sendMessageTimedWith(0.5f, "afterDynamiteShapeFormed", targetShape);
                return true;
            }
            case "afterDynamiteShapeFormed":
                onShapeReceived((int[]) event.payload);
                // placeAllStops runs only after the sprites have been rebuilt for the new shape.
                placeAllStops();
                break;
            case "BonusModeEnter":
                // The grid is reset before sticky cells are replayed on top of it.
                resetGrid();
                
                SlotGameState config = SlotGameState.instance;
                // Each scatter record is replayed without the special flag. restoreFlag picks
                // status 2 ("daiji" for bonus symbols in placeSymbol), otherwise status 1 ("win").
                // Records that repeat a cell place it only once, because placeSymbol skips cells
                // already marked.
                if (config.hasStickyCells) {
                    int len = config.scatterRecords.size;
                    for (int i = 0; i < len; i++) {
                        GridPoint info = SlotGameState.instance.scatterRecords.get(i);
                        if (SlotGameState.restoreFlag) {
                            placeSymbol(info.x, info.y, 2, false);
                        } else {
                            placeSymbol(info.x, info.y, 1, false);
                        }
                    }
                }
                return true;
        }
        
        return super.onTouch(event);
    }
    
    /**
     * For each of the 45 cells that are not in the new shape but whose stop-buffer entry is 1,
     * plays "hecheng" once on the sprite mapped from that cell. Both arrays must hold at least 45
     * entries.
     */
    private void playFormationAnimations(int[] targetAssembly) {
        for (int i = 0; i < 45; i++) {
            if (targetAssembly[i] == 1) continue;
            int assembledState = ((BonusStateData) BonusMode.getInstance()).getStopBuffer()[i];
            if (assembledState == 1) {
                int mapIdx = shapeData.getShapeValue(i);
                dynamiteSprites[mapIdx].setAnimation("hecheng", false);
            }
        }
    }
    
    @Override
    protected void onDynamiteExplosion() {
        FreeSpinSlot bonusRes = (FreeSpinSlot) AssetMap.getInstance();
        SlotGameState config = SlotGameState.instance;
        ShapeTheme bonusState = (ShapeTheme) config.sessionState;
        long baseBet = config.getLineBet();
        long currentBet = SlotGameState.instance.getTotalBet();
        
        // Multiplying before dividing keeps the scaled award exact until truncation. For example,
        // an award of 5 with a total bet of 500 and a line bet of 10 gives 250.
        int win = (int) (bonusState.getShapeAward(1) * currentBet / baseBet);
        
        final float gap = 1.8f;
        // Stop i starts i × 1.8 s after this call, so three stops start at 0, 1.8 and 3.6 s.
        for (int i = 0; i < stopIndices.size; i++) {
            int idx = stopIndices.get(i);
            // Converts a flat index to a cell. With colCount 5, index 12 becomes row 2, col 2.
            int row = idx / colCount;
            int col = idx % colCount;
            
            final float n = i * gap;
            symbols[row][col].addAction(
                Actions.delay(n,
                    Actions.run(() -> {
                        SpineActor explosion = new SpineActor(
                            SlotGame.getSkeletonRenderer(),
                            bonusRes.symbolTypes[10].copy()
                        );
                        explosion.setPosition(symbols[row][col].getX(), symbols[row][col].getY());
                        explosion.setAnimation("win2", false);
                        float explodeTime = explosion.getAnimationDuration("win2");
                        
                        EventBus.getInstance().playSound(1, 0);
                        
                        // These three branches run in parallel on the explosion. At 0.2 s the cell
                        // is cleared and the win label fades in. At explodeTime − 0.5 s a 2 s
                        // particle spawns. At explodeTime the explosion actor removes itself.
                        explosion.addAction(
                            Actions.parallel(
                                Actions.delay(0.2f, Actions.run(() -> {
                                    // 清除这个位置元素
                                    resetSymbol(row, col);
                                    
                                    SpineActor explosionShow = new SpineActor(
                                        SlotGame.getSkeletonRenderer(),
                                        bonusRes.bonusSymbol.copy()
                                    );
                                    // The skin name is the win amount as text, for example "250".
                                    explosionShow.setAnimationWithSkin(
                                        "11",
                                        win + "",
                                        true
                                    );
                                    explosionShow.clearActions();
                                    // The label lives in effectLayer rather than gameDataTable, so
                                    // the table's origin is added to the column and row offsets.
                                    explosionShow.setPosition(
                                        colPositions[col] + gameDataTable.getX(),
                                        rowPositions[row] + gameDataTable.getY()
                                    );
                                    explosionShow.setColor(1, 1, 1, 0);
                                    explosionShow.addAction(Actions.fadeIn(0.3f));
                                    effectLayer.addActor(explosionShow);
                                })),
                                Actions.delay(explodeTime - 0.5f, Actions.run(() -> {
                                    SpineActor particle = new SpineActor(
                                        SlotGame.getSkeletonRenderer(),
                                        bonusRes.wildSymbol.copy()
                                    );
                                    particle.setAnimation(bonusRes.soundNames[10], false);
                                    particle.setPosition(symbols[row][col].getX(), symbols[row][col].getY());
                                    particle.addAction(Actions.delay(2f, Actions.removeActor()));
                                    gameDataTable.addActor(particle);
                                })),
                                Actions.delay(explodeTime, Actions.removeActor())
                            )
                        );
                        gameDataTable.addActor(explosion);
                    })
                )
            );
        }
        // 动画依次排在上面的爆炸之后
        float maxTimeEnd = (stopIndices.size - 1) * gap;
        
        for (int i = 0; i < pendingIndices.size; i++) {
            int idx = pendingIndices.get(i);
            // Uses the bonusState field for the sprite mapping, not the local ShapeTheme of the
            // same name.
            int mapIdx = this.bonusState.getShapeValue(idx);
            // Cells below index 30 are skipped and add no delay. Cells 30–34 use skin "13" with
            // award 3, and cells 35 and up use skin "12" with award 2.
            if (idx >= 30) {
                String coinIdx = "13";
                int coinBet = bonusState.getShapeAward(3);
                
                if (idx >= 35) {
                    coinIdx = "12";
                    coinBet = bonusState.getShapeAward(2);
                }
                
                maxTimeEnd += gap;
                int moneyCount = (int) (coinBet * currentBet / baseBet);
                final float n = maxTimeEnd;
                final String plusIdx = coinIdx;
                final int gainMoney = moneyCount;
                
                // The steps run in order. After n s the sprite plays "win" with a sound, 0.2 s
                // later the coin label fades in, the particle spawns at once, and 1 s later the
                // sprite fades out over 0.5 s.
                dynamiteSprites[mapIdx].addAction(
                    Actions.sequence(
                        Actions.delay(n, Actions.run(() -> {
                            // 播放爆炸动画
                            dynamiteSprites[mapIdx].setAnimation("win", false);
                            EventBus.getInstance().playSound(1, 0);
                        })),
                        Actions.delay(0.2f, Actions.run(() -> {
                            // 播放增加币值
                            SpineActor coinMove = new SpineActor(
                                SlotGame.getSkeletonRenderer(),
                                bonusRes.bonusSymbol.copy()
                            );
                            coinMove.setAnimationWithSkin(
                                plusIdx,
                                gainMoney + "",
                                true
                            );
                            coinMove.clearActions();
                            coinMove.setPosition(dynamiteSprites[mapIdx].getX(), dynamiteSprites[mapIdx].getY());
                            coinMove.toFront();
                            coinMove.setColor(1, 1, 1, 0);
                            coinMove.addAction(Actions.fadeIn(0.3f));
                            effectLayer.addActor(coinMove);
                        })),
                        Actions.run(() -> {
                            // 播放粒子
                            SpineActor particle = new SpineActor(
                                SlotGame.getSkeletonRenderer(),
                                bonusRes.wildSymbol.copy()
                            );
                            particle.setAnimation(
                                bonusRes.soundNames[slotFrameMap[mapIdx]],
                                false
                            );
                            particle.setPosition(dynamiteSprites[mapIdx].getX(), dynamiteSprites[mapIdx].getY());
                            particle.addAction(Actions.delay(2f, Actions.removeActor()));
                            effectLayer.addActor(particle);
                            particle.toFront();
                        }),
                        Actions.delay(1f, Actions.fadeOut(0.5f))
                    )
                );
            }
        }
    }
    
    @Override
    protected void onSymbolWin(int x, int y) {
        playSymbolAnimation(
            SlotGameState.instance.reelTable[x][y],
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
    protected void onShapeReceived(int[] assembled) {
        ThemeData themeData = SlotGameState.instance.themeData;
        
        // Clearing effectLayer also detaches the dynamite sprites, which is why each shown sprite
        // is added back below.
        effectLayer.clear();
        pendingCells.clear();
        // 隐藏当前出现的炸弹
        for (SpineActor sprite : dynamiteSprites) {
            sprite.setVisible(false);
        }
        FreeSpinSlot bonusRes = (FreeSpinSlot) AssetMap.getInstance();
        
        for (int i = 0; i < 45; i++) {
            if (assembled[i] != 1) continue;
            int mapIdx = shapeData.getShapeValue(i);
            int number = ((BonusStateData) BonusMode.getInstance()).getStopBuffer()[i];
            
            if (number == 1) {
                // 已经是之前的格子了, 直接恢复
                dynamiteSprites[mapIdx].setVisible(true);
                effectLayer.addActor(dynamiteSprites[mapIdx]);
            } else {
                DynamiteBlock cell = symbols6.get(i);
                // 清空该区域内的格子
                for (int x = cell.start.row; x < cell.end.row; x++) {
                    for (int y = cell.start.col; y < cell.end.col; y++) {
                        resetSymbol(x, y);
                    }
                }
                
                float posX = themeData.getPosX(cell.centerX());
                float posY = themeData.getPosY(cell.centerY());
                
                dynamiteSprites[mapIdx].setVisible(true);
                dynamiteSprites[mapIdx].setColor(1f, 1f, 1f, 0f);
                dynamiteSprites[mapIdx].addAction(Actions.fadeIn(0.5f));
                SlotUtils.playAnimation(dynamiteSprites[mapIdx], "hechengh", "daiji", true);
                dynamiteSprites[mapIdx].setPosition(posX, posY);
                effectLayer.addActor(dynamiteSprites[mapIdx]);
                
                // 粒子
                SpineActor particle = new SpineActor(
                    SlotGame.getSkeletonRenderer(),
                    bonusRes.coverActor.copy()
                );
                particle.setAnimation(
                    bonusRes.coverNames[slotFrameMap[mapIdx]],
                    false
                );
                particle.setPosition(posX, posY);
                particle.addAction(Actions.delay(2f, Actions.removeActor()));
                effectLayer.addActor(particle);
            }
        }
    }
    
    @Override
    protected void placeSymbol(int x, int y, int status, boolean useSpecial) {
        // A cell is marked before its symbol is looked up, so each cell is placed only once until
        // cellIndices is cleared.
        if (cellIndices[x][y] == 1) return;
        cellIndices[x][y] = 1;
        int number;
        
        // Normal mode reads the reel table. Other modes read column 0 of bonusValues at row
        // colBonus × x + y, so with colBonus 5, cell (2, 3) reads row 13.
        if (SlotGameState.instance.spinMode == GameMode.Normal) {
            // 正常模式
            number = SlotGameState.instance.reelTable[y][x];
        } else {
            number = BonusMode.getInstance().bonusValues[SlotGameState.instance.themeData.colBonus * x + y][0];
        }
        
        // For bonus symbols, status 1 plays "win", status 2 plays "daiji" with the special flag
        // forced on, and any other status plays "show" then "daiji". Non-bonus symbols play "show"
        // for status 0 and "win" otherwise.
        if (AssetMap.getInstance().isBonus(number)) {
            if (status == 1) {
                showAnimation(number, x, y, "win", useSpecial, true, false);
            } else if (status == 2) {
                showAnimation(number, x, y, "daiji", true, true, false);
            } else {
                playSymbolAnimation(number, x, y, "show", "daiji", false, true, true, false);
            }
        } else {
            // 显示动态, 根据 status 控制播放什么动画
            showAnimation(number, x, y, status == 0 ? "show" : "win", useSpecial, true, bonusPending);
        }
    }
    
    @Override
    public float getExitDelay() {
        // The board uses a fixed 0.8 s exit delay.
        return 0.8f;
    }
    
    @Override
    public void playExitEffect(Runnable coll, float delay, boolean isSplitBonusProcess, boolean open) {
        super.playExitEffect(coll, delay, isSplitBonusProcess, open);
        
        // Only a non-split, non-open exit schedules "BonusModeReady", timed after the given delay
        // plus the exit effect's "show" duration.
        if (!isSplitBonusProcess && !open) {
            EventBus.sendMessageTimed(
                delay + exitEffect.getSkeletonWidget().getAnimationDuration("show"), "BonusModeReady"
            );
        }
    }
}
