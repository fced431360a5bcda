/*
 * Lays out and pays a 16-slot strip of collected bonus symbols for the free-spin battle scene.
 * Symbols fall into four column types, each kept in its own list. addSymbol packs the lists into
 * the strip from the right, with type 0 rightmost, puts a header with the current prize over each
 * block and parks an idle symbol in the next free slot to the left. payOut later removes whole
 * blocks one round at a time and adds each block's table prize times the bet ratio to the bonus
 * win. It also flies particles to the bottom bar's win label, which counts up through pendingWins.
 * payOut and dismissIdle use idleSymbol without a null check, so setupBoard must have created it
 * first.
 */
package com.valtavik.godlike.slot.battle.spin;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.PicData;

public class SlotWinBoard extends SpriteHolder {
	/**
	 * Width of one of the 16 slots; rowY is the strip's vertical centre, where symbols and headers
	 * are placed.
	 */
	private float columnWidth;
	private float rowY;
	/**
	 * Symbol with picture 17 parked in the first free slot left of the packed blocks; created by
	 * setupBoard.
	 */
	public SpineActor2 idleSymbol;
	/**
	 * Indexed by column type 0..3 in insertion order; the last entry of a list is laid out
	 * furthest right in its block.
	 */
	private Array<SpineActor2>[] columnSymbols;
	/**
	 * Header per column type: prize label at child 0 and, for type 0 only, a background at child 1
	 * and a tier image at child 2; updateHeader depends on that child order.
	 */
	private Group[] columnGroups;
	/**
	 * Tier index from getTierPayout for the current type-0 count (0 grand, 1 major, 2 minor);
	 * reset to 2 by clearColumns.
	 */
	public int tierLevel = 2;
	/**
	 * Running bonus totals queued by payOut, one per paid column, taken off the front by the
	 * particle actions.
	 */
	public Array<Long> pendingWins = new Array<>();
    /**
     * Set on the last payout round to bonusWin minus the running total, which equals
     * slotState.bonusReward.
     */
    public long pendingCoinAdjust;
	/**
	 * Win label centre in this board's local coordinates, computed by payOut.
	 */
	private float coinTargetY;
	private float coinTargetX;
	// x centre of each of the 16 slots
	private float[] columnXs;
	/**
	 * Symbols placed in the strip, recounted by each addSymbol and reduced by payOut.
	 */
	private int symbolCount = 0;
	BattleScene layout;
	/**
	 * Session state cast once when the board is built; any other state type throws
	 * ClassCastException here.
	 */
	private FreeSpinState slotState = (FreeSpinState) SlotGameState.instance.sessionState;

	public SlotWinBoard(Group p, BattleScene scene) {
		super(p);
		layout = scene;
		// Example: a 1600-wide group gives columnWidth 100 and slot centres 50, 150, ..., 1550.
		columnWidth = p.getWidth() / 16f;
		rowY = p.getHeight() / 2f;
		columnXs = new float[16];
		int i = 0;
		for (float ax = columnWidth / 2f; i < 16; ax += columnWidth) {
			columnXs[i] = ax;
			i++;
		}
		// Java cannot create generic arrays directly, so a raw Array[] holds the four column
		// lists.
		columnSymbols = new Array[4];
		columnGroups = new Group[4];
		for (int j = 0; j < 4; j++) {
			columnSymbols[j] = new Array<>();
		}
	}

	/**
	 * Creates a column's header group only once and leaves it hidden, so addSymbol can slide it
	 * into place before showing it. For type 0, the fixed text 55 and the tier 2 image equal
	 * getTierPayout(1). Columns outside 0..3 throw on the array access.
	 */
	public void buildColumnHeader(int col) {
		if (col == 0) {
			if (columnGroups[col] == null) {
				columnGroups[col] = new Group();
				columnGroups[col].setSize(columnWidth, game.getHeight());
				Label amountLabel = AssetLoader.loadLabel(FreeSpinTheme.font2Path, "55", SlotGameState.instance.themeData.getManager());
				float halfW = columnWidth / 2;
				amountLabel.setAlignment(Align.center);
				// Label sits 10 above the group's top; the group is as tall as the board.
				amountLabel.setPosition(halfW, game.getHeight() + 10, Align.center);
				amountLabel.toFront();
				columnGroups[col].addActor(amountLabel);
				Actor bg = new RegionActor(AssetLoader.findRegion(SlotGameState.instance.themeData.path + "ccs/", "add", FreeSpinTheme.imagePlist, SlotGameState.instance.themeData.getManager()));
				bg.setPosition(halfW, game.getHeight() / 2, Align.center);
				columnGroups[col].addActor(bg);
				Actor label = new RegionActor(loadRegion(getTierName(2)));
				label.setPosition(halfW, 0, Align.center);
				columnGroups[col].addActor(label);
				columnGroups[col].setVisible(false);
			}
		} else if (columnGroups[col] == null) {
			int amount = -1;
			String labelKey = null;
			if (col == 1) {
				amount = getMajorAmount(1);
				labelKey = FreeSpinTheme.font3Path;
			} else if (col == 2) {
				amount = getMinorAmount(1);
				labelKey = FreeSpinTheme.font5Path;
			} else if (col == 3) {
				amount = getMiniAmount(1);
				labelKey = FreeSpinTheme.font4Path;
			}
			columnGroups[col] = new Group();
			columnGroups[col].setSize(columnWidth, game.getHeight());
			Label amountLabel = AssetLoader.loadLabel(labelKey, SlotUtils.formatWithThousands(amount), SlotGameState.instance.themeData.getManager());
			amountLabel.setAlignment(Align.center);
			amountLabel.setPosition(columnWidth / 2, game.getHeight() + 10, Align.center);
			columnGroups[col].addActor(amountLabel);
			amountLabel.toFront();
			columnGroups[col].setVisible(false);
		}
		// Raised on each call, so a header created earlier still draws over symbols added since.
		columnGroups[col].toFront();
	}

	/**
	 * Starts a round with one symbol of each column type plus the idle: they fill slots 15, 14, 13
	 * and 12, and the idle takes 11. The non-animated adds set scale 0.38, so scales are zeroed
	 * afterwards. Each symbol then grows back 0.2 s apart, and the idle grows last at 1 s.
	 */
	public void setupBoard() {
		clearColumns();
		idleSymbol = createSymbol(-1, 0, 0, "idle");
		addSymbol(0, 0, 0, "special", 0.0f, false);
		addSymbol(1, 0, 0, "special", 0.0f, false);
		addSymbol(2, 0, 0, "special", 0.0f, false);
		addSymbol(3, 0, 0, "special", 0.0f, false);
		idleSymbol.setScale(0);
		columnSymbols[0].get(0).setScale(0);
		columnSymbols[1].get(0).setScale(0);
		columnSymbols[2].get(0).setScale(0);
		columnSymbols[3].get(0).setScale(0);
		columnSymbols[0].get(0).addAction(Actions.delay(0.2f, Actions.scaleTo(0.38f, 0.38f, 0.3f)));
		columnSymbols[1].get(0).addAction(Actions.delay(0.4f, Actions.scaleTo(0.38f, 0.38f, 0.3f)));
		columnSymbols[2].get(0).addAction(Actions.delay(0.6f, Actions.scaleTo(0.38f, 0.38f, 0.3f)));
		columnSymbols[3].get(0).addAction(Actions.delay(0.8f, Actions.scaleTo(0.38f, 0.38f, 0.3f)));
		idleSymbol.addAction(Actions.delay(1, Actions.scaleTo(0.38f, 0.38f, 0.3f)));
	}

	/**
	 * Same as the full overload with no completion callback.
	 */
	public float addSymbol(int type, int slotColumn, int row, String animName, float delay, boolean animate) {
		return addSymbol(type, slotColumn, row, animName, delay, animate, null);
	}

	/**
	 * Removes every column symbol and the idle from the stage, then empties the lists and the
	 * stored positions; header groups are not touched here.
	 */
	public void clearColumns() {
		for (int i = 0; i < columnSymbols.length; i++) {
			for (int j = 0; j < columnSymbols[i].size; j++) {
				columnSymbols[i].get(j).remove();
			}
			columnSymbols[i].clear();
			((FreeSpinState) SlotGameState.instance.sessionState).clearPositions();
		}
		if (idleSymbol != null) {
			idleSymbol.remove();
		}
		symbolCount = 0;
		tierLevel = 2;
	}

	// Lays the symbols out from the rightmost slot leftwards; returns the time the moves end.
	public float addSymbol(int type, int slotColumn, int row, String animName, float delay, boolean animate, final Runnable runnable) {
		SpineActor2 symbol = createSymbol(type, slotColumn, row, animName);
		if (animate) {
			// In animated mode the new symbol starts at its reel cell: x from
			// layout.getOffsetX(row) and y from layout.getOffsetY(slotColumn), shifted into board
			// coordinates.
			symbol.setPosition(layout.getOffsetX(row) - game.getX(), layout.getOffsetY(slotColumn) - game.getY());
		}
		// type indexes the lists directly, so only 0..3 work here; the idle's type -1 would throw.
		columnSymbols[type].add(symbol);
		// The whole strip is relaid from scratch, so the count restarts and idleCol walks left
		// from slot 15.
		symbolCount = 0;
		int idleCol = 15;
		float animDelay = delay;
		for (int col = 0; col < columnSymbols.length; col++) {
			if (columnSymbols[col].size > 0) {
				// cx is half the block's length in slots, used to centre the header over the
				// block. Example: a block of 3 ending at slot 15 gives cx 1, so the header centre
				// is columnXs[14].
				float cx = (columnSymbols[col].size - 1) / 2f;
				if (animate) {
					int size = columnSymbols[col].size;
					buildColumnHeader(col);
					final int i = col;
					// The header slides for 0.4 s, its text is refreshed with the size captured
					// now, the callback runs, and then the header is shown. This is attached to
					// each non-empty column, so a non-null callback fires once per such column.
					columnGroups[col].addAction(Actions.sequence(Actions.delay(animDelay), Actions.moveToAligned((columnXs[idleCol] - (cx * columnWidth)), rowY, Align.center, 0.4f), Actions.run(() -> {
						updateHeader(i, size);
						if (runnable != null) {
							runnable.run();
						}
					}), Actions.show()));
				} else {
					updateHeader(col, columnSymbols[col].size);
					columnGroups[col].setPosition((columnXs[idleCol] - (cx * columnWidth)), rowY, Align.center);
					columnGroups[col].setVisible(true);
				}
				// Re-adding an actor that already has this parent moves it to the end of the draw
				// order, keeping headers above earlier symbols.
				game.addActor(columnGroups[col]);
				// Gives each symbol the next slot leftwards, from the block's last symbol to its
				// first. The idleCol check stops once all 16 slots are used, so extra symbols are
				// neither moved nor counted.
				for (int i = columnSymbols[col].size - 1; i > -1 && idleCol > -1; i--) {
					SpineActor2 existing = columnSymbols[col].get(i);
					// Symbols already on their slot just snap; only those whose slot changed, the
					// new one included, animate.
					if (!animate || existing.getX() == columnXs[idleCol]) {
						existing.setPosition(columnXs[idleCol], rowY);
						existing.setScale(0.38f);
					} else {
						// Only the new symbol gets a yellow particle trail. It is inserted at
						// child 0 so it draws behind the symbols, then starts, plays sound 8 and
						// follows the symbol to its slot.
						if (existing.equals(symbol)) {
							EffectActor yf = AssetLoader.loadSpriteFromManager(FreeSpinTheme.yellowParticles, SlotGameState.instance.themeData.getManager());
							yf.setVisible(false);
							yf.setPosition(symbol.getX(), symbol.getY());
							yf.addAction(Actions.sequence(Actions.delay(animDelay, Actions.run(() -> {
								yf.restart();
								EventBus.getInstance().playSound(1, 8);
							})), Actions.show(), Actions.moveTo(columnXs[idleCol], rowY, 0.47f), Actions.removeActor()));
							game.addActorAt(0, yf);
						}
						existing.addAction(Actions.sequence(Actions.delay(animDelay), Actions.parallel(Actions.moveTo(columnXs[idleCol], rowY, 0.47f), Actions.scaleTo(0.38f, 0.38f, 0.47f))));
					}
					idleCol--;
					symbolCount++;
				}
			}
		}
		// When idleCol is below 0 the strip is full and the idle slides one slot width left of
		// slot 0, even in non-animated mode.
		if (idleSymbol != null) {
			if (idleCol < 0) {
				idleSymbol.addAction(Actions.sequence(Actions.delay(animDelay), Actions.moveTo(columnXs[0] - columnWidth, rowY, 0.47f)));
			} else {
				if (animate) {
					idleSymbol.addAction(Actions.sequence(Actions.delay(animDelay), Actions.parallel(Actions.moveTo(columnXs[idleCol], rowY, 0.47f), Actions.scaleTo(0.38f, 0.38f, 0.47f))));
				} else {
					idleSymbol.setPosition(columnXs[idleCol], rowY);
					idleSymbol.setScale(0.38f);
				}
			}
		}
		return animDelay + 0.47f;
	}

	/**
	 * Maps the type-0 count to {tier index, base prize}: counts 1 to 7 give tier 2, 8 to 11 tier
	 * 1, and 12 to 14 tier 0. Any other count, 0 included, gives tier 0 with 100000. Example: 9
	 * symbols give tier 1 and 5000.
	 */
	private int[] getTierPayout(int type) {
		switch (type) {
			case 1:
				return new int[]{2, 55};
			case 2:
				return new int[]{2, 100};
			case 3:
				return new int[]{2, 170};
			case 4:
				return new int[]{2, 300};
			case 5:
				return new int[]{2, 525};
			case 6:
				return new int[]{2, 900};
			case 7:
				return new int[]{2, 1600};
			case 8:
				return new int[]{1, 3000};
			case 9:
				return new int[]{1, 5000};
			case 10:
				return new int[]{1, 8500};
			case 11:
				return new int[]{1, 12000};
			case 12:
				return new int[]{0, 25000};
			case 13:
				return new int[]{0, 50000};
			case 14:
				return new int[]{0, 65000};
			default:
				return new int[]{0, 100000};
		}
	}

	public int getSymbolCount() {
		return symbolCount;
	}

	/**
	 * Builds a Spine symbol, adds it to the board at once and loops the named animation. When
	 * AssetMap has no skeleton for the picture id, the actor is returned without setup. Its scale
	 * is symbolAniScale times the picture's scale until the layout sets 0.38.
	 */
	public SpineActor2 createSymbol(int type, int slot, int position, String animationName) {
		// picture id for each column type, 17 for any other type
		int picId = (type == 3) ? 21 : ((type == 2) ? 20 : ((type == 1) ? 19 : ((type == 0) ? 18 : 17)));
		AssetMap assetMap = AssetMap.getInstance();
		PicData pc = assetMap.getPic(picId);
		Array<SkeletonContext> spineActors = assetMap.getSpineActors(picId);
		final SpineActor2 symbol = new SpineActor2();
		game.addActor(symbol);
		symbol.setVisible(true);
		if (spineActors != null) {
			float s = SlotGameState.instance.symbolAniScale * pc.scale;
			symbol.clearActions();
			symbol.setup(SlotGame.getSkeletonRenderer(), spineActors.get(0));
			symbol.setScale(1.0f);
			symbol.setScale(s);
			symbol.setAnimation(animationName, true);
		}
		return symbol;
	}

	/**
	 * Drops the idle symbol 1920 units down over 0.6 s, then runs the callback.
	 */
	public void dismissIdle(Runnable runnable) {
		idleSymbol.addAction(Actions.sequence(Actions.moveBy(0, -1920, 0.6f), Actions.run(runnable)));
	}

	/**
	 * Pays up to t blocks, one per round, scanning from type 3 down, so the leftmost block goes
	 * first and the rest stay packed at the right. The first round starts 1.3 s after the call,
	 * and each later round starts 2.24 s after the one before. The callback follows the idle's
	 * last move, or runs at once when nothing is paid.
	 */
	public void payOut(final Runnable runnable, int t) {
		pendingWins.clear();
		pendingCoinAdjust = 0;
		SlotGameState state = SlotGameState.instance;
		// Starts from the bonus win without the session's bonusReward, which is added back on the
		// last round.
		long total = state.bonusWin - slotState.bonusReward;
		// Table prizes are for the minimum bet and scale by this ratio.
		double multi = state.getTotalBet() / SlotGameState.instance.themeData.betMin;
		int minVal = 0;
		for (int i = columnSymbols.length - 1; i > -1; i--) {
			if (columnSymbols[i].size > 0) {
				minVal++;
			}
		}
		// Example: t 3 with only types 0 and 2 filled pays two rounds.
		t = Math.min(t, minVal);
		if (t > 0) {
			// Subtracting the board's and its parent's offsets maps the label centre into board
			// space; y also adds the bottom bar's own y, because the label's y is measured inside
			// the bar.
			coinTargetX = ((MainGameScene) EventBus.getInstance()).getBottomBar().winNumLabel.getX(Align.center) - game.getX() - game.getParent().getX();
			coinTargetY = ((MainGameScene) EventBus.getInstance()).getBottomBar().winNumLabel.getY(Align.center) + ((MainGameScene) EventBus.getInstance()).getBottomBar().getActor().getY() - game.getY() - game.getParent().getY();
			// 0.47 + 0.47 + 1.3 gives 2.24 s between rounds.
			float lastDelay = (0.47f + Math.max(0.47f, 0.2f)) + 1.3f;
			float payoutDelay = 1.3f;
			for (int count = 0; count < t; count++) {
				for (int column = columnSymbols.length - 1; column > -1; column--) {
					if (columnSymbols[column].size > 0) {
						String particleName = FreeSpinTheme.yellowParticles;
						if (column == 1) {
							// Type 1 uses the major table, type 2 the minor and type 3 the mini,
							// each looked up by block size; the long cast drops any fraction.
							// Example: 3 type-1 symbols at ratio 2 add 250.
							total = (long) (total + (getMajorAmount(columnSymbols[1].size) * multi));
							particleName = FreeSpinTheme.pinkParticles;
						} else if (column == 2) {
							total = (long) (total + (getMinorAmount(columnSymbols[2].size) * multi));
							particleName = FreeSpinTheme.blueParticles;
						} else if (column == 3) {
							total = (long) (total + (getMiniAmount(columnSymbols[3].size) * multi));
							particleName = FreeSpinTheme.purpleParticles;
						} else if (column == 0) {
							total = (long) (total + (getTierPayout(columnSymbols[0].size)[1] * multi));
							particleName = FreeSpinTheme.redParticles;
						}
						// On the last round bonusWin becomes the final total plus bonusReward.
						if (count == t - 1) {
							SlotGameState.instance.bonusWin = total + slotState.bonusReward;
							pendingCoinAdjust = SlotGameState.instance.bonusWin - total;
						}
						pendingWins.add(total);
						// The header hides and leaves the stage when its round starts.
						columnGroups[column].addAction(Actions.delay(payoutDelay, Actions.sequence(Actions.hide(), Actions.removeActor())));
						for (int j = 0; j < columnSymbols[column].size; j++) {
							final SpineActor2 symbol = columnSymbols[column].get(j);
							// Each symbol shrinks away in 0.2 s; visibility is reset after
							// removal.
							symbol.addAction(Actions.delay(payoutDelay, Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.run(() -> {
								symbol.remove();
								symbol.setVisible(true);
							}))));
							final EffectActor par = AssetLoader.loadSpriteFromManager(particleName, SlotGameState.instance.themeData.getManager());
							par.setVisible(false);
							par.setPosition(symbol.getX(), symbol.getY());
							par.restart();
							game.addActor(par);
							if (j == 0) {
								par.addAction(Actions.delay(payoutDelay, Actions.sequence(Actions.show(), Actions.run(() -> EventBus.getInstance().playSound(1, 8)), Actions.moveTo(coinTargetX, coinTargetY, 0.47f), Actions.run(() -> {
									// Only the first particle of each paid column (j == 0) pops
									// pendingWins, so pops match the one add per round. Adding
									// pendingCoinAdjust makes the last shown value equal
									// startTime. Example: startTime 1000, baseTime 800, multi 1,
									// column 3 holding 2 and column 0 holding 1 give totals 240
									// and 295, adjust 705, and the counter shows 945 then 1000.
									long totalx = pendingWins.removeIndex(0) + pendingCoinAdjust;
                                    if(totalx>0) {
                                        ((MainGameScene) EventBus.getInstance()).getBottomBar().winNumLabel.animateTo(totalx, true);
                                        EventBus.sendMessage("ADDCOIN");
                                    }
								}), Actions.removeActor())));
							} else {
								par.addAction(Actions.delay(payoutDelay, Actions.sequence(Actions.show(), Actions.run(() -> EventBus.getInstance().playSound(1, 8)), Actions.moveTo(coinTargetX, coinTargetY, 0.47f), Actions.removeActor())));
							}
						}
						// State is cleared now while the visuals run later; each lambda keeps its
						// own symbol reference.
						symbolCount -= columnSymbols[column].size;
						columnSymbols[column].clear();
						slotState.symbolPositions[column].clear();
						if (count == t - 1) {
							// The idle plays "win" 1.3 s before the round, then moves just left of
							// what remains, using the already reduced symbolCount. Example: with
							// one symbol per type, paying type 3 leaves 3, so the idle moves to
							// columnXs[12], where that symbol sat.
							idleSymbol.addAction(Actions.sequence(Actions.delay(payoutDelay - 1.3f, Actions.run(() -> {
								idleSymbol.clearAnimation();
								idleSymbol.setAnimation("win", false);
								EventBus.sendMessage("SHOWTARZAN");
							})), Actions.delay(1.3f, Actions.moveTo(columnXs[16 - symbolCount - 1], rowY, 0.47f)), Actions.run(runnable)));
						} else {
							idleSymbol.addAction(Actions.sequence(Actions.delay(payoutDelay - 1.3f, Actions.run(() -> {
								idleSymbol.clearAnimation();
								idleSymbol.setAnimation("win", false);
								EventBus.sendMessage("SHOWTARZAN");
							})), Actions.delay(1.3f, Actions.moveTo(columnXs[16 - symbolCount - 1], rowY, 0.47f))));
						}
						// Only one column is paid per round.
						break;
					}
				}
				payoutDelay = payoutDelay + lastDelay;
			}
		} else if (runnable != null) {
			runnable.run();
		}
	}

	/**
	 * Sets a header's prize text for a block of size symbols, creating a visible group if none
	 * exists. Headers show base prizes without the bet ratio. For type 0 it also updates tierLevel
	 * and swaps the tier image. Other columns outside 0..3 return unchanged.
	 */
	public void updateHeader(int col, int size) {
		int amount = -1;
		String font = null;
		if (col == 0) {
			int[] tierPay = getTierPayout(size);
			tierLevel = tierPay[0];
			amount = tierPay[1];
			if (columnGroups[col] == null) {
				columnGroups[col] = new Group();
				columnGroups[col].setSize(columnWidth, game.getHeight());
				Label amountLabel = AssetLoader.loadLabel(FreeSpinTheme.font2Path, SlotUtils.formatWithThousands(tierPay[1]), SlotGameState.instance.themeData.getManager());
				float halfW = columnWidth / 2;
				amountLabel.setAlignment(Align.center);
				amountLabel.setPosition(halfW, game.getHeight() + 10, Align.center);
				columnGroups[col].addActor(amountLabel);
				Actor bg = new RegionActor(AssetLoader.findRegion(SlotGameState.instance.themeData.path + "ccs/", "add", FreeSpinTheme.imagePlist, SlotGameState.instance.themeData.getManager()));
				bg.setPosition(halfW, game.getHeight() / 2, Align.center);
				columnGroups[col].addActor(bg);
				Actor label = new RegionActor(loadRegion(getTierName(tierPay[0])));
				label.setPosition(halfW, 0, Align.center);
				columnGroups[col].addActor(label);
			} else {
				((Label) columnGroups[col].getChild(0)).setText(SlotUtils.formatWithThousands(tierPay[1]));
				((RegionActor) columnGroups[col].getChild(2)).setRegion(loadRegion(getTierName(tierPay[0])));
			}
		} else {
			if (col == 1) {
				amount = getMajorAmount(size);
				font = FreeSpinTheme.font3Path;
			} else if (col == 2) {
				amount = getMinorAmount(size);
				font = FreeSpinTheme.font5Path;
			} else if (col == 3) {
				amount = getMiniAmount(size);
				font = FreeSpinTheme.font4Path;
			}
			if (amount == -1 || font == null) {
				return;
			}
			if (columnGroups[col] == null) {
				columnGroups[col] = new Group();
				columnGroups[col].setSize(columnWidth, game.getHeight());
				Label amountLabel = AssetLoader.loadLabel(font, SlotUtils.formatWithThousands(amount), SlotGameState.instance.themeData.getManager());
				amountLabel.setAlignment(Align.center);
				amountLabel.setPosition(columnWidth / 2, game.getHeight() + 10, Align.center);
				columnGroups[col].addActor(amountLabel);
				amountLabel.toFront();
			} else {
				((Label) columnGroups[col].getChild(0)).setText(SlotUtils.formatWithThousands(amount));
			}
		}
		columnGroups[col].toFront();
	}

	/**
	 * Minor table, used for type 2: counts 1 to 9 are listed, anything else gives 25000.
	 */
	private int getMinorAmount(int length) {
		switch (length) {
			case 1:
				return 30;
			case 2:
				return 60;
			case 3:
				return 100;
			case 4:
				return 170;
			case 5:
				return 320;
			case 6:
				return 600;
			case 7:
				return 1000;
			case 8:
				return 2000;
			case 9:
				return 3000;
			default:
				return 25000;
		}
	}

	/**
	 * Major table, used for type 1: counts 1 to 13 are listed, anything else, 0 included, gives
	 * 60000.
	 */
	private int getMajorAmount(int length) {
		switch (length) {
			case 1:
				return 40;
			case 2:
				return 70;
			case 3:
				return 125;
			case 4:
				return 180;
			case 5:
				return 380;
			case 6:
				return 675;
			case 7:
				return 1200;
			case 8:
				return 2200;
			case 9:
				return 3700;
			case 10:
				return 6500;
			case 11:
				return 9500;
			case 12:
				return 22000;
			case 13:
				return 35000;
			default:
				return 60000;
		}
	}

	/**
	 * Mini table, used for type 3: counts 1 to 4 are listed, anything else gives 260.
	 */
	private int getMiniAmount(int length) {
		switch (length) {
			case 1:
				return 20;
			case 2:
				return 40;
			case 3:
				return 70;
			case 4:
				return 135;
			default:
				return 260;
		}
	}

	/**
	 * Image name for a tier index; indices outside 0..2 give null, and getTierPayout never returns
	 * one.
	 */
	public String getTierName(int tiern) {
		switch (tiern) {
			case 0:
				return "grand";
			case 1:
				return "major";
			case 2:
				return "minor";
			default:
				return null;
		}
	}
}
