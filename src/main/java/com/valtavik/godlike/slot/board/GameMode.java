/*
 * Runs this theme's slot screen. loadTheme installs FreeSpinRules as the AssetMap singleton and
 * loads its assets, and initLayers builds the board layers around the shared FreeSpinStateHandler.
 * onSpinResult copies free-round board data from the current record into BoardLayout before the
 * base class handles the result. onEvent drives the free-mode sequence: FreeModeEnterPre switches
 * to the free background and later sends FreeSpinBegin, FreeModeEnd switches back and restores the
 * saved column heights, and SpurtFire can open the end dialog.
 */
package com.valtavik.godlike.slot.board;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.themes.board.ExplodeReelTable;
import com.valtavik.godlike.slot.themes.board.FreeSpinStateHandler;
import com.qs.utils.json.PythonDict;

public class GameMode extends SlotScreen {
    /**
     * Replaces the hint spine on each call. Any attached previous spine is removed, and a new one
     * is loaded, looped on show, and centered at x 10 and half the symbol grid's height.
     */
    private void showFreeSpinHint(boolean baseGame) {
        if (hintSpine != null && hintSpine.getParent() != null) {
            hintSpine.remove();
        }
        // The base game (true) uses bg2Spine and free mode (false) uses bg1Spine.
        hintSpine = AssetLoader.loadSpineFromManager(baseGame ? FreeSpinRules.bg2Spine : FreeSpinRules.bg1Spine, themeData.getManager());
        hintSpine.setAnimation("show", true);
        symbolGrid.addChild(hintSpine);
        hintSpine.setPosition(10, symbolGrid.getActor().getHeight() / 2, Align.center);
    }

    @Override
    public ThemeData loadTheme() {
        ThemeData dt = SlotGameState.instance.themeData;
        // The singleton is set before load, so later AssetMap.getInstance calls, including the
        // cast to FreeSpinRules in onEvent, return this object.
        AssetMap.setInstance(new FreeSpinRules());
        AssetMap.getInstance().load(dt, dt.getManager());
        return dt;
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new ExplodeReelTable(themeData.mathLoader);
    }

    @Override
    protected SpinStateHandler createSpinState() {
        // Kept in spinHandler because setupLayers casts it to FreeSpinStateHandler for
        // FreeSpinReels.
        return spinStateHandler = new FreeSpinStateHandler();
    }

    public GameMode(boolean portrait, String n) {
        super(portrait, n);
    }

    @Override
    public void onSpinResult() {
        // A roundCount of 0 counts as the base game; any other value picks the free-mode hint and
        // music 1.
        boolean baseGame = SlotGameState.instance.roundCount == 0;
        showFreeSpinHint(baseGame);
        playMusic(1, baseGame ? 0 : 1);
        // The board is reshaped from the record only on round 1. Every key is optional, and a
        // missing key leaves the current BoardLayout value.
        if (SlotGameState.instance.roundCount == 1) {
            PythonDict prizeData = SlotGameState.instance.currentRecord;
            if (prizeData.containsKey("toparr")) {
                // Copies exactly four ints, so toparr and fillCounts both need at least four
                // entries or arraycopy throws IndexOutOfBoundsException.
                System.arraycopy(prizeData.getIntArray("toparr"), 0, BoardLayout.getInstance().fillCounts, 0, 4);
            }
            if (prizeData.containsKey("freetop")) {
                // freetop becomes bonusCounts, and its first four values overwrite symbolWeights,
                // which FreeSpinRules.countScatters scans for scatters.
                BoardLayout.getInstance().bonusCounts = prizeData.getIntArray("freetop");
                System.arraycopy(BoardLayout.getInstance().bonusCounts, 0, BoardLayout.getInstance().symbolWeights, 0, 4);
            }
            if (prizeData.containsKey("reelheight")) {
                BoardLayout.getInstance().shuffledHeights = prizeData.getIntArray("reelheight");
            }
            if (prizeData.containsKey("freeheight")) {
                BoardLayout.getInstance().columnHeights = prizeData.getIntArray("freeheight");
            }
            if (prizeData.containsKey("freemulti")) {
                BoardLayout.getInstance().multiplier = prizeData.getInteger("freemulti");
            }
        }
        // The base handling runs only after BoardLayout is updated, so it sees this round's
        // layout.
        super.onSpinResult();
    }

    @Override
    public void update(float delta) {
        super.update(delta);
    }

    @Override
    public void initLayers(ThemeData dt) {
        final AssetManager stage = dt.getManager();
        // BoardLayout is initialised before any layer is constructed.
        BoardLayout.init(dt);
        reelFrame = new BonusBackground(AssetLoader.loadAnimation(stage, dt.layoutBg), dt, getLayoutWidth(), getLayoutHeight());
        // The cast holds only while createResultHandler returns a FreeSpinStateHandler.
        reelsController = new FreeSpinReels(dt, stage, spinEvaluator, (FreeSpinStateHandler) spinStateHandler);
        symbolGrid = new ExplodeBoard(dt, stage);
        topPanel = TopLayer.create();
        bottomBar = BottomBar.createLandscape();
        addLayer(reelFrame);
        addLayer(reelsController);
        addLayer(symbolGrid);
        addLayer(bottomBar);
        addLayer(topPanel);
        spinStateHandler.baseDelay = 1.5f;
    }

    protected SpineActor2 hintSpine;

    @Override
    public boolean onEvent(GameEvent event) {
        switch (event.name) {
            // ScatterReTrigger and FreeModeEndPre return true directly, so super.onEvent never
            // receives them; the other cases break and fall through to it.
            case "ScatterReTrigger":
                FreeSpinRules freeSpinRules = (FreeSpinRules) AssetMap.getInstance();
                showDialog(new CoinRewardDialog(themeData.getManager(), null, true) {

                    @Override
                    public void buildContent(float width, float height) {
                        super.buildContent(width, height);
                        loadMainSpine(GameMode.this.themeData.scatterReTrigger, true);
                        mainSpine.playAnimationThen("in", "show");
                        // The count shown is max(5, (scatters - 2) * 5). For example, 4 scatters
                        // show 10, while 2 or 3 scatters give 0 or 5 and both show 5.
                        Label nt = AssetLoader.loadLabelWithFont("" + Math.max(5, (freeSpinRules.countScatters() - 2) * 5), FreeSpinRules.freeTimesFont, GameMode.this.themeData.getManager());
                        BitmapFont font1 = nt.getStyle().font;
                        font1.setUseIntegerPositions(false);
                        // Zeroing ascent and setting capHeight to lineHeight changes the font's
                        // vertical metrics, which shifts where the number sits on bone
                        // textnumber1.
                        font1.getData().ascent = 0;
                        font1.getData().capHeight = font1.getData().lineHeight;
                        nt.setAlignment(Align.center);
                        nt.setAlignment(Align.center);
                        mainSpine.attachToBone("textnumber1", nt);
                        // The anniu spine plays collect, is attached to the anniu bone of the main
                        // spine, and runs playPopAnimation when clicked.
                        final SpineActor2 anniu = AssetLoader.loadSpineFromManager(FreeSpinRules.freeSpinAnniuSpine, GameMode.this.themeData.getManager());
                        anniu.getSkeletonWidget().playAnimation("collect");
                        anniu.reset();
                        mainSpine.attachSpineToBone("anniu", anniu, "anniu", new Vector2(0, 0), false);
                        anniu.setVisible(true);
                        mainSpine.toFront();
                        SlotUtils.addClickAnimation(anniu, 0.8f, () -> {
                            playPopAnimation();
                        });
                    }
                });
                return true;
            case "FreeModeEndPre":
                return true;
            case "FreeModeEnd":
                // When free mode ends, scatters are disallowed, the base background and hint
                // return, and columnHeights is restored from the copy the start dialog saved into
                // shuffledHeights.
                SlotGameState.instance.scatterAllowed = false;
                EventBus.sendMessage("ChangeBg1");
                showFreeSpinHint(true);
                BoardLayout.getInstance().columnHeights = SlotUtils.cloneArray(BoardLayout.getInstance().shuffledHeights);
                break;
            case "FreeModeEnterPre":
                // Free mode starts visually here, but scatterAllowed turns true only when
                // FreeSpinBegin arrives one time unit later.
                EventBus.sendMessage("ChangeBg2");
                showFreeSpinHint(false);
                EventBus.sendMessageTimed(1, "FreeSpinBegin");
                break;
            case "FreeSpinBegin":
                SlotGameState.instance.scatterAllowed = true;
                break;
            case "SpurtFire":
                // hintSpine must already exist here; showFreeSpinHint creates it from onSpinResult
                // or from the free-mode events.
                hintSpine.playAnimation("in");
                hintSpine.toFront();
                // The end dialog from createEndDialog is applied after a delay of 1, and only in free
                // mode.
                if (SlotGameState.instance.freeSpinFlag > 0) {
                    hintSpine.addAction(Actions.delay(1, Actions.run(() -> {
                        showDialog(AssetMap.getInstance().createEndDialog());
                    })));
                }
                break;
        }
        return super.onEvent(event);
    }
}
