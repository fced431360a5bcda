/*
 * Overlays the reel area with nine payline markers. For each line index it holds a spine it
 * creates and an image found by name in the source group. The spines sit at the horizontal centre
 * on one of three row heights, some of them mirrored, and all start hidden. fadeInPayline plays a
 * spine, showPayline and showAllPaylines reveal the images for the lines in winLines, and reset
 * hides both sets.
 */
package com.valtavik.godlike.slot.jackpot.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;

public class PaylineLayer extends Group {

    /**
     * Image names in the source group, in line-index order; each must exist or the constructor
     * fails on the cast or on setVisible.
     */
    private static final String[] paylinesNames = new String[]{"heng3", "heng2", "heng1", "xie2", "xie1", "xiaxie1", "xiaxie2", "shangxie1", "shangxie2"};

    private final SpineActor2[] paylines = new SpineActor2[9];
    private final Image[] paylinesImages = new Image[9];

    public PaylineLayer(Group group, ThemeData data) {
        // Copying the group's size and position makes the row heights computed here match the
        // group's area.
        setSize(group.getWidth(), group.getHeight());
        setPosition(group.getX(), group.getY());

        addPayline("themes/31classic/spines/payline_1.json", "themes/31classic/spines/payline_1.atlas", getWidth() / 2f, getRowOneY(), 0, data);
        addPayline("themes/31classic/spines/payline_1.json", "themes/31classic/spines/payline_1.atlas", getWidth() / 2f, getRowTwoY(), 1, data);
        addPayline("themes/31classic/spines/payline_1.json", "themes/31classic/spines/payline_1.atlas", getWidth() / 2f, getRowThreeY(), 2, data);
        // Indices 3, 5 and 8 use a scale of -1, so they are drawn flipped and placed 30 below
        // their row instead of 30 above it.
        addPaylineScaled("themes/31classic/spines/payline_3.json", "themes/31classic/spines/payline_1.atlas", getWidth() / 2f, getRowTwoY(), 3, data, -1);
        addPayline("themes/31classic/spines/payline_3.json", "themes/31classic/spines/payline_1.atlas", getWidth() / 2f, getRowTwoY(), 4, data);
        addPaylineScaled("themes/31classic/spines/payline_2.json", "themes/31classic/spines/payline_2.atlas", getWidth() / 2f, getRowOneY(), 5, data, -1);
        addPayline("themes/31classic/spines/payline_2.json", "themes/31classic/spines/payline_2.atlas", getWidth() / 2f, getRowTwoY(), 6, data);
        addPayline("themes/31classic/spines/payline_2.json", "themes/31classic/spines/payline_2.atlas", getWidth() / 2f, getRowThreeY(), 7, data);
        addPaylineScaled("themes/31classic/spines/payline_2.json", "themes/31classic/spines/payline_2.atlas", getWidth() / 2f, getRowTwoY(), 8, data, -1);

        for (int i = 0; i < 9; i++) {
            paylinesImages[i] = (Image) group.findActor(paylinesNames[i]);
            paylinesImages[i].setVisible(false);
        }
    }

    /**
     * The three heights are one, three and five sixths of the height, the centres of three equal
     * rows; a height of 600 gives 100, 300 and 500.
     */
    private float getRowOneY() {
        return getHeight() / 6;
    }

    private float getRowTwoY() {
        return getHeight() * 3 / 6;
    }

    private float getRowThreeY() {
        return getHeight() * 5 / 6;
    }

    private void addPayline(String spineName, String atlasName, float x, float y, int lineIndex, ThemeData data) {
        addPaylineScaled(spineName, atlasName, x, y, lineIndex, data, 1);
    }

    /**
     * Reveals the image of every line in winLines, walking positions 0 to size - 1.
     */
    public void showAllPaylines() {
        int details = SlotGameState.instance.winLines.size;
        for (int i = 0; i < details; i++) {
            showPayline(i);
        }
    }

    /**
     * paylineIndex is a line index from 0 to 8, not a position in winLines; the spine plays "in"
     * and then "show".
     */
    public void fadeInPayline(int paylineIndex) {
        paylines[paylineIndex].setVisible(true);
        paylines[paylineIndex].playAnimationThen("in", "show");
    }

    /**
     * paylineIndex is a position in winLines, and its key is the line index, which must be 0 to 8;
     * only the image is shown here, not the spine.
     */
    public void showPayline(int paylineIndex) {
        int actualIndex = SlotGameState.instance.winLines.getKeyAt(paylineIndex);
        paylinesImages[actualIndex].setVisible(true);
    }

    public void reset() {
        for (SpineActor2 spine : paylines) {
            spine.setVisible(false);
        }
        for (Image img : paylinesImages) {
            img.setVisible(false);
        }
    }

    // a negative scale mirrors the line vertically and shifts it down instead of up
    private void addPaylineScaled(String spineName, String atlasName, float x, float y, int lineIndex, ThemeData data, float scaleYFactor) {
        // Every spine is hidden at creation and stored under its line index, so fadeInPayline can
        // reach it.
        SpineActor2 spine = AssetLoader.loadSpineWithThemePath(spineName, atlasName, data);
        spine.setScaleY(scaleYFactor);
        addActor((Actor) spine);
        spine.setVisible(false);
        // For example, at a row height of 300 a scale of 1 places the spine at 330 and a scale of
        // -1 places it at 270.
        spine.setPosition(x, y + scaleYFactor * 30);
        paylines[lineIndex] = spine;
    }
}
