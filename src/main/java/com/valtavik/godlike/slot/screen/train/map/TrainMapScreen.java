/*
 * Builds and animates the train bonus map. layoutLevels tiles the track, places numbered pass
 * marks and level houses along a running horizontal cursor, darkens what has already been reached
 * and parks the train. playTrainMove swaps the next target for a spine and slides the train to it.
 * That target is a pass mark or, when coinCount is -1 or -100, the second-to-last house. When that
 * spine's "show" animation completes, spinning and input are re-enabled. Both methods read
 * triggerIndex, coinCount, isBinaryHit and the step counts from the GameState singleton, and
 * layoutLevels tiles only up to the maxTrainX set in initLayout.
 */
package com.valtavik.godlike.slot.screen.train.map;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.screen.bonus.FreeGameScreen;
import com.valtavik.godlike.slot.screen.bonus.GameState;
import com.valtavik.godlike.slot.screen.bonus.SlotWinPresenter;
import com.valtavik.godlike.slot.screen.bonus.TrainBoardPanel;
import com.valtavik.godlike.slot.screen.bonus.TrainBonusPanel;
import com.valtavik.godlike.slot.screen.bonus.TrainBonusScene;
import com.esotericsoftware.spine.AnimationState;

import java.util.Arrays;

public class TrainMapScreen extends TrainBoardPanel {
    /**
     * Horizontal cursor used by layoutLevels for marks and houses. It starts at 155, grows by 123
     * per mark and by house width plus 123 per level.
     */
    float startY;
    /**
     * Vertical baseline for icons, marks, level groups and the train, set to 150 in layoutLevels.
     */
    float baseY;

    public TrainMapScreen(FreeGameScreen screen, SlotWinPresenter presenter, TrainBonusPanel coreStage) {
        super(screen, presenter, coreStage);
    }

    @Override
    protected void playTrainMove() {
        // Slide input stays off while the train moves and is turned back on in the sequence's
        // final run and again after the panel closes.
        slideGroup.setTouchable(Touchable.disabled);
        Actor actor;
        SpineActor2 s;
        float y;
        float x;
        int id;
        // A zero triggerIndex is rewritten to 18 before anything else reads it, so the mark lookup
        // below targets "pass18" and the later grey-completion branch takes its triggerIndex 18
        // path.
        if (GameState.getInstance().triggerIndex == 0) {
            GameState.getInstance().triggerIndex = 18;
        }
        // coinCount -1 or -100 targets the house of level group length-2 and plays sound id 11.
        // Any other value targets mark "pass" + triggerIndex with the gift-box spine and sound id
        // 10.
        if (GameState.getInstance().coinCount == -1 || GameState.getInstance().coinCount == -100) {
            // The cast fails once the house has been replaced by a spine; restore the image then.
            try {
                actor = (Image) levelGroups[this.levelStates.length - 2].findActor("house");
            } catch (Exception e) {
                TrainBoardPanel.replaceWithImage(AssetLoader.loadTextureFromManager(
                        TrainBonusScene.stationImagePath + "station" + GameState.getInstance().reelSymbols.length + ".png", this.themeData.getManager()),
                        (SpineActor2) levelGroups[this.levelStates.length - 2].findActor("house"));
                actor = (Image) levelGroups[this.levelStates.length - 2].findActor("house");
                // The train is put back on the previous mark's centre so the move starts from
                // there.
                this.train.setX(this.boardGroup.findActor("pass" + (GameState.getInstance().triggerIndex - 1)).getX(Align.center), Align.center);
            }
            id = 11;
            // The station file number is levelStates.length - 1 because layoutLevels names station
            // spines by level + 1, so it matches the zero-based level group length-2.
            s = AssetLoader.loadSpineFromManager(TrainBonusScene.stationBPath + (this.levelStates.length - 1) + ".json", this.themeData.getManager());
            // The target is the train's left edge, with its centre 9 left of the house centre;
            // e.g. house centre 2000 and train width 100 give 2000 - 50 - 9 = 1941. The target y
            // is the level group's top.
            x = (this.levelGroups[this.levelStates.length - 2].getX(Align.center) - (this.train.getWidth() / 2.0f)) - 9.0f;
            y = this.levelGroups[this.levelStates.length - 2].getY(Align.top);
        } else {
            // The cast fails once the pass mark has been replaced by a spine; restore the image then.
            try {
                actor = (Image) this.boardGroup.findActor("pass" + GameState.getInstance().triggerIndex);
            } catch (Exception e2) {
                TrainBoardPanel.replaceWithImage(AssetLoader.loadTextureFromManager(
                        FreeGameAssets.passBgPath, this.themeData.getManager()),
                        (SpineActor2) this.boardGroup.findActor("pass" + GameState.getInstance().triggerIndex));
                actor = (Image) this.boardGroup.findActor("pass" + GameState.getInstance().triggerIndex);
                // Arrays.binarySearch needs trainTriggerCounts sorted. A hit restarts the train at
                // the right edge of level group length-3. Otherwise the train restarts at the
                // previous mark, or at centre x 100 when the previous number is 0 and has no mark.
                if (Arrays.binarySearch(GameState.getInstance().trainTriggerCounts, GameState.getInstance().triggerIndex - 1) >= 0) {
                    this.train.setX(this.levelGroups[this.levelStates.length - 3].getX(Align.right));
                } else if (GameState.getInstance().triggerIndex - 1 != 0) {
                    this.train.setX(this.boardGroup.findActor("pass" + (GameState.getInstance().triggerIndex - 1)).getX(Align.center), Align.center);
                } else {
                    this.train.setX(100.0f, Align.center);
                }
            }
            id = 10;
            s = AssetLoader.loadSpineFromManager(TrainBonusScene.giftBoxPath, this.themeData.getManager());
            // Left-edge target puts the train centre 9 left of the mark centre, and y is baseY +
            // 87, e.g. 237 for baseY 150.
            x = (actor.getX(Align.center) - 9.0f) - (this.train.getWidth() / 2.0f);
            y = 87.0f + this.baseY;
        }
        // The target actor is replaced by the spine, which plays "show" once; that completion
        // drives the listener below.
        TrainBoardPanel.replaceWithSpine(s, actor);
        s.setAnimation("show", false);
        final float finalX = x;
        final float finalY = y;
        final int finalId = id;
        final SpineActor2 spine = s;
        // After 1.8 s the sound and the 0.7 s move start together. Actions.run finishes as soon as
        // its body returns, so the last run does not wait for any actions addMoveAction queues.
        this.train.addAction(
            Actions.sequence(
                Actions.delay(1.8f),
                Actions.parallel(
                    Actions.run(() -> {
                        EventBus.getInstance().playSound(1, 9);
                    }),
                    Actions.run(() -> {
                        addMoveAction(
                            this.train,
                            this.train.getX(),
                            this.train.getY(),
                            finalX,
                            finalY,
                            0.7f
                        );
                    })
                ),
                Actions.run(() -> {
                    slideGroup.setTouchable(Touchable.enabled);
                    EventBus.getInstance().playSound(1, finalId);
                    // "grey" and then a looping "dark" are queued after "show" on track 0, so they
                    // play once "show" ends.
                    spine.getSkeletonWidget().getAnimationState().addAnimation(0, "grey", false, 0.0f);
                    spine.getSkeletonWidget().getAnimationState().addAnimation(0, "dark", true, 0.0f);
                })
            )
        );
        // Handles two completions. "show" schedules closing the panel and releasing the game.
        // "grey", only with a binary hit or triggerIndex 18, hides the current level's board and
        // bottom.
        spine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                if (trackEntry.getAnimation().getName().equals("show")) {
                    // Waits for the grey plus dark durations plus 1 s; because "dark" loops, only
                    // one pass of it is counted. The panel then closes, and 0.35 s later spinning,
                    // coins, buttons, tips and slide input are restored. Finally the pending flag
                    // is cleared.
                    TrainMapScreen.this.gameDataTable.addAction(Actions.sequence(
                        Actions.delay(
                            (spine.getSkeletonWidget().getAnimationDuration("grey") + spine.getSkeletonWidget().getAnimationDuration("dark")) + 1.0f
                        ),
                        Actions.run(() -> {
                            TrainMapScreen.this.togglePanel(0.3f, true, null);
                        }),
                        Actions.delay(0.35f,
                            Actions.run(() -> {
                                SlotGameState.setSpinLocked(false);
                                TrainMapScreen.this.overlay.freeGameLayer.refreshCoins();
                                EventBus.sendMessage("NormalButtonEnableClick");
                                EventBus.sendMessage("tipsEnabled");
                                TrainMapScreen.this.slideGroup.setTouchable(Touchable.enabled);
                            })
                        ),
                        Actions.run(() -> {
                            GameState.getInstance().isTrainPending = false;
                            EventBus.sendMessage("BackToStateShow");
                            // Clearing gameDataTable's actions is the last step, so it also drops
                            // this finished sequence.
                            TrainMapScreen.this.gameDataTable.clearActions();
                        })
                    ));
                } else if ((GameState.getInstance().isBinaryHit || GameState.getInstance().triggerIndex == 18) && trackEntry.getAnimation().getName().equals("grey")) {
                    TrainMapScreen.this.levelGroups[TrainMapScreen.this.levelStates.length - 2].findActor("board").setVisible(false);
                    TrainMapScreen.this.levelGroups[TrainMapScreen.this.levelStates.length - 2].findActor("bottom").setVisible(false);
                    // When triggerIndex is 18 no next-level bottom is shown; otherwise the last
                    // level's bottom replaces the one just hidden.
                    if (GameState.getInstance().triggerIndex != 18) {
                        TrainMapScreen.this.levelGroups[TrainMapScreen.this.levelStates.length - 1].findActor("bottom").setVisible(true);
                    }
                }
            }
        });
    }

    @Override
    public void resetState() {
        // A new Vector2 is assigned, so objects holding the previous offset keep their old values.
        this.offset = new Vector2(0.5f, 5.0f);
    }

    @Override
    protected void initLayout() {
        // Fixed panel size; maxTrainX 3600 bounds how far layoutLevels tiles the track.
        this.panelWidth = 1305.0f;
        this.panelHeight = 613.5f;
        this.maxTrainX = 3600.0f;
    }

    @Override
    protected void layoutLevels() {
        int i = 0;
        String fontPath = this.themeData.path + "fonts/AlfaSlabOne_16-export.fnt";
        // Tile the track until it covers the maximum train position.
        while (true) {
            int next = i + 1;
            Actor actor = AssetLoader.loadTextureFromManager(TrainBonusScene.lastSpinBalance, this.themeData.getManager());
            this.boardGroup.addActor(actor);
            // Tiles overlap by 2: tile i starts at (width - 2) * i, e.g. width 400 gives 0, 398,
            // 796.
            actor.setX(((actor.getWidth() - 2.0f) * i) + 0.0f);
            // Once a tile's right edge passes maxTrainX, the board is sized to maxTrainX. If that
            // never happens, the loop stops after 101 tiles (i 0 to 100) without resizing the
            // board.
            if (actor.getX(Align.right) > this.maxTrainX) {
                this.boardGroup.setSize(this.maxTrainX, actor.getHeight());
                break;
            } else if (next > 100) {
                break;
            } else {
                i = next;
            }
        }
        // The train and every level group come from one loaded group, where levels are looked up
        // as "level1", "level2" and so on.
        Group levelImg = AssetLoader.loadAnimation(this.themeData.getManager(), TrainBonusScene.gameElementPath);
        this.train = (Image) levelImg.findActor("train");
        this.boardGroup.addActor(this.train);
        // The cursor starts at 155, and the train starts at x 15, y 225 for baseY 150.
        this.startY = 155.0f;
        this.baseY = 150.0f;
        this.train.setX(15.0f);
        this.train.setY(this.baseY + 75.0f);
        int trainIndex = 1;
        // freeSpinSteps[level] is the number of marks before that level's house. Numbering runs on and
        // skips one number per house, so steps {3,4} give marks 1-3, the house as 4, then marks
        // 5-8.
        for (int level = 0; level < GameState.getInstance().freeSpinSteps.length; level++) {
            for (int mark = 0; mark < GameState.getInstance().freeSpinSteps[level]; mark++) {
                Actor onToTrain = AssetLoader.loadTextureFromManager(FreeGameAssets.passBgPath, this.themeData.getManager());
                Actor trainIcon = AssetLoader.loadTextureFromManager(TrainBonusScene.rtpKey, this.themeData.getManager());
                // Each label shows its running mark number, which is also the suffix of that
                // mark's "pass" name.
                Label trainIndexActor = AssetLoader.loadLabel(fontPath, trainIndex + "", this.themeData.getManager());
                BitmapFont font = trainIndexActor.getStyle().font;
                // The label font's metrics are flattened before positioning so the number centres
                // on its icon rather than on the font baseline.
                font.setUseIntegerPositions(false);
                font.getData().ascent = 0.0f;
                font.getData().capHeight = font.getData().lineHeight;
                // The icon sits at baseY + 48 and the pass mark at baseY - 34.5, both centred on
                // the cursor, which then moves 123 right.
                trainIcon.setPosition(this.startY, this.baseY + 48.0f, Align.center);
                onToTrain.setPosition(this.startY, this.baseY - 34.5f, Align.center);
                onToTrain.setName("pass" + trainIndex);
                trainIndexActor.setAlignment(Align.center);
                trainIndexActor.setPosition(trainIcon.getX(Align.center) - 1.0f, trainIcon.getY(Align.center), Align.center);
                this.startY += 123.0f;
                this.boardGroup.addActor(trainIcon);
                this.boardGroup.addActor(onToTrain);
                this.boardGroup.addActor(trainIndexActor);
                // Every mark numbered up to triggerIndex counts as passed and gets a looping dark
                // gift-box spine, e.g. triggerIndex 5 darkens each placed mark numbered 1 to 5.
                if (trainIndex <= GameState.getInstance().triggerIndex) {
                    SpineActor2 spineBg = AssetLoader.loadSpineFromManager(TrainBonusScene.giftBoxPath, this.themeData.getManager());
                    TrainBoardPanel.replaceWithSpine(spineBg, onToTrain);
                    spineBg.setAnimation("dark", true);
                }
                trainIndex++;
            }
            // Skips one number for this level's house.
            trainIndex++;
            // Level groups are found as "level" + (level + 1), so level 0 uses "level1".
            this.levelGroups[level] = (Group) levelImg.findActor("level" + (level + 1));
            // Boards show only on the last level when coinCount is not -1, isBinaryHit is set, and
            // not both isFreeModeEnded and reelRows 0. Every other case shows boards from level
            // length-2 onward.
            if (GameState.getInstance().coinCount != -1 && (!GameState.getInstance().isBinaryHit || !GameState.getInstance().isFreeModeEnded || GameState.getInstance().reelRows != 0)) {
                if (GameState.getInstance().isBinaryHit) {
                    this.levelGroups[level].findActor("board").setVisible(level >= this.levelStates.length - 1);
                } else {
                    this.levelGroups[level].findActor("board").setVisible(level >= this.levelStates.length - 2);
                }
            } else {
                this.levelGroups[level].findActor("board").setVisible(level >= this.levelStates.length - 2);
            }
            // Only one level shows its bottom: length-1 with a binary hit, otherwise length-2.
            if (!GameState.getInstance().isBinaryHit) {
                this.levelGroups[level].findActor("bottom").setVisible(level == this.levelStates.length - 2);
            } else {
                this.levelGroups[level].findActor("bottom").setVisible(level == this.levelStates.length - 1);
            }
            // The house centre sits half a house width past the cursor, and the cursor then jumps
            // the full house width plus 123 to the next mark.
            this.levelGroups[level].setX((this.startY + (this.levelGroups[level].findActor("house").getWidth() / 2.0f)), Align.center);
            this.levelGroups[level].setY(this.baseY - 65.0f);
            this.startY += this.levelGroups[level].findActor("house").getWidth() + 123.0f;
            this.boardGroup.addActor(this.levelGroups[level]);
            // Levels before length-2, plus length-2 itself on a binary hit, count as reached and
            // get a looping dark station spine.
            if (level < this.levelStates.length - 2 || (level == this.levelStates.length - 2 && GameState.getInstance().isBinaryHit)) {
                SpineActor2 spine = AssetLoader.loadSpineFromManager(TrainBonusScene.stationBPath + (level + 1) + ".json", this.themeData.getManager());
                spine.setAnimation("dark", true);
                TrainBoardPanel.replaceWithSpine(spine, this.levelGroups[level].findActor("house"));
            }
        }
        updateLevelLabels();
        // A non-zero triggerIndex parks the train: at x 15 for index 1 after a round. In the first
        // round with coinCount not -1, it parks 9 left of the centre of mark triggerIndex, and
        // otherwise of mark triggerIndex - 1.
        if (GameState.getInstance().triggerIndex != 0) {
            try {
                if (GameState.getInstance().triggerIndex == 1 && GameState.getInstance().roundCount != 0) {
                    this.train.setX(15.0f);
                } else {
                    this.train.setX(this.boardGroup.findActor("pass" + (GameState.getInstance().triggerIndex - (GameState.getInstance().roundCount == 0 && GameState.getInstance().coinCount != -1 ? 0 : 1))).getX(Align.center) - 9.0f, Align.center);
                }
            } catch (Exception e) {
                this.train.setX(this.levelGroups[this.levelStates.length - 2].getX(Align.center) - 9.0f, Align.center);
                this.train.setY(this.levelGroups[this.levelStates.length - 2].getY(Align.top));
            }
        }
    }
}
