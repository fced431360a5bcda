/*
 * Builds an on-screen editor for symbol placement over the current board. buildHoldLayer dims the
 * screen and lays a pooled copy of every visible symbol in its cell, and tapping a copy selects
 * it. update then shifts the selected symbol's picture centre with the arrow keys and prints the
 * new values. On Escape it clears GameConfig.vipMode, saves the theme's extra JSON file and
 * removes the actor. placeSymbol does nothing here.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.ui.PopupFactory;
import com.valtavik.godlike.slot.reel.view.AbstractReelGroup;
import com.valtavik.godlike.slot.reel.view.ReelsController;

public class HoldAndPlayReel extends AbstractReelGroup {
    public ThemeData theme9;
    public SymbolActor focusedSymbol;
    ReelsController reelGrid;

    public HoldAndPlayReel(ReelsController rt, ThemeData theme, AssetManager stage) {
        super(theme, stage);
        this.reelGrid = rt;
        theme9 = theme;
    }

    public void buildHoldLayer() {
        gameDataTable.setTouchable(Touchable.enabled);
        Actor dimMask = PopupFactory.createScreenDim();
        dimMask.clearActions();
        dimMask.setColor(0, 0, 0, 0.5f);
        dimMask.setPosition(-EventBus.getInstance().getMainViewportWidth() / 2.0f, -gameDataTable.getY());
        addChild(dimMask);
        // A cell-sized outline marks the tapped copy. It ignores touches so taps reach the copies
        // beneath it, and it stays hidden until the first tap.
        Actor cursor = new Actor();
        Vector2 cellSize = theme9.cellSize;
        cursor.setSize(cellSize.x, cellSize.y);
        cursor.setTouchable(Touchable.disabled);
        cursor.debug();
        cursor.setVisible(false);
        addChild(cursor);

        SpinReel srs[] = reelGrid.getCurrentReel().getColumns();
        for (SpinReel sr : srs)
            sr.setDebug(true);
        for (int col = 0; col < theme9.col; ++col) {
            for (int i = 0; i < theme9.row; ++i) {
                // The arguments go row first, then column.
                SymbolActor temp = reelGrid.getCurrentSymbol(i, col);//当前盘面的符号
                PicData pic = AssetMap.getInstance().getPic(temp.picId);
                // Each copy takes its picture from the live symbol's picId, so posCenter edits
                // made in update land in the PicData that AssetMap returned.
                final SymbolActor actor = SymbolPools.symbolPool.obtain();
                actor.setSize(cellSize.x, cellSize.y);
                actor.setVisible(true);
                actor.setPicData(pic);
                actor.updatePositions(0, 0);
                // Rows are centred on y = 0 with row 0 lowest: with 3 rows of height 100, rows 0,
                // 1 and 2 sit at -100, 0 and 100.
                actor.setPosition(colPositions[col] - theme9.reelPosCenter.x, cellSize.y * (i + 0.5f - theme9.row / 2.0f));
                actor.applyScale();
                addChild(actor);
                // Tapping a copy shows the cursor over it and makes it the symbol that update
                // nudges.
                actor.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        cursor.setVisible(true);
                        // The copy's position is treated as its centre, so the cursor's corner is
                        // set half a cell down and to the left of it.
                        cursor.setPosition(actor.getX() - actor.getWidth() / 2, actor.getY() - actor.getHeight() / 2);
                        focusedSymbol = actor;
                    }
                });
            }
        }
    }

    @Override
    public void update(float delta) {
        if (focusedSymbol != null) {
            Vector2 poscenter = focusedSymbol.picData.posCenter;

            // Only one key counts per frame, in the order up, down, left, right. A held key moves
            // the centre 0.5 units each frame, so 60 frames shift it by 30.
            if (com.badlogic.gdx.Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.UP)) {
                poscenter.y += 0.5f;
                focusedSymbol.updatePositions(0, 0);
            } else if (com.badlogic.gdx.Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.DOWN)) {
                poscenter.y -= 0.5f;
                focusedSymbol.updatePositions(0, 0);
            } else if (com.badlogic.gdx.Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.LEFT)) {
                poscenter.x -= 0.5f;
                focusedSymbol.updatePositions(0, 0);
            } else if (com.badlogic.gdx.Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.RIGHT)) {
                poscenter.x += 0.5f;
                focusedSymbol.updatePositions(0, 0);
            }
            // This prints every frame while a symbol is selected, whether or not a key moved it.
            System.out.println("----holdActor id=" + focusedSymbol.picId + " poscenter.x=" + poscenter.x + " poscenter.y=" + poscenter.y);
        }
        // Escape is checked every frame, even when no symbol is selected.
        if (com.badlogic.gdx.Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.ESCAPE)) {
            GameConfig.vipMode = false;
            theme9.saveExtraJsonFile();
            getActor().remove();
        }

    }

    @Override
    protected void placeSymbol(int col, int i, int maxIdx, boolean doScale) {
    }
}
