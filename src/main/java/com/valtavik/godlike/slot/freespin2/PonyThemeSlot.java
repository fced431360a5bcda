/*
 * Sets up the slot screen for this free-spin game: it supplies the spin state handler and the
 * evaluator, stacks the view layers, and routes some sounds and all music lookups to
 * theme-specific files for themes 3 and 10. Theme data always comes from the global SlotGameState.
 * loadTheme installs this game's asset map and loads it into that theme's manager. The spin state
 * is a PonyWildState, and the "ExpendWild" message it sends is answered here by locking the bottom
 * bar.
 */
package com.valtavik.godlike.slot.freespin2;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.assets.AssetManager;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import engine.gdx.ext.ai.msg.GameEvent;

public class PonyThemeSlot extends SlotScreen {
    public PonyThemeSlot(boolean portrait, String name) {
        super(portrait, name);
        spinOffsetY = 19.0F;
    }

    @Override
    protected SpinStateHandler createSpinState() {
        spinStateHandler = new PonyWildState();
        return spinStateHandler;
    }

    @Override
    public void initLayers(ThemeData themeData) {
        AssetManager stage = themeData.getManager();
        // The bonus background serves as the reel frame; both of its position pairs are set to the
        // horizontal centre of the layout at its top edge.
        BonusBackground spinCounter = new BonusBackground(themeData, getLayoutWidth(), getLayoutHeight());
        spinCounter.setPositions(getLayoutWidth() / 2f, getLayoutHeight(), getLayoutWidth() / 2f, getLayoutHeight());
        this.reelFrame = spinCounter;
        // The reel animation comes from the theme's layoutReels asset, and the controller is
        // handed the screen's spinEvaluator.
        this.reelsController = new FreeSpinController(AssetLoader.loadAnimation(stage, themeData.layoutReels), themeData, stage, this.spinEvaluator);
        this.reelsController.setAutoFit(true);
        this.symbolGrid = new WildShowController(themeData, stage, this);
        this.payLineHighlighter = new PayLineHighlighter(themeData, stage);
        this.spinReelsView = new PonyReelLayout(themeData, stage, this.reelsController);
        this.topPanel = TopLayer.create();
        this.bottomBar = BottomBar.createLandscape();
        this.squareOverlay = new PonyFreeSpinAnimation(stage);
        // Layers are added from the frame upward: reels, symbols, pay lines, reel view, then the
        // transition overlay ahead of the bottom bar and the top panel.
        this.addLayer(this.reelFrame);
        this.addLayer(this.reelsController);
        this.addLayer(this.symbolGrid);
        this.addLayer(this.payLineHighlighter);
        this.addLayer(this.spinReelsView);
        this.addLayer(this.squareOverlay);
        this.addLayer(this.bottomBar);
        this.addLayer(this.topPanel);

    }

    @Override
    public Sound playSound(int audioChannel, int soundId) {
        // Only sound 17 on channel 0 is remapped. When freeSpinCount is 0, theme 3 keeps the
        // default sound and any other theme gets loadSound(10), which yields a sound only for
        // theme 10. When free spins remain and a bonus is active, loadSound(4) is used. Free spins
        // without a bonus fall through to the default.
        if (audioChannel == 0 && soundId == 17) {
            SlotGameState state = SlotGameState.instance;
            if (state.freeSpinCount == 0) {
                if (state.themeData.themeId == 3) return super.playSound(0, 17);
                else return loadSound(10);
            }
			else if (state.bonusActive) return loadSound(4);
        }
        return super.playSound(audioChannel, soundId);
    }

    /**
     * Returns null when no theme is loaded or when the theme is neither 3 nor 10. Each of those
     * two themes looks up the same id in its own sound path table and prefixes it with the theme
     * path.
     */
    public static Sound loadSound(int soundId) {
        ThemeData trd = SlotGameState.instance.themeData;
        if(trd == null) return null;
        if (trd.themeId == 3) return SoundPlayer.loadSoundWithTheme(trd.path + FreeSpinAssets.SOUND_FILES[soundId], trd);
        else if (trd.themeId == 10) return  SoundPlayer.loadSoundWithTheme(trd.path + com.valtavik.godlike.slot.freespin3.FreeSpinAssets.soundPaths[soundId], trd);
        return null;
    }

    @Override
    public boolean onEvent(GameEvent evt) {
        // The bottom bar panel and buttons are locked while the wild expands; the event is still
        // passed on to the base handler.
        if ("ExpendWild".equals(evt.name)) {
            bottomBar.setPanelDisabled(false, false, false, false);
            bottomBar.setButtonsEnabled(false, false, false, false);
        }
        return super.onEvent(evt);
    }

    @Override
    public BaseSpinEvaluator createEvaluator() {
        return new FreeSpinBoard(themeData.mathLoader);
    }

    /**
     * Same lookup as loadSound but through the music tables. The loop flag goes to
     * MusicPlayer.playMusic, and a missing or unknown theme gives null.
     */
    public static Music loadMusic(int musicId, boolean loop) {
        ThemeData trd = SlotGameState.instance.themeData;
        if(trd == null) return null;
        if (trd.themeId == 3) return MusicPlayer.playMusic(trd.path + FreeSpinAssets.MUSIC_TRACKS[musicId], trd, loop);
        else if (trd.themeId == 10) return MusicPlayer.playMusic(trd.path + com.valtavik.godlike.slot.freespin3.FreeSpinAssets.musicPaths[musicId], trd, loop);
        return null;
    }

    @Override
    public ThemeData loadTheme() {
        // The asset map is replaced before load, so this game's FreeSpinSlot map loads into the
        // manager of the theme already held by SlotGameState.
        ThemeData result = SlotGameState.instance.themeData;
        AssetMap.setInstance(new FreeSpinSlot());
        AssetMap.getInstance().load(result, result.getManager());
        return result;
    }
}
