/*
 * Runs the classic bonus round on one three-column reel. Outcomes come from the game server
 * through sendThemeSpecial, and the reel stops on rows of a stop table. A round begins through
 * start, or through onAction when the current record has mapbegin 2. From then on update moves one
 * state per idle timer, requestResult fills winAmount, reelIndex and the stop table, and
 * onSpinFinished hands control back. The round ends with a banner over the chosen type actor and a
 * mapClassicExitPre message.
 */
package com.valtavik.godlike.slot.bonus.map;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.TimedActor;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;
import com.valtavik.godlike.slot.reel.view.ReelsController;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

/**
 * Single-reel classic bonus with three columns, run as a state machine advanced per frame in
 * update: 1 wait 2 s, 2 spin, 3 request result, 4 wait for reply, 5 stop on the next stop-table
 * row, 6 wait for spin end, 7 loop or finish, 8 show banner, 9 close.
 */
public class ClassicScreen extends ReelsController {

    public static final Vector2 CELL_SIZE = new Vector2(200.0F, 173.0F);
    public static final Vector2 CENTER_POS = new Vector2(751.0F, 550.0F);
    public static final Vector2 WINDOW_SIZE = new Vector2(719.0F, 440.0F);
    /**
     * Gap between the three cells: (719 - 3 * 200) / 2 = 59.5.
     */
    public static final float CELL_SPACING = ((WINDOW_SIZE.x - 3.0F * CELL_SIZE.x) / 2.0F);
    public static final float[] SPEEDS = new float[]{1250.0F, 6.25F, 3.00F, 3.00F, 10.0F, 3.75F, 2.00F, 1.00F};
    /**
     * Maps the server's classindex to a typeActors index; for example, classindex 1 selects type4
     * and classindex 2 selects type1.
     */
    public static final int[] COLUMN_ORDER = new int[]{0, 4, 1, 5, 2, 6, 3, 7};
    private final Group classicLayer;
    private final SpineActor2 tanchuangSpine;
    /**
     * One slot for each "typeN" actor in the layer, with N from 0 to SPEEDS.length - 1.
     */
    private final Group[] typeActors = new Group[SPEEDS.length];
    /**
     * Rows of stop positions, used in order by state 5. Each row must hold a value for each of the
     * three columns.
     */
    private int[][] stopTable;
    private long winAmount;
    /**
     * Number of stop-table rows not yet used.
     */
    private int remainingSpins;
    /**
     * Mode sent with the next result request: 1 after start, 2 once a stop table is loaded.
     */
    private int nextMode;
    /**
     * Index into typeActors chosen by the server, used to place the banner.
     */
    private int reelIndex;
    private boolean active = false;
    protected int state;
    protected TimedActor stateTimer = TimedActor.create();


    public ClassicScreen(ThemeData theme, AssetManager group, BaseSpinEvaluator spinManager) {
        super(theme, group, spinManager);
        classicLayer = AssetLoader.loadAnimation(group, "themes/52easter/classicLayer.json");
        // The reel is inserted just before the mask actor, so it is drawn beneath it.
        classicLayer.addActorBefore(classicLayer.findActor("mask"), reels[0]);

        for(int i = 0; i < SPEEDS.length; i++) {
            typeActors[i] = (Group)classicLayer.findActor("type" + i);
        }
        tanchuangSpine = AssetLoader.loadSpineWithThemePath("themes/52easter/spines/tanchuang4_classic.json", "themes/52easter/spines/tanchuang4_1.atlas", theme);
        classicLayer.addActor(tanchuangSpine);
        tanchuangSpine.setVisible(false);
    }

    /**
     * Asks the server for the outcome of the current spin using nextMode. Both replies lead back
     * into the state machine: success moves to state 5, and an error moves to state 3.
     */
    private void requestResult() {
        GameServerApi.sendThemeSpecial(new DefaultResponseListener() {

            @Override
            public void onSuccess(String tag, PythonDict data) {
                PlayerProfile.getInstance().loadProfile(data.getd("character"));
                winAmount = data.getLong("win");
                // The server's classindex is translated through COLUMN_ORDER before it is stored.
                reelIndex = COLUMN_ORDER[data.getInteger("classindex")];
                // A zero win brings a stop table whose rows become the remaining spins, and it
                // switches the next request to mode 2. A non-zero win is only reported.
                if(winAmount == 0L) {
                    stopTable = PythonArray.arrayToTable2D(data.geta("stoptable"));
                    remainingSpins = stopTable.length;
                    nextMode = 2;
                } else {
                    EventReporter.reportFeatureSpin(2, winAmount);
                }

                // In both cases the reel is stopped 1 s later in state 5.
                stateTimer.delay(1.0F);
                setState(5);
            }


            @Override
            public void onError(String tag, int errorCode, String errorMessage, ServerError err) {
                super.onError(tag, errorCode, errorMessage, err);
                // On error the state goes back to 3, so the next idle frame sends the request
                // again.
                setState(3);
            }
        }, nextMode);
    }

    private void playShowAnimation() {
        reels[currentReelIndex].reset();

        for(int i = 0; i < 3; i++) {
            reels[currentReelIndex].placeSymbol(0, i, 2);
        }

        tanchuangSpine.setVisible(true);
        // The banner is centred on the type actor the server picked.
        tanchuangSpine.setPosition(typeActors[reelIndex].getX(Align.center), typeActors[reelIndex].getY(Align.center));
        tanchuangSpine.setAnimation("show2", true);
    }

    public long getWinAmount() {
        return winAmount;
    }

    public boolean isSpinning() {
        return active;
    }

    /**
     * Resets the round. Callers that preload a stop table must set remainingSpins and nextMode
     * after this call, as onAction does.
     */
    public void start() {
        active = true;
        setState(1);
        currentReelIndex = 0;
        winAmount = 0L;
        remainingSpins = 0;
        nextMode = 1;
    }

    public void setState(int newState) {
        state = newState;
    }

    @Override
    public void onAction(int action) {
        PythonDict data = SlotGameState.instance.currentRecord;
        if(data.containsKey("mapbegin")) {
            int mapBegin = data.getInteger("mapbegin");
            if (mapBegin > 0) {
                // Only mapbegin 2 starts a round here. It uses the record's classic table with one
                // remaining spin, so the first spin still goes to the server, in mode 2.
                switch (mapBegin) {
                    case 1:
                    default:
                        break;
                    case 2:
                        stopTable = PythonArray.arrayToTable2D(data.geta("classictable"));
                        start();
                        remainingSpins = 1;
                        nextMode = 2;
                }
            }

        }
    }

    @Override
    public void createReels(ThemeData theme, ArrayMap<Integer, PicData> picMap) {
        reels = new Reel[1];
        createReel(0, theme, picMap);
    }

    @Override
    protected void createReel(int reelIndex, ThemeData theme, ArrayMap<Integer, PicData> picMap, boolean rebuild) {
        reels[reelIndex] = new Reel(reelIndex, 1, 3, this);
        // Stop speed and stop delay are the theme's bonus values divided by 1.5.
        reels[reelIndex].stopSpeed = theme.speedStopDownBonus / 1.5F;
        reels[reelIndex].stopDelay = theme.speedStandardBonus / 1.5F;
        SpinReel[] spinReels = new SpinReel[3];

        for(int i = 0; i < 3; ++i) {
            SpinReel spinReel = new SpinReel(reels[reelIndex], i, AssetMap.getInstance().getPicMap(), symbolLayout.isBonusWin(3, i), CELL_SIZE.x, CELL_SIZE.y, 1);
            // clipPadY is the window height minus one cell: 440 - 173 = 267.
            spinReel.clipPadY = WINDOW_SIZE.y - CELL_SIZE.y;
            spinReel.setSymbolPlacer(this);
            spinReel.keepVisible = true;
            spinReel.windUpEnabled = false;
            spinReel.bounceRequested = true;
            spinReel.stopOnMatch = false;
            // Columns are centred at x = 751 + (i - 1) * 259.5, which gives 491.5, 751 and 1010.5,
            // all at y 550.
            spinReel.setPosition(CENTER_POS.x + (float) (i - 1) * (CELL_SIZE.x + CELL_SPACING), CENTER_POS.y, Align.center);
            spinReels[i] = spinReel;
        }

        reels[reelIndex].attachColumns(spinReels);
    }

    @Override
    public void update(float deltaTime) {
        if(active) {
            // The machine advances only while the EventBus instance is a SlotScreen and the timer
            // is idle.
            if(EventBus.getInstance() instanceof SlotScreen) {
                stateTimer.tick();
                if(!stateTimer.isIdle()) {
                    return;
                }

                switch(state) {
                    case 1:
                        setState(2);
                        stateTimer.delay(2.0F);
                        break;
                    case 2:
                        reels[currentReelIndex].spin();
                        // With one row or fewer left, the result comes from the server. Otherwise
                        // the reel stops on the next stored row after 1 s.
                        if(remainingSpins <= 1) {
                            setState(3);
                        } else {
                            setState(5);
                            stateTimer.delay(1.0F);
                        }
                        break;
                    case 3:
                        requestResult();
                        setState(4);
                        break;
                    case 4:
                    case 6:
                    default:
                        break;
                    case 5:
                        // Stop the reel on the next row of the stop table
                        --remainingSpins;
                        int[][] res = new int[3][1];

                        for(int i = 0; i < 3; i++) {
                            // With a three-row table, remainingSpins 3 becomes 2 and row 3 - 2 - 1
                            // = 0 is used; later passes use rows 1 and 2. Each column gets that
                            // row's value as its single result.
                            res[i][0] = stopTable[stopTable.length - remainingSpins - 1][i];
                        }

                        reels[currentReelIndex].stopSpin(0.0F, true, stopTable[stopTable.length - remainingSpins - 1], res);
                        setState(6);
                        break;
                    case 7:
                        // While rows remain, the machine loops back to spinning after a 1 s pause.
                        if(remainingSpins > 0) {
                            setState(2);
                            stateTimer.delay(1.0F);
                        } else {
                            setState(8);
                        }
                        break;
                    case 8:
                        playShowAnimation();
                        stateTimer.delay(2.0F);
                        setState(9);
                        break;
                    case 9:
                        tanchuangSpine.setVisible(false);
                        EventBus.sendMessage("mapClassicExitPre");
                        active = false;
                }
            }

        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // The classic reel takes events only while its round runs.
        return active && super.onTouch(event);
    }

    @Override
    public void onSpinFinished(int status) {
        // Any spin end, whatever its status, sends the machine to state 7.
        setState(7);
    }

    @Override
    public Group getActor() {
        return classicLayer;
    }

    @Override
    public boolean isStopAllowed(int i, int status) {
        return false;
    }
}
