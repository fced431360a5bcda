/*
 * Shows a sliding train bonus board inside a square overlay: a clipped ScrollPane holds a tiled
 * rail, numbered pass markers, one station group per level, and the train image. The constructor
 * sizes and centres the panel and then builds the board from GameState. onTouch maps game event
 * names to actions that slide the panel in or out, refresh the reward and progress labels, or
 * start the train move. playTrainMove swaps the train and its target for spine actors, moves the
 * train, then swaps the train back and schedules the panel to close. togglePanel flips panelOpen,
 * slides the board by panelHeight, and rebuilds the board once a reset has been scheduled by a
 * trigger index of 18.
 */
package com.valtavik.godlike.slot.screen.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actions.BezierMoveAction;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;

import java.util.Arrays;

public class TrainBoardPanel extends SquareOverlay {
    /**
     * The rail tiling must pass this width, and boardGroup is given exactly this width, so it
     * bounds how far the board scrolls.
     */
    protected float maxTrainX = 6000.0f;
    /**
     * Also the distance togglePanel slides the board, and half of it is subtracted from the train
     * centre when the scroll position is set.
     */
    protected float panelHeight = 610.0f;
    protected float panelWidth = 1262.0f;
    protected Group boardGroup;
    protected Image train;
    /**
     * Sized from freeSpinSteps when the instance is created; layoutLevels fills one entry per
     * level with the group named "level" plus the 1-based index.
     */
    protected Group[] levelGroups = new Group[GameState.getInstance().freeSpinSteps.length];
    /**
     * Per-level state read from GameState: 1 shows a "gou" mark, 2 shows an "x" mark, and any
     * nonzero value counts as progress. Its length, minus 1 or 2, picks which levelGroups carry
     * the board, bottom and reward labels.
     */
    protected int[] levelStates;
    protected SlotWinPresenter overlay;
    /**
     * True while the board is slid down into view; only togglePanel flips it.
     */
    public boolean panelOpen;
    protected Vector2 offset;
    /**
     * Set after a slide that ends with triggerIndex 18; the next slide's completion rebuilds the
     * board and clears it.
     */
    boolean resetPending;
    protected ScrollPane slideGroup;
    protected ThemeData themeData;
    /**
     * Told to update its station when the next-round event arrives.
     */
    protected TrainBonusPanel stateListener;

    /**
     * Order matters: initLayout and the table size come before positioning, and themeData and
     * levelStates must be set before buildBoard, which reads both.
     */
    public TrainBoardPanel(FreeGameScreen freeGameScreen, SlotWinPresenter overlay, TrainBonusPanel components) {
        this.overlay = overlay;
        this.stateListener = components;

        initLayout();
        this.gameDataTable.setSize(panelWidth, panelHeight);

        resetState();
        // Centres the panel on the centre of the DiLayer, shifted by offset.
        this.gameDataTable.setPosition(freeGameScreen.getDiLayer().getX(Align.center) + this.offset.x,
                freeGameScreen.getDiLayer().getY(Align.center) + this.offset.y, Align.center);

        themeData = SlotGameState.instance.themeData;
        // Holds the same array object as GameState, so changes made there show here until onTouch
        // or togglePanel replace it with computeReels.
        this.levelStates = GameState.getInstance().reelSymbols;
        buildBoard();
    }

    /**
     * Builds the ScrollPane around boardGroup, wraps it in a clipping group named "clipGroup",
     * adds that to the table and lays out the levels. togglePanel removes the group by that name
     * before calling this again, so the name must stay.
     */
    private void buildBoard() {
        this.boardGroup = new Group();
        this.slideGroup = new ScrollPane(this.boardGroup);
        // Overscroll is allowed only vertically; horizontal scrolling stops at the board edges.
        this.slideGroup.setOverscroll(false, true);
        this.slideGroup.setScrollingDisabled(false, false);
        this.slideGroup.layout();
        this.slideGroup.invalidate();
        this.slideGroup.setCancelTouchFocus(false);
        this.slideGroup.setSize(this.panelWidth, this.panelHeight);
        // Clips the sliding board to the panel area
        Group clipGroup = new Group() {

            @Override
            public void draw(Batch batch, float f) {
                // Nothing is drawn while the group has no stage. The flush keeps sprites batched
                // earlier from being cut by the new scissor area.
                if (getStage() != null) {
                    batch.flush();
                    // The clip area is 2 units shorter than the panel.
                    boolean clipBegin = clipBegin(0.0f, 0.0f, TrainBoardPanel.this.panelWidth, TrainBoardPanel.this.panelHeight - 2.0f);
                    super.draw(batch, f);
                    // clipEnd runs only when clipBegin returned true; otherwise the children were
                    // drawn without a clip and no scissor was pushed.
                    if (clipBegin) {
                        clipEnd();
                    }
                }
            }
        };
        // The pane starts a full panelHeight above the clip area, so the board is hidden. Opening
        // moves it down by panelHeight to y 0.
        this.slideGroup.setY(this.panelHeight);
        clipGroup.addActor(this.slideGroup);
        clipGroup.setName("clipGroup");
        this.gameDataTable.addActor(clipGroup);
        layoutLevels();
        // The panel ignores touch until togglePanel opens it.
        getActor().setTouchable(Touchable.disabled);
    }

    /**
     * Places rail tiles, then the train, track pieces, pass markers and station groups from the
     * BOARD_LAYOUT group, left to right on a running x. Then it fills the labels and puts the
     * train back where the current trigger index says.
     */
    protected void layoutLevels() {
        Actor loadTextureFromManager;
        int i = 0;
        // Tile the rail until it is wider than the board
        do {
            loadTextureFromManager = AssetLoader.loadTextureFromManager(TrainBonusScene.RAIL_TILE, this.themeData.getManager());
            this.boardGroup.addActor(loadTextureFromManager);
            // Tiles overlap by 2 units so no seam shows. With a tile 302 wide, tiles sit at x 0,
            // 300, 600 and so on.
            loadTextureFromManager.setX((((float) i) * (loadTextureFromManager.getWidth() - 2.0f)) + 0.0f);
            i++;
            // Stops once a tile's right edge passes maxTrainX. The board is then sized
            // to maxTrainX wide, not to the tiled length. At most 101 tiles are placed.
            if (loadTextureFromManager.getX(Align.right) > this.maxTrainX) {
                this.boardGroup.setSize(this.maxTrainX, loadTextureFromManager.getHeight());
                break;
            }
        } while (i <= 100);
        Group startRun = AssetLoader.loadAnimation(this.themeData.getManager(), TrainBonusScene.BOARD_LAYOUT);
        // Adding the train to boardGroup takes it out of startRun; the level groups are taken the
        // same way below.
        this.train = (Image) startRun.findActor("train");
        this.boardGroup.addActor(this.train);
        this.train.setX(221.0f, Align.center);
        this.train.setY(97.5f);
        // Running x of the next free slot, starting at the train's centre.
        float f = 221.0f;
        // 1-based pass counter shared by all levels. It names actors pass1, pass2 and so on, and
        // skips one number after each level. With freeSpinSteps {3,3}, level 0 makes pass1 to
        // pass3, number 4 is skipped, and level 1 makes pass5 to pass7.
        int pending = 1;
        int level = 0;
        // For each level the rail is laid out as: rail, then freeSpinSteps[level] times pass + rail,
        // then a closing rail, then the station house, then one more rail. Every piece is followed
        // by a 3-unit gap.
        while (level < GameState.getInstance().freeSpinSteps.length) {
            Actor hitPoint = AssetLoader.loadTextureFromManager(TrainBonusScene.RAIL_SEGMENT, this.themeData.getManager());
            hitPoint.setPosition(f, 82.5f);
            float width = f + (hitPoint.getWidth() + 3.0f);
            this.boardGroup.addActor(hitPoint);
            for (int mark = 0; mark < GameState.getInstance().freeSpinSteps[level]; mark++) {
                Actor passActor = AssetLoader.loadTextureFromManager(TrainBonusScene.PASS_TEXTURE, this.themeData.getManager());
                passActor.setPosition(width, 77.5f);
                passActor.setName("pass" + pending);
                float actorWidth = width + (passActor.getWidth() + 3.0f);
                hitPoint = AssetLoader.loadTextureFromManager(TrainBonusScene.RAIL_SEGMENT, this.themeData.getManager());
                hitPoint.setPosition(actorWidth, 82.5f);
                width = actorWidth + (hitPoint.getWidth() + 3.0f);
                this.boardGroup.addActor(passActor);
                this.boardGroup.addActor(hitPoint);
                // Passes numbered at or below triggerIndex are swapped for the pass spine looping
                // "dark".
                if (pending <= GameState.getInstance().triggerIndex) {

                    SpineActor2 buildingSpine = AssetLoader.loadSpineFromManager(TrainBonusScene.PASS_SPINE, this.themeData.getManager());
                    replaceWithSpine(buildingSpine, passActor);
                    buildingSpine.setAnimation("dark", true);
                }
                pending++;
            }
            pending++;
            Actor bottom = AssetLoader.loadTextureFromManager(TrainBonusScene.RAIL_SEGMENT, this.themeData.getManager());
            bottom.setPosition(width, 82.5f);
            this.boardGroup.addActor(bottom);
            width += bottom.getWidth() + 3.0f;
            // Lookup is "level1", "level2" and so on; a missing group makes the findActor calls
            // below throw.
            this.levelGroups[level] = (Group) startRun.findActor("level" + (level + 1));
            // The first and last branches both show the board on levels from length-2 up. Only a
            // binary hit outside the coinCount -1 case and the ended-with-zero-rows case moves the
            // start to length-1.
            if (GameState.getInstance().coinCount == -1 || (GameState.getInstance().isBinaryHit && GameState.getInstance().isFreeModeEnded && GameState.getInstance().reelRows == 0)) {
                this.levelGroups[level].findActor("board").setVisible(level >= this.levelStates.length - 2);
            } else if (GameState.getInstance().isBinaryHit) {
                this.levelGroups[level].findActor("board").setVisible(level >= this.levelStates.length - 1);
            } else {
                this.levelGroups[level].findActor("board").setVisible(level >= this.levelStates.length - 2);
            }
            // The bottom group shows on exactly one level: length-2, or length-1 on a binary hit.
            if (!GameState.getInstance().isBinaryHit) {
                this.levelGroups[level].findActor("bottom").setVisible(level == this.levelStates.length - 2);
            } else {
                this.levelGroups[level].findActor("bottom").setVisible(level == this.levelStates.length - 1);
            }
            // Centring at width plus half the house width puts the house's left edge at width.
            this.levelGroups[level].setX(width + (this.levelGroups[level].findActor("house").getWidth() / 2.0f), Align.center);
            this.levelGroups[level].setY(44.5f);
            f = width + (this.levelGroups[level].findActor("house").getWidth() + 3.0f);
            // Level index 3 gets no trailing rail piece.
            if (level != 3) {
                hitPoint = AssetLoader.loadTextureFromManager(TrainBonusScene.RAIL_SEGMENT, this.themeData.getManager());
                hitPoint.setPosition(f, 82.5f);
                this.boardGroup.addActor(hitPoint);
                f += hitPoint.getWidth() + 3.0f;
            }
            this.boardGroup.addActor(this.levelGroups[level]);
            // Stations before length-2, and length-2 itself on a binary hit, get their numbered
            // station spine looping "dark" in place of the house.
            if (level < this.levelStates.length - 2 || (level == this.levelStates.length - 2 && GameState.getInstance().isBinaryHit)) {

                SpineActor2 pendingSpine = AssetLoader.loadSpineFromManager(TrainBonusScene.STATION_SPINE_PREFIX + (level + 1) + ".json", this.themeData.getManager());
                pendingSpine.setAnimation("dark", true);
                replaceWithSpine(pendingSpine, this.levelGroups[level].findActor("house"));
            }
            level++;
        }
        updateLevelLabels();
        // With triggerIndex 0 the train stays at its start x of 221.
        if (GameState.getInstance().triggerIndex != 0) {
            try {
                // pass0 never exists, so trigger 1 after rounds have been played uses the start
                // position.
                if (GameState.getInstance().triggerIndex == 1 && GameState.getInstance().roundCount != 0) {
                    this.train.setX(221.0f, Align.center);
                } else {
                    int trigger = GameState.getInstance().triggerIndex;
                    // step is 0 only when roundCount is 0 and coinCount is not -1; then the train
                    // sits on pass triggerIndex. Otherwise it sits one earlier: triggerIndex 5
                    // with roundCount 3 gives pass4.
                    int step = GameState.getInstance().roundCount == 0 && GameState.getInstance().coinCount != -1 ? 0 : 1;
                    this.train.setX(this.boardGroup.findActor("pass" + (trigger - step)).getX(Align.center), Align.center);
                }
            } catch (Exception e) {
                this.train.setX(this.levelGroups[this.levelStates.length - 2].getX(Align.right));
            }
        }
    }

    /**
     * Every mark and label lives in the board of group length-2. For levelStates {1,2,0,0}, gou1,
     * x2, text1 and text2 become visible and progress reads "2/4".
     */
    protected void updateLevelLabels() {
        int i = 0;
        for (int level = 0; level < this.levelStates.length; level++) {
            if (this.levelStates[level] == 1) {
                ((Group) this.levelGroups[this.levelStates.length - 2].findActor("board")).findActor("gou" + (level + 1)).setVisible(true);
            } else if (this.levelStates[level] == 2) {
                ((Group) this.levelGroups[this.levelStates.length - 2].findActor("board")).findActor("x" + (level + 1)).setVisible(true);
            }
            // Nonzero states count toward progress. Marks are only ever made visible here, never
            // hidden.
            if (this.levelStates[level] != 0) {
                ((Group) this.levelGroups[this.levelStates.length - 2].findActor("board")).findActor("text" + (level + 1)).setVisible(true);
                i++;
            }
            ((Label) ((Group) this.levelGroups[this.levelStates.length - 2].findActor("board")).findActor("progress")).setText(Integer.toString(i) + "/" + this.levelStates.length);
            if (!GameState.getInstance().isBinaryHit) {
                ((Label) ((Group) this.levelGroups[this.levelStates.length - 2].findActor("bottom")).findActor("reward")).setText(SlotUtils.formatShortNumber(GameState.getInstance().lastSpinTime));
            } else {
                ((Label) ((Group) this.levelGroups[this.levelStates.length - 1].findActor("bottom")).findActor("reward")).setText(SlotUtils.formatShortNumber(GameState.getInstance().lastSpinTime));
            }
        }
    }

    /**
     * Picks a target (the station house or the current pass), swaps the train and target for
     * spines, and runs one chain. After 1.8 s the show animations and a sound start while the
     * train moves to targetX. Then the train image returns, touch is re-enabled, and grey and dark
     * are queued on the target. The target's "show" completion schedules the panel to close.
     */
    protected void playTrainMove() {
        int i;
        float toX;
        Image fromActor;
        SpineActor2 spAct;
        this.slideGroup.setTouchable(Touchable.disabled);
        // Trigger 0 is replaced by 18 before use, so both branches and togglePanel's reset check
        // see 18.
        if (GameState.getInstance().triggerIndex == 0) {
            GameState.getInstance().triggerIndex = 18;
        }
        // coinCount -1 or -100 targets the house of station group length-2; any other value
        // targets pass triggerIndex.
        if (GameState.getInstance().coinCount == -1 || GameState.getInstance().coinCount == -100) {
            try {
                // When layoutLevels already turned the house into a spine, the cast throws, and
                // the catch puts a station image back first.
                fromActor = (Image) levelGroups[this.levelStates.length - 2].findActor("house");
            } catch (Exception e) {
                replaceWithImage(AssetLoader.loadTextureFromManager(
                        TrainBonusScene.stationImagePath + "station" + GameState.getInstance().reelSymbols.length + ".png",
                        this.themeData.getManager()), (SpineActor2) levelGroups[this.levelStates.length - 2].findActor("house"));
                fromActor = (Image) levelGroups[this.levelStates.length - 2].findActor("house");
                // The train is placed on the previous pass.
                this.train.setX(this.boardGroup.findActor("pass"
                        + (GameState.getInstance().triggerIndex - 1)).getX(Align.center), Align.center);
            }
            spAct = AssetLoader.loadSpineFromManager(
                    TrainBonusScene.STATION_SPINE_PREFIX + (this.levelStates.length - 1) + ".json",
                    this.themeData.getManager());
            // The train stops 61 units past the station's right edge, or 61 units before its left
            // edge when the trigger is 18.
            toX = levelGroups[this.levelStates.length - 2].getX(Align.right) + 61.0f;
            if (GameState.getInstance().triggerIndex == 18) {
                toX = levelGroups[this.levelStates.length - 2].getX(Align.left) - 61.0f;
            }
            // Sound id played when the move ends; the pass branch uses 10.
            i = 11;
        } else {
            try {
                // Throws when the pass was already swapped for a dark spine; a missing pass casts
                // to null without throwing.
                fromActor = (Image) boardGroup.findActor("pass" + GameState.getInstance().triggerIndex);
            } catch (Exception e2) {
                replaceWithImage(AssetLoader.loadTextureFromManager(TrainBonusScene.PASS_TEXTURE, this.themeData.getManager()),
                        (SpineActor2) boardGroup.findActor("pass" + GameState.getInstance().triggerIndex));
                fromActor = (Image) boardGroup.findActor("pass" + GameState.getInstance().triggerIndex);
                // binarySearch expects trainTriggerCounts sorted. If the previous index is listed,
                // the train goes to the right edge of station group length-3. Otherwise it goes to
                // the previous pass, or to the start when that index is 0.
                if (Arrays.binarySearch(GameState.getInstance().trainTriggerCounts, GameState.getInstance().triggerIndex - 1) >= 0) {
                    this.train.setX(this.levelGroups[this.levelStates.length - 3].getX(Align.right));
                } else if (GameState.getInstance().triggerIndex - 1 != 0) {
                    this.train.setX(boardGroup.findActor("pass"
                            + (GameState.getInstance().triggerIndex - 1)).getX(Align.center), Align.center);
                } else {
                    this.train.setX(221.0f, Align.center);
                }
            }
            spAct = AssetLoader.loadSpineFromManager(TrainBonusScene.PASS_SPINE, this.themeData.getManager());
            i = 10;
            // A missing target sends the train to x 0.
            toX = fromActor != null ? fromActor.getX(Align.center) : 0.0f;
        }

        final int finalI = i;
        final float targetX = toX;
        final SpineActor2 fromSpine = spAct;

        SpineActor2 movingSpine = AssetLoader.loadSpineFromManager(TrainBonusScene.TRAIN_SPINE, this.themeData.getManager());

        replaceWithSpine(movingSpine, this.train);
        replaceWithSpine(fromSpine, fromActor);

        // The parallel's run fires at once, and the move lasts as long as the target's "show"
        // animation, so the train arrives as that animation ends.
        movingSpine.addAction(Actions.sequence(Actions.delay(1.8f), Actions.parallel(Actions.run(() -> {
            movingSpine.setAnimation("show", true);
            fromSpine.setAnimation("show", false);
            EventBus.getInstance().playSound(1, 9);
        }), Actions.moveTo(targetX, movingSpine.getY(), fromSpine.getSkeletonWidget().getAnimationDuration("show"))), Actions.run(() -> {
            slideGroup.setTouchable(Touchable.enabled);
            // replaceWithSpine placed the spine at the train's centre, and replaceWithImage
            // centres the image on the spine, so the train keeps the position the move gave it.
            replaceWithImage(this.train, movingSpine);
            EventBus.getInstance().playSound(1, finalI);
            // Queued behind "show" on track 0: one grey pass, then dark on loop.
            fromSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "grey", false, 0.0f);
            fromSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "dark", true, 0.0f);
        })));

        fromSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                if (trackEntry.getAnimation().getName().equals("show")) {
                    // Waits the grey and dark durations plus 1 s, then toggles the panel, which is
                    // open here, so it closes. 0.35 s later it unlocks spins and re-enables
                    // buttons, tips and scrolling. It then clears the pending flag and the table's
                    // actions.
                    gameDataTable.addAction(Actions.sequence(Actions.delay(fromSpine.getSkeletonWidget().getAnimationDuration("grey") + fromSpine.getSkeletonWidget().getAnimationDuration("dark") + 1.0f), Actions.run(() -> togglePanel(0.3f, true, null)), Actions.delay(0.35f, Actions.run(() -> {
                        SlotGameState.setSpinLocked(false);
                        overlay.freeGameLayer.refreshCoins();
                        EventBus.sendMessage("NormalButtonEnableClick");
                        EventBus.sendMessage("tipsEnabled");
                        slideGroup.setTouchable(Touchable.enabled);
                    })), Actions.run(() -> {
                        GameState.getInstance().isTrainPending = false;
                        EventBus.sendMessage("BackToStateShow");
                        gameDataTable.clearActions();
                    })));
                    return;
                }
                // Grey completion matters only on a binary hit or at trigger 18.
                if (!GameState.getInstance().isBinaryHit && GameState.getInstance().triggerIndex != 18) {
                    return;
                }
                // Hides the current station's board and reward, and moves the reward to group
                // length-1 except at trigger 18.
                if (trackEntry.getAnimation().getName().equals("grey")) {
                    levelGroups[levelStates.length - 2].findActor("board").setVisible(false);
                    levelGroups[levelStates.length - 2].findActor("bottom").setVisible(false);
                    if (GameState.getInstance().triggerIndex != 18) {
                        levelGroups[levelStates.length - 1].findActor("bottom").setVisible(true);
                    }
                }
            }
        });
    }

    public void resetState() {
        throw null;
    }

    protected void initLayout() {
    }

    @Override
    public boolean onTouch(GameEvent event) {
        String barActor = event.name;

        int i = -1;
        switch (barActor) {
            case "AutoSpinBegin":
                i = 3;
                break;
            case "GoldenMoveScene":
                i = 0;
                break;
            case "GoldenShowNextRound":
                i = 5;
                break;
            case "ResultReceive":
                i = 1;
                break;
            case "NormalSpinBegin":
                i = 2;
                break;
            case "FreeSpinBegin":
                i = 4;
                break;
        }
        switch (i) {
            case 0:

                // The callback runs before panelOpen flips, so !panelOpen means the panel is
                // opening. Scroll x is the train centre minus panelHeight/2, floored at 0: centre
                // 1500 with height 610 gives 1195. act(2.0f) advances the pane before the slide.
                togglePanel(0.8f, true,
                        () -> {
                            if (!panelOpen) {
                                slideGroup.setScrollX((train.getX(Align.center) - (panelHeight / 2.0f)) > 0.0f ? train.getX(Align.center) - (panelHeight / 2.0f) : 0.0f);
                            }
                            slideGroup.act(2.0f);
                        }
                );
                EventBus.getInstance().playSound(1, 12);

                break;
            case 1:
                if (!GameState.getInstance().isBinaryHit) {
                    ((Label) ((Group) this.levelGroups[this.levelStates.length - 2].findActor("bottom")).findActor("reward")).setText(SlotUtils.formatShortNumber(GameState.getInstance().lastSpinTime));
                    break;
                } else {
                    ((Label) ((Group) this.levelGroups[this.levelStates.length - 1].findActor("bottom")).findActor("reward")).setText(SlotUtils.formatShortNumber(GameState.getInstance().lastSpinTime));
                    break;
                }
            case 2:
            case 3:
            case 4:
                // Closes the panel only if it is open, and leaves tips disabled after the slide.
                togglePanel(0.3f, false, null, false);
                break;
            case 5:
                EventBus.sendMessage("tipsDisabled");
                if (GameState.getInstance().triggerIndex != 0) {
                    // States are recomputed only when a trigger index is set.
                    this.levelStates = GameState.getInstance().computeReels();
                }
                this.stateListener.updateStation();
                updateLevelLabels();
                if (GameState.getInstance().isBinaryHit) {
                    ((Label) ((Group) this.levelGroups[this.levelStates.length - 1].findActor("bottom")).findActor("reward")).setText(SlotUtils.formatShortNumber((long) (GameState.getInstance().lastSpinTime / GameState.getInstance().multiplier * 1.8f)));
                }
                // Progress is forced to full, length over length.
                if (GameState.getInstance().triggerIndex == 0 || GameState.getInstance().isBinaryHit) {
                    ((Label) ((Group) this.levelGroups[this.levelStates.length - 2].findActor("board")).findActor("progress")).setText(this.levelStates.length + "/" + this.levelStates.length);
                }
                // Spins stay locked until the close step scheduled by playTrainMove unlocks them.
                SlotGameState.setSpinLocked(true);
                togglePanel(0.8f, true, new Runnable() {

                    @Override
                    public void run() {

                        // The move starts as the panel opens. 0.8 s later the pane scrolls to the
                        // train image's x, which still holds its pre-move position.
                        slideGroup.addAction(Actions.sequence(Actions.run(() -> playTrainMove()), Actions.delay(0.8f), Actions.run(() -> slideGroup.setScrollX((train.getX(Align.center) - (panelHeight / 2.0f)) > 0.0f ? train.getX(Align.center) - (panelHeight / 2.0f) : 0.0f))));
                    }
                }, false);
                break;
        }
        return super.onTouch(event);
    }

    // Puts the spine actor in the place of the given actor
    public static void replaceWithSpine(SpineActor2 spineActor, Actor actor) {
        spineActor.setName(actor.getName());
        // The spine is placed at the old actor's centre.
        spineActor.setPosition(actor.getX(Align.center), actor.getY(Align.center));
        spineActor.setOrigin(actor.getOriginX(), actor.getOriginY());
        Group parent = actor.getParent();
        if (parent != null) {
            parent.addActorAt(actor.getZIndex(), spineActor);
        }
        actor.remove();
    }

    // Puts the actor back in the place of the spine actor
    public static void replaceWithImage(Actor img, SpineActor2 spineActor) {
        img.setName(spineActor.getName());
        // The reverse of replaceWithSpine: the image is centred on the spine's position, so a
        // round trip keeps the centre.
        img.setPosition(spineActor.getX(), spineActor.getY(), Align.center);
        img.setOrigin(spineActor.getOriginX(), spineActor.getOriginY());
        Group parent = spineActor.getParent();
        if (parent != null) {
            parent.addActorAt(spineActor.getZIndex(), img);
        }
        spineActor.remove();
    }

    /**
     * Ends the slide with tips enabled.
     */
    public void togglePanel(float animationTime, boolean toShow, Runnable callback) {
        this.togglePanel(animationTime, toShow, callback, true);
    }

    public void togglePanel(float animationTime, boolean toShow, Runnable callback, boolean isSkip) {
        // toShow forces a toggle in either direction, so it also closes an open panel. With toShow
        // false, only an open panel is closed.
        if (toShow || this.panelOpen) {
            EventBus.sendMessage("tipsDisabled");
            float targetY;
            if (callback != null) {
                callback.run();
            }
             this.overlay.getActor().clearActions();
            if (this.panelOpen) {
                this.overlay.getActor().setVisible(true);
            } else {
                // When opening, the overlay hides after the slide time. When closing, it shows at
                // once.
                this.overlay.getActor().addAction(Actions.delay(animationTime, Actions.run(() -> overlay.getActor().setVisible(false))));
            }
             // Touch and direction come from the state before the flip: an open panel moves up by
             // panelHeight and becomes untouchable.
             this.getActor().setTouchable(this.panelOpen ? Touchable.disabled : Touchable.enabled);
             targetY = this.panelOpen ? this.panelHeight : -this.panelHeight;
             this.panelOpen = !this.panelOpen;
             this.slideGroup.addAction(Actions.sequence(Actions.moveBy(0.0f, targetY, animationTime), Actions.run(() -> {
                if (isSkip) {
                    EventBus.sendMessage("tipsEnabled");
                } else {
                    EventBus.sendMessage("tipsDisabled");
                }
            }), Actions.run(() -> {
                // Rebuild the board once the last station has been reached
                if (resetPending) {
                    // buildBoard makes a new pane at y panelHeight, so an open panel must move it
                    // to 0 and re-enable touch.
                    GameState.getInstance().triggerIndex = 0;
                    levelStates = GameState.getInstance().computeReels();
                    gameDataTable.removeActor(gameDataTable.findActor("clipGroup"));
                    buildBoard();
                    if (panelOpen) {
                        slideGroup.setY(0.0f);
                        getActor().setTouchable(Touchable.enabled);
                    }
                    resetPending = false;
                }
                // Checked after the reset block, so the rebuild happens when the next slide ends,
                // not this one.
                if (GameState.getInstance().triggerIndex == 18) {
                    resetPending = true;
                }
            })));
        }
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        this.slideGroup.setSize(this.panelWidth, this.panelHeight);
        // Sets the actor's origin to the viewport centre in the actor's own coordinates.
        getActor().setOrigin((width / 2.0f) - getActor().getX(), (height / 2.0f) - getActor().getY());
    }

    public void addMoveAction(final Actor actor, final float x1, final float y1, final float x2, final float y2, final float duration) {
        // Both control points sit 100 units above the midpoint.
        this.addMoveAction(actor, x1, y1, x2, y2, 0.0f, 0.0f, 100.0f, 100.0f, duration);
    }

    /**
     * Cubic Bezier from (x1,y1) to (x2,y2) with control points offset from the midpoint. The
     * offsets come as X1, X2, Y1, Y2, not in pairs. From (0,0) to (200,0) with the default
     * overload, both controls are at (100,100).
     */
    public void addMoveAction(final Actor actor, final float x1, final float y1, final float x2, final float y2, final float offsetX1, final float offsetX2, final float offsetY1, final float offsetY2, final float duration) {
        final BezierMoveAction moveAction = new BezierMoveAction();
        final float midX = (x1 + x2) / 2.0f;
        final float midY = (y1 + y2) / 2.0f;
        moveAction.setCurve(x1, y1, midX + offsetX1, midY + offsetY1, midX + offsetX2, midY + offsetY2, x2, y2);
        moveAction.setDuration(duration);
        actor.addAction(moveAction);
    }
}
