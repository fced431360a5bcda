/*
 * Lays out the bingo board to the right of the reels and fills it with number panels, using a
 * fixed landscape geometry. When numbers win, a celebration spine plays its intro and then loops.
 * A new spin result plays the spine's exit and hides it. Win labels shrink to fit long amounts.
 * Any jackpot type other than -1 opens a dialog with the amount attached to a spine bone.
 */
package com.valtavik.godlike.slot.bingo;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.bingo.ui.BingoReelScene;
import com.valtavik.godlike.slot.bingo.ui.BingoBottomBar;
import com.valtavik.godlike.slot.bingo.ui.WinNumberPanel;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.utils.json.PythonDict;

import java.util.HashSet;

public class ExpectationBoard extends BingoReelScene {
    private final SpineActor2 expectationSpine;

    public ExpectationBoard(ThemeData themeData, com.badlogic.gdx.assets.AssetManager assetManager, BingoBottomBar slotView) {
        super(themeData, assetManager, slotView);
        // winDelay is set to 2 once the spine has been added to gameDataTable.
        this.landscape = true;
        this.textY = 96;
        // This act ignores the delta it receives and advances with
        // Gdx.graphics.getDeltaTime() instead.
        expectationSpine = new SpineActor2(themeData.getSkeletonData(themeData.path+"spines/bingo_zj.json")){
            @Override
            public void act(float delta) {
                super.act(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
            }
        };
        expectationSpine.setVisible(false);
        // The spine starts hidden; animateWins shows it and showSpinResult hides it again.
        this.gameDataTable.addActor(expectationSpine);

        winDelay = 2;
    }
    /** Path of the jackpot popup spine; the same for every jackpot type. */
    private String jackpotSpinePath(int count) {
        return theme.path + "spines/jackpot_tc.json";
    }

    @Override
    protected void showIntroBanner() {
        BonusWheelView bb = new BonusWheelView(this);
        // The banner is placed 144 units below the origin. It is added to gameDataTable's parent
        // rather than the table itself, so it is not moved with the table.
        bb.setY(- 64 - 80);
        bb.playEnter();
        this.gameDataTable.getParent().addActor(bb);
    }

    @Override
    protected void positionFrame() {
        // The table sits reelsSize.x + 31 to the right of the reel centre, and its y is saved as
        // baseY after positioning.
        this.gameDataTable.setPosition(theme.reelPosCenter.x + theme.reelsSize.x+31, theme.reelPosCenter.y);
        this.baseY = this.gameDataTable.getY();
    }

    @Override
    public float computeColX(ThemeData td, float col) {
        // The padding counts from column 2, plus a 4.5 nudge. For example, with reelPosCenter.x 0,
        // cellSize.x 100, td.col 5 and padding 10, column 0 gives -250 - 20 + 4.5 = -265.5.
        return td.reelPosCenter.x + cellSize.x * (col - td.col / 2f) + (col - 2) * td.reelColPadding + 4.5f;
    }

    @Override
    public float computeRowY(ThemeData td, float row) {

        // Rows reuse reelColPadding and count from row 2, shifted by 4, the same way columns are.
        return td.reelPosCenter.y + cellSize.y * (row - td.row / 2f) + (row - 2) * td.reelColPadding + 4;
    }
    @Override
    protected void createCells() {

        int rows = theme.row;
        int cols = theme.col;
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                // Each cell gets an anonymous panel whose instance initializer sets the normal and
                // big-win scale and y offsets before the board uses it.
                cells[c][r] = new WinNumberPanel() {
                    {
                        winScale = 1;
                        bigWinScale = 0.75f;
                        winY = 34;
                        bigWinY = 23;
                    }

                    @Override
                    protected BitmapFont createFont() {
                        return AssetLoader.loadFont(SlotGameState.instance.themeData.path + "fonts/BigJano60-export.fnt", SlotGameState.instance.themeData.getManager());
                    }

                    @Override
                    protected void initHighlight() {
                        super.initHighlight();
                        // The highlight is 6 units larger than a cell on each axis. It is then
                        // placed so that its top-right corner lands at half its own size.
                        highlight.setSize(SlotGameState.instance.themeData.cellSize.x + 6, SlotGameState.instance.themeData.cellSize.y + 6);
                        // top-right alignment
                        highlight.setPosition(highlight.getWidth() / 2, highlight.getHeight() / 2, Align.topRight);
                    }

                    @Override
                    public void showBigWin(long symbolValue) {
                        super.showBigWin(symbolValue);
                        // The label text set by the parent class is replaced with a plus sign and
                        // the short-number form of the value.
                        numberLabel.setText("+"+ SlotUtils.formatShortNumber(symbolValue));

                    }

                    @Override
                    public void act(float delta) {
                        // Each frame the panel's skeleton takes the board's paused flag, so
                        // pausing the board also freezes the panels.
                        getSkeletonWidget().setPaused(ExpectationBoard.this.paused);
                        super.act(delta);
                    }

                };

                spineCells[c][r] = new SpineActor2();
            }
        }
    }
    @Override
    protected SkeletonData loadSkeleton(ThemeData td, com.badlogic.gdx.assets.AssetManager assetManager) {
        idleAnimation = "animation";

        return (SkeletonData) assetManager.get(td.path + "spines/expectation.json");
    }

    @Override
    protected void animateWins(HashSet<WinNumberPanel> winnings) {
        super.animateWins(winnings);
        expectationSpine.setVisible(true);
        // The intro "in" plays once. On completion the listener switches to a looping "show" and
        // clears itself, so the switch happens only once.
        expectationSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "in", false);
        expectationSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                expectationSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "show", true);
                expectationSpine.getSkeletonWidget().getAnimationState().clearListeners();
            }
        });
    }

    @Override
    protected void showSpinResult(PythonDict result) {
        super.showSpinResult(result);
        // Listeners are cleared first, so an unfinished intro can no longer switch to the loop
        // once "out" starts. The spine is hidden when "out" completes.
        expectationSpine.getSkeletonWidget().getAnimationState().clearListeners();
        expectationSpine.getSkeletonWidget().getAnimationState().setAnimation(0, "out", false);
        expectationSpine.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
               expectationSpine.setVisible(false);
                expectationSpine.getSkeletonWidget().getAnimationState().clearListeners();
            }
        });
    }
    @Override
    public void onViewportChanged(float left, float right, float top, float bottom) {
    }
    @Override
    protected com.badlogic.gdx.scenes.scene2d.ui.Label createWinLabel(long symbolValue) {
        com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle effect = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle();
        effect.font = SlotGameState.instance.themeData.getBitmapFont(theme.path + "fonts/BalinQuiny85-export-2.fnt");
        com.badlogic.gdx.scenes.scene2d.ui.Label numberLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(""
                + SlotUtils.integerFormat.format(symbolValue), effect);
        numberLabel.setAlignment(Align.center);
        // The base scale is 1.082353, and the length shrink below multiplies this value.
        numberLabel.setFontScale(1.082353f);
        // shrink long amounts so they fit
        float textLength = numberLabel.getText().length;
        // Labels longer than 12 characters scale the getFontScaleX value by 12 / length. For example,
        // 16 characters gives 0.75 of it.
        if (textLength > 12) {
             numberLabel.setFontScale(12f / textLength * numberLabel.getFontScaleX());
        }
        return numberLabel;

    }
    @Override
    protected void showJackpot(int type, long value) {
        // A type of -1 means no jackpot, so no dialog is shown.
        if (type == -1) {
            return;
        }
        JackpotDialog jackpotDialog = new JackpotDialog(type, jackpotSpinePath(type), null,
                theme.path + "spines/freespin_anniu.json", null,
                EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), SlotGameState.instance.themeData, SlotGameState.instance.themeData.dialogBigWin) {
            @Override
            protected void onInit() {
                // The total-win label is attached to the "textnumber1" bone and then moved up 60
                // units.
                jackpotSpine.attachToBoneScaled("textnumber1", totalWinLabel, 0, 2, 1);
                totalWinLabel.moveBy(0,60);
            }
        };
        jackpotDialog.setWinAmount(value,false);
        EventBus.getInstance().showDialog(jackpotDialog);
    }

}
