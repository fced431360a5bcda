/*
 * Shows four jackpot amounts in named labels and scales them with the current bet. Each amount is
 * a CashFeature cash value times the total bet divided by the theme's minimum bet, formatted with
 * a digit argument of 9. refreshAmounts runs in the constructor and again on each BetLevelChanged
 * in FreeSpinBankScene. onViewportChanged scales the panel and shifts it from its starting
 * position according to the screen's aspect ratio.
 */
package com.valtavik.godlike.slot.freespin5;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;

public class JackpotTextPanel extends ActorWrapper {
  protected Label grandText;
  protected Label majorText;
  protected Label miniText;
  protected Label minorText;
  private final float originX;
  private final float originY;

  public JackpotTextPanel(Group container) {
    super(container);
    grandText = (Label) container.findActor("textGrand");
    majorText = (Label) container.findActor("textMajor");
    miniText = (Label) container.findActor("textMini");
    minorText = (Label) container.findActor("textMinor");
    refreshAmounts();
    // The inherited gameDataTable's position is kept as the base for onViewportChanged.
    originX = gameDataTable.getX();
    originY = gameDataTable.getY();
    getActor().setOrigin(0, getActor().getHeight() / 2 - 80);
  }

  @Override
  public void onViewportChanged(float screenWidth, float screenHeight, float designWidth, float designHeight) {
    // Three quarters of half the extra height: a 2340 screen over a 1920 design gives 210 × 0.75 =
    // 157.5, and the panel moves down by that much.
    float offsetY = (screenHeight - designHeight) / 2f * 0.75f;
    if (screenHeight / screenWidth >= 2.0F) {
      getActor().setScale(1.0F);
      getActor().setPosition(originX - 25, originY - offsetY - 10f);
    } else {
      getActor().setScale(0.8F);
      getActor().setPosition(originX, originY - offsetY);
    }
  }

  public void refreshAmounts() {
    SlotGameState data = SlotGameState.instance;
    ThemeData theme = data.themeData;
    // Integer division drops fractions: a total bet of 250 with betMin 100 gives 2.
    long multi = data.getTotalBet() / theme.betMin;
    grandText.setText(SlotUtils.formatWithDigits(((CashFeature) data.sessionState).getCashValue(18) * multi, 9));
    majorText.setText(SlotUtils.formatWithDigits(((CashFeature) data.sessionState).getCashValue(19) * multi, 9));
    minorText.setText(SlotUtils.formatWithDigits(((CashFeature) data.sessionState).getCashValue(20) * multi, 9));
    miniText.setText(SlotUtils.formatWithDigits(((CashFeature) data.sessionState).getCashValue(21) * multi, 9));
  }
}
