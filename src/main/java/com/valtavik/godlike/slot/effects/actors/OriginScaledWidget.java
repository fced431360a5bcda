package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.math.Vector2;

/**
 * 基于锚点/原点进行缩放和定位的 Widget 基类
 * 与 LibGDX Actor 的 originX/originY 机制配合，提供居中定位等功能
 */
public class OriginScaledWidget extends Actor
{
    /** 原点 X 在宽度中的比例（默认 0.5，即中心） */
    protected float originRatioX = 0.5F;
    /** 原点 Y 在高度中的比例（默认 0.5，即中心） */
    protected float originRatioY = 0.5F;

    public OriginScaledWidget()
    {
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        // If the size is still zero here, the ratios stay at 0.5 and updateOrigin can reapply them
        // once a real size is set.
        updateOrigin();
    }

    /**
     * 设置居中位置（x, y 为期望的中心点坐标）
     * @param x 中心点 X
     * @param y 中心点 Y
     */
    public void setCenteredPosition(float x, float y)
    {
        // Places the widget so that its origin, not its corner, lands on (x, y). The origin must
        // already match the current size.
        setPosition(x - getOriginX(), y - getOriginY());
    }

    /** 按原点设置 Y 坐标 */
    public void setCenteredY(float y)
    {
        setY(y - getOriginY());
    }

    /** 原点处的 Y 坐标 */
    public float getAnchorY()
    {
        return getY() + getOriginY();
    }

    /**
     * 根据当前宽高和比例更新原点
     */
    public void updateOrigin()
    {
        setOrigin(getWidth() * originRatioX, getHeight() * originRatioY);
    }

    /** 原点处的 X 坐标 */
    public float getAnchorX()
    {
        return getX() + getOriginX();
    }

    /** 按比例重新计算原点 */
    @Override
    protected void sizeChanged()
    {
        updateOrigin();
    }

    @Override
    public void setOrigin(float originX, float originY)
    {
        super.setOrigin(originX, originY);

        // Ratios are recomputed only for a non-zero size, so a zero-size widget keeps its 0.5
        // ratios. Example: width 200 with originX 50 gives a ratio of 0.25, and a later width of
        // 400 then puts the origin at 100.
        if(getWidth() != 0.0F) {
            originRatioX = originX / getWidth();
        }

        if(getHeight() != 0.0F) {
            originRatioY = originY / getHeight();
        }
    }

    @Override
    public void setOriginX(float originX)
    {
        super.setOriginX(originX);

        if(getWidth() != 0.0F) {
            originRatioX = originX / getWidth();
        }
    }

    @Override
    public void setOriginY(float originY)
    {
        super.setOriginY(originY);

        if(getHeight() != 0.0F) {
            originRatioY = originY / getHeight();
        }
    }

    /**
     * Vector2 重载版本居中定位
     * @param center 中心点坐标向量
     */
    public void setCenteredPosition(Vector2 center)
    {
        setPosition(center.x - getOriginX(), center.y - getOriginY());
    }
}
