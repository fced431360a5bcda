/*
 * Extends the reel view with the map-bonus effects: a looping icon on the reel grid, two
 * full-screen animations, and bonus symbols that fly from their cells to the collect button of the
 * MapScreen passed in. onTouch turns each message name into a case, acts on SlotGameState and its
 * MapBonus session state, then passes the message to the parent. After a qualifying stopped spin,
 * flyWinningCells scans the reel table and starts one flight per bonus cell. Only the first flight
 * carries the sound flag, so only its landing posts flyBonusEnd and may re-enable input; a
 * flyBonusEnd message clears bonusActive.
 */
package com.valtavik.godlike.slot.bonus.map;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;

public class EasterBonusPanel extends SpinReelsView {
    /**
     * The same manager the parent receives; flyBonus loads its particle effect from it.
     */
    private final AssetManager assets;
    /**
     * Starts hidden inside gameDataTable and is shown at column 2, row 1 of the grid when a locked
     * map enters free mode or free spins begin.
     */
    private final SpineActor2 iconSpine;
    private final SpineActor2 showSpine;
    /**
     * Supplies the collect button that flights aim at, and receives setInputEnabled(true) when
     * input is handed back.
     */
    private final MapScreen reelPanel;
    /**
     * winSpine and showSpine are children of this view only while their animation plays; the
     * completion listener removes them.
     */
    private final SpineActor2 winSpine;

    public EasterBonusPanel(ThemeData data, AssetManager stage, MapScreen reels) {
        super(data, stage);
        this.assets = stage;
        this.reelPanel = reels;
        this.winSpine = AssetLoader.loadSpineFromManager("themes/52easter/spines/zhuanchang1.json", stage);
        this.showSpine = AssetLoader.loadSpineFromManager("themes/52easter/spines/zhuanchang2.json", stage);
        this.iconSpine = AssetLoader.loadSpineWithPath("themes/52easter/spines/icon0_b2.json", "themes/52easter/spines/icon0_a.atlas", stage);
        // flyBonus also places actors in gameDataTable using colPositions and rowPositions, so the
        // icon shares that coordinate space.
        this.gameDataTable.addActor(this.iconSpine);
        this.iconSpine.setVisible(false);
    }

    /**
     * Same placement as the FreeSpinBegin case, but it loops show directly, with no in intro.
     */
    private void showIcon() {
        this.iconSpine.setVisible(true);
        this.iconSpine.setPosition(this.colPositions[2], this.rowPositions[1]);
        this.iconSpine.setAnimation("show", true);
    }

    /**
     * Walks reelTable column by column. For example, bonus symbols at [0][2] and [3][1] start two
     * flights, and the sound plays and the sound flag is true only for [0][2], the first one
     * found.
     */
    public boolean flyWinningCells() {
        AssetMap assetMap = AssetMap.getInstance();
        boolean empty = true;
        // Stays true until the first bonus cell is handled, so the sound and the sound flag go to
        // the first flight only.
        boolean played = true;
        int[][] bonusMap = SlotGameState.instance.reelTable;
        for (int col = 0; col < bonusMap.length; col++) {
            for (int row = 0; row < bonusMap[col].length; row++) {
                if (assetMap.isBonus(bonusMap[col][row])) {
                    empty = false;
                    if (played) {
                        EventBus.getInstance().playSound(1, 9);
                    }
                    flyBonus(this.colPositions[col], this.rowPositions[row], played);
                    played = false;
                }
            }
        }
        return empty;
    }

    /**
     * True from the start of any flyBonus call until a flyBonusEnd message reaches onTouch;
     * overlapping flights share this one flag.
     */
    public boolean isBonusActive() {
        return this.bonusActive;
    }

    private boolean bonusActive;

    /**
     * Centers winSpine on the main viewport, runs fly at 60% of the win animation's length, and on
     * completion detaches the spine and runs end. For example, a 2.0 s win animation runs fly at
     * 1.2 s.
     */
    public void playWinAnimation(final Runnable fly, final Runnable end) {
        EventBus.getInstance().playSound(1, 1);
        addChild(this.winSpine);
        // Drops a fly action still pending from an earlier call before the new one is scheduled.
        this.winSpine.clearActions();
        // Viewport center minus the actor's position gives screen center in the actor's local
        // space. For example, a 1280x720 viewport with the actor at (100, 0) gives (540, 360).
        this.winSpine.setPosition(EventBus.getInstance().getMainViewportWidth() / 2.0f - getActor().getX(), EventBus.getInstance().getMainViewportHeight() / 2.0f - getActor().getY());
        float duration = this.winSpine.getSkeletonWidget().getAnimationDuration("win");
        this.winSpine.addAction(Actions.delay(duration * 0.6f, Actions.run(fly)));
        // Clearing first keeps a listener from an earlier call from detaching the spine again or
        // running an older end callback.
        this.winSpine.getSkeletonWidget().getAnimationState().clearListeners();
        this.winSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                EasterBonusPanel.this.removeChild(EasterBonusPanel.this.winSpine);
                if (end != null) {
                    end.run();
                }
            }
        });
        // Started after the listener is attached and without looping, so complete fires once, at
        // the end.
        this.winSpine.setAnimation("win", false);
    }

    @Override
    public boolean onTouch(GameEvent message) {
        byte b = -1;
        switch (message.name) {
            case "SpinStopped":
                b = 5;
                break;
            case "FreeSpinBegin":
                b = 2;
                break;
            case "FreeModeEnter":
                b = 1;
                break;
            case "flyBonusEnd":
                b = 0;
                break;
            case "freeEndChange":
                b = 4;
                break;
            case "mapScatterStopped":
                b = 3;
                break;
        }
        switch (b) {
            // With a locked map the icon is placed. The in/show call runs only when winStreak
            // exceeds freeCount + 1: winStreak 5 with freeCount 3 plays it, winStreak 4 does not.
            case 2:
                if (((MapBonus) (SlotGameState.instance.sessionState)).isMapLocked()) {
                    this.iconSpine.setPosition(this.colPositions[2], this.rowPositions[1]);
                    this.iconSpine.setVisible(true);
                    if (SlotGameState.instance.winStreak > SlotGameState.instance.freeCount + 1)
                        SlotUtils.playSpineAnimation(this.iconSpine, "in", "show", true);
                }
                break;
            case 5: {
                // Input can come back here only with no spin lock, no free spin and no pending
                // reply.
                boolean enableInput = !SlotGameState.isSpinLocked() && !SlotGameState.instance.freeSpin && !SlotGameState.isPendingReply();
                // Symbols fly only when the total bet reaches unlock level index 4, no free spins
                // remain and the mode is Normal. If any symbol flies, input stays off here and the
                // first flight's landing may enable it.
                if (!SlotGameState.isSpinLocked() && SlotGameState.instance.getTotalBet() >= ((MapBonus) (SlotGameState.instance.sessionState)).getUnlockLevels()[4]
                        && SlotGameState.instance.freeSpinCount == 0 && SlotGameState.instance.spinMode == GameMode.Normal) {
                    // flyWinningCells() returns true when no bonus symbol was flown
                    enableInput = flyWinningCells() && enableInput;
                }
                if (enableInput)
                    this.reelPanel.setInputEnabled(true);
                break;
            }
            case 4:
                if (((MapBonus) (SlotGameState.instance.sessionState)).isMapLocked())
                    this.iconSpine.setVisible(false);
                break;
            case 3:
                // mapScatterStopped plays the icon's out animation once, with a sound, only while
                // the map is locked.
                if (((MapBonus) (SlotGameState.instance.sessionState)).isMapLocked()) {
                    this.iconSpine.setAnimation("out", false);
                    EventBus.getInstance().playSound(1, 6);
                }
                break;
            case 0:
                // Cleared by a single flyBonusEnd, even if other flights are still in the air.
                this.bonusActive = false;
                break;
            case 1:
                if (((MapBonus) (SlotGameState.instance.sessionState)).isMapLocked())
                    showIcon();
                break;
        }
        return super.onTouch(message);
    }

    /**
     * Same sequence as playWinAnimation, using showSpine and its show animation, except that fly
     * is wrapped so a null fly is skipped.
     */
    public void playShowAnimation(final Runnable fly, final Runnable end) {
        EventBus.getInstance().playSound(1, 0);
        addChild(this.showSpine);
        this.showSpine.clearActions();
        this.showSpine.setPosition(EventBus.getInstance().getMainViewportWidth() / 2.0f - getActor().getX(), EventBus.getInstance().getMainViewportHeight() / 2.0f - getActor().getY());
        float duration = this.showSpine.getSkeletonWidget().getAnimationDuration("show");
        this.showSpine.addAction(Actions.delay(duration * 0.6f, Actions.run(new Runnable() {
            public void run() {
                if (fly != null)
                    fly.run();
            }
        })));
        this.showSpine.getSkeletonWidget().getAnimationState().clearListeners();
        this.showSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                EasterBonusPanel.this.removeChild(EasterBonusPanel.this.showSpine);
                if (end != null)
                    end.run();
            }
        });
        this.showSpine.setAnimation("show", false);
    }

    /**
     * Sends two actors from (x, y) in gameDataTable to the collect button's center over 0.8 s: a
     * pooled particle EffectActor and a new symbol Image that scales down to 1. Both are removed
     * when they arrive.
     */
    public void flyBonus(float x, float y, final boolean sound) {
        this.bonusActive = true;
        // Converts the button's own center (half its width and half its height) into gameDataTable
        // coordinates, so moveToAligned with Align.center lands both actors on it.
        final Vector2 v = this.reelPanel.getCollectButton().localToActorCoordinates(this.gameDataTable, new Vector2(this.reelPanel.getCollectButton().getWidth() / 2.0f, this.reelPanel.getCollectButton().getHeight() / 2.0f));
        // Pooled instance; the arrival action below removes it and returns it to trackPool.
        final EffectActor actor = SymbolPools.trackPool.obtain();
        actor.setEffect(AssetLoader.loadLazyResFromManager("themes/52easter/particle/flyPT", this.assets));
        actor.setPosition(x, y);
        this.gameDataTable.addActor(actor);
        // Restarts the effect so a reused pooled actor plays from the beginning.
        actor.restart();
        final Image image = new Image(SlotUtils.loadAtlasRegion("themes/52easter/image.plist", "themes/52easter/ccs/tuceng_118.png", app.gfx.loader.AssetLoader.getFallbackManager()));
        // A centered origin makes the scale-down shrink around the image's middle.
        image.setOrigin(Align.center);
        image.setScale(2.7777777f);
        image.setPosition(x, y);
        this.gameDataTable.addActor(image);
        // Read at launch, so flyBonusEnd carries the rate as it was when the flight began.
        final float rate = ((MapBonus) (SlotGameState.instance.sessionState)).getMapRate();
        actor.addAction(Actions.sequence(Actions.moveToAligned(v.x, v.y, Align.center, 0.8f), Actions.run(new Runnable() {
            public void run() {
                actor.remove();
                SymbolPools.trackPool.free(actor);
            }
        })));
        image.addAction(Actions.sequence(Actions.parallel(Actions.moveToAligned(v.x, v.y, Align.center, 0.8f), Actions.scaleTo(1.0f, 1.0f, 0.8f)), Actions.run(new Runnable() {
            public void run() {
                image.remove();
                // Only the flight launched with sound true posts flyBonusEnd, so several flights
                // produce one message. Input returns only for map type 0 with no reply pending.
                if (sound) {
                    EventBus.sendMessage("flyBonusEnd", Float.valueOf(rate));
                    if (((MapBonus) (SlotGameState.instance.sessionState)).getMapType() == 0 && !SlotGameState.isPendingReply())
                        EasterBonusPanel.this.reelPanel.setInputEnabled(true);
                }
            }
        })));
    }

}
