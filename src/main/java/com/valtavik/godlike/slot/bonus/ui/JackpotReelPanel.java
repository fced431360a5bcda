/*
 * Runs a coin-prize bonus on a 4-by-3 grid of clickable prize cells laid over the reels, together
 * with coin and sparkle flights aimed at an anchor spine. Named events arriving through onTouch
 * drive the phases: a reel stop sends coins from each cell holding symbol 0, a pre-prize event
 * plays the big banner, which later posts the prize event, the prize event resets the grid and
 * flies the cells out from the anchor, and the hide event clears everything. Clicks queue cells as
 * column,row pairs, and onCellLanded draws a tier for each cell, reveals a stamp, and moves on to
 * the next queued cell once the stamp's first animation ends. tierCounts, tierGrid and
 * tierCompleted are shared by these steps, and once one tier holds three stamps
 * checkJackpotTrigger dims the panel and opens JackpotTierDialog.
 */
package com.valtavik.godlike.slot.bonus.ui;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Queue;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.ui.PopupFactory;
import com.valtavik.godlike.slot.effects.actions.BezierMoveAction;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.valtavik.godlike.slot.background.bonus.BonusMode;

public class JackpotReelPanel extends SpinReelsView {
    /**
     * Overlay created by showJackpot; null means no jackpot is on screen, which
     * checkJackpotTrigger requires before it acts. It is nulled again on MsgHideCoinPrize.
     */
    private Actor jackpotSpine;
    /**
     * Anchor position relative to the inherited gameDataTable; coins and sparkles fly to it, and
     * prize cells start their flight from it.
     */
    private final Vector2 spinOrigin;
    /**
     * Indexed [column][row], 4 columns by 3 rows, like stampSpines, tierGrid and the cell
     * listeners.
     */
    protected final SpineActor2[][] prizeSpines;
    protected final SpineActor[][] stampSpines;
    /**
     * Level from 1 to 3 that picks the anchor's "<n>a"/"<n>b" animations; it only ever rises.
     */
    protected int multiplier;
    /**
     * Tier revealed in each cell, or -1 after the prize event resets the grid; used to find every
     * stamp of one tier.
     */
    private final int[][] tierGrid;
    /**
     * The grid's own column centres (-495, -165, 165, 495, 330 apart), separate from the inherited
     * reel columns read as super.colPositions.
     */
    private final float[] colPositions;
    private final float[] rowPositions;
    /**
     * Indexed by tier number as used in tierCounts and tierGrid; each entry is also the stamp skin
     * name and the title given to the dialog.
     */
    private final String[] tierNames;
    /**
     * Stamps revealed per tier in the current round.
     */
    private final int[] tierCounts;
    /**
     * Set when any tier reaches three; after that, landing cells draw no tier, so only one tier
     * per round can reach three.
     */
    private boolean tierCompleted;
    private final ThemeData assetManager;
    private RichCaveBonusPanel spinHandler;
    protected final SpineActor2 anchorActor;
    // Pending clicked cells, stored as consecutive (column, row) pairs.
    private Queue pendingQueue;

    public JackpotReelPanel(RichCaveBonusPanel spinHandler, SpineActor2 spineActor, Group gameDataTable, ThemeData assetManager, com.badlogic.gdx.assets.AssetManager parent) {
        super(assetManager, parent);
        this.spinOrigin = new Vector2();
        this.prizeSpines = new SpineActor2[4][3];
        this.stampSpines = new SpineActor[4][3];
        this.multiplier = 1;
        this.tierGrid = new int[4][3];
        this.colPositions = new float[4];
        this.rowPositions = new float[3];
        this.tierNames = new String[]{"mini", "minor", "major", "grand"};
        this.tierCounts = new int[4];
        this.tierCompleted = false;
        this.assetManager = assetManager;
        this.spinHandler = spinHandler;
        this.getActor().setTouchable(Touchable.enabled);
        this.anchorActor = spineActor;
        // Stored relative to the inherited gameDataTable so it matches the coordinate space of
        // actors added to this panel.
        this.spinOrigin.set(spineActor.getX() - this.gameDataTable.getX(), spineActor.getY() - this.gameDataTable.getY());
        spineActor.setAnimation("1b", true);
        // One skeleton is loaded, and each cell gets its own copy so its animation state is
        // independent.
        SkeletonContext skeletonContext = new SkeletonContext(assetManager.getSkeletonData("themes/richcave15/spines/icon10.json"));
        this.pendingQueue = new Queue();

        int cx;
        for(cx = 0; cx < 4; ++cx) {
            this.colPositions[cx] = -495.0F + (float)cx * 330.0F;
        }

        for(cx = 0; cx < 3; ++cx) {
            // Cells reuse the parent's first three row positions so they line up with the reel
            // rows.
            this.rowPositions[cx] = super.rowPositions[cx];
        }

        for(cx = 0; cx < 4; ++cx) {
            // Rows are built from 2 down to 0, so lower rows are added later and draw above higher
            // ones.
            for(int cy = 2; cy >= 0; --cy) {
                this.prizeSpines[cx][cy] = new SpineActor2();
                this.prizeSpines[cx][cy].setup(SlotGame.getSkeletonRenderer(), skeletonContext.copy());
                this.prizeSpines[cx][cy].setPosition(this.colPositions[cx], this.rowPositions[cy], Align.center);
                this.prizeSpines[cx][cy].setSize(150.0F, 100.0F);
                this.getActor().addActor(this.prizeSpines[cx][cy]);
                this.prizeSpines[cx][cy].setVisible(false);
                // Final copies captured by the click listener.
                final int col = cx;
                final int row = cy;
                this.prizeSpines[cx][cy].addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // A non-empty queue means a cell is still landing, so the click is only
                        // queued and the cell is disabled so it cannot be queued twice.
                        if (JackpotReelPanel.this.pendingQueue.size != 0) {
                            JackpotReelPanel.this.pendingQueue.addLast(col);
                            JackpotReelPanel.this.pendingQueue.addLast(row);
                            JackpotReelPanel.this.prizeSpines[col][row].setTouchable(Touchable.disabled);
                        } else {
                            // The pair is queued even when landing starts at once, so the two
                            // removals in landNextPending drop this cell's pair when it finishes.
                            JackpotReelPanel.this.pendingQueue.addLast(col);
                            JackpotReelPanel.this.pendingQueue.addLast(row);
                            JackpotReelPanel.this.onCellLanded(col, row, JackpotReelPanel.this.prizeSpines[col][row]);
                        }
                    }
                });
            }
        }

        SkeletonContext textContext = new SkeletonContext(assetManager.getSkeletonData("themes/richcave15/spines/zhandan_text.json"));

        for(int i = 0; i < 4; ++i) {
            for(int j = 0; j < 3; ++j) {
                this.stampSpines[i][j] = new SpineActor(SlotGame.getSkeletonRenderer(), textContext.copy());
                this.stampSpines[i][j].setPosition(this.colPositions[i], this.rowPositions[j]);
                this.stampSpines[i][j].setVisible(false);
                this.getActor().addActor(this.stampSpines[i][j]);
            }
        }

    }

    /**
     * Dims the panel and, about 3.3 s later, opens the tier dialog; the overlay stays until
     * MsgHideCoinPrize.
     */
    protected void showJackpot(final int tierIndex) {
        this.jackpotSpine = PopupFactory.createSized(EventBus.getInstance());
        this.jackpotSpine.setPosition(-this.gameDataTable.getX() - EventBus.getInstance().getViewportWidth(false), -this.gameDataTable.getY() - EventBus.getInstance().getWorldWidth(false));
        this.getActor().addActor(this.jackpotSpine);
        // Starts as fully transparent black, then waits 1 s, fades to 70 % alpha in 0.3 s, holds 2
        // s, and only then shows the sidebar and the dialog.
        this.jackpotSpine.setColor(0.0F, 0.0F, 0.0F, 0.0F);
        this.jackpotSpine.addAction(Actions.sequence(Actions.delay(1.0F), Actions.alpha(0.7F, 0.3F), Actions.delay(2.0F), Actions.run(() -> {
            EventBus.sendMessage("ShowSideBar");
            // The first callback sends MsgHideCoinPrize and NormalButtonUnClick, the second sends
            // BackToStateShow.
            EventBus.getInstance().showDialog(new JackpotTierDialog(this, "themes/richcave15/spines/jackpot.json", null, tierNames[tierIndex], "themes/richcave15/spines/jiesuan_anniu.json", assetManager.getManager(), () -> {
                EventBus.sendMessage("MsgHideCoinPrize");
                EventBus.sendMessage("NormalButtonUnClick");
            }, () -> {
                EventBus.sendMessage("BackToStateShow");
            }, tierIndex));
        })));

        // The overlay was added last and would cover the stamps, so the winning tier's stamps are
        // raised above it.
        for(int i = 0; i < 4; ++i) {
            for(int j = 0; j < 3; ++j) {
                if (this.tierGrid[i][j] == tierIndex) {
                    this.stampSpines[i][j].toFront();
                }
            }
        }

    }

    /**
     * Arguments are (row, column) and index the inherited reel positions, not the prize grid.
     */
    protected void spawnCoins(int row, int col) {
        float startX = super.colPositions[col];
        float startY = super.rowPositions[row];
        AssetMap assetMap = AssetMap.getInstance();

        SkeletonContext context = assetMap.getSpineActors(0).get(0);
        EventBus.getInstance().playSound(1, 0);

        // Five coins start 0.1 s apart, so the last starts at 0.4 s and lands at 1.6 s.
        for(int i = 0; i < 5; ++i) {
            final SpineActor2 coin = SymbolPools.effectPool.obtain();
            coin.setup(SlotGame.getSkeletonRenderer(), context);
            com.badlogic.gdx.scenes.scene2d.actions.DelayAction delay = Actions.delay((float)i * 0.1F);

            BezierMoveAction bezier = createArcMover(startX, startY, spinOrigin.x, spinOrigin.y, 1.2F);
            // The scale steps take 0.72 + 0.24 + 0.24 = 1.2 s, the same length as the arc.
            coin.addAction(Actions.sequence(delay, Actions.parallel(bezier, Actions.sequence(Actions.scaleTo(0.33333334F, 0.33333334F, 0.72F, Interpolation.circleOut), Actions.delay(0.24000001F), Actions.scaleTo(0.25F, 0.25F, 0.24000001F, Interpolation.circleIn), Actions.run(() -> {
                EventBus.getInstance().playSound(1, 1);
                EventBus.getInstance().playSound(1, 17);
            }))), Actions.run(() -> {
                // Each landed coin calls playLevelAnimation, so one symbol gives five chances to
                // raise the level.
                this.playLevelAnimation();
                coin.remove();
                // Rotation is reset before the coin goes back to the shared pool.
                coin.setRotation(0.0F);
                SymbolPools.effectPool.free(coin);
            })));
            coin.setOrigin(coin.getWidth() / 2.0F, coin.getHeight() / 2.0F);
            coin.setScale(0.0F);
            coin.setPosition(startX, startY, Align.center);
            this.getActor().addActor(coin);
        }

    }

    /**
     * Marks tiers that have two stamps and opens the jackpot for the first tier with three; it
     * runs 0.1 s after each stamp's first animation ends.
     */
    protected void checkJackpotTrigger() {
        if (this.jackpotSpine == null) {
            for(int tier = 0; tier < 4; ++tier) {
                // A tier with two or more stamps makes all of its stamps loop "animation3".
                if (this.tierCounts[tier] >= 2) {
                    for(int i = 0; i < 4; ++i) {
                        for(int j = 0; j < 3; ++j) {
                            if (this.tierGrid[i][j] == tier) {
                                this.stampSpines[i][j].setAnimation("animation3", true);
                            }
                        }
                    }
                }

                if (this.tierCounts[tier] >= 3) {
                    EventBus.getInstance().playSound(1, 16);
                    this.showJackpot(tier);
                    // The break stops at the lowest tier with three stamps, so showJackpot runs at
                    // most once per call.
                    break;
                }
            }
        }

    }

    protected void playLevelAnimation() {
        // MathUtils.random(100) returns 0 to 100 inclusive, so the level rises with a chance of 2
        // in 101 per call.
        this.multiplier += MathUtils.random(100) < 2 ? 1 : 0;
        if (this.multiplier > 3) {
            this.multiplier = 3;
        }

        // Clears older listeners so none of them react to the new animation.
        this.anchorActor.getSkeletonWidget().getAnimationState().clearListeners();
        // For example, level 2 plays "2a" once and then loops "2b".
        SlotUtils.playSpineAnimation(this.anchorActor, this.multiplier + "a", this.multiplier + "b", true);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
    }

    @Override
    public boolean onTouch(final GameEvent event) {
        switch(event.name) {
            case "ReelsStopIndex":
                int reelIndex = (Integer)event.payload;
                // Payloads outside the inherited reel column range are ignored.
                if (reelIndex >= 0 && reelIndex < super.colPositions.length) {
                    for(int i = 0; i < this.assetManager.row; ++i) {
                        // Coins spawn only outside Bonus mode, and only from rows of the stopped
                        // reel whose symbol id is 0.
                        if (SlotGameState.instance.spinMode != GameMode.Bonus && SlotGameState.instance.reelTable[reelIndex][i] == 0) {
                            this.spawnCoins(i, reelIndex);
                        }
                    }
                }
                break;
            case "MsgShowCoinPrizePre":
                // Plays the big banner, which posts MsgShowCoinPrize near its end.
                this.showPrizeBanner(null, 0.0F, true);
                EventBus.sendMessage("HideSideBar");
                this.getActor().setTouchable(Touchable.enabled);
                break;
            case "MsgShowCoinPrize":
                // A new queue drops any pairs left from the last round.
                this.pendingQueue = new Queue();
                EventBus.getInstance().playMusic(1, 1);
                this.tierCompleted = false;

                for(int i = 0; i < 4; ++i) {
                    this.tierCounts[i] = 0;

                    for(int j = 2; j >= 0; --j) {
                        // -1 marks a cell with no tier yet.
                        this.tierGrid[i][j] = -1;
                        final SpineActor2 actor = this.prizeSpines[i][j];
                        actor.setScale(0.0F);
                        actor.setVisible(true);
                        actor.setAnimation("idle", true);
                        // moveTo reads its start on the first act, after setPosition below has
                        // run, so cells fly from spinOrigin: row 0 takes 0.8 s, row 1 0.7 s, row 2
                        // 0.6 s.
                        actor.addAction(Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.5F), Actions.moveTo(this.colPositions[i], this.rowPositions[j], 0.8F - (float)j * 0.1F)));
                        actor.setPosition(this.spinOrigin.x, this.spinOrigin.y);
                        actor.setTouchable(Touchable.enabled);
                    }
                }
                break;
            case "MsgHideCoinPrize":
                for(int i = 0; i < 4; ++i) {
                    for(int j = 0; j < 3; ++j) {
                        this.prizeSpines[i][j].setVisible(false);
                        this.stampSpines[i][j].setVisible(false);
                    }
                }

                if (this.jackpotSpine != null) {
                    this.jackpotSpine.addAction(Actions.sequence(Actions.fadeOut(0.3F), Actions.removeActor()));
                    // Nulling lets checkJackpotTrigger open a jackpot again in the next round.
                    this.jackpotSpine = null;
                }

                this.getActor().setTouchable(Touchable.disabled);
                break;
            default:
                break;
        }

        // Every event, handled here or not, is still passed to the parent.
        return super.onTouch(event);
    }

    /**
     * Lands one cell: it asks the bonus for a tier and, if it gets one, plays "boom", then reveals
     * the stamp, and only when the stamp's first animation ends does it land the next queued cell.
     */
    protected void onCellLanded(final int cellX, final int cellY, final SpineActor2 spineActor) {
        // -1 means no tier for this cell.
        final int tier = RichCaveBonus.getInstance().pollCoinPrize();
        if (tier != -1 && !this.tierCompleted) {
            this.tierCounts[tier]++;
            if (this.tierCounts[tier] >= 3) {
                this.tierCompleted = true;
            }

            this.tierGrid[cellX][cellY] = tier;
            spineActor.setTouchable(Touchable.disabled);
            // The listener replaces any earlier one and reacts to any spine event fired during
            // "boom".
            spineActor.getSkeletonWidget().getAnimationState().clearListeners();
            spineActor.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    JackpotReelPanel.this.stampSpines[cellX][cellY].setVisible(true);
                    JackpotReelPanel.this.stampSpines[cellX][cellY].setSkinName(JackpotReelPanel.this.tierNames[tier]);
                    JackpotReelPanel.this.stampSpines[cellX][cellY].getAnimationState().clearListeners();
                    // The stamp plays "animation" once and then loops "animation2"; the callback
                    // after the first runs the trigger check and moves the queue on.
                    SlotUtils.playAnimationThen(JackpotReelPanel.this.stampSpines[cellX][cellY], "animation", "animation2", true, () -> {
                        JackpotReelPanel.this.gameDataTable.addAction(Actions.delay(0.1F, Actions.run(JackpotReelPanel.this::checkJackpotTrigger)));
                        JackpotReelPanel.this.landNextPending();

                    });
                }
            });
            EventBus.getInstance().playSound(1, 2);
            // The listener is attached before this call, so events from the start of "boom" are
            // caught.
            spineActor.setAnimation("boom", false);
        } else {
            // With no tier, or once a tier is complete, the cell shows no stamp and the queue
            // moves on at once.
            this.landNextPending();
        }

    }

    /**
     * Needs at least one pair queued. For example, [1,2,3,0] becomes [3,0] after the removals, and
     * then the cell at column 3, row 0 lands.
     */
    private void landNextPending() {
        this.pendingQueue.removeFirst();
        this.pendingQueue.removeFirst();
        if (this.pendingQueue.size != 0) {
            this.onCellLanded((Integer)this.pendingQueue.get(0), (Integer)this.pendingQueue.get(1), this.prizeSpines[(Integer)this.pendingQueue.get(0)][(Integer)this.pendingQueue.get(1)]);
        }
    }

    /**
     * A particle flies from a reel cell toward the anchor in 1 s, scaling over three 1/3 s steps,
     * then adds one free spin, refreshes the remaining-spins text and removes itself; it is not
     * pooled.
     */
    protected void playSparkle(float delay, int row, int col) {
        float startX = super.colPositions[col];
        float startY = super.rowPositions[row];
        final EffectActor sparkle = AssetLoader.loadSpriteWithTheme("themes/richcave15/particle/hzuanshi_lizi", this.assetManager);
        sparkle.restart();
        com.badlogic.gdx.scenes.scene2d.actions.DelayAction startDelay = Actions.delay(delay);
        RunnableAction showSparkle = Actions.run(() -> {
            sparkle.setVisible(true);
        });
        // The target sits 50 left of and 60 below the anchor.
        BezierMoveAction arc = createArcMover(startX, startY, this.spinOrigin.x - 50.0F, this.spinOrigin.y - 60.0F, 1.0F);
        sparkle.addAction(Actions.sequence(startDelay, Actions.parallel(showSparkle, arc, Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.33333334F, Interpolation.circleOut), Actions.delay(0.33333334F), Actions.scaleTo(0.0F, 0.0F, 0.33333334F, Interpolation.circleIn))), Actions.run(() -> {
            BonusMode bonusMode = BonusMode.getInstance();
            bonusMode.freeSpins++;
            this.spinHandler.updateRemainText();
            EventBus.getInstance().playSound(1, 13);
        }), Actions.removeActor()));
        sparkle.setOrigin(sparkle.getWidth() / 2.0F, sparkle.getHeight() / 2.0F);
        sparkle.setVisible(false);
        sparkle.setPosition(startX, startY, Align.center);
        this.getActor().addActor(sparkle);
    }

    // Curved move from the start to the end point, with a randomly shifted control point.
    public static BezierMoveAction createArcMover(float startX, float startY, float endX, float endY, float duration) {
        // The horizontal offset of the control point lies in [-500, 500).
        float jitter = (float)((Math.random() - 0.5) * 1000.0);
        // A second random value is drawn but not used.
        Math.random();
        BezierMoveAction curve = new BezierMoveAction();
        // Example: start (0,0), end (600,300) gives a control point of (200 + jitter, 150); x uses
        // a third of the sum, while y is the midpoint.
        curve.setCurve(startX, startY, (startX + endX) / 3.0F + jitter, (startY + endY) / 2.0F, endX, endY, true);
        curve.setDuration(duration);
        return curve;
    }

    /**
     * Plays a banner after the given delay, calls onFinish 1 s later, and then, after the banner's
     * length minus endOffset, either posts the prize events or starts the next music.
     */
    public void showPrizeBanner(final Runnable onFinish, float delay, boolean bigWin) {
        String bannerPath = bigWin ? "themes/richcave15/spines/zhuanchang2.json" : "themes/richcave15/spines/zhuanchang.json";
        // Shortens the last wait: 1 s for the normal banner, 2 s for the big one.
        int endOffset = 1;
        if (bigWin) {
            EventBus.getInstance().playMusic(1, 5);
            endOffset = 2;
        } else {
            EventBus.getInstance().playMusic(1, 6);
        }

        SpineActor2 banner = AssetLoader.loadSpineWithTheme(bannerPath, this.assetManager);
        this.addChild(banner);
        float duration = banner.getSkeletonWidget().getAnimationDuration();
        banner.setPosition(0.0F, 330.0F);
        final float time = duration;
        banner.clearActions();
        // The delays run one after another. With a 5 s banner, zero delay and bigWin, onFinish
        // runs at 1 s and MsgShowCoinPrize is posted at 1 + 3 = 4 s, when the banner is also
        // removed.
        banner.addAction(Actions.sequence(Actions.delay(delay), Actions.run(banner::reset), Actions.delay(1.0F, Actions.run(() -> {
            if (onFinish != null) {
                onFinish.run();
            }
        })), Actions.delay(time - (float)endOffset, Actions.run(() -> {
            if (bigWin) {
                EventBus.sendMessage("MsgShowCoinPrize");
                EventBus.sendMessage("NormalButtonUnClick");
            } else {
                EventBus.getInstance().playMusic(1, 2);
            }

        })), Actions.removeActor()));
    }
}
