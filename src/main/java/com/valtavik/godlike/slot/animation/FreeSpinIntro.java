/*
 * Runs the free-spin intro screen, where the player picks one of three offers before free spins
 * begin. The constructor takes one pending free-spin count from the feature grid state, caps it at
 * 5, and uses it to select a row of offers from the theme's free-spin table. It then builds a
 * dimming shade, three clickable offer panels that show that row's numbers, a text panel, and a
 * pool of spark particles. A click on a panel calls one of the choose methods, which writes the
 * choice into the shared game state, notifies the reel board, and starts the timed sequence that
 * ends in free spins. The same click then fans the sparks out from the chosen panel.
 */
package com.valtavik.godlike.slot.animation;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import ui.asset.panel.AssetPanel;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;

public class FreeSpinIntro extends AssetPanel {
   private final Image shade;
   private final ReelBoardView callback;
   private final ThemeData theme;
   /**
    * One row per offer, in the order of the three panels. Column 0 is the count passed to
    * setActiveCount and used for particles and timing, and column 1 is the value added to
    * featureIndex and stored in scatterCount.
    */
   private final int[][] spinTable;
   private final SpineActor2 characterSpine;
   private final SpineActor2 bgOneSpine;
   private final SpineActor2 bgTwoSpine;
   private final SpineActor2 bgThreeSpine;
   private final SpineActor2 textBgSpine;
   private final SpineActor2 freeModeActor;
   private final SpineActor2[] particles;
   private final int freeSpinCount;

   public FreeSpinIntro(ThemeData theme, ReelBoardView callback) {
      super(false, theme.getManager());
      this.setTouchable(Touchable.disabled);
      this.theme = theme;
      this.callback = callback;
      this.freeModeActor = AssetLoader.loadSpineFromManager(FreeSpinTheme.showSpine, assetManager);
      // pop removes the value, so each intro uses up one pending entry. Example: a popped 7 gives
      // freeSpinCount 5.
      this.freeSpinCount = Math.min(((FeatureGridState) SlotGameState.instance.sessionState).getPendingPositions().pop(), 5);
      // A count of 3 selects table row 0, 4 selects row 1, and 5 selects row 2.
      this.spinTable = FreeSpinTheme.freeSpinTable[Math.min(this.freeSpinCount - 3, 2)];
      this.content = AssetLoader.loadAnimation(theme.getManager(),theme.dialogFreeBegin);
      this.addActor((Actor) this.content);
      shade = new Image(GameAssets.INSTANCE.getDefaultPatch());
      // The shade is 10 units larger than the viewport in each dimension. Inserting it at index 0
      // in the next lines keeps it behind every part of the dialog, and it stays in place until
      // free spins start.
      shade.setSize(EventBus.getInstance().getMainViewportWidth() + 10f, EventBus.getInstance().getMainViewportHeight() + 10f);
      EventBus.getInstance().centerActor(shade, true, true);
      shade.setColor(0, 0, 0, 0.8f);
      this.content.addActorAt(0, shade);

      characterSpine = AssetLoader.loadSpineWithTheme(FreeSpinTheme.greenFrameSpine,SlotGameState.instance.themeData);

      bgTwoSpine = SlotUtils.createSpineInParent(theme.getManager(),FreeSpinTheme.freespin2Spine, content.findActor("spineBg2"), true);
      // Each of the four panels passes enableTouch as the callback to run after its in-to-show
      // animation sequence.
      SlotUtils.playSpineAnimationThen(bgTwoSpine,"in","show",true,()-> FreeSpinIntro.this.enableTouch());
      bgTwoSpine.setVisible(true);
      SlotUtils.addClickAnimation(bgTwoSpine, 0.95f, () -> {
         FreeSpinIntro.this.chooseFirstOption();
         addActor((Actor) characterSpine);
         characterSpine.setPosition(bgTwoSpine.getX(),bgTwoSpine.getY());
         characterSpine.setAnimation("show",false);
         FreeSpinIntro.this.animateParticles(bgTwoSpine.getX(),bgTwoSpine.getY(), spinTable[0][0]);
      });
      com.badlogic.gdx.scenes.scene2d.ui.Label number1 = (com.badlogic.gdx.scenes.scene2d.ui.Label)this.content.findActor("textnumber21");
      com.badlogic.gdx.scenes.scene2d.ui.Label number2 = (com.badlogic.gdx.scenes.scene2d.ui.Label)this.content.findActor("textnumber22");
      // The upper label shows column 1 and the lower label shows column 0. Attaching them to the
      // spine makes them move with the panel's animation.
      number1.setText(spinTable[0][1]);
      number2.setText(spinTable[0][0]);
      bgTwoSpine.attachActor("number1", number1);
      bgTwoSpine.attachActor("number2", number2);

      bgOneSpine = SlotUtils.createSpineInParent(theme.getManager(),FreeSpinTheme.freespin1Spine, content.findActor("spineBg1"), true);
      SlotUtils.playSpineAnimationThen(bgOneSpine,"in","show",true,()-> FreeSpinIntro.this.enableTouch());
      bgOneSpine.setVisible(true);
      SlotUtils.addClickAnimation(bgOneSpine, 0.95f, () -> {
         FreeSpinIntro.this.chooseSecondOption();
         addActor((Actor) characterSpine);
         characterSpine.setPosition(bgOneSpine.getX(),bgOneSpine.getY());
         characterSpine.setAnimation("show",false);
         bgOneSpine.clearListeners();
         FreeSpinIntro.this.animateParticles(bgOneSpine.getX(),bgOneSpine.getY(), spinTable[1][0]);
      });
      com.badlogic.gdx.scenes.scene2d.ui.Label number3 = (com.badlogic.gdx.scenes.scene2d.ui.Label)this.content.findActor("textnumber11");
      com.badlogic.gdx.scenes.scene2d.ui.Label number4 = (com.badlogic.gdx.scenes.scene2d.ui.Label)this.content.findActor("textnumber12");
      number3.setText(spinTable[1][1]);
      number4.setText(spinTable[1][0]);
      bgOneSpine.attachActor("number3", number3);
      bgOneSpine.attachActor("number4", number4);

      bgThreeSpine = SlotUtils.createSpineInParent(theme.getManager(),FreeSpinTheme.freespin3Spine, content.findActor("spineBg3"), true);
      SlotUtils.playSpineAnimationThen(bgThreeSpine,"in","show",true,()-> FreeSpinIntro.this.enableTouch());
      bgThreeSpine.setVisible(true);
      SlotUtils.addClickAnimation(bgThreeSpine, 0.95f, () -> {
         addActor((Actor) characterSpine);
         characterSpine.setPosition(bgThreeSpine.getX(),bgThreeSpine.getY());
         characterSpine.setAnimation("show",false);
         FreeSpinIntro.this.chooseThirdOption();
         bgThreeSpine.clearListeners();
         FreeSpinIntro.this.animateParticles(bgThreeSpine.getX(),bgThreeSpine.getY(), spinTable[2][0]);
      });
      com.badlogic.gdx.scenes.scene2d.ui.Label number5 = (com.badlogic.gdx.scenes.scene2d.ui.Label)this.content.findActor("textnumber31");
      com.badlogic.gdx.scenes.scene2d.ui.Label number6 = (com.badlogic.gdx.scenes.scene2d.ui.Label)this.content.findActor("textnumber32");
      number5.setText(spinTable[2][1]);
      number6.setText(spinTable[2][0]);
      bgThreeSpine.attachActor("number5", number5);
      bgThreeSpine.attachActor("number6", number6);

      textBgSpine = SlotUtils.createSpineInParent(theme.getManager(),FreeSpinTheme.freespin4Spine, content.findActor("spineTextBg"), true);
      SlotUtils.playSpineAnimationThen(textBgSpine,"in","show",true,()-> FreeSpinIntro.this.enableTouch());

      // The array is sized by the theme's grid dimensions, while spawnParticles fills a fixed 10
      // slots.
      particles = new SpineActor2[theme.row * theme.col];
      this.spawnParticles();
      EventBus.getInstance().playSound(1, 9);
   }

   private void chooseFirstOption() {
      this.bgTwoSpine.setAnimation("choice",true);
      this.bgOneSpine.toBack();
      this.bgThreeSpine.toBack();
      this.textBgSpine.stop();
      SlotGameState.instance.choiceIndex = 1;
      // freeSpinStart numbers every row and choice combination from 1 to 9. Example: freeSpinCount
      // 4 with the first option gives 3*1+1 = 4.
      SlotGameState.instance.freeSpinStart = 3 * (freeSpinCount - 3) + 1;
      // The index is capped at 4, so a count of 5 writes slot 4. getScatterReward later reads this
      // slot back as the free-spin total.
      SlotGameState.instance.themeData.scatterCount[Math.min(freeSpinCount - 1, 4)] = spinTable[0][1];
      this.callback.setActiveCount(spinTable[0][0]);
      FeatureGridState.featureIndex = FeatureGridState.featureIndex + spinTable[0][1];
      this.enterFreeMode(spinTable[0][0]);
   }

   private void chooseSecondOption() {
      this.bgTwoSpine.toBack();
      this.bgOneSpine.setAnimation("choice",true);
      this.bgThreeSpine.toBack();
      this.textBgSpine.stop();
      SlotGameState.instance.choiceIndex = 2;
      // Same as the first option with choice 2. Example: freeSpinCount 5 gives 3*2+2 = 8.
      SlotGameState.instance.freeSpinStart = 3 * (freeSpinCount - 3) + 2;
      SlotGameState.instance.themeData.scatterCount[Math.min(freeSpinCount - 1, 4)] = spinTable[1][1];
      this.callback.setActiveCount(spinTable[1][0]);
      FeatureGridState.featureIndex = FeatureGridState.featureIndex + spinTable[1][1];
      this.enterFreeMode(spinTable[1][0]);
   }

   private void chooseThirdOption() {
      this.bgTwoSpine.toBack();
      this.bgOneSpine.toBack();
      this.bgThreeSpine.setAnimation("choice",true);
      this.textBgSpine.stop();
      SlotGameState.instance.choiceIndex = 3;
      // The third option maps to the last number in each group of three. Example: freeSpinCount 3
      // gives 3.
      SlotGameState.instance.freeSpinStart = 3 * (freeSpinCount - 3) + 3;
      SlotGameState.instance.themeData.scatterCount[Math.min(freeSpinCount - 1, 4)] = spinTable[2][1];
      this.callback.setActiveCount(spinTable[2][0]);
      FeatureGridState.featureIndex = FeatureGridState.featureIndex + spinTable[2][1];
      this.enterFreeMode(spinTable[2][0]);
   }

   private void spawnParticles() {
      // The particles are created hidden and already looping, so animateParticles only has to
      // position and reveal them.
      for(int i = 0; i < 10; ++i) {
         SpineActor2 spineActor = AssetLoader.loadSpineFromManager(FreeSpinTheme.sparkSpine, theme.getManager());
         // The origin is centred, so the particle turns around its middle.
         spineActor.setOrigin(Align.center);
         particles[i] = spineActor;
         spineActor.setVisible(false);
         spineActor.setAnimation("show",true);
         this.addActor((Actor) spineActor);
      }

   }

   private void animateParticles(float startX,float startY,int activeCount) {
      int i;
      // Hides the particles the chosen offer does not use. With activeCount 10 or more, this loop
      // does nothing.
      for(i = activeCount; i < 10; ++i) {
         particles[i].setVisible(false);
      }
      float screenW = EventBus.getInstance().getMainViewportWidth();
      // spread the active particles over a 340 degree fan
      float increment = 340.f / activeCount;
      // Sets the shared scale that moveActorTo and the per-particle delays read. In each click
      // handler the choose method runs first, so enterFreeMode has already read the previous value
      // of this field.
      ReelBoardView.reelDelayScale = 0.5f;

      for(i = 0; i < activeCount; ++i) {
         particles[i].setPosition(startX,startY);
         particles[i].setVisible(true);
         particles[i].setAnimation("show",true);
         particles[i].clearActions();
         float angle = (float)i * increment;
         // The radius equals the viewport width, so each spark travels from the panel out toward
         // or past the screen edge.
         float x = MathUtils.cosDeg(angle) * screenW;
         float y = MathUtils.sinDeg(angle) * screenW;
         // The start times are staggered by scale/3. With scale 0.5, particle 3 starts moving
         // after 0.5 seconds.
         this.moveActorTo(particles[i], x + startX, y + startY,  (float)i * ReelBoardView.reelDelayScale / 3);
      }

   }

   private void enterFreeMode(int activeCount) {
      // Blocks further clicks on the panel once a choice is made.
      this.setTouchable(Touchable.disabled);
      EventBus.sendMessage("FreeModeEnter");
      // The first step waits 2*scale plus activeCount*scale/3, roughly until the last spark has
      // started moving. Example: scale 0.5 and activeCount 6 give 1 + 1 = 2 seconds.
      float scale = ReelBoardView.reelDelayScale;
      this.addAction(Actions.sequence(Actions.delay(scale * 2.0f + activeCount * scale / 3,Actions.run(() -> {
         FreeSpinIntro.this.bgTwoSpine.setAnimation("out",false);
         FreeSpinIntro.this.bgOneSpine.setAnimation("out",false);
         FreeSpinIntro.this.bgThreeSpine.setAnimation("out",false);
         FreeSpinIntro.this.textBgSpine.setAnimation("out",false);
         // The free-mode animation is fitted to a 2340 by 1080 layout over the current viewport
         // and centred, and it draws above the panels that are playing out.
         FreeSpinIntro.this.addActor((Actor) freeModeActor);
         EventBus.getInstance().fitActorToViewport(freeModeActor,
                 2340.0F, 1080.0f, true, true);
         EventBus.getInstance().centerActor(freeModeActor, true, true);
         FreeSpinIntro.this.freeModeActor.setAnimation("show",false);
         EventBus.getInstance().playSound(1, 8);
         EventBus.sendMessage("ChangeBg2");
      })), Actions.delay(1.0F, Actions.run(() -> {
         int scatterReward = FreeSpinIntro.this.getScatterReward();
         // The same reward is written to both winStreak and freeSpinCount before startFreeSpin
         // runs, and the shade is removed once free spins are underway.
         SlotGameState.instance.winStreak = scatterReward;
         SlotGameState.instance.freeSpinCount = scatterReward;
         SlotGameState.instance.bonusLevel = 1;
         SlotGameState.instance.startFreeSpin();
         shade.remove();
         EventBus.sendMessage("FreeSpinBegin", true);
         EventBus.getInstance().playMusic(1, 1);
      }))));
      // onHidden runs when the one-shot show animation of the free-mode actor completes. A
      // listener is added on each call to this method.
      this.freeModeActor.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
         @Override
         public void complete(AnimationState.TrackEntry entry) {
            if (entry.getAnimation().getName().equals("show")) {
               FreeSpinIntro.this.onHidden();
            }

         }
      });
   }

   public int getScatterReward() {
      // Returns 0 when the count is zero or negative, or when it is larger than the theme's array.
      // Otherwise it returns the entry at count-1. Example: a count of 4 reads index 3, the slot
      // the choose methods wrote for that count.
      if (this.freeSpinCount > 0) {
         int[] scatterCounts = this.theme.scatterCount;
         if (this.freeSpinCount <= scatterCounts.length) {
            return scatterCounts[this.freeSpinCount - 1];
         }
      }

      return 0;
   }

   public void moveActorTo( Actor actor, float tx, float ty, float delay) {
      // Clearing the actor's actions first cancels any pending move, so a new call replaces the
      // old path instead of running alongside it. The actor's centre reaches the target over twice
      // reelDelayScale, easing slow then fast.
      actor.clearActions();
      actor.addAction(Actions.delay(delay,Actions.moveToAligned(tx, ty, Align.center, ReelBoardView.reelDelayScale * 2.0f, Interpolation.slowFast)));
   }
}
