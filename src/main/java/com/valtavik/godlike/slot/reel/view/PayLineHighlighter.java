/*
 * Shows a spin's winning pay lines as blinking line actors over the reels. The constructor creates
 * one hidden actor per theme pay line and puts them all in one group. Game events arriving through
 * onTouch drive the rest: most events call reset to hide every line, ShowAll resets and then runs
 * refreshAll over the whole win-line map, and ShowLine resets and shows one entry through
 * layoutReel. During refreshAll, shownLines and usedColors let an overlapping line take a palette
 * color that the lines it crosses do not use.
 */
package com.valtavik.godlike.slot.reel.view;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.effects.actors.PayLineGroup;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

import java.util.ArrayList;

/**
 * 赔付线高亮逻辑（支持颜色分配）
 * <p>
 * 每条赔付线对应一个 PayLineGroup，显示时循环闪烁；
 * 同时展示的中奖线若有重叠，会从调色板中分配未被占用的颜色。
 */
public class PayLineHighlighter extends AbstractReelGroup {

    /**
     * Keys are pay-line indexes in the order refreshAll showed them; markMatches compares a new
     * line only against these.
     */
    private ArrayMap<Integer, PayLineGroup> shownLines = new ArrayMap<>();
    /**
     * Colors of shown lines that overlap the line being placed; duplicates can occur, which only
     * matters to contains.
     */
    private ArrayList<Color> usedColors = new ArrayList<>();

    private TextureRegion lineTexture; // 共享赔付线纹理

    /**
     * 逐条赔付线渲染：每条线一个 PayLineGroup，按索引对应 theme.payLines。
     * <p>
     * 初始颜色从 palette 中循环取用。
     */
    protected PayLineGroup[] lines;

    /**
     * This class's field initializers (colorHexes, palette) have already run when the body starts,
     * so a subclass that reassigns colorHexes in its own initializer or constructor does so too
     * late to change palette.
     */
    public PayLineHighlighter(ThemeData theme, AssetManager stage) {
        super(theme, stage);

        // 初始化调色板
        for (int i = 0; i < colorHexes.length; i++) {
            palette.add(Color.valueOf(colorHexes[i]));
        }

        gameDataTable = new Group();

        Color[] colors = new Color[theme.payLines.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = palette.get(i % palette.size());
        }

        // 初始化每一条赔付线
        lines = new PayLineGroup[theme.payLines.length];
        lineTexture = null;
        // 赔付线纹理选择：两个尺寸乘积等于 1080*1920 → newLine1080，否则 → newLine720
        if(EventBus.getInstance().getLayoutHeight()*EventBus.getInstance().getLayoutWidth()==1080*1920){
            String lineAtlasPath = "common/newLine.atlas-newLine1080;common/newLine.atlas-newLine720";
            String[] paths = lineAtlasPath.split(";");
            lineTexture = GameAssets.INSTANCE.getRegion(paths[0]);
        }else{
            String lineAtlasPath = "common/newLine.atlas-newLine1080;common/newLine.atlas-newLine720";
            String[] paths = lineAtlasPath.split(";");
            lineTexture = GameAssets.INSTANCE.getRegion(paths[1]);
        };

        // 子类可通过 getTexture() 提供自定义纹理
        if(getTexture()!=null) lineTexture = getTexture();

        for (int i = 0; i < lines.length; i++) {
            //赔付线颜色
            lines[i] = new PayLineGroup(colors[i], lineTexture, theme);
            lines[i].setVisible(false);

            gameDataTable.addActor(lines[i]);

            // 按赔付线数据布局
            lines[i].layoutLine(theme.payLines[i], 0, 0);
        }
    }

    /**
     * 冲突检测：判断当前线与已展示线是否重叠。
     * <p>
     * 与每条重叠的已展示线，其颜色都记入 usedColors。
     *
     * @param index 当前要渲染的线索引
     * @return true 表示有重叠 → 调用者应重新分配颜色
     */
    private boolean markMatches(int index) {
        // With nothing shown yet there is nothing to overlap, so the first line of a pass keeps
        // its own color.
        if (shownLines.size <= 0) return false;
        boolean flag = false;
        String elm = theme.payLinesStr[index];
        for (int i = 0; i < shownLines.size; i++) {
            if (linesOverlap(elm, theme.payLinesStr[shownLines.getKeyAt(i)])) {
                // Each overlapping shown line adds its color, so a line crossing two shown lines
                // excludes both colors.
                usedColors.add(shownLines.getValueAt(i).getCellColor());
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 颜色分配：为新线分配一个未被占用的颜色。
     * <p>
     * 遍历 palette 找到第一个不在 usedColors 中的颜色。全占用时不分配（用原始颜色）。
     *
     * @param index 目标线索引
     */
    private void assignColor(int index) {
        Color available = findFreeColor();
        // When all ten palette colors are taken, the line keeps its current color, which may match
        // an overlapping line.
        if (available == null) return;
        lines[index].setColor(available);
    }

    /**
     * 在调色板中查找第一个未被使用的颜色。
     *
     * @return 未使用的颜色，全用完则返回 null
     */
    private Color findFreeColor() {
        for (int i = 0; i < palette.size(); i++) {
            if (!usedColors.contains(palette.get(i))) {
                return palette.get(i);
            }
        }
        return null;
    }

    /**
     * 显示单条赔付线：恢复不透明 + 播放 alpha 0↔1 循环闪烁。
     *
     * @param index 中奖线注册表中的下标
     */
    @Override
    public void layoutReel(int index) {
        // index is a position in the win-line map, and the key stored there is the pay line to
        // show; keys outside lines are ignored. Unlike refreshAll, this neither checks overlap nor
        // records the line in shownLines.
        int lineIndex = SlotGameState.instance.winLines.getKeyAt(index);
        if (lineIndex < 0 || lineIndex >= lines.length) return;
        lines[lineIndex].getColor().a = 1;
        lines[lineIndex].setVisible(true);
        // One blink lasts one second, 0.5 s fading out and 0.5 s back, repeated until reset clears
        // the actions.
        lines[lineIndex].addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.alpha(0,0.5f, Interpolation.sine),
                                Actions.alpha(1,0.5f, Interpolation.sine)
                        )
                )
        );
    }

    /**
     * 事件处理：根据游戏事件类型分发 reset()、refreshAll() 或 layoutReel()。
     * <p>
     * Spin 开始、停止、Bonus/Scatter 展示时重置；
     * ShowAll 时展示全部中奖线；ShowLine 时只展示单条线。
     *
     * @param event 游戏事件（含事件名 type 和数据 data）
     * @return true 表示事件已处理
     */
    @Override
    public boolean onTouch(GameEvent event) {
        boolean dirty = false;
        // A null name throws NullPointerException in a string switch; unlisted names leave dirty
        // false, so the event reads as unhandled.
        switch (event.name) {
            case "NormalSpinBegin":
            case "AutoSpinBegin":
            case "FreeSpinBegin":
            case "CouponBegin":
            case "Stop":
            case "ShowBonus":
            case "ShowScatter":
            case "BonusModePrepare":
                reset();
                dirty = true;
                break;
            case "ShowAll":
                reset();
                // refreshAll relies on this reset to empty shownLines and usedColors and to drop
                // old actions, since it adds a new forever action to each line it shows.
                refreshAll();
                dirty = true;
                break;
            case "ShowLine":
                // The payload must be an Integer for this cast to unbox; it is a win-map position,
                // not a pay-line index.
                int line = (int) event.payload;
                reset();
                layoutReel(line);
                dirty = true;
                break;
        }

        return dirty;
    }

    @Override
    protected void placeSymbol(int reelIndex, int row, int col, boolean rescue) {
        // 无需处理
    }

    /**
     * 重置所有赔付线为不可见 + 清除动画 + alpha 恢复为 1。
     * <p>
     * 同时清空 shownLines 和 usedColors，为下一轮结算准备干净状态。
     */
    public void reset() {
        shownLines.clear();
        usedColors.clear();
        // 1. clearActions() — 停止正在运行的闪烁动画
        // 2. alpha = 1 — 恢复为不透明
        // 3. setVisible(false) — 隐藏线
        for (Actor line : lines) {
            // Actions are cleared before alpha is set, otherwise a still-running alpha action
            // would keep overwriting it.
            line.clearActions();
            line.getColor().a = 1;
            line.setVisible(false);
        }
    }

    /**
     * 批量显示所有中奖赔付线，每条循环闪烁。
     * <p>
     * 遍历当前轮的所有中奖线，依次：检测冲突 → 有冲突则分配颜色 → 显示 → 记录已展示线。
     */
    @Override
    public void refreshAll() {
        int total = SlotGameState.instance.winLines.size;
        for (int i = 0; i < total; i++) {
            int lineIndex = SlotGameState.instance.winLines.getKeyAt(i);

            if (lineIndex >= 0 && lineIndex < lines.length) {
                if (markMatches(lineIndex)) {
                    assignColor(lineIndex);
                }

                float th = 1;
                lines[lineIndex].getColor().a = th;
                lines[lineIndex].setVisible(true);
                lines[lineIndex].addAction(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.alpha(0,0.5f, Interpolation.sine),
                                        Actions.alpha(1,0.5f, Interpolation.sine)
                                )
                        )
                );

                // Recording happens after markMatches, so a line never compares with itself.
                shownLines.put(lineIndex, lines[lineIndex]);
            }
        }
    }

    /**
     * 重叠检测。
     * <p>
     * 首字符或尾字符相同即视为重叠；否则逐段比较每个相邻两位的子串 [i:i+2]，
     * 有相同的即返回 true。
     *
     * @param m   赔付线字符串 1
     * @param str 赔付线字符串 2
     * @return true 表示两条线重叠
     */
    private boolean linesOverlap( String m, String str){
        // length is m's last index; both strings must be non-empty and str at least as long as m,
        // or charAt and substring throw.
        int length = m.length() - 1;
        // A shared first or last character counts as overlap at once, e.g. "01210" and "11200".
        if (m.charAt(0) != str.charAt(0) && m.charAt(length) != str.charAt(length)) {
            for (int i = 0, j = 1; i < length; j++, i++) {
                // Compares the two-character window at i in both strings: "01221" and "11220"
                // differ at both ends but share "12" at position 1, so they overlap; a lone equal
                // middle character does not count.
                if (m.substring(i, j + 1).equals(str.substring(i, j + 1))) return true;
            }
            return false;
        }
        return true;
    }


    /**
     * Color.valueOf gives each six-digit entry full alpha.
     */
    protected String[] colorHexes = {"ffff00", "ff7300", "ff0000","ff008c",
    "ff00ff",
            "00a2ff",
            "00ffff",
            "00ff00",
            "949494",
            "388e3c"};

    /** 调色板列表 */
    protected ArrayList<Color> palette = new ArrayList<>();

    /**
     * Returning null keeps the atlas region chosen by screen size unless a subclass overrides
     * this.
     */
    @Deprecated
    public  TextureRegion getTexture() {
        return null;
    }
}
