/*
 * Drives the Zeus background: a cloud spine and the inherited bonusBg cross-fade between two
 * background states, and a separate zeus spine is layered over the hero when a scatter triggers.
 * Game events reach onTouch, which swaps backgrounds, starts or resets the scatter sequence and
 * sets hero animations, with fadeSpine doing all the fading. scatterPlayed is shared by
 * triggerScatter and the FREESPINEBEGIN case so the background swap happens once per free-spin
 * run, and FreeModeEndPre clears it for the next run.
 */
package com.valtavik.godlike.slot.bonus.effect.spine;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus.effect.HeroView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.ClippedSpineGroup;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.SlotGameState;

public class ZeusBackgroundLayer extends HeroView {
    private boolean scatterPlayed = false; // 一次 FreeSpin Mode 内，scatter 是否已播放

    private final ClippedSpineGroup cloudSpine;
    public SpineActor zeusSpine;

    public ZeusBackgroundLayer(Group dst, ThemeData data, float s, float msg) {
        super(dst, data, s, msg);
        ClippedSpineGroup ret = new ClippedSpineGroup(AssetLoader.loadSpineWithTheme("themes/ultimatezeus1/spines/zesu_bg_yun.json", data));
        this.cloudSpine = ret;
        // Sized to a fixed 1080 by 1920 and centered on half the layout size passed in, e.g.
        // s=1080 and msg=1920 put its center at (540, 960).
        ret.setSize(1080.0F, 1920.0F);
        ret.setPosition(s / 2.0F, msg / 2.0F, Align.center);
        ret.setZIndex(1);
        gameDataTable.addActor(ret);
        ret.spineActor.getSkeletonWidget().playForOrientation(-1);
        // Loaded here but put on stage only by playScatterAnimation, and taken off again by
        // resetToIdle.
        this.zeusSpine = AssetLoader.loadSkeletonWithTheme("themes/ultimatezeus1/spines/zeus.json", data);
    }

    public void showBgOne() {
        EventBus.sendMessage("ChangeBg1");
        fadeSpine(cloudSpine, true, 0.0f);
        fadeSpine(bonusBg, false, 0.0f);
    }

    public void playScatterAnimation() {
        // addActorAfter places zeus right after hero among the table's children, so it draws
        // directly over the hero at the same position.
        gameDataTable.addActorAfter(hero, zeusSpine);
        zeusSpine.setPosition(hero.getX(), hero.getY());
        zeusSpine.clearActions();
        // Clearing actions and starting at alpha 0 makes a repeated trigger restart the fade from
        // nothing; the hero is hidden only when zeus reaches full opacity one second later, so
        // neither figure vanishes during the swap.
        zeusSpine.getColor().a = 0.0F;
        zeusSpine.setAnimation("scatter2", false);
        zeusSpine.addAction(Actions.sequence(Actions.alpha(1.0F, 1.0F), Actions.run(() -> hero.getColor().a = 0.0F)));
    }

    public void triggerScatter() {
        // Only the first trigger of a free-spin run swaps the background; later triggers just
        // replay the scatter animation.
        if (!scatterPlayed) {
            showBgTwo(0.0f);
            scatterPlayed = true;
        }
        playScatterAnimation();
    }

    @Override
    protected void onHeroAction() {
        EventBus.getInstance().playMusic(1, 1 , false, SlotGameState.instance.freeSpinCount > 0);
    }

    public void showBgTwo(final float t) {
        EventBus.sendMessage("ChangeBg2");
        fadeSpine(cloudSpine, false, t);
        fadeSpine(bonusBg, true, t);
    }

    @Override
    public boolean onTouch(final GameEvent dst) {
        switch (dst.name) {
            case "BonusModeEnter":
                showBgTwo(0.0f);
                // Added after showBgTwo because fadeSpine clears the cloud's actions first and
                // would otherwise drop this one.
                cloudSpine.addAction(Actions.delay(0.8F, Actions.alpha(0.0F, 1.5F)));
                break;
            case "FREESPINEBEGIN":
                if (!scatterPlayed) {
                    showBgTwo(0.0f);
                    hero.setAnimation("scatteridle", true);
                }
                break;
            case "BonusModeExit":
                showBgOne();
                cloudSpine.getColor().a = 1.0F;
                break;
            case "FreeModeEndPre":
                showBgOne();
                resetToIdle();
                hero.setAnimation("idle", true);
                this.scatterPlayed = false;
                // Returning true consumes the event so super.onTouch never sees it; cases that
                // break fall through to it.
                return true;
            case "PRESCATTERTRIGGERSHOW":
                triggerScatter();
                return true;
            case "PRESCATTERTRIGGERHIDE":
                resetToIdle();
                return true;
            case "ZEUSHANDDOWN":
                zeusSpine.setAnimation("scatter2", false);
                return true;
            default:
                break;
        }
        return super.onTouch(dst);
    }

    @Override
    public void getReelCount() {
        super.getReelCount();
        // Called from ZeusGameScene on BonusModeExit to put the hero back on its idle loop after
        // the base reset.
        hero.applyAnimation();
        hero.setAnimation("idle", true);
    }

    public void resetToIdle() {
        // Reverses playScatterAnimation: the hero shows again, and zeus is forced to full opacity
        // with pending actions cleared, including the step that would hide the hero, before fading
        // out over 0.5 s and leaving its parent.
        hero.getColor().a = 1.0F;
        hero.setAnimation("scatteridle", true);
        zeusSpine.getColor().a = 1.0F;
        zeusSpine.clearActions();
        zeusSpine.addAction(Actions.sequence(Actions.alpha(0F, 0.5F), Actions.removeActor()));
    }

    private void fadeSpine(Actor spine, boolean fadeIn, float delay) {
        // Clearing first lets a new fade replace one still running. Fade-in makes the actor
        // visible before the delayed one-second alpha ramp and starts from the current alpha, so
        // an already opaque actor shows at once; fade-out hides the actor only after its alpha
        // reaches 0.
        spine.clearActions();
        if (fadeIn) {
            spine.addAction(Actions.sequence(Actions.show(), Actions.delay(delay, Actions.alpha(1F, 1F))));
        } else {
            spine.addAction(Actions.sequence(Actions.delay(delay, Actions.alpha(0F, 1F)), Actions.hide()));
        }
    }

    @Override
    public void onViewportChanged(final float n, final float n2, final float n3, final float n4) {
        super.onViewportChanged(n, n2, n3, n4);
        setPositionCentered(this.bonusBg, n, n2);
    }
}
