package com.valtavik.godlike.slot.bigwinend;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.outcome.ReelTableBase;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GridPoint;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.qs.utils.json.PythonDict;

/**
 * Bonus reel math for the wheel theme.
 * Reads the feature state from the spin response, tracks the visible rows of each reel
 * and counts the reels that show bonus symbols.
 */
public class BonusReelMath extends ReelTableBase {

	public boolean secondChance = false;
	public int rowNew = 0;
	public int rowNew2, colMax, wheelPos;
	public int bonusCount;

	/*
	 The first [] represents the game state: 0: Main game 1: Free game
	 The second [] represents the reel, from the second to the fifth column
	 */
	public static final String[][] reelValueNames = {
			{
					"BGBonusReel2Values50cr", "BGBonusReel3Values50cr", "BGBonusReel4Values50cr", "BGBonusReel5Values50cr"
			},
			{
					"FGBonusReel2Values50cr", "FGBonusReel3Values50cr", "FGBonusReel4Values50cr", "FGBonusReel5Values50cr"
			}
	};

	/**
	 * One entry per wheel position, indexed by wheelPos. WheelScene turns 22.5 degrees per
	 * position, and 16 entries * 22.5 = 360. Entries -1 to -4 are coin-prize segments priced by
	 * isAvailable. FreeSpinHandler uses the others as its fallback count.
	 */
	public int[] reelWeights = {
			10, 15, 5, -1, 7, 15,
			8, -4, 10, 20, 5, -2,
			8, 20, 7, -3
	};

	public BonusReelMath(ReelConfigLoader configLoader) {
		super(configLoader);
	}

	@Override
	protected int remapSymbol(int state, int reelIndex, int depth) {
		// reelIndex selects the row of reelValueNames, so it must be 0 or 1 and depth 1 to 4. For
		// example, reelIndex 0 with depth 2 reads "BGBonusReel3Values50cr" and returns its value *
		// 1000. Every other state/depth returns state itself.
		if(state == 0 && depth > 0) {
			long bet = addAsset(reelValueNames[reelIndex][depth - 1]).rollValue();
			return 1000 * (int)bet;
		}else{
			return state;
		}
	}

	@Override
	public void finishSpin(SlotGameState gameState, ThemeData themeData, PythonDict desc) {
		//Read the feature state from the spin response
		rowNew = desc.getInteger("rownew", 3);
		// Any value other than 1, including a missing key, means no second chance.
		secondChance = desc.getInteger("secondchance", 0) == 1;
		rowNew2 = desc.getInteger("rownew2", 3);
		wheelPos = desc.getInteger("wheelpos", 0);


		//Reset the number of visible rows of each reel, see resetReelRows()
		resetReelRows();

		//Regenerate the reel table when its row count doesn't match the theme, keeping the visible rows of the old table
		int[][] previousTable = gameState.reelTable;
		// Reads column 0, so the table needs at least one column. It is rebuilt only when its row
		// count differs from the theme.
		if (previousTable[0].length != themeData.row) {
			gameState.reelTable = new int[themeData.col][themeData.row];
			gameState.reelTable =
					generateWindow(
							(gameState.freeSpinCount == 1) ? 1 : 0,
							gameState.stopTable,
							themeData.row,
							themeData.col
					);
			for (int c = 0; c < themeData.col; c++) {
				// Only the first reelRows[c] rows of each old column are kept. A negative count
				// skips the column.
				if (gameState.reelHeights[c] >= 0) {
					System.arraycopy(previousTable[c], 0, gameState.reelTable[c], 0, gameState.reelHeights[c]);
				}
			}
		}

		processSpin(gameState, themeData, desc);

		// Must run before the count below, because the count is gated on the featureEnabled flag
		// this sets.
		checkFreeSpinTrigger();
		onSpinEnd(gameState);

		//Count the reels after the first one that show a bonus symbol within the visible rows
		bonusCount = 0;
		if (SlotGameState.instance.featureEnabled) {
			if (secondChance) {
				SlotGameScreen.bonusActive = true;
			} else {
				SlotGameScreen.bonusActive = SlotGameState.bonusPending = false;
			}
			// Each column is counted at most once, and column 0 never. For example, bonus symbols
			// in columns 2 and 4 give bonusCount 2. With the feature off the count stays 0.
			int iRows = secondChance ? rowNew2 : rowNew;
			for (int col = 1; col < themeData.col; col++) {
				for(int row = 0; row < iRows; row++){
					if(AssetMap.getInstance().isBonus(gameState.reelTable[col][row])){
						bonusCount++;
						break;
					}
				}
			}
		}
	}

	@Override
	public void collectBonusPositions(Array<GridPoint> arr, int[][] reelTable, ThemeData themeData) {
		colMax = 0;
		// Scanning stops at the first column after column 0 that has no bonus symbol. colMax is
		// the number of columns scanned before that, so bonus in columns 0 and 1 but not 2 gives
		// colMax 2. An empty column 0 does not stop the scan.
		for (int col = 0; col < reelTable.length; col++) {
			int colCount = 0;
			for (int row = 0; row < reelTable[0].length; row++) {
				if ((AssetMap.getInstance().isBonus(reelTable[col][row])) ) {
					arr.add(new GridPoint(row, col));
					colCount++;
				}
			}
			if(col > 0 && colCount == 0){
				break;
			}
			colMax = col + 1;
		}
		EventLogger.log("mathmodel jinsedao, bonus arr size=" + arr.size + " colmax=" + colMax);
	}

	public void resetReelRows() {
		//the first reel shows 3 rows
		int[] reelRows = SlotGameState.instance.reelHeights;
		reelRows[0] = 3;
		//the other reels show rowNew rows
		for (int i = 1; i < reelRows.length; ++i) {
			reelRows[i] = rowNew;
		}
	}


	//The feature is enabled on a second chance or when one of the first three rows of the first reel holds symbol 0
	public void checkFreeSpinTrigger() {
		if (secondChance) {
			SlotGameState.instance.featureEnabled = true;
			return;
		}else{
			var reelTable = SlotGameState.instance.reelTable;
			SlotGameState.instance.featureEnabled = false;
			// Requires column 0 of the BonusConfig table to have at least 3 rows.
			for (int i = 0; i < 3; i++) {
				if (reelTable[0][i] == 0) {
					SlotGameState.instance.featureEnabled = true;
					break;
				}
			}
		}
	}

	@Override
	public void applyFeatureFlag(SlotGameState gameState, PythonDict desc) {
		super.applyFeatureFlag(gameState,desc);
		// Errors while reporting are printed and swallowed, so they never abort the spin. The
		// superclass flag handling has already run.
		try{
			if(desc.containsKey("hasfeature")){
				PythonDict payline = desc.getd("paylines");
				for(String key : payline.keys()){
					if(key.equals("win")){
						EventReporter.reportFeatureSpin(1, payline.getLong("win"));
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Registers the reel names and the bonus reel value names of the main and free game.
	 */
	@Override
	public void canDismiss() {
		reelNames.add("Main");
		reelNames.add("Free");
		for(int i = 0; i < 2; i++){
			for(int j = 0; j < 4; j++){
				reelNames2.add(reelValueNames[i][j]);
			}
		}
	}


	@Override
	public long isAvailable(int id) {
		// Prize multipliers: -1 gives 1000000, -2 gives 50000, -3 gives 5000. Anything else, -4
		// included, gives 1000. WheelScene multiplies these by the total bet.
		if(id == -1){
			return 1000000;
		}else if(id == -2){
			return 50000;
		}else if(id == -3){
			return 5000;
		}
		else{
			return 1000;
		}
	}
}
