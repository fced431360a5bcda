/*
 * Acts as the loading scene for one slot theme: it handles the server's theme-enter reply, fills
 * the shared player and game state from it, and then switches to the screen that matches the theme
 * id. onSuccess reads the character, the bet table, the DDNA counters, optional animation tuning
 * and any round being restored, and sets configLoaded at the end. onError retries the theme-enter
 * request twice on a three second delay, then shows a dialog offering a retry or a return to the
 * lobby. themeData must be set before enterThemeScene runs, and dispose unloads every path
 * recorded through loadAssets from one of two asset managers.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.gfx.loader.AssetLoader;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.network.SlotCallback;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.loading.LobbyScreen;
import com.valtavik.godlike.slot.freemode.FreeModeSlot;
import com.valtavik.godlike.slot.freespin.FreeModeEnterSlot;
import com.valtavik.godlike.slot.freespin.view.HotSpinTheme;
import com.valtavik.godlike.slot.bonus8.BonusGameScreen;
import com.valtavik.godlike.slot.bonus.effect.spine.ZeusGameScene;
import com.valtavik.godlike.slot.bonus.freespin.PigBonusScreen;
import com.valtavik.godlike.slot.lantern.LanternScreen;
import com.valtavik.godlike.slot.animation.SlotGameScreen;
import com.valtavik.godlike.slot.freespin.bonus.GameStage;
import com.valtavik.godlike.slot.dialog.MainThemeScreen;
import com.valtavik.godlike.slot.freespin2.PonyThemeSlot;
import com.valtavik.godlike.slot.bonus4.GameScreen;
import com.valtavik.godlike.slot.bonus.ui2.ThemeScreen;
import com.valtavik.godlike.slot.freespin4.FreeSpinGameScreen;
import com.valtavik.godlike.slot.bingo.ui.BingoGameScreen;
import com.valtavik.godlike.slot.bonus.reels.BonusScreen;
import com.valtavik.godlike.slot.freespin5.FreeSpinBankScene;
import com.valtavik.godlike.slot.bonus.dynamite.reel.DynamiteBonusTheme;
import com.valtavik.godlike.slot.game.normal.NormalGameScreen;
import com.valtavik.godlike.slot.game.settle.SettleGameScreen;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class ThemeLoadScene extends EventBus implements SlotCallback {
    protected int spinCount;
    /**
     * Theme being entered; enterThemeScene reads themeId and landscape from it without a null
     * check, while onSuccess skips its tracking and tuning block when it is null.
     */
    protected ThemeData themeData;
    protected RadialWipeImage loadingView;
    protected boolean configLoaded;
    protected Label statusLabel;
    protected float fpsScale;
    /**
     * Number of automatic retries onError has scheduled so far; only onError changes it after
     * construction, so the dialog path takes over once it reaches 2.
     */
    private int retryCount;
    /**
     * Paths recorded by loadAssets with useSoundManager false; dispose unloads them through
     * AssetLoader's fallback manager.
     */
    protected final Array<String> textureKeys;
    /**
     * Paths recorded by loadAssets with useSoundManager true; dispose unloads them through
     * AssetLoader's main manager.
     */
    protected final Array<String> soundKeys;


    /**
     * The portrait flag goes to the EventBus base; the counters and scale start at zero and both
     * key lists start empty.
     */
    public ThemeLoadScene(boolean portrait) {
        super(portrait);
        spinCount = 0;
        fpsScale = 0.0f;
        retryCount = 0;
        textureKeys = new Array<>();
        soundKeys = new Array<>();
    }


    /**
     * Publishes themeData into SlotGameState before any theme screen is constructed, then hands
     * control to the screen for the theme id.
     */
    public void enterThemeScene() {
        SlotGameState.instance.themeData = themeData;
        // Most branches pass !themeData.landscape as the orientation argument, and a few
        // constructors take no argument at all. Ids 70, 80 and 81, and any id with no case (for
        // example 32, 45 to 49, 54 to 56, 62 to 66), set no new screen, so the current one stays
        // active.
        switch (themeData.themeId) {
            case 1:
                SlotGame.getInstance().setScreen(new ZeusGameScene(!themeData.landscape, null));
                break;
            case 2:
                SlotGame.getInstance().setScreen(new PigBonusScreen(!themeData.landscape, null));
                break;
            case 3:
                SlotGame.getInstance().setScreen(new PonyThemeSlot(!themeData.landscape, null));
                break;
            case 4:
                SlotGame.getInstance().setScreen(new FreeModeEnterSlot(!themeData.landscape));
                break;
            case 5:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.bonus.panel.SlotGameScreen(!themeData.landscape, null));
                break;
            case 6:
                SlotGame.getInstance().setScreen(new GameStage(!themeData.landscape, null));
                break;
            case 7:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.panda.PandaSlotGame(!themeData.landscape, null));
                break;
            case 8:
                SlotGame.getInstance().setScreen(new HotSpinTheme(!themeData.landscape, null));
                break;
            case 9:
                SlotGame.getInstance().setScreen(new DynamiteBonusTheme(!themeData.landscape, null));
                break;
            case 10:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.freespin3.ThemeScene(!themeData.landscape, null));
                break;
            case 11:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.scene.ui.ruby.RubyGameScene(!themeData.landscape));
                break;
            case 12:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.scene.ui.farm.BonusTheme(!themeData.landscape));
                break;
            case 13:
                SlotGame.getInstance().setScreen(new FreeModeSlot(!themeData.landscape));
                break;
            case 14:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.freespin.SlotScene(!themeData.landscape, null));
                break;
            case 15:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.bonus.ui.RichCaveGameScreen(!themeData.landscape, null));
                break;
            case 16:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.game.wild.bonus.SlotGameScreen(!themeData.landscape, null));
                break;
            case 17:
                SlotGame.getInstance().setScreen(new FreeSpinGameScreen(!themeData.landscape, null));
                break;
            case 18:
                SlotGame.getInstance().setScreen(new ThemeScreen(!themeData.landscape, null));
                break;
            case 19:
                SlotGame.getInstance().setScreen(new FreeSpinBankScene(!themeData.landscape, null));
                break;
            case 20:
                SlotGame.getInstance().setScreen(new NormalGameScreen(!themeData.landscape, null));
                break;
            case 21:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.scene.mode.ThemeGameScreen(!themeData.landscape, null));
                break;
            case 22:
                SlotGame.getInstance().setScreen(new SlotGameScreen(!themeData.landscape, null));
                break;
            case 23:
                SlotGame.getInstance().setScreen(new BingoGameScreen(!themeData.landscape, null));
                break;
            case 24:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.bigwinend.SlotGameScreen(!themeData.landscape, null));
                break;
            case 25:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.screen.train.map.FreeGameStage(!themeData.landscape));
                break;
            case 26:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.game.freespin.MainGameScreen(!themeData.landscape));
                break;
            case 27:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.freespin.state.SlotGame(!themeData.landscape, null));
                break;
            case 28:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.screen.bonus.freegame.FreeGameScreen(!themeData.landscape));
                break;
            case 29:
                SlotGame.getInstance().setScreen(new SettleGameScreen(!themeData.landscape, null));
                break;
            case 30:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.bonus.spin.ThemeSetup(!themeData.landscape, null));
                break;
            case 31:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.jackpot.board.WinScreen(!themeData.landscape, null));
                break;
            case 33:
                SlotGame.getInstance().setScreen(new LanternScreen(!themeData.landscape));
                break;
            case 34:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.bingo.JiangchiScene(!themeData.landscape, null));
                break;
            case 35:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.bonus7.MainGameScreen(!themeData.landscape));
                break;
            case 36:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.bonus3.BonusThemeScreen(!themeData.landscape));
                break;
            case 37:
                SlotGame.getInstance().setScreen(new BonusGameScreen(!themeData.landscape));
                break;
            case 38:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.bonus.BonusGameScreen(!themeData.landscape));
                break;
            case 39:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.bonus9.BonusGameScreen(!themeData.landscape));
                break;
            case 40:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.bonus.wheel2.JackpotGameScreen(!themeData.landscape));
                break;
            case 41:
                SlotGame.getInstance().setScreen(new MainThemeScreen());
                break;
            case 42:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.feature.SlotGameScreen());
                break;
            case 43:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.clover.freespin.SuperBonusScreen(!themeData.landscape));
                break;
            case 44:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.ui.wheel.MainSlotScreen(!themeData.landscape, null));
                break;
            case 50:
                SlotGame.getInstance().setScreen(new GameScreen());
                break;
            case 52:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.bonus.map.MapScene(!themeData.landscape, null));
                break;
            case 53:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.board.GameMode(!themeData.landscape, null));
                break;
            case 57:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.bonus.wheel.DragonFreeSpinController(!themeData.landscape));
                break;
            case 58:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.bonus6.MainThemeScene(!themeData.landscape, null));
                break;
            case 59:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.battle.spin.MainGameScene());
                break;
            case 60:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.bonus5.BonusSlotTheme());
                break;
            case 61:
                SlotGame.getInstance().setScreen(new com.valtavik.godlike.slot.theme.view.SlotGameScreen(!themeData.landscape, null));
                break;
            case 67:
                SlotGame.getInstance().setScreen(new BonusScreen(!themeData.landscape));
                break;
            case 70:
            case 80:
            case 81:
                // Ids 70, 80 and 81 are listed explicitly but behave the same as an unknown id:
                // nothing happens here.
                break;
        }
        // Runs after setScreen, so it checks whatever EventBus.getInstance() returns at that point
        // and refreshes its bet buttons only if it is a SlotScreen.
        if (EventBus.getInstance() instanceof SlotScreen) {
            ((SlotScreen) EventBus.getInstance()).getBottomBar().refreshBetButtons();
        }
    }

    /**
     * Leaves the theme flow for the lobby, built with false as its orientation flag and the main
     * layout file path.
     */
    public void enterMainScene() {
        SlotGame.getInstance().setScreen(new LobbyScreen(false, "main/main.json"));
    }

    @Override
    public void onSuccess(String requestId, PythonDict response) {


        // The profile is loaded before the bet table is set, so a bet-table failure below still
        // leaves the character data applied.
        PlayerProfile.getInstance().loadProfile(response.getd("character"));
        // setBetTable takes the betGroup and expGroup arrays as long values and reports success as
        // a boolean; a false result aborts the rest of this handler.
        if (!PlayerProfile.getInstance().setBetTable(
                response.geta("betGroup").asLongArray(),
                response.geta("expGroup").asLongArray())) {
            // Reusing onError means this failure counts against retryCount and re-sends
            // theme-enter like a network error would, and configLoaded stays false because of the
            // return.
            onError("unknownError", 10086, "failed to initialize the bet array", null);
            return;
        }


        SlotGameState.instance.currentRecord = response;
        // A restore value above 0 marks a round to resume, and 2 selects the free-spin table
        // below; a missing key gives 0, so nothing is restored.
        SlotGameState.instance.roundCount = response.getInteger("restore", 0);


        PythonDict ddnaNode = response.getd("DDNA");
        // The defaults cover a reply that lacks a field: firstPlay falls back to true and every
        // counter falls back to 0.
        SlotGameState.instance.firstPlay = ddnaNode.getBoolean("ifThemeFirstPlay", true);
        SlotGameState.instance.themeSpin = ddnaNode.getInteger("themeSpin", 0);
        SlotGameState.instance.feature1ThemeTimes = ddnaNode.getInteger("feature1SpinThemeTimes", 0);
        SlotGameState.instance.feature2ThemeTimes = ddnaNode.getInteger("feature2SpinThemeTimes", 0);
        SlotGameState.instance.feature3ThemeTimes = ddnaNode.getInteger("feature3SpinThemeTimes", 0);
        SlotGameState.instance.feature4ThemeTimes = ddnaNode.getInteger("feature4SpinThemeTimes", 0);
        SlotGameState.instance.feature5ThemeTimes = ddnaNode.getInteger("feature5SpinThemeTimes", 0);
        SlotGameState.instance.themeRetrigger = ddnaNode.getInteger("themeRetrigger", 0);
        SlotGameState.instance.themeFreeSpin = ddnaNode.getInteger("themeFreeSpin", 0);
        SlotGameState.instance.themeEnterTimes = ddnaNode.getInteger("themeEnterTimes", 0);
        SlotGameState.instance.group = ddnaNode.getInteger("group", 0);


        if (themeData != null) {

            // Logs the theme entry with a fixed 35, a payer flag that is 1 only when consumeMoney
            // is above 0, the player level and the entry count just read from DDNA.
            EventTracker.getInstance().logIntEvent(
                    themeData.themeName,
                    themeData.themeId,
                    PlayerProfile.instance.installVersionCode,
                    35,
                    PlayerProfile.instance.consumeMoney > 0 ? 1 : 0,
                    PlayerProfile.instance.getLevel(),
                    SlotGameState.instance.themeEnterTimes
            );

            //animation standard settings
            if (response.containsKey("abspeed")) {
                // abspeed is sent as a percentage, so 150 becomes a speed standard of 1.5 and 80
                // becomes 0.8.
                themeData.speedStandard = (float) response.getInteger("abspeed") / 100.0f;
            }
            if (response.containsKey("abduration")) {
                // The stop duration is copied as the raw integer, with no scaling.
                themeData.stopDuration = response.getInteger("abduration");
            }
            if (response.containsKey("abfps")) {
                // abfps is turned into seconds per frame, so 30 gives about 0.0333; since this is
                // float division, 0 yields positive infinity rather than an exception.
                themeData.fpsTimeDelta = 1.0f / (float) response.getInteger("abfps");
            }
        }
        // Only a positive restore count marks a table and reads the saved bet level, which
        // defaults to 0 when betlevel is missing.
        if (SlotGameState.instance.roundCount > 0) {
            SlotGameState.instance.hasTable = true;
            SlotGameState.instance.betLevel = response.getInteger("betlevel", 0);
            SlotGameState.instance.currentRecord = response;


            // freecount is only checked for presence here; its value is not read in this method.
            if (SlotGameState.instance.roundCount == 2 && response.containsKey("freecount") && response.containsKey("freetable")) {


                // The free-spin table replaces the reel table before the state helpers run, so
                // they see the restored layout.
                SlotGameState.instance.reelTable = PythonArray.arrayToTable2D(response.geta("freetable"));


                // These three calls run before the split loop, which then writes into
                // multiplierTable by the reel table's own row and column counts.
                SlotGameState.instance.updateReelHeights();
                SlotGameState.instance.resetLineFlags();
                SlotGameState.instance.buildReelTable();


                // split each packed cell into its thousands part and its remainder
                for (int i = 0; i < SlotGameState.instance.reelTable.length; ++i) {
                    // Each packed cell holds a multiplier in its thousands and a symbol in the
                    // rest: 3007 becomes multiplier 3 and symbol 7, while 12 becomes multiplier 0
                    // and symbol 12.
                    for (int j = 0; j < SlotGameState.instance.reelTable[i].length; ++j) {
                        SlotGameState.instance.multiplierTable[i][j] = SlotGameState.instance.reelTable[i][j] / 1000;
                        SlotGameState.instance.reelTable[i][j] %= 1000;
                    }
                }

            } else if (response.containsKey("stoptable")) {

                // Outside a free-spin restore, the normal stop table is decoded the same way, with
                // the same packing rule.
                SlotGameState.instance.reelTable = PythonArray.arrayToTable2D(response.geta("stoptable"));
                SlotGameState.instance.updateReelHeights();
                SlotGameState.instance.resetLineFlags();
                SlotGameState.instance.buildReelTable();
                for (int i = 0; i < SlotGameState.instance.reelTable.length; ++i) {
                    for (int j = 0; j < SlotGameState.instance.reelTable[i].length; ++j) {
                        SlotGameState.instance.multiplierTable[i][j] = SlotGameState.instance.reelTable[i][j] / 1000;
                        SlotGameState.instance.reelTable[i][j] %= 1000;
                    }
                }
            } else {

                // With neither table present, restore is cancelled by resetting the count, though
                // hasTable and betLevel keep the values set above.
                SlotGameState.instance.roundCount = 0;
            }
        }



        // Reached only after the bet table was accepted, so this flag is true only once a full
        // reply has been applied.
        configLoaded = true;
    }

    /**
     * Synchronized and guarded by isLoaded, so a path that is no longer loaded is skipped rather
     * than unloaded again.
     */
    @Override
    public synchronized void dispose() {
        for (String fullPath : textureKeys) {
            if (AssetLoader.getFallbackManager().isLoaded(fullPath)) {
                AssetLoader.getFallbackManager().unload(fullPath);
            }
        }

        for (String fullPath : soundKeys) {
            if (AssetLoader.getManager().isLoaded(fullPath)) {
                AssetLoader.getManager().unload(fullPath);
            }
        }
    }

    @Override
    public void onError(String requestId, int errorCode, String errorMessage, ServerError errorDialog) {
        // The error code goes to the current EventBus instance first, before this scene changes
        // its own label or retry state.
        EventBus.getInstance().judgeErrorCode(errorCode);

        statusLabel.setText("Network [#ff0000]Error[]!");

        // The first two errors retry on their own; the third and every later one show the dialog
        // instead.
        if (retryCount < 2) {
            ++retryCount;
            // Clearing pending actions first leaves at most one delayed retry queued on the label.
            statusLabel.clearActions();
            // After a 3 second pause the label returns to its loading text and theme-enter is sent
            // again with this scene as the callback, so the reply comes back to onSuccess or
            // onError.
            statusLabel.addAction(Actions.delay(3.0f, Actions.run(new java.lang.Runnable() {
                @Override
                public void run() {
                    statusLabel.setText("Loading Resources ...");
                    GameServerApi.sendThemeEnter(ThemeLoadScene.this);
                }
            })));
        } else {
            // The first runnable retries the request and the second returns to the lobby; a retry
            // from the dialog does not increase retryCount, so a further error shows the dialog
            // again.
            final NoticeDialog dlg = new NoticeDialog(3, new java.lang.Runnable() {
                @Override
                public void run() {
                    statusLabel.setText("Loading Resources ...");
                    GameServerApi.sendThemeEnter(ThemeLoadScene.this);
                }
            }, new java.lang.Runnable() {
                @Override
                public void run() {
                    enterMainScene();
                }
            });
            dlg.showWithCallback();
            // The dialog's callback is set up before it is shown on this scene.
            showDialog(dlg);
        }
    }

    /**
     * Only records the path for later unloading in dispose and does not load anything itself; true
     * files it under the main manager's list, false under the fallback manager's list.
     */
    protected void loadAssets(String localPath, boolean useSoundManager) {
        if (useSoundManager) {
            soundKeys.add(localPath);
        } else {
            textureKeys.add(localPath);
        }
    }

}
