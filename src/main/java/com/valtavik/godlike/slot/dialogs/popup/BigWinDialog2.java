/*
 * Shows a full-screen win celebration over an 80% black overlay, with a Spine animation, a
 * particle effect, music and a counting label whose target is SlotGameState.instance.bigWinAmount.
 * The constructor picks a tier from the win multiple in setWinLevel, plays "<tier>_in", then
 * switches to the looping "<tier>_win" animation and sets rolling. From that point act closes the
 * dialog by itself after autoCloseTime; after a 2-second delay a tap also closes it. finish,
 * startExit and onExitComplete run in that order to snap the count, hide the spine, remove the
 * group and post follow-up messages and dialogs. The static bigWinShowing flag is true from
 * construction until finish.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.FittedCountLabel;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.dialog2.RateDialog;
import com.valtavik.godlike.slot.levelrush.LevelRushActivity;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SlotMissionManager;
import com.esotericsoftware.spine.AnimationState;

/**
 * Ownership: the dialog adds itself to no stage; the caller adds it, and onExitComplete removes
 * and disposes it.
 */
public class BigWinDialog2 extends Group implements Disposable {
    public static boolean bigWinShowing;
    private String winType;
    private EffectActor particles;
    private float showDuration;
    private Sound fanfareSound;
    private Sound coinSound;
    private Sound countSound;
    private final FittedCountLabel amountLabel;
    private final SpineActor winSpine;
    private float autoCloseTime;
    private float elapsed;
    private boolean rolling;
    private boolean finished = false;
    private Music bgMusic;
    private boolean disposed = false;
    private boolean dailyBonusPending = false;
    private final NinePatchActor dimOverlay;

    /**
     * Order matters here: setSize must come before setWinLevel because createParticles centres on
     * getWidth()/getHeight(). winSpine must be loaded before setWinLevel, which moves and scales
     * it. setWinLevel must also run before the count animation and setupSounds, which read
     * showDuration and winType.
     */
    public BigWinDialog2(Label.LabelStyle font, int multiple) {
        setName("dialogBigWin");
        bigWinShowing = true;
        float w = EventBus.getInstance().getStageWidth(), h = EventBus.getInstance().getLayoutHeight();
        setSize(w, h);

        dimOverlay = new NinePatchActor(GameAssets.INSTANCE.getDefaultPatch());
        dimOverlay.setSize(EventBus.getInstance().getViewportWidth(true), EventBus.getInstance().getWorldWidth(true));
        dimOverlay.setCenteredPosition(w / 2f, h / 2f);
        dimOverlay.setColor(0f, 0f, 0f, .8f);
        addActor(dimOverlay);

        Group group = new Group();
        group.setOrigin(Align.center);
        group.setSize(900, 100);
        amountLabel = new FittedCountLabel("0", font, SlotUtils.integerFormat, 800, 1);
        amountLabel.setText((CharSequence) "0");
        // Zeroing ascent and setting capHeight to the line height changes the shared font data, so
        // other labels that use this font's data change too.
        amountLabel.getStyle().font.getData().ascent = 0;
        amountLabel.getStyle().font.getData().capHeight = amountLabel.getStyle().font.getLineHeight();
        amountLabel.setAlignment(Align.center);
        amountLabel.setPosition(group.getWidth() / 2f, group.getHeight() / 2 - 85f, Align.center);
        font.font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        winSpine = AssetLoader.loadSkeletonWrapper("common/spines/win.json", app.gfx.loader.AssetLoader.getManager());

        winSpine.setPosition(w / 2f, getHeight() / 2f, Align.center);
        // Sets winType, showDuration, autoCloseTime, particles and dailyBonusPending, which the
        // animation names below depend on.
        setWinLevel(multiple);
        EventTracker.getInstance().setVolume(winSpine.getAnimationState().getData().getSkeletonData().findAnimation(winType + "_in").getDuration());
        winSpine.getAnimationState().setAnimation(0, winType + "_in", false);
        // The adapter is one-shot: when "_in" completes it starts the looping "_win" animation and
        // particles, then clears itself, so the loop's later completions never re-enter it.
        winSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().endsWith("_in")) {
                    rolling = true;
                    winSpine.getAnimationState().setAnimation(0, winType + "_win", true);
                    particles.getEffect().start();
                    winSpine.getAnimationState().clearListeners();
                } else if (entry.getAnimation().getName().endsWith("_out")) {
                    winSpine.getAnimationState().clearListeners();
                }
            }
        });
        winSpine.attachActor("textnumber", group, 0, SlotGameState.instance.themeData.landscape ? 90 : 60, .77f);
        // Taps are accepted only after a 2-second delay. finish's clearActions cancels this delay
        // if the dialog auto-closes first, so the listener is then never added.
        addAction(Actions.delay(2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Only the first pointer closes the dialog; extra fingers in a multi-touch
                        // are ignored.
                        if (pointer > 0) return false;
                        amountLabel.animateTo(SlotGameState.instance.bigWinAmount, true);
                        winSpine.getAnimationState().clearListeners();
                        BigWinDialog2.this.clearListeners();
                        finish();
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });
            }
        })));
        addActor(winSpine);
        group.addActor(amountLabel);
        addActor((Actor) group);
        // The second argument is 1 / showDuration; for a "mega" win (showDuration 3) it is 1/3.
        amountLabel.animateTo(SlotGameState.instance.bigWinAmount, 1 / showDuration, false);
        setupSounds();
    }

    /**
     * Returns false once the stored counter reaches 5. Otherwise it returns true if no time is
     * stored (0) or the stored time is more than 86400000 ms (24 × 60 × 60 × 1000) in the past.
     */
    private boolean canShowDailyBonus() {
        long accumulatedRate = PlayerPrefs.instance.getRateN();
        if (accumulatedRate >= 5) return false;
        long lastRateTime = PlayerPrefs.instance.getRate();
        // at most once per day
        return lastRateTime == 0 || (lastRateTime > 0 && System.currentTimeMillis() - lastRateTime > 86400000L);
    }

    /**
     * Idempotent through the finished flag, because both the tap listener and act can call it. It
     * cancels pending actions and listeners, stops the auto-close timer and jumps the label to the
     * final amount. It then schedules startExit 0.5 s later and stops the tier's music and sounds.
     */
    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        bigWinShowing = false;
        // This also drops the delayed coin-sound stop from setupSounds; the coin sound is stopped
        // directly below instead.
        clearActions();
        clearListeners();
        rolling = false;
        elapsed = 0;
        amountLabel.animateTo(SlotGameState.instance.bigWinAmount, true);
        winSpine.getAnimationState().clearListeners();
        addAction(Actions.delay(.5f, Actions.run(this::startExit)));
        if (EventBus.getInstance() instanceof com.valtavik.godlike.slot.loading.SlotScreen) {
            ((com.valtavik.godlike.slot.loading.SlotScreen) EventBus.getInstance()).getBottomBar().winAnimSkip = true;
        }
        if (bgMusic != null) {
            MusicPlayer.stop();
            SoundPlayer.loadSound("sound/BigWinSound/PrizeWin_BG_End.ogg");
        }
        // All five tiers set fanfareSound, countSound and coinSound together, so a non-null
        // fanfareSound means the other two are non-null as well.
        if (fanfareSound != null) {
            fanfareSound.stop();
            countSound.stop();
            coinSound.stop();
        }
    }

    public void startExit() {

        // Disables touch so the hide animation cannot be interrupted; the overlay fades out over
        // 0.2 s after a 0.2 s delay.
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        winSpine.setOrigin(Align.center);
        ActionEffects.hideAnimated(winSpine, this::onExitComplete);
        dimOverlay.addAction(Actions.delay(0.2f, Actions.alpha(0f, 0.2f)));
    }

    /**
     * Runs as the callback of the spine's hide animation. After removal it posts "MissionUpdate",
     * with progress info when a daily mission exists. It may then open the level-rush dialog and
     * the rate dialog.
     */
    public void onExitComplete() {
        remove();
        dispose();
        winSpine.getAnimationState().clearListeners();
        if (PlayerProfile.getInstance().dailyMission != null) {
            EventBus.sendMessage("MissionUpdate", SlotMissionManager.toProgressInfo(PlayerProfile.instance.dailyMission));
        } else {
            EventBus.sendMessage("MissionUpdate");
        }
        if (LevelRushActivity.getInstance().active && LevelRushActivity.getInstance().rushPending) {
            SlotGameState gameState = SlotGameState.instance;
            // The rush dialog opens only when no free spins or respins remain and the game is not
            // in Bonus mode; otherwise rushPending stays set for a later check.
            if (gameState.freeSpinCount < 1 && gameState.respins < 1 && gameState.spinMode != GameMode.Bonus) {
                LevelRushActivity.getInstance().rushPending = false;
                LevelRushActivity.getInstance().showRushDialog();
            }
        }

        // Records the time and increments the counter before showing the dialog, which is how
        // canShowDailyBonus limits it to once per day and at most five times.
        if (dailyBonusPending) {
            dailyBonusPending = false;
            PlayerPrefs.instance.setRate(System.currentTimeMillis());
            int accumulated = PlayerPrefs.instance.getRateN();
            PlayerPrefs.instance.setRateN(++accumulated);
            PlayerPrefs.instance.flush();
            if (EventTracker.getInstance().isTest()) {
                EventTracker.getInstance().isInitialized();
            } else {
                (EventBus.getInstance()).
                        showDialog(new RateDialog(SlotGameState.instance.themeData.landscape));
            }
        }
    }

    /**
     * Each tier has its own music and its own count and coin sounds; "mega" and "super" share a
     * fanfare and a coin sound, as do "fantastic" and "marvellous". The coin sound is stopped
     * after showDuration seconds, matching the label's count length.
     */
    public void setupSounds() {
        switch (winType) {
            case "big":
                bgMusic = MusicPlayer.switchMusic(GameConfig.bigWinBgSound, null, true, true);
                fanfareSound = SoundPlayer.loadSound("sound/BigWinSound/BigWin_sfx.ogg");
                countSound = SoundPlayer.loadSound("sound/BigWinSound/1.ogg");
                coinSound = SoundPlayer.loadSound("sound/BigWinSound/WinCoin_Normal.ogg");
                break;
            case "mega":
                bgMusic = MusicPlayer.switchMusic(GameConfig.megaWinBgSound, null, true, true);
                fanfareSound = SoundPlayer.loadSound("sound/BigWinSound/MegaWin_HugeWin_sfx.ogg");
                countSound = SoundPlayer.loadSound("sound/BigWinSound/2.ogg");
                coinSound = SoundPlayer.loadSound("sound/BigWinSound/WinCoin_Big.ogg");
                break;
            case "super":
                bgMusic = MusicPlayer.switchMusic(GameConfig.hugeWinBgSound, null, true, true);
                fanfareSound = SoundPlayer.loadSound("sound/BigWinSound/MegaWin_HugeWin_sfx.ogg");
                countSound = SoundPlayer.loadSound("sound/BigWinSound/3.ogg");
                coinSound = SoundPlayer.loadSound("sound/BigWinSound/WinCoin_Big.ogg");
                break;
            case "fantastic":
                bgMusic = MusicPlayer.switchMusic(GameConfig.massiveWinBgSound, null, true, true);
                fanfareSound = SoundPlayer.loadSound("sound/BigWinSound/MassiveWin_EpicWin_sfx.ogg");
                countSound = SoundPlayer.loadSound("sound/BigWinSound/4.ogg");
                coinSound = SoundPlayer.loadSound("sound/BigWinSound/WinCoin_Super.ogg");
                break;
            case "marvellous":
                bgMusic = MusicPlayer.switchMusic(GameConfig.epicWinBgSound, null, true, true);
                fanfareSound = SoundPlayer.loadSound("sound/BigWinSound/MassiveWin_EpicWin_sfx.ogg");
                countSound = SoundPlayer.loadSound("sound/BigWinSound/5.ogg");
                coinSound = SoundPlayer.loadSound("sound/BigWinSound/WinCoin_Super.ogg");
                break;
        }
        addAction(Actions.delay(showDuration, Actions.run(()->{
            if(coinSound != null) {
                coinSound.stop();
            }
        })));
    }

    @Override
    public void act(float delta) {
        // elapsed only accumulates while rolling, so the 5-second auto-close starts when the "_in"
        // animation completes, not when the dialog opens.
        if (rolling && (elapsed += delta) > autoCloseTime) {
            finish();
        }
        super.act(delta);
    }

    @Override
    public synchronized void dispose() {
        if (!disposed) {
            disposed = true;
            EventBus.sendMessage("BigWinEnd");
        }
        MusicPlayer.resumePaused();
        EventBus.getInstance().getMainLayer().setAutoShow(true);
    }

    /**
     * Particles sit above centre: 50 units in landscape, 100 in portrait. They are added as
     * children here, so they are drawn beneath winSpine and the label group, which the constructor
     * adds later.
     */
    private EffectActor createParticles(String effect) {
        EffectActor particle = new EffectActor(AssetLoader.loadLazyResWithThemeAndPath(effect,"particle/bigWin/bigWinParticle.atlas",(ThemeData) null));
        if (SlotGameState.instance.themeData.landscape)
            particle.setPosition(getWidth() / 2f, getHeight() / 2f + 50F);
        else
            particle.setPosition(getWidth() / 2f, getHeight() / 2f + 100F);
        addActor(particle);
        return particle;
    }

    /**
     * Tiers by multiple: below 20 "big", 20–29 "mega", 30–39 "super", 40–49 "fantastic", 50 and up
     * "marvellous". For example, 35 fails < 20 and < 30 and passes < 40, giving "super" with
     * showDuration 4.
     */
    private void setWinLevel(int multiple) {
        autoCloseTime = 5f;
        if (multiple < 20) {
            winType = "big";
            showDuration = 2;
            // For "big", the daily-bonus check runs only on the first big-tier win ever recorded.
            // Every higher tier runs the check on each win.
            if (!PlayerPrefs.instance.isFirstBigWin()) {
                PlayerPrefs.instance.setFirstBigWin(true);
                dailyBonusPending = canShowDailyBonus();
            }
            particles = createParticles("particle/bigWin/big_win");
        } else {
            if (multiple < 30) {
                winType = "mega";
                showDuration = 3;
                particles = createParticles("particle/bigWin/mega_win");

            } else if (multiple < 40) {
                winType = "super";
                showDuration = 4;
                particles = createParticles("particle/bigWin/super_win");
            } else if (multiple < 50) {
                winType = "fantastic";
                showDuration = 4;
                particles = createParticles("particle/bigWin/fantastic_win");
            } else {
                winType = "marvellous";
                showDuration = 5;
                particles = createParticles("particle/bigWin/marvellous_win");
                winSpine.moveBy(-18, 0);
            }
            dailyBonusPending = canShowDailyBonus();
        }
        winSpine.setScale(SlotGameState.instance.themeData.landscape ? 1.3f : .9f);
    }
}
