/*
 * Builds and runs a three-panel mission popup on top of SpineDialog: a daily mission panel on the
 * left, a super mission panel on the right and a points track in the middle, each with its own
 * progress bar. beforeBuildContent picks the skeleton paths from ignoreInput into static fields,
 * loads every asset at once, copies the two missions from PlayerProfile, and switches to the
 * in2/out2 animations when there is no daily mission. buildContent then creates mainSpine with its
 * close and guide buttons, builds the centre, left and right panels on its slots, and adds a
 * dialog-wide tap that folds away open reward slices. Each frame act rewrites three countdowns
 * from server time, while show and hide drive the panels' in and out animations.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.gfx.loader.AssetLoader;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.ClickRunBuilder;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.TextureLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.MissionDescriptor;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotMissionManager;
import com.valtavik.godlike.slot.model.WheelProgress;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;

/**
 * Holds one Spine skeleton per panel, plus a hidden slice copy for each side panel that slides out
 * the reward details. The side-panel bars, reward labels and mission labels are only created when
 * their mission is present, so they stay null otherwise.
 */
public class DailyMissionDialog extends SpineDialog {
   /**
    * Asset paths shared by every instance, filled in by beforeBuildContent and read by
    * buildContent and the panel builders.
    */
   private static String spineJsonPath;
   private static String spineLargeJsonPath;
   private static String progressPointsImage;
   private static String spineRightJsonPath;
   private static String progressRightImage;
   private static String progressLeftImage;
   private static String progressLImage;
   /**
    * Left panel skeleton, attached to mainSpine slot "l".
    */
   public SpineActor2 bgSpine;
   /**
    * Despite its name, this is the right panel's slice overlay, added as a hidden child of
    * bgSpineRightGroup.
    */
   public SpineActor2 bgSpineRight;
   /**
    * Second instance of the left panel skeleton, shown by the big_mission4 button and folded by
    * the dialog-wide tap.
    */
   public SpineActor2 sliceSpineLeft;
   /**
    * Reward icons on the points track; their animation and touchability follow pointsMission's
    * stage and claim state.
    */
   public SpineActor2 icon2Spine;
   public SpineActor2 icon3Spine;
   /**
    * Bone "all" of the daily bar's particle skeleton, moved every frame to follow the bar head.
    */
   private Bone progressBoneLeft;
   private SpineActor2 progressSpineLeft;
   private SpineActor2 progressSpineRight;
   private Bone progressBoneRight;
   Label progressTextRight;
   /**
    * Holds the centre points bar; the daily bar is in progressImageRight and the super bar in
    * progressImageCenter.
    */
   RadialWipeImage progressImageLeft;
   private Bone progressBoneCenter;
   private SpineActor2 progressSpineCenter;
   RadialWipeImage progressImageRight;
   RadialWipeImage progressImageCenter;
   Label missionLabelRight;
   Label missionLabelCenter;
   Label dayLabel;
   Label timeLabelLeft;
   Label timeLabelCenter;
   Label timeLabelRight;
   Label missionLabelLeft;
   Label progressRightStage;
   Label stageLabelLeft;
   Label stageCountLabel;
   Label stageLabelRight;
   Label stageLabelRight2;
   /**
    * Set by init from the profile; a null value means that mission is absent, so its bar and
    * labels are not built.
    */
   MissionDescriptor missionInfoRight;
   MissionDescriptor missionInfoLeft;
   /**
    * The visible right panel, attached to mainSpine slot "r".
    */
   public SpineActor2 bgSpineRightGroup;

   public DailyMissionDialog(boolean ignoreInput) {
      super(1280.0F, 720.0F, ignoreInput);
      // The popup is reported with source code 2 when the current EventBus instance is a
      // SlotScreen, and 1 otherwise; every report in this class uses the same split.
      if (EventBus.getInstance() instanceof SlotScreen) {
         EventReporter.showPopup("daily mission", 2);
      } else {
         EventReporter.showPopup("daily mission", 1);
      }

      this.assetPath = "DailyMission";
      this.playCoinFly();
      // Scales the content 1.5 times around its centre.
      this.content.setOrigin(Align.center);
      this.content.setScale(1.5F);
   }

   private void buildLeftPanel() {
      // bgSpine and sliceSpineLeft are separate instances of one skeleton, so the slice can run
      // its own animation track over the panel.
      this.bgSpine = new SpineActor2(this.getSkeleton(spineLargeJsonPath));
      this.sliceSpineLeft = new SpineActor2(this.getSkeleton(spineLargeJsonPath));
      this.mainSpine.attachActorToSlot("l", this.bgSpine, 0.0F, 0.0F);
      this.timeLabelLeft = new Label("", new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/NeuronBold_22_1.fnt", this.assetManager), new Color(Color.WHITE)));
      // Color(int) reads a packed RGBA8888 value; it is set on the style created just above, so
      // only this label gets it.
      this.timeLabelLeft.getStyle().fontColor = new Color(-1673585921);
      this.timeLabelLeft.setAlignment(Align.center);
      // Slot time3 holds the daily countdown that act rewrites every frame.
      this.bgSpine.attachActorToSlot("time3", this.timeLabelLeft, 7.0F, 0.0F);
      this.stageCountLabel = new Label("4/4", new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/Neuron-Black_30_1.fnt", this.assetManager), new Color(Color.WHITE)));
      this.stageCountLabel.setAlignment(Align.center);
      // Centring the label on the origin of an otherwise empty Group, then attaching the group,
      // puts the label's centre on the stage slot, lifted 5 units.
      this.stageCountLabel.setPosition(0.0F, 0.0F, Align.center);
      Group stageGroup = new Group();
      stageGroup.addActor(this.stageCountLabel);
      this.bgSpine.attachActorToSlot("stage", stageGroup, 0.0F, 5.0F);
      // These reward labels read PlayerProfile.dailyMission directly; missionInfoLeft is that same
      // reference after init, so this null check guards those reads.
      if (this.missionInfoLeft != null) {
         this.stageLabelLeft = new Label(SlotUtils.formatShortNumberDigits(PlayerProfile.getInstance().dailyMission.rewardCoins, 2), new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/Neuron-ExtraBoldItalic_25_3.fnt", this.assetManager), new Color(Color.WHITE)));
         this.stageLabelRight2 = new Label(SlotUtils.formatShortNumberDigits(PlayerProfile.getInstance().dailyMission.rewardMissionPoints, 2), new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/Neuron-ExtraBoldItalic_25_3.fnt", this.assetManager), new Color(Color.WHITE)));
         this.stageLabelLeft.setOrigin(Align.center);
         this.stageLabelRight2.setOrigin(Align.center);
         this.stageLabelLeft.setAlignment(Align.center);
         this.stageLabelRight2.setAlignment(Align.center);
         this.sliceSpineLeft.attachActorToSlot("l4", this.stageLabelLeft, 0.0F, 6.0F);
         this.sliceSpineLeft.attachActorToSlot("l5", this.stageLabelRight2, 0.0F, 6.0F);
         // Multiplies the current getFontScaleX value by 30/25 = 1.2, so 1 becomes 1.2.
         this.stageLabelLeft.setFontScale(this.stageLabelLeft.getFontScaleX() * 30.0F / 25.0F);
         this.stageLabelRight2.setFontScale(this.stageLabelRight2.getFontScaleX() * 30.0F / 25.0F);
      }

      MissionDescriptor mission;
      if ((mission = this.missionInfoLeft) != null) {
         this.missionLabelLeft = new Label(mission.getDescription(), new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/Neuron-ExtraBoldItalic_25_3.fnt", this.assetManager), new Color(Color.WHITE)));
         this.missionLabelLeft.setAlignment(Align.center);
         this.bgSpine.attachActor("big_mission2", this.missionLabelLeft);
         // The icon path uses the mission group, and only Mission1 to Mission4 are queued in
         // beforeBuildContent, so group is expected to be 1 to 4.
         this.bgSpine.attachActor("big_mission1", new Image(AssetLoader.getManager().get("images/DailyTask/Mission" + this.missionInfoLeft.group + ".png", Texture.class)));
         this.missionLabelLeft.moveBy(0.0F, 10.0F);
         // A separate particle skeleton rides along the bar; its bone "all" is what the per-frame
         // action below moves.
         this.progressSpineLeft = new SpineActor2(this.getSkeleton("dialogs/spines/DailyTask/jindutiaolizi.json"));
         this.progressSpineLeft.setAnimation("2", true);
         this.progressBoneLeft = this.progressSpineLeft.getSkeletonWidget().getSkeleton().findBone("all");
         TextureRegion region = new TextureRegion(TextureLoader.loadLinearTexture(progressLeftImage, this.assetManager));
         final Image progressHead;
         (progressHead = new Image(new TextureRegion(TextureLoader.loadLinearTexture(progressLImage, this.assetManager)))).setOrigin(Align.center);
         progressHead.setY(-0.3F);
         // The head and particles hide within 16 texture pixels of either end. With a 400 pixel
         // region, lowerBound is 16 / 400 = 0.04 and upperBound is 384 / 400 = 0.96.
         final float regionWidth = region.getRegionWidth();
         final float lowerBound = 16.0F / regionWidth;
         final float upperBound = (regionWidth - 16.0F) / regionWidth;
         Group progressGroup = new Group();
         // The daily bar is stored in progressImageRight; the group takes the bar's size, so the
         // centred label and the slot offset both work from the bar's bounds.
         this.progressImageRight = new RadialWipeImage(region);
         progressGroup.setSize(this.progressImageRight.getWidth(), this.progressImageRight.getHeight());
         progressGroup.addActor((Actor)this.progressImageRight);
         progressGroup.addActor(progressHead);
         progressGroup.addActor((Actor)this.progressSpineLeft);
         // Lifts the particles by half the head's height so they sit on the bar's middle line.
         this.progressSpineLeft.setY(progressHead.getHeight() / 2.0F);
         // Keeps the bar head and the particle bone at the current fill edge.
         this.progressImageRight.addAction(new Action() {
            @Override
            public boolean act(float delta) {
               // The head's x is the bar's x plus the filled width minus 1.2; at progress 0.5 with
               // a 400 pixel region that is x + 198.8.
               progressHead.setX(DailyMissionDialog.this.progressImageRight.getX() + regionWidth * DailyMissionDialog.this.progressImageRight.getProgress() - 1.2F);
               float progress = DailyMissionDialog.this.progressImageRight.getProgress();
               // Near the start, both the head and the particles hide; near the full end, the
               // particles stay visible while the head hides.
               if (progress < lowerBound || progress > upperBound) {
                  if (progress < lowerBound) {
                     DailyMissionDialog.this.progressSpineLeft.setVisible(false);
                     DailyMissionDialog.chordLength((lowerBound - progress) * regionWidth, 16.0F);
                  } else {
                     DailyMissionDialog.this.progressSpineLeft.setVisible(true);
                     DailyMissionDialog.chordLength((progress - upperBound) * regionWidth, 16.0F);
                  }

                  progressHead.setVisible(false);
               } else {
                  DailyMissionDialog.this.progressSpineLeft.setVisible(true);
                  progressHead.setVisible(true);
               }

               // The bone tracks the head 15 units to its right, even while the head is hidden.
               DailyMissionDialog.this.progressBoneLeft.setX(progressHead.getX() + 15.0F);
               // Returning false keeps the action attached, so it runs on every act of the bar
               // image for as long as the bar exists.
               return false;
            }
         });
         // The ratio is compared with lowerBound and upperBound, which are fractions of the width,
         // so it acts as a 0 to 1 fill fraction.
         this.progressImageRight.setProgress(SlotMissionManager.getInstance().getDailyRatio());
         // Shows daily progress over the target para1, both shortened by formatShortNumberDigits
         // with 2 digits.
         this.missionLabelCenter = new Label(SlotUtils.formatShortNumberDigits(SlotMissionManager.getInstance().getDailyProgress(), 2) + "/" + SlotUtils.formatShortNumberDigits(this.missionInfoLeft.para1, 2), new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/Neuron-BoldItalic_30_4.fnt", this.assetManager), new Color(Color.WHITE)));
         this.missionLabelCenter.setAlignment(Align.center);
         progressGroup.addActor(this.missionLabelCenter);
         this.missionLabelCenter.setPosition(progressGroup.getWidth() / 2.0F, progressGroup.getHeight() / 2.0F, Align.center);
         this.missionLabelCenter.moveBy(0.0F, 3.0F);
         // ignoreInput also selects the _s skeletons in beforeBuildContent; only in that case is
         // the bar group shrunk to 0.785 around its centre.
         if (this.ignoreInput) {
            progressGroup.setOrigin(Align.center);
            progressGroup.setScale(0.785F);
         }

         this.bgSpine.attachActorToSlot("process_2", progressGroup, -37.5F, 0.0F);
         // The stage count shows the mission group out of 4, and falls back to 4/4 when there is
         // no daily mission.
         this.stageCountLabel.setText(this.missionInfoLeft.group + "/4");
      } else {
         this.stageCountLabel.setText("4/4");
      }

      // Tapping big_mission4 opens the reward slice: slice1 plays once, then slice2 loops.
      SlotUtils.createSlotButton(this.bgSpine, "big_mission4", 0.8F, () -> {
         // Taps do nothing while bgSpine plays "in2", which beforeBuildContent selects when there is no daily
         // mission. They also do nothing while the slice is already visible.
         if (!this.bgSpine.getSkeletonWidget().getCurrentAnimationName().equals("in2") && !this.sliceSpineLeft.isVisible()) {
            this.sliceSpineLeft.getSkeletonWidget().getAnimationState().setAnimation(0, "slice1", false);
            this.sliceSpineLeft.getSkeletonWidget().getAnimationState().addAnimation(0, "slice2", true, 0.0F);
            this.sliceSpineLeft.setVisible(true);
         }

      });
      // The slice starts hidden with slice1 set. The dialog-wide tap in buildContent folds it only
      // after it reaches slice2.
      this.sliceSpineLeft.getSkeletonWidget().getAnimationState().setAnimation(0, "slice1", false);
      this.sliceSpineLeft.setVisible(false);
      this.bgSpine.addActor((Actor)this.sliceSpineLeft);
   }

   private void buildRightPanel() {
      // bgSpineRightGroup and bgSpineRight are two instances of the same right skeleton: the first
      // is the panel, the second its slice overlay.
      this.bgSpineRightGroup = new SpineActor2(this.getSkeleton(spineRightJsonPath));
      this.bgSpineRight = new SpineActor2(this.getSkeleton(spineRightJsonPath));
      this.mainSpine.attachActorToSlot("r", this.bgSpineRightGroup, 0.0F, 0.0F);
      this.timeLabelRight = new Label("", new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/NeuronBold_22_1.fnt", this.assetManager), new Color(Color.WHITE)));
      this.timeLabelRight.getStyle().fontColor = new Color(-1673585921);
      this.timeLabelRight.setAlignment(Align.center);
      this.bgSpineRightGroup.attachActorToSlot("time3_r", this.timeLabelRight, 7.0F, 0.0F);
      // These reward labels read PlayerProfile.superMission, the same reference that init stores
      // in missionInfoRight.
      if (this.missionInfoRight != null) {
         this.stageLabelRight = new Label(SlotUtils.formatShortNumberDigits(PlayerProfile.getInstance().superMission.rewardCoins, 2), new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/Neuron-ExtraBoldItalic_25_3.fnt", this.assetManager), new Color(Color.WHITE)));
         this.progressRightStage = new Label(SlotUtils.formatShortNumberDigits(PlayerProfile.getInstance().superMission.rewardMissionPoints, 2), new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/Neuron-ExtraBoldItalic_25_3.fnt", this.assetManager), new Color(Color.WHITE)));
         this.stageLabelRight.setOrigin(Align.center);
         this.progressRightStage.setOrigin(Align.center);
         this.stageLabelRight.setAlignment(Align.center);
         this.progressRightStage.setAlignment(Align.center);
         this.bgSpineRight.attachActorToSlot("r5", this.stageLabelRight, 0.0F, 6.0F);
         this.bgSpineRight.attachActorToSlot("r6", this.progressRightStage, 0.0F, 6.0F);
         this.stageLabelRight.setFontScale(this.stageLabelRight.getFontScaleX() * 30.0F / 25.0F);
         this.progressRightStage.setFontScale(this.progressRightStage.getFontScaleX() * 30.0F / 25.0F);
      }

      MissionDescriptor mission;
      if ((mission = this.missionInfoRight) != null) {
         this.progressTextRight = new Label(mission.getDescription(), new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/Neuron-ExtraBoldItalic_25_3.fnt", this.assetManager), new Color(Color.WHITE)));
         this.progressTextRight.setWrap(true);
         this.progressTextRight.setAlignment(Align.center);
         this.bgSpineRightGroup.attachActor("big_mission2_r", this.progressTextRight);
         // Unlike the daily description, this one wraps at 520 units wide after being moved 110
         // units left.
         this.progressTextRight.moveBy(-110.0F, 10.0F);
         this.progressTextRight.setWidth(520.0F);
         this.progressSpineRight = new SpineActor2(this.getSkeleton("dialogs/spines/DailyTask/jindutiaolizi.json"));
         this.progressSpineRight.setAnimation("3", true);
         this.progressBoneRight = this.progressSpineRight.getSkeletonWidget().getSkeleton().findBone("all");
         TextureRegion region = new TextureRegion(TextureLoader.loadLinearTexture(progressRightImage, this.assetManager));
         final Image progressHead;
         (progressHead = new Image(new TextureRegion(TextureLoader.loadLinearTexture(progressLImage, this.assetManager)))).setY(-0.3F);
         progressHead.setOrigin(Align.center);
         final float regionWidth = region.getRegionWidth();
         final float lowerBound = 16.0F / regionWidth;
         final float upperBound = (regionWidth - 16.0F) / regionWidth;
         Group progressGroup = new Group();
         // The super bar is stored in progressImageCenter, and the tracking below matches the
         // daily bar.
         this.progressImageCenter = new RadialWipeImage(region);
         progressGroup.setSize(this.progressImageCenter.getWidth(), this.progressImageCenter.getHeight());
         progressGroup.addActor((Actor)this.progressImageCenter);
         progressGroup.addActor(progressHead);
         progressGroup.addActor((Actor)this.progressSpineRight);
         this.progressSpineRight.setY(progressHead.getHeight() / 2.0F);
         // Keeps the bar head and the particle bone at the current fill edge.
         this.progressImageCenter.addAction(new Action() {
            @Override
            public boolean act(float delta) {
               // Places the head at the bar's x plus the filled width minus 1.2, as on the daily
               // bar.
               progressHead.setX(DailyMissionDialog.this.progressImageCenter.getX() + regionWidth * DailyMissionDialog.this.progressImageCenter.getProgress() - 1.2F);
               float progress = DailyMissionDialog.this.progressImageCenter.getProgress();
               // The same 16 pixel edge rule applies here: particles hide near the start, and the
               // head hides at both ends.
               if (progress < lowerBound || progress > upperBound) {
                  if (progress < lowerBound) {
                     DailyMissionDialog.this.progressSpineRight.setVisible(false);
                     DailyMissionDialog.chordLength((lowerBound - progress) * regionWidth, 16.0F);
                  } else {
                     DailyMissionDialog.this.progressSpineRight.setVisible(true);
                     DailyMissionDialog.chordLength((progress - upperBound) * regionWidth, 16.0F);
                  }

                  progressHead.setVisible(false);
               } else {
                  DailyMissionDialog.this.progressSpineRight.setVisible(true);
                  progressHead.setVisible(true);
               }

               DailyMissionDialog.this.progressBoneRight.setX(progressHead.getX() + 15.0F);
               // Returning false keeps this tracker running for as long as the bar exists.
               return false;
            }
         });
         this.progressImageCenter.setProgress(SlotMissionManager.getInstance().getSuperRatio());
         // Shows super progress over para1, shortened with 2 digits, inside the bar.
         this.missionLabelRight = new Label(SlotUtils.formatShortNumberDigits(SlotMissionManager.getInstance().getSuperProgress(), 2) + "/" + SlotUtils.formatShortNumberDigits(this.missionInfoRight.para1, 2), new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/Neuron-BoldItalic_30_4.fnt", this.assetManager), new Color(Color.WHITE)));
         this.missionLabelRight.setAlignment(Align.center);
         progressGroup.addActor(this.missionLabelRight);
         // Caps the label at 140 units. When getPrefWidth() returns 175, the scale becomes 140 / 175 =
         // 0.8.
         if (this.missionLabelRight.getPrefWidth() > 140.0F) {
            this.missionLabelRight.setScale(140.0F / this.missionLabelRight.getPrefWidth());
         }

         this.missionLabelRight.setPosition(progressGroup.getWidth() / 2.0F, progressGroup.getHeight() / 2.0F, Align.center);
         this.missionLabelRight.moveBy(0.0F, 3.0F);
         if (this.ignoreInput) {
            progressGroup.setOrigin(Align.center);
            progressGroup.setScale(0.785F);
         }

         // The whole bar group sits 30 units left of slot process_2_r.
         this.bgSpineRightGroup.attachActorToSlot("process_2_r", progressGroup, -30.0F, 0.0F);
      }

      // Unlike the daily button, this one has no in2 check; it only ignores taps while the slice
      // is already showing.
      SlotUtils.createSlotButton(this.bgSpineRightGroup, "big_mission4_r", 0.8F, () -> {
         if (!this.bgSpineRight.isVisible()) {
            this.bgSpineRight.getSkeletonWidget().getAnimationState().setAnimation(0, "slice1", false);
            this.bgSpineRight.getSkeletonWidget().getAnimationState().addAnimation(0, "slice2", true, 0.0F);
            this.bgSpineRight.setVisible(true);
         }

      });
      // Starts hidden on slice1, to be shown by the button and folded by the dialog-wide tap once
      // it reaches slice2.
      this.bgSpineRight.getSkeletonWidget().getAnimationState().setAnimation(0, "slice1", false);
      this.bgSpineRight.setVisible(false);
      this.bgSpineRightGroup.addActor((Actor)this.bgSpineRight);
   }

   private void buildCenterPanel() {
      // The points bar is always built, whatever the missions hold, and is stored in
      // progressImageLeft.
      this.progressSpineCenter = new SpineActor2(this.getSkeleton("dialogs/spines/DailyTask/jindutiaolizi.json"));
      this.progressSpineCenter.setAnimation("1", true);
      this.progressBoneCenter = this.progressSpineCenter.getSkeletonWidget().getSkeleton().findBone("all");
      TextureRegion region = new TextureRegion(TextureLoader.loadLinearTexture(progressPointsImage, this.assetManager));
      final Image progressHead;
      (progressHead = new Image(new TextureRegion(TextureLoader.loadLinearTexture(progressLImage, this.assetManager)))).setOrigin(Align.center);
      progressHead.setY(-0.5F);
      final float regionWidth = region.getRegionWidth();
      final float lowerBound = 16.0F / regionWidth;
      final float upperBound = (regionWidth - 16.0F) / regionWidth;
      Group progressGroup = new Group();
      this.progressImageLeft = new RadialWipeImage(region);
      progressGroup.setSize(this.progressImageLeft.getWidth(), this.progressImageLeft.getHeight());
      progressGroup.addActor((Actor)this.progressImageLeft);
      progressGroup.addActor(progressHead);
      progressGroup.addActor((Actor)this.progressSpineCenter);
      this.progressSpineCenter.setY(progressHead.getHeight() / 2.0F);
      // Keeps the bar head and the particle bone at the current fill edge.
      this.progressImageLeft.addAction(new Action() {
         @Override
         public boolean act(float delta) {
            // Same head placement as the side bars: the bar's x plus the filled width minus 1.2.
            progressHead.setX(DailyMissionDialog.this.progressImageLeft.getX() + regionWidth * DailyMissionDialog.this.progressImageLeft.getProgress() - 1.2F);
            float progress = DailyMissionDialog.this.progressImageLeft.getProgress();
            // Here the particles hide near the start and stay shown near the full end, while the
            // head hides at both ends, as on the side bars.
            if (progress < lowerBound || progress > upperBound) {
               if (progress < lowerBound) {
                  DailyMissionDialog.chordLength((lowerBound - progress) * regionWidth, 16.0F);
                  DailyMissionDialog.this.progressSpineCenter.setVisible(false);
               } else {
                  DailyMissionDialog.chordLength((progress - upperBound) * regionWidth, 16.0F);
                  DailyMissionDialog.this.progressSpineCenter.setVisible(true);
               }

               progressHead.setVisible(false);
            } else {
               DailyMissionDialog.this.progressSpineCenter.setVisible(true);
               progressHead.setVisible(true);
            }

            DailyMissionDialog.this.progressBoneCenter.setX(progressHead.getX() + 15.0F);
            // Returning false keeps the tracker running on every act of the points bar.
            return false;
         }
      });
      // getPlayerRatio sets the points fill.
      this.progressImageLeft.setProgress(SlotMissionManager.getInstance().getPlayerRatio());
      if (this.ignoreInput) {
         progressGroup.setOrigin(Align.center);
         progressGroup.setScale(0.785F);
      }

      // Unlike the side bars, this group goes straight onto mainSpine slot process_5, 44 units to
      // the right.
      this.mainSpine.attachActorToSlot("process_5", progressGroup, 44.0F, 0.0F);
      this.mainSpine.createSlotImage("icon1");
      this.mainSpine.createSlotImage("icon1_7d");
      // Starts as 7 DAYS LEFT, and act overwrites it with formatDaysLeft every frame.
      this.timeLabelCenter = new Label("7 DAYS LEFT", new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/NeuronBold_22_1.fnt", this.assetManager), new Color(Color.WHITE)));
      this.timeLabelCenter.getStyle().fontColor = new Color(-1673585921);
      this.timeLabelCenter.setAlignment(Align.center);
      this.timeLabelCenter.setFontScale(0.8181818F);
      this.mainSpine.attachActor("icon1_7", this.timeLabelCenter);
      this.timeLabelCenter.moveBy(0.0F, 5.0F);
      WheelProgress pointsMission = PlayerProfile.getInstance().pointsMission;
      // dayLabel shows pointsMission's progress over getThreshold2.
      this.dayLabel = new Label(pointsMission.getProgress() + "/" + pointsMission.getThreshold2(), new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/Neuron-Heavy_16_1.fnt", this.assetManager), new Color(Color.WHITE)));
      this.dayLabel.setAlignment(Align.center);
      this.mainSpine.attachActor("icon1_shu", this.dayLabel);
      this.dayLabel.moveBy(0.0F, 2.0F);
      this.icon2Spine = new SpineActor2(this.getSkeleton("dialogs/spines/DailyTask/daily_mission_icon.json"));
      this.icon3Spine = new SpineActor2(this.getSkeleton("dialogs/spines/DailyTask/daily_mission_icon.json"));
      // Both icons use the same icon skeleton on their own tracks. Each starts on its _light loop,
      // then the branches below set its final animation.
      this.mainSpine.attachActorToSlot("icon2", this.icon2Spine, 45.0F, 12.0F);
      this.mainSpine.attachActorToSlot("icon3", this.icon3Spine, 45.0F, 12.0F);
      this.icon2Spine.getSkeletonWidget().getAnimationState().setAnimation(0, "icon2_light", true);
      this.icon3Spine.getSkeletonWidget().getAnimationState().setAnimation(0, "icon3_light", true);
      // Stage 2 locks icon2 on icon2_an, stage 1 makes it clickable on icon2_light, and any other
      // stage locks it on icon2.
      if (pointsMission.getStage() == 2) {
         this.icon2Spine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
         this.icon2Spine.getSkeletonWidget().getAnimationState().setAnimation(0, "icon2_an", true);
      } else if (pointsMission.getStage() == 1) {
         this.icon2Spine.getSkeletonWidget().getAnimationState().setAnimation(0, "icon2_light", true);
         this.icon2Spine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
         // The 100 by 100 size is set only in the clickable branch, before the click animation is
         // added; the locked branches keep whatever size the actor had.
         this.icon2Spine.setSize(100.0F, 100.0F);
         SlotUtils.addClickAnimation(this.icon2Spine, 0.8F, () -> {
            // The login dialog gets the opposite of ignoreInput, the icon that opened it, and step
            // 1 with the coin reward.
            SevenLoginDialog loginDialog = new SevenLoginDialog(new LevelUpCoinReward(this), this.icon2Spine, !this.ignoreInput);
            loginDialog.setStep(1);
            EventBus.getInstance().showDialog(loginDialog);
         });
      } else {
         this.icon2Spine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
         this.icon2Spine.getSkeletonWidget().getAnimationState().setAnimation(0, "icon2", true);
      }

      // icon3 follows the claim state the same way, opening step 2 with LevelUpBoosterReward when
      // the state is 1.
      if (pointsMission.getClaimState() == 2) {
         this.icon3Spine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
         this.icon3Spine.getSkeletonWidget().getAnimationState().setAnimation(0, "icon3_an", true);
      } else if (pointsMission.getClaimState() == 1) {
         this.icon3Spine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
         this.icon3Spine.setSize(100.0F, 100.0F);
         this.icon3Spine.getSkeletonWidget().getAnimationState().setAnimation(0, "icon3_light", true);
         SlotUtils.addClickAnimation(this.icon3Spine, 0.8F, () -> {
            SevenLoginDialog loginDialog = new SevenLoginDialog(new LevelUpBoosterReward(this), this.icon3Spine, !this.ignoreInput);
            loginDialog.setStep(2);
            EventBus.getInstance().showDialog(loginDialog);
         });
      } else {
         this.icon3Spine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
         this.icon3Spine.getSkeletonWidget().getAnimationState().setAnimation(0, "icon3", true);
      }

   }

   private void init() {
      // Keeps references to the two profile missions; a null dailyMission is what
      // beforeBuildContent checks to switch to in2/out2.
      PlayerProfile profile = PlayerProfile.instance;
      this.missionInfoLeft = profile.dailyMission;
      this.missionInfoRight = profile.superMission;
   }

   @Override
   public void hide() {
      // super.hide always runs first. The panel out animations, slice3 on both slices and
      // playCloseAnimation follow only when busy is clear.
      super.hide();
      if (!this.busy) {
         // outAnimation is out2 when there was no daily mission.
         this.bgSpine.getSkeletonWidget().getAnimationState().setAnimation(0, this.outAnimation, false);
         this.bgSpineRightGroup.getSkeletonWidget().getAnimationState().setAnimation(0, "out", false);
         this.sliceSpineLeft.getSkeletonWidget().getAnimationState().setAnimation(0, "slice3", false);
         this.bgSpineRight.getSkeletonWidget().getAnimationState().setAnimation(0, "slice3", false);
         this.playCloseAnimation();
      }

   }

   @Override
   public void beforeBuildContent() {
      super.beforeBuildContent();
      if (this.ignoreInput) {
         spineJsonPath = "dialogs/spines/DailyTask/daily_mission_s.json";
         spineLargeJsonPath = "dialogs/spines/DailyTask/daily_mission_l_s.json";
         spineRightJsonPath = "dialogs/spines/DailyTask/daily_mission_r_s.json";
      } else {
         spineJsonPath = "dialogs/spines/DailyTask/daily_mission.json";
         spineLargeJsonPath = "dialogs/spines/DailyTask/daily_mission_l.json";
         spineRightJsonPath = "dialogs/spines/DailyTask/daily_mission_r.json";
      }

      // Image paths do not depend on ignoreInput.
      progressPointsImage = "images/DailyTask/progress_points.png";
      progressLeftImage = "images/DailyTask/progress_left.png";
      progressRightImage = "images/DailyTask/progress_right.png";
      progressLImage = "images/DailyTask/progress_l.png";
      // Both skeleton sets are queued, whichever one the flag picked above.
      this.queueAsset("dialogs/spines/DailyTask/daily_mission_s.json", SkeletonData.class);
      this.queueAsset("dialogs/spines/DailyTask/daily_mission_l_s.json", SkeletonData.class);
      this.queueAsset("dialogs/spines/DailyTask/daily_mission_r_s.json", SkeletonData.class);
      this.queueAsset("dialogs/spines/DailyTask/daily_mission.json", SkeletonData.class);
      this.queueAsset("dialogs/spines/DailyTask/daily_mission_l.json", SkeletonData.class);
      this.queueAsset("dialogs/spines/DailyTask/daily_mission_r.json", SkeletonData.class);
      this.queueAsset("dialogs/spines/DailyTask/jindutiaolizi.json", SkeletonData.class);
      this.queueAsset("dialogs/spines/DailyTask/daily_mission_icon.json", SkeletonData.class);
      this.queueAsset("fonts/NeuronBold_22_1.fnt", BitmapFont.class);
      this.queueAsset("fonts/Neuron-ExtraBoldItalic_25_3.fnt", BitmapFont.class);
      this.queueAsset("fonts/Neuron-Black_30_1.fnt", BitmapFont.class);
      this.queueAsset("fonts/Neuron-BoldItalic_30_4.fnt", BitmapFont.class);
      this.queueAsset("fonts/Neuron-Heavy_16_1.fnt", BitmapFont.class);
      this.queueAsset(progressPointsImage, Texture.class);
      this.queueAsset(progressLeftImage, Texture.class);
      this.queueAsset(progressRightImage, Texture.class);
      this.queueAsset(progressLImage, Texture.class);
      this.queueAsset("images/DailyTask/Mission1.png", Texture.class);
      this.queueAsset("images/DailyTask/Mission2.png", Texture.class);
      this.queueAsset("images/DailyTask/Mission3.png", Texture.class);
      this.queueAsset("images/DailyTask/Mission4.png", Texture.class);
      // Loading is finished here, before init, so every queued skeleton, font and texture is in
      // place when buildContent and the panel builders fetch it.
      this.loadAssets();
      this.assetManager.finishLoading();
      this.init();
      // Without a daily mission the left panel plays in2 and holds there, because show only queues
      // a loop when showAnimation is not null; hide then plays out2.
      if (this.missionInfoLeft == null) {
         this.inAnimation = "in2";
         this.outAnimation = "out2";
         this.showAnimation = null;
      }

   }

   @Override
   public void hideIfAuto() {
      // Reports action code 4, then delegates to super.hideIfAuto.
      if (EventBus.getInstance() instanceof SlotScreen) {
         EventReporter.reportPopupClick("daily mission", 2, 4);
      } else {
         EventReporter.reportPopupClick("daily mission", 1, 4);
      }

      super.hideIfAuto();
   }

   @Override
   public void show() {
      super.show();
      // The right panel always plays in and then loops show; the left panel uses inAnimation and
      // showAnimation so it can follow the no-daily case.
      this.bgSpineRightGroup.getSkeletonWidget().getAnimationState().setAnimation(0, "in", false);
      this.bgSpineRightGroup.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true, 0.0F);
      this.bgSpine.getSkeletonWidget().getAnimationState().setAnimation(0, this.inAnimation, false);
      if (this.showAnimation != null) {
         this.bgSpine.getSkeletonWidget().getAnimationState().addAnimation(0, this.showAnimation, true, 0.0F);
      }

   }

   public void openDialog() {
      // Replaces this dialog with a new one that has the same ignoreInput, instead of refreshing
      // this one's actors.
      EventBus.getInstance().removeDialog(this);
      DailyMissionDialog dialog = new DailyMissionDialog(this.ignoreInput);
      EventBus.getInstance().showDialog(dialog);
      // Passes a 10 second delta to the new dialog in a single act call.
      dialog.act(10.0F);
   }

   @Override
   public void act(float delta) {
      super.act(delta);
      // getResetTime works in seconds, so each difference is multiplied by 1000 for the
      // formatters. Example: missionTime 18000 gives a daily reset at 104400; at server time
      // 100800 that leaves 3600 s, or 3,600,000 ms, shown as 01:00:00.
      long now = PlayerProfile.instance.getServerTime();
      long dailyRemaining = (getResetTime(PlayerProfile.getInstance().missionTime, 1) - now) * 1000L;
      // When busy is clear, a zero remainder still prints 00:00:00. When busy is set, the label
      // updates only while time is left, so it keeps its last text at zero. A negative remainder
      // never reaches the label.
      if (!this.busy) {
         if (dailyRemaining >= 0L) {
            this.timeLabelLeft.setText(formatCountdown(dailyRemaining));
         }
      } else if (dailyRemaining > 0L) {
         this.timeLabelLeft.setText(formatCountdown(dailyRemaining));
      }

      // The super countdown runs to the start of the second day after superMissionTime's day.
      long superRemaining = (getResetTime(PlayerProfile.getInstance().superMissionTime, 2) - now) * 1000L;
      if (!this.busy) {
         if (superRemaining >= 0L) {
            this.timeLabelRight.setText(formatCountdown(superRemaining));
         }
      } else if (superRemaining > 0L) {
         this.timeLabelRight.setText(formatCountdown(superRemaining));
      }

      // The points countdown runs seven days from missionPointsTime's day and uses the days
      // format.
      long pointsRemaining = (getResetTime(PlayerProfile.getInstance().missionPointsTime, 7) - now) * 1000L;
      if (!this.busy) {
         if (pointsRemaining >= 0L) {
            this.timeLabelCenter.setText(formatDaysLeft(pointsRemaining));
         }
      } else if (pointsRemaining > 0L) {
         this.timeLabelCenter.setText(formatDaysLeft(pointsRemaining));
      }

   }

   private static String formatCountdown(long millis) {
      // Hours are not wrapped at 24: 90,061,000 ms gives 25 h, 1 min and 1 s, which prints
      // 25:01:01.
      long seconds = millis / 1000L % 60L;
      long minutes = millis / 60000L % 60L;
      return String.format("%02d", millis / 3600000L) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
   }

   @Override
   public void buildContent(float width, float height) {
      super.buildContent(width, height);
      // spineJsonPath is static and set in beforeBuildContent from ignoreInput, so beforeBuildContent has to run before
      // buildContent. The last dialog to run beforeBuildContent decides the path for every instance.
      this.mainSpine = new SpineActor2(this.getSkeleton(spineJsonPath));
      if (this.ignoreInput) {
         this.mainSpine.setPosition(this.content.getWidth() / 2.0F, this.content.getHeight() / 2.0F - 20.0F);
      } else {
         this.mainSpine.setPosition(this.content.getWidth() / 2.0F, this.content.getHeight() / 2.0F + 22.0F);
      }

      // The close button is wrapped in a Group with a centred origin, so the touch-down scale of
      // 0.8 shrinks it in place and touch-up restores it.
      Group closeGroup = new Group();
      TextureRegionDrawable upDrawable = new TextureRegionDrawable(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas.plist", "dialogs/main/common/close-10.png"));
      TextureRegionDrawable downDrawable = new TextureRegionDrawable(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas.plist", "dialogs/main/common/close_dark-10.png"));
      Actor closeButton = new com.badlogic.gdx.scenes.scene2d.ui.Button(upDrawable, downDrawable);
      closeGroup.setSize(closeButton.getWidth(), closeButton.getHeight());
      closeGroup.setOrigin(Align.center);
      closeGroup.addActor(closeButton);
      ClickRunBuilder clickBuilder = ClickRunBuilder.create();
      clickBuilder.setOnTouchDown(() -> {
         closeGroup.setScale(0.8F);
      });
      clickBuilder.setOnTouchUp(() -> {
         closeGroup.setScale(1.0F);
      });
      clickBuilder.setOnClick(() -> {
         // Disabling touch on content before hide stops later taps from reaching the panels while
         // they close; the click is then reported with code 2.
         this.content.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
         this.hide();
         if (EventBus.getInstance() instanceof SlotScreen) {
            EventReporter.reportPopupClick("daily mission", 2, 2);
         } else {
            EventReporter.reportPopupClick("daily mission", 1, 2);
         }

      });
      closeButton.addListener(clickBuilder.getListener());
      // The close group follows the "close" bone of mainSpine.
      this.mainSpine.attachToBone("close", closeGroup);
      // button1 reports code 3 and opens MissionGuideDialog with the same ignoreInput.
      SlotUtils.createSlotButton(this.mainSpine, "button1", 0.8F, () -> {
         if (EventBus.getInstance() instanceof SlotScreen) {
            EventReporter.reportPopupClick("daily mission", 2, 3);
         } else {
            EventReporter.reportPopupClick("daily mission", 1, 3);
         }

         EventBus.getInstance().showDialog(new MissionGuideDialog(this.ignoreInput));
      });
      this.content.addActor((Actor)this.mainSpine);
      // The side panels attach bgSpine and bgSpineRightGroup to mainSpine slots l and r, so
      // mainSpine must exist before any panel is built.
      this.buildCenterPanel();
      this.buildLeftPanel();
      this.buildRightPanel();
      // The builder is reused to make a second listener, placed on the dialog itself.
      clickBuilder = ClickRunBuilder.create();
      // A click anywhere closes an open reward slice.
      clickBuilder.setOnClick(() -> {
         // Only a slice that has reached its slice2 loop is folded with slice3, so a slice still
         // playing slice1, as right after its button tap, is left alone.
         if (this.sliceSpineLeft.isVisible() && this.sliceSpineLeft.getSkeletonWidget().getCurrentAnimationName().equals("slice2")) {
            this.sliceSpineLeft.getSkeletonWidget().getAnimationState().setAnimation(0, "slice3", false);
            this.sliceSpineLeft.getSkeletonWidget().getAnimationState().addListener(new HideOnCompleteListener(this));
         }

         if (this.bgSpineRight.isVisible() && this.bgSpineRight.getSkeletonWidget().getCurrentAnimationName().equals("slice2")) {
            this.bgSpineRight.getSkeletonWidget().getAnimationState().setAnimation(0, "slice3", false);
            this.bgSpineRight.getSkeletonWidget().getAnimationState().addListener(new HideOnCompleteListener2(this));
         }

      });
      this.addListener(clickBuilder.getListener());
   }

   /**
    * Returns the width of a circle of the given radius at the given distance from its centre,
    * 2·√(r² − d²). With radius 16, distance 0 gives 32, distance 12.8 gives 19.2 and distance 16
    * gives 0; the callers' distances stay between 0 and 16 while progress is between 0 and 1.
    */
   private static float chordLength(float distance, float radius) {
      return (float)Math.sqrt(radius * radius - distance * distance) * 2.0F;
   }

   /**
    * From 24 hours up, only whole days are shown, rounded down: 172,800,000 ms is 48 h and prints
    * 2 DAYS LEFT, and 47 h prints 1 DAYS LEFT. Below 24 h it prints hh:mm:ss like formatCountdown.
    */
   private static String formatDaysLeft(long millis) {
      long seconds = millis / 1000L % 60L;
      long minutes = millis / 60000L % 60L;
      long hours = millis / 3600000L;
      return hours >= 24L ? hours / 24L + " DAYS LEFT" : String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
   }

   // Start of the day `serial` days after the one containing `time`; days begin 18000 s after midnight.
   public static long getResetTime(long time, int serial) {
      long dayStartOffset = 18000L;
      int day = 86400;
      time -= dayStartOffset;
      // Example with time 100000 and serial 1: 100000 − 18000 = 82000, and 82000 / 86400 = 0, plus
      // 1 gives day 1. The result is 86400 + 18000 = 104400.
      int dayIndex = (int)Math.floor(time / day) + serial;
      return dayIndex * day + dayStartOffset;
   }
}
