/*
 * Builds a horizontally scrolling quest map: one game cell per quest in a row, a gift box between
 * each pair of cells, a progress bar that fills toward a character at the far end, and header,
 * timer and close controls. The constructor loads every texture, font and spine from assetLoader
 * and records each path with trackAsset so dispose can unload them. It then calls buildMap for the
 * row and wraps the row in a ScrollPane whose act drags the background and start strips along with
 * the scroll. showIntroTips either runs a first-visit chain of three tips or restores progress
 * with updateGiftStates. show plays the reward sequence when collectPending is set, update drives
 * the countdown and the one-week expiry, and onEvent unlocks the next cell or rebuilds the map for
 * a new round.
 */
package com.valtavik.godlike.slot.loading;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.BaseScreen;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.network.util.ThemeManager;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.PushMissionManager;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.SlotGameConfig;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.ui.DialogManager;
import com.valtavik.godlike.slot.ui.PopupFactory;
import com.valtavik.godlike.slot.ui.DialogTransition;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialog2.SoundAssets;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.ui.dialog.quest.GiftPopup;
import com.valtavik.godlike.slot.pushmap.pages.LetsGoPage;
import com.valtavik.godlike.slot.pushmap.pages.PushCloseDialog;
import com.valtavik.godlike.slot.pushmap.pages.RewardCollectPage;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.background.bonus.SpinCell;

public class PushMapScreen extends EventBus {

    /**
     * show reads this flag once: while it is set, show leaves the current music playing and clears
     * the flag, so it suppresses the quest track for a single show only.
     */
    public static boolean skipQuestMusic;
    /**
     * Creates an empty config only if none exists yet. buildMap overwrites the same static field,
     * so a caller that runs before buildMap gets an unconfigured object that is then discarded.
     */
    public static SlotGameConfig getMapData() {
        if (mapData == null) {
            mapData = new SlotGameConfig();
        }
        return mapData;
    }
    /**
     * Static, so it is shared by every instance of this screen. buildMap rebuilds it each time and
     * also publishes it as SlotGameState.instance.gameDataTable.
     */
    private static SlotGameConfig mapData;
    protected ScrollPane scrollPane;
    protected Group backgroundStrip;
    protected Group startGroup;
    protected Group rowGroup;
    protected Label timeLabel;
    /**
     * Fraction of the root height at which the background strip, start strip and ground are
     * placed; with a height of 1280 that is y 422.4.
     */
    float topRatio = 0.33f;
    protected SpineActor2 mapCharacter;
    protected SpineActor2 spineIcons;
    /**
     * Holds one box fewer than there are games, because box i sits in the gap after cell i.
     */
    protected Group[] giftBoxes;
    protected RadialWipeImage carousel;
    protected Image processBg;
    protected Image process1;
    protected Actor tipsLabel;
    protected Actor blackOverlay;
    protected Image closeButton;
    /**
     * assetsQueued becomes true on the first trackAsset call; assetsDisposed stops dispose from
     * unloading the list a second time.
     */
    protected boolean assetsQueued;
    protected boolean assetsDisposed;
    /**
     * Paths can repeat, because buildMap tracks the gift and plist paths once per gift box and
     * again on every rebuild; dispose issues one unload call per entry.
     */
    protected final Array<String> loadedAssets = new Array<>();
    protected Group rootGroup;
    protected Group scrollGroup;
    protected Group tip1Group;
    protected Group tip2Group;
    protected Group tip3Group;
    protected Group groundGroup;
    protected Group uiGroup;
    /**
     * The y that the parallax moveTo actions hold the background and start strips at; onResize
     * recomputes it.
     */
    float scrollStartY;
    /**
     * Makes the expiry branch in update fire only once, even though the check runs every frame.
     */
    boolean timeLimitTriggered = false;
    private final Array<SpinCell> gameItems = new Array<>();
    /**
     * Seconds since the last touch. touchCallback resets it and the finger-hint action adds to it.
     */
    private double elapsedSeconds;
    /**
     * The stage capture listener runs this on every touchDown; it stays null until showFingerHint
     * sets it.
     */
    private Runnable touchCallback;
    /**
     * Every map asset in this class comes from this manager, apart from the finger spine. dispose
     * falls back to the main manager for any tracked path that this one has not loaded.
     */
    public AssetManager assetLoader = app.gfx.loader.AssetLoader.getFallbackManager();
    TopLayer topPanel;
    /**
     * Duration of the parallax moveTo actions. At 0 the strips jump straight to their target. The
     * intro tips set it to 0.2 for smooth motion, and the tip1 handler puts it back to 0.
     */
    float fadeAmount;

    /**
     * actor is the path of the UI layout loaded into uiGroup. processBg, process1, tips, close,
     * timeBox and tip1 to tip3 are all taken from that layout. The order matters: uiGroup must
     * exist before buildMap, which sizes processBg and process1. buildMap must also run before
     * scrollGroup is sized from the row width. startGroup must be created before the scroll pane's
     * act first runs.
     */
    public PushMapScreen(String actor) {
        super(false);
        PlayerProfile.instance.setOnline(true);

        rootGroup = new Group();
        rootGroup.setSize(getMainViewportWidth(), getMainViewportHeight());

        rowGroup = new Group();
        backgroundStrip = new Group();

        //bg
        Actor background1 = AssetLoader.loadTextureFromManager("main/pushMap/image/bg/bg1.png",
                 assetLoader);
        Actor background2 = AssetLoader.loadTextureFromManager("main/pushMap/image/bg/bg2.png",
                 assetLoader);
        Actor background3 = AssetLoader.loadTextureFromManager("main/pushMap/image/bg/bg3.png",
                 assetLoader);
        Actor background4 = AssetLoader.loadTextureFromManager("main/pushMap/image/bg/bg4.png",
                 assetLoader);
        trackAsset("main/pushMap/image/bg/bg1.png");
        trackAsset("main/pushMap/image/bg/bg2.png");
        trackAsset("main/pushMap/image/bg/bg3.png");
        trackAsset("main/pushMap/image/bg/bg4.png");

        backgroundStrip.addActor(background1);
        backgroundStrip.addActor(background2);
        backgroundStrip.addActor(background3);
        backgroundStrip.addActor(background4);
        // The four backgrounds are placed side by side at y 50, each spaced by the first one's
        // width. With a width of 1024 they start at x 0, 1024, 2048 and 3072.
        background1.setY(50f);
        background2.setPosition(background1.getWidth(), background1.getY());
        background3.setPosition(background1.getWidth() * 2, background1.getY());
        background4.setPosition(background1.getWidth() * 3, background1.getY());

        // The strip is four widths wide; the parallax formula uses this width to decide how far
        // the strip can travel.
        backgroundStrip.setSize(background1.getWidth() * 4f, background1.getHeight());
        backgroundStrip.setOrigin(Align.bottomLeft);

        scrollGroup = new Group();
        scrollGroup.addActor(rowGroup);
        backgroundStrip.setPosition(0, getMainViewportHeight() * topRatio);
        scrollStartY = backgroundStrip.getY();
        rootGroup.addActor(backgroundStrip);

        //uiGroup
        uiGroup = AssetLoader.loadAnimation(assetLoader,
                actor);
        trackAsset(actor);
        // Both actors are found by name in the layout and cast to Image. If the layout lacks
        // either one, buildMap fails when it sizes them.
        processBg = (Image) uiGroup.findActor("processBg");
        process1 = (Image) uiGroup.findActor("process1");
        trackAsset("main/pushMap/image/processBg.png");
        trackAsset("main/pushMap/image/process1.png");

        //map row
        buildMap();
        scrollGroup.setSize(rowGroup.getWidth(), getMainViewportHeight());

        //scrollPane
        scrollPane = new ScrollPane(scrollGroup) {
            @Override
            public void act(float delta) {
                super.act(delta);
                // parallax: background and start strip follow the horizontal scroll
                backgroundStrip.addAction(Actions.moveTo(-scrollPane.getScrollX() / rowGroup.getWidth() * (backgroundStrip.getWidth() - rootGroup.getWidth()), scrollStartY, fadeAmount));
                startGroup.addAction(Actions.moveTo(-scrollPane.getScrollX() / rowGroup.getWidth() * (startGroup.getWidth() - rootGroup.getWidth()), scrollStartY, fadeAmount));
            }
        };
        // Only horizontal scrolling is allowed, and overscroll is off on both axes, so the scroll
        // stays within the row.
        scrollPane.setScrollingDisabled(false, true);
        scrollPane.setOverscroll(false, false);
        scrollPane.layout();
        scrollPane.updateVisualScroll();
        // With touch-focus cancelling off, the cells' gesture listeners keep receiving the touch
        // after the pane starts dragging.
        scrollPane.setCancelTouchFocus(false);
        rootGroup.addActor(scrollPane);

        //groundGroup
        groundGroup = new Group();
        groundGroup.setWidth(scrollGroup.getWidth());

        Actor ground = AssetLoader.loadTextureFromManager("main/pushMap/image/ground.png", assetLoader);
        trackAsset("main/pushMap/image/ground.png");
        ground.setSize(groundGroup.getWidth(), ground.getHeight());

        groundGroup.addActor(ground);
        ground.setY(groundGroup.getHeight(), Align.top);

        scrollGroup.addActor(groundGroup);
        groundGroup.toBack();
        //startGroup
        startGroup = new Group();
        // The start strip is 1.5 times the background width, so the parallax moves it further than
        // the background. For a 4096 strip it is 6144 wide.
        float multiple = 1.5f;
        startGroup.setWidth(background1.getWidth() * 4f * multiple);
        startGroup.setHeight(200f);

        Actor startPic1 = AssetLoader.loadTextureFromManager("main/pushMap/image/start1.png", assetLoader);
        trackAsset("main/pushMap/image/start1.png");
        trackAsset("main/pushMap/image/start2.png");
        startGroup.addActor(startPic1);
        // The loop places start1 and then tiles start2 to its right. Once a tile's right edge
        // passes the group width, it inserts the group just behind the scroll pane and stops. The
        // len limit caps the loop at 101 tiles.
        int len = 0;
        do {
            Actor startPic2 = AssetLoader.loadTextureFromManager("main/pushMap/image/start2.png", assetLoader);
            startGroup.addActor(startPic2);
            startPic2.setPosition(startPic1.getWidth() + startPic2.getWidth() * len, 0f);
            len++;
            if (startPic2.getX(Align.right) > startGroup.getWidth()) {
                rootGroup.addActorBefore(scrollPane, startGroup);
                break;
            }
        } while (len <= 100);

        mainStage.addActor(rootGroup);
        // A capture listener sees every touchDown before the touched actor does. It returns false,
        // so handling continues to the actual target.
        mainStage.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (touchCallback != null) touchCallback.run();
                return false;
            }
        });

        tipsLabel = uiGroup.findActor("tips");
        closeButton = (Image) uiGroup.findActor("close");
        rootGroup.addActor(tipsLabel);
        rootGroup.addActor(closeButton);

        // Shows the last quest's target, with thousands separators, on the header spine's
        // textnumber slot. This requires questCount to be at least 1.
        Label numberLabel =
                AssetLoader.loadLabelWithFont(SlotUtils.formatWithThousands(PushMissionManager.getInstance().questTargets[PushMissionManager.getInstance().questCount - 1]),
                        "main/pushMap/font/NeuronHeavy_116-export.fnt",
                        assetLoader);
        numberLabel.setAlignment(Align.center);
        numberLabel.setFontScale(0.862f);
        trackAsset("main/pushMap/font/NeuronHeavy_116-export.fnt");

        spineIcons = AssetLoader.loadSpineFromManager("main/pushMap/spines/icons/01_all.json",
                 assetLoader);
        trackAsset("main/pushMap/spines/icons/01_all.json");
        spineIcons.attachActorToSlot("textnumber", numberLabel, 10, 60);

        // The tips button opens PushCloseDialog, and the close button replaces this screen with
        // the lobby.
        SlotUtils.addClickAnimation(tipsLabel, 0.8f, () -> {
            showDialog(new PushCloseDialog(null));
        });
        SlotUtils.addClickAnimation(closeButton, 0.8f, () -> {
            SlotGame.getInstance().setScreen(new LobbyScreen(false, "main/main.json"));
        });

        // The time label is nested inside the layout's timeBox group and is attached to the header
        // spine's time2 slot. update rewrites its text every frame.
        timeLabel = (Label) ((Group) uiGroup.findActor("timeBox")).findActor("time");

        trackAsset("main/pushMap/spines/icons/time.json");
        spineIcons.attachActorToSlot("time2", timeLabel, 20, -90);
        timeLabel.setAlignment(Align.center);
        rootGroup.addActor(spineIcons);

        // The panel is created here and handed back by createTopLayer; the back button is hidden
        // on this screen.
        topPanel = TopLayer.create();
        topPanel.onSceneChanged(this);
        addLayer(topPanel);
        topPanel.setShowBack(false);

        // This half-black overlay sits just behind the main layer's actor. update fades it out and
        // hides it once no dialog is open.
        blackOverlay = PopupFactory.createSized(this);
        blackOverlay.setColor(0, 0, 0, 0.5f);
        blackOverlay.clearActions();
        mainStage.getRoot().addActorBefore(mainLayer.getActor(), blackOverlay);

        showIntroTips();
        ThemeManager.getInstance().resume();
    }

    /**
     * Requests the theme for quest index stage, which is one past the stage - 1 index that a cell
     * tap enters, so the following quest's theme is requested. The bounds check skips the request
     * after the last quest.
     */
    private void preloadCurrentGame() {
        int index = PlayerProfile.instance.quest.stage;
        if (index >= 0 && index < PushMissionManager.getInstance().questTypes.length) {
            ThemeManager.getInstance().requestTheme(findGame(StreamUtils2.slotGames,
                    PushMissionManager.getInstance().questTypes[PlayerProfile.instance.quest.stage]), null, null);
        }
    }

    /**
     * Returns the cell at stage - 2, one before the cell that taps enter. show uses it for the
     * cell just completed. It needs stage to be at least 2, or Array.get throws.
     */
    private SpinCell getSelectedItem() {
        return gameItems.get(PlayerProfile.instance.quest.stage - 2);
    }

    /**
     * Adds a looping finger spine to the first cell's group, loading it from the main manager, so
     * trackAsset does not record it. Any touch fades the finger out and resets the idle timer. The
     * stage action never returns true, so it keeps running and shows the finger again once 7
     * seconds pass without a touch.
     */
    private void showFingerHint() {
        SpineActor finger = AssetLoader.loadSkeletonWrapper("dialogs/spines/finger.json", app.gfx.loader.AssetLoader.getManager());
        Group cellGroup = gameItems.get(0).parent;

        cellGroup.addActor(finger);
        finger.setPosition(cellGroup.getWidth() / 2, cellGroup.getHeight() / 2 - 120f, Align.center);
        finger.toFront();
        finger.setAnimation("animation2", true);
        finger.setVisible(true);
        finger.getColor().a = 1;
        touchCallback = () -> {
            elapsedSeconds = 0;
            if (finger.isVisible())
                finger.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.hide()));
        };
        // shows the finger again after 7 idle seconds
        mainStage.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                elapsedSeconds += delta;
                if (elapsedSeconds >= 7) {
                    if (!finger.isVisible()) {
                        finger.setVisible(true);
                        finger.addAction(Actions.fadeIn(0.2f));
                    }
                }
                return false;
            }
        });
    }

    /**
     * Runs only when the first-visit preference is unset and stage is 1, and it sets the
     * preference at once so the tips never repeat. Each handler registered with DialogTransition
     * makes the next tip current: tip2 leads to tip3, tip3 leads to tip1, and tip1 ends the tour.
     * While the tips are shown, the strips' moveTo actions last 0.2 s. The else branch restores
     * the normal map state.
     */
    private void showIntroTips() {
        // first visit on the first stage: walk the player through the tips
        if (!(PlayerPrefs.instance.isPlayQuestTimeFirst()) && PlayerProfile.instance.quest.stage == 1) {
            PlayerPrefs.instance.setPlayQuestTimeFirst(true);
            fadeAmount = 0.2f;
            Actor blackOverlay = PopupFactory.createSized(BaseScreen.getCurrent());
            blackOverlay.setColor(0, 0, 0, 0.7f);
            blackOverlay.setSize(BaseScreen.getCurrent().getMainViewportWidth(), BaseScreen.getCurrent().getMainViewportHeight());
            blackOverlay.setPosition(getMainViewportWidth() / 2f, getMainViewportHeight() / 2f, Align.center);
            rootGroup.addActor(blackOverlay);
            tip1Group = (Group) uiGroup.findActor("tip1");
            tip2Group = (Group) uiGroup.findActor("tip2");
            tip3Group = (Group) uiGroup.findActor("tip3");
            Label text = (Label) tip2Group.findActor("text");
            text.setText("COMPLETE AS MANY QUESTS AS \n YOU CAN TO WIN THE FINAL \n PRIZE!");
            text.setAlignment(Align.center);
            tip2Group.setX(getMainViewportWidth() / 2f, Align.center);
            tip1Group.setVisible(false);
            tip2Group.setVisible(false);
            tip3Group.setVisible(false);
            rootGroup.addActor(tip1Group);
            rootGroup.addActor(tip2Group);
            rootGroup.addActor(tip3Group);
            // The tour starts with an empty progress bar, because updateGiftStates is not called
            // in this branch.
            carousel.setProgress(0);
            // The character position and the first cell's y are captured up front, so the handlers
            // can restore them after moving those actors between rowGroup and rootGroup.
            float x = mapCharacter.getX();
            float y = mapCharacter.getY();
            final float charY = gameItems.get(0).parent.getY();
            // Undoes the tip3 handler's changes. It moves the first cell back into the row and
            // shifts it +100, cancelling the -100. It restores the row-space y and re-enables
            // touch. It then removes the tour's dark overlay and scrolls to the start. After 0.2 s
            // it zeroes fadeAmount so the strips follow instantly, and starts the idle animations.
            DialogTransition.getInstance().register("tip1", () -> {
                rootGroup.removeActor(gameItems.get(0).parent);
                rowGroup.addActor(gameItems.get(0).parent);
                gameItems.get(0).parent.moveBy(100, 0);
                gameItems.get(0).parent.setY(charY);
                gameItems.get(0).parent.setTouchable(Touchable.enabled);
                blackOverlay.remove();
                scrollPane.setScrollX(0);
                scrollPane.addAction(Actions.delay(
                        0.2f,
                        Actions.run(() -> {
                            fadeAmount = 0;
                            showMapAnimations();
                        })
                ));
            });
            // Brings the header spine forward and scrolls so the character's right edge is in
            // view. After 0.9 s it lifts the character into rootGroup at its on-screen spot.
            // rowWidth - x is the character's distance from the row's right end, so a viewport of
            // 720 with row 8000 and x 7500 gives screen x 220. Adding the row's y converts to root
            // coordinates.
            DialogTransition.getInstance().register("tip2", () -> {
                spineIcons.setZIndex(2);
                spineIcons.setTouchable(Touchable.enabled);
                scrollPane.scrollTo(mapCharacter.getX(Align.right), 0,
                        scrollPane.getWidth(), scrollPane.getHeight());
                tip2Group.addAction(Actions.delay(
                        0.9f,
                        Actions.run(() -> {
                            rootGroup.addActor(mapCharacter);
                            mapCharacter.setAnimation("show", true);
                            mapCharacter.setX(getMainViewportWidth() - (rowGroup.getWidth() - x));
                            mapCharacter.setY(y + rowGroup.getY());

                            DialogTransition.getInstance().setCurrent("tip3", tip3Group);
                            tip3Group.setX(mapCharacter.getX(), Align.right);
                            tip3Group.setY(mapCharacter.getY() + mapCharacter.getHeight() / 2);
                            tip3Group.toFront();
                        })
                ));
            });
            // Returns the character to the row and scrolls to x 100. After 1 s it lifts the first
            // cell into rootGroup; addActor detaches the cell from the row. The -100 shift cancels
            // the 100 scroll, and adding the row's y keeps the cell at the same screen spot. tip1
            // is placed 10 units to its right.
            DialogTransition.getInstance().register("tip3", () -> {

                rootGroup.removeActor(mapCharacter);
                rowGroup.addActor(mapCharacter);
                mapCharacter.setPosition(x, y);
                scrollPane.scrollTo(100, 0f, scrollPane.getWidth(), scrollPane.getHeight());

                rootGroup.addAction(Actions.sequence(
                        Actions.delay(1f),
                        Actions.run(() -> {

                            rootGroup.addActor(gameItems.get(0).parent);
                            gameItems.get(0).parent.moveBy(-100, 0);
                            gameItems.get(0).parent.setY(charY + rowGroup.getY());
                            tip1Group.setPosition(gameItems.get(0).parent.getX() + gameItems.get(0).parent.getWidth() + 10, gameItems.get(0).parent.getY(Align.center));
                            tip1Group.toFront();
                            DialogTransition.getInstance().setCurrent("tip1", tip1Group);
                            showFingerHint();
                        })));
            });
            // The tour starts only if tip2 is not already visible.
            showTip2(tip2Group);
            spineIcons.toFront();
            spineIcons.setTouchable(Touchable.disabled);

        } else {
            // When a collect is pending, this restores one fewer opened gift, leaving show to
            // animate the newest one.
            updateGiftStates(PushMissionManager.getInstance().collectPending);
        }
    }


    /**
     * The same listener type is used for every cell's spin button. The up and down children are
     * swapped to show the pressed state. The game that a tap enters comes from the current stage,
     * not from the cell, so only the current cell's button is expected to lead anywhere.
     */
    private ActorGestureListener createCellListener(SpinCell finalCell) {
        return new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int mouseButton, int button) {
                // Here the first int is the tap count and the second is the button, so only the
                // primary button enters the game.
                if (button > 0) {
                    return;
                }

                onEnterGame(mapData.games[PlayerProfile.instance.quest.stage - 1], 3);

                finalCell.spinButton.findActor("up").setVisible(true);
                finalCell.spinButton.findActor("down").setVisible(false);
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int mouseButton, int button) {
                // Both the pointer and the button must be zero, so extra fingers and other mouse
                // buttons do not show the pressed frame.
                if (mouseButton > 0 || button > 0) return;
                finalCell.spinButton.findActor("up").setVisible(false);
                finalCell.spinButton.findActor("down").setVisible(true);
            }

            @Override
            public boolean handle(Event event) {
                // Every event is swallowed while the downloader reports status 1 for the current
                // game's icon zip, so the button cannot be pressed until that status changes.
                DataSlotGame gameData = mapData.games[PlayerProfile.instance.quest.stage - 1];
                if (gameData.download
                        && AssetDownloader.getDownloadStatus("icons/" + "flagstone_" + gameData.id + ".zip") == 1) {
                    return false;
                }
                return super.handle(event);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int mouseButton, int button) {
                finalCell.spinButton.findActor("up").setVisible(true);
                finalCell.spinButton.findActor("down").setVisible(false);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                finalCell.spinButton.findActor("up").setVisible(true);
                finalCell.spinButton.findActor("down").setVisible(false);
            }

        };
    }

    @Override
    public TopLayer createTopLayer() {
        return topPanel;
    }

    /**
     * Starts the looping idle animations on the header, the character and every gift box, and
     * empties the progress bar. The tip1 handler calls this at the end of the tour.
     */
    public void showMapAnimations() {
        spineIcons.setAnimation("tittle", true);
        mapCharacter.setAnimation("show", true);
        for (Group giftbox : giftBoxes) {
            ((SpineActor2) giftbox.findActor("giftBox")).setAnimation("gift_show", true);
        }
        carousel.setProgress(0);
    }

    /**
     * Rebuilds mapData and the whole row from PushMissionManager. position.x (360) is used as the
     * cell width, and position.x + bonusRates[0] (960) is the step between cells. Cells start at x
     * 300, so with three games they sit at x 300, 1260 and 2220, and the character goes at x 3180.
     * A game whose id findGame cannot match comes back null and fails at setName.
     */
    public void buildMap() {

        mapData = new SlotGameConfig();

        mapData.bonusRates = new float[]{600, 630, 660, 690};
        mapData.position = new Vector2(360, 375f);
        mapData.size = new Vector2(720f, 750f);

        mapData.games = new DataSlotGame[PushMissionManager.getInstance().questCount];
        for (int i = 0; i < mapData.games.length; i++) {
            mapData.games[i] = findGame(StreamUtils2.slotGames, PushMissionManager.getInstance().questTypes[i]);
        }

        SlotGameState.instance.gameDataTable = mapData;
        // Clearing both the row and the cell list lets the PushMissionNextRound event rebuild the
        // map from scratch.
        rowGroup.clear();
        gameItems.clear();
        // With a single quest, this array is empty and no gift boxes are built.
        giftBoxes = new Group[mapData.games.length - 1];
        for (int i = 0; i < mapData.games.length - 1; i++) {
            final Actor giftIcon = AssetLoader.loadSpineFromManager("main/pushMap/spines/icons/gift.json", assetLoader);
            Actor bonusIcon;
            final Group giftGiftGroup;
            giftGiftGroup = new Group();
            // Each box carries a hidden popup holding a coin and the short-formatted target for
            // quest i. It sits 150 units above the box, and GiftPopup.toggle shows or hides it on
            // touchUp.
            bonusIcon = new Image(SlotUtils.loadAtlasRegion("main/pushMap/UIPlist.plist", "main/pushMap/image/coin.png", assetLoader));
            giftGiftGroup.setSize(bonusIcon.getWidth(), bonusIcon.getHeight());
            giftGiftGroup.addActor(bonusIcon);
            giftGiftGroup.setOrigin(Align.bottom);
            trackAsset("main/pushMap/spines/icons/gift.json");
            trackAsset("main/pushMap/UIPlist.plist");
            giftIcon.setName("giftBox");

            giftBoxes[i] = new Group();
            giftBoxes[i].setSize(160f, 170f);
            giftBoxes[i].addActor(giftIcon);

            giftGiftGroup.setVisible(false);

            Label numberText =
                    AssetLoader.loadLabelWithFont(
                            SlotUtils.formatShortNumber(
                            PushMissionManager.getInstance().questTargets[i]),
                            "main/pushMap/font/NeuronHeavy_116-export.fnt",
                            assetLoader
                    );
            giftGiftGroup.addActor(numberText);
            numberText.setAlignment(Align.center);
            numberText.setPosition(giftGiftGroup.getWidth() / 2, 115f, Align.center);
            numberText.setFontScale(0.572f);


            giftBoxes[i].addActor(giftGiftGroup);
            giftGiftGroup.setPosition(giftBoxes[i].getWidth() / 2, giftBoxes[i].getHeight() + 150f, Align.center);
            giftIcon.setPosition(giftBoxes[i].getWidth() / 2, giftBoxes[i].getHeight() / 4);
            giftIcon.setOrigin(Align.center);
            giftBoxes[i].addListener(new ActorGestureListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    GiftPopup.toggle(giftGiftGroup);
                }
            });
        }

        float x = 300;
        for (int i = 0; i < mapData.games.length; i++) {
            Group cellGroup = new Group();
            cellGroup.setPosition(x, 160);
            cellGroup.setSize(mapData.position.x, mapData.position.y);
            x += mapData.position.x + mapData.bonusRates[0];
            if (i != mapData.games.length - 1) {
                // Each gift box sits 555 units right of its cell and 60 below it. For a cell at x
                // 300 the box is at x 855, inside the 600-unit gap between the cell's right edge
                // at 660 and the next cell at 1260.
                giftBoxes[i].setPosition(cellGroup.getX() + 555, cellGroup.getY() - 60);
            }
            cellGroup.setName(mapData.games[i].name);
            cellGroup.setOrigin(cellGroup.getWidth() / 2, cellGroup.getHeight() / 2);
            SpinCell cellItem = new SpinCell(cellGroup, mapData.games[i], i);
            float cellX = cellGroup.getX();
            float cellWidth = cellGroup.getWidth();
            gameItems.add(cellItem);
            ActorGestureListener cellListener = createCellListener(cellItem);
            // A long press needs a 2 second hold, so ordinary taps on the spin button are not read
            // as long presses.
            cellListener.getGestureDetector().setLongPressSeconds(2f);

            // A cell without a spin button gets no listener and cannot be entered.
            if (cellItem.spinButton != null) {
                cellItem.spinButton.addListener(cellListener);
            }
            rowGroup.addActor(cellGroup);
        }
        mapCharacter = AssetLoader.loadSpineFromManager("main/pushMap/spines/icons/02zzdj.json",
                 assetLoader);
        trackAsset("main/pushMap/spines/icons/02zzdj.json");
        trackAsset("main/pushMap/spines/icons/taiji.json");
        trackAsset("main/pushMap/spines/icons/15_lock.json");
        trackAsset("main/pushMap/spines/icons/15_pass.json");
        mapCharacter.setSize(1000f, 516f);
        mapCharacter.getSkeleton().setPosition(80f, 160f);
        mapCharacter.setPosition(x, 230);
        rowGroup.addActor(mapCharacter);

        // The bar runs from x 420 to the character's centre. With the character at x 3180 and 1000
        // wide, the centre is 3680, so the bar is 3260 wide.
        processBg.setSize(mapCharacter.getX(Align.center) - 420f, processBg.getHeight());
        processBg.setPosition(420f, 100f);

        process1.setSize(processBg.getWidth(), process1.getHeight());

        carousel = new RadialWipeImage(process1);
        carousel.setMode(6);
        carousel.setPosition(processBg.getX(Align.center), processBg.getY(Align.center), Align.center);
        rowGroup.addActor(processBg);
        rowGroup.addActor(carousel);
        // Both are sent to the back, processBg last, so the bar's background ends up behind the
        // fill and both sit under the cells.
        carousel.toBack();
        processBg.toBack();

        for (int i = 0; i < giftBoxes.length; i++) {
            rowGroup.addActor(giftBoxes[i]);
        }

        // This is repeated after the gift boxes are added, so the bar background stays at the very
        // back.
        processBg.toBack();
        // The row ends 90 units past the character's centre, which gives 3770 for the three-game
        // example; the scroll range and the parallax both use this width.
        rowGroup.setSize(x + mapCharacter.getWidth() / 2 + 90f, mapData.position.y);
        rowGroup.setY(getMainViewportHeight() * topRatio + 45, Align.top);
    }

    /**
     * Stops the music and unloads the quest track, then unloads each tracked path from whichever
     * manager has it loaded. The two flags make this loop run at most once, and only after at
     * least one trackAsset call.
     */
    @Override
    public void dispose() {
        super.dispose();
        MusicPlayer.stop();
        if (assetLoader.isLoaded("main/pushMap/music/quest.ogg"))
            assetLoader.unload("main/pushMap/music/quest.ogg");
        if (assetsQueued && !assetsDisposed) {
            assetsDisposed = true;
            for (String key : loadedAssets) {
                if (assetLoader.isLoaded(key)) {
                    assetLoader.unload(key);
                } else if (app.gfx.loader.AssetLoader.getManager().isLoaded(key)) {
                    app.gfx.loader.AssetLoader.getManager().unload(key);
                }
            }
        }
    }

    /**
     * When the superclass does not handle back and the game state is active, this plays a sound
     * and goes to the lobby. It returns true in every case, so the back key is always consumed.
     */
    @Override
    public boolean canHandleBack() {
        if (!super.canHandleBack()) {
            if (SlotGameState.instance.active) {
                SoundPlayer.loadSound(SoundAssets.genericSounds[1]);
                SlotGame.getInstance().setScreen(new LobbyScreen(false, "main/main.json"));
            }
        }
        return true;
    }

    @Override
    public void show() {
        super.show();
        if (!skipQuestMusic)
            MusicPlayer.switchMusicFromManager("main/pushMap/music/quest.ogg", true, false, assetLoader);
        else
            skipQuestMusic = false;

        // award is the target of quest stage - 2, the one just completed. The coin display is set
        // to the balance minus award, so it does not yet include the reward when the reward page
        // opens. Before stage 8, the sequence reveals the pass spine, hides the spin button, and
        // advances the bar by half a step: (360 + 600) / 2 / 3260 is about 0.147. It then opens
        // that gift and shows the reward page.
        if (PushMissionManager.getInstance().collectPending) {
            PushMissionManager.getInstance().collectPending = false;
            long award = PushMissionManager.getInstance().questTargets[PlayerProfile.instance.quest.stage - 2];
            TopLayer.getInstance().setCoins(PlayerProfile.getInstance().getCoins() - award);
            final SpinCell finalCell = getSelectedItem();
            if (PlayerProfile.instance.quest.stage != 8) {
                rootGroup.addAction(Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.run(() -> {
                            finalCell.passSpine.setVisible(true);
                            finalCell.passSpine.playAnimationThen("in", "show");
                        }),
                        Actions.run(() -> {
                            finalCell.mainSpine.findActor("spin_botton").setVisible(false);

                        }),
                        Actions.delay(1f),
                        Actions.run(() -> {
                            finalCell.jitaiSpine.setAnimation("idle", true);
                            carousel.animate(carousel.getProgress() + (mapData.position.x + mapData.bonusRates[0]) / 2f / processBg.getWidth(), 1.5f);
                        }),
                        Actions.delay(1.2f),
                        Actions.run(() -> {
                            ((SpineActor2) giftBoxes[PlayerProfile.getInstance().quest.stage - 2].findActor("giftBox")).playAnimationThen("gift_open", "idle");
                        }),
                        Actions.delay(
                                1f,
                                Actions.run(() -> {
                                    showDialog(new RewardCollectPage(getMainViewportWidth(), getMainViewportHeight(), "main/pushMap/spines/15.json",
                                            award));
                                })
                        )
                ));
            } else {
                // At stage 8 no gift is opened; the bar advances a full step, and the page uses a
                // different spine.
                rootGroup.addAction(Actions.sequence(
                        Actions.delay(2f, Actions.run(() -> {
                            finalCell.passSpine.setVisible(true);
                            finalCell.passSpine.playAnimationThen("in", "show");
                        })),
                        Actions.run(() -> {
                            finalCell.mainSpine.findActor("spin_botton").setVisible(false);

                        }),
                        Actions.delay(1f),
                        Actions.run(() -> {
                            carousel.animate(carousel.getProgress() + (mapData.position.x + mapData.bonusRates[0]) / processBg.getWidth(), 1.5f);
                        }),
                        Actions.delay(1.5f),
                        Actions.run(() -> {
                            showDialog(new RewardCollectPage(getMainViewportWidth(), getMainViewportHeight(), "main/pushMap/spines/12.json",
                                    award));
                        })
                ));
            }

        }

        // This runs after award has already been read from the old targets, so replacing the array
        // here does not change the amount shown.
        PushMissionManager.getInstance().questTargets = PlayerProfile.instance.quest.rewards;
        SlotGameState bonusConfig = SlotGameState.instance;
        bonusConfig.active = true;
        bonusConfig.resetState();
        SlotGameState.instance.setActive(true);

        TopLayer.getInstance().refreshCoins();
    }


    /**
     * remain counts the quests whose gifts are already open: stage - 1, or stage - 2 when show
     * still has to animate a collect. For stage 4 with a pending collect, remain is 2, so boxes 0
     * and 1 open and box 2 waits. Boxes below stage - 1 lose their listeners, which disables their
     * popups. The progress is 960 * remain / process1 width.
     */
    private void updateGiftStates(boolean needClean) {
        boolean[] flags = new boolean[7];
        int remain = PlayerProfile.instance.quest.stage;
        if (needClean) {
            remain -= 2;
        } else {
            remain -= 1;
        }
        for (int i = 0; i < flags.length; i++) {
            flags[i] = i < remain;
        }

        spineIcons.setAnimation("tittle", true);
        carousel.setProgress((mapData.position.x + mapData.bonusRates[0]) * remain / process1.getWidth());
        mapCharacter.playAnimationThen("in", "show");
        for (int i = 0; i < giftBoxes.length; i++) {
            Group box = giftBoxes[i];
            String name = flags[i] ? "gift_open_in" : "gift_in";
            String endName = flags[i] ? "idle" : "gift_show";
            ((SpineActor2) box.findActor("giftBox")).playAnimationThen(name, endName);
            if (i < PlayerProfile.instance.quest.stage - 1) {
                giftBoxes[i].clearListeners();
            }
        }
        // Centres cell remain on screen: its centre x is 300 + remain * 960 + 180. With remain 2
        // and a 720 viewport, the scroll is 2040. A pending collect shifts the view a further 475
        // to the right.
        if (remain != 0) {
            scrollPane.setScrollX(remain * (mapData.bonusRates[0] + mapData.position.x) + 300f
                    + mapData.position.x / 2 - getMainViewportWidth() / 2
                    + (needClean ? 475 : 0));
        }
    }

    /**
     * Only records the path for dispose; loading happens elsewhere.
     */
    public void trackAsset(String actorName) {
        this.assetsQueued = true;
        this.loadedAssets.add(actorName);
    }

    @Override
    public void update(float delta) {
        for (SpinCell gameItem : gameItems) {
            gameItem.updateDownloadHint();
        }
        super.update(delta);
        // The overlay fades only when no dialog is open and it is visible with no running actions,
        // so the fade starts once instead of restarting every frame.
        if (mainLayer.dialogCount() < 1 && !DialogManager.getInstance().isShowing() && blackOverlay.isVisible() && blackOverlay.hasActions() == false) {
            blackOverlay.addAction(Actions.sequence(Actions.fadeOut(0.2f),
                    Actions.visible(false)));
        }

        timeLabel.setText(SlotScreen.formatRemaining(PlayerProfile.instance.quest.questTarget, 7));
        // the quest runs for one week from its start time
        if (!timeLimitTriggered
                && PlayerProfile.instance.quest.questTarget + 60 * 60 * 24 * 7
                - PlayerProfile.getInstance().getServerTime() < 0) {
            timeLimitTriggered = true;
            showLoadingOverlay();
            rootGroup.addAction(Actions.delay(
                    2,
                    Actions.run(() -> {
                        showDialog(new NoticeDialog(12, () ->
                                SlotGame.getInstance().setScreen(new LobbyScreen(false, "main/main.json")))
                        );
        })));
        }
    }

    @Override
    public void resume() {
        super.resume();
        MusicPlayer.resumePaused();
    }

    /**
     * Makes tip2 the current tip and starts the tour chain, unless tip2 is already visible.
     */
    private void showTip2(Group tip2Group) {
        if (!tip2Group.isVisible())
            DialogTransition.getInstance().setCurrent("tip2", tip2Group);
    }

    /**
     * A linear search that returns the first game with a matching id. It returns null for a null
     * array or when nothing matches.
     */
    public static DataSlotGame findGame(DataSlotGame[] gameData, int id) {
        if (gameData == null) {
            return null;
        }

        for (DataSlotGame aGameData : gameData) {
            if (aGameData.id == id) {
                return aGameData;
            }
        }
        return null;
    }


    /**
     * The theme is marked as played before the checks, so even an early return records it. A tap
     * does nothing while that theme is already current or queued, which stops repeated taps from
     * entering twice. Otherwise it stores the game, enters it, and preloads the next quest's
     * theme.
     */
    @Override
    public void onEnterGame(DataSlotGame gameData, int openType) {
        PlayerPrefs.instance.markThemePlayed(gameData.id);
        if (ThemeManager.getInstance().getCurrentThemeId() == gameData.id) {
            return;
        }

        if (ThemeManager.getInstance().isQueued(gameData.id)) {
            return;
        }
        SlotGameState.instance.slotGame = gameData;
        enterGame(gameData, openType);

        preloadCurrentGame();
    }

    /**
     * Recomputes the layout from the viewport size. The root is offset by the side and top
     * margins. The ground group's top goes 30 above the topRatio line and the row's top 45 above
     * that. The header spine goes 100 below the strip's top, with the tips and close buttons 50
     * above its centre. tip2Group is null unless the intro tour ran.
     */
    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        blackOverlay.setSize(getMainViewportWidth(), getMainViewportHeight());
        blackOverlay.setPosition(getMainViewportWidth() / 2f, getMainViewportHeight() / 2f, Align.center);
        rootGroup.setSize(getMainViewportWidth(), getMainViewportHeight());
        backgroundStrip.setPosition(0, rootGroup.getHeight() * topRatio);
        scrollStartY = backgroundStrip.getY();
        scrollGroup.setSize(rowGroup.getWidth(), rootGroup.getHeight());

        rootGroup.setX(-getSideMargin(false));
        rootGroup.setY(getMainViewportHeight() / 2 - getTopMargin(false), Align.center);

        rowGroup.setSize(rowGroup.getWidth(), mapData.position.y);
        groundGroup.setY(rootGroup.getHeight() * topRatio + 30, Align.top);
        rowGroup.setY(groundGroup.getY() + 45, Align.top);
        startGroup.setY(rootGroup.getHeight() * topRatio);
        spineIcons.setX(rootGroup.getWidth() / 2, Align.center);
        spineIcons.setY(backgroundStrip.getY(Align.top) - 100);
        tipsLabel.setPosition(70f, spineIcons.getY(Align.center) + 50f, Align.center);
        closeButton.setPosition(rootGroup.getWidth() - 100f, spineIcons.getY(Align.center) + 50f, Align.center);
        scrollPane.setPosition(0, 0);
        scrollPane.setSize(rootGroup.getWidth(), rootGroup.getHeight());
        if (tip2Group != null)
            tip2Group.setY(spineIcons.getY() - 150, Align.top);
    }

    @Override
    public boolean onEvent(engine.gdx.ext.ai.msg.GameEvent event) {
        switch (event.name) {
            // Before stage 8, this advances the bar by half a step and unlocks the cell at stage -
            // 1. The lock animation starts after 1 s, the mask is removed after 0.5 s more, and
            // after another 0.7 s the cell is unlocked and gets a fresh listener. At stage 8 it
            // opens LetsGoPage instead, choosing the end spine when every gift has been collected.
            case "PushMissionShowNext": {
                int streak = PlayerProfile.instance.quest.stage;
                if (streak != 8) {
                    SpinCell cell = gameItems.get(streak - 1);
                    carousel.animate(carousel.getProgress() + (mapData.position.x + mapData.bonusRates[0]) / 2f / processBg.getWidth(), 1f);
                    cell.spinButton.addAction(Actions.sequence(
                            Actions.delay(1f),
                            Actions.run(() -> {
                                cell.lockSpine.playOut("unlock");
                            }),
                            Actions.delay(0.5f, Actions.run(() -> cell.lockMask.remove())),
                            Actions.delay(0.7f, Actions.run(() -> {
                                        int selectedGameId = PlayerProfile.instance.quest.stage;
                                        cell.unlock();
                                        cell.mainSpine.setAnimation("jitai_show", true);
                                        cell.spinButton.addListener(createCellListener(cell));
                                    }
                            ))));
                } else {
                    showDialog(new LetsGoPage(getMainViewportWidth(), getMainViewportHeight(),
                                    PushMissionManager.getInstance().allCollected
                                            ? "main/pushMap/spines/13_end.json"
                                            : "main/pushMap/spines/13.json"
                            )
                    );
                }

                break;
            }

            // buildMap must run before showIntroTips, because that method reads the new gift
            // boxes, carousel and character. The scroll is reset to 0, and the header's target
            // label is refreshed from the new last target.
            case "PushMissionNextRound": {
                buildMap();
                EventReporter.reportCashQuestIn(6);
                carousel.toBack();
                showIntroTips();
                preloadCurrentGame();
                scrollPane.setScrollX(0f);
                Label numberText = (Label) spineIcons.findActor("textnumber");
                numberText.setText(
                        SlotUtils.formatWithThousands(
                                PushMissionManager.getInstance().questTargets[
                                        PushMissionManager.getInstance().questCount - 1]
                        ));
                break;
            }
            default:
                return super.onEvent(event);
        }
        // Both handled events return true; any other event goes to the superclass.
        return true;
    }
}
