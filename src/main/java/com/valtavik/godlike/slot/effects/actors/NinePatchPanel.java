/*
 * Builds a hidden panel from a nine-patch image and an optional content actor, sized to the
 * content plus padding and anchored by a configurable corner relative to the group origin. showFor
 * hands the panel to the dialog transition and queues a delayed dismissal, while reset recomputes
 * the layout after the content changes size.
 */
package com.valtavik.godlike.slot.effects.actors;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.ui.DialogTransition;

public class NinePatchPanel extends Group {
    private final NinePatchConfig config;
    protected Image patch;
    private Actor contentActor;

    public NinePatchPanel(NinePatchConfig config) {
        this.config = config;

        if (config.left == -1) {
            // Default insets leave a stretchable centre of 2 pixels, or 3 for odd sizes; a
            // 34-pixel-wide region gives x = 16.
            int x =(config.region.getRegionWidth() - 2)/ 2;
            int y = (config.region.getRegionHeight() - 2) / 2;
            patch = new Image(new NinePatch(config.region, x, x, y, y));
        } else {
            patch = new Image(new NinePatch(config.region,
                    config.left, config.right, config.top, config.bottom));
        }
        addActor(patch);

        if (config.content == null) {
            // Without content the image keeps the nine-patch's own size and only the offset
            // applies.
            patch.setPosition(-config.offsetX, -config.offsetY);
        } else {
            contentActor = config.content;
            addActor(contentActor);
            reset();
        }

        // Starts hidden so that the first showFor call goes through the transition.
        setVisible(false);
    }

    public void show() {
        showFor(5);
    }

    public void showFor(float duration) {
       if (!isVisible()) {
           // show only when not already visible
           DialogTransition.getInstance().showActor(this);
       }
        // add timed action
        addAction(sequence(delay(duration),
                run(() -> {
                    // Each call queues its own delayed dismissal, and earlier ones are not
                    // cancelled.
                    DialogTransition.getInstance().dismissCurrent();
                }))
        );
    }

    public void reset() {
        // Needs a content actor from the config, because the size is derived from it.
        patch.setSize(
                config.padLeft + config.padRight + contentActor.getWidth(),
                config.padTop + config.padBottom + contentActor.getHeight());

        // Left alignment puts the image's left edge at -offsetX; otherwise its right edge lands at
        // offsetX, e.g. width 100 and offsetX 10 give x = -90.
        if (Align.isLeft(config.align))
            patch.setX(-config.offsetX);
        else patch.setX(-(patch.getWidth() - config.offsetX));


        if (Align.isBottom(config.align))
            patch.setY(-config.offsetY);
        else patch.setY(-(patch.getHeight() - config.offsetY));
        // The content sits inside the padding, measured from the image's bottom-left corner.
        contentActor.setPosition(
                patch.getX() + config.padLeft, patch.getY() + config.padBottom);
    }

    public static class NinePatchConfig {
        public TextureRegion region;
        public Actor content;
        public int left = -1;
        public int right,top,bottom;
        public float padLeft,padRight,padTop,padBottom;
        public float offsetX, offsetY;
        public int align;

        /**
         * No-op defaults so that a wrapper can always call them.
         */
        public Runnable pressAction = () -> {};
        public Runnable releaseAction = () -> {};
    }
}
