/*
 * Hosts a bitmap group in the overlay table and shows its "title" child only on tall screens.
 */
package com.valtavik.godlike.slot.freespin5;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.reel.view.SquareOverlay;

public class AspectTitleView extends SquareOverlay {
    private final Actor titleActor;
    private final float titleBaseY;

    public AspectTitleView(Group bitmapActor) {
        gameDataTable.addActor(bitmapActor);
        titleActor = bitmapActor.findActor("title");
        // The group must contain a descendant named "title", since getY is called on the result
        // straight away.
        titleBaseY = titleActor.getY(Align.center);
    }

    @Override
    public void onViewportChanged(float vWidth, float vHeight, float designWidth, float designHeight) {
        super.onViewportChanged(vWidth, vHeight, designWidth, designHeight);
        //屏幕高宽比不低于26:12时才显示标题
        float ratio = vHeight / vWidth;
        if(ratio >= 26.0f / 12) {
            // The title goes back to the center height captured at construction each time it
            // shows; for example, a 1080x2400 viewport gives 2.22, above 26/12 (about 2.17), so
            // the title is shown.
            titleActor.setY(titleBaseY, Align.center);
            titleActor.setVisible(true);
        } else {
            titleActor.setVisible(false);
        }
    }
}
