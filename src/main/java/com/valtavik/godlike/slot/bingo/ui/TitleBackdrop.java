/*
 * Bonus meter variant that replaces the table's "title" actor with a looping Spine and sets itself
 * disabled. Layout happens on the first viewport change only. Below a height threshold the title
 * is hidden and every table child is shifted down; otherwise the children are shown and the title
 * is placed from the top. The table is then re-centred from baseY and moved by offsetY.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;

public class TitleBackdrop extends BonusMeter {
    /**
     * Once set, later viewport changes do nothing, so an offsetY change after the first layout is
     * not applied.
     */
    boolean done = false;
    /**
     * Runs after the superclass constructor, so it captures the table Y set there.
     */
    protected float baseY = gameDataTable.getY();
    /** Extra Y shift of the table, applied on top of the centring. */
    public float offsetY;


    private final SpineActor2 titleSpine;


    public TitleBackdrop(Group stage, ThemeData theme) {
        super(stage, theme);
        titleSpine = AssetLoader.loadSpineWithTheme(theme.path+"spines/bg3.json", SlotGameState.instance.themeData);

        AnimationState animationState = titleSpine.getSkeletonWidget().getAnimationState();
        animationState.setAnimation(0, "show", true);

        // findActor returns null if no child is named "title", and remove() would then throw.
        Actor title = gameDataTable.findActor("title");
        title.remove();

        // Reuses the name so findActor("title") finds the replacement.
        titleSpine.setName("title");
        titleSpine.setPosition(540, 600);

        gameDataTable.addActor(titleSpine);

        this.enabled = false;
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        // the layout is applied only once
        if(done) {
            return;
        }
        done = true;
        float offset = (y - height) / 2f*0.75f;

        Array<Actor> gameDataChildren = gameDataTable.getChildren();

        if(y<2310) {
            titleSpine.setVisible(false);

            float addY = y - 1920;

            // Example: y=1950 gives addY=30, so each child moves by -123+30 = -93. y=2100 gives
            // addY=180, so each child moves by -123+57+61.5 = -4.5. Both branches give -66 at
            // addY=57, so the shift has no jump.
            if(addY<57) {
                for(Actor child:gameDataChildren) {
                    child.setY(child.getY()-123 + addY);
                }
            }
            else {
                for(Actor child:gameDataChildren) {
                    child.setY(child.getY()-123 + 57 + (addY - 57) / 2f);
                }
            }
        }
        else {
            for(Actor child:gameDataChildren) {
                child.setVisible(true);
            }
            // Example: y=2400 puts the title's top at 60/2 + 952.5 = 982.5.
            titleSpine.setY((y - 2340) / 2f + 952.5f, Align.top);

        }
        // center table
        gameDataTable.setY(baseY - offset + 210);
        gameDataTable.moveBy(0, offsetY);
    }
}
