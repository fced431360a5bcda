/*
 * Scores a symbol grid, indexed as symbolInfo[reel][row], against a pay table that maps each
 * symbol to payouts indexed by match length minus one. calcWildWins scans each payline from the
 * left and lets wilds stand in for one main symbol. The two count methods score "ways" wins per
 * pay-table symbol over runs of consecutive reels from the left. Each method returns only entries
 * with a positive payout.
 */
package com.valtavik.godlike.slot.analytics;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.model.IntArrayHolder;
import com.valtavik.godlike.slot.model.SpinResult;

import java.util.HashMap;
import java.util.Iterator;

public class WinCalculator {
	/**
	 * The wild must be a pay-table key, because wilds alone are paid from its row, and each pay
	 * row needs at least as many entries as the payline has reels.
	 */
	public static ArrayMap<Integer, SpinResult> calcWildWins(final int[][] symbolInfo, final int wild, final HashMap<Integer, IntArrayHolder> payTable, final int[][] paylines)
	{
		final ArrayMap<Integer, SpinResult> results = new ArrayMap<Integer, SpinResult>();
		int payoff;
		int count;
		int bestPayoff = 0;
		int bestCount = 0;
		int bestSymbol = wild;
		int symbol;
		int mainSymbol = wild;
		int wilds;
		int line;
		int r;
		for(line = 0; line < paylines.length; line++)
		{
			final int[] reels = paylines[line];
			final int reelCount = reels.length;
			count = 0;
			wilds = 0;
			bestPayoff = 0;
			bestCount = 0;
			for(r = 0, mainSymbol = wild, bestSymbol = wild; r < reelCount; r++)
			{
				// Each payline holds one row index per reel.
				symbol = symbolInfo[r][reels[r]];
				if(!payTable.containsKey(symbol))
					break;
				if(symbol == wild)
					wilds++;
				// The first non-wild fixes the main symbol, and a later different non-wild ends
				// the line. For W W A A B, the wild row pays at lengths 1 and 2, the A row at
				// lengths 3 and 4, B stops the scan, and the larger payout wins.
				if (symbol != wild && symbol != mainSymbol)
				{
					if(mainSymbol != wild)
						break;
					payoff = payTable.get(symbol).values[++count - 1];
					if (payoff > bestPayoff)
					{
						bestPayoff = payoff;
						bestCount = count;
						mainSymbol = symbol;
						bestSymbol = symbol;
					}
					else
					{
						mainSymbol = symbol;
					}
					continue;
				}
				count++;
				payoff = payTable.get(mainSymbol).values[count - 1];
				if(payoff > bestPayoff)
				{
					bestPayoff = payoff;
					bestCount = count;
					bestSymbol = mainSymbol;
				}
			}
			if(bestPayoff > 0)
			{
				// The wild count covers every wild scanned before the line stopped, even wilds
				// past bestCount.
				results.put(line, new SpinResult(bestSymbol, bestCount, wilds, bestPayoff));
			}
		}
		return results;
	}
	public static ArrayMap<Integer, SpinResult> calcCountWins(int[][] symbolInfo, int wild, HashMap<Integer, IntArrayHolder> payTable)
	{
		ArrayMap<Integer, SpinResult> results = new ArrayMap<Integer, SpinResult>();
		int reelCount = symbolInfo.length;
		int count = 0;
		int reels;
		int wayCount;
		int reelSymbolCount;
		int payoff = 0;
		int s;
		final Iterator<Integer> iter = payTable.keySet().iterator();
		while(iter.hasNext())
		{
			s = iter.next();
			wayCount = 1;
			reels = 0;
			for(int r = 0; r < reelCount; r++)
			{
				reelSymbolCount = 0;
				for(int x = 0; x < symbolInfo[r].length; x++)
				{
					// Each cell holding the wild or s counts once, and the run stops at the first
					// reel with no match. Two matches on reel 0 and one on reel 1, then none, give
					// 2 reels and 2 ways.
					if(symbolInfo[r][x] == wild || symbolInfo[r][x] == s)
						reelSymbolCount++;
				}
				
				if(reelSymbolCount > 0)
				{
					reels++;
					wayCount *= reelSymbolCount;	
				}
				else
				{
					break;	
				}
			}
			
			if(reels > 0)
			{
				payoff = payTable.get(s).values[reels - 1];
				if(payoff > 0)
				{
					// The key is the symbol's position in the HashMap iteration order, and it
					// advances for every symbol, paid or not.
					results.put(count, new SpinResult(s, reels, wayCount, payoff));
				}
			}
			count++;
		}
		return results;
	}
	public static ArrayMap<Integer, SpinResult> calcCountWinsByLine(int[][] symbolInfo, int wild, HashMap<Integer, IntArrayHolder> payTable, int[] indexs)
	{
		ArrayMap<Integer, SpinResult> results = new ArrayMap<Integer, SpinResult>();
		int reelCount = symbolInfo.length;
		int count = 0;
		int reels;
		int wayCount;
		int reelSymbolCount;
		int payoff = 0;
		int s;
		final Iterator<Integer> iter = payTable.keySet().iterator();
		while(iter.hasNext())
		{
			s = iter.next();
			wayCount = 1;
			reels = 0;
			for(int r = 0; r < reelCount; r++)
			{
				reelSymbolCount = 0;
				// indexs adds one more candidate cell per reel, so it needs at least one entry per
				// reel.
				if (indexs[r] == s || indexs[r] == wild)
				{
					reelSymbolCount++;
				}
				for(int x = 0; x < symbolInfo[r].length; x++)
				{
					if(symbolInfo[r][x] == wild || symbolInfo[r][x] == s)
						reelSymbolCount++;
				}
				
				if(reelSymbolCount > 0)
				{
					reels++;
					wayCount *= reelSymbolCount;	
				}
				else
				{
					break;	
				}
			}
			
			if(reels > 0)
			{
				payoff = payTable.get(s).values[reels - 1];
				if(payoff > 0)
				{
					results.put(count, new SpinResult(s, reels, wayCount, payoff));
				}
			}
			count++;
		}
		return results;
	}
}
