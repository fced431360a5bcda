/*
 * Drives the cascade-mode board. A side-panel actor sits inside a clipping group whose height
 * grows in eighths with the win step count, and each step adds a light-up spine effect. onWinEnd
 * collapses the group and drops the effects. The view also acts as the SymbolPlacer for every
 * FallReelStrip it creates, taking pictures from AssetMap. switchLayer and onAction decide which
 * layer's panel actor is inside the group.
 */
package com.valtavik.godlike.slot.game.settle;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.board2.FreeSpinBoard;
import com.valtavik.godlike.slot.board2.WinLineState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;

/**
 * 消行模式
 */
public class ReelFallView extends FreeSpinBoard {

    /**
     * Holds one effect slot per eighth of the panel, indexed by step count minus one.
     */
    private SpineActor2[] effectGroup = new SpineActor2[8];//绑定结算特效
    private Actor bonusActor = normalLayer.findActor("cebianlan");
    private Actor stopIndex = freeLayer.findActor("cebianlan");

    private final Group ImageActor = new Group() {
        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (isVisible()) {
                // The batch is flushed before clipping so draws queued earlier are not clipped,
                // and flushed again so the children are drawn before clipEnd.
                batch.flush();
                boolean clipped = clipBegin(getX(), getY(), getWidth(), getHeight());
                super.draw(batch, parentAlpha);
                batch.flush();
                if (clipped) {
                    clipEnd();
                }
            }
        }

        // 高度收起后隐藏
        @Override
        protected void sizeChanged() {
            // The height is animated down to 0, so at or below 0.1 the group stops drawing
            // entirely.
            if (getHeight() <= 0.1f) {
                setVisible(false);
            } else {
                setVisible(true);
            }
        }
    };

    public ReelFallView(ThemeData config, AssetManager bodyView, final BaseSpinEvaluator evaluator, WinLineState lineStates) {
        super(config, bodyView, evaluator, lineStates);
        //侧边栏放入裁剪容器
        ImageActor.setSize(bonusActor.getWidth(), bonusActor.getHeight());
        ImageActor.setPosition(bonusActor.getX(), bonusActor.getY());
        bonusActor.setPosition(0, 0);
        ImageActor.addActor(bonusActor);
        layoutRoot.addActor(ImageActor);
        final Actor kuang = layoutRoot.findActor("kuang");
        if (kuang != null) {
            // The frame is brought to the front so it draws above the newly added clip group.
            kuang.toFront();
        }
        // Starts collapsed; the zero height also hides the group through sizeChanged.
        ImageActor.setHeight(0);
        onWinEnd();
    }


    @Override
    public void onWinEnd() {
        if (isActorVisible()) {
            // Only a group that is open animates shut over 0.25 s; one already collapsed is simply
            // hidden.
            if (ImageActor.getHeight() > 0) {
                ImageActor.addAction(Actions.sizeTo(ImageActor.getWidth(), 0, 0.25f));
            } else {
                ImageActor.setVisible(false);
            }
        }
        for (int i = 0; i < effectGroup.length; i++) {
            if (effectGroup[i] != null) {
                effectGroup[i].remove();
                effectGroup[i] = null;
            }
        }

    }

    @Override
    public void onAction(int reelIndex) {
        super.onAction(reelIndex);
        bonusActor.remove();
        stopIndex.setPosition(0, 0);
        ImageActor.addActor(stopIndex);
    }

    @Override
    protected SpinReel createSymbol(int reelId, int visibleCount, ArrayMap<Integer, PicData> symbolTextures) {
        // Symbol ids for the column come from symbolLayout; the strip gets this view as placer and
        // the matching reel as listener.
        int[] symbolIds = symbolLayout.isBonusWin(reelId, visibleCount);
        return new FallReelStrip(this, reels[reelId], visibleCount, symbolTextures, symbolIds, cellSize.x, cellSize.y, rowCount);
    }

    /**
     * 播放结算线条动画
     */
    @Override
    public void playWinAnimation(int stripCount) {
        // Step counts above 8 are ignored, since the panel is split into eight parts.
        if (stripCount > 8) {
            return;
        }
        // With a panel 400 high and stripCount 3, the group grows to 150. The effect is placed at
        // 150 - 25 + 2 = 127, near the middle of the third eighth, in slot 2.
        float height = bonusActor.getHeight() / 8.0f * stripCount;
        ImageActor.addAction(Actions.sizeTo(bonusActor.getWidth(), height, 0.25f));
        final int index = stripCount - 1;
        // A count of 0 gives index -1, so the group is resized but no effect or sound is added.
        if (index < effectGroup.length && index >= 0) {
            if (effectGroup[index] == null) {
                effectGroup[index] = AssetLoader.loadSpineFromManager(SettleAssetPaths.lightUpPath, theme.getManager());
                effectGroup[index].setPosition(bonusActor.getX(Align.center), height - bonusActor.getHeight() / 16.0f + 2.0f);
                effectGroup[index].setAnimation("show", false);
                if (stripCount <= 3) {
                    // Counts of 3 or less all play sound 3; higher counts play their own number.
                    EventBus.getInstance().playSound(1, 3);
                } else {
                    EventBus.getInstance().playSound(1, stripCount);
                }
                ImageActor.addActor(effectGroup[index]);
            }
        }
    }

    /**
     * 切换游戏模式
     */
    @Override
    public void switchLayer(boolean isFree) {
        super.switchLayer(isFree);
        // In free mode the normal layer's panel goes into the clip group; otherwise the free
        // layer's actor does.
        if (isFree) {
            stopIndex.remove();
            bonusActor.setPosition(0, 0);
            ImageActor.addActor(bonusActor);
        } else {
            bonusActor.remove();
            stopIndex.setPosition(0, 0);
            ImageActor.addActor(stopIndex);
        }
    }

    @Override
    public void place(SymbolActor actor, int reelId, int visiblePos, int symbolId) {
        actor.setPicData(AssetMap.getInstance().getPic(symbolId), true);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        if (event.name.equals("FreeModeEnterPre")) {//再次进入免费
            // Re-entering free mode swaps the panel actor and collapses the group before normal
            // event handling.
            onAction(1);
            onWinEnd();
        }
        return super.onTouch(event);
    }

    @Override
    public boolean isStopAllowed(int index, int stop) {
        // Only stops 0 to 4 are announced and animated. Any other stop goes straight to the parent
        // check, and the parent always decides the result.
        if (stop >= 0 && stop < 5) {
            EventBus.sendMessage("ReelsStopIndex", stop);
            for (SymbolActor spinActor : reels[index].getColumn(stop).getSymbols()) {
                if (spinActor.picId != 0 && spinActor.picId != 13 && spinActor.picId != 14 && spinActor.picId != 27) {
                    spinActor.getSpineAnims()[0].setAnimation("animation2", false);
                }
            }
        }
        return super.isStopAllowed(index, stop);
    }

}
