/*
 * Draws symbol overlays on top of the reels and plays two full-screen transition animations.
 * placeSymbol builds spine icons inside the container group: normal-symbol icons are cached in
 * normalIcons and reused, while scatter icons in winIcons are rebuilt on every call. onTouch turns
 * game events into hiding icons, re-laying out columns, showing scatter hits as each reel stops,
 * or a timed tip popup. playShow1 and playShow2 each attach a spine, fire hideListener partway
 * through its "show" length and detach it when the animation completes.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;

public class EvilBonusView extends SpinReelsView {
    private final Group container;
    private final Image tipsImage;
    private final SpineActor2 spineOne;
    private final SpineActor2 spineTwo;
    private final EffectActor particleEffect;
    private final Group particleHolder;

    protected final SpineActor2[][] normalIcons;
    protected final SpineActor2[][] winIcons;


    public EvilBonusView(Group container, ThemeData themeData, AssetManager stage) {
        super(themeData, stage);
        getActor().getX();
        getActor().getY();
        // Both grids are indexed [col][row] and sized from the theme; a slot stays null until
        // placeSymbol first fills it.
        normalIcons = new SpineActor2[themeData.col][themeData.row];
        winIcons = new SpineActor2[themeData.col][themeData.row];
        this.container = container;
        tipsImage = container.findActor("tips");
        getActor().addActor(container);
        // Offsetting the container by the negative of the view's position makes the container's
        // origin line up with the origin of the view's parent.
        container.setPosition(-getActor().getX(), -getActor().getY());
        spineOne = AssetLoader.loadSpineFromManager("themes/18evil/spines/zhuanchang1.json", stage);

        spineTwo = AssetLoader.loadSpineFromManager("themes/18evil/spines/zhuanchang2.json", stage);

        particleEffect = AssetLoader.loadSpriteWithTheme("themes/18evil/particle/qplz", themeData);
        particleHolder = new Group();
        particleHolder.addActor(particleEffect);
        // The holder has zero size and a scale of 2, so the particle effect is drawn at double
        // size around the holder's origin.
        particleHolder.setSize(0, 0);

        particleHolder.setScale(2);
    }

    /**
     * Only normal-symbol icons are hidden here; scatter icons in winIcons stay visible until
     * resetReels.
     */
    private void hideAllIcons() {
        for (int c = 0; c < theme.col; c++) {
            for (int r = 0; r < theme.row; r++) {
                if (normalIcons[c][r] != null) {
                    normalIcons[c][r].setVisible(false);
                }
            }
        }
    }

    /**
     * Runs only in Normal spin mode, and a column index outside reelTable is ignored. Each row of
     * the column whose symbol passes isScatterWin gets the "show" animation (type 0).
     */
    protected void showColumnWins(int col) {
        AssetMap assetMap = AssetMap.getInstance();
        SlotGameState state = SlotGameState.instance;
        if (state.spinMode == GameMode.Normal) {
            int[][] symbols = state.reelTable;
            if (col >= 0 && col < symbols.length) {
                int[] column = symbols[col];
                for (int row = 0; row < column.length; ++row) {
                    if (assetMap.isScatterWin(col, symbols[col][row])) {
                        placeSymbol(row, col, 0, false);
                    }
                }
            }
        }
    }

    @Override
    protected void resetReels() {
        // The base reset runs first, then every cached icon in both grids is hidden but kept for
        // reuse.
        super.resetReels();
        for (int col = 0; col < this.theme.col; col++) {
            for (int row = 0; row < this.theme.row; row++) {
                if (normalIcons[col][row] != null) {
                    normalIcons[col][row].setVisible(false);
                }
                if (winIcons[col][row] != null) {
                    winIcons[col][row].setVisible(false);
                }
            }
        }
    }

    @Override
    protected void layoutReel(int col) {
        // Delegates to the two-argument overload with a second argument of 0.
        layoutReel(col, 0);
    }

    @Override
    protected void refreshAll() {
        // The loop bound is winLines.size, not theme.col.
        for (int col = 0, cols = SlotGameState.instance.winLines.size; col < cols; col++) {
            layoutReel(col);
        }
    }

    @Override
    protected void getReelCount() {

    }

    @Override
    protected void getPicMap() {
        SlotGameState state = SlotGameState.instance;
        // When the bonus is enabled, each recorded scatter position replays the "win" animation.
        // point.x is passed as the row and point.y as the column.
        if (state.bonusEnabled) {
            int count = state.scatterRecords.size;
            for (int i = 0; i < count; i++) {
                GridPoint point = SlotGameState.instance.scatterRecords.get(i);
                placeSymbol(point.x, point.y, 1, true);
            }
        }
    }


    public void playShow1(Runnable hideListener, Runnable callback) {

        addChild(spineOne);
        spineOne.clearActions();
        // Subtracting the view's position places the spine at (960, 540) in the coordinates of the
        // view's parent rather than the view's own.
        spineOne.setPosition(960 - getActor().getX(), 540 - getActor().getY());

        float duration = spineOne.getSkeletonWidget().getAnimationDuration("show");
        // hideListener fires at 70% of the "show" animation's length; for example, a 2 s show
        // fires it at 1.4 s.
        spineOne.addAction(Actions.delay(duration * 0.7f, Actions.run(hideListener)));

        // Clearing earlier listeners first stops repeated calls from stacking listeners and
        // running an older callback again.
        spineOne.getSkeletonWidget().getAnimationState().clearListeners();
        spineOne.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                removeChild(spineOne);
                if (callback != null) {
                    callback.run();
                }
            }
        });

        spineOne.playAnimationByIndex(1, false);
        EventBus.getInstance().playSound(1, 10);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // "BonusModeEnter", "ShowWin", "ShowAll" and "ShowLine" return true without reaching
        // super.onTouch. "ReelsStopIndex" and the tip event break out and still pass the event to
        // the superclass.
        switch (event.name) {
            case "BonusModeEnter":
            case "ShowWin":
                hideAllIcons();
                return true;
            case "ShowAll":
                hideAllIcons();
                refreshAll();
                return true;
            case "ShowLine":
                hideAllIcons();
                // The payload is treated as a column index here and for "ReelsStopIndex".
                layoutReel((Integer) event.payload);
                return true;
            case "ReelsStopIndex":
                showColumnWins((Integer) event.payload);
                break;
            case "wickedWildClickTip":
                // Touch is disabled on the whole stage root while the tip plays and is re-enabled
                // only by the final run action. The sequence lasts 0.2 + 0.3 + 2 + 0.3 + 0.2 = 3.0
                // s.
                getActor().getStage().getRoot().setTouchable(Touchable.disabled);
                tipsImage.clearActions();
                tipsImage.setVisible(true);
                // The tip starts at scale 0 and alpha 0 so it pops in from nothing.
                tipsImage.setScale(0);
                tipsImage.getColor().a = 0;
                tipsImage.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(1.1f, 1.1f, 0.2f),
                                Actions.alpha(1, 0.2f)
                        ),
                        Actions.scaleTo(1f, 1f, 0.3f),
                        Actions.delay(2),
                        Actions.scaleTo(1.1f, 1.1f, 0.3f),
                        Actions.parallel(
                                Actions.scaleTo(0, 0, 0.2f),
                                Actions.alpha(0, 0.2f)
                        ),
                        Actions.run(() -> {
                            getActor().getStage().getRoot().setTouchable(Touchable.enabled);
                            tipsImage.setVisible(false);
                        })
                ));
                break;
        }
        return super.onTouch(event);
    }

    public void playDiamondParticles(float x, float y, Vector2 target) {
        // top is three quarters of half the gap between viewport and stage height. For example,
        // 1200 and 1080 give 60 × 0.75 = 45, which is added to the target y.
        float top = (EventBus.getInstance().getMainViewportHeight() - EventBus.getInstance().getStageHeight()) / 2 * 0.75f;
        // A new effect is created for every call and is removed from gameDataTable after the 0.6 s
        // move and 0.2 s delay.
        EffectActor effectActor = AssetLoader.loadSpriteWithTheme("themes/18evil/particle/zuanshilizi", theme);
        effectActor.restart();
        gameDataTable.addActor(effectActor);
        effectActor.setPosition(x, y);
        effectActor.addAction(Actions.sequence(
                Actions.moveTo(target.x, target.y + top, 0.6f),
                Actions.delay(0.2f),
                Actions.removeActor()
        ));
    }

    @Override
    protected void placeSymbol(int row, int col, int type, boolean animation) {
        // reelTable is indexed [col][row], matching the icon grids.
        int symbolId = SlotGameState.instance.reelTable[col][row];

        // Only the scatter branch uses ani; type 0 picks "show" and any other value picks "win".
        String ani = type == 0 ? "show" : "win";
        AssetMap assetMap = AssetMap.getInstance();
        // Any existing scatter icon in this cell is removed from the container before a fresh one
        // is loaded, so scatter icons never pile up.
        if (assetMap.isScatter(symbolId)) {
            // scatter icons are rebuilt on every call
            if (winIcons[col][row] != null) {
                container.removeActor(winIcons[col][row]);
            }
            // x is the centre of the leftmost column, so the columns are centred on 0. With 5
            // columns of width 200, x = -400 and column 2 lands at 0. y puts row 0 at half a cell
            // height.
            float x = -(theme.col - 1) / 2f * theme.cellSize.x;

            SpineActor2 item = AssetLoader.loadSpineWithTheme("themes/18evil/spines/icon17.json", theme);
            item.setPosition(x + theme.cellSize.x * col,
                    theme.cellSize.y * (row + 0.5f), Align.center);
            winIcons[col][row] = item;
            container.addActor(item);
            winIcons[col][row].setVisible(true);
            winIcons[col][row].setAnimation(ani, false);
        } else {
            // Normal icons are created once per cell and reused on later calls.
            if (normalIcons[col][row] == null) {
                float x = -(theme.col - 1) / 2f * theme.cellSize.x;
                SpineActor2 item = AssetLoader.loadSpineWithTheme("themes/18evil/spines/tx_tongyong1.json", theme);
                item.setPosition(x + theme.cellSize.x * col,
                        theme.cellSize.y * (row + 0.5f), Align.center);
                normalIcons[col][row] = item;
                container.addActor(item);
            }
            normalIcons[col][row].setVisible(true);
            // Normal icons loop their index-1 animation whatever the type argument is.
            normalIcons[col][row].playAnimationByIndex(1, true);
        }
    }

    public void playShow2(Runnable hideListener, Runnable callback) {

        addChild(spineTwo);

        spineTwo.clearActions();
        spineTwo.setPosition(960 - getActor().getX(), 540 - getActor().getY());

        float duration = spineTwo.getSkeletonWidget().getAnimationDuration("show");
        // Here hideListener fires at 80% of the "show" length and is null-checked; the particle
        // holder is detached at that same moment.
        spineTwo.addAction(Actions.delay(duration * 0.8f, Actions.run(() -> {
            if (null != hideListener) {
                hideListener.run();
            }
            removeChild(particleHolder);
        })));
        spineTwo.getSkeletonWidget().getAnimationState().clearListeners();
        spineTwo.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);

                removeChild(spineTwo);
                if (callback != null) {
                    callback.run();
                }
            }
        });

        spineTwo.playAnimationByIndex(1, false);

        addChild(particleHolder);
        // The particle position is copied after the spine's position is set, so the particles
        // start at the spine's location.
        particleHolder.setPosition(spineTwo.getX(), spineTwo.getY());
        particleEffect.restart();
        EventBus.getInstance().playSound(1, 9);
    }


    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        // Setting the origin to the viewport centre in the actor's local coordinates makes the 0.9
        // scale shrink the view around the screen centre.
        getActor().setOrigin(width / 2f - getActor().getX(), height / 2f - getActor().getY());
        getActor().setScale(.9f);
    }
}
