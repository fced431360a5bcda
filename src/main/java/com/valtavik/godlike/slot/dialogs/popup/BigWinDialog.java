/*
 * Shows a full-size big-win overlay with a jackpot spine, a particle effect and a nice-win spine,
 * each playing its "show" animation once. The dialog closes itself in one of two ways. When the
 * nice-win animation completes, it removes and disposes itself. A tap first speeds up the bottom
 * bar's win counter, then hands off to BigWinDismissAction, which waits for the counter to finish
 * before closing. Either path ends in dispose, which unloads the three loaded assets and posts
 * "BigWinEnd" only once.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;


import com.badlogic.gdx.utils.Disposable;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.AnimationState;

public class BigWinDialog
extends Group
implements Disposable {
    private boolean disposed = false;

    public BigWinDialog() {
        this.setName("dialogBigWin");
        float width = EventBus.getInstance().getStageHeight();
        float height = EventBus.getInstance().getLayoutWidth();
        this.setSize(width, height);
        SpineActor2 spineActor2 = AssetLoader.loadSpineFromManager("common/spines/jackpot.json", app.gfx.loader.AssetLoader.getManager());
        SpineActor2 spineActor22 = AssetLoader.loadSpineFromManager("common/spines/nicewin.json", app.gfx.loader.AssetLoader.getManager());
        EffectActor effectActor = new EffectActor(AssetLoader.loadLazyResWithThemeAndPath("particle/bigWin/jackpot_lizi", "particle/bigWin/bigWinParticle.atlas", (ThemeData) null));
        // Actors are added in this order so the particles draw over the jackpot spine and the
        // nice-win spine draws over both.
        this.addActor((Actor)spineActor2);
        spineActor2.setAnimation("show", false);
        this.addActor(effectActor);
        effectActor.restart();
        this.addActor((Actor)spineActor22);
        spineActor22.setAnimation("show", false);
        // The dialog closes on its own with no tap: the nice-win "show" animation runs once, and
        // its completion removes and disposes the dialog.
        spineActor22.addAnimationListener(new AnimationState.AnimationStateAdapter(){

            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                super.complete(trackEntry);
                BigWinDialog.this.remove();
                BigWinDialog.this.dispose();
            }
        });
        // Landscape uses smaller downward offsets at full scale; portrait moves all three actors
        // further down and shrinks them to 0.85.
        if (SlotGameState.instance.themeData.landscape) {
            spineActor2.setPosition(width / 2.0f, height / 2.0f - 447.5f);
            spineActor22.setPosition(width / 2.0f, height / 2.0f - 422.5f);
            effectActor.setPosition(width / 2.0f, height / 2.0f - 400.0f);
        } else {
            spineActor2.setPosition(width / 2.0f, height / 2.0f - 648.0f);
            spineActor22.setPosition(width / 2.0f, height / 2.0f - 703.0f);
            effectActor.setPosition(width / 2.0f, height / 2.0f - 650.0f);
            spineActor2.setScale(0.85f);
            spineActor22.setScale(0.85f);
            effectActor.setScale(0.85f);
        }
        SoundPlayer.loadSound("sound/NiceHit.ogg");
        SlotUtils.setClickListener(this, () -> {
            // Clearing first drops a dismiss action queued by an earlier tap, so repeated taps
            // leave only one waiting action.
            this.clearActions();
            ((SlotScreen)EventBus.getInstance()).getBottomBar().winNumLabel.setSpeedMultiplier(3.0f);
            this.addAction(new BigWinDismissAction(this, spineActor2, 0.3f, spineActor22, effectActor));
        });
    }

    @Override
    public void dispose() {
        // Both the completion listener and the dismiss action call dispose, so this flag keeps the
        // unloads and the "BigWinEnd" message to a single run.
        if (!this.disposed) {
            this.disposed = true;
            app.gfx.loader.AssetLoader.getManager().unload("common/spines/jackpot.json");
            app.gfx.loader.AssetLoader.getManager().unload("common/spines/nicewin.json");
            app.gfx.loader.AssetLoader.getManager().unload("particle/bigWin/jackpot_lizi");
            EventBus.sendMessage("BigWinEnd");
        }
        // Paused music is resumed on every call, including repeat calls after the first.
        MusicPlayer.resumePaused();
    }

}
