/*
 * Wraps one clickable pick in the pick layer: a group, the spine the layer positioned for it, and
 * an extra effect spine loaded per item. A click first lets the layer record the choice, lock
 * every pick and attach the numbers. This item then plays its selected animation, a one-shot
 * effect and a sound. playOut asks the layer which index was chosen to decide between the selected
 * and the non-selected exit animation.
 */
package com.valtavik.godlike.slot.bonus6;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class PickItem {
    private final Group group;
    private final int position;
    private final PickLayer layer;
    private final SpineActor2 spine;
    private final SpineActor2 effectSpine;

    public PickItem(Group group, int position, PickLayer layer, SpineActor2 spineActor2, ThemeData theme) {
        this.group = group;
        this.position = position;
        this.layer = layer;
        this.spine = spineActor2;
        // Runs before effectSpine is assigned; this is possible because playIdle touches only the
        // item spine and the group.
        playIdle();
        SlotUtils.addClickListener(group, () -> onClicked());
        this.effectSpine = AssetLoader.loadSpineWithTheme("themes/58aladdin/spines/freegames_tx.json", theme);
        this.group.addActor(this.effectSpine);
        this.effectSpine.setPosition(this.group.getWidth() / 2.0f, (this.group.getHeight() / 2.0f) - 258.5f);
    }

    private void onClicked() {
        // Goes first, so selectedIndex is set and the other picks have their miss numbers and
        // highlight animations before this item starts its own.
        this.layer.selectPick(this.position);
        SlotUtils.playSpineAnimation(this.spine, "animation1_in", "animation1_idle", true);
        this.effectSpine.setAnimation("animation", false);
        EventBus.getInstance().playSound(1, 15);
    }

    public void playHighlight() {
        SlotUtils.playSpineAnimation(this.spine, "animation3_in", "animation3_idle", true);
    }

    public void playOut() {
        if (this.layer.getSelectedIndex() == this.position) {
            this.spine.playAnimation("animation1_out");
        } else {
            this.spine.playAnimation("animation3_out");
        }
    }

    /**
     * Also re-enables touch, undoing the lock that PickLayer.selectPick puts on every pick.
     */
    public void playIdle() {
        SlotUtils.playSpineAnimation(this.spine, "animation2_in", "animation2_idle", true);
        this.group.setTouchable(Touchable.enabled);
    }

    public Group getGroup() {
        return this.group;
    }

    /**
     * Setting the actor visible matters beyond display, because PickLayer treats a visible miss
     * image as already given to a pick.
     */
    public void attachNumber(Actor numberActor) {
        numberActor.setVisible(true);
        this.spine.attachToBone("textnumber", numberActor);
    }
}
