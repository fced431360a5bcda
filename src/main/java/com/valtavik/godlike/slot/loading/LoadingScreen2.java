/*
 * Shows the loading animation that leads into the push map screen. The constructor copies quest
 * data into the push mission manager, builds a group of progress background, radial bar and label,
 * and hands it to the spine. show() starts the quest music and a timed action sequence that fills
 * the bar and then plays "in", while update mirrors the bar's progress in the label. The spine
 * listener hides the progress when "in" starts and switches to PushMapScreen when the animation
 * fires its qiehuan event.
 */
package com.valtavik.godlike.slot.loading;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.PushMissionManager;
import com.valtavik.godlike.slot.model.Quest;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class LoadingScreen2 extends EventBus {
    SpineActor2 loadingSpine;
    Image progressBg;
    RadialWipeImage progressBar;
    Label progressLabel;
    Group progressGroup;

    // Copies the player's quest data into the push mission manager
    public static void syncGameState() {
        Quest quest = PlayerProfile.instance.quest;
        // Nothing is copied unless the quest, its questId and its slotIds are all present; rewards
        // is copied as it stands.
        if (quest != null && quest.questId != null && quest.slotIds != null) {
            PushMissionManager.getInstance().questTypes = PlayerProfile.instance.quest.slotIds;
            PushMissionManager.getInstance().questTargets = PlayerProfile.instance.quest.rewards;
            PushMissionManager.getInstance().questCount = PushMissionManager.getInstance().questTypes.length;
            // A stage of 8 is set back to 1; any other stage is left alone.
            if (PlayerProfile.instance.quest.stage == 8) {
                PlayerProfile.instance.quest.stage = 1;
            }
        }
    }

    public LoadingScreen2(int enterWay) {
        super(false);
        // This runs before anything is loaded, so the manager is filled before the animation can
        // switch to the push map screen.
        syncGameState();
        loadingSpine = AssetLoader.loadSpineFromManager("main/pushMap/spines/tuitu_loading.json", app.gfx.loader.AssetLoader.getFallbackManager());
        // The looping show animation plays until the action sequence in show() replaces it with
        // "in".
        loadingSpine.setAnimation("show", true);
        loadingSpine.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                // The screen switch happens inside the animation event, so its timing is set by
                // where the event sits in the spine data.
                if (event.getData().toString().equals("qiehuan")) {
                    SlotGame.getInstance().setScreen(new PushMapScreen("main/pushMap/pushMapScreen.json"));
                }
            }

            @Override
            public void start(AnimationState.TrackEntry trackEntry) {
                if (trackEntry.getAnimation().getName().equals("in")) {
                    LoadingScreen2.this.progressGroup.setVisible(false);
                    LoadingScreen2.this.progressLabel.setVisible(false);
                }
            }
        });
        progressBg = new Image(SlotUtils.loadAtlasRegion("main/pushMap/bgPlist.plist", "main/pushMap/image/loadingProgressBg.png", app.gfx.loader.AssetLoader.getFallbackManager()));
        progressBar = new RadialWipeImage(new TextureRegion(SlotUtils.loadAtlasRegion("main/pushMap/bgPlist.plist", "main/pushMap/image/loadingProgressBar.png", app.gfx.loader.AssetLoader.getFallbackManager())));
        progressLabel = AssetLoader.loadLabelWithFont("LOADING...0%", "main/pushMap/font/Neuron_36-ZSH.fnt", app.gfx.loader.AssetLoader.getFallbackManager());
        progressGroup = new Group();
        // Sizing the group to the background lets the background's centre serve as the anchor for
        // the label and bar below.
        progressGroup.setSize(progressBg.getWidth(), progressBg.getHeight());
        progressGroup.addActor(progressBg);
        progressGroup.addActor(progressBar);
        progressGroup.addActor(progressLabel);
        // Align.center centres the label on the background, raised 5 units. The bar is placed the
        // same way just below.
        progressLabel.setPosition(progressBg.getX(Align.center), progressBg.getY(Align.center) + 5.0f, Align.center);
        progressLabel.setAlignment(Align.center);
        progressBar.setPosition(progressBg.getX(Align.center), progressBg.getY(Align.center) + 5.0f, Align.center);
        // The progress group is handed to the spine under the name progress; only the spine itself
        // is added to the stage.
        loadingSpine.attachActor("progress", progressGroup);
        mainStage.addActor(loadingSpine);
        GameAssets.INSTANCE.loadPushMapSpines();
        EventReporter.reportCashQuestIn(enterWay);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // The cast truncates, so a progress of 0.678 shows as LOADING...67%.
        progressLabel.setText("LOADING..." + ((int) (progressBar.getProgress() * 100.0f)) + "%");
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        fitActorToViewport(loadingSpine, 1560.0f, 720.0f, true, true);
        centerActor(loadingSpine, true, true);
    }

    @Override
    public void dispose() {
        // Releases the spine and both progress images before the base class disposes.
        GameAssets.INSTANCE.unloadAsset("main/pushMap/spines/tuitu_loading.json");
        GameAssets.INSTANCE.unloadAsset("main/pushMap/image/loadingProgressBar.png");
        GameAssets.INSTANCE.unloadAsset("main/pushMap/image/loadingProgressBg.png");
        super.dispose();
    }

    @Override
    public void show() {
        super.show();
        SlotUtils.restoreMenuMusic();
        MusicPlayer.switchMusicFromManager("main/pushMap/music/quest.ogg", true, false, app.gfx.loader.AssetLoader.getFallbackManager());
        PushMapScreen.skipQuestMusic = true;
        // Fill the bar to a random point, then to full, then play the "in" animation
        progressBar.addAction(Actions.sequence(Actions.run(() -> {
            // The first target lies between 0.6 and just under 0.8; for example, Math.random()
            // returning 0.5 gives 0.7.
            progressBar.animate((float) ((Math.random() * 0.20000000000000007d) + 0.6d), 1.0f);
        }), Actions.delay(1.0f), Actions.run(() -> {
            progressBar.animate(1.0f, 1.0f);
        }), Actions.delay(1.0f, Actions.run(() -> {
            loadingSpine.setAnimation("in", false);
        }))));
    }
}
