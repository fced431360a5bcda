/*
 * Builds the scrolling dollar backdrop behind the reels, with one copy for normal play and one for
 * the bonus. The constructor measures a tile texture, then fills each group with staggered columns
 * that rotate forever through actions on the frame's actor. Bonus state and the
 * "ChangeBg1"/"ChangeBg2" events switch which group shows, cross-fading when the target is hidden.
 * Both groups are refit on every viewport change.
 */
package com.valtavik.godlike.slot.freespin5;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.reel.view.ReelFrame;

public class DollarBackground extends ReelFrame {
    protected Group normalBg;
    protected Group bonusBg;
    private final ThemeData theme;

    /**
     * Both sizes come from the green tile and feed the integer divisions in animateColumn and
     * createColumn, so a zero-sized texture throws ArithmeticException there.
     */
    private final int columnWidth;
    private final int rowHeight;

    public DollarBackground(Group reelsFrame, ThemeData theme) {
        super(reelsFrame);
        this.theme = theme;
        normalBg = (Group) reelsFrame.findActor("bg");
        bonusBg = (Group) reelsFrame.findActor("bgBonus");

        Actor txr = AssetLoader.loadTextureFromManager("themes/bank19/ccs/dollar_g.png", theme.getManager());
        columnWidth = (int) txr.getWidth();
        rowHeight = (int) txr.getHeight();

        // Must run after columnWidth and rowHeight are set; the red tiles are laid out using the
        // green tile's size.
        animateColumn(normalBg, "themes/bank19/ccs/dollar_g.png");
        animateColumn(bonusBg, "themes/bank19/ccs/dollar_r.png");
        bonusBg.setVisible(false);
    }

    @Override
    public void onViewportChanged(float width, float height, float screenX, float screenY) {
        super.onViewportChanged(width, height, screenX, screenY);
        if(bonusBg!=null) EventBus.getInstance().fitActor(bonusBg, true, true);
        if(normalBg!=null) EventBus.getInstance().fitActor(normalBg, true, true);
    }

    /**
     * Clears actions queued on the two groups and restores full opacity, so a new switch starts
     * from a known state.
     */
    public void resetBackgrounds() {
        bonusBg.clearActions();
        bonusBg.getColor().a = 1;
        normalBg.clearActions();
        normalBg.getColor().a = 1;
    }

    @Override
    public void onAction(int bonusState) {
        // Only switches into bonus; the way back to normal is the "ChangeBg1" event.
        if(bonusState>0) {
            setChildVisible(normalBg, false);
            setChildVisible(bonusBg, true);
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch(event.name) {
            case "ChangeBg1":
                if(normalBg==null || bonusBg==null) return true;
                resetBackgrounds();
                // A fade runs only when the target is hidden; if it already shows, visibility is
                // set at once.
                if(!normalBg.isVisible()) {
                    ActionEffects.crossFade(bonusBg, 1.5f, normalBg, 1.5f, 1.5f);
                } else {
                    setChildVisible(normalBg, true);
                    setChildVisible(bonusBg, false);
                }
                return true;
            case "ChangeBg2":
                if(normalBg==null || bonusBg==null) return true;
                resetBackgrounds();
                if(!bonusBg.isVisible()) {
                    ActionEffects.crossFade(normalBg, 1.5f, bonusBg, 1.5f, 1.5f);
                } else {
                    setChildVisible(normalBg, false);
                    setChildVisible(bonusBg, true);
                }
                return true;
            default: return false;
        }
    }

    public void animateColumn(Group column, String spineGreen) {
        // With a 195-pixel column, 1755 / 195 + 4 = 13, so 12 columns are made; x starts at -(13 *
        // 195 - 1755) / 2 = -390 and steps by 195, overhanging both edges. Each later column sits
        // one rowHeight lower.
        final int addColumns = 1755 / columnWidth + 4;
        Group[] showColumns = new Group[addColumns - 1];

        for(int i=0;i<showColumns.length;i++){
            showColumns[i] = createColumn(spineGreen);
            // Index 1 keeps the group's first child underneath; earlier columns are pushed up and
            // draw above later ones.
            column.addActorAt(1, showColumns[i]);
            showColumns[i].setPosition(
                    -(addColumns * showColumns[i].getWidth() - 1755f) / 2f + i * showColumns[i].getWidth(),
                    -(showColumns[i].getHeight() - 2340f) + ((addColumns - i - 1) * rowHeight)
            );
        }

        // Each cycle moves every column into its neighbour's place, then rotates the array to match
        getActor().addAction(Actions.forever(Actions.sequence(Actions.run(() -> {
            for (int i = showColumns.length - 1; i >= 0; i--) {
                // The last column jumps to column 0's spot in zero time while the rest glide for
                // 80 / n seconds, the same as the delay, so each column takes 80 seconds to pass
                // through all n slots.
                showColumns[i].addAction(Actions.moveTo(
                        (i + 1 < showColumns.length ? showColumns[i + 1] : showColumns[0]).getX(),
                        (i + 1 < showColumns.length ? showColumns[i + 1] : showColumns[0]).getY(),
                        i + 1 < showColumns.length ? 80 / (float) showColumns.length : 0
                ));
            }
        }), Actions.delay(80 / (float) showColumns.length), Actions.run(() -> {
            // For [A, B, C], after the moves C sits in slot 0; swapping 0 with 2 gives [C, B, A],
            // then 2 with 1 gives [C, A, B], so index i again names the column in slot i.
            for (int i = showColumns.length - 1; i > 0; i--) {
                if (i + 1 >= showColumns.length) {
                    Group temp = showColumns[0];
                    showColumns[0] = showColumns[i];
                    showColumns[i] = temp;
                } else {
                    Group temp2 = showColumns[i + 1];
                    showColumns[i + 1] = showColumns[i];
                    showColumns[i] = temp2;
                }
            }
        }))));
    }

    public Group createColumn(String spineGreen) {
        // With a 195-pixel row, 4095 / 195 + 3 = 24 tiles, 4680 pixels tall; the first tile sits
        // at -(4680 - 4095) / 2 = -292.5, so the stack overhangs the 4095 span equally at both
        // ends.
        final int addRows = 4095 / rowHeight + 3;
        Group column = new Group();
        column.setSize(columnWidth, rowHeight * addRows);

        for (int i = 0; i < addRows; i++) {
            // A fresh actor per tile, since a libGDX actor has only one parent.
            Actor spineActor = AssetLoader.loadTextureFromManager(spineGreen, theme.getManager());
            column.addActor(spineActor);
            spineActor.setPosition(0,-(column.getHeight() - 4095f) / 2f + rowHeight * i);
        }

        return column;
    }

}
