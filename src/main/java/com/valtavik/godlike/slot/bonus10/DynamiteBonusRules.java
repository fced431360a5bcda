/*
 * Supplies the dynamite theme's rules: which key is the bonus symbol, whether bonus or scatter
 * symbols can still reach three, and which line each of rows 12 to 15 maps to. Neither dialog hook
 * returns a dialog.
 */
package com.valtavik.godlike.slot.bonus10;

import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

public class DynamiteBonusRules extends AssetMap
{
	public static String bonusSoundName;

	public static String reelName;

	public static String winName;

	public static String spinName;

	public static String bonusName;

	public static String exitName;

	public static String dynamiteName;
	
	public SkeletonContext[] symbolTypes = new SkeletonContext[11];
	
	public SkeletonContext wildSymbol;

	public SkeletonContext bonusSymbol;

	public static String symbolName;
	
	public String[] symbolNames;
	
	public String[] soundNames;

	@Override
	public boolean isBonus(int key) 
	{
		return key == theme.bonus;
	}
	
	@Override
	public boolean isAvailable(int level) 
	{
		SlotGameState oo = SlotGameState.instance;

		if (oo.bonusRecords.size >= 3)
		{
			return true;
		} 
		else 
		{
			// Reels not yet stopped, plus symbols already counted, must reach 3. At level 3 with
			// one symbol, that is 2+1 = 3, so the result is true.
			int availableSpaces = 5 - level;
			int occupiedSpaces = oo.countBonusSymbols(level - 1);

			return availableSpaces + occupiedSpaces >= 3;
		}
	}
	
	@Override
	public boolean supportsReel(int lineCost) 
	{
		SlotGameState oo = SlotGameState.instance;

		if (oo.scatterRecords.size >= 3)
		{
			return true;
		}
		else 
		{
			int k = 5 - lineCost;
			int l = oo.scatterCountTo(lineCost - 1);

			return k + l >= 3;
		}
	}
	
	@Override
	public FreeSpinDialog canDismiss()
	{
		return null;
	}

	@Override
	public FreeSpinDialog createEndDialog() 
	{
		return null;
	}
	
	@Override
	public int findLine(int row) 
	{
		// Row 12 maps to 0, 14 to 1, 13 to 2 and 15 to 3; any other row gives -1.
		if (row == 15) 
		{
			return 3;
		} 
		else if (row == 14) 
		{
			return 1;
		} 
		else if (row == 13) 
		{
			return 2;
		} 
		else if (row == 12) 
		{
			return 0;
		} 
		else 
		{
			return -1;
		}
	}
}
