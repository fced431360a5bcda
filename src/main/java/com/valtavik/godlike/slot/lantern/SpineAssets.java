/*
 * Keeps one shared set of lantern spine data. On first use it loads the icon1 and icon0 skeletons
 * only to read the lengths of their win2, win3 and in2 animations, then drops the actors. It also
 * sorts grid cells into edge, panel, top and bottom groups using two parallel grids.
 */
package com.valtavik.godlike.slot.lantern;

import app.grid.GridPoint;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.util.ArrayList;
import java.util.List;

public class SpineAssets  {

    private static SpineAssets instance;

    public Vector2 orign;

    public boolean enabled = false;

    public boolean running = false;

    /**
     * Offsets (dx, dy) of the eight cells around a centre cell, listed from dy = 1 down to dy =
     * -1, with the centre left out.
     */
    public final int[][] neighborOffsets = {
        {-1, 1}, {0, 1}, {1, 1},
        {-1, 0},         {1, 0},
        {-1,-1}, {0,-1}, {1,-1}
    };

    /**
     * These paths, like the constructor, read SlotGameState.instance.themeData, so the theme must
     * be set before the first getInstance call.
     */
    public String icon0Path = SlotGameState.instance.themeData.path + "spines/icon0.json";

    public String cloudPath = SlotGameState.instance.themeData.path + "spines/cloud.json";

    public float pendingDelay = 0;

    public float in2Duration;

    public float win2Duration = 0;

    public float win3Duration = 0;

    private SpineAssets(){
        // Each actor is hidden and removed as soon as its durations are read, so only the float
        // values outlive the constructor.
        SpineActor2 spineActor2 = AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path + "spines/icon1.json", SlotGameState.instance.themeData);
        spineActor2.setVisible(false);
        win2Duration = spineActor2.getSkeletonWidget().getAnimationDuration("win2");
        win3Duration = spineActor2.getSkeletonWidget().getAnimationDuration("win3");
        spineActor2.remove();

        SpineActor2 actor = AssetLoader.loadSpineWithTheme(SlotGameState.instance.themeData.path + "spines/icon0.json", SlotGameState.instance.themeData);
        actor.setVisible(false);
        in2Duration = actor.getSkeletonWidget().getAnimationDuration("in2");
        actor.remove();
    }

    public static SpineAssets getInstance(){
        if(instance == null){
            instance = new SpineAssets();
        }
        return instance;
    }

    /**
     * Returns four lists in a fixed order: edge, panel, top, then bottom. The arrays are indexed
     * [i][j], with i below ordinateSize and j below abscissaSize. Each point is stored as
     * GridPoint(j, i).
     */
    protected List<List<GridPoint>> buildCellGroups(int[][] cells, int[][] isIcon1, int ordinateSize, int abscissaSize) {

        List<List<GridPoint>> cellGroups = new ArrayList<>();

        List<GridPoint> bottom1EdgeCells = new ArrayList<>();   // 底部1边缘内容格子(底边缘 > 中边缘)
        List<GridPoint> top1EdgeCells = new ArrayList<>();// 顶部1边缘内容格子
        List<GridPoint> edgeCells = new ArrayList<>();   // 边缘内容格子
        List<GridPoint> panelCells = new ArrayList<>();  // 非边缘内容格子

        cellGroups.add(edgeCells);
        cellGroups.add(panelCells);
        cellGroups.add(top1EdgeCells);
        cellGroups.add(bottom1EdgeCells);

        for (int i = 0; i < ordinateSize; i++) {
            int topRow = abscissaSize - 1;
            for (int j = abscissaSize-1; j >= 0; j--) {
                // 获取顶部1内容格子
                if(j == topRow && isIcon1[i][j] == 1){
                    top1EdgeCells.add(new GridPoint(j, i));
                }

                // 获取底部1内容格子
                if(cells[i][j] != 0 && j == 0){
                    bottom1EdgeCells.add(new GridPoint(j, i));
                } else {

                    // 获取边缘内内容格子
                    if(cells[i][j] != 0 && isIcon1[i][j-1] != 0){
                        edgeCells.add(new GridPoint(j, i));
                    }
                    // 获取非边缘内容格子
                    else if(cells[i][j] != 0 && isIcon1[i][j-1] == 0){
                        panelCells.add(new GridPoint(j, i));
                    }

                }
            }
        }

        return cellGroups;
    }

}
