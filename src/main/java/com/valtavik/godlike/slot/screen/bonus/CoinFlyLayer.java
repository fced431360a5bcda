/*
 * Reacts to a finished reel spin by flying one coin effect from each scatter cell toward a target
 * computed from the host's di layer width and the panel's logo height, then advances the bonus
 * panel's progress. The constructor moves three actors from the shared TrainBonusPanel into the
 * inherited gameDataTable, so this view draws the panel's tips and board. On "SpinStopped",
 * onTouch either launches the coins or sends "tipsEnabled" straight away. When coins fly, each
 * coin's closing action repeats that check, so the message follows the animation rather than the
 * spin stop.
 */
package com.valtavik.godlike.slot.screen.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

/**
 * 币飞动画控制器 - 管理币飞特效的播放和动画
 *
 * 功能：
 * - 处理转轮停止事件
 * - 触发符号的币飞动画
 */
public class CoinFlyLayer extends SpinReelsView {

    protected TrainBonusPanel panel;
    protected FreeGameScreen reelHost;

    public Image coinGroup;
    public Group topBar;
    public Group bottomBar;

    /**
     * 构造函数
     *
     * @param theme 主题数据
     * @param stage 舞台
     * @param screen 游戏屏幕主机
     * @param panel 显示面板
     */
    public CoinFlyLayer(ThemeData theme, AssetManager stage, FreeGameScreen screen, TrainBonusPanel panel) {
        super(theme, stage);
        reelHost = screen;
        this.panel = panel;
        topBar = panel.unlockTip;
        bottomBar = panel.lockTip;
        coinGroup = panel.tipBoard;
        // Shifts the board by the negative of the table's position, turning a position held in the
        // table's parent space into the table's local space; e.g. a board at (500,300) with the
        // table at (100,50) ends at (400,250).
        coinGroup.moveBy(-gameDataTable.getX(), -gameDataTable.getY());
        gameDataTable.addActor(topBar);
        gameDataTable.addActor(bottomBar);
        gameDataTable.addActor(coinGroup);
    }

    /**
     * 播放特殊符号的币飞动画
     */
    private void playScatterEffects() {
        AssetMap assetMgr = AssetMap.getInstance();
        int[][] symbolGrid = SlotGameState.instance.reelTable;
        // The outer reelTable index goes to spawnCoinFly as the column-position index and the
        // inner one as the row-position index, launching one coin per scatter cell.
        for (int i = 0; i < symbolGrid.length; i++) {
            for (int j = 0; j < symbolGrid[i].length; j++) {
                if (assetMgr.isScatter(symbolGrid[i][j])) {
                    spawnCoinFly(i, j);
                }
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "SpinStopped":
                // Coins fly only in bonus step 0, with a total bet at or above coinHistory[4] and
                // a scatter on the table. Otherwise "tipsEnabled" is sent unless a reply is
                // pending or coinCount holds something other than 0 or -100.
                if ((SlotGameState.instance.bonusStep == 0
                        && SlotGameState.instance.getTotalBet() >= GameState.getInstance().coinHistory[4])
                        && TrainBonusScene.containsScatter(SlotGameState.instance.reelTable)) {
                    playScatterEffects();
                    EventBus.getInstance().playSound(1, 13);
                    panel.moveProgress(GameState.getInstance().reelRows);
                    break;
                } else if (SlotGameState.isPendingReply() || (GameState.getInstance().coinCount != 0
                        && GameState.getInstance().coinCount != -100)) {
                    break;
                } else {
                    EventBus.sendMessage("tipsEnabled");
                    break;
                }
        }
        return super.onTouch(event);
    }

    /**
     * 生成币飞特效动画
     */
    protected void spawnCoinFly(int spinLayer, int spinLine) {
        float startX = colPositions[spinLayer];
        float startY = rowPositions[spinLine];

        Array<SkeletonContext> skeletons = AssetMap.getInstance().getSpineActors(14);
        SkeletonContext proto = skeletons.get(0);
        SpineActor2 actor = SymbolPools.effectPool.obtain();
        actor.setup(SlotGame.getSkeletonRenderer(), proto);

        // The target is in the coordinates of getActor(), the coin's parent. A di layer 800 wide
        // sends the coin to x = -400 - 127 = -527, and it shrinks to scale 0.3 over the same 0.8
        // seconds.
        actor.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveTo(
                                -reelHost.getDiLayer().getWidth() / 2.0f - 127.0f,
                                getActor().getHeight() + panel.getLogo().getHeight() / 2.0f - 15.0f,
                                0.8f
                        ),
                        Actions.scaleTo(0.3f, 0.3f, 0.8f)
                ),
                Actions.run(() -> {
                    // Rotation is zeroed before the actor returns to the pool, so the next obtain
                    // starts unrotated. Every finished coin repeats the tipsEnabled check, so with
                    // several scatters the message can be sent once per coin.
                    actor.remove();
                    actor.setRotation(0.0f);
                    SymbolPools.effectPool.free(actor);

                    if (!SlotGameState.isPendingReply() && (GameState.getInstance().coinCount == 0
                            || GameState.getInstance().coinCount == -100)) {
                        EventBus.sendMessage("tipsEnabled");
                    }
                })
        ));

        actor.setOrigin(actor.getWidth() / 2.0f, actor.getHeight() / 2.0f);
        actor.setPosition(startX, startY, Align.center);
        actor.setScale(1.0f);
        getActor().addActor(actor);
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        // Places the origin at the viewport centre relative to the actor's position; width 1280
        // with x 40 gives an origin x of 600.
        getActor().setOrigin(width / 2.0f - getActor().getX(), height / 2.0f - getActor().getY());
    }
}
