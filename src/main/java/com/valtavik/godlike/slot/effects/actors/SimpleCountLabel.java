/*
 * Adds nothing to CountUpLabel2 and passes its constructor arguments straight through, so it
 * counts, formats and scales exactly as the parent does.
 */
package com.valtavik.godlike.slot.effects.actors;

import java.text.DecimalFormat;

/**
 * 简单计数标签（无额外功能）
 * CountUpLabel2 的最简子类，无额外装饰
 */
public class SimpleCountLabel extends CountUpLabel2
{
    public SimpleCountLabel(CharSequence text, com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle style,
            DecimalFormat format)
    {
        super(text, style, format);
    }
}
