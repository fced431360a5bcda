/*
 * Wraps actors found by name in a container group to show a spin count and a reward amount beside
 * a Spine coin animation. The constructor puts the animation in place of a placeholder actor,
 * attaches the frequency label to its "shuzi" attachment point, and moves the scatter label into
 * the same parent at the same position. It also swaps the reward number label for a CountUpLabel2
 * styled like it. setCount and showCount update the labels and replay the animation. Coin bursts
 * and settle effects are handed to the BankBoardView passed in.
 */
package com.valtavik.godlike.slot.freespin5;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;

public class FrequencyCounter {
  private final Label frequencyLabel;
  private final Label scatterLabel;
  private final CountUpLabel2 rewardLabel;
  private final Label numberLabel;
  private final SpineActor2 spineAnimation;
  private final Group rewardGroup;
  private final float rewardX;
  private final BankBoardView bankBoard;

  public FrequencyCounter(Group container, ThemeData theme, BankBoardView bankBoard) {
    this.bankBoard = bankBoard;
    frequencyLabel = (Label) container.findActor("frequency");
    // setFrequencyVisible(false) hides unconditionally, so the label starts hidden.
    setFrequencyVisible(false);
    scatterLabel = (Label) container.findActor("frequency_scatter");
    scatterLabel.setVisible(false);
    rewardGroup = (Group) container.findActor("reward");
    // The starting x is kept so that resize can restore it on tall screens.
    rewardX = rewardGroup.getX();
    numberLabel = (Label) rewardGroup.findActor("textNum");
    rewardGroup.setVisible(false);
    // The count-up label copies the original's style, scale, centre and z-index, and the original
    // is then hidden, leaving only the new one visible.
    rewardLabel = new CountUpLabel2("", numberLabel.getStyle(), SlotUtils.integerFormat);
    SlotUtils.alignCenterTo(rewardLabel, numberLabel);
    // With zero size and centre alignment, the text is laid out around the centre point set below.
    rewardLabel.setSize(0, 0);
    rewardLabel.setAlignment(Align.center);
    rewardLabel.setFontScale(numberLabel.getFontScaleX(), numberLabel.getFontScaleY());
    rewardLabel.setPosition(numberLabel.getX(Align.center), numberLabel.getY(Align.center), Align.center);
    rewardGroup.addActorAt(numberLabel.getZIndex(), rewardLabel);
    numberLabel.setVisible(false);

    spineAnimation = AssetLoader.loadSpineWithTheme("themes/bank19/spines/jinku_bank.json", theme);
    SlotUtils.replaceActorWith(spineAnimation, container.findActor("jinbiduiqian"));
    spineAnimation.setPosition(spineAnimation.getX() + 20f, spineAnimation.getY() - 20f);
    spineAnimation.attachActor("shuzi", frequencyLabel);
    frequencyLabel.getParent().addActor(scatterLabel);
    // Both labels share a parent and x, y, so they overlap.
    scatterLabel.setPosition(frequencyLabel.getX(), frequencyLabel.getY());
    // setNormalMode(true) queues the red variant as the starting look.
    setNormalMode(true);
  }

  public void showCount(int value) {
    scatterLabel.setVisible(true);
    scatterLabel.setText(value);
    SlotUtils.playSpineAnimation(spineAnimation, "animation2", "animation", true);
    showFrequency();
  }

  public CountUpLabel2 getAmountLabel() {
    return rewardLabel;
  }

  public void setCount(int value) {
    if (value > 0) {
      // A new positive value plays the left burst and the animation first, and an unchanged one
      // only updates: 3 to 4 bursts, 4 to 4 does not.
      if (!frequencyLabel.getText().toString().equals(value + "")) {
        showFrequency();
        SlotUtils.playSpineAnimation(spineAnimation, "animation2", "animation", true);
      }
      // Visibility is decided before the new text is set, so the check against "0" sees the
      // previous text.
      setFrequencyVisible(true);
      frequencyLabel.setText(value);
    } else {
      // A value of 0 or less plays the right burst only when the label read "1"; from any other
      // text it just hides and clears.
      if (frequencyLabel.getText().toString().equals("1")) {
        hideFrequency();
        SlotUtils.playSpineAnimation(spineAnimation, "animation2", "animation", true);
      }
      setFrequencyVisible(false);
      frequencyLabel.setText("");
    }
  }

  public void showFrequency() {
    bankBoard.playCoinBurstLeftAt(frequencyLabel);
  }

  public void hideFrequency() {
    bankBoard.playCoinBurstRightAt(frequencyLabel);
  }

  public void moveAmountTo(float screenWidth, float screenHeight) {
    bankBoard.playSettleAt(screenWidth, screenHeight, numberLabel);
  }

  public Group getAmountGroup() {
    return rewardGroup;
  }

  public void setNormalMode(boolean on) {
    if (on) {
      spineAnimation.queueAnimation("animation", "red", true);
    } else {
      spineAnimation.queueAnimation("animation", "green", true);
    }
  }

  public void resize(float screenWidth, float screenHeight) {
    // Screens at least twice as tall as wide keep the original x, and others centre the group on x
    // 743: 1080×2340 gives 2.17 and keeps rewardX, 1080×1920 gives 1.78 and centres it.
    if (screenHeight / screenWidth >= 2.0F) {
      rewardGroup.setX(rewardX);
    } else {
      rewardGroup.setX(743.0F - rewardGroup.getWidth() / 2f);
    }
  }

  public void setFrequencyVisible(boolean visible) {
    if (visible) {
      // Showing is skipped while the text is "0" or free spins are active; hiding always applies.
      if (!frequencyLabel.getText().toString().equals("0")
          && SlotGameState.instance.freeSpinFlag == 0) {
        frequencyLabel.setVisible(true);
      }
    } else {
      frequencyLabel.setVisible(false);
    }
  }

  /**
   * Returns the scatter label, the one showCount writes to.
   */
  public Label getBackground() {
    return scatterLabel;
  }
}
