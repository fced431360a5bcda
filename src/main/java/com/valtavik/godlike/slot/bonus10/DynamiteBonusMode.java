/*
 * Runs the dynamite bonus round as a state machine. prepareReels ticks the shared `random` timer,
 * returns while it is busy, and otherwise switches on subState2. startBonus must run first: it
 * resets the round, picks one of the 20 ReelShape actors built in the constructor for each trigger
 * symbol below 30, positions them, adds the explosion awards and sets state 0. The onComposeExit
 * callback given to every ReelShape moves segmentIndex to the next reel, or to state 9 after the
 * last one. calculateDelay adds each landed symbol's award to accumulatedWin, and states 9, 8, 14
 * and 10 pay that win into SlotGameState and hide every reel.
 */
package com.valtavik.godlike.slot.bonus10;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.HoldTimer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.reel.SpinReel;

import java.util.Iterator;

/**
 * 炸药奖励模式核心类
 * 
 * 这是 Dynamite 奖励模式的核心逻辑实现，负责：
 * 1. 管理奖励模式的生命周期（开始、进行中、结束）
 * 2. 控制炸药转轮的行为（旋转、停止、符号展开）
 * 3. 处理符号算奖和爆炸动画
 * 
 * @see ReelLayout 父类，提供通用的转轮布局管理
 * @see HoldTimer.DelayCalculator 延迟计算接口
 */
public class DynamiteBonusMode extends ReelLayout implements HoldTimer.DelayCalculator 
{
	// ==================== 公共状态 ====================
	/** 合成退出后设置的等待时长 */
	protected float holdState = 0.0F;
	
	/** 倒计时计时器（秒） */
	public float timerValue = 0.0F;
	
	// ==================== 私有资源 ====================
	/** 所有转轮符号资源 Actor 列表 */
	private final Array<Reel> spinActors;
	
	/** 随机数生成器 */
	private final ShapeTheme randomGen;
	
	/** 奖励状态上下文 */
	protected final Group stateContext;
	
	// ==================== 转轮控制 ====================
	/** 当前处理的转轮索引 */
	private int segmentIndex = 0;

	/** Step of the bonus state machine that update() advances. */
	protected int subState2;
	
	// ==================== 符号管理 ====================
	/** 符号索引列表（先为原始索引，展开后为结果索引） */
	protected Array<Integer> resultSymbolIndices = new Array<Integer>();
	
	/** 当前累计的奖励金额 */
	private long accumulatedWin = 0;
	
	// ==================== 动画控制 ====================
	/** 初始爆炸动画延迟时间 */
	private float initialExplosionDelay = 0.0F;
	
	/** 为真时在倒计时结束后重新开始奖励 */
	public boolean explosionCompleted = false;
	
	/** 为真时延长结束前的等待时间 */
	private boolean composeRequested;
	
	/** 为真时延长结束前的等待时间 */
	private boolean exitRequested;
	
	// ==================== 音效管理 ====================
	/** 当前播放的音效引用 */
	private Sound currentSound;

	/**
	 * 构造函数 - 初始化炸药奖励模块
	 * 
	 * @param spinReels 转轮资源数组
	 * @param randomGen 随机数生成器
	 * @param stateContext 奖励状态上下文
	 * @param x 初始X坐标
	 * @param y 初始Y坐标
	 */
	public DynamiteBonusMode(Array<Reel> spinReels, ShapeTheme randomGen, Group stateContext, int x, int y) 
	{
		// The array needs at least 20 entries, because the loop reads indices 0 to 19.
		this.spinActors = spinReels;
		this.randomGen = randomGen;
		this.stateContext = stateContext;
		// symbolCount stores the loop index, which findSymbolActor matches later; delay2 comes
		// from getSymbolValue, so i=13 gives 13%10=3 and a delay2 of 6.
		for (int i = 0; i < 20; i++)
		{
			Reel resource = spinActors.get(i);
			// 创建炸药机转轮Actor，设置完成回调
			ReelShape reelSet = new ReelShape(resource, this::onComposeExit, 3000.0F, this, x, y);
			reelSet.symbolCount = i;
			reelSet.delay2 = getSymbolValue(i);
			this.reelsBackup.add(reelSet);
		}
	}
	
	/**
	 * 根据转轮位置计算旋转延迟时间
	 * 
	 * @return 延迟时间
	 */
	private float pickDelay() 
	{
		// 根据当前转轮的索引确定旋转时长
		int reelPosition = this.activeReel.controller.index;
		// The controller index falls into one of three bands: 0 to 8 gives 6.5, 9 to 14 gives 8.0,
		// and 15 or above gives 10.5. For example, index 14 gives 8.0.
		if (reelPosition <= 8) 
		{
			return 6.5F;
		} 
		else if (reelPosition < 15) 
		{
			return 8.0F;
		} 
		else 
		{
			return 10.5F;
		}
	}
	
	/**
	 * 播放开始爆炸动画并计算初始奖励
	 * 
	 * @param symbols 转轮符号索引
	 * @param symbolSeq 符号序列（用于查找对应Actor）
	 */
	private void playExplosion(Array<Integer> symbols, Array<Integer> symbolSeq) 
	{
		EventBus.sendMessage("DynamiteExplosion");
		
		// 计算初始延迟
		float totalDelay = (float)symbolSeq.size * 1.8F;
		// Every award in this class is a multiplier of the total bet.
		long unitWin = SlotGameState.instance.getTotalBet();
		
		// 计算随机奖励
		for (int i = 0; i < symbolSeq.size; i++) 
		{
			// Each symbolSeq entry adds one level-1 award. With two entries drawing 3 and 5 at a
			// bet of 10, the total is 80.
			int winMultiplier = this.randomGen.getShapeAward(1);
			this.accumulatedWin += (long)winMultiplier * unitWin;
		}
		
		// 处理符号特殊效果
		for (int i = 0; i < symbols.size; i++) 
		{
			int symbolIndex = symbols.get(i).intValue();
			// Only symbols of 30 or above add an award and one more second of delay. Symbols of 35
			// and up draw at level 2, and 30 to 34 draw at level 3.
			if (symbolIndex >= 30) 
			{
				totalDelay += 1.0F;
				int award = 0;
				
				if (symbolIndex >= 35) 
				{
					award = this.randomGen.getShapeAward(2);
				} 
				else 
				{
					award = this.randomGen.getShapeAward(3);
				}
				this.accumulatedWin += (long)award * unitWin;
			}
		}
		
		// The delay is 1.8 s per sequence entry plus 1 s for each symbol of 30 or above. Three
		// entries and one symbol 36 give 6.4 s, and prepareReels waits until this timer is idle.
		random.delay(totalDelay);
	}
	
	/**
	 * 球合成动画退出回调 - 移动到下一个球
	 * 
	 * <p>当一个球完成合成动画后，此方法负责：
	 * <ul>
	 *   <li>增加段落索引</li>
	 *   <li>隐藏当前对话框</li>
	 *   <li>检查是否有下一个球要处理</li>
	 *   <li>如果有，跳转到下一个循环；如果没有，进入最终阶段</li>
	 * </ul>
	 */
	public void onComposeExit() 
	{
		// The index is incremented before the lookup, so with 3 reels, finishing index 2 makes it
		// 3 and the else branch sends the machine to state 9.
		this.segmentIndex++;
		EventBus.sendMessage("DynamiteBonusComposeExit");
		
		if (this.reels.size > this.segmentIndex) 
		{
			this.activeReel = this.reels.get(this.segmentIndex);
			this.subState2 = 2;
			this.holdState = 2.0F;
		} 
		else 
		{
			// State 9 chooses the last wait before the win is settled.
			this.subState2 = 9;
		}
	}

	/**
	 * 初始化 - 启动奖励模式的各个球
	 * 
	 * @param symbols 转轮符号索引列表
	 * @param symbolSeq 符号序列
	 */
	public void startBonus(Array<Integer> symbols, Array<Integer> symbolSeq) 
	{
		// Both lists are cleared so the round can start again; resultSymbolIndices is replaced
		// later by the list that expandPositions returns.
		this.reels.clear();
		this.resultSymbolIndices.clear();
		
		// 计算爆炸动画的总时间 - 这是第一阶段的持续时间
		this.initialExplosionDelay = (float)symbolSeq.size * 0.8F;
		for (int j = 0; j < symbols.size; j++) 
		{
			int symbolValue = symbols.get(j).intValue();
			if (symbolValue >= 30) 
			{
				this.initialExplosionDelay += 0.8F;
			}
		}
		
		// 获取形状和转轮停靠配置
		int[] shapes = ((BonusStateData) BonusMode.getInstance()).shapeArray;
		int[][] acc = ((BonusStateData) BonusMode.getInstance()).reelProbs;
		this.segmentIndex = 0;
		this.activeReel = null;
		this.holdState = 0.0F;
		this.accumulatedWin = 0;
		
		// 检查是否有有效的符号
		if (symbols.size <= 0) 
		{
			// 无有效符号，直接进入结束阶段
			this.subState2 = 8;
			// Returning here skips reel placement and the explosion awards, so state 8 settles an
			// accumulatedWin of zero.
			return;
		}
		
		// 转换原始索引
		for (int j = 0; j < symbols.size; j++) 
		{
			// Each symbol below 30 indexes shapes, and contributes the delay2 of the reelsBackup
			// actor at that block's shapeType, in symbol order.
			int symbolType = symbols.get(j).intValue();
			if (symbolType < 30) 
			{
				DynamiteBlock block = this.shapes.get(symbolType);
				this.resultSymbolIndices.add(this.reelsBackup.get(block.shapeType).delay2);
			}
		}
		
		// The list is printed before and after expansion so the two can be compared.
		SlotUtils.printList(this.resultSymbolIndices);
		
		// 展开索引
		this.resultSymbolIndices = this.randomGen.expandPositions(this.resultSymbolIndices, shapes, acc);
		
		SlotUtils.printList(this.resultSymbolIndices);
		
		// 为每个符号放置对应的转轮
		ThemeData themeData = SlotGameState.instance.themeData;
		// The grid is shifted left by half its width and two column paddings. With 5 columns,
		// 100-unit cells and padding 10, this gives -250-20 = -270.
		float baseX = -themeData.col / 2.0F * themeData.cellSize.x - themeData.reelColPadding * 2.0F;
		
		// symbolIdx advances only for symbols below 30, in step with resultSymbolIndices, so the
		// expanded list must hold at least that many entries.
		int symbolIdx = 0;
		for (int i = 0; i < symbols.size; i++) 
		{
			int row = symbols.get(i).intValue();
			
			if (row < 30) 
			{
				// 奇数/偶数处理
				int oddEven = 0;
				// An even result adds 10, which moves the choice from actors 0 to 9 over to actors
				// 10 to 19. For example, shapeType 3 with result 8 gives symbolEnum 13.
				if (this.resultSymbolIndices.get(symbolIdx).intValue() % 2 == 0) 
				{
					oddEven = 10;
				}
				
				// 获取符号条目
				DynamiteBlock block = this.shapes.get(row);
				int symbolEnum = block.shapeType + oddEven;
				EventLogger.log("nougat init: " + i + "  start=[" + block.start.col + "," + block.start.row + "]  pos[" + block.size.col + "," + block.size.row + "]" + "adder=" + oddEven + "  " + symbolEnum);
				
				// 在reelsBackup中查找Actor
				ReelShape symbolActor = this.findSymbolActor(this.resultSymbolIndices.get(symbolIdx).intValue(), symbolEnum);
				symbolActor.column = row;
				symbolActor.stopIndex = block.shapeType;
				
				// 设置其位置
				symbolActor.controller.setPosition(themeData.cellSize.x * block.centerX() + baseX, themeData.cellSize.y * block.centerY());
				
				// Column 0 takes its symbol ids from isBonusWin for this controller index.
				symbolActor.controller.getColumn(0).setSymbolIds(this.randomGen.isBonusWin(symbolActor.controller.index, 0));
				symbolActor.ensureVisible();
				
				this.reels.add(symbolActor);
				// Resetting on every pass leaves the first placed reel as the active one when the
				// loop ends.
				this.segmentIndex = 0;
				this.activeReel = this.reels.get(0);
				symbolIdx++;
			}
		}
		
		// 执行初始爆炸动画
		this.playExplosion(symbols, symbolSeq);
		
		// 启动状态机
		this.subState2 = 0;
		// spinning enables the countdown and respin in animate.
		this.spinning = true;
	}
	
	/**
	 * 根据符号索引获取其基础价值
	 * 
	 * @param index 符号索引
	 * @return 对应的基础价值
	 */
	private int getSymbolValue(int index) 
	{
		// 转轮符号映射：通过模运算确定基础价值
		switch (index % 10) 
		{
		case 0:
			return 15;
		case 1:
			return 12;
		case 2:
			return 9;
		case 3:
		case 4:
		case 7:
			return 6;
		case 5:
			return 10;
		case 6:
			return 8;
		case 8:
		case 9:
			return 4;
		}
		// Every remainder from 0 to 9 has a case, so only a negative index whose remainder is not
		// zero reaches this return.
		return 0;
	}
	
	/**
	 * 动画Tick - 更新转轮动画和状态
	 * 
	 * @param delta 时间增量（秒）
	 */
	@Override
	public void animate(float delta) 
	{
		if (this.spinning)
		{
			// 更新倒计时
			if (this.timerValue > 0.0F) 
			{
				// The timer counts down only while spinning and can end up below zero.
				this.timerValue -= delta;
			}
			
			// 倒计时结束后重新开始奖励
			if (this.explosionCompleted && this.timerValue <= 0.0F) 
			{
				// Once the flag is set and the countdown has run out, the active reel spins again
				// with BonusMode's stops and bonusValues. Clearing the flag makes this happen only
				// once.
				this.setReels(BonusMode.getInstance().stops,BonusMode.getInstance().bonusValues);
				this.explosionCompleted = false;
			}
		}
		
		// The parent animation runs whether or not the reels are spinning.
		super.animate(delta);
	}

	/**
	 * 状态机更新 - 按当前子状态推进奖励流程
	 */
	@Override
	public void prepareReels() 
	{
		// The timer is ticked first, so a delay set in one state holds back the next state until
		// it expires.
		this.random.tick();
		
		// 如果转轮未准备好，直接返回
		if (!this.random.isIdle()) 
		{
			return;
		}
		
		switch (this.subState2) 
		{
		// The states run in this order: 0 to 1, 1 to 2 (or to 8 with no reel), 4 to 5 to 7, and 9
		// to 8 to 14 to 10 to 11.
		case 0:
			// 初始状态：等待开始爆炸动画
			this.subState2 = 1;
			this.random.delay(this.initialExplosionDelay);
			break;
		case 1:
			// 第二阶段：启动新的球
			if (this.activeReel == null) 
			{
				// 没有更多的球 进入结束阶段
				this.subState2 = 8;
			} 
			else
			{
				// 准备启动下一个球
				this.subState2 = 2;
			}
			break;
		case 2:
			this.runWinAnimation();
			break;
		case 3:
			this.subState2 = 6;
			break;

		case 4:
			// 准备开始状态
			if (this.activeReel == null) 
			{
				// 转轮不可用 进入结束阶段
				this.subState2 = 8;
			} 
			else
			{
				this.activeReel.controller.prepareColumns();
				this.activeReel.controller.show();
				// The reel stays shown for 2 s before state 5 spins it.
				this.random.delay(2.0F);
				this.subState2 = 5;
			}
			break;
		case 5:
			// 播放音效并启动当前转轮
			this.currentSound = EventBus.getInstance().playSound(1, 18);
		
			// State 7 has no case, so the machine waits there until onComposeExit sets state 2 or
			// 9.
			this.subState2 = 7;
			SlotGameState.instance.bonusCount = this.activeReel.controller.index;
			this.pickDelay();
			this.activeReel.controller.spin();
			// This starts the 3 s countdown that animate decrements.
			this.timerValue = 3.0F;
			((BonusStateData) BonusMode.getInstance()).selectExtraStop(this.segmentIndex);
			break;
		case 6:
			this.runLoseAnimation();
			break;
		case 8:
			// 进入结束阶段：结算奖励
			this.subState2 = 14;
			if(this.currentSound!=null)
			{
				// This stops the sound that state 5 started.
				this.currentSound.stop();
			}
			SlotGameState oo = SlotGameState.instance;
			// The win goes to the bonus total while free spins remain, and to the base total
			// otherwise.
			if(oo.freeSpinCount>0)
			{
				oo.bonusWin += accumulatedWin;
			}
			else
			{
				oo.pendingBet += accumulatedWin;
			}
			SlotGameState.instance.bonusActive = true;
			
			EventBus.sendMessage("ShowWin");
			EventBus.sendMessage("BonusModeWinStart");

			// The 2 s wait lets the win display run before state 14 checks the screen.
			this.random.delay(2.0F);
			break;
		case 9:
			// 进入结束阶段：设置等待时间
			this.subState2 = 8;
			if(composeRequested||exitRequested)
			{
				// The wait is 10.5 s if either flag is set and 1.5 s otherwise.
				this.random.delay(10.5F);
			}
			else
			{
				this.random.delay(1.5F);
			}
			break;
		case 10:
			// 隐藏所有转轮并退出奖励模式
			for (int i = 0; i < this.reelsBackup.size; i++) 
			{
				ReelShape reel = this.reelsBackup.get(i);
				reel.controller.setVisible(false);
			}
			// Clearing spinning stops the countdown in animate. State 11 has no case, so the
			// machine stays there.
			this.spinning = false;
			composeRequested = false;
			exitRequested = false;
			this.subState2 = 11;
			SlotGameState.instance.bonusActive = true;
			EventBus.sendMessage("BonusModeExitPre");
			break;
		case 14:
			// State 14 repeats on every call until the screen becomes interactive, and
			// EventBus.getInstance() must be a SlotScreen for the cast to succeed.
			if(((SlotScreen)EventBus.getInstance()).isInteractive())
			{
				BonusScreen.inBonus = true;
				this.subState2 = 10;
				this.random.delay(2.0F);
				EventBus.sendMessage("DynamiteBonusWholeExit");
				return;
			}
			if(!((SlotScreen)EventBus.getInstance()).isInteractive())
			{
				return;
			}
			break;
			
		}
	}
	
	/**
	 * 设置转轮停止位置和重卷策略
	 * 
	 * @param stops 每个转轮的停止索引
	 * @param acc 重卷策略数组
	 */
	public void setReels(int[] stops, int[][] acc) 
	{
		// activeReel must already be set, which startBonus or onComposeExit does.
		this.activeReel.spin(stops, acc);
	}
	
	/**
	 * 根据转轮落定的符号播放音效并累计对应奖励
	 * 
	 * @param group 当前转轮模块
	 * @param cycle 当前循环索引
	 * @return 始终为 0
	 */
	@Override
	public float calculateDelay(SpinReel group, int cycle) 
	{
		// The method always returns 0, so it adds no delay; its effect is the sound and the award.
		long unitWin = SlotGameState.instance.getTotalBet();
		int resultSymbol = group.getSymbolIndex(0);
		
		// 根据结果符号确定特殊符号的奖励
		switch (resultSymbol)
		{
		// Symbols 53 to 56 take jackpot values 0 to 3 with sound 17, while any other symbol uses
		// getDynamiteAward with sound 16. A jackpot of 100 at a bet of 5 adds 500.
		case 53:
			EventBus.getInstance().playSound(1, 17);
			int sunAward = this.randomGen.getJackpotValues()[0];
			this.accumulatedWin += (long)sunAward * unitWin;
			break;
		case 54:
			EventBus.getInstance().playSound(1, 17);
			int moonAward = this.randomGen.getJackpotValues()[1];
			this.accumulatedWin += (long)moonAward * unitWin;
			break;
		case 55:
			EventBus.getInstance().playSound(1, 17);
			int starAward = this.randomGen.getJackpotValues()[2];
			this.accumulatedWin += (long)starAward * unitWin;
			break;
		case 56:
			EventBus.getInstance().playSound(1, 17);
			int planetAward = this.randomGen.getJackpotValues()[3];
			this.accumulatedWin += (long)planetAward * unitWin;
			break;
		default:
			EventBus.getInstance().playSound(1, 16);
			int award = this.randomGen.getDynamiteAward(resultSymbol);
			this.accumulatedWin += (long)award * unitWin;
			break;
		}
		return 0.0F;
	}
	
	/**
	 * 查找符号 Actor - 在备份转轮列表中查找符号转轮组
	 * 
	 * @param symbolsOn 转轮组索引
	 * @param symbolStop 转轮序号
	 * @return 找到的符号转轮组，未找到时为 null
	 */
	private ReelShape findSymbolActor(int symbolsOn, int symbolStop) 
	{
		// 在备份列表中查找
		for (Iterator<ReelShape> iter = this.reelsBackup.iterator(); iter.hasNext();) 
		{
			ReelShape reelSet = iter.next();

			// Entries are checked in reelsBackup order, and the first match is returned.
			if (reelSet.controller.index == symbolsOn && reelSet.symbolCount == symbolStop) 
			{
				return reelSet;
			}
		}

		// 如果未找到，返回 null
		return null;
	}
	
	/**
	 * 状态 2 时调用；此类中未实现，调用时抛出异常
	 */
	public void runWinAnimation()
	{
		throw null;
	}
	
	/**
	 * 状态 6 时调用；此类中未实现，调用时抛出异常
	 */
	public void runLoseAnimation()
	{
		throw null;
	}
}
