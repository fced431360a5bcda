/*
 * Shows a long value as prefix, formatted number and suffix, and animates it toward a target over
 * several frames. animateTo and its variants only record the target, speed and direction. act does
 * the work each frame: it starts a leg when the target moves past the shown value, interpolates
 * currentValue, and calls finish, which fires the end callback and snaps to the target through
 * refresh. The start callback runs on the first interpolated frame, and pausing stops, then
 * replays, the sound from getSoundPath once a leg has started. When running is true, act instead
 * shows random numbers until remainingTime runs out.
 */
package com.valtavik.godlike.slot.effects.actors;

import java.text.DecimalFormat;

import com.valtavik.godlike.slot.audio.SoundPlayer;

/**
 * 数字滚动标签
 * 用于游戏中数字从低到高（或从高到低）动画效果
 * 支持起点/终点回调、速度控制、随机数变化等
 */
public class CountUpLabel2 extends com.badlogic.gdx.scenes.scene2d.ui.Label
{
    public Runnable finishCallback;   // 动画结束回调
    public Runnable startCallback;    // 动画开始回调
    /**
     * Seconds left in the current leg, reduced by delta times speed on each act; at or below zero
     * the leg ends through finish.
     */
    float remainingTime;              // 剩余动画时间
    protected float delay = 0.0F;     // 动画开始延迟
    protected String prefix = "";     // 前缀（如货币符号）
    protected String suffix = "";     // 后缀
    boolean reversed = false;         // 是否倒序（从高到低）
    protected long minRandom = 1L;    // 随机数最小值
    protected long maxRandom = 1L;    // 随机数最大值
    /**
     * When true, act skips the pause handling and interpolation and shows randomBetween(minRandom,
     * maxRandom) on each frame while remainingTime is positive.
     */
    protected boolean running = false;   // 是否使用随机数模式
    protected long targetValue = 0L;     // 目标值
    protected float speed = 2.0F;        // 动画速度

    public long baseValue = 0L;          // 动画起点值

    long currentValue = 0L;              // 当前显示值
    long randomValue = 0L;               // 当前随机值（随机模式用）

    /**
     * End value of the leg in progress; act compares targetValue with it to decide whether to
     * start a new leg or finish.
     */
    public long displayedValue = 0L;     // 当前动画的终点值

    /**
     * Signed distance from baseValue to displayedValue, negative in reversed legs.
     */
    long valueDelta = 0L;                // 总差值

    /**
     * Leg duration before speed is applied; remainingTime is reset to this whenever a leg starts.
     */
    public float speedMultiplier = 1.0F;  // 动画时长

    protected boolean finished = true;    // 是否已结束
    private boolean paused = false;       // 是否暂停
    /**
     * Set when the start callback fires, and tells the paused branch that a counting sound may be
     * playing.
     */
    private boolean callbackRan = false;  // 起点回调是否已执行
    private boolean soundPending = false; // 暂停时已停止音效，恢复时需重新播放

    /**
     * Holds the same DecimalFormat the caller passed in, so setDecimals changes that object for
     * every holder of it.
     */
    protected final DecimalFormat formatter;  // 数字格式

    public CountUpLabel2(CharSequence text, com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle style,
            DecimalFormat format)
    {
        super(text, style);
        formatter = format;
    }

    /**
     * 直接跳到目标值并标记为结束
     */
    public void refresh()
    {
        // Setting displayedValue and baseValue as well leaves act no gap to turn into a new leg.
        displayedValue = targetValue;
        baseValue = targetValue;
        currentValue = targetValue;
        remainingTime = 0.0F;
        setText((CharSequence)(prefix + formatter.format(currentValue) + suffix));
        finished = true;
    }

    /** 执行结束回调并结束动画 */
    public void finish()
    {
        // The end callback runs once and is cleared; callbackRan is reset only here, so with no
        // end callback it stays true after the leg.
        if(finishCallback != null) {
            callbackRan = false;
            finishCallback.run();
            finishCallback = null;
        }
        refresh();
    }

    public long getCurrentValue()
    {
        return this.currentValue;
    }

    public boolean isFinished()
    {
        return this.finished;
    }

    public long getTargetValue()
    {
        return this.targetValue;
    }

    public void setStartCallback(Runnable callback)
    {
        startCallback = callback;
    }

    public CountUpLabel2 animateTo(long value)
    {
        return this.animateTo(value, false);
    }

    public CountUpLabel2 animateTo(long value, float animSpeed, boolean immediate)
    {
        targetValue = value;
        speed = animSpeed;

        if(immediate) {
            displayedValue = value;
            baseValue = value;
            currentValue = value;
            remainingTime = 0.0F;
            valueDelta = 0L;
            setText((CharSequence)(prefix + formatter.format(value) + suffix));

            // With immediate, the end callback runs only for a positive value, is not cleared, and
            // finished is left alone because displayedValue already equals value below.
            if(value > 0L && finishCallback != null) {
                finishCallback.run();
            }
        }

        if(value != displayedValue) {
            finished = false;
        }

        // Clears any delay, so setDelay takes effect only when called after animateTo.
        delay = 0.0F;
        return this;
    }

    protected long randomBetween(long min, long max)
    {
        // Math.random stays below 1, so for a non-negative min the truncated result lies in
        // min..max inclusive, e.g. min 1 and max 3 give 1, 2 or 3.
        return (long)(Math.random() * (double)(max - min + 1L) + (double)min);
    }

    public void setEndCallback(Runnable callback)
    {
        finishCallback = callback;
    }

    @Override
    public void act(float delta)
    {
        if(running) {
            if(delay > 0.0F) {
                delay -= delta;
            } else {
                if(remainingTime > 0.0F) {
                    remainingTime -= delta * speed;

                    // Reaching zero ends the run through finish(), which fires the end
                    // callback once and snaps the text to targetValue.
                    if(remainingTime <= 0.0F) {
                        finish();
                    } else {
                        if(startCallback != null) {
                            callbackRan = true;
                            startCallback.run();
                            startCallback = null;
                        }

                        randomValue = randomBetween(minRandom, maxRandom);
                        setText((CharSequence)(prefix + formatter.format(randomValue) + suffix));
                    }
                }
            }
        } else if(paused) {
            // While paused nothing advances; if a leg has started, every paused frame sets
            // soundPending and stops the sound.
            if(callbackRan) {
                soundPending = true;
                SoundPlayer.getSound(getSoundPath()).stop();
            }
        } else {
            // The first unpaused frame after such a stop plays the sound again.
            if(callbackRan && soundPending) {
                soundPending = false;
                SoundPlayer.playSound(getSoundPath(), true);
            }

            if(delay > 0.0F) {
                delay -= delta;
            } else {
                super.act(delta);

                if(!finished) {
                    if(!reversed) {
                        // Forward mode: a target below the shown value snaps straight to it, while
                        // a larger one starts a leg from currentValue, so a target raised mid-leg
                        // continues from the number on screen.
                        if(targetValue < displayedValue) {
                            finish();
                        } else if(displayedValue < targetValue) {
                            displayedValue = targetValue;
                            baseValue = currentValue;
                            valueDelta = displayedValue - baseValue;
                            remainingTime = speedMultiplier;
                        }
                    }

                    if(reversed) {
                        // Reversed mode mirrors this: a higher target snaps, and a lower one
                        // starts a downward leg with a negative valueDelta.
                        if(targetValue > displayedValue) {
                            finish();
                        } else if(displayedValue > targetValue) {
                            displayedValue = targetValue;
                            baseValue = currentValue;
                            valueDelta = displayedValue - baseValue;
                            remainingTime = speedMultiplier;
                        }
                    }

                    if(remainingTime > 0.0F) {
                        remainingTime -= delta * speed;

                        if(remainingTime <= 0.0F) {
                            finish();
                        } else {
                            if(startCallback != null) {
                                callbackRan = true;
                                startCallback.run();
                                startCallback = null;
                            }

                            float duration = speedMultiplier;
                            // Linear by elapsed fraction: base 100, displayed 600, speedMultiplier
                            // 2, speed 1 and a 0.5 s frame leave remainingTime 1.5, so (2 - 1.5) /
                            // 2 * 500 = 125 and currentValue is 225.
                            currentValue = baseValue + (long)((duration - remainingTime) / duration * (float)valueDelta);
                            setText((CharSequence)(prefix + formatter.format(currentValue) + suffix));
                        }
                    }
                }
            }
        }
    }

    public void setDelay(float value)
    {
        delay = value;
    }

    public void setSpeed(float value)
    {
        speed = value;
    }

    public CountUpLabel2 animateWithText(long value, boolean immediate, String newSuffix, boolean reverse)
    {
        suffix = newSuffix;
        reversed = reverse;
        // Keeps the current speed, whether it came from setSpeed or from setSpeedMultiplier.
        return this.animateTo(value, speed, immediate);
    }

    public CountUpLabel2 setSpeedMultiplier(float value)
    {
        speedMultiplier = value;
        // Speed returns to 1 so that a leg lasts value seconds of act time.
        speed = 1.0F;
        return this;
    }

    @Override
    public void setScale(float scaleX, float scaleY)
    {
        super.setScale(scaleX, scaleY);
        // Font scale follows the actor scale so that the drawn glyphs and the text layout change
        // size with it.
        setFontScale(scaleX, scaleY);
    }

    @Override
    public void setScale(float scale)
    {
        super.setScale(scale);
        setFontScale(scale);
    }

    @Override
    public void setScaleX(float scale)
    {
        super.setScaleX(scale);
        setFontScaleX(scale);
    }

    @Override
    public void setScaleY(float scale)
    {
        super.setScaleY(scale);
        setFontScaleY(scale);
    }

    public void setPaused(boolean value)
    {
        paused = value;
    }

    public CountUpLabel2 animateTo(long value, boolean immediate)
    {
        return this.animateTo(value, speed, immediate);
    }

    public void setPrefix(String value)
    {
        prefix = value;
    }

    /** 计数时播放的音效路径 */
    public String getSoundPath()
    {
        // act stops and replays this path around a pause; a subclass can return another one.
        return "sound/generic_win.ogg";
    }

    /** 当前显示文字的字符 */
    public char[] getGlyphs()
    {
        return getText().toString().toCharArray();
    }

    public void setTargetValue(long value)
    {
        targetValue = value;
    }

    /** 数字格式的最大小数位数 */
    public void setDecimals(int digits)
    {
        // The new digit count shows from the next setText, which runs on the next refresh or
        // interpolated frame.
        formatter.setMaximumFractionDigits(digits);
    }
}
