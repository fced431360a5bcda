/*
 * Reel controller for a cupid-themed slot: it wraps the theme's reel layout group, places a Spine
 * character over the layout's "hero" actor, and drives that character from clicks and bus events.
 * The click listener, the Spine listener and onTouch share the animating flag. A click or event
 * starts a one-shot clip (show1, show2 or show3), and any completed clip returns the character to
 * the looping "show" and clears the flag. Finishing "show2" sends FreeSpinBegin or FreeModeEndPre,
 * and the "down" event inside "show3" sends ARROWRAINANIMATION.
 */
package com.valtavik.godlike.slot.bonus9;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class CupidThemeSlot extends ReelsController {
    protected final Group reelsRoot;

    /**
     * True from the start of a one-shot clip until the Spine complete callback; while it is set,
     * clicks on the hero are ignored.
     */
    private boolean animating = false;

    private final SpineActor spine;
    private final Actor actorSpine;

    protected Group freeSpinBg;
    private final Label freeLeft;
    private final Label freeRight;

    public CupidThemeSlot(ThemeData data, AssetManager stage, BaseSpinEvaluator evaluator) {
        super(data, stage, evaluator);

        // gameDataTable is moved into the layout group so that it is part of the group returned by
        // getActor.
        reelsRoot = AssetLoader.loadAnimation(stage, data.layoutReels);
        reelsRoot.addActor(gameDataTable);

        spine = AssetLoader.loadSkeletonWithTheme("themes/39cupid/spines/qiubite.json", data);
        // Existing listeners are removed first, so only the adapter below reacts to this
        // skeleton's callbacks.
        spine.getAnimationState().clearListeners();
        spine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                if (trackEntry.getAnimation().getName().equals("show2")) {
                    // A count above zero starts free spins; zero or a negative count sends the
                    // pre-end message.
                    if (SlotGameState.instance.freeSpinCount > 0){
                        EventBus.sendMessage("FreeSpinBegin");
                    }
                    else EventBus.sendMessage("FreeModeEndPre");
                }
                // This runs after every completed clip, not just show2, so each one-shot animation
                // falls back to the idle loop and releases the click guard.
                spine.setAnimation("show", true);
                animating = false;
            }

            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {

                if (trackEntry.getAnimation().getName().equals("show3") && event.getData().getName().equals("down")) {
                    EventBus.sendMessage("ARROWRAINANIMATION");
                }
            }
        });
        actorSpine = reelsRoot.findActor("hero");
        // The spine is centred on the hero, shifted 10 units left.
        spine.setPosition( actorSpine.getX(Align.center) - 10 , actorSpine.getY(Align.center));
        // Inserting at the hero's z-index pushes the hero one slot up, so the spine draws just
        // beneath it in the same parent.
        actorSpine.getParent().addActorAt(actorSpine.getZIndex(), spine);

        spine.setAnimation("show", true);

        // 添加点击监听事件
        actorSpine.setTouchable(Touchable.enabled);
        actorSpine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                if (animating) {
                    return;
                }

                spine.setAnimation("show1", false);
                animating = true;

                EventBus.getInstance().playSound(1, 8);
            }
        });

        freeSpinBg = (Group) reelsRoot.findActor("freeSpinBg");
        freeSpinBg.setVisible(false);
        freeLeft = (Label) freeSpinBg.findActor("freeLeft");
        freeRight = (Label) freeSpinBg.findActor("freeRight");
    }

    @Override
    public boolean isScatterReel(int col) {
        // For example, with scatterMaxCol 5 only columns 0–3 can pass the scatter test, and it
        // needs two or more scatters counted up to col; otherwise columns 0–3 also qualify with
        // five or more bonus symbols.
        return  (col<scatterMaxCol-1 &&  SlotGameState.instance.scatterCountTo(col)>=2)
                || (col<4  && SlotGameState.instance.countBonusSymbols(col)>=5);
    }

    @Override
    protected void handleStopIndex(int col) {
        int[][] reelTable = SlotGameState.instance.reelTable;
        AssetMap assetMap = AssetMap.getInstance();
        // A null table or out-of-range column leaves the column untouched.
        if (reelTable != null && col >= 0 && col < reelTable.length) {
            for (int row = 0; row < reelTable[col].length; ++row) {
                // Scatter and bonus hits get the same placeSymbol call; other symbols are not
                // re-placed.
                if (assetMap.isScatterWin(col, reelTable[col][row])) {
                    placeSymbol(row, col, 0);
                } else if (assetMap.isBonusWin(col, reelTable[col][row])) {
                    placeSymbol(row, col, 0);
                }
            }
        }
    }

    @Override
    public Group getActor() {
        return reelsRoot;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name)
        {
            // freeSpin的时候标识符
            case "ChangeBg2":
            case "ScatterReTrigger" :
            case "FreeSpinBegin":
                // The three events share this path and then break, so super.onTouch still receives
                // them.
                freeSpinBg.setVisible(true);
                freeRight.setText(SlotGameState.instance.freeSpinsTotal);
                int remaining = SlotGameState.instance.freeSpinCount-1;
                // For example, freeSpinCount 3 shows 2 on the left, and a count of 0 is clamped to
                // show 0 rather than -1.
                freeLeft.setText(remaining<0?0:remaining);
                break;
            case "FreeModeEnd" :
                freeSpinBg.setVisible(false);
                break;

            case "PreScatterTrigger":
            case "PreBonusTrigger":
                // 创建一个 RegionActor，用于背景覆盖或透明效果
                Texture texture = (Texture) app.gfx.loader.AssetLoader.getManager().get("images/img_square.png");
                final RegionActor regionActor = new RegionActor(texture);
                // 设置 RegionActor 的尺寸为配置中的大小
                regionActor.setSize(theme.reelsSize.x, theme.reelsSize.y);
                // 设置 RegionActor 的位置为卷轴中心
                regionActor.setPosition(theme.reelPosCenter.x, theme.reelPosCenter.y, Align.center);

                // 清除所有动作以重置状态，并设置初始颜色为完全透明
                regionActor.clearActions();
                // The overlay starts black and fully transparent, so it fades in.
                regionActor.setColor(0, 0, 0, 0);
                // 创建一系列动作序列，并将其附加到 RegionActor 上
                regionActor.addAction(Actions.sequence(
                        // 在 0.2 秒内逐渐使 Actor 的透明度变为 0.7
                        Actions.alpha(0.7f, 0.2f),
                        // 延迟一段时间后，再逐渐使 Actor 变为完全透明（隐藏）
                        Actions.delay(spine.getAnimationDuration("show3")+1.5f, Actions.alpha(0, 0.2f)),
                        // 运行一个自定义的动作，用于在所有动画完成后移除 Actor
                        Actions.run(() -> regionActor.remove())));
                // 将 RegionActor 添加到卷轴的容器中
                reelsRoot.addActor(regionActor);
                spine.setAnimation("show3", false);
                EventBus.getInstance().playSound(1, 18);
                animating = true;
                // Returning true keeps the trigger events from reaching super.onTouch.
                return true;

            case "CUPID_FREE_ANIMATION":
                // Completing show2 triggers the free spin begin or end message in the Spine
                // listener.
                spine.setAnimation("show2", false);
                EventBus.sendMessage("CUPIDARROWANIMATION");
                EventBus.getInstance().playSound(1, 17);
                animating = true;
                return true;
            case "BonusModeEnter":
            {
                actorSpine.setVisible(false);
                spine.setVisible(false);
            }
            // Entering bonus mode hides the hero and spine and stops here, while the exit case
            // shows both and still passes the event on to super.
            return true;
            case "BonusModeExit":
                actorSpine.setVisible(true);
                spine.setVisible(true);
            break;
        }
        return super.onTouch(event);
    }
    

    @Override
    public void onViewportChanged(float wx, float wy, float ww, float wh) {
        // For example, wy 100 and wh 40 give a Y of -30.
        reelsRoot.setY(-((wy - wh) / 2));
    }
}
