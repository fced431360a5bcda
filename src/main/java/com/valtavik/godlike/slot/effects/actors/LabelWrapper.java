/*
 * Holds a scene2d Label that is not itself an actor, forwarding text, visibility, actions, drawing
 * and scaling to it and skipping each call while the label is null. A label exists only after the
 * text or font constructor or after setFont, so the no-argument constructor needs setFont before
 * anything shows. Labels built here are white and centered, and override two-argument setScale so
 * that the font scale matches the actor scale; applyScale and setScale go through that override.
 * Position setters then call onLayoutChanged so that subclasses can move related content.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;

/**
 * 标签包装器
 * 封装内部标签，提供统一的文本/字体/缩放/位置操作接口
 * 子类可覆写 onLayoutChanged() 响应布局变化
 */
public class LabelWrapper
{
    /**
     * Public and replaceable; a label assigned from outside lacks the setScale override.
     */
    public com.badlogic.gdx.scenes.scene2d.ui.Label label;  // 内部实际的标签实例

    public LabelWrapper() {}

    public void applyScale(float scaleX, float scaleY)
    {
        if(label != null) {
            label.setScale(scaleX, scaleY);
        }
    }

    public void removeLabel()
    {
        if(label != null) {
            label.remove();
        }
    }

    /**
     * 设置字体，创建或更新标签
     * 首次调用时创建标签实例，缩放时同步字体缩放
     * @param font BitmapFont 字体
     * @return 自身，支持链式调用
     */
    public LabelWrapper setFont(BitmapFont font)
    {
        // The first call builds the label with empty text; later calls only swap the style, which
        // also resets the font color to white.
        if(label == null) {
            label = new com.badlogic.gdx.scenes.scene2d.ui.Label("",
                    new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, Color.WHITE)) {
                @Override
                public void setScale(float scaleX, float scaleY)
                {
                    super.setScale(scaleX, scaleY);
                    LabelWrapper.this.label.setFontScale(scaleX, scaleY);
                }
            };
            label.setAlignment(Align.center);
        } else {
            label.setStyle(new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, Color.WHITE));
        }

        return this;
    }

    public LabelWrapper(BitmapFont font)
    {
        this("", font);
    }

    public LabelWrapper(String text, BitmapFont font)
    {
        // Every setScale on this label also passes the same factors to its setFontScale method.
        label = new com.badlogic.gdx.scenes.scene2d.ui.Label(text,
                new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, Color.WHITE)) {
            @Override
            public void setScale(float scaleX, float scaleY)
            {
                super.setScale(scaleX, scaleY);
                LabelWrapper.this.label.setFontScale(scaleX, scaleY);
            }
        };
        label.setAlignment(Align.center);
    }

    public void setPositionWithAlign(float x, float y, int align)
    {
        if(label != null) {
            // The hook runs only when a label exists, and only after it has moved.
            label.setPosition(x, y, align);
            onLayoutChanged();
        }
    }

    public void setPosition(float x, float y)
    {
        if(label != null) {
            label.setPosition(x, y);
            onLayoutChanged();
        }
    }

    public LabelWrapper setText(String text)
    {
        if (label != null) {
            label.setText(text);
        }
        return this;
    }

    /**
     * The wrapper is not on a stage, so its owner must call draw itself.
     */
    public void draw(Batch batch, float parentAlpha)
    {
        if (label != null) {
            label.draw(batch, parentAlpha);
        }
    }

    public void setVisible(boolean visible)
    {
        if (label != null) {
            label.setVisible(visible);
        }
    }

    public void clearActions()
    {
        if (label != null) {
            label.clearActions();
        }
    }

    /** 等比缩放 */
    public void setScale(float scale)
    {
        applyScale(scale, scale);
    }

    public void addAction(com.badlogic.gdx.scenes.scene2d.Action action)
    {
        if (label != null) {
            label.addAction(action);
        }
    }

    /** 位置变化后的回调，供子类覆写 */
    public void onLayoutChanged() {}
}
