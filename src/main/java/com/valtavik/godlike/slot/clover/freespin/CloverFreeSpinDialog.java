/*
 * Runs a full-screen pick bonus for the clover theme: a top panel of six prize slots with a coin
 * counter under each, a pulsing center icon, and a 5 by 6 grid of clickable coins in a bottom
 * panel. Each click asks the session's BonusState which symbol sits at that cell, plays the coin
 * reveal, then advances the matching counter. Once the model reports a winning pick, the winning
 * slot is framed, the rest are greyed, and two seconds later showResult plays the free-spin
 * announcement. The constructor builds the layout before show animates it in; hide plays the
 * announcement's "out", slides the panels away, and onHidden then broadcasts the messages that
 * open the reels.
 */
package com.valtavik.godlike.slot.clover.freespin;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.AnimationState;
import ui.asset.panel.AssetPanel;

public class CloverFreeSpinDialog extends AssetPanel {

    protected Image centerIcon;
    protected Group centerGroup;
    protected Group topGroup;

    protected SpineActor2 shineSpine;
    protected SpineActor2 freeSpinSpine;
    protected SpineActor2 frameSpine;
    /**
     * Prize slots; the slot for winning pick id n is at index n - 1.
     */
    protected SpineActor2[] diSpines;
    /**
     * One counter per coin icon 1 to 6, at index icon id minus 1, laid out under the matching
     * prize slot.
     */
    protected SpineActor2[] coinBackSpines;
    protected Group bottomGroup;
    /**
     * Indexed [row][col]; y grows with row, so row 0 is the bottom row of the grid.
     */
    protected SpineActor2[][] coinGrid;
    /**
     * Source of the revealed symbols, the per-icon counts and the winning pick id (-1 while no
     * pick has won).
     */
    protected BonusState slotModel;

    public CloverFreeSpinDialog() {
        super(
            EventBus.getInstance().getStageWidth(),
            EventBus.getInstance().getLayoutHeight(),
            true,
            SlotGameState.instance.themeData.getManager()
        );
        autoHide = false;
        // The cast throws if the session state is not a BonusState, before any layout is built.
        slotModel = (BonusState) SlotGameState.instance.sessionState;
        // Must run before show(), which positions and tweens the groups created here.
        buildLayout();
        // Loaded now but only added to content in showResult, so it stays off screen until the
        // result is shown.
        freeSpinSpine = AssetLoader.loadSpineWithPath("themes/43clover/spines/freespin_c.json", "themes/43clover/spines/freespin_f.atlas", assetManager);
        freeSpinSpine.setPosition(content.getWidth() / 2.0f, content.getHeight() / 2.0f, Align.center);
        // Looping glow sent behind every panel; it starts transparent and fades in over 2/3 s
        // after a 1/3 s delay.
        SpineActor2 spine = AssetLoader.loadSpineWithTheme("themes/43clover/spines/pick.json", SlotGameState.instance.themeData);
        spine.getSkeletonWidget().getAnimationState().setAnimation(0, "beiguang", true);
        spine.setPosition(content.getWidth() / 2.0f, content.getHeight() / 2.0f);
        content.addActor(spine);
        spine.toBack();
        spine.getColor().a = 0;
        spine.addAction(Actions.sequence(Actions.delay(0.3333333333333333f), Actions.alpha(1.0f, 0.6666666666666666f)));
        show();
    }

    @Override
    public void hide() {
        // Keeps the announcement above the board while its "out" animation plays.
        freeSpinSpine.toFront();
        SlotUtils.playSpineAnimationCallback(freeSpinSpine, "out", () -> {
            topGroup.addAction(Actions.parallel(Actions.moveBy(0.0f, 90.0f, 0.26666666666666666f, Interpolation.sine), Actions.sequence(Actions.delay(0.06666666666666667f), Actions.alpha(0.0f, 0.2f))));
            // Stops the endless pulse started in show(), so it cannot fight the center group's
            // exit tween.
            centerIcon.clearActions();
            centerGroup.addAction(Actions.parallel(Actions.scaleTo(0.85f, 0.85f, 0.26666666666666666f, Interpolation.sine), Actions.sequence(Actions.delay(0.06666666666666667f), Actions.alpha(0.0f, 0.2f))));
            bottomGroup.addAction(Actions.parallel(Actions.moveBy(0.0f, -231.0f, 0.26666666666666666f, Interpolation.sine), Actions.sequence(Actions.delay(0.06666666666666667f), Actions.alpha(0.0f, 0.2f))));
            // onHidden fires 0.2 s after the exit tweens start, about when their fades end (0.067
            // s delay plus 0.2 s).
            addAction(Actions.delay(0.2f, Actions.run(this::onHidden)));
        });
        // Runs right away, not inside the callback, so it happens before the "out" animation
        // finishes.
        remapGrid(false);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // After the base teardown, tells the rest of the theme to open the free-spin reels and
        // switch to the second background.
        EventBus.sendMessage("CloverFreeSpineBeginReelOpen");
        EventBus.sendMessage("ChangeBg2");
    }

    @Override
    public void show() {
        // The origin is Align.center, so every scale tween works around each actor's middle.
        topGroup.setOrigin(Align.center);
        centerGroup.setOrigin(Align.center);
        centerIcon.setOrigin(Align.center);
        bottomGroup.setOrigin(Align.center);
        // The offsets are undone exactly by the tweens below: top goes +284, then -319 and +35
        // (net 0); bottom goes -418, then +452 and -34 (net 0), so each lands on its buildLayout
        // position with a small overshoot.
        topGroup.setY(topGroup.getY() + 284.0f);
        topGroup.getColor().a = 0;
        bottomGroup.setY(bottomGroup.getY() - 418.0f);
        bottomGroup.getColor().a = 0;
        centerGroup.getColor().a = 0;
        centerGroup.setScale(0.8f);
        topGroup.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0.0f, -319.0f, 0.23333333333333334f, Interpolation.sine), Actions.moveBy(0.0f, 35.0f, 0.2f, Interpolation.sine)), Actions.alpha(1.0f, 0.2f)));
        bottomGroup.addAction(Actions.parallel(Actions.sequence(Actions.moveBy(0.0f, 452.0f, 0.23333333333333334f, Interpolation.sine), Actions.moveBy(0.0f, -34.0f, 0.2f, Interpolation.sine)), Actions.alpha(1.0f, 0.2f)));
        // Waits 0.233 s until both panels have arrived, then pops the center in: 0.8 to 1.12 to
        // 0.98 to 1.0 while fading in.
        centerGroup.addAction(Actions.sequence(Actions.delay(0.23333333333333334f), Actions.parallel(Actions.alpha(1.0f, 0.2f), Actions.sequence(Actions.scaleTo(1.12f, 1.12f, 0.16666666666666666f, Interpolation.sine), Actions.scaleTo(0.98f, 0.98f, 0.2f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.sine)))));
        // Keeps the center icon pulsing until the dialog hides
        centerIcon.addAction(Actions.sequence(Actions.delay(1.0f), Actions.forever(
            Actions.sequence(
                Actions.scaleTo(1.04f, 1.04f, 1.0f, Interpolation.sine), 
                Actions.scaleTo(1.0f, 1.0f, 1.0f, Interpolation.sine)
            )
        )));
        content.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        applyFade(true, 0.2f, 0.8f);
        // Touches are enabled only after every intro tween has been queued.
        enableTouch();
    }

    /**
     * The two-second wait leaves the frame and grey-out visible; the winning pick id is read when
     * the delay ends, not when it is scheduled.
     */
    protected void scheduleShowResult() {
        addAction(Actions.delay(2.0f, Actions.run(new Runnable() {
            @Override
            public void run() {
                CloverFreeSpinDialog.this.showResult(CloverFreeSpinDialog.this.slotModel.getWinningPickId());
            }
        })));
    }

    protected void buildLayout() {
        this.topGroup = new Group();
        this.centerGroup = new Group();
        this.bottomGroup = new Group();
        Actor bottomBgImg = AssetLoader.loadTextureFromManager("themes/43clover/ima/bottomBg.png", SlotGameState.instance.themeData.getManager());
        this.bottomGroup.addActor(bottomBgImg);
        this.bottomGroup.setSize(bottomBgImg.getWidth(), bottomBgImg.getHeight());
        this.bottomGroup.setX(content.getWidth() / 2, Align.center);
        this.bottomGroup.setY(380.0f);
        float cellHeight = (bottomGroup.getHeight() - 74.0f) / 5.0f;
        float cellWidth = (bottomGroup.getWidth() - 160.0f) / 6.0f;
        // Pick grid of 5 rows by 6 coins; each cell is named "row,col"
        this.coinGrid = new SpineActor2[5][6];
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 6; col++) {
                final SpineActor2 spine = AssetLoader.loadSpineWithTheme("themes/43clover/spines/pick.json", SlotGameState.instance.themeData);
                this.coinGrid[row][col] = spine;
                spine.getSkeletonWidget().getAnimationState().setAnimation(0, "coin_idle", true);
                spine.setSize(96.0f, 96.0f);
                // Each coin sits in its own 96 by 96 group that takes the click, with the skeleton
                // centred inside it.
                Group stageContext2 = new Group();
                stageContext2.setSize(spine.getWidth(), spine.getHeight());
                spine.getSkeletonWidget().setPosition(spine.getWidth() / 2.0f, spine.getHeight() / 2.0f);
                stageContext2.setPosition(80.0f + (((float) col) * cellWidth) + (cellWidth / 2.0f), 36.0f + (((float) row) * cellHeight) + (cellHeight / 2.0f), Align.center);
                stageContext2.addActor(spine);
                // The cell is encoded in the name so the click handler can recover the row and
                // column.
                spine.setName(row + "," + col);
                SlotUtils.setClickListener(stageContext2, () -> {
                    // With the name set above, parts always has two entries; otherwise symbolId
                    // stays -1 and isWin stays false.
                    String[] parts = spine.getName().split(",");
                    int symbolId = -1;
                    boolean isWin = false;
                    if (parts.length == 2) {
                        // The model returns the symbol revealed at this cell; a win is whatever
                        // state the model reports after this placement.
                        symbolId = this.slotModel.placeSymbol(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                        if (this.slotModel.getWinningPickId() != -1) {
                            isWin = true;
                        }
                    }
                    playCoinWin(spine, symbolId, isWin);
                    // Disables only this coin so it cannot be picked twice; the other coins stay
                    // live unless the pick won.
                    stageContext2.setTouchable(Touchable.disabled);
                });
                this.bottomGroup.addActor(stageContext2);
            }
        }
        Actor topBgImg = AssetLoader.loadTextureFromManager("themes/43clover/ima/topBg.png", SlotGameState.instance.themeData.getManager());
        this.topGroup.addActor(topBgImg);
        this.topGroup.setSize(topBgImg.getWidth(), topBgImg.getHeight());
        this.topGroup.setX(content.getWidth() / 2, Align.center);
        // The top panel sits 116 px above the bottom panel's top edge.
        this.topGroup.setY(bottomGroup.getTop() + 116.0f);
        Actor centerBgImg = AssetLoader.loadTextureFromManager("themes/43clover/ima/centerBg.png", SlotGameState.instance.themeData.getManager());
        this.centerIcon = AssetLoader.loadTextureFromManager("themes/43clover/ima/centerIcon.png", SlotGameState.instance.themeData.getManager());
        this.centerGroup.setSize(centerBgImg.getWidth(), centerBgImg.getHeight());
        this.centerIcon.setPosition(centerGroup.getWidth() / 2.0f, centerGroup.getHeight() / 2.0f + 5.0f, Align.center);
        this.centerGroup.addActor(centerBgImg);
        this.centerGroup.addActor(centerIcon);
        // Bottom-aligned 10 px below the bottom panel's top, so the center art overlaps the bottom
        // panel slightly.
        this.centerGroup.setPosition(content.getWidth() / 2.0f, bottomGroup.getTop() - 10.0f, Align.bottom);
        this.diSpines = new SpineActor2[6];
        this.coinBackSpines = new SpineActor2[6];
        for (int i = 0; i < this.diSpines.length; i++) {
            this.diSpines[i] = AssetLoader.loadSpineWithTheme("themes/43clover/spines/pick.json", SlotGameState.instance.themeData);
            this.diSpines[i].getSkeletonWidget().getSkeleton().setSkin("di" + (i + 1));
            this.diSpines[i].getSkeletonWidget().getAnimationState().setAnimation(0, "di", true);
            // Two rows of three: column i % 3 gives x = 162 + 250 * column, row i / 3 gives y =
            // 438 - 278 * row. For example, i = 4 gives (412, 160).
            this.diSpines[i].setPosition((float) ((i % 3) * 250 + 162), (float) (438 - (i / 3) * 278));
            this.topGroup.addActor(this.diSpines[i]);
        }
        this.shineSpine = AssetLoader.loadSpineWithTheme("themes/43clover/spines/pick.json", SlotGameState.instance.themeData);
        this.shineSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "saoguang", true);
        this.shineSpine.setPosition((this.topGroup.getWidth() / 2.0f) - 6.0f, (this.topGroup.getHeight() / 2.0f) + 6.0f);
        // Added after the slots, so it draws above them.
        this.topGroup.addActor(this.shineSpine);
        this.frameSpine = AssetLoader.loadSpineWithTheme("themes/43clover/spines/pick.json", SlotGameState.instance.themeData);
        this.frameSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "kuang", true);
        // Hidden until a winning pick moves it onto the winning slot.
        this.frameSpine.setVisible(false);
        this.topGroup.addActor(this.frameSpine);
        for (int i = 0; i < this.coinBackSpines.length; i++) {
            this.coinBackSpines[i] = AssetLoader.loadSpineWithTheme("themes/43clover/spines/pick.json", SlotGameState.instance.themeData);
            this.coinBackSpines[i].getSkeletonWidget().getSkeleton().setSkin("coin" + (i + 1));
            this.coinBackSpines[i].getSkeletonWidget().getAnimationState().setAnimation(0, "coin_back_idle", true);
            // Same columns as the slots, 6 px left and 105 px lower. For example, i = 4 gives
            // (406, 55).
            this.coinBackSpines[i].setPosition((float) ((i % 3) * 250 + 156), (float) (333 - (i / 3) * 278));
            this.topGroup.addActor(this.coinBackSpines[i]);
        }
        // Added in this order, so the bottom panel draws above the center and top panels.
        content.addActor(this.topGroup);
        content.addActor(this.centerGroup);
        content.addActor(this.bottomGroup);
    }

    public void showResult(int id) {
        // Blocks every remaining coin while the announcement plays.
        content.setTouchable(Touchable.disabled);
        freeSpinSpine.toFront();
        // The skin and the first animation are both named by the pick id as plain text, such as
        // "3".
        String skin = "" + id;
        freeSpinSpine.getSkeletonWidget().getSkeleton().setSkin(skin);
        freeSpinSpine.getSkeletonWidget().playAnimation(skin);
        SlotUtils.playSpineAnimationThen(freeSpinSpine, "in", "show", false, () -> {
            // The listener is attached only after the "in" to "show" sequence is queued.
            freeSpinSpine.getSkeletonWidget().getAnimationState().addListener(new ShowAnimationListener(this));
        });
        // Appended last, so it draws above every panel.
        content.addActor(freeSpinSpine);
    }

    protected void playCoinWin(SpineActor2 spine, int iconId, boolean finalWin) {
        EventBus.getInstance().playSound(1, 7);
        if (finalWin) {
            // Disabled at click time, so no other coin can be picked while the winning reveal
            // plays.
            content.setTouchable(Touchable.disabled);
        }
        // Shows the revealed symbol on the coin; a symbolId of -1 gives the skin "icon-1".
        spine.getSkeletonWidget().getSkeleton().setSkin("icon" + iconId);
        spine.getSkeletonWidget().getAnimationState().setAnimation(0, "coin_win", false);
        spine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Clears every listener on this coin's state, so the handler runs only once, on
                // the first completion.
                spine.getSkeletonWidget().getAnimationState().clearListeners();
                int[] counts = CloverFreeSpinDialog.this.slotModel.getSymbolCounts();
                // Icon 7 advances every counter, any other icon only its own
                if (iconId == 7) {
                    for (int i = 0; i < CloverFreeSpinDialog.this.coinBackSpines.length; i++) {
                        // The count picks the step, then its idle is queued after it. For example,
                        // counts[2] == 3 plays "coin_back3" and then "coin_back3_idle" on counter
                        // 2.
                        CloverFreeSpinDialog.this.coinBackSpines[i].getSkeletonWidget().getAnimationState().addAnimation(0, "coin_back" + counts[i], false, 0.0f);
                        CloverFreeSpinDialog.this.coinBackSpines[i].getSkeletonWidget().getAnimationState().addAnimation(0, "coin_back" + counts[i] + "_idle", false, 0.0f);
                    }
                } else {
                    // Icons 1 to 6 map to counters 0 to 5.
                    CloverFreeSpinDialog.this.coinBackSpines[iconId - 1].getSkeletonWidget().getAnimationState().addAnimation(0, "coin_back" + counts[iconId - 1], false, 0.0f);
                    CloverFreeSpinDialog.this.coinBackSpines[iconId - 1].getSkeletonWidget().getAnimationState().addAnimation(0, "coin_back" + counts[iconId - 1] + "_idle", false, 0.0f);
                }
                // Sound 7 played on the click, 8 plays when the reveal ends, and 9 follows only
                // for the winning pick.
                EventBus.getInstance().playSound(1, 8);
                if (finalWin) {
                    EventBus.getInstance().playSound(1, 9);
                    int bonusId = CloverFreeSpinDialog.this.slotModel.getWinningPickId();
                    // The framing only runs for a positive id, but the result is scheduled either
                    // way.
                    if (bonusId > 0) {
                        // Frame the winning slot, grey out the others and the unpicked coins
                        CloverFreeSpinDialog.this.frameSpine.setPosition(CloverFreeSpinDialog.this.diSpines[bonusId - 1].getX(), CloverFreeSpinDialog.this.diSpines[bonusId - 1].getY());
                        CloverFreeSpinDialog.this.frameSpine.setVisible(true);
                        // The sweeping shine is replaced by the frame.
                        CloverFreeSpinDialog.this.shineSpine.setVisible(false);
                        for (int iY = 0; iY < CloverFreeSpinDialog.this.diSpines.length; iY++) {
                            if (iY != bonusId - 1) {
                                CloverFreeSpinDialog.this.diSpines[iY].getSkeletonWidget().getSkeleton().setSkin("di" + (iY + 1) + "_y");
                                CloverFreeSpinDialog.this.diSpines[iY].getSkeletonWidget().getAnimationState().setAnimation(0, "di_y", true);
                                CloverFreeSpinDialog.this.coinBackSpines[iY].setVisible(false);
                            }
                        }
                        for (int i = 0; i < CloverFreeSpinDialog.this.coinGrid.length; i++) {
                            for (int j = 0; j < CloverFreeSpinDialog.this.coinGrid[i].length; j++) {
                                // Coins still on "coin_idle" are the ones never picked; each
                                // revealed coin has moved on to "coin_win".
                                String icoin = CloverFreeSpinDialog.this.coinGrid[i][j].getSkeletonWidget().getCurrentAnimationName();
                                if (icoin != null && icoin.equals("coin_idle")) {
                                    // Asks the model for the symbol at each unpicked cell and
                                    // shows it with the greyed "_y" skin.
                                    CloverFreeSpinDialog.this.coinGrid[i][j].getSkeletonWidget().getSkeleton().setSkin("icon" + CloverFreeSpinDialog.this.slotModel.placeSymbol(i, j) + "_y");
                                    CloverFreeSpinDialog.this.coinGrid[i][j].getSkeletonWidget().getAnimationState().setAnimation(0, "coin_y", false);
                                }
                            }
                        }
                    }
                    CloverFreeSpinDialog.this.scheduleShowResult();
                }
            }
        });
    }
}
