/*
 * Runs four themed small games over the bonus background. A start event carrying a PrizeType plays
 * a sound and a full-screen transition spine; one second later it places a background spine, an
 * image, a centre text spine and an icon spine in gameDataTable, then moves BonusLayout to level
 * 2. An end event replays that transition and, one second later, removes the same four actors and
 * returns to level 1. Static fields hold the actors currently on screen and are shared between the
 * two paths, so an end is only valid after a start.
 */
package com.valtavik.godlike.slot.bonus8;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class SmallGameScene extends BonusBackground {
    /**
     * Together with atlasActor, bgSpine, centerSpine and transitionSpine, this static field holds
     * the current game's actor. It is set while a game starts and read when it ends.
     */
    public static SpineActor2 iconSpine;
    public static Image atlasActor;
    /**
     * The static path fields are reassigned by every constructor call, so they always reflect the
     * most recently built scene's theme.
     */
    public static String bgZiPath;
    public static String icon11ZhuanchangPath;
    public static String icon13ZhuanchangPath;
    public static String icon12ZhuanchangPath;
    public static String icon10ZhuanchangPath;
    public static String icon11ShowPath;
    public static String icon13ShowPath;
    public static String icon12ShowPath;
    public static String icon10ShowPath;
    public static String icon11AtlasPath;
    public static String icon13AtlasPath;
    public static String icon12AtlasPath;
    public static String icon10AtlasPath;
    public static String bgZiTextPath;
    public static String bgLvTextPath;
    public static String bgLanTextPath;
    public static String bgHongTextPath;
    public static String bgLvPath;
    public static String bgLanPath;
    public static String bgHongPath;
    public static String greenPngPath;
    public static String bluePngPath;
    public static String purplePngPath;
    public static String redPngPath;
    public static SpineActor2 bgSpine;
    public static SpineActor2 centerSpine;
    private final ThemeData theme;
    public static SpineActor2 transitionSpine;
    /**
     * The four caches are indexed 0 to 3 for firstGame to fourthGame. Each actor is loaded on its
     * first use and reused by later runs of the same game.
     */
    private final SpineActor2[] startSpines = new SpineActor2[4];
    private final SpineActor2[] bgSpines = new SpineActor2[4];
    private final SpineActor2[] centerSpines = new SpineActor2[4];
    private final SpineActor2[] iconSpines = new SpineActor2[4];
    private final Image[] atlasActors = new Image[4];

    /**
     * Cleared at the end of the teardown that the end transition schedules.
     */
    public static boolean smallGameRunning = false;


    /**
     * The constructor only builds paths. No spine or image is loaded until a game actually starts.
     */
    public SmallGameScene(ThemeData themeData, float width, float height) {
        super(themeData, width, height);
        this.theme = themeData;

        bgLvPath = themeData.path + "spines/bg_lv.json";
        bgLanPath = themeData.path + "spines/bg_lan.json";
        bgZiPath = themeData.path + "spines/bg_zi.json";
        bgHongPath = themeData.path + "spines/bg_hong.json";

        icon11ZhuanchangPath = themeData.path + "spines/icon11_zhuanchang.json";
        icon13ZhuanchangPath = themeData.path + "spines/icon13_zhuanchang.json";
        icon12ZhuanchangPath = themeData.path + "spines/icon12_zhuanchang.json";
        icon10ZhuanchangPath = themeData.path + "spines/icon10_zhuanchang.json";

        icon11ShowPath = themeData.path + "spines/icon11_show.json";
        icon13ShowPath = themeData.path + "spines/icon13_show.json";
        icon12ShowPath = themeData.path + "spines/icon12_show.json";
        icon10ShowPath = themeData.path + "spines/icon10_show.json";

        icon11AtlasPath = themeData.path + "spines/icon11.atlas";
        icon13AtlasPath = themeData.path + "spines/icon13.atlas";
        icon12AtlasPath = themeData.path + "spines/icon12.atlas";
        icon10AtlasPath = themeData.path + "spines/icon10.atlas";

        bgLvTextPath = themeData.path + "spines/bg_lvtext.json";
        bgLanTextPath = themeData.path + "spines/bg_lantext.json";
        bgZiTextPath = themeData.path + "spines/bg_zitext.json";
        bgHongTextPath = themeData.path + "spines/bg_hongtext.json";

        greenPngPath = themeData.path + "ccs/green.png";
        bluePngPath = themeData.path + "ccs/blue.png";
        purplePngPath = themeData.path + "ccs/purple.png";
        redPngPath = themeData.path + "ccs/red.png";


    }


    @Override
    public boolean onTouch(GameEvent gameEvent) {
        int i = -1;
        // Maps "smallGameStartTransition" to 0 and "smallGameEndTransition" to 1. Anything else,
        // including a hash match with a different name, stays -1 and goes to the parent.
        switch (gameEvent.name.hashCode()) {
            case 1212781431:
                if (gameEvent.name.equals("smallGameEndTransition")) {
                    i = 1;
                    break;
                }
                break;
            case 2026189950:
                if (gameEvent.name.equals("smallGameStartTransition")) {
                    i = 0;
                    break;
                }
                break;
        }
        if (i != 0) {
            if (i != 1) {
                return super.onTouch(gameEvent);
            }

            // Reuses whichever start transition was shown last. It was hidden, not removed, after
            // 3.5 s, so it is made visible and restarted. This needs an earlier start, or
            // transitionSpine is null.
            transitionSpine.setVisible(true);
            transitionSpine.reset();
            // Plays the same sound id the start path used for that game, 10 to 13. Any other prize
            // type plays nothing.
            switch (BonusLayout.bonusListener) {
                case firstGame:
                    EventBus.getInstance().playSound(1, 10);
                    break;
                case fourthGame:
                    EventBus.getInstance().playSound(1, 13);
                    break;
                case secondGame:
                    EventBus.getInstance().playSound(1, 11);
                    break;
                case thirdGame:
                    EventBus.getInstance().playSound(1, 12);
                    break;
                default:
                    break;
            }
            // After the transition has covered the screen, tear down the small game layers.
            this.gameDataTable.addAction(Actions.delay(1.0f, Actions.run(() -> {
                bonusSpine.setVisible(true);
                // The lookup is by actor name. Anything named "textnumber" added under the centre
                // spine is removed before the spine itself.
                Actor findChild = SmallGameScene.centerSpine.findActor("textnumber");
                if (findChild != null) {
                    findChild.remove();
                }
                SmallGameScene.bgSpine.remove();
                SmallGameScene.iconSpine.remove();
                SmallGameScene.centerSpine.remove();
                SmallGameScene.atlasActor.remove();
                smallGameRunning = false;
                BonusLayout.setBonusLevel(1);
                EventBus.sendMessage("smallGameOver");
            })));
            // Removed from the stage 3.5 s after the end event, which is 2.5 s after the teardown
            // above.
            transitionSpine.addAction(Actions.delay(3.5f, Actions.removeActor()));
            return true;
        }


        // A null payload does nothing, yet the event is still returned as handled. A payload that
        // is not a PrizeType fails at the cast.
        if (gameEvent.payload != null) {
            PrizeType prize = (PrizeType) gameEvent.payload;
            switch (prize) {
                case firstGame:
                    EventBus.getInstance().playSound(1, 10);
                    // Each game uses one index with matching assets. For example, thirdGame uses
                    // index 2, icon12 spines and atlas, bg_zi, the purple image and sound 12.
                    startSmallGame(0, icon11ZhuanchangPath, bgLvPath, icon11ShowPath, bgLvTextPath, greenPngPath, icon11AtlasPath, prize);
                    break;
                case secondGame:
                    EventBus.getInstance().playSound(1, 11);
                    startSmallGame(1, icon13ZhuanchangPath, bgLanPath, icon13ShowPath, bgLanTextPath, bluePngPath, icon13AtlasPath, prize);
                    break;
                case thirdGame:
                    EventBus.getInstance().playSound(1, 12);
                    startSmallGame(2, icon12ZhuanchangPath, bgZiPath, icon12ShowPath, bgZiTextPath, purplePngPath, icon12AtlasPath, prize);
                    break;
                case fourthGame:
                    EventBus.getInstance().playSound(1, 13);
                    startSmallGame(3, icon10ZhuanchangPath, bgHongPath, icon10ShowPath, bgHongTextPath, redPngPath, icon10AtlasPath, prize);
                    break;
                // nothing, Money and jackPot start no game, yet still consume the event.
                default:
                    break;
            }
        }
        return true;
    }


    private void startSmallGame(final int index, String transitionPath, final String bgPath, String iconPath, String textPath, String imagePath, String atlasPath, final PrizeType prizeType) {
        // Loaded once per index with its own atlas, then restarted with reset on every later use.
        if (startSpines[index] == null) {
            startSpines[index] = AssetLoader.loadSpineWithThemePath(transitionPath, atlasPath, this.theme);
        }
        transitionSpine = startSpines[index];
        transitionSpine.reset();
        // Fitted to 1920x1080 and centred, then added to mainStage rather than gameDataTable.
        // After 3.5 s it is hidden but left on the stage for the end transition to reuse.
        EventBus.getInstance().fitActorToViewport(transitionSpine, 1920.0f, 1080.0f, true, true);
        EventBus.getInstance().centerActorInStage(transitionSpine, true, true);
        EventBus.getInstance().mainStage.addActor(transitionSpine);
        transitionSpine.addAction(Actions.delay(3.5f, Actions.hide()));
        // Build the small game layers once the transition has covered the screen.
        this.gameDataTable.addAction(Actions.delay(1.0f, Actions.run(() -> {
            if (bgSpines[index] == null) {
                bgSpines[index] = AssetLoader.loadSpineWithTheme(bgPath, theme);
            }
            bgSpine = bgSpines[index];
            EventBus.getInstance().fitActorToViewport(bgSpine, 1920.0f, 1080.0f, true, true);
            EventBus.getInstance().centerActorInStage(bgSpine, true, true);
            bgSpine.setTrack(-1);
            // The bonus background is hidden for the whole small game, and the end teardown shows
            // it again.
            bonusSpine.setVisible(false);
            gameDataTable.addActor(bgSpine);
            if (atlasActors[index] == null) {
                atlasActors[index] = new Image(theme.findRegionCommonAtlas(imagePath));
            }
            atlasActor = atlasActors[index];
            // These fixed positions are in 1920x1080 layout units. Unlike bgSpine, the image, text
            // spine and icon spine are not refitted when the viewport changes.
            atlasActor.setPosition(1080.0f, 570.0f);
            gameDataTable.addActor(atlasActor);
            if (centerSpines[index] == null) {
                centerSpines[index] = AssetLoader.loadSpineWithTheme(textPath, theme);
            }
            centerSpine = centerSpines[index];
            centerSpine.setPosition(960.0f, 550.0f);
            centerSpine.setTrack(-1);
            gameDataTable.addActor(centerSpine);
            if (iconSpines[index] == null) {
                iconSpines[index] = AssetLoader.loadSpineWithThemePath(iconPath, atlasPath, theme);
            }
            iconSpine = iconSpines[index];
            iconSpine.setTrack(-1);
            iconSpine.setPosition(1410.0f, 860.0f);
            gameDataTable.addActor(iconSpine);
            // The level change and the "smallGameStart" message, which carries the prize, are sent
            // only after all four layers are attached. SettlementTheme.getPic picks its label
            // offsets from BonusLayout.bonusLevel.
            BonusLayout.setBonusLevel(2, prizeType);
            EventBus.sendMessage("smallGameStart", prizeType);
        })));
    }


    @Override
    public void onViewportChanged(float f, float f2, float f3, float f4) {
        // The two inherited background spines are always refitted. The current game background and
        // the transition are refitted only once a game has set them, because they start out null.
        EventBus.getInstance().fitActorToViewport(normalSpine, 1920.0f, 1080.0f, true, true);
        EventBus.getInstance().fitActorToViewport(bonusSpine, 1920.0f, 1080.0f, true, true);
        EventBus.getInstance().centerActorInStage(normalSpine, true, true);
        EventBus.getInstance().centerActorInStage(bonusSpine, true, true);
        if (bgSpine != null) {
            EventBus.getInstance().fitActorToViewport(bgSpine, 1920.0f, 1080.0f, true, true);
            EventBus.getInstance().centerActorInStage(bgSpine, true, true);
        }
        if (transitionSpine != null) {
            EventBus.getInstance().fitActorToViewport(transitionSpine, 1920.0f, 1080.0f, true, true);
            EventBus.getInstance().centerActorInStage(transitionSpine, true, true);

        }
    }


}
