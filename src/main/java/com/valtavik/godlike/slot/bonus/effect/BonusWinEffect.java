/*
 * Shows the bonus-mode total win: the widget root fades in, the number label counts up to the
 * summed bonus item win, and a theme spine is played at the root's centre. The spine's action
 * sequence sets the timing for everything else. It starts looping after half a second, runs for
 * 1.3 s per bonus item, scales up, stops, and posts "BonusWinAnimation". After 4.5 s more it posts
 * "BonusModeWinEnd", and then the spine removes itself. offsetY moves the root relative to the
 * group's Y captured at construction.
 */
package com.valtavik.godlike.slot.bonus.effect;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.TextNumberWidget;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.SkeletonData;

public class BonusWinEffect extends TextNumberWidget {
    protected String jsonPath;

    /**
     * Y of the passed group at construction; offsetY measures from it, so repeated calls replace
     * the offset instead of adding to it.
     */
    private final float baseY;

    public BonusWinEffect(Group gameStage, String path) {
        super(gameStage);
        this.jsonPath = path;
        baseY = gameStage.getY();
    }

    public void start() {
        this.root.setVisible(true);
        this.root.clearActions();
        // Alpha is forced to 0 before the fade, so the fade starts from invisible even if an
        // earlier run left the root opaque.
        this.root.getColor().a = 0;
        this.root.addAction(Actions.alpha(1f, 0.3333f));

        numberLabel.animateTo(BonusMode.instance.sumItemWin());

        ThemeData theme = SlotGameState.instance.themeData;

        // A new skeleton actor is built on every start; the removeActor at the end of the sequence
        // takes it off the root again.
        SkeletonData data = AssetLoader.loadSkeletonFromManager(jsonPath, theme.getManager());

        // Only the first animation's duration is used; it sets the loop speed below.
        Animation winAnim = data.getAnimations().get(0);

        final SpineActor spine = new SpineActor(data);

        this.root.addActor(spine);
        spine.setPosition(
                this.root.getWidth() / 2,
                this.root.getHeight() / 2 + 7);
        // Real time per loop is duration / timeScale, so one loop always takes 1.3 s: a 2.6 s
        // animation gets time scale 2. The delay of items × 1.3 s then shows one loop per bonus
        // item.
        spine.getAnimationState().setTimeScale(winAnim.getDuration() / 1.3f);

        spine.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        spine.playTimes(-1);
                    }
                }),
                Actions.delay(BonusMode.instance.bonusItems.size() * 1.3f),
                Actions.scaleTo(1.2f, 1.2f, 0.9f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        spine.stop();
                    }
                }),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.sendMessage("BonusWinAnimation");
                    }
                }),
                Actions.delay(4.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.sendMessage("BonusModeWinEnd");
                    }
                }),
                Actions.removeActor()));
    }

    public void offsetY(float offset) {
        this.root.setY(baseY + offset);
    }
}
