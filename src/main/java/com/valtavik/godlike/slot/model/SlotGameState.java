/*
 * Holds the shared state of one slot game session: the reel table of symbol ids, scored win lines,
 * the win tier and multiplier, scatter and bonus positions, and many per-mode counters and flags.
 * Spin replies arrive through the SlotCallback methods. onSuccess copies profile, level and bet
 * data out of the reply, builds the reel and multiplier tables, scores the paylines, lets the
 * BaseSpinEvaluator finish the spin, and then posts EventBus messages for the views.
 * ensureInstance must run before any code that uses the static instance, and themeData and
 * sessionState must be set before a spin reply is handled. saveTableData and restoreSavedState
 * keep a copy of the table so it can be brought back later.
 */
package com.valtavik.godlike.slot.model;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Json;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.WinTable;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.network.SlotApi;
import com.valtavik.godlike.slot.network.SlotCallback;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.data.proguard.DataLevelBean;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.data.proguard.PMConfig;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.util.Arrays;

public class SlotGameState implements SlotCallback {

	/**
	 * Only ensureInstance assigns this. Several methods, such as updateWinTier, setBonusActive and
	 * onSuccess, write through it rather than through this.
	 */
	public static SlotGameState instance;
	public DataSlotGame slotGame;
	/**
	 * Indexed as [column][row]; every loop below reads reelTable[col][row].
	 */
	public int[][] reelTable;
	public GameMode spinMode = GameMode.Normal;
	/**
	 * Keyed by payline id. parsePaylines points this at the WinTable's map, so lineContainsSymbol
	 * reads positions in that map.
	 */
	public ArrayMap<Integer, SpinResult> winLines = new ArrayMap<>();
	public static boolean isPendingReply() {
		return pendingReply;
	}
	/**
	 * Cleared by resetAutoSpin and resetState. resetAutoSpinIfNegative reads it together with
	 * autoSpinCount.
	 */
	private static boolean pendingReply = false;
	public static boolean restoreFlag = false;
	public static boolean bonusTriggered = false;
	public static boolean bonusResultReady = false;
	private static boolean spinLocked = false;

	/**
	 * Lookup goes through gameDataTable, so that field must be set before this is called.
	 */
	public DataSlotGame getDataSlotGame(int verifyId) {
		return gameDataTable.findGame(verifyId);
	}

	public long[] winCounts;
	public Array<GridPoint> scatterRecords = new Array<>();
	public Array<GridPoint> bonusRecords = new Array<>();
	/**
	 * A deep copy made by saveTableData only while this is null. restoreSavedState copies it back
	 * and sets it to null, so a second save before a restore keeps the first table.
	 */
	public int[][] savedTable;
	public Array<GridPoint> savedWinRecords = new Array<>();
	public Array<GridPoint> savedScatterList = new Array<>();
	public SlotGameConfig gameDataTable;
	/**
	 * Replaced only when a spin reply carries "rtpkey"; otherwise the previous key stays.
	 */
	public String rtpKey = "0";
	public int autoSpinCount = 0;
	public int roundCount = 0;
	public PythonDict currentRecord = null;
	public int bonusCount;
	public long spinCodeValue = 0;
	public int selectedPayline = -1;
	public long roundWin = 0;
	public long spinTotalWin;
	public long pendingBet;
	public boolean updateWinStatus = true;
	public long cumulativeWin = 0;
	public long bigWinAmount;
	public int stopIndex;
	public int multiplier;
	public int multiplierCopy;
	public int bigWinLevel;
	public BaseSpinEvaluator sessionState;
	public ThemeData themeData;
	public long[] winHistory = new long[5];
	public boolean turboMode = true;
	public boolean allowStop = true;
	public int[] reelHeights;
	public boolean levelUpPending = false;
	public int levelUpLevel;
	public int cascadeIndex = 0;
	public boolean scatterFlag = false;
	public int lineCounter;
	public boolean savedBonusFlag = false;
	public boolean savedBonusResult = false;
	public boolean canStop = false;
	public int spinStage = 0;
	public int bonusIndex;
	public int[] stopTable;

	public boolean roundFlag = false;
	public int winTier = -1;
	public int winStreak;
	public int freeSpinCount;
	private SlotGameState() {
	}
	public boolean bonusActive = true;
	public float symbolScale;
	public float symbolAniScale;
	public long baseWin;
	public boolean scatterTrigger = false;
	public boolean bonusTrigger = false;
	public boolean bigWinTrigger = false;

	/**
	 * Counts cells holding 0 across all columns; a null grid gives 0. For example, {{0,3},{0,0}}
	 * gives 3.
	 */
	public static int countZeroCells(int[][] grid) {
		if (grid == null) return 0;
		int count = 0;
		for (int[] column : grid) {
			for (int cell : column) {
				if (cell == 0) count++;
			}
		}
		return count;
	}
	public boolean couponPending = false;
	public static PMConfig pmConfig;

	/**
	 * Prefers a writable local pmConfig.json and falls back to the bundled temp/pmConfig.json. Any
	 * read or parse exception is printed and swallowed. A default PMConfig is made only when the
	 * field is still null, so a failed reload keeps the config loaded earlier.
	 */
	public static void loadPmConfig() {

		try {
            FileHandle handle = com.badlogic.gdx.Gdx.files.local("pmConfig.json");
			
			if (!handle.exists()) {
                handle = com.badlogic.gdx.Gdx.files.internal("temp/pmConfig.json");
			}
			Json json = new Json();
			pmConfig = json.fromJson(PMConfig.class, handle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (pmConfig == null) {
			pmConfig = new PMConfig();
		}
	}

	/**
	 * Static flag with no other logic here. It is shared by every caller that checks the spin
	 * lock.
	 */
	public static boolean isSpinLocked() { return spinLocked;
    }

    public static void setSpinLocked(boolean val) {
	    spinLocked = val;
    }

	public static void setPendingReply(boolean pendingReply) {
		SlotGameState.pendingReply = pendingReply;
	}

	/**
	 * Acts as a one-shot gate: onSuccess drops a spin reply while this is -1 and sets it to -1 on
	 * the first reply it accepts, so a repeated reply is ignored.
	 */
	public static long pendingSpinId;


	/**
	 * Only "spin" events are handled, and all exceptions are printed rather than thrown. After the
	 * guards, the reply is applied in order: account and level data, then either the bonus-mode
	 * table or the normal table with payline scoring, then the pre-trigger or ServerReceive
	 * messages, and finally coupons and chests.
	 */
	@Override
	public void onSuccess(String event, PythonDict serverData) {
		if (!"spin".equals(event)) return;
		try {
			if (pendingSpinId == -1) {
				return;
			}
			pendingSpinId = -1;
			// pendingSpinId is already -1 here, so a reply that arrives before the theme or
			// evaluator is set is consumed and lost.
			if (themeData == null || sessionState == null)
				return;
			// At most one forced flag is cleared per reply: forceBonus first, and forceScatter
			// only when forceBonus was not set.
			if (SpinResultHandler.forceBonus) {
				SpinResultHandler.forceBonus = false;
			} else if (SpinResultHandler.forceScatter) {
				SpinResultHandler.forceScatter = false;
			}

			// A reply without "stop" leaves every field untouched apart from pendingSpinId and the
			// forced flags.
			if (!serverData.containsKey("stop")) {
				return;
			}
			this.serverData = serverData;
			// A parse failure here is logged, and the totals and profile updates below still
			// run.
			try{
				sessionState.applyBonusWin(serverData);
			}catch (Exception e){
				e.printStackTrace();
			}
			// A missing "spintotalwin" resets the total to 0 instead of keeping the previous
			// spin's value.
			if (serverData.containsKey("spintotalwin")) {
				instance.spinTotalWin = serverData.getLong("spintotalwin");
			} else {
				instance.spinTotalWin = 0;
			}
			spinCodeValue = serverData.getLong("spincode", 0);
			if (serverData.containsKey("rtpkey")) {
				rtpKey = serverData.getString("rtpkey");
			}
			// "bb" is a stage index. Its change is reported only when a previous stage is known,
			// with -1 meaning none yet, so the first reply just stores it.
			if (serverData.containsKey("DDNA")) {
				PythonDict DDNAMap = serverData.getd("DDNA");
				PlayerProfile.getInstance().rank = DDNAMap.getInteger("rk");
				int bb = DDNAMap.getInteger("bb");
				if (PlayerProfile.getInstance().pendingIndex != bb && PlayerProfile.getInstance().pendingIndex != -1) {
					EventReporter.reportBStage(bb);
				}
				PlayerProfile.getInstance().pendingIndex = bb;
				PlayerProfile.getInstance().spinCounter = DDNAMap.getInteger("rise", 0);
				PlayerProfile.getInstance().serverTimeNow = DDNAMap.getLong("win");
				PlayerProfile.getInstance().lastUpdateTime = DDNAMap.getLong("lose");
			}
			if (serverData.containsKey("leveldata")) {
				StreamUtils2.addLevelBean(new DataLevelBean(serverData.getd("leveldata")));
				// Integer division rounds the step down to a multiple of 1000. For example,
				// shop_coin 50000 gives 50000/12000 = 4, then 4*1000 = 4000.
				GlobalState.shopCoinStep = StreamUtils2.getLevelBean(PlayerProfile.instance.getLevel()).shop_coin / 12000L * 1000L;
			}
			if (serverData.containsKey("character")) {
				PlayerProfile.instance.loadProfile(serverData.getd("character"));
			}
			if (serverData.containsKey("update")) {
				DataLevelBean update = new DataLevelBean(serverData.getd("update"));
				StreamUtils2.addLevelBean(update);
				// Only "level_show_medium" marks a pending level-up and sends LevelUpdate 2; every
				// other level_show sends LevelUpdate 1.
				if ("level_show_medium".equals(update.level_show)) {
					instance.levelUpPending = true;
					instance.levelUpLevel = update.level;
					EventBus.sendMessage("LevelUpdate", 2);
				} else {
					EventBus.sendMessage("LevelUpdate", 1);
				}
				EventReporter.reportItemCollected(6, "item", "vipPoints", update.vip_point);
				// Reaching level 4 starts quests. The reply loads the quest data and refreshes the
				// activity and side bars.
				if (PlayerProfile.instance.level == 4) {
					GameServerApi.sendSimpleRequest("quest_start", new DefaultResponseListener() {
						@Override
						public void onSuccess(String event, PythonDict serverData) {
							PlayerProfile.getInstance().loadQuest(serverData);
							PushMissionManager.getInstance().loadProgress();

							EventBus.sendMessage("UpdateActivityBar");
							EventBus.sendMessage("ShowSideBar");
						}
						@Override
						public void onError(String event, int cmd, String error, ServerError info) {
							super.onError(event, cmd, error, info);
						}
					});
				}
			}
			if (serverData.containsKey("betGroup")) {
				// "expGroup" is read only when "betGroup" is present, and it must be present with
				// it.
				PlayerProfile.getInstance().setBetTable(serverData.geta("betGroup").asLongArray(), serverData.geta("expGroup").asLongArray());
			}
			if (serverData.containsKey("betGroupDic")) {
				StreamUtils2.loadLimitConfig(serverData.getd("betGroupDic"));
			}
			restoreFlag = serverData.getInteger("restore", 0) == 1;
			scatterType = serverData.getInteger("scatterType", 0);
			lockFree = serverData.containsKey("lockFree");
			int[] stops = serverData.getIntArray("stop");
			// A Bonus reply copies the flat "stoptable" into rowBonus*colBonus rows of one cell
			// each; for example, 3 rows and 5 columns give 15 one-cell rows. It then returns
			// early, so no payline scoring, win tier or pre-trigger runs for it.
			if (serverData.getString("mode").equals("Bonus")) {
				int[] sourceStopTable = serverData.getIntArray("stoptable");
				int[][] bonusTable = new int[themeData.rowBonus * themeData.colBonus][1];
				for (int i = 0; i < sourceStopTable.length; ++i) {
					bonusTable[i][0] = sourceStopTable[i];
				}
				BonusMode.getInstance().parseServer(stops, bonusTable, serverData);
				bonusResultReady = true;
				EventBus.sendMessage("ResultReceive");
				return;
			}
			int[][] stopTable = PythonArray.arrayToTable2D(serverData.geta("stoptable"));
			// A non-zero pendingBet means the last win was never consumed. It is zeroed unless
			// canStop is set, and a stack trace is printed without throwing.
			if (pendingBet != 0) {
				clearPendingWin();
				new RuntimeException("money not consumed!").printStackTrace();

			}
			spinStage = 1;
			this.stopTable = stops;

			this.reelTable = stopTable;
			// The order matters. resetRound sizes lineFlags and reelHeights to the new table, and
			// buildReelTable then sizes multiplierTable before the evaluator reads them.
			resetRound();
			buildReelTable();
			pendingBet = parsePaylines(serverData);
			// The payline win is kept before finishSpin runs, because the evaluator may change
			// pendingBet.
			long _win = pendingBet;
			sessionState.finishSpin(this, themeData, serverData);
			// In the base game, the tier is computed with updateWinStatus false, so updateWinTier
			// skips mission events 6 to 9. During free spins, mission 17 instead gets the payline
			// win plus baseWin.
			if (freeSpinCount == 0) {
				updateWinStatus = false;
				updateWinTier(pendingBet);
				updateWinStatus = true;
				if (scatterFlag) {
					SlotMissionManager.getInstance().onMissionEvent(17, baseWin, instance.themeId);
				}
			} else {
				SlotMissionManager.getInstance().onMissionEvent(17, _win + baseWin, instance.themeId);
			}
			boolean success = false;
			// The pre-trigger delay makes at least 0.2 s pass since the request. For example, 0.05
			// s elapsed gives 0.15 s, and 0.3 s elapsed gives 0.
			float delay = SlotApi.lastElapsedMillis / 1000f;
			// One random ratio is shared by all three checks. At most one pre-trigger fires, tried
			// in order bonus, scatter, then big win; if none fires, ServerReceive is sent at once.
			float ratio = MathUtils.random(1f);
			hasBonus = serverData.getInteger("isbonus", 0) > 0;
			if (bonusTrigger && serverData.getInteger("isbonus") > 0 && ratio <= themeData.ratioPreTrigger && !SlotUtils.isBlank(themeData.bonusPreTriggerSpine)) {
				preTriggerFired = true;
				EventBus.sendMessageTimed(delay > 0.2f ? 0f : 0.2f - delay, "PreBonusTrigger");
				success = true;
			}
			if (!success && scatterTrigger && serverData.getInteger("isscatter") > 0 && ratio <= themeData.ratioPreTrigger && !SlotUtils.isBlank(themeData.scatterPreTriggerSpine)) {
				preTriggerFired = true;
				EventBus.sendMessageTimed(delay > 0.2f ? 0f : 0.2f - delay, "PreScatterTrigger");
				success = true;
			}
			if (!success && bigWinTrigger && multiplier >= themeData.bigWinTimes && ratio <= themeData.ratioPreTrigger && !SlotUtils.isBlank(themeData.bigWinPreTriggerSpine)) {
				preTriggerFired = true;
				EventBus.sendMessageTimed(delay > 0.2f ? 0f : 0.2f - delay, "PreBigWinTrigger");
				success = true;
			}
			if (!success) {
				EventBus.sendMessage("ServerReceive");
			}
			// Coupon data in the reply is applied only while a coupon is pending.
			if (couponPending) {
				if (serverData.containsKey("couponlist")) {
					PlayerProfile.instance.updateCoupon(serverData.getd("couponlist"));
				}
			}
			if (serverData.containsKey("chest")) {
				EventBus.sendMessage("GetCardPackage", serverData.getInteger("chest"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Set by onSuccess when a pre-trigger message is sent, and cleared by resetRound.
	 */
	public boolean preTriggerFired = false;
	private final WinTable paylineCalc = new WinTable();

	/**
	 * Scores the reply's "paylines" with the shared WinTable after resetting it. winLines then
	 * refers to the table's map, and the method returns the table's total win.
	 */
	public long parsePaylines(PythonDict serverData) {
		paylineCalc.reset();
		paylineCalc.loadWinTable(serverData.getd("paylines"));
		winLines = paylineCalc.winLines;
		return paylineCalc.totalWin;
	}
	/**
	 * Error 123 forces a reset and reports too little money, and 601 returns to the menu; neither
	 * reaches judgeErrorCode. For other codes, the "pm" theme fakes a server spin, and every other
	 * theme shows a NoticeDialog whose action retries the request with retryCount set back to 0.
	 */
	@Override
	public void onError(String event, int cmd, String error, ServerError info) {
		if (cmd == 123) {
			EventBus.sendMessage("ForceReset");
			EventBus.sendMessage("MoneyNotEnough");
			return;
		}
		if (cmd == 601) {
			EventBus.sendMessage("BackToMenuScene");
			return;
		}
		EventBus.getInstance().judgeErrorCode(cmd);
		byte themeIndex = -1;
		String themeName = themeData.themeName;
		// Matches by hash and then by equals, so themeIndex becomes 0 only for the exact name "pm"
		// and stays -1 otherwise.
		switch (themeName.hashCode()) {
			case 3581:
				if (themeName.equals("pm")) {
					themeIndex = 0;
				}
			default:
		}
		switch (themeIndex) {
			case 0:
				EventBus.sendMessage("FakeSpinServer");
				break;
			default:
		
				info.retryCount = 0; 
				EventBus.getInstance().showDialog(new NoticeDialog(1, () -> SlotApi.retryRequest(info)));
				break;
		}
	}
	/**
	 * freeSpinFlag is static, so setting it affects every user of the class, not just this
	 * instance.
	 */
	public void startFreeSpin() {
		freeSpinFlag = 1;
		resetRound();
	}
	/**
	 * Clears the per-spin results and flags but keeps the reel table. resetLineFlags runs before
	 * the fill so lineFlags matches the current table shape.
	 */
	public void resetRound() {
		roundCount = 0;
		scatterFlag = false;
		scatterState = 0;
		bonusFlag = false;
		roundFlag = false;
		preTriggerFired = false;
		pendingBet = 0;
		bigWinLevel = 0;
		multiplier = 0;
		bigWinAmount = 0;
		scatterRecords.clear();
		bonusRecords.clear();
		resetLineFlags();
		updateReelHeights();
		SlotUtils.fillMatrix(lineFlags, 0);
		if (reelTable != null)
			SlotUtils.fillArray(reelHeights, reelTable[0].length);
	}
	/**
	 * For each row, counts bonus symbols in columns 0 to columnIndex and returns the largest row
	 * count; the symbols need not be adjacent. For example, row 0 with bonus symbols in columns 0
	 * and 2, checked with columnIndex 2, gives 2.
	 */
	public int maxSymbolRun(int columnIndex) {
		if (reelTable == null) {
			return 0;
		}
		AssetMap assetMap = AssetMap.getInstance();
		int count = 0;
		for (int row = 0; row < themeData.row; row++) {
			int temp = 0;
			for (int col = 0; col <= columnIndex; col++) {
				if (assetMap.isBonus(reelTable[col][row]))
					temp++;
			}
			if (temp > count)
				count = temp;
		}
		return count;
	}
	/**
	 * Removes only the first record at the given reel and row.
	 */
	public void removeRecord(int reel, int row) {
		for (int i = 0; i < scatterRecords.size; i++) {
			GridPoint pos = scatterRecords.get(i);
			if (pos.x == reel && pos.y == row) {

				scatterRecords.removeIndex(i);
				break;
			}
		}
	}
	public void resetAutoSpin() {
		pendingReply = false;
		autoSpinCount = 0;
	}
	public void SetTurbo(boolean val) {
		turboMode = val;
	}
	/**
	 * Auto spin is cleared only while a reply is pending and the count has gone negative.
	 */
	public void resetAutoSpinIfNegative() {
		if (pendingReply && autoSpinCount < 0) {
			resetAutoSpin();
		}
	}
	/**
	 * Same 0.2 s rule as the pre-trigger delay in onSuccess.
	 */
	public float remainingDelay() {
		final float timeSince = (float) SlotApi.lastElapsedMillis / 1000f;
		final float MIN_DELAY = 0.2f;
		return timeSince > MIN_DELAY ? 0 : MIN_DELAY - timeSince;
	}

	public long maxBetValue() {
		return (PlayerProfile.instance.betUnitMax * themeData.betMin);
	}

	/**
	 * Never returns 0; a zero product gives 1. updateWinTier and getLineBet divide by this value.
	 */
	public long getTotalBet() {
		long amount = (PlayerProfile.instance.betUnitCurrent * themeData.betMin);
		return amount == 0 ? 1 : amount;
	}

	/**
	 * Full session reset. reelTable is set to null first, so the table-dependent steps in the
	 * final resetRound return early. The pmConfig symbol scales also go back to 1.
	 */
	public void resetState() {
		roundCount = 0;
		spinCodeValue = 0;
		currentRecord = null;
		freeSpinCount = 0;
		winStreak = 0;
		freeSpinFlag = 0;
		turboMode = true;
		pendingReply = false;
		cumulativeWin = 0;
		reelTable = null;
		savedTable = null;
		savedWinRecords.clear();
		savedScatterList.clear();
		lineFlags = null;
		spinMode = GameMode.Normal;
		cascadeIndex = 0;
		bonusCount = 0;
		winCounts = null;
		if (pmConfig != null) {
			pmConfig.symbolScale = 1f;
			pmConfig.symbolAniScale = 1f;
		}
		resetRound();
	}
	public long getBetUnit() {
		return PlayerProfile.instance.betUnitCurrent;
	}
	public int[][] lineFlags;

	/**
	 * The log line runs even for a null table. The table is deep-copied only when no save is held
	 * yet.
	 */
	public void saveTableData(int[][] main) {
		EventLogger.log("GameData table save data:" + Arrays.deepToString(main));
		if (main == null) {
			return;
		}
		savedWinRecords.clear();
		savedScatterList.clear();
		if (savedTable == null) {
			savedTable = new int[main.length][];
			for (int i = 0; i < main.length; i++) {
				savedTable[i] = new int[main[i].length];
				System.arraycopy(main[i], 0, savedTable[i], 0, main[i].length);
			}
		}
		// Bonus records go into savedScatterList and scatter records into savedWinRecords.
		// restoreSavedState recomputes both record lists from the table rather than reading these
		// lists.
		for (GridPoint point : bonusRecords) {
			savedScatterList.add(point);
		}
		for (GridPoint point : scatterRecords) {
			savedWinRecords.add(point);
		}
		savedBonusFlag = scatterFlag;
		savedBonusResult = bonusFlag;
	}
	/**
	 * Copies the saved table back and drops the save; with no save, the current reelTable stays as
	 * it is. sessionState must be set, because the scatter and bonus positions are then collected
	 * again from the restored table.
	 */
	public void restoreSavedState() {
		bonusRecords.clear();
		winLines.clear();
		scatterRecords.clear();
		if (savedTable != null) {
			reelTable = new int[savedTable.length][];
			for (int i = 0; i < savedTable.length; i++) {
				reelTable[i] = new int[savedTable[i].length];
				System.arraycopy(savedTable[i], 0, reelTable[i], 0, savedTable[i].length);
			}
			savedTable = null;
		}

		EventLogger.log("GameData table save restore:" + Arrays.deepToString(reelTable));
		sessionState.collectScatterPositions(scatterRecords, reelTable, themeData);
		sessionState.collectBonusPositions(bonusRecords, reelTable, themeData);
		cascadeIndex = 0;
		scatterFlag = savedBonusFlag;
		bonusFlag = savedBonusResult;
		EventLogger.log("GameData restore data scatter:" + scatterFlag + "  " + bonusRecords.size + "  bonus:" + bonusFlag + " " +
                scatterRecords.size);
	}
	/**
	 * Does nothing while canStop is set, so the pending win is kept.
	 */
	public void clearPendingWin() {
		if (canStop)
			return;
		pendingBet = 0;
	}
	public void applyTable() {
		saveTableData(reelTable);
	}
	/**
	 * Passes height 0, so countScatterSymbols takes the height from the reel table.
	 */
	public int scatterCountTo(int boundary) {
		return countScatterSymbols(boundary, 0);
	}

	/**
	 * Columns 0 to scatterCount are inclusive. A cell matches only when it holds exactly
	 * themeData.scatter, unlike countScatterSymbols, which asks AssetMap.
	 */
	public int scatterCountUpTo(int scatterCount) {
		if (reelTable == null) {
			return 0;
		}
		int count = 0;
		for (int col = 0; col <= scatterCount; col++) {
			for (int row = 0; row < reelTable[col].length; row++) {
				if (reelTable[col][row] == themeData.scatter)
					count++;
			}
		}
		return count;
	}

	// Counts the reels up to lastReel that hold a scatter; each reel counts at most once.
	public int countScatterReels(int lastReel) {
		if (reelTable == null) {
			return 0;
		}
		int count = 0;
		// lastReel is inclusive: lastReel 2 checks three columns, giving a result from 0 to 3.
		for (int col = 0; col <= lastReel; col++) {
			for (int row = 0; row < reelTable[col].length; row++) {
				if (reelTable[col][row] == themeData.scatter) {
					count++;
					break;
				}
			}
		}
		return count;
	}

	// Checks whether the winning line at the given index holds the symbol within its winning length.
	public boolean lineContainsSymbol(int index, int symbol) {
		// index is a position in winLines, not a line id. A negative id or one past payLines
		// returns false. Only the first result.num reels from the left are checked.
		SpinResult result = winLines.getValueAt(index);
		int lineId = winLines.getKeyAt(index);
		if (lineId >= 0) {
			int[][] payLines = themeData.payLines;
			if (lineId < payLines.length) {
				int[] line = payLines[lineId];
				int length = result.num;
				for (int reel = 0; reel < length; reel++) {
					if (reelTable[reel][line[reel]] == symbol) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isTurboMode() { return turboMode; }

	/**
	 * Evaluates the spin locally from the current table, without a server reply. It needs a theme,
	 * a table and an evaluator. Records are cleared before evaluation, and the tier is set only
	 * outside free spins, with mission events while updateWinStatus is true.
	 */
	public void finishSpin() {
		if (themeData == null || reelTable == null || sessionState == null)
			return;
		if (pendingBet != 0) {
			clearPendingWin();
			new RuntimeException("money not consumed!").printStackTrace();
		}

		resetRound();
		sessionState.evaluateSpin(this, themeData);

		if (freeSpinCount == 0) {
			updateWinTier(pendingBet);
		}

	}

	public void updateReelHeights() {
		if (reelTable == null)
			return;
		// The array is reused when the column count matches; otherwise it is reallocated.
		if (reelHeights == null || reelHeights.length != reelTable.length)
			reelHeights = new int[reelTable.length];
		for (int i = 0; i < reelTable.length; ++i) {
			reelHeights[i] = reelTable[i].length;
		}
	}
	/**
	 * multiplier is the win divided by the total bet, using integer division. For example, a bet
	 * of 100 and a score of 350 give multiplier 3 and tier 3, since 300 ≤ 350 < 500. A score of
	 * exactly 3 bets gets tier 2 because that branch is tested first. A score of 0, or of 10 bets
	 * or more, leaves winTier unchanged.
	 */
	public void updateWinTier(long score) {
		long betUnit = instance.getTotalBet();
		instance.multiplier = betUnit == 0 ? 0 : (int) (score / betUnit);
		instance.multiplierCopy = multiplier;

		if (score > 0 && score < betUnit) {
			winTier = 1;
		} else if (score >= betUnit && score <= betUnit * 3) {
			winTier = 2;
		} else if (score >= betUnit * 3 && score < betUnit * 5) {
			winTier = 3;
		} else if (score >= betUnit * 5 && score < betUnit * 10) {
			winTier = 4;
		}
		// A multiplier of 5 or more marks a big win and stores the score as its amount.
		if (instance.multiplier >= 5) {
			instance.bigWinLevel = 1;
			instance.bigWinAmount = score;
		}
		// Mission 6 counts wins of at least 10x and mission 8 wins of at least 20x, with 7 and 9
		// getting the score. Below 10x, missions 7 and 9 get 0.
		if (updateWinStatus) {
			if (instance.multiplier >= 10) {
				SlotMissionManager.getInstance().onMissionEvent(6, 1, themeId);
				PushMissionManager.getInstance().addProgress(6, 1);
				SlotMissionManager.getInstance().onMissionEvent(7, score, 0);
				if (instance.multiplier >= 20) {
					SlotMissionManager.getInstance().onMissionEvent(8, 1, themeId);
					SlotMissionManager.getInstance().onMissionEvent(9, score, 0);
				}
			} else {
				SlotMissionManager.getInstance().onMissionEvent(7, 0, 0);
				SlotMissionManager.getInstance().onMissionEvent(9, 0, 0);
			}
		}
	}
	/**
	 * boundary is inclusive, and cells are matched with AssetMap.isScatter. A height of 0 takes
	 * the height from the reel table.
	 */
	public int countScatterSymbols(int boundary, int height) {
		if (reelTable == null) {
			return 0;
		}
		AssetMap assetMap = AssetMap.getInstance();
		int count = 0;
		for (int i = 0; i <= boundary; i++) {
			if (height == 0) {
				height = reelTable[i].length;
			}
			for (int j = 0; j < height; j++) {
				if (assetMap.isScatter(reelTable[i][j]))
					count++;
			}
		}
		return count;
	}
	/**
	 * Columns 0 to reelIndex inclusive, matched with AssetMap.isBonus.
	 */
	public int countBonusSymbols(int reelIndex) {
		if (reelTable == null) {
			return 0;
		}
		AssetMap assetMap = AssetMap.getInstance();
		int count = 0;
		for (int i = 0; i <= reelIndex; i++) {
			for (int j = 0; j < reelTable[i].length; j++) {
				if (assetMap.isBonus(reelTable[i][j]))
					count++;
			}
		}
		return count;
	}

	// Swaps two cells of the reel table together with their line flags.
	public void swapCells(int row1, int col1, int row2, int col2) {
		// Indexes are [column][row]. multiplierTable must already have the table's shape, which
		// buildReelTable sets up in onSuccess.
		int symbol = reelTable[col1][row1];
		reelTable[col1][row1] = reelTable[col2][row2];
		reelTable[col2][row2] = symbol;
		int flag = multiplierTable[col1][row1];
		multiplierTable[col1][row1] = multiplierTable[col2][row2];
		multiplierTable[col2][row2] = flag;
	}


	/**
	 * Lazily creates the single instance. The constructor is private, so this is the only way to
	 * get one.
	 */
	public static void ensureInstance() {
		if (instance == null) {
			instance = new SlotGameState();
		}
	}

	/**
	 * Cleared by resetRound, and saved and restored along with the table by saveTableData and
	 * restoreSavedState.
	 */
	public boolean bonusFlag = false;
	public long accumulatedWin;
	public boolean active;
	public Array<GridPoint> activeFeatures = new Array<>();
	public int activeReel;
	public int autoMode;
	public boolean awaitingWin;
	public boolean bagBonus;
	public boolean bagPending;
	public int baseMode;
	public boolean betButtonsEnabled;
	public static int betLevel;
	public int betValue;
	public float bigWinPreTriggerTime;
	public static int bingoState;
	public long bonusBet;
	public long[] bonusCounts;
	public static boolean bonusDirty;
	public boolean bonusEnabled;
	public boolean bonusFinished;
	public int bonusKind;
	public int bonusLeft;
	public int bonusLevel;
	public static boolean bonusLocked;
	public int bonusMode;
	public int bonusOpened;
	public static boolean bonusPending;
	public int bonusPhase;
	public float bonusPreTriggerTime;
	public boolean bonusReady;
	public int bonusReelSet;
	public static boolean bonusRolling;
	public boolean bonusRunning;
	public static int bonusStage;
	public int bonusState;
	public int bonusStep;
	public int bonusTotal;
	public long bonusTotalWin;
	public int bonusType;
	public long bonusWin;
	public boolean bonusWinAllowed;
	public boolean cellsActive;
	public int choiceIndex;
	public int collectedCount;
	public int count;
	public int couponIndex;
	public int couponSkipCount;
	public int couponSpinTotal;
	public int couponSpinUsed;
	public long couponWin;
	public int currentFreeSpin;
	public int currentLevel;
	public int currentMode;
	public int currentSpin;
	public int debugSpinCount;
	public long debugWinLimit;
	public int dialogMode;
	public boolean enabled;
	public int enterMode;
	public boolean enteringFreeSpin;
	public int extraSpinLimit;
	public int extraSpins;
	public int feature1ThemeTimes;
	public int feature2ThemeTimes;
	public int feature3ThemeTimes;
	public int feature4ThemeTimes;
	public int feature5ThemeTimes;
	public boolean featureEnabled;
	public long[] featureFlags = new long[5];
	public int featureMode;
	public int featureState;
	public int featureTotal;
	public int featureType;
	public long featureWin;
	public boolean finished;
	public int finishedFlag;
	public boolean firstPlay;
	public int firstRound;
	public boolean fixedSymbolsEnabled;
	public int frameStyle;
	public int freeCount;
	public int freeFlag;
	public int freeGameType;
	public int freeLeft;
	public int freeMode;
	public long freeScatterWin;
	public boolean freeSpin;
	public boolean freeSpinEnded;
	public static int freeSpinFlag;
	public int freeSpinIndex;
	public boolean freeSpinLocked;
	public int freeSpinMode;
	public int freeSpinStage;
	public int freeSpinStart;
	public boolean freeSpinsDone;
	public int freeSpinsTotal;
	public int freeState;
	public int freeStep;
	public int freeType;
	public boolean fromLobby;
	public int group;
	public boolean hasBonus;
	public boolean hasStickyCells;
	public boolean hasTable;
	public long heldWager;
	public static boolean inputEnabled;
	public long[] jackpotTotals;
	public int[][] labelCodes;
	public long lastBet;
	public boolean lastFreeSpin;
	public PythonDict lastResult;
	public long lastSpinBalance;
	public int lastSpinFlag;
	public long lastTotalWin;
	public long lastWin;
	public long lastWinStreak;
	public boolean loaded;
	public boolean lockFree;
	public long lockFreeWin;
	public boolean locked;
	public int mapFreeAllState;
	public int mapFreeCountState;
	public int maxSpin;
	public int modeIndex;
	public int multiplierIndex;
	public int[][] multiplierTable;
	public int newLevel;
	public int nextBonusIndex;
	public boolean noScatterStop;
	public boolean normalMode;
	public int normalSpin;
	public long normalWheelWin;
	public int notFinishedFlag;
	public int numberStyle;
	public long payScatter;
	public boolean pending;
	public int pendingA;
	public int pendingB;
	public int pendingBonus;
	public int pendingBonusSpins;
	public int pendingBoom;
	public int pendingC;
	public int pendingD;
	public int pendingFree;
	public int pendingSpins;
	public long pendingWin;
	public int phase;
	public int pickCount;
	public int pickLeft;
	public boolean piggyEnabled;
	public static boolean popupEnabled;
	public long prevWin;
	public int previousCollectedCount;
	public int previousMode;
	public Array<GridPoint> prizeQueue = new Array<>();
	public boolean ready;
	public int reelIndex;
	public int reelSet;
	public Array<GridPoint> reelStops = new Array<>();
	public int remainingFree;
	public long remainingTime;
	public int respins;
	public boolean restoringBonus;
	public static boolean resultReceived;
	public int retriggerLevel;
	public boolean retriggered;
	public int rollbackCount;
	public int roundSpins;
	public long savedBet;
	public boolean scatterAllowed;
	public boolean scatterBoosted;
	public int scatterCount;
	public boolean scatterInFreeSpin;
	public int scatterLevel;
	public boolean scatterPending;
	public int scatterPhase;
	public float scatterPreTriggerTime;
	public long scatterReward;
	public int scatterState;
	public int scatterType;
	public long scatterWin;
	public boolean secondaryOverlayActive;
	public PythonDict serverData;
	public boolean settled;
	public static boolean skipAll;
	public boolean skipBingo;
	public boolean skipCheck;
	public static boolean skipNextSpin;
	public boolean spinActive;
	public boolean spinCompleted;
	public boolean spinDone;
	public static boolean spinInProgress;
	public int spinIndex;
	public int spinLevel;
	public static boolean spinStarted;
	public int spinState;
	public int spinStep;
	public int spinTimes;
	public int spinType;
	public long spinWin;
	public int spinsLeft;
	public int stage;
	public long stake;
	public int startTime;
	public int stateFlag;
	public int stopCols;
	public int stopIdx;
	public static boolean stopRequested;
	public int stopRows;
	public boolean superFree;
	public boolean suppressDelay;
	public boolean suppressShake;
	public int[][] symbolIds;
	public int themeEnterTimes;
	public int themeFreeSpin;
	public int themeId;
	public int themeRetrigger;
	public int themeSpin;
	public int themeVersion;
	public int timeout;
	public long totalBet;
	public int totalSpins;
	public long totalWin;
	public int triggerIndex;
	public boolean wheelActive;
	public long win;
	public long winAmount;
	public long[] winAmounts;
	public long winBalance;
	public boolean winBoosted;
	public Array<GridPoint> winCells = new Array<>();
	public int winCoin;
	public long winCount;
	public boolean winPending;
	public int winSoundLevel;
	public long winTotal;
	public int[][] reelGrid;

	public int getThemeId() {
		// Prefers the id of the loaded game config and falls back to themeId when none is loaded.
		return slotGame != null ? slotGame.id : themeId;
	}

	/**
	 * Static access goes through instance, so ensureInstance must have run first.
	 */
	public static void setBonusActive(boolean active) {
		instance.bonusActive = active;
	}

	public static boolean isBonusActive() {
		return instance.bonusActive;
	}

	public void recordBonusWin(long win) {
		bonusWin += win;
	}

	/**
	 * Total bet split evenly over the paylines with integer division; a theme with no paylines
	 * gets the whole bet. For example, 1000 over 25 lines gives 40.
	 */
	public long getLineBet() {
		return themeData.payLines.length == 0 ? getTotalBet() : getTotalBet() / themeData.payLines.length;
	}

	/**
	 * The experience the current bet earns, from the login's "expGroup" table at the bet index.
	 */
	public long getBetExp() {
		// Returns 0 when there is no table or the bet index is past its end.
		long[] expTable = PlayerProfile.instance.getBetCosts();
		int index = PlayerProfile.instance.betIndex;
		return expTable == null || index >= expTable.length ? 0 : expTable[index];
	}

	public static long spinStamp;

	/**
	 * Only returns the current time; setSpinStamp is what stores a stamp.
	 */
	public static long newSpinStamp() {
		return System.currentTimeMillis();
	}

	public static void setSpinStamp(long stamp) {
		spinStamp = stamp;
	}

	/**
	 * A missing "freeall" keeps the current winStreak, while missing count or win values become 0.
	 */
	public void loadFreeData(PythonDict data) {
		freeSpinCount = data.getInteger("freecount", 0);
		winStreak = data.getInteger("freeall", winStreak);
		bonusWin = data.getLong("freewin", 0);
	}

	/**
	 * Rows that already have the right length are kept with their old values; resetRound zeroes
	 * them afterward.
	 */
	public void resetLineFlags() {
		if (reelTable == null)
			return;
		if (lineFlags == null || lineFlags.length != reelTable.length)
			lineFlags = new int[reelTable.length][];
		for (int i = 0; i < reelTable.length; i++) {
			if (lineFlags[i] == null || lineFlags[i].length != reelTable[i].length)
				lineFlags[i] = new int[reelTable[i].length];
		}
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void addWin(long win) {
		cumulativeWin += win;
	}

	public boolean missionInteractive = true;

	public void setMissionInteractive(boolean interactive) {
		missionInteractive = interactive;
	}

	/**
	 * Clears free-spin counters and scatter records but not the reel table or bonusWin.
	 */
	public void endFreeMode() {
		roundCount = 0;
		freeCount = 0;
		winStreak = 0;
		freeFlag = 0;
		lastFreeSpin = false;
		scatterRecords.clear();
	}

	public int getBonusCount() {
		return bonusCount;
	}

	public boolean isFreeSpin() {
		return freeSpin;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isFeatureEnabled() {
		return featureEnabled;
	}

	public long getFreeWin() {
		return bonusWin;
	}

	public void setLastBet(long lastBet) {
		this.lastBet = lastBet;
	}

	public void setReelTable(int[][] reelTable) {
		this.reelTable = reelTable;
	}

	public long getWinAmount() {
		return winAmount;
	}

	public void setFreeSpinLocked(boolean freeSpinLocked) {
		this.freeSpinLocked = freeSpinLocked;
	}

	public static boolean isStopRequested() {
		return stopRequested;
	}

	public static void setStopRequested(boolean stopRequested) {
		SlotGameState.stopRequested = stopRequested;
	}

	/**
	 * Never returns 0; a theme with no paylines counts as one line.
	 */
	public int getLineCount() {
		return themeData.payLines.length == 0 ? 1 : themeData.payLines.length;
	}

	/**
	 * Gives multiplierTable the reel table's shape. Rows that already have the right length keep
	 * their values.
	 */
	public void buildReelTable() {
		if (reelTable == null)
			return;
		if (multiplierTable == null || multiplierTable.length != reelTable.length)
			multiplierTable = new int[reelTable.length][];
		for (int i = 0; i < reelTable.length; i++) {
			if (multiplierTable[i] == null || multiplierTable[i].length != reelTable[i].length)
				multiplierTable[i] = new int[reelTable[i].length];
		}
	}
}
