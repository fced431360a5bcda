/*
 * Fades the theme's background music in when a spin starts and out after it finishes, on top of
 * the reel controller's event handling. Spin-begin events call fadeInMusic and onSpinFinished
 * calls fadeOutMusic. Both fades schedule their volume steps as scene2d actions on one hidden
 * actor, so starting either fade cancels any step the other left pending. Every volume change goes
 * through setMusicVolume, so the player's music setting overrides the level that was asked for. No
 * fade happens unless a subclass overrides getMusicName.
 */
package com.valtavik.godlike.slot.reel.view;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.audio.Music;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class BackgroundMusicView extends ReelsController {
    /**
     * Invisible actor used only as a timer: its delayed actions advance whenever gameDataTable is
     * acted, which is why it is added there in the constructor.
     */
    private final Actor fader = new Actor();

    public BackgroundMusicView(ThemeData themeData, AssetManager assetSource, BaseSpinEvaluator spinEvaluator) {
        super(themeData, assetSource, spinEvaluator);
        gameDataTable.addActor(fader);
    }

    /**
     * Returns null here, which turns both fades into no-ops; a subclass supplies the track name.
     */
    protected String getMusicName() {
        return null;
    }



    public void fadeInMusic() {
        String musicName = getMusicName();
        if (musicName != null) {
            // Cancels a fade-out that is still in progress, so its later steps cannot pause the
            // music this call is starting.
            fader.clearActions();
            //获取当前音乐状态
            Music music = MusicPlayer.loadMusic(musicName, SlotGameState.instance.themeData);
            // A track that is not loaded yet is only started; no volume ramp is applied to it.
            if (music == null) {
                MusicPlayer.playMusic(musicName, SlotGameState.instance.themeData, true);
            }else if(!music.isPlaying()){
                MusicPlayer.playMusic(musicName, SlotGameState.instance.themeData, true);
                setMusicVolume(music, 0.5f);
                fader.addAction(Actions.delay(0.15f, Actions.run(() -> setMusicVolume(music, 1f))));
                setMusicVolume(music, 0f);
            }else{
                setMusicVolume(music, 1f);
            }

        }
    }

    public void fadeOutMusic() {

        // A nonzero bonusState leaves the music at its current level, so it keeps playing through
        // bonus play.
        if (SlotGameState.instance.bonusState != 0) {
            return;
        }
        String musicName = getMusicName();
        if (musicName != null) {

            Music music = MusicPlayer.loadMusic(musicName, SlotGameState.instance.themeData);
            if (music != null) {
                fader.clearActions();
                // Timeline after the call: volume 0.6667 at 3 s, 0.3333 at 3.5 s, then 0 and pause
                // at 4 s. The delays in a sequence add up.
                fader.addAction(Actions.sequence(
                        Actions.delay(3f, Actions.run(() -> setMusicVolume(music, 0.6667f))),
                        Actions.delay(0.5f, Actions.run(() -> setMusicVolume(music, 0.3333f))),
                        Actions.delay(0.5f, Actions.run(() -> {
                            setMusicVolume(music, 0f);
                            music.pause();
                        }))
                ));
            }

        }
    }

    @Override
    public boolean onTouch(GameEvent event) {

        String name = event.name;
        if (name.equals("NormalSpinBegin") || name.equals("AutoSpinBegin")) {
            fadeInMusic();
        }

        // ShowAll is handled here and returns true, so the superclass never receives it; every
        // other event falls through to super.
        if(event.name.equals("ShowAll")){
            resetCurrentReel();
            refreshAll();
            getReelCount();
            getPicMap();
            return true;
        }
        return super.onTouch(event);
    }

    @Override
    public void onSpinFinished(int payline) {
        super.onSpinFinished(payline);
        // Runs after the superclass has finished its spin handling.
        fadeOutMusic();
    }

    // the music stays silent while it is switched off in the settings
    private void setMusicVolume(Music bgm, float v){
        // A null track is ignored.
        if(bgm != null){
            if(PlayerPrefs.instance.isStateMusic()){
                bgm.setVolume(v);
            }else{
                bgm.setVolume(0);
            }
        }
    }
}
