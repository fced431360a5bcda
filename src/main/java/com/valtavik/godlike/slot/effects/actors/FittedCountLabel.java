/*
 * Count-up label that shrinks its font so the formatted text fits within maxWidth and never grows
 * past maxScale. Every value that act, refresh or animateTo shows passes through the setText
 * override, so the fit is redone for each number.
 */
package com.valtavik.godlike.slot.effects.actors;

import java.text.DecimalFormat;

/**
 * 自适应宽度的计数标签
 * 当文字宽度超过 maxWidth 时自动缩放以适应宽度
 */
public class FittedCountLabel extends CountUpLabel2
{
    protected int maxWidth;   // 最大显示宽度
    protected float maxScale; // 最大缩放比例

    public FittedCountLabel(CharSequence text, com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle style,
            DecimalFormat format, int width)
    {
        this(text, style, format, width, 1.0F);
    }

    public FittedCountLabel(CharSequence text, com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle style,
            DecimalFormat format, int width, float scale)
    {
        super(text, style, format);
        maxWidth = width;
        maxScale = scale;
    }

    @Override
    public CountUpLabel2 animateTo(long value, float animSpeed, boolean immediate)
    {
        super.animateTo(value, animSpeed, immediate);
        return this;
    }

    @Override
    public void setText(CharSequence text)
    {
        super.setText(text);
        setFontScale(maxScale);
        layout();
        float fitScale = (float)maxWidth / getGlyphLayout().width;
        // Measuring at maxScale first gives the full width: with maxScale 1 and maxWidth 200, text
        // 250 wide gets scale 0.8, while empty text has width 0, an infinite ratio, and keeps
        // maxScale.
        setFontScale(Math.min(maxScale, fitScale));
    }
}
