/*
 * Reel panel that builds its frame from the layout file and keeps a normal and a free group,
 * sizing both to the reel height. The constructor picks rows from freeSpinCount. The extra spine
 * actor is shown whenever the reels start moving and hides itself when its animation completes.
 * getReelOffset and onSymbolUpdate both read each group's "right" actor, so the layout must
 * contain one in each group.
 */
package com.valtavik.godlike.slot.freespin.state;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.bonus.view.ReelLayout;
import com.valtavik.godlike.slot.bonus.view.ReelsPanel;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.reel.view.SymbolGrid;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Align;

public class BeiguangBoard extends ReelsPanel {
    protected SpineActor2 beiguangSpine;

    public BeiguangBoard(ThemeData data, AssetManager stage, BaseSpinEvaluator evaluator, SymbolGrid table, SpinReelsView tables) {
        super(data, stage, evaluator, table, tables);
        beiguangSpine = AssetLoader.loadSpineFromManager(data.path + "spines/beiguang.json", stage);
        reelGroup = AssetLoader.loadAnimation(stage, data.layoutReels);
        // Both groups come from the layout by name and are used below without a null check.
        leftGroup = (com.badlogic.gdx.scenes.scene2d.Group) reelGroup.findActor("normal");
        rightGroup = (com.badlogic.gdx.scenes.scene2d.Group) reelGroup.findActor("free");
        // The free group starts hidden, so only the normal frame shows after construction.
        rightGroup.setVisible(false);
        reelGroup.addActor(gameDataTable);
        // Inserted directly after rightGroup among reelGroup's children, so it draws above that
        // group.
        reelGroup.addActorAfter(rightGroup, beiguangSpine);
        // Centred horizontally on the free group's "right" actor and placed 150 units above that
        // actor's centre.
        beiguangSpine.setPosition(rightGroup.findActor("right").getX(Align.center), rightGroup.findActor("right").getY(Align.center) + 150.0F);
        beiguangSpine.setVisible(false);
        // Hides the actor whenever an animation entry completes, so each play started in
        // onMoveStart ends invisible.
        beiguangSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                beiguangSpine.setVisible(false);
            }
        });
        reelGroup.setOrigin(data.reelPosCenter.x, 172.5F);
        // Free-spin rounds use the free-mode row layout
        int count = SlotGameState.instance.freeSpinCount;
        // The cast requires the evaluator passed in to be a StopState, which is what
        // SlotGame.createEvaluator returns.
        ReelLayout layout = (StopState) evaluator;
        moveReels(count > 0 ? layout.freeRows : layout.baseRows, 0.0F, true);
    }

    @Override
    protected void onMoveStart() {
        // Made visible and cleared before "show" starts; the completion listener from the
        // constructor hides it again.
        beiguangSpine.setVisible(true);
        beiguangSpine.clearAnimation();
        beiguangSpine.playAnimation("show");
    }

    @Override
    public float getReelOffset() {
        // Uses the free group's "right" actor while freeSpinCount is positive, otherwise the
        // normal group's.
        if (SlotGameState.instance.freeSpinCount > 0)
            return rightGroup.findActor("right").getHeight();
        return leftGroup.findActor("right").getHeight();
    }

    @Override
    protected void onSymbolUpdate(SpinReel table) {
        // Both groups are resized so either mode shows the same frame height; for a reel 500 high,
        // each "right" actor becomes 647.
        leftGroup.findActor("right").setHeight(table.getHeight() + 147.0F);
        rightGroup.findActor("right").setHeight(table.getHeight() + 147.0F);
        // Runs after the heights change so getY(Align.top) reads the new top edge; topBoard and
        // feather then sit with their tops on that line.
        leftGroup.findActor("topBoard").setY(leftGroup.findActor("right").getY(Align.top), Align.top);
        rightGroup.findActor("topBoard").setY(rightGroup.findActor("right").getY(Align.top), Align.top);
        leftGroup.findActor("feather").setY(leftGroup.findActor("right").getY(Align.top), Align.top);
        rightGroup.findActor("feather").setY(rightGroup.findActor("right").getY(Align.top), Align.top);
    }
}
