/*
 * Runs a two-stage lotto draw: a Box2D world tumbles balls inside a container shape loaded from
 * JSON, while scene2d ball actors follow their bodies, and server-chosen values are then revealed
 * and paid out. show calls initLabels, whose spine listeners lead to loadAnimations, the ball
 * fade-in and board1, then playPrize shows the base prize and board2; in mode 1 board2's button
 * wakes the balls through resetRound(true) and requests the draw through listenPurchases. act
 * waits for both six seconds of tumbling and applyResult's stored reply before showResult reveals
 * the balls and opens the reward dialog. In mode 1 that dialog's callback, resetAfterOut, rebuilds
 * everything on the pay board with 11 balls as mode 2, where board2's button starts a store
 * purchase instead.
 */
package com.valtavik.godlike.slot.lotto;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.gfx.loader.TextureParams;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.data.proguard.PurchaseShopData;
import com.esotericsoftware.spine.AnimationState;
import com.qs.utils.json.PythonDict;

/**
 * activeBoard, board1, board2, vipBoard, ballCount, mode and the physics arrays are all reassigned
 * when resetAfterOut moves the dialog to mode 2, so code that reads them afterwards sees the pay
 * board.
 */
public class LottoDialog2  extends CoinRewardDialog {

    /**
     * When true, the updater group copies body positions onto the ball actors each frame;
     * resetRound sets it.
     */
    protected boolean active;

    protected World world;
    /**
     * Created and disposed alongside each World; the shown code never draws with it.
     */
    protected Box2DDebugRenderer stage;
    /**
     * Eight world units wide with its height scaled by the screen aspect; resetRound moves the
     * static bodies to its position.
     */
    protected OrthographicCamera camera;


    /**
     * Screen size in pixels read in initWorld; toPixelY and toWorldY derive the world height
     * 8*stageHeight/stageWidth from it.
     */
    protected float stageWidth;
    protected float stageHeight;

    /**
     * Static bodies loaded from container.json: the outline, the ban1 plate and the bottom.
     * resetRound places all three at the camera position, and ball start spots are measured from
     * ban1's position.
     */
    protected Body ban1Body;
    protected Body bottomBody;
    protected Body containerBody;

    /**
     * Pixel centers of the placeholder actors ball1..ballN on the active board; an actor sits
     * exactly here while its body has not moved.
     */
    protected Vector2[] ballTargets;
    /**
     * World position where resetRound placed each body; syncBallPositions offsets each actor by
     * its body's displacement from this spot.
     */
    protected Vector2[] ballPrevPositions;

    /**
     * Pixel offset of each ball placeholder from the jiqi2 center, converted to world units in
     * resetRound.
     */
    protected Vector2[] ballOffsets;
    protected Body[] ballBodies;
    /**
     * One actor per body in the same order, so a body's user-data index selects its actor.
     */
    protected LottoBallActor[] balls;
    /**
     * Built only while mode is 1; mode 2 reuses this array in showSuperBalls.
     */
    protected LottoBallActor[] ballCopies;
    /**
     * 20 in mode 1 and 11 before the mode-2 rebuild; it sizes every per-ball array and must not
     * exceed the length of the slot table for the current mode.
     */
    protected int ballCount = 20;


    /**
     * World-unit nudge added to each ball's start position in resetRound; scaled once for viewport
     * width in createBalls.
     */
    protected Vector2 ballSize = new Vector2(0.07f, 0.12f);
    /**
     * Keeps the scaling in createBalls from compounding when initWorld runs again for mode 2.
     */
    private boolean ballSizeScaled;

    public int bounceCount = 3;

    public float bounceTime = 0.2f;
    /**
     * Value on each mode-1 ball by position; it names the m<value>.png texture and is what
     * getBallForValue matches. Values repeat, so only the first position holding a value is ever
     * picked.
     */
    final int normalSlots[] = new int[]{4, 4, 5, 5, 6, 6, 10, 10, 20, 80, 4, 4, 5, 5, 6, 10, 20, 20, 100, 200};
    /**
     * Values of the 11 pay-board balls in mode 2.
     */
    final int superSlots[] = new int[]{200, 100, 80, 20, 10, 10, 20, 80, 100, 100, 500};
    /**
     * Delay multipliers for animateBallsIn: positions 4 and 5 (weight 1) appear first at 0.3 s,
     * positions 0 and 9 (weight 5) at 1.5 s, and the eleventh mode-2 ball (weight 6) at 1.8 s.
     */
    final int slotWeights[] = new int[]{5, 4, 3, 2, 1, 1, 2, 3, 4, 5, 6};
    /**
     * spinDelay scales the fade-in waits and the fade length; spinStep spaces the copy effects,
     * and spinStep*10 = 1.5 s is both the mode-2 wait before the fade-in and the wait before
     * board1 appears.
     */
    float spinDelay = 0.3f;
    float spinStep = 0.15f;

    protected Group freeBoard;
    protected Group payBoard;
    protected Group activeBoard;
    /**
     * mode+1 is also the number of drawn balls that updateBallNum shows and showResult reveals: 2
     * in mode 1, 3 in mode 2.
     */
    protected int mode;

    //Run 1 normal, Run 2 super

    protected Group vipBoard;
    /**
     * Invisible group whose act drives the physics: it steps the world at a fixed 1/60 s every
     * frame and syncs the actors only while active.
     */
    protected Group updater;

    /**
     * Board1 shows the base prize and Board2 holds the play button; both are looked up again on
     * the pay board for mode 2.
     */
    protected Group board1,board2;

    /**
     * Set by applyResult when the server reply arrives; act shows the result only once this and
     * the six-second tumble are both done.
     */
    boolean pendingResult;

    /**
     * True during playPrize's 1.5 s wait so a tap on the board can skip ahead; cleared by
     * whichever path reaches the fly step first.
     */
    public boolean prizeShowing;



    /**
     * Base prize from the player's level, raised by the VIP scale in refreshWinText; the payout is
     * this times totalBet.
     */
    public long prizeAmount;



    /**
     * Set by resetRound(true); while true, act accumulates elapsed.
     */
    boolean ballsReady;




    /**
     * Sum of the drawn values from applyResult and the payout multiplier shown in mulLabel;
     * lottoArr [5, 20] gives 25.
     */
    public int totalBet;

    Label mulLabel;

    Label prizeLabel;
    Label ballNumLabel;

    /**
     * Label centers captured in initLabels and used as fly-effect targets; mulPos is shifted 6 px
     * left to match the bone offset given to mulLabel.
     */
    Vector2 prizePos;

    Vector2 ballNumPos;

    Vector2 mulPos;


    SpineActor2 ballsAnim;

    /**
     * Front machine spine; the prize, ball-count and multiplier labels ride its bones, and its in,
     * ball2/ball3 and out animations pace the round.
     */
    SpineActor2 mainAnim;



    /**
     * Flash played where a label changes: shang at the prize, xia at the ball count and the
     * multiplier.
     */
    SpineActor2 flyAnim;

    /**
     * Store price of lotto_01 divided by 100, set in resetAfterOut and shown on the mode-2 buy
     * buttons.
     */
    float price;
    /**
     * Drawn values from the server; showResult reads the first mode+1 entries.
     */
    int lottoArr[];

    /**
     * Finds the three machine labels on the active board, sets the base prize and starts the
     * intro. In mode 1 it queues the loading spine's in, show and out, revealing the board when
     * out starts and loading the machine spines when out ends; in mode 2 it goes straight to
     * loadAnimations. It runs from show and again at the end of the mode-2 rebuild, and each run
     * adds a new flyAnim to the active board.
     */
    protected void initLabels() {
        freeBoard.setVisible(false);
        payBoard.setVisible(false);

        prizeLabel = activeBoard.findActor("prize");
        ballNumLabel = activeBoard.findActor("ballNum");
        mulLabel = activeBoard.findActor("mul");
        prizePos = new Vector2();
        prizePos.set(prizeLabel.getX(Align.center), prizeLabel.getY(Align.center));
        ballNumPos= new Vector2();
        ballNumPos.set(ballNumLabel.getX(Align.center), ballNumLabel.getY(Align.center));
        mulPos = new Vector2();
        mulPos.set(mulLabel.getX(Align.center)-6 , mulLabel.getY(Align.center));

        // Level shop_coin divided by 12000, then times 1000; if shop_coin is an integer type the
        // division truncates, so 30000 gives 2 * 1000 = 2000.
        prizeAmount = StreamUtils2.getLevelBean(PlayerProfile.instance.getLevel()).shop_coin / 12000 * 1000;
        refreshWinText(false);
        flyAnim = AssetLoader.loadSpineFromManager("dialogs/main/Lotto/LottoMain/flzbk.json",app.gfx.loader.AssetLoader.getManager());
        activeBoard.addActor(flyAnim);
        if(mode == 1)
        {
            loadMainSpine("dialogs/main/Lotto/LottoMain/lottolaoding.json",true);
            // Each addAnimation with delay 0 queues after the previous entry on track 0, so in,
            // show and out play back to back.
            mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0);
            mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", false, 0);
            mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "out", false, 0);
            mainSpine.toFront();
            mainSpine.addAnimationListener(new AnimationState.AnimationStateAdapter(){
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if(entry.getAnimation().getName().equals("out"))
                    {
                        loadAnimations();
                    }
                }
                @Override
                public void start(AnimationState.TrackEntry entry) {
                    if(entry.getAnimation().getName().equals("out"))
                    {
                        activeBoard.setVisible(true);
                    }
                }
            });
        }
        else{
            activeBoard.setVisible(true);
            loadAnimations();
        }

    }

    /**
     * Builds the mode's front and back machine spines over the jiqi2 and jiqi1 placeholders,
     * shifted 12 px left and 18 px down, and reveals them on the next frame through a run action,
     * binding the labels and playing in then show. When in completes: showSuperBalls, then after 0
     * s in mode 1 or 1.5 s in mode 2 the balls fade in, and 1.5 s after that board1 pops in.
     */
    private void loadAnimations() {
        mainAnim = AssetLoader.loadSpineFromManager(mode == 1?"dialogs/main/Lotto/LottoMain/lotto_normal_front.json":"dialogs/main/Lotto/LottoMain/lotto_super_front.json",app.gfx.loader.AssetLoader.getManager());
        ballsAnim = AssetLoader.loadSpineFromManager(mode == 1?"dialogs/main/Lotto/LottoMain/lotto_back.json":"dialogs/main/Lotto/LottoMain/lotto_super_back.json",app.gfx.loader.AssetLoader.getManager());
        SlotUtils.copySpineTransform(mainAnim, activeBoard.findActor("jiqi2"));
        SlotUtils.copySpineTransform(ballsAnim, activeBoard.findActor("jiqi1"));
        mainAnim.setVisible(false);
        ballsAnim.setVisible(false);
        mainAnim.setPosition(mainAnim.getX()-12, mainAnim.getY()-18);
        ballsAnim.setPosition(ballsAnim.getX()-12, ballsAnim.getY()-18);
        activeBoard.addAction(sequence(run(()->{
            mainAnim.setVisible(true);
            ballsAnim.setVisible(true);
            // The labels follow the front spine's bones from here on; the -6 offset for mul
            // matches the shift already stored in mulPos.
            mainAnim.attachToBone("ban_textnumber1",prizeLabel);
            mainAnim.attachToBoneWithOffset("ban_textnumber2",ballNumLabel,0,1.5f);
            mainAnim.attachToBoneWithOffset("ban_textnumber3",mulLabel, -6,0 );
            mainAnim.playAnimationThen("in","show");
            ballsAnim.playAnimationThen("in","show");
        })));
        mainSpine.remove();
        mainAnim.addAnimationListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry)
            {
                if(entry.getAnimation().getName().equals("in"))
                {
                    // delay(duration, action) waits and then runs the wrapped action, so
                    // showBallsThenClose starts 1.5 s after animateBallsIn is called.
                    mainAnim.addAction(sequence(run( ()-> showSuperBalls()), delay(mode == 1?0:spinStep*10), run(()-> animateBallsIn()), delay(spinStep*10, run(()->showBallsThenClose()))));
                }
            }
        });
    }

    protected void showBallsThenClose() {
        // Waits bounceCount*bounceTime+0.3 = 3*0.2+0.3 = 0.9 s, which is when showBoard's item 3
        // finishes popping (0.6 s wait, 0.2 s grow, 0.1 s settle), before the prize sequence
        // starts.
        activeBoard.addAction(sequence(run(()->showBoard(board1)), delay(bounceCount*bounceTime+0.3f), run(()->playPrize())));

    }

    /**
     * Rebuilds all physics for the current ballCount and activeBoard: frees any previous world and
     * renderer, creates a world with gravity -10 and sleeping allowed, adds the bottom kick, loads
     * the static shapes, creates bodies and actors, sets the camera and parks the balls inactive.
     * Runs in the constructor with 20 balls and in resetAfterOut with 11.
     */
    private void initWorld() {
        ballPrevPositions = new Vector2[ballCount];
        ballTargets = new Vector2[ballCount];
        stageWidth = Gdx.graphics.getWidth();
        stageHeight = Gdx.graphics.getHeight();
        if (world != null) {
            world.dispose();
            stage.dispose();
        }
        stage = new Box2DDebugRenderer();
        world = new World(new Vector2(0.0f, -10.0f), true);
        world.setContactListener(new ContactListener() {
            // Kicks a ball (category 3 or 4) upward when it hits the bottom or another category-4 ball
            @Override
            public void beginContact(Contact contact) {
                Fixture fixtureA = contact.getFixtureA();
                Fixture fixtureB = contact.getFixtureB();
                // Every non-ball body is static and all balls share group -1, so each contact here
                // pairs a ball with a static body. Only the bottom passes the sum test: 4+5 = 9
                // and 3+5 = 8, while the container (category 1) gives 4 or 5 and ban1 (category 2)
                // gives at most 6.
                if(fixtureA.getFilterData().categoryBits + fixtureB.getFilterData().categoryBits > 7) {
                    if (fixtureA.getFilterData().categoryBits == 3 || fixtureA.getFilterData().categoryBits == 4) {
                        // Integer random with inclusive bounds, x in -2..2 and y in 2..4,
                        // replacing the velocity so the ball bounces back up; the user data is the
                        // array index set in createBalls.
                        fixtureA.getBody().setLinearVelocity(MathUtils.random(-2, 2), MathUtils.random(2, 4));
                        if(fixtureA.getBody().getUserData() != null) {
                            balls[(int)fixtureA.getBody().getUserData()].spinning = true;
                        }
                    } else if (fixtureB.getFilterData().categoryBits == 3 || fixtureB.getFilterData().categoryBits == 4) {
                        fixtureB.getBody().setLinearVelocity(MathUtils.random(-2, 2), MathUtils.random(2, 4));
                        if(fixtureB.getBody().getUserData() != null) {
                            balls[(int)fixtureB.getBody().getUserData()].spinning = true;
                        }
                    }
                }
            }

            @Override
            public void endContact(Contact contact) {

            }

            @Override
            public void preSolve(Contact contact, Manifold manifold) {

            }

            @Override
            public void postSolve(Contact contact, ContactImpulse contactImpulse) {

            }
        });
        createWalls();
        createBalls();
        createBallActors();
        // Eight units span the screen width; at 1280x720 the view is 8 by 4.5 units, positioned at
        // (0, 2.25).
        camera = new OrthographicCamera(8, 8.0f * stageHeight / stageWidth);
        camera.position.set(0, camera.viewportHeight / 2, 0);
        camera.update();
        // Starts with balls inactive and actors not following them until the play button calls
        // resetRound(true).
        resetRound(false);
    }

    /**
     * Starts in mode 1 on the free board with 20 balls. The updater is added to content so its act
     * runs with the dialog; board2's button 3 hides board2, wakes the balls and requests the draw,
     * while the two extra callbacks swap its pressed and released art.
     */
    public LottoDialog2() {
        super("dialogs/main/Lotto/LottoMain.json");
        assetPath = "DialogLotto";
        autoHide = false;
        freeBoard = content.findActor("free");
        payBoard = content.findActor("pay");
        activeBoard = freeBoard;
        mode = 1;


        initWorld();

        updater = new Group(){
            @Override
            public void act(float delta) {
                super.act(delta);
                if (active) {
                    syncBallPositions();
                }
                // Stepped even while inactive; bodies with setActive(false) take no part in the
                // step.
                world.step(1/60f, 6, 2);
            }
        };
        content.addActor(updater);

        board1 = activeBoard.findActor("Board1");
        board1.setVisible(false);
        board2 = activeBoard.findActor("Board2");
        board2.setVisible(false);
        vipBoard = activeBoard.findActor("Vip");
        vipBoard.setVisible(false);
        SlotUtils.addClickAnimationWithCallbacks(board2.findActor("3"),0.9f, ()->{
            board2.setVisible(false);
            resetRound(true);
            listenPurchases();

        }, ()->setBoardUp(board2.findActor("3"),false), ()->{
            setBoardUp(board2.findActor("3"), true);
        });



    }



    /**
     * Callback handed to the mode-1 reward dialog. It hides the balls and plays out; when out
     * completes it strips the free board's listeners and actions, switches to the pay board with
     * 11 balls in mode 2, rebuilds the world, wires the close and buy buttons, and restarts the
     * intro through initLabels.
     */
    private void resetAfterOut() {
        EventBus.sendMessage("UpdateBonusJiaoBiao");
        EventReporter.showPopup("lottoPurchase",10);
        // Product price divided by 100: 499 becomes 4.99 and is shown as $4.99.
        price = StreamUtils2.getPurchaseData(StreamUtils2.shopItemsByKey.get("lotto_01").productid).price/100f;
        for (LottoBallActor            ball: balls)
        {
            ball.setVisible(false);
        }

        mainAnim.playAnimation("out");
        ballsAnim.playAnimation("out");
        // showResult cleared mainAnim's listeners earlier, so this is the only listener reacting
        // to out.
        mainAnim.addAnimationListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry)
            {
                if(entry.getAnimation().getName().equals("out"))
                {
                    // Without this the free board's pending actions and playPrize's tap listener
                    // could still fire.
                    activeBoard.clearListeners();
                    activeBoard.clearActions();
                    board1.clearListeners();
                    board1.clearActions();
                    board2.clearListeners();
                    board2.clearActions();
                    activeBoard = payBoard;
                    ballCount = 11;
                    mode = 2;
                    initWorld();
                    // Stays hidden and untouchable until the last step of playPrize in mode 2
                    // turns it on.
                    activeBoard.findActor("close").setVisible(false);
                    activeBoard.findActor("close").setTouchable(Touchable.disabled);
                    // The first close tap builds the lotto05jq offer panel with a buy button
                    // priced at price and a prize label of prizeAmount*800, moves the close button
                    // onto the panel's close bone and rebinds it so the next tap calls onHidden.
                    SlotUtils.addClickAnimationWithCallbacks(activeBoard.findActor("close"),0.9f, ()->{
                        // board2 is the pay board's Board2 by the time this runs, since it is
                        // reassigned below in the same callback; its button stops responding while
                        // the offer panel is up.
                        board2.findActor("3").clearListeners();

                        SpineActor2 jqActor = AssetLoader.loadSpineFromManager("dialogs/main/Lotto/LottoMain/lotto05jq.json",app.gfx.loader.AssetLoader.getManager());
                        addAsset("dialogs/main/Lotto/LottoMain/lotto05jq.json");
                        SlotUtils.copySpineTransform(jqActor, activeBoard.findActor("closeDialog"));
                        jqActor.playAnimationThen("in","show");
                        SpineActor2 anAnimation= AssetLoader.loadSpineFromManager("dialogs/main/Lotto/LottoMain/lotto05an.json",app.gfx.loader.AssetLoader.getManager());
                        addAsset("dialogs/main/Lotto/LottoMain/lotto05an.json");
                        jqActor.attachSpineToSlot("anniu",anAnimation,"images/botton");
                        jqActor.attachToBoneWithOffset("textnumber2", AssetLoader.loadLabel("dialogs/main/Lotto/fonts/Neuron_Heavy_30-export.fnt","$"+price,app.gfx.loader.AssetLoader.getManager()),0,-1);
                        SlotUtils.addClickAnimation(anAnimation,0.9f, ()->{
                            buyLottoProduct();
                            jqActor.playAnimation("out");
                        });

                        // Value shown is prizeAmount*800 at the moment of the tap, formatted with
                        // thousands separators.
                        Label prizeText = AssetLoader.loadLabel("dialogs/main/Lotto/fonts/Neuron_Heavy_113.fnt-export.fnt", SlotUtils.formatWithThousands(prizeAmount*800), app.gfx.loader.AssetLoader.getManager());
                        jqActor.attachToBoneWithOffset("textnumber1",prizeText, 0,5);
                        prizeText.setAlignment(Align.center);
                        popIn(prizeText,12);
                        jqActor.attachToBone("close",activeBoard.findActor("close"));
                        activeBoard.findActor("close").clearListeners();
                        SlotUtils.addClickAnimationWithCallbacks(activeBoard.findActor("close"),0.9f, ()->{
                            onHidden();
                        }, ()->setBoardUp(activeBoard.findActor("close"),false), ()->{
                            setBoardUp(activeBoard.findActor("close"), true);
                        });

                        activeBoard.findActor("close").setVisible(true);
                    }, ()->setBoardUp(activeBoard.findActor("close"),false), ()->{
                        setBoardUp(activeBoard.findActor("close"), true);
                    });



                    // Re-found on the pay board so later playPrize, showBoard and refreshWinText
                    // act on its actors.
                    board1 = activeBoard.findActor("Board1");
                    board1.setVisible(false);
                    board2 = activeBoard.findActor("Board2");
                    board2.setVisible(false);
                    vipBoard = activeBoard.findActor("Vip");
                    vipBoard.setVisible(false);
                    updatePriceLabels();
                    // On the pay board button 3 starts a store purchase rather than a free draw.
                    SlotUtils.addClickAnimationWithCallbacks(board2.findActor("3"),0.9f, ()->{
                        buyLottoProduct();
                    }, ()->setBoardUp(board2.findActor("3"),false), ()->{
                        setBoardUp(board2.findActor("3"), true);
                    });
                    // mode is now 2, so initLabels skips the loading spine and calls
                    // loadAnimations directly.
                    initLabels();
                }
            }
        });


    }


    /**
     * Creates a dynamic circle body per ball with radius 243.2/viewportWidth units (0.19 at width
     * 1280). The first ten get category 4 and later ones category 3; ban1's mask 1|2 overlaps 3
     * but not 4, so only balls after the tenth rest on ban1. Group -1 keeps balls from hitting
     * each other. It also records each placeholder's center and its offset from jiqi2.
     */
    private void createBalls() {
        BodyDef ballBodyConfig = new BodyDef();
        ballBodyConfig.type = BodyDef.BodyType.DynamicBody;
        CircleShape shape = new CircleShape();

        shape.setRadius(243.2f/EventBus.getInstance().getMainViewportWidth());
        // Multiplies the field in place, only on the first initWorld call. At width
        // 1280 the factor is 1.
        if (!ballSizeScaled) {
            ballSizeScaled = true;
            ballSize.x = ballSize.x * 1280f/EventBus.getInstance().getMainViewportWidth();
            ballSize.y = ballSize.y * 1280f/EventBus.getInstance().getMainViewportWidth();
        }

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.filter.categoryBits = 0x0004;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.density = 1.0f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0.5f;
        fixtureDef.shape = shape;
        FixtureDef moveFixtureDef = new FixtureDef();
        moveFixtureDef.filter.categoryBits = 0x0003;
        moveFixtureDef.filter.groupIndex = -1;
        moveFixtureDef.density = 1.0f;
        moveFixtureDef.friction = 0.5f;
        moveFixtureDef.restitution = 0.5f;
        moveFixtureDef.shape = shape;
        ballBodies = new Body[ballCount];
        ballOffsets = new Vector2[ballCount];
        for(int i=0;i<ballCount;i++){
            ballBodies[i] = world.createBody(ballBodyConfig);
            // The array index is stored as user data; the contact listener casts it back to pick
            // the actor.
            ballBodies[i].setUserData(i);
            ballBodies[i].createFixture(i> 9?moveFixtureDef:fixtureDef);
            ballOffsets[i] = new Vector2();
            Group ball = activeBoard.findActor("ball"+(i+1));
            ballTargets[i]= new Vector2();
            ballTargets[i].x = ball.getX(Align.center);
            ballTargets[i].y = ball.getY(Align.center);
            ballOffsets[i].set(ballTargets[i].x - activeBoard.findActor("jiqi2").getX(Align.center), ballTargets[i].y-activeBoard.findActor("jiqi2").getY(Align.center));
        }

        // Each fixture keeps its own copy of the shape, so it can be freed once all bodies exist.
        shape.dispose();
    }


    /**
     * Adds one hidden actor per ball to the active board at its placeholder's position and
     * z-order, textured by the slot value. In mode 1 it also builds an unattached copy of each; in
     * mode 2 ballCopies is left as it was.
     */
    private void createBallActors(){
        balls = new LottoBallActor[ballCount];
        if(mode == 1) {
            ballCopies = new LottoBallActor[ballCount];
        }
        for(int i=0;i<ballCount;i++){
            final int index = i;
            int slot =mode == 1? normalSlots[i]:superSlots[i];
            balls[index] = new LottoBallActor(GameAssets.INSTANCE.load("dialogs/main/Lotto/balls/m"+slot+".png", Texture.class, TextureParams.mipmapClampParams), slot);
            balls[index].setPosition(activeBoard.findActor("ball"+(index+1)).getX(), activeBoard.findActor("ball"+(index+1)).getY());
            balls[index].setOrigin(Align.center);
            activeBoard.addActor(balls[index]);
            balls[index].setZIndex(activeBoard.findActor("ball"+(index+1)).getZIndex());
            balls[index].setVisible(false);
            if(mode == 1) {
                ballCopies[index] = new LottoBallActor(GameAssets.INSTANCE.load("dialogs/main/Lotto/balls/m" + slot + ".png", Texture.class, TextureParams.mipmapClampParams), slot);
                ballCopies[index].setPosition(activeBoard.findActor("ball" + (index + 1)).getX(), activeBoard.findActor("ball" + (index + 1)).getY());
                ballCopies[index].setOrigin(Align.center);
                ballCopies[index].setZIndex(activeBoard.findActor("ball" + (index + 1)).getZIndex());
            }

        }



    }

    /**
     * Shows the loading overlay and passes the lotto_01 SKU, the device id and an id_productid
     * string to the purchase tracker.
     */
    private void buyLottoProduct(){
        EventBus.getInstance().showLoadingOverlay();
        String SHOP_ID = "lotto_01";
        PurchaseShopData shopItem = StreamUtils2.shopItemsByKey.get(SHOP_ID);
        if (shopItem != null) {
            String sku = StreamUtils2.getPurchaseSku(shopItem.productid);
            String reportData = shopItem.id + "_" + shopItem.productid;
            PurchaseHandler.getInstance().trackPurchase(sku, PlayerProfile.instance.deviceId, reportData);
        }
    }

    /**
     * Loads three static bodies from container.json with scale 6400/viewportWidth (5 at width
     * 1280): the outline with the default category 1, ban1 with category 2 and mask 1|2, and the
     * bottom with category 5, the one the contact listener reacts to.
     */
    private void createWalls(){
        ContainerLoader loader = new ContainerLoader(Gdx.files.internal("dialogs/main/Lotto/circle/container.json"));
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 1.0f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0.3f;
        containerBody = world.createBody(bodyDef);
        loader.load(containerBody,"Name", fixtureDef,6400f/EventBus.getInstance().getMainViewportWidth());

        BodyDef ban1BodyConfig = new BodyDef();
        ban1BodyConfig.type = BodyDef.BodyType.StaticBody;
        FixtureDef ban1FixtureConfig = new FixtureDef();
        ban1FixtureConfig.filter.categoryBits = 0x0002;
        ban1FixtureConfig.filter.maskBits = 0x0001 | 0x0002;
        ban1FixtureConfig.density = 1.0f;
        ban1FixtureConfig.friction = 0.5f;
        ban1FixtureConfig.restitution = 0.2f;
        ban1Body = world.createBody(ban1BodyConfig);
        loader.load(ban1Body,"ban1", ban1FixtureConfig,6400f/EventBus.getInstance().getMainViewportWidth());


        BodyDef bottomBody = new BodyDef();
        bottomBody.type = BodyDef.BodyType.StaticBody;
        FixtureDef bottomFixtureDef = new FixtureDef();
        bottomFixtureDef.filter.categoryBits = 0x0005;
        bottomFixtureDef.density = 1.0f;
        bottomFixtureDef.friction = 0.5f;
        bottomFixtureDef.restitution = 0.3f;
        this.bottomBody = world.createBody(bottomBody);
        loader.load(this.bottomBody,"bottom", bottomFixtureDef,6400f/EventBus.getInstance().getMainViewportWidth());
    }

    /**
     * Places each actor at its placeholder center plus its body's displacement since resetRound,
     * in pixels. The loop stops at the first ball flagged revealed, so the balls after it are not
     * updated either.
     */
    private void syncBallPositions() {
        for (int i = 0; i < ballCount; i++) {
            if(balls[i].revealed)
            {
                break;
            }
            // At viewport width 1280, a body that moved 0.5 units right moves its actor 0.5*1280/8
            // = 80 px.
            balls[i].setPosition(ballTargets[i].x+ toPixelX((ballBodies[i].getPosition().x - ballPrevPositions[i].x)), ballTargets[i].y+ toPixelY(ballBodies[i].getPosition().y - ballPrevPositions[i].y), Align.center);
        }
    }

    private void updateBallNum() {
        // Shows mode+1, the number of balls to be drawn: 2 in mode 1, 3 in mode 2.
        ballNumLabel.setText(" "+(mode+1));
    }

    /**
     * Flies the base prize into the machine, then swaps board1 for board2. At VIP level 1 or less
     * it waits 1.5 s first; higher levels first see the VIP badge grow, which multiplies
     * prizeAmount by the level's scale. Both paths end by updating the ball count and, in mode 2,
     * enabling close; a tap during the wait skips to the fly step.
     */
    private void playPrize() {
        if(PlayerProfile.instance.vipLevel <=1 )
        {
           prizeShowing = true;
            vipBoard.addAction(sequence(
                    delay(1.5f)
                    ,run(()-> {
                                prizeShowing = false;
                                // The fly effect starts 10 px below board2's center, and
                                // setPrizeText runs when it lands.
                                playFlyEffect(board2.getX(Align.center), board2.getY(Align.center) - 10,prizePos,()->{
                                    setPrizeText(prizeAmount);
                                    flyAnim.playAnimation("shang");
                                    flyAnim.setPosition(prizePos.x, prizePos.y);
                                });
                            }
                    ),
                    delay(0.5f), run(()-> {
                        board1.setVisible(false);
                        showBoard(board2);
                    }),  delay(0.45f), run(()-> {
                        updateBallNum();
                        flyAnim.playAnimation("xia");
                        flyAnim.setPosition(ballNumPos.x,ballNumPos.y);
                        if(mode == 2)
                        {
                            activeBoard.findActor("close").setVisible(true);
                            activeBoard.findActor("close").setTouchable(Touchable.enabled);

                        }
                    })));

        }
        else {
            // Particle burst at the badge; restarted when the badge hides and removed at the fly
            // step.
            EffectActor effect = AssetLoader.loadSpriteFromManager("dialogs/main/Lotto/particle/lzbk",app.gfx.loader.AssetLoader.getManager());
            effect.setPosition(vipBoard.getX(Align.center), vipBoard.getY(Align.center));
            activeBoard.addActor(effect);
            vipBoard.setVisible(true);
            ((Label)vipBoard.findActor("vipText")).setText("+"+(int)(GlobalState.slotScales[PlayerProfile.instance.vipLevel-1]*100)+"%");
            // The badge grows to 2x over 0.5 s, then refreshWinText(true) applies the scale: with
            // scale 1.5, 2000 becomes 3000 and the badge reads +150%.
            vipBoard.addAction(sequence(
                    Actions.scaleTo(2,2,0.5f, Interpolation.fastSlow)
                    ,run(()-> refreshWinText(true)),scaleTo(1,1, 0.3f), run(()-> {
                        effect.restart();
                        vipBoard.setVisible(false);
                        prizeShowing = true;
                    }), delay(1.5f),run(()-> {
                        effect.remove();
                        prizeShowing = false;
                        playFlyEffect(board2.getX(Align.center), board2.getY(Align.center) - 10,prizePos,()->{
                            setPrizeText(prizeAmount);
                            flyAnim.playAnimation("shang");
                            flyAnim.setPosition(prizePos.x, prizePos.y);
                        });
                    }),
                    delay(0.5f), run(()-> {
                        board1.setVisible(false);
                        showBoard(board2);

                    }),  delay(0.45f), run(()-> {
                        updateBallNum();
                        flyAnim.playAnimation("xia");
                        flyAnim.setPosition(ballNumPos.x,ballNumPos.y);
                        if(mode == 2)
                        {
                            activeBoard.findActor("close").setVisible(true);
                            activeBoard.findActor("close").setTouchable(Touchable.enabled);

                        }
                    })));

        }

        // A tap skips the waiting time and plays the rest at once
        activeBoard.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The listener stays on the board and prizeShowing makes later taps do nothing;
                // clearing vipBoard's actions cancels the timed path so the fly and board swap run
                // only once.
                if(prizeShowing)
                {
                    prizeShowing = false;
                    vipBoard.clearActions();
                    vipBoard.addAction(sequence(run(()-> {
                        playFlyEffect(board1.getX(Align.center), board1.getY(Align.center) - 10,prizePos,()->{
                            setPrizeText(prizeAmount);
                            flyAnim.playAnimation("shang");
                            flyAnim.setPosition(prizePos.x, prizePos.y);
                        });
                    }), delay(0.5f),run(()->{
                        board1.setVisible(false);
                        showBoard(board2); } ),delay(0.45f), run(()-> {
                        updateBallNum();
                        flyAnim.playAnimation("xia");
                        flyAnim.setPosition(ballNumPos.x,ballNumPos.y);
                        if(mode == 2)
                        {
                            activeBoard.findActor("close").setVisible(true);
                            activeBoard.findActor("close").setTouchable(Touchable.enabled);

                        }
                    })));

                }
            }
        });
    }

    /**
     * Writes $price into both the pressed and released text of board2's button 3.
     */
    private void updatePriceLabels() {
        ((Label) ((Group) board2.findActor("3")).findActor("upText")).setText("$"+price);
        ((Label) ((Group) board2.findActor("3")).findActor("downText")).setText("$"+price);
    }

    /**
     * Each ball becomes visible at alpha 0 and fades in over spinDelay after spinDelay times its
     * weight; mode-1 positions 10 to 19 reuse the weights of 0 to 9, and the eleventh mode-2 ball
     * uses weight 6. Ball 0 starts after 0.3*5 = 1.5 s, ball 4 after 0.3 s.
     */
    private void animateBallsIn(){
        for (int i = 0; i < ballCount; i++) {
            final int index = i;
            Actor ball = balls[i];
            float delay = mode == 2 && i == ballCount-1?spinDelay *slotWeights[ballCount-1] : spinDelay * slotWeights[i % 10];
            ball.addAction(sequence(delay(delay), run(()-> {
                balls[index].setVisible(true);
                balls[index].getColor().a = 0;
            }), fadeIn(spinDelay)));
        }

    }


    /**
     * Mode 2 only: for each entry in ballCopies it adds the copy and a tqbk spine at its center,
     * then after (10 - i%10)*spinStep plays the spine and hides the copy. Index 0 waits 1.5 s and
     * index 9 waits 0.15 s, so the last one fires as loadAnimations' 1.5 s wait ends.
     */
    private void showSuperBalls() {
        if (mode != 2)
        {
            return;
        }
        for (int i = ballCopies.length-1; i >= 0; i--) {
            SpineActor2 tqActor = AssetLoader.loadSpineFromManager("dialogs/main/Lotto/LottoMain/tqbk.json", app.gfx.loader.AssetLoader.getManager());
            addAsset("dialogs/main/Lotto/LottoMain/tqbk.json");
            activeBoard.addActor(ballCopies[i]);
            activeBoard.addActor(tqActor);
            tqActor.setPosition(ballCopies[i].getX(Align.center),ballCopies[i].getY( Align.center));
            ballCopies[i].setVisible(true);
            final int index = i;
            ballCopies[i].addAction(sequence(delay((10 - (index % 10)) * spinStep), run(() -> tqActor.playAnimation("animation")), run(()->ballCopies[index].setVisible(false))));
        }
    }

    /**
     * Attaches a b<value>.png image for each of the first mode+1 values to bones balll1a, balll2a
     * and so on, and hides the first tumbling ball with that value. It then replaces mainAnim's
     * listeners and plays ball2 or ball3; when that ends the multiplier shows after 0.5 s and the
     * reward dialog opens 1 s later, chaining resetAfterOut only in mode 1.
     */
    private void showResult() {
        Image images[] = new Image[mode+1];
        for (int i = 0; i < mode+1; i++) {
            images[i]= AssetLoader.loadTexture("dialogs/main/Lotto/balls/b"+lottoArr[i]+".png");
            mainAnim.attachToBone("balll"+(i+1)+"a",images[i]);
            LottoBallActor target = getBallForValue(lottoArr[i]);
            target.setVisible(false);
        }

        mainAnim.clearListeners();
        mainAnim.addAnimationListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry)
            {
                if(entry.getAnimation().getName().equals("ball"+(mode+1)))
                {
                    mainAnim.addAction(sequence(delay(0.5f),run(()->{
                        setMulText(totalBet);
                        flyAnim.playAnimation("xia");
                        flyAnim.setPosition(mulPos.x,mulPos.y);
                    }), delay(1), run(()->{
                        // Payout is prizeAmount*totalBet, so 2000 with totalBet 25 pays 50000.
                        LottoRewardDialog lottoDialog = new LottoRewardDialog(mode == 1?()->resetAfterOut():null, prizeAmount*totalBet, mode, activeBoard.findActor("collectButton"), images);
                        EventBus.getInstance().showDialog(lottoDialog);
                        mainAnim.setAnimation("show",true);
                        ballsAnim.setAnimation("show",true);

                    })));
                }
            }
        });
        mainAnim.clearAnimation();

        mainAnim.playAnimation("ball"+(mode+1));
    }

    /**
     * Sends the reward-collect request. Success stores the result through applyResult; failure
     * runs the default error handling and shows a notice whose callback retries and sets elapsed
     * to 1, so 5 more seconds of tumbling must pass after the retry before showResult can run.
     */
    private void listenPurchases() {

        GameServerApi.sendRewardCollect(5, new DefaultResponseListener() {
            @Override
            public void onSuccess(String action, PythonDict data) {
                applyResult(data);
            }
            @Override
            public void onError(String action, int errno, String status, ServerError error) {
                super.onError(action, errno, status, error);
                EventBus.getInstance().showDialog(new NoticeDialog(3, ()->{
                    listenPurchases();
                    elapsed = 1;
                }));
            }
        });
    }

    private void setMulText(int num) {
        mulLabel.setText(" "+num);
    }


    @Override
    public void show() {
        super.show();
        initLabels();

    }

    /**
     * Items 1 and 2 pop after 0.2 s and item 3 after 0.6 s, so the board is fully shown at 0.9 s.
     */
    protected void showBoard(Group board) {
        board.setVisible(true);
        popIn(board.findActor("1"),1);
        popIn(board.findActor("2"),1);
        popIn(board.findActor("3"),3);
    }

    public Group getBoard2() {
        return board2;
    }

    public Group getActiveBoard() {
        return activeBoard;
    }

    /**
     * Seconds the balls have tumbled since resetRound(true); set back to 0 when the result shows.
     */
    float elapsed;
    @Override
    public void act(float delta) {

        if(ballsReady)
        {
            elapsed+=delta;
        }
        // Needs both at least 6 s of tumbling and the server reply; whichever comes last triggers
        // the reveal.
        if(elapsed >=6 && pendingResult) {
            pendingResult = false;
            ballsReady = false;
            elapsed = 0;
            showResult();
        }
        super.act(delta);
    }

    @Override
    public synchronized void dispose() {
        // The world and renderer hold native memory, so they are freed here as well as before each
        // rebuild.
        super.dispose();
        world.dispose();
        stage.dispose();
    }

    /**
     * Returns the actor at the first position holding value in the current mode's table; 20 in
     * mode 1 maps to index 8. A value not in the table falls back to balls[0].
     */
    private LottoBallActor getBallForValue(int value){
        int slotArray[] = mode == 1?normalSlots:superSlots;
        for (int i = 0; i < slotArray.length; i++) {
            if(value == slotArray[i])
            {
                return balls[i];
            }
        }
        return balls[0];
    }

    /**
     * World height is 8*stageHeight/stageWidth units; at 1280x720 with a 720 px viewport height,
     * one unit is 720/4.5 = 160 px.
     */
    public float toPixelY(float y) {
        float totalHeight = EventBus.getInstance().getMainViewportHeight();
        float worldHeight = stageHeight * 8.0f/ stageWidth;
        return y * totalHeight / worldHeight;
    }

   /**
    * Moves the three static bodies to the camera position, then for each ball sets its active
    * flag, zeroes its motion and places it at ban1's position plus its placeholder offset in world
    * units plus ballSize. That spot goes into ballPrevPositions so syncBallPositions starts from
    * zero displacement; enable also sets active and ballsReady.
    */
   public void resetRound(boolean enable) {
        this.active = enable;

       containerBody.setTransform(this.camera.position.x,this.camera.position.y,0);
       ban1Body.setTransform(this.camera.position.x,this.camera.position.y,0);
       bottomBody.setTransform(this.camera.position.x,this.camera.position.y,0);
       Vector2 testVector = new Vector2();
        for (int i = 0; i < ballCount; i++) {
            ballBodies[i].setActive(enable);
            ballBodies[i].setLinearVelocity(testVector.set(0 ,0 ));
            ballBodies[i].setAngularVelocity(0 );
            ballBodies[i].setTransform(testVector.set(ban1Body.getPosition().x+toWorldX(ballOffsets[i].x)  +  ballSize.x ,ban1Body.getPosition().y+toWorldY(ballOffsets[i].y)  +  ballSize.y),0);
            // A new vector per ball, since testVector is reused for the next ball.
            ballPrevPositions[i]=new Vector2();
            ballPrevPositions[i].x = testVector.x;
            ballPrevPositions[i].y = testVector.y;
            balls[i].spinning = false;
        }
        ballsReady = enable;
    }


    // --- Coordinate Conversion Helper ---
    public float toPixelX(float x) {
       // Eight world units span the viewport width: at width 1280 this is x * 160.
       return x * EventBus.getInstance().getMainViewportWidth()/8.0f;
    }

    public float toWorldX(float x) {
        return x * 8.0f/ EventBus.getInstance().getMainViewportWidth();
    }

    public float toWorldY(float y) {
        // Inverse of toPixelY, using the same world height.
        float totalHeight = EventBus.getInstance().getMainViewportHeight();
        float worldHeight = stageHeight * 8.0f/ stageWidth;
        return y * worldHeight / totalHeight;

    }

    /**
     * Writes prizeAmount into board1's item 2 label and pops it in. With popIn true it first
     * multiplies prizeAmount by the scale at vipLevel-1, which needs vipLevel of at least 1, and
     * every such call compounds the increase.
     */
    private void refreshWinText(boolean popIn) {
        if(popIn)
        {
            // The compound assignment casts the product back to prizeAmount's long type, dropping
            // any fraction.
            prizeAmount*=GlobalState.slotScales[PlayerProfile.instance.vipLevel-1];
        }
        ((Label) ((Group) board1.findActor("2")).findActor("text")).setText(""+SlotUtils.formatWithThousands(prizeAmount));
        popIn( ((Label) ((Group) board1.findActor("2")).findActor("text")),10);
    }

    private void setPrizeText(long value){
        prizeLabel.setText(" "+SlotUtils.formatWithThousands(value));
        // popIn with index 10 keeps the label at scale 0 for 2 s before it grows.
        popIn(prizeLabel,10);
    }

    /**
     * Stores the drawn values, sums them into totalBet, loads the returned profile and flags the
     * result as pending for act. Collected coins are reported under 31 for two values or 32 for
     * three; other lengths report nothing.
     */
    public void applyResult(PythonDict data) {
        totalBet = 0;
        lottoArr = data.getIntArray("lottoArr");
        PythonDict characterDict = (PythonDict) data.get("character");
        for (int ball:lottoArr
             ) {
            totalBet+=ball;
        }
        PlayerProfile.instance.loadProfile(characterDict);
        pendingResult = true;
        if(lottoArr.length == 2)
        {
            EventReporter.reportItemCollected(31,"coin","coin",prizeAmount*totalBet);
        }
        else if(lottoArr.length == 3)
        {
            EventReporter.reportItemCollected(32,"coin","coin",prizeAmount*totalBet);
        }
    }

    /**
     * Shows the up art when up is true and the down art otherwise; text children are toggled only
     * when the board has a downText child, as board2's button 3 does.
     */
    public static void setBoardUp(Group board, boolean up)
    {
        board.findActor("down").setVisible(!up);
        board.findActor("up").setVisible(up);

        if(board.findActor("downText") != null)
        {
            board.findActor("downText").setVisible(!up);
            board.findActor("upText").setVisible(up);
        }

    }


    private void playFlyEffect(float x, float y, Vector2 target, Runnable callback)
    {
        // Pauses 0.1 s after the effect arrives before running the callback.
        playFlyEffect(x, y, target, callback,0.1f);
    }


    /**
     * Spawns an fxlz particle at (x, y) on the active board, moves it to flyTarget over 0.5 s,
     * waits delay, hides it, runs callback if given and removes it from the board.
     */
    private void playFlyEffect(float x, float y, Vector2 flyTarget, Runnable callback, float delay) {
        EffectActor effect = AssetLoader.loadSpriteFromManager("dialogs/main/Lotto/particle/fxlz",app.gfx.loader.AssetLoader.getManager());
        effect.setVisible(false);
        effect.restart();
        effect.setVisible(true);
        effect.addAction(sequence(moveTo(flyTarget.x, flyTarget.y,0.5f), delay(delay), run(()-> {
            effect.setVisible(false);
            if(callback != null)
            {
                callback.run();
            }
        })
        , Actions.removeActor()));
        effect.setPosition(x, y);
        activeBoard.addActor(effect);
    }
    /**
     * Sets scale to 0, then after index*bounceTime grows to 1.1 over bounceTime and settles to 1
     * over 0.1 s; index 3 stays hidden 0.6 s and finishes at 0.9 s.
     */
    protected void popIn(com.badlogic.gdx.scenes.scene2d.Actor actor, int index) {
        actor.setOrigin(Align.center);
        actor.setScale(0);
        float moveTime = bounceTime;
        actor.addAction(sequence(delay(moveTime*index, scaleTo(1.1f,1.1f,moveTime))
                ,scaleTo(1f,1f, 0.1f)));
    }
}
