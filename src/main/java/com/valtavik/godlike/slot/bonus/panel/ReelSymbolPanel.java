/*
 * Drives the reel-symbol layer of the bonus game: it reacts to reel stops by highlighting scatter
 * and bonus symbols, and it follows the bonus-mode events that arrive through onTouch.
 * BonusModeEnter resets the layer and either asks for BonusModePrepare or plays the prepare step,
 * and Prepare or Playing then shows the first bonus. BonusModeWinStart starts the cascade, after a
 * delay when the bonus grid is full. A SpinStop that arrives during that delay cancels it and
 * settles every cell at once. The running flag and the two sound counters are the state shared
 * between these paths, and onReset clears the counters.
 */
package com.valtavik.godlike.slot.bonus.panel;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.bonus2.BonusEffect;
import com.valtavik.godlike.slot.bonus2.BonusPanel;
import com.valtavik.godlike.slot.bonus2.ConnectorLayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.LabelWrapper;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;

public class ReelSymbolPanel extends BonusEffect {
  private int scatterSoundIndex = 0;
  private int winSoundIndex = 0;

  /**
   * The sparkle is a 10x10 group with a centred origin, so placing the hint sprite at (5, 5) puts
   * it at the group's centre before the whole group is halved in scale.
   */
  public ReelSymbolPanel(ThemeData data, AssetManager stage, ConnectorLayer connector) {
    super(data, stage, connector);
    this.sparkle.setSize(10.0F, 10.0F);
    this.sparkle.setOrigin(Align.center);
    this.hintNode = AssetLoader.loadSpriteFromManager(FreeSpinTheme.digitParticlePath,
        data.getManager());
    this.hintNode.setPosition(5.0F, 5.0F);
    this.sparkle.addActor(this.hintNode);
    this.sparkle.setScale(0.5F);
  }

  @Override
  protected String getSpriteName() {
    return FreeSpinTheme.bonusSpinePath;
  }

  @Override
  protected void onLabelShown() {
    EventBus.getInstance().playSound(1, 20);
  }

  /**
   * Highlights the scatter and bonus symbols in one column, and only in normal spins and for a
   * column index inside the reel table.
   */
  @Override
  protected void showWinRow(int col) {
    AssetMap map = AssetMap.getInstance();
    if (SlotGameState.instance.spinMode == GameMode.Normal) {
      int[][] reelTable = SlotGameState.instance.reelTable;
      if (col >= 0 && col < reelTable.length) {
        boolean scatterPlayed = false;
        boolean bonusPlayed = false;

        for (int row = 0; row < reelTable[col].length; ++row) {
          if (AssetMap.getInstance().isScatter(reelTable[col][row])) {
            // A scatter on a triggered column is shown lit, while one on any other column goes
            // through showSymbolInner with mode 4 instead.
            if (AssetMap.getInstance().isScatterTriggered(col)) {
              this.showSymbol(row, col, true);
              // one rising scatter sound per middle reel
              if (!scatterPlayed && col >= 1 && col <= 3) {
                // The sound id rises with each counted column: the first triggered middle column
                // plays 35, the next 36 and the next 37, until onReset sets the counter back to
                // zero.
                EventBus.getInstance().playSound(1, this.scatterSoundIndex + 35);
                ++this.scatterSoundIndex;
                scatterPlayed = true;
              }
            } else {
              this.showSymbolInner(row, col, 4, false, true);
            }
          } else if (map.isBonus(reelTable[col][row])) {
            this.showSymbol(row, col, true);
            // Each column plays at most one bonus sound, and the id steps up the same way from 26
            // (26, 27, ...).
            if (!bonusPlayed) {
              EventBus.getInstance().playSound(1, this.winSoundIndex + 26);
              ++this.winSoundIndex;
              bonusPlayed = true;
            }
          }
        }
      }
    }
  }

  @Override
  protected void onReset() {
    // The counters are cleared after the base reset, so the next round's first scatter and bonus
    // sounds start again at ids 35 and 26.
    super.onReset();
    this.scatterSoundIndex = 0;
    this.winSoundIndex = 0;
  }

  @Override
  public void bindScene(BonusPanel scene) {
    this.owner = scene;
    this.counter = scene.numberLabel;
    Actor source = scene.container;
    this.symbolCenter = source.localToActorCoordinates(this.gameDataTable, new Vector2(
        source.getWidth() * scene.container.getScaleX() / 2.0F - 230.0F,
        scene.container.getHeight() * scene.container.getScaleY() / 2.0F - 200.0F));
  }

  @Override
  protected String getSymbolKey() {
    return FreeSpinTheme.bonusParticlePath;
  }

  @Override
  protected void playStep(int col) {
    if (col == 1) {
      EventBus.getInstance().playSound(1, 18);
    } else if (col == 2) {
      EventBus.getInstance().playSound(1, 20);
    }
  }

  @Override
  protected void updateCount(int count) {
    EventBus.getInstance().playSound(1, 18);
  }

  @Override
  public boolean onTouch(GameEvent event) {
    // Only "SpinStop" during a running cascade passes this test, and this branch consumes it.
    if (!event.name.equals("NormalSpinBegin") && !event.name.equals("AutoSpinBegin")
        && !event.name.equals("FreeSpinBegin") && event.name.equals("SpinStop")
        && this.running) {
      // a stop request skips the pending cascade delay and settles every cell at once
      if (this.running) {
        for (int row = 0; row < this.rowCount; ++row) {
          for (int col = 0; col < this.colCount; ++col) {
            this.symbols[row][col].clearActions();
            this.labels[row][col].clearActions();
            int value = (BonusMode.getInstance().bonusExtras[BonusMode.bonusCols * row + col][0] + 2);
            BonusMode.getInstance().bonusExtras[BonusMode.bonusCols * row + col][0] = value;
            this.labels[row][col].setText(
                SlotUtils.formatShortNumber(value * SlotGameState.instance.getTotalBet()));
          }
        }

        // Clearing the table's actions removes the pending delayed cascade from case 3, so
        // playCascade runs here only once.
        this.gameDataTable.clearActions();
        this.running = false;
        EventBus.getInstance().playSound(1, 40);
        MusicPlayer.stop();
        this.playCascade();
      }
      return true;
    } else if (super.onTouch(event)) {
      return true;
    } else {
      // Event names are first mapped to action codes, and names with no mapping give -1, which
      // returns false so the event stays unconsumed.
      int action;
      switch (event.name) {
        case "BonusModePlaying":
          action = 2;
          break;
        // This SpinStop case is reached only when no cascade is waiting, because a waiting one
        // makes the first branch take the event.
        case "SpinStop":
          action = 6;
          break;
        case "BonusModePrepare":
          action = 1;
          break;
        case "BonusModeEnter":
          action = 0;
          break;
        case "BonusModeExit":
          action = 4;
          break;
        case "BonusModeWinStart":
          action = 3;
          break;
        case "LockItLockSelect":
          action = 5;
          break;
        default:
          action = -1;
          break;
      }

      switch (action) {
        case 0:
          this.onReset();
          this.getReelCount();
          // With a bonus pending, preparation goes through the BonusModePrepare event; otherwise
          // it is played directly.
          if (SlotGameState.instance.pendingBonus > 0) {
            EventBus.sendMessage("BonusModePrepare");
          } else {
            this.playPrepare();
          }

          EventBus.getInstance().playMusic(1, 1);
          return true;
        case 1:
          this.owner.hide();
          this.gameDataTable.setScale(this.theme.bonusScale);
          this.bonusPending = false;
          this.showFirstBonus();
          return true;
        case 2:
          this.bonusPending = true;
          this.showFirstBonus();
          return true;
        case 3:
          // A full grid marks the layer as running and waits for computeDelay before the cascade,
          // and that window is when SpinStop can cut the wait short.
          if (BonusMode.getInstance().isFull()) {
            this.running = true;
            float delay = this.computeDelay();
            this.gameDataTable.addAction(Actions.delay(delay, Actions.run(() -> {
              this.running = false;
              EventBus.getInstance().playSound(1, 40);
              MusicPlayer.stop();
              this.playCascade();
            })));
          } else {
            EventBus.getInstance().playSound(1, 40);
            MusicPlayer.stop();
            this.playCascade();
          }

          return true;
        // Exit and lock-select share one path that restores the table's scale and clears the
        // per-round state.
        case 4:
        case 5:
          this.gameDataTable.setScale(1.0F);
          this.onReset();
          return true;
        case 6:
          this.owner.playEntry();
          return true;
        default:
          return false;
      }
    }
  }

  @Override
  protected float getDelay(int index) {
    return (float) index * 1.0F + 4.0F;
  }

  @Override
  public JackpotDialog createWinDialog(int jackpotId, ThemeData data) {
    return new JackpotDialog(jackpotId, FreeSpinTheme.jackpotSpinePath,
        FreeSpinTheme.jackpotAtlasPath, FreeSpinTheme.freeSpinButtonSpinePath, null,
        EventBus.getInstance().getMainViewportWidth(),
        EventBus.getInstance().getMainViewportHeight(), data, data.dialogBigWin) {
      @Override
      protected void onInit() {
        jackpotSpine.attachToBone("textnumber1", totalWinLabel);
      }
    };
  }

  @Override
  protected LabelWrapper createLabel(String key, float x, float y) {
    LabelWrapper label = super.createLabel(key, x, y);
    label.setScale(0.6F);
    return label;
  }
}
