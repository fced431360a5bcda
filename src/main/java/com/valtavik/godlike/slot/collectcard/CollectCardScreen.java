/*
 * Builds the collect-card screen from a loaded layout, wraps placeholder actors in
 * ClippedProgressBar instances for star, card and spin progress, and lays out one 425-wide
 * card-book item per theme inside a horizontal ScrollPane. Every display value comes from the
 * static CardBookData, and the refresh methods recompute labels and bars from it after purchases
 * or dialogs. Button handlers return early while inputLocked is set, which transitions and
 * tutorials toggle. A first visit runs chained ModalDialog tutorials that request open_chest from
 * the server. Asset paths recorded in loadedAssets are unloaded in dispose.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.loading.LobbyScreen;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.card.theme.CardTheme;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.popup.FlipCardActor;
import com.valtavik.godlike.slot.state.touch.ScaleTouchListener;
import com.valtavik.godlike.slot.effects.actors.ClippedProgressBar;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.ui.SpriteButton;
import com.valtavik.godlike.slot.ui.DialogManager;
import com.valtavik.godlike.slot.ui.DialogTransition;
import com.valtavik.godlike.slot.SlotGame;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.Iterator;

public class CollectCardScreen extends EventBus {
    public static final String[] soundPaths = {
            "main/CollectCardPack/sound/cardpack_open.ogg",
            "main/CollectCardPack/sound/theme_change.ogg",
            "main/CollectCardPack/sound/cardpack_congrats.ogg",
            "main/CollectCardPack/sound/cardpack_finalprize.ogg",
            "main/CollectCardPack/sound/cardpack_add.ogg",
            "main/CollectCardPack/sound/star_fly.ogg"};
    /**
     * Paths that dispose unloads from the fallback manager if it reports them loaded; the
     * constructor and loadSounds append to it.
     */
    private final Array<String> loadedAssets = new Array<>();
    private final boolean fromCardBook;
    private final TopLayer cardSystem;
    private final Group progressGroup;
    private final Label starProLabel;
    private final ClippedProgressBar starProgressBar;
    private final FlipCardActor collectButton;
    private final ClippedProgressBar cardProgressBar;
    private final Actor bubble1;
    private final Actor bubble2;
    public Group starGroup;
    protected SpineActor2 bgSpine;
    protected Group rootGroup;
    /**
     * When true, the button handlers return without acting and canHandleBack refuses the back key;
     * transitions and the tutorial chain set and clear it.
     */
    public boolean inputLocked = false;
    private Group cardBookGroup;
    protected ModalDialog tutorial;
    protected Group cardPackGroup;
    protected Group spinGroup;
    protected Actor cardPack;
    protected Group starNumLabel;
    protected ScrollPane cardScroll;
    private Music bgMusic;
    protected Actor getMoreButton;
    private final ClippedProgressBar spinProgressBar;
    protected SpriteButton closeButton;
    protected Actor helpButton;
    protected Group titleGroup;
    protected Label finalPrizeText;

    public CollectCardScreen() {
        this(false);
    }

    @Override
    public TopLayer createTopLayer() {
        return cardSystem;
    }

    /**
     * Only records the sound paths so dispose will unload them; nothing is loaded here, so each
     * path is unloaded only if other code has loaded it.
     */
    public void loadSounds() {
        for (int i = 0; i < soundPaths.length; i++) {
            loadedAssets.add(soundPaths[i]);
        }
    }

    /**
     * Builds a separate copy of the star panel from starGroup.json, filled with the current
     * counts; it reads starGroup's position, so the constructor must have run. Example: starCount
     * 3, starTarget 10 gives a 0.3 bar and the text "3/10"; with starCount 0 the bar is hidden.
     * The copy's buttonGroup is hidden.
     */
    public Group createStarGroup() {
        Group group = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getFallbackManager(), "main/CollectCardPack/starGroup.json");

        Group progressGroup = (Group) group.findActor("progressGroup");
        Actor proActor = group.findActor("starProgress");
        ClippedProgressBar bar = new ClippedProgressBar(proActor, null, (float) CardBookData.starCount / CardBookData.starTarget);
        bar.setVisible(CardBookData.starCount > 0);
        bar.setName("starProgress");
        progressGroup.addActor(bar);
        Label starProText = (Label) group.findActor("starProText");
        starProText.setText(CardBookData.starCount + "/" + CardBookData.starTarget);
        group.setPosition(starGroup.getX(), starGroup.getY());
        // Raised so the count text draws above the bar just added to the same panel.
        starProText.toFront();
        Group buttonGroup = (Group) group.findActor("buttonGroup");
        buttonGroup.setVisible(false);

        return group;
    }

    /**
     * Replaces the cardBookGroup field that refreshCardBook and onResize walk. Child order matches
     * theme index, because refreshCardBook pairs the n-th child with getCardSet(n).
     */
    public Group createCardBookGroup() {
        cardBookGroup = new Group();
        float offsetX = getSideMargin(false);
        for (int i = 0; i < CardBookData.getThemeCount(); i++) {
            Group g = createCardBookItem(CardBookData.getCardSet(i));
            g.setOrigin(Align.center);

            // The index i goes to the listener, and the click opens CardBookDialog with the
            // listener's clickButton, unless a "DialogCardBook" dialog is already showing.
            g.addListener(new ScaleClickListener(0.9f, 1.f, 0.1f, i) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (inputLocked) return;

                    if (!isDialogShowing("DialogCardBook")) {
                        EventBus.getInstance().showDialog(new CardBookDialog(CollectCardScreen.this, clickButton));
                    }

                }
            });
            g.setX(offsetX);
            cardBookGroup.addActor(g);
            // Items start one side margin in and sit 425 apart. Example: side margin 80 and 4
            // themes give x = 80, 505, 930, 1355 and a group width of 1780.
            offsetX += 425;
        }
        cardBookGroup.setSize(offsetX, 400);
        return cardBookGroup;
    }

    /**
     * Scrolls back to the start, then overlays tutorial4. Its background click opens
     * CardBookDialog for theme 1, and its init places the theme-1 image, rotated like the real
     * items, 40 units above the centre of the "kabao" actor.
     */
    public void startCardTutorial() {
        cardScroll.setScrollX(0.0F);
        tutorial = new ModalDialog("main/CollectCardPack/tutorial/tutorial4.json") {
            @Override
            public void onBackgroundClick() {
                closing = true;

                if (!CollectCardScreen.this.isDialogShowing("DialogCardBook")) {
                    CollectCardScreen.this.showDialog(new CardBookDialog(CollectCardScreen.this, 1));
                }
            }

            @Override
            public void onInit() {
                Actor bar = getRoot().findActor("kabao");
                Actor c = new RegionActor(AssetLoader.findRegion("main/CollectCardPack/collectCardCommon/", CardBookData.getThemeKey(1) + ".png", "main/CollectCardPack/collectCardCommon/collectCardCommonPlist.plist", app.gfx.loader.AssetLoader.getFallbackManager()));
                c.setPosition(bar.getX(Align.center), bar.getY(Align.center) + 40, Align.center);
                c.setRotation(7);
                getRoot().addActor(c);
            }
        };

        rootGroup.addActor(tutorial.getRoot());
    }

    /**
     * Opening is guarded by the dialog name, so repeated taps while the pack dialog is up do not
     * stack copies.
     */
    public void openCardPackDialog() {
        if (!isDialogShowing("DialogCardPackage")) {
            showDialog(new CardPackDialog(this));
        }
    }

    /**
     * Two-step overlay: on the first background click bubble2 is hidden, so it is shown. The next
     * click, with bubble2 visible, dismisses it, restores touch on the star and spin groups and
     * moves on to tutorial9. Tutorial9 clears inputLocked, marks the player as no longer new and
     * calls onTutorialEnd.
     */
    public void startFinalTutorial() {
        if (tutorial != null) {
            tutorial.dispose();
        }

        tutorial = new ModalDialog(null) {
            @Override
            public void onBackgroundClick() {
                if (CollectCardScreen.this.bubble2.isVisible()) {
                    closing = false;
                    DialogTransition.getInstance().dismissCurrent();
                    starGroup.setTouchable(Touchable.enabled);
                    spinGroup.setTouchable(Touchable.enabled);
                    dispose();
                    CollectCardScreen.this.tutorial = new ModalDialog("main/CollectCardPack/tutorial/tutorial9.json") {
                        @Override
                        public void onBackgroundClick() {
                            inputLocked = false;
                            // 设置玩家为老用户
                            CardBookData.isNew = false;
                            dispose();
                            onTutorialEnd();

                        }
                    };
                    rootGroup.addActor(CollectCardScreen.this.tutorial.getRoot());
                    // Keeps the title above the tutorial9 overlay that was just added to
                    // rootGroup.
                    titleGroup.toFront();

                } else {
                    DialogTransition.getInstance().showActor(CollectCardScreen.this.bubble2);
                }
            }

            @Override
            public void onInit() {
                DialogTransition.getInstance().showActor(CollectCardScreen.this.bubble1);
            }
        };
        rootGroup.addActor(tutorial.getRoot());

        // The star and spin groups are raised above the overlay but made untouchable, so they stay
        // visible without reacting until the second background click re-enables them; the bubbles
        // are raised above both.
        starGroup.toFront();
        starGroup.setTouchable(Touchable.disabled);
        spinGroup.toFront();
        spinGroup.setTouchable(Touchable.disabled);
        bubble1.toFront();
        bubble2.toFront();

    }

    /**
     * Differs from refreshStarBar when the target is reached: the label shows the real count
     * (12/10 stays "12/10"), and the full bar stays visible for 0.2 s before the delayed action
     * swaps it for the collect button. The two visibility lines after the action set the state
     * that this delay reverses.
     */
    public void refreshStarProgress() {
        if (CardBookData.starCount >= CardBookData.starTarget) {
            collectButton.setTouchable(Touchable.enabled);
            starProLabel.setText(CardBookData.starCount + "/" + CardBookData.starTarget);
            starProgressBar.setBaseProgress(1);
            collectButton.addAction(Actions.delay(0.2f, Actions.run(() -> {
                progressGroup.setVisible(false);
                collectButton.setVisible(true);
            })));
            progressGroup.setVisible(true);
            collectButton.setVisible(false);
        } else {
            collectButton.setVisible(false);
            collectButton.setTouchable(Touchable.disabled);
            starProLabel.setText(CardBookData.starCount + "/" + CardBookData.starTarget);
            // Fill is starCount/starTarget, so 7 of 10 gives 0.7; starTarget is assumed non-zero.
            starProgressBar.setBaseProgress((float) CardBookData.starCount / CardBookData.starTarget);
            starProgressBar.setVisible(CardBookData.starCount > 0);
            progressGroup.setVisible(true);
        }
    }

    /**
     * Sums packageLevels, e.g. {2, 0, 3} gives 5, shows it on the starNum badge (hidden at 0) and
     * stores the same sum in PlayerProfile.instance.bonusLevel.
     */
    public void refreshStarNum() {
        int num = 0;
        for (int i = 0; i < CardBookData.packageLevels.length; i++) {
            num += CardBookData.packageLevels[i];
        }
        if (num > 0) {
            starNumLabel.setVisible(true);
            Label numText = (Label) starNumLabel.findActor("text");
            numText.setText(num);
        } else {
            starNumLabel.setVisible(false);
        }
        PlayerProfile.instance.bonusLevel = num;
    }

    /**
     * Immediate form used at construction and by refreshCardBook. Once starCount reaches
     * starTarget, the label is capped at "target/target" and the progress panel is swapped for the
     * collect button at once.
     */
    public void refreshStarBar() {
        if (CardBookData.starCount >= CardBookData.starTarget) {
            collectButton.setTouchable(Touchable.enabled);
            starProLabel.setText(CardBookData.starTarget + "/" + CardBookData.starTarget);
            starProgressBar.setBaseProgress(1);
            progressGroup.setVisible(false);
            collectButton.setVisible(true);


        } else {
            collectButton.setVisible(false);
            collectButton.setTouchable(Touchable.disabled);
            starProLabel.setText(CardBookData.starCount + "/" + CardBookData.starTarget);
            starProgressBar.setBaseProgress((float) CardBookData.starCount / CardBookData.starTarget);
            starProgressBar.setVisible(CardBookData.starCount > 0);
            progressGroup.setVisible(true);
        }
    }

    /**
     * Updates star, badge, per-theme and total-card displays, then, only when the main layer shows
     * no dialog, shows at most one completion dialog. Each dialog's onHidden calls this method
     * again, so several newly finished sets are announced one after another.
     */
    public void refreshCardBook() {

        refreshStarBar();
        refreshStarNum();

        // 集卡包的集卡进度
        int i = 0;
        // The child index i is assumed to match the theme index, as built by createCardBookGroup.
        for (Actor child : cardBookGroup.getChildren()) {
            Label progressLabel = (Label) ((Group) child).findActor("cardBookProgressLabel");
            progressLabel.setText(CardBookData.getCardSet(i).collectedCount + "/" + CardBookData.getCardSet(i).cards.length);
            i++;
        }

        cardProgressBar.setBaseProgress((float) CardBookData.completedCards / CardBookData.totalCards);
        cardProgressBar.setVisible(CardBookData.completedCards > 0);
        Label finalCardProText = (Label) rootGroup.findActor("cardProText");
        finalCardProText.setText(CardBookData.completedCards + "/" + CardBookData.totalCards);

        // Leaves before any completion dialog if a dialog is already open; the onHidden callbacks
        // rerun this check later.
        if (getMainLayer().dialogCount() != 0) return;

        // 顺序完成一整套卡册弹窗
        boolean allCompleted = true;
        for (int j = 0; j < CardBookData.cardSets.length; j++) {
            // A set counts as newly finished when it is full but not yet flagged complete.
            // Example: set 0 already flagged and sets 1 and 2 just filled: this call flags set 1
            // and saves id 2; the rerun from onHidden handles set 2, and the next rerun finds all
            // sets full.
            if (!CardBookData.cardSets[j].complete && (CardBookData.cardSets[j].collectedCount >= CardBookData.cardSets[j].cards.length)) {
                CardBookData.cardSets[j].complete = true;
                showDialog(new CollectCardSetCompleteDialog(j) {
                    @Override
                    public void onHidden() {
                        super.onHidden();
                        refreshCardBook();
                    }
                });
                PlayerPrefs.instance.setLastCompleteCardBookId(j + 1);
                // the final reward waits until this set's dialog has been closed
                allCompleted = false;
                break;
            }

            // Reached only for sets that were not newly finished, so allCompleted stays true only
            // if every set is full.
            allCompleted &= CardBookData.cardSets[j].collectedCount >= CardBookData.cardSets[j].cards.length;
        }

        // The whole-book dialog needs every set full and finalRewardCollected unset.
        if (!CardBookData.finalRewardCollected && allCompleted) {

            showDialog(new CollectCardCompleteDialog() {
                @Override
                public void onHidden() {
                    super.onHidden();
                    refreshCardBook();
                }
            });
        }

    }

    /**
     * Slides the upper controls to the viewport height and the title to 200 + add, and the lower
     * panels to -200 - add, all with swingIn. add is two thirds of the top margin, e.g. a margin
     * of 60 gives 40. Input is locked and not released here, because the title's finishing action
     * leaves the screen.
     */
    public void transitionOut(float duration) {
        float baseOffset = getMainViewportHeight();
        float add = getTopMargin(false) * 0.66667f;
        inputLocked = true;
        // help
        helpButton.addAction(Actions.moveTo(helpButton.getX(), baseOffset, duration, Interpolation.swingIn));
        // title
        ((Group) rootGroup.findActor("titleGroup")).addAction(
                Actions.sequence(Actions.moveTo(((Group) rootGroup.findActor("titleGroup")).getX(), 200 + add, duration, Interpolation.swingIn),
                        Actions.run(() -> {
                            // A screen opened from the card book returns by dropping the previous
                            // screen; otherwise a new LobbyScreen is created.
                            if (fromCardBook) {
                                SlotGame.getInstance().disposePreviousScreen();
                            } else {
                                SlotGame.getInstance().setScreen(new LobbyScreen(false, "main/main.json"));
                            }
                        })
                ));
        // close
        closeButton.addAction(Actions.moveTo(closeButton.getX(), baseOffset, duration, Interpolation.swingIn));

        // 下层
        ((Group) rootGroup.findActor("spinGroup")).addAction(Actions.moveTo(((Group) rootGroup.findActor("spinGroup")).getX(), -200 - add, duration, Interpolation.swingIn));
        // get more title
        rootGroup.findActor("getMore").addAction(Actions.moveTo(rootGroup.findActor("getMore").getX(), -200 - add, duration, Interpolation.swingIn));
        // panel
        rootGroup.findActor("cardPackGroup").addAction(Actions.moveTo(rootGroup.findActor("cardPackGroup").getX(), -200 - add, duration, Interpolation.swingIn));
        // star
        starGroup.addAction(Actions.moveTo(starGroup.getX(), -200 - add, duration, Interpolation.swingIn));
    }

    /**
     * super.dispose runs first; then every recorded path the fallback manager still reports loaded
     * is unloaded, and the background track, which is not in loadedAssets, is stopped and unloaded
     * separately.
     */
    @Override
    public void dispose() {
        super.dispose();

        Iterator<String> it = loadedAssets.iterator();
        while (it.hasNext()) {
            String path = it.next();
            if (app.gfx.loader.AssetLoader.getFallbackManager().isLoaded(path)) {

                app.gfx.loader.AssetLoader.getFallbackManager().unload(path);
            }
        }
        if (bgMusic != null) bgMusic.stop();
        if (app.gfx.loader.AssetLoader.getFallbackManager().isLoaded("main/CollectCardPack/sound/oz_fs_bg.ogg")) {

            app.gfx.loader.AssetLoader.getFallbackManager().unload("main/CollectCardPack/sound/oz_fs_bg.ogg");
        }
    }

    /**
     * For each element the move target is captured from its current position before setY moves it
     * offscreen, so it slides from the offscreen start to its layout position shifted by add.
     * Example: title at y 500 with add 40 goes from 240 to 540. Only the title's sequence clears
     * inputLocked, so input returns when the title lands.
     */
    public void transitionIn(float duration) {
        inputLocked = true;
        float add = getTopMargin(false) * 0.66667f;
        // title
        Group title = (Group) rootGroup.findActor("titleGroup");
        title.addAction(Actions.sequence(Actions.moveTo(title.getX(), title.getY() + add, duration, Interpolation.swingOut), Actions.run(() -> {
            inputLocked = false;
        })));
        title.setY(200 + add);

        // help
        helpButton.addAction(Actions.moveTo(helpButton.getX(), helpButton.getY() + add, duration, Interpolation.swingOut));
        helpButton.setY(getMainViewportHeight());
        closeButton.addAction(Actions.moveTo(closeButton.getX(), closeButton.getY() + add, duration, Interpolation.swingOut));
        closeButton.setY(getMainViewportHeight());

        // 下层
        Group spinGroup = (Group) rootGroup.findActor("spinGroup");
        spinGroup.addAction(Actions.moveTo(spinGroup.getX(), spinGroup.getY() - add, duration, Interpolation.swingOut));
        spinGroup.setY(-200 - add);
        // get more title
        Actor getMore = rootGroup.findActor("getMore");
        getMore.addAction(Actions.moveTo(getMore.getX(), getMore.getY() - add, duration, Interpolation.swingOut));
        getMore.setY(-200 - add);
        // panel
        Group panel = (Group) rootGroup.findActor("cardPackGroup");
        panel.addAction(Actions.moveTo(panel.getX(), panel.getY() - add, duration, Interpolation.swingOut));
        panel.setY(-200 - add);
        // star
        starGroup.addAction(Actions.moveTo(starGroup.getX(), starGroup.getY() - add, duration, Interpolation.swingOut));
        starGroup.setY(-200 - add);
    }

    /**
     * The back key is refused while input is locked, so it cannot interrupt a transition or a
     * locked tutorial step.
     */
    @Override
    public boolean canHandleBack() {
        if (inputLocked) return false;
        else return super.canHandleBack();
    }

    @Override
    public void show() {
        super.show();
        // Runs the resize layout before transitionIn so the scroll pane and background are placed
        // before the slide starts.
        onResize(GameConfig.retryCount, GameConfig.loadedSceneCount);
        transitionIn(0.35f);

        SlotUtils.restoreMenuMusic();
        // The returned Music is kept so dispose can stop it.
        bgMusic = MusicPlayer.switchMusicFromManager("main/CollectCardPack/sound/oz_fs_bg.ogg", true, false, app.gfx.loader.AssetLoader.getFallbackManager());
    }

    /**
     * Builds everything from collectCardScreen.json scaled 1.5 from the bottom-left corner. Fields
     * are set in dependency order: refreshStarBar needs the star bar and collect button,
     * refreshStarNum needs starNumLabel, and the bubbles are looked up last, after any first-visit
     * tutorial has been added.
     */
    public CollectCardScreen(boolean fromCardBook) {
        super(false);

        this.fromCardBook = fromCardBook;
        cardSystem = TopLayer.getInstance();
        loadedAssets.add("main/CollectCardPack/collectCardScreen.json");

        rootGroup = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getFallbackManager(), "main/CollectCardPack/collectCardScreen.json");
        rootGroup.setOrigin(Align.bottomLeft);
        rootGroup.setScale(1.5f);

        mainStage.addActor(rootGroup);

        // bg
        loadedAssets.add("main/CollectCardPack/spines/bg.json");
        bgSpine = AssetLoader.loadSpineFromManager("main/CollectCardPack/spines/bg.json", app.gfx.loader.AssetLoader.getFallbackManager());
        bgSpine.clearAnimation();
        // Inserted at index 0 so the background spine draws behind the whole layout.
        rootGroup.addActorAt(0, bgSpine);

        // star
        starGroup = (Group) rootGroup.findActor("starGroup");
        Actor starNode = starGroup.findActor("star");
        starNode.setTouchable(Touchable.enabled);
        starNode.addListener(new ScaleTouchListener(0.9f, 1f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (inputLocked) return;
                DialogTransition.getInstance().showActor(CollectCardScreen.this.bubble1);
                // Shows bubble1 and hides it again after 3 seconds.
                CollectCardScreen.this.bubble1.addAction(Actions.delay(3, Actions.run(() -> {
                    DialogTransition.getInstance().hide(CollectCardScreen.this.bubble1);
                })));

            }
        });

        progressGroup = (Group) starGroup.findActor("progressGroup");
        starProLabel = (Label) progressGroup.findActor("starProText");
        Actor proActor = progressGroup.findActor("starProgress");
        int index = proActor.getZIndex();
        starProgressBar = new ClippedProgressBar(proActor, null, 0);
        // The bar is inserted at the placeholder's z-index so it draws at the same depth; it
        // starts at 0 and refreshStarBar sets the real fill below.
        progressGroup.addActorAt(index, starProgressBar);

        collectButton = new FlipCardActor(rootGroup.findActor("button2"),
                rootGroup.findActor("collectText2"),

                rootGroup.findActor("button1"),
                rootGroup.findActor("collectText1"),
                0.9f
        ) {
            @Override
            public void onDragged(InputEvent event, float x, float y) {
                if (inputLocked) return;
                // The guard by dialog name keeps repeated drags from opening the star-completed
                // dialog twice; the star display is refreshed right after opening it.
                if (!isDialogShowing("DialogStarCompleted")) {
                    showDialog(new CollectCardCompleteDialog2(CollectCardScreen.this));
                    refreshStarProgress();
                }
            }
        };
        collectButton.buildContent(0, 2);
        starGroup.addActor(collectButton);
        starGroup.setTouchable(Touchable.enabled);
        starGroup.setOrigin(Align.center);

        refreshStarBar();


        // title
        titleGroup = (Group) rootGroup.findActor("titleGroup");
        spinGroup = (Group) rootGroup.findActor("spinGroup");

        finalPrizeText = (Label) titleGroup.findActor("finalParizeText");

        SlotUtils.setLabelNumberFitted(finalPrizeText, CardBookData.rewardsTotal, 442, 0.4f, 15, 0.45f);
        Label finalCardProText = (Label) rootGroup.findActor("cardProText");
        finalCardProText.setText(CardBookData.completedCards + "/" + CardBookData.totalCards);


        // Same pattern as the star bar: completedCards/totalCards, hidden at 0; the count label is
        // raised above it.
        cardProgressBar = new ClippedProgressBar(titleGroup.findActor("cardProgress"), null, (float) CardBookData.completedCards / CardBookData.totalCards);
        titleGroup.addActor(cardProgressBar);
        cardProgressBar.setVisible(CardBookData.completedCards > 0);
        finalCardProText.toFront();

        cardScroll = new ScrollPane(createCardBookGroup());

        // Width is the 1280 viewport plus both side margins, and x is minus one margin, so the
        // pane spans the full screen. Example: margin 100 gives width 1480 at x -100.
        cardScroll.setSize(getSideMargin(false) * 2 + getMainViewportWidth(), 400);
        cardScroll.setPosition(-getSideMargin(false), 340, Align.left);
        // Placed right after the "bg" actor so the strip draws above that background and below the
        // later layout children.
        rootGroup.addActorAfter(rootGroup.findActor("bg"), cardScroll);
        cardScroll.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A touch clears any running actions on the pane before normal click handling.
                cardScroll.clearActions();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // help
        helpButton = rootGroup.findActor("help");
        helpButton.setTouchable(Touchable.enabled);
        helpButton.addListener(new ScaleTouchListener(0.9f, 1f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (inputLocked) return;
                if (!isDialogShowing("DialogHelp")) {
                    showDialog(new CollectCardHelpDialog(CollectCardScreen.this));
                }

            }
        });
        // close
        closeButton = new SpriteButton(rootGroup, "close");
        closeButton.setPressScale(0.9f);

        closeButton.setClickHandler(() -> {
            if (inputLocked) return;
            // Both close paths go through transitionOut, which ends by changing or dropping the
            // screen.
            transitionOut(0.35f);
        });


        // 集卡按钮

        cardPackGroup = (Group) rootGroup.findActor("cardPackGroup");
        cardPack = cardPackGroup.findActor("cardPack");
        cardPack.setTouchable(Touchable.enabled);
        cardPack.addListener(new ScaleTouchListener(0.9f, 1f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (inputLocked) return;
                openCardPackDialog();
            }
        });

        starNumLabel = (Group) cardPackGroup.findActor("starNum");
        refreshStarNum();


        // spin progress
        Label proLabel = (Label) rootGroup.findActor("spinProText");
        proLabel.setText(CardBookData.spinTimes + "/" + CardBookData.spinTarget);

        Actor proActor2 = spinGroup.findActor("spinProgress");
        int index2 = proActor2.getZIndex();
        // Fill is spinTimes/spinTarget, inserted at the placeholder's depth and hidden while
        // spinTimes is 0.
        spinProgressBar = new ClippedProgressBar(proActor2, null, (float) CardBookData.spinTimes / CardBookData.spinTarget);
        spinProgressBar.setVisible(CardBookData.spinTimes > 0);
        spinGroup.addActorAt(index2, spinProgressBar);
        Actor spinBtn = rootGroup.findActor("spin");
        spinBtn.setTouchable(Touchable.enabled);
        spinBtn.addListener(new ScaleTouchListener(0.9f, 1f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (inputLocked) return;
                // Any dialog transition still showing is dismissed before bubble2 appears; bubble2
                // then hides itself after 3 seconds.
                DialogTransition.getInstance().dismissCurrent();
                DialogTransition.getInstance().showActor(CollectCardScreen.this.bubble2);

                CollectCardScreen.this.bubble2.addAction(Actions.delay(3, Actions.run(() -> {
                    DialogTransition.getInstance().hide(CollectCardScreen.this.bubble2);
                })));


            }
        });
        // get more
        getMoreButton = rootGroup.findActor("getMore");
        getMoreButton.setTouchable(Touchable.enabled);
        getMoreButton.addListener(new ScaleTouchListener(0.9f, 1f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (inputLocked) return;
                TopLayer.openShop(true, 8);
            }
        });

        addLayer(cardSystem);

        // First-visit flow: tutorial1, then tutorial2, then the open_chest request, then the pack
        // dialog, then startCardTutorial. Each background click disposes the current overlay
        // before adding the next one to rootGroup.
        if (CardBookData.isNew) {
            EventReporter.reportGuiding("enterCardSystem");
            PlayerPrefs.instance.setCollectCardTime(PlayerPrefs.instance.getLoginDay());
            tutorial = new ModalDialog("main/CollectCardPack/tutorial/tutorial1.json") {
                @Override
                public void onBackgroundClick() {
                    closing = true;
                    dispose();
                    CollectCardScreen.this.tutorial = new ModalDialog("main/CollectCardPack/tutorial/tutorial2.json") {
                        @Override
                        public void onBackgroundClick() {
                            closing = true;
                            dispose();
                            // Input stays locked while open_chest is pending. Within this listener
                            // onError and a reply without cards clear it.
                            inputLocked = true;

                            EventBus.getInstance().showLoadingOverlay();

                            GameServerApi.sendWithParam("open_chest", "group", -1, new DefaultResponseListener() {
                                @Override
                                public void onSuccess(String response, PythonDict jsonObject) {

                                    EventBus.getInstance().closeLoading();

                                    // A reply with a card list turns each entry into an int with
                                    // Integer.parseInt and shows those ids in the pack dialog; its
                                    // onHidden continues with startCardTutorial. A reply without
                                    // cards ends the tutorial and unlocks input.
                                    if (jsonObject.containsKey("card")) {
                                        PythonArray jsonArray = jsonObject.geta("card");


                                        int[] cardIds = new int[jsonArray.size];
                                        for (int i = 0; i < jsonArray.size; i++) {
                                            cardIds[i] = Integer.parseInt(jsonArray.getString(i));
                                        }
                                        dispose();
                                        EventBus.getInstance().showDialog(new CollectCardPackDialog(CollectCardScreen.this, new int[]{1}, cardIds) {
                                            @Override
                                            public void onHidden() {
                                                super.onHidden();
                                                startCardTutorial();
                                            }
                                        });
                                    } else {
                                        // 设置玩家为老用户
                                        CardBookData.isNew = false;
                                        inputLocked = false;
                                    }
                                }

                                @Override
                                public void onError(String type, int errorCode, String response, ServerError e) {
                                    // The failure path also ends the tutorial, closes the loading
                                    // overlay, unlocks input and shows a NoticeDialog.
                                    super.onError(type, errorCode, response, e);
                                    System.out.println(type + " failed: " + response);
                                    // 设置玩家为老用户
                                    CardBookData.isNew = false;
                                    EventBus.getInstance().closeLoading();
                                    inputLocked = false;
                                    EventBus.getInstance().showDialog(new NoticeDialog(3, () -> {dispose();}));
                                }
                            });
                        }

                        @Override
                        public void onInit() {

                            // Tutorial2 adds a looping "show"/"lv" spine at 0.6 scale, centred on
                            // its "kabao" actor.
                            SpineActor2 box = AssetLoader.loadSpineFromManager("main/loadingAsserts/skkb.json", app.gfx.loader.AssetLoader.getFallbackManager());

                            Actor kabao = getRoot().findActor("kabao");
                            box.setPosition(kabao.getX(Align.center), kabao.getY(Align.center));
                            box.setScale(0.6f);
                            addContent(box);
                            box.queueAnimation("show", "lv", true);

                        }
                    };
                    rootGroup.addActor(CollectCardScreen.this.tutorial.getRoot());
                }

                @Override
                public void onInit() {


                    // Tutorial1 places a looping spine at the "renwu" actor, loaded from the main
                    // manager rather than the fallback one.
                    SpineActor2 rw = AssetLoader.loadSpineFromManager("dialogs/spines/Wheel/sam.json", app.gfx.loader.AssetLoader.getManager());
                    Actor rw2 = getRoot().findActor("renwu");
                    rw.setPosition(rw2.getX(Align.center), rw2.getY());
                    addContent(rw);
                    rw.setScale(0.6667F);
                    rw.setAnimation("1", true);
                }
            };
            rootGroup.addActor(tutorial.getRoot());
        }

        bubble1 = rootGroup.findActor("qipao1");
        bubble2 = rootGroup.findActor("qipao2");
        bubble1.toFront();
        bubble2.toFront();
        // Both bubbles start hidden; the star and spin handlers and the final tutorial show them
        // through DialogTransition.
        bubble1.setVisible(false);
        bubble2.setVisible(false);

        loadSounds();
    }

    /**
     * Each frame, once the main layer shows no dialog, DialogManager is asked for its next entry,
     * so queued dialogs appear one at a time.
     */
    @Override
    public void update(float delta) {
        super.update(delta);

        if (mainLayer.dialogCount() < 1) {
            DialogManager.getInstance().processNext();
        }
    }

    /**
     * A 425x400 cell: frame centred at x 212.5 (half the width), the theme image 40 units higher
     * and rotated 7, and a progress label in a group rotated 11. The label is named
     * cardBookProgressLabel so refreshCardBook can find it.
     */
    public Group createCardBookItem(CardTheme data) {


        Group group = new Group();
        group.setName(data.themePath);
        group.setSize(425, 400);

        Actor kuang = new RegionActor(AssetLoader.findRegion("main/CollectCardPack/collectCardScreen/", "kabao4.png", "main/CollectCardPack/collectCardScreen/collectCardPlist.plist", app.gfx.loader.AssetLoader.getFallbackManager()));
        kuang.setPosition(212.5f, 200, Align.center);
        group.addActor(kuang);
        Actor theme = new RegionActor(AssetLoader.findRegion("main/CollectCardPack/collectCardCommon/", data.themePath + ".png", "main/CollectCardPack/collectCardCommon/collectCardCommonPlist.plist", app.gfx.loader.AssetLoader.getFallbackManager()));
        theme.setPosition(212.5f, 240, Align.center);
        theme.setRotation(7);
        group.addActor(theme);


        // progress label
        Group labelGroup = new Group();
        labelGroup.setRotation(11);
        labelGroup.setPosition(268, 110);
        Label progressLabel = AssetLoader.loadLabel("main/CollectCardPack/font/Neuron-Heavy_30_2.fnt", "", app.gfx.loader.AssetLoader.getFallbackManager());
        progressLabel.setName("cardBookProgressLabel");
        progressLabel.setAlignment(Align.center);
        progressLabel.setText(data.collectedCount + "/" + data.cards.length);
        labelGroup.addActor(progressLabel);
        group.addActor(labelGroup);
        return group;
    }

    /**
     * Recomputes the scroll pane size and position the same way the constructor does, then
     * re-spaces the items 425 apart from the new side margin and widens their group to match, e.g.
     * margin 80 and 5 items give width 2205. The background spine is fitted to 1560x720 and
     * centred.
     */
    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);

        cardScroll.setSize(getSideMargin(false) * 2 + getMainViewportWidth(), 400);
        cardScroll.setPosition(-getSideMargin(false), 340, Align.left);
        Group bgroup = (Group) cardScroll.getActor();

        float x = getSideMargin(false);
        for (Actor item : bgroup.getChildren()) {
            item.setPosition(x, 0);
            x += 425;
        }
        bgroup.setWidth(x);

        EventBus.getInstance().fitActorToViewport(bgSpine, 1560, 720, true, true);
        EventBus.getInstance().centerActorInStage(bgSpine, true, true);
    }

    @Override
    protected void handlePurchase(PythonDict dict) {
        super.handlePurchase(dict);

        refreshCardBook();
    }

    /**
     * Fixed at 1280, which the scroll-pane width and transition maths use.
     */
    @Override
    public float getMainViewportWidth() {
        return 1280;
    }

    @Override
    public float getLayoutHeight() {
        return 720;
    }

    /**
     * Called when tutorial9 is dismissed; empty here, so anything that must happen at tutorial end
     * goes in an override.
     */
    public void onTutorialEnd() {

    }
}
