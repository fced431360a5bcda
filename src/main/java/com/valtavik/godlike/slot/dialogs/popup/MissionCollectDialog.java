/*
 * Shows a mission-completion popup in three stages: a title page, a reward page with a collect
 * button, and a next-mission page whose continue button closes it. The static canStop flag selects
 * the super mission over the daily mission at every stage, and the daily mission's group picks the
 * title wording, with group 4 closing right after collecting. Assets are queued and loaded
 * synchronously in beforeBuildContent so buildContent and the later stages can fetch them
 * directly. Each stage removes the previous actor named "button" and creates a new one under that
 * name, so a single button is ever attached. Closing broadcasts "MissionCollectEnd" and reopens
 * taskListener's dialog when one is set.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.TextureLoader;
import com.valtavik.godlike.slot.model.MissionDescriptor;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SlotMissionManager;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class MissionCollectDialog extends SpineDialog {
    /**
     * True makes every stage handle the super mission; it is read in buildContent and again inside
     * the collect callback, so its value must not change while the dialog is open.
     */
    public static boolean canStop;
    /**
     * Both mission references are taken from the profile during beforeBuildContent and drive the
     * title and reward pages.
     */
    private MissionDescriptor progressData;
    private MissionDescriptor superProgressData;
    /**
     * Brought to front after each stage so newly attached labels and buttons do not cover the
     * particles.
     */
    private EffectActor particleEffect;

    private DailyMissionDialog taskListener;

    /**
     * The dialog is laid out at 1280x720, and its content is scaled by 1.5 around its center.
     */
    public MissionCollectDialog(boolean isRoot) {
        super(1280.0F, 720.0F, isRoot);
        this.assetPath = "DailyMissionCollect";
        autoHide = false;
        playCoinFly();
        content.setOrigin(Align.center);
        content.setScale(1.5F);
    }

    /**
     * Mission interaction is re-enabled after the base hide, and the task dialog is reopened
     * before this dialog is brought to front and the end message is sent.
     */
    @Override
    public void hide() {
        super.hide();
        SlotGameState.instance.setMissionInteractive(true);
        resetAudio();
        if (taskListener != null) {
            this.taskListener.openDialog();
        }
        this.toFront();
        EventBus.sendMessage("MissionCollectEnd");
    }

    @Override
    public void beforeBuildContent() {
        super.beforeBuildContent();
        addAsset("fonts/Neuron-talic2_75.fnt");
        addAsset("fonts/Barlow ExtraBold_36_1.fnt");
        addAsset("fonts/Neuron-talic1_75.fnt");
        addAsset("images/MissionCollect/statement1.png");
        addAsset("images/MissionCollect/title2.png");
        addAsset("images/MissionCollect/title3_1.png");
        addAsset("images/MissionCollect/title3_2.png");
        addAsset("images/MissionCollect/reward1.png");
        addAsset("images/MissionCollect/reward2.png");
        addAsset("dialogs/spines/task.json");
        addAsset("dialogs/spines/task_s.json");
        addAsset("dialogs/spines/Common/anniubig_green.json");
        // finishLoading blocks until every queued asset is loaded, which buildContent relies on
        // when it fetches textures, fonts and skeletons.
        loadAssets();
        assetManager.finishLoading();
        PlayerProfile profile = PlayerProfile.instance;
        // These are references to the profile's mission objects as they were during beforeBuildContent. Later
        // reassignment of the profile fields does not change them.
        progressData = profile.dailyMission;
        superProgressData = profile.superMission;
        soundName = "sound/MissionCollect/missionpopup_cheers_complete.ogg";
    }

    @Override
    public void show() {
        super.show();
        SlotGameState.instance.setMissionInteractive(true);
    }

    @Override
    public void buildContent(float width, float height) {
        super.buildContent(width, height);
        particleEffect = AssetLoader.loadSpriteFromManager("dialogs/particle/MissionCollect/lz", assetManager);
        particleEffect.setPosition(content.getWidth() / 2.0F, content.getHeight());
        content.addActor(particleEffect);
        // The super mission gets its own intro animation and looping show animation; the daily
        // mission uses "in" and "in_loop".
        if (canStop) {
            inAnimation = "in_super";
            showAnimation = "in_super_loop";
        } else {
            inAnimation = "in";
            showAnimation = "in_loop";
        }
        buildMissionTitle();
    }

    private void buildMissionTitle() {
        // ignoreInput selects the task_s skeleton; the same flag later lowers the reward label
        // offsets to 17.
        if (ignoreInput) {
            mainSpine = new SpineActor2(getSkeleton("dialogs/spines/task_s.json"));
        } else {
            mainSpine = new SpineActor2(getSkeleton("dialogs/spines/task.json"));
        }
        mainSpine.setPosition(content.getWidth() / 2.0F, content.getHeight() / 2.0F);
        content.addActor((Actor) mainSpine);
        // The fourth daily mission shows the title3_2 image, raised by 45 in slot "1_2", instead
        // of a text title.
        if (!canStop && progressData.group == 4) {
            TextureRegion region = new TextureRegion(TextureLoader.loadLinearTexture("images/MissionCollect/title3_2.png", assetManager));
            Image title = new Image(region);
            mainSpine.attachActorToSlot("1_2", title, 0, 45);
        } else {
            String type;
            if (!canStop) {
                // The group becomes an ordinal word, so group 3 reads "Third Daily Mission"; group
                // 1 and any unlisted value fall back to "First".
                switch (progressData.group) {
                    case 2:
                        type = "Second";
                        break;
                    case 3:
                        type = "Third";
                        break;
                    case 4:
                        type = "Forth";
                        break;
                    default:
                        type = "First";
                        break;
                }
            } else {
                // The super title text is replaced below with "Super Mission Completed!", so the
                // empty prefix is never shown.
                type = "";
            }
            Label title = new Label(type + " Daily Mission", new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/Neuron-talic2_75.fnt", assetManager), new Color(Color.WHITE)));
            title.setAlignment(Align.center);    //水平居中
            title.setOrigin(Align.center);
            if (!canStop) {
                Image statement1 = new Image(new TextureRegion(TextureLoader.loadLinearTexture("images/MissionCollect/statement1.png", assetManager)));
                mainSpine.attachActor("1_2", statement1);
                mainSpine.attachActor("1_1", title);
            } else {
                title.setText("Super Mission Completed!");
                mainSpine.attachActor("1_super", title);
            }
        }

        MissionCollectDialog dialog = this;
        // The button is named "button" so showRewardPanel can find and remove it before adding the
        // collect button.
        createSkinButton("continue", mainSpine, "dialogs/spines/Common/anniubig_green.json", "button", () -> {
            dialog.showRewardPanel();
        }).setScale(0.6667F);
        particleEffect.toFront();
    }

    /**
     * Plays the reward animation for the current mission type, attaches its heading to slot "2",
     * and adds a label for each reward that is not zero.
     */
    private void showRewardPanel() {
        if (canStop) {
            mainSpine.playAnimationThen("show3", "show3_loop");
            Label alsoLikeTitle = new Label("Super Mission Rewards", new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/Neuron-talic2_75.fnt", assetManager), new Color(Color.WHITE)));
            alsoLikeTitle.setAlignment(Align.center);    //水平居中
            alsoLikeTitle.setOrigin(Align.center);
            mainSpine.attachActor("2", alsoLikeTitle);
        } else {
            mainSpine.playAnimationThen("show", "show_loop");
            Image titleImage = new Image(new TextureRegion(TextureLoader.loadLinearTexture("images/MissionCollect/title2.png", assetManager)));
            mainSpine.attachActor("2", titleImage);
        }
        MissionDescriptor model;
        if (canStop) {
            model = superProgressData;
        } else {
            model = progressData;
        }
        // A zero reward leaves its slot empty; for example, 0 coins and 20 points attaches only
        // the "shuzi2" label.
        if (model.rewardCoins != 0) {
            mainSpine.attachActorToSlot("shuzi1", createRewardLabel(1, model.rewardCoins), 0, ignoreInput ? 17 : 50);
        }
        if (model.rewardMissionPoints != 0) {
            mainSpine.attachActorToSlot("shuzi2", createRewardLabel(3, model.rewardMissionPoints), 0, ignoreInput ? 17 : 48);
        }
        // The old button is removed first, so findActor("button") in the next stage finds only the
        // collect button.
        mainSpine.findActor("button").remove();
        createSkinButton("collect", mainSpine, "dialogs/spines/Common/anniubig_green.json", "button", () -> {
            // The first callback runs after collecting: the fourth daily mission plays "out",
            // hides and sends a null update; any other daily mission sends an update built from
            // the profile's new daily mission and moves on to the next page, and a super mission
            // moves on without an update.
            SlotMissionManager.getInstance().collectMission(MissionCollectDialog.canStop, () -> {
                if (!MissionCollectDialog.canStop && this.progressData.group == 4) {
                    this.outAnimation = "out";
                    this.hide();
                    EventBus.sendMessage("MissionUpdate", null);
                } else {
                    if (!MissionCollectDialog.canStop) {
                        EventBus.sendMessage("MissionUpdate", SlotMissionManager.toProgressInfo(PlayerProfile.instance.dailyMission));
                    }
                    this.showGoGetMission();
                }
            }, () -> {
                // The second callback closes the dialog without showing the next-mission page.
                this.hide();
            });
        }).setScale(0.6667F);
        particleEffect.toFront();
    }

    private Label createRewardLabel(int rewardType, long value) {
        String text = SlotUtils.formatShortNumberDigits(value, 2);
        Label label = new Label(text, new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/Barlow ExtraBold_36_1.fnt", assetManager), new Color(Color.WHITE)));
        label.setAlignment(Align.center);    //水平居中
        return label;
    }

    /**
     * Builds the last page: a super mission shows a text title and its description, daily groups
     * below 4 show the title3_1 image with a wrapped description, and other groups show only the
     * title3_2 image.
     */
    private void showGoGetMission() {
        MissionDescriptor model;
        if (canStop) {
            // This reads the profile's current mission rather than the one captured in beforeBuildContent, so
            // it describes whatever mission is set after collecting.
            model = PlayerProfile.instance.superMission;
        } else {
            model = PlayerProfile.instance.dailyMission;
        }
        mainSpine.playAnimationThen("show2", "show2_loop");
        if (canStop) {
            Label alsoLikeTitle1 = new Label("Go Get That Super Mission", new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/Neuron-talic2_75.fnt", assetManager), new Color(Color.WHITE)));
            alsoLikeTitle1.setAlignment(Align.center);    //水平居中
            alsoLikeTitle1.setOrigin(Align.center);
            mainSpine.attachActorToSlot("3", alsoLikeTitle1, 0, 0);

            BitmapFont mediumFont = TextureLoader.loadLinearFont("fonts/Neuron-talic1_75.fnt", assetManager);
            // This sets the line height on the font object's own data, so every label drawn with
            // that same BitmapFont also uses 65.
            mediumFont.getData().setLineHeight(65);
            Label alsoLikeTitle2 = new Label(model.getDescription(), new Label.LabelStyle(mediumFont, new Color(Color.WHITE)));
            alsoLikeTitle2.setWrap(true);
            alsoLikeTitle2.setAlignment(Align.center);    //水平居中
            mainSpine.attachActorToSlot("3_1", alsoLikeTitle2, 0, 0);

        } else if (progressData.group < 4) {
            TextureRegion region = new TextureRegion(TextureLoader.loadLinearTexture("images/MissionCollect/title3_1.png", assetManager));
            Image title = new Image(region);
            mainSpine.attachActorToSlot("3", title, 0, 0);

            BitmapFont mediumFont = TextureLoader.loadLinearFont("fonts/Neuron-talic1_75.fnt", assetManager);
            mediumFont.getData().setLineHeight(65);
            Label alsoLikeTitle = new Label(model.getDescription(), new Label.LabelStyle(mediumFont, new Color(Color.WHITE)));
            // A fixed width of 1000 gives the wrapping label a width to break lines at; it is then
            // centered on (651.5, 140).
            alsoLikeTitle.setSize(1000, 0);
            alsoLikeTitle.setWrap(true);
            alsoLikeTitle.setAlignment(Align.center);    //水平居中
            alsoLikeTitle.setPosition(651.5f, 140f, Align.center);
            mainSpine.attachActorToSlot("3_1", alsoLikeTitle, 0, 0);
        } else {
            TextureRegion region = new TextureRegion(TextureLoader.loadLinearTexture("images/MissionCollect/title3_2.png", assetManager));
            Image title = new Image(region);
            mainSpine.attachActorToSlot("3", title, 0, 0);
        }
        // The collect button is removed here for the same reason as in showRewardPanel.
        mainSpine.findActor("button").remove();

        {
            MissionDescriptor mm = model;
            // The updates are stored in onFinished when the button is clicked, not sent at once;
            // the daily case first announces the mission shown on this page, then sends the
            // profile's current daily mission as an update.
            createSkinButton("continue", mainSpine, "dialogs/spines/Common/anniubig_green.json", "button", () -> {
                this.onFinished = () -> {
                    if (canStop) {
                        EventBus.sendMessage("MissionUpdate", SlotMissionManager.toProgressInfo(PlayerProfile.instance.superMission));
                    } else {
                        EventBus.sendMessage("MissionShow", SlotMissionManager.toProgressInfo(mm));
                        EventBus.sendMessage("MissionUpdate", SlotMissionManager.toProgressInfo(PlayerProfile.instance.dailyMission));
                    }
                };
                // "out2" is the closing animation for this page, in place of the "out" used by the
                // fourth daily mission.
                this.outAnimation = "out2";
                this.hide();
            }).setScale(0.6667F);
        }
        particleEffect.toFront();
    }

}
