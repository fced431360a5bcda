/*
 * Repositions the payline highlights that the base PayLineHighlighter has built. Each line is
 * given the cell width minus 176. Its vertical offset comes from the first character of its
 * payline string: '2' places it 23 below the negative cell height, '3' uses the negative cell
 * height exactly, and any other character places it 27 above.
 */
package com.valtavik.godlike.slot.bonus8;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;

public class PaylineLayout extends PayLineHighlighter
{
    public PaylineLayout(ThemeData themeData, AssetManager stage)
    {
        super(themeData, stage);

        int count = themeData.payLines.length;

        for (int j = 0; j < count; j++)
        {
            lines[j].setWidth(themeData.cellSize.x - 176);

            switch (themeData.payLinesStr[j].charAt(0))
            {
                case '2':
                    // With cellSize.y 200, a '2' line gets offset -223.
                    lines[j].layoutLine(themeData.payLines[j], 0, (int) (-themeData.cellSize.y - 23));
                    break;
                case '3':
                    lines[j].layoutLine(themeData.payLines[j], 0, (int) (-themeData.cellSize.y));
                    break;
                default:
                    lines[j].layoutLine(themeData.payLines[j], 0, (int) (-themeData.cellSize.y + 27));
                    break;
            }
        }
    }
}
