/*
 * Describes one slot game: lobby presentation (icon paths, new/hot/feature flags, order,
 * orientation), unlock level, bet, jackpot range and download flag. It also holds a
 * three-dimensional int table taken from the source data. The PythonDict constructor fills most
 * fields. getIconFSpin derives a second icon file name from iconSpine.
 */
package com.valtavik.godlike.slot.data.proguard;

import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.qs.utils.json.PythonDict;
import com.qs.utils.json.PythonDictMapper;

public class DataSlotGame {
    public int id;
    public String name;
    public boolean landscape;
    public int order;
    public boolean feature;
    public String bgSpine;
    public String iconSpine;
    public String iconPath;
    public int isFix;
    public boolean isNew;
    public boolean isHot;
    public String sound;
    public Vector2 size;
    public int unlocklevel;
    public String folderName;
    public int offsetX;
    public int offsetY;
    public int bet;
    public float scale = 1;
    public boolean download;
    public int[][][] table;
    public boolean hasJackpot;
    public long jackpot;
    public float jackpot_max;
    public float jackpot_min;
    public long timePlay = 0;

    public DataSlotGame() {

    }

    /**
     * Inserts "s" before the last extension and forces ".json". For example, "icons/game.json"
     * becomes "icons/games.json". Returns null when SlotUtils.isBlank reports iconSpine as blank.
     * A non-blank iconSpine must contain a '.', because otherwise lastIndexOf returns -1 and
     * substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public String getIconFSpin() {
        if (SlotUtils.isBlank(iconSpine))
            return null;
        else
            return iconSpine.substring(0, iconSpine.lastIndexOf('.')) + "s.json";
    }

    @Override
    public String toString() {
        // Concatenating the int[][][] prints the array's type and identity hash, not its contents.
        return id + "," + name + ",landscape=" + landscape + "," + iconSpine + "," + iconPath
                + ",level=" + unlocklevel + ", feature=" + feature
                + ",new=" + isNew + "," + isHot + ",download=" + download + "," + folderName
                + " time:" + timePlay
                + " table:" + table
                ;

    }

    /**
     * landscape and download default to true, the other booleans to false. name, bgSpine,
     * iconSpine's "s" variant, size, offsetX, offsetY, scale and timePlay are not read from the
     * dict and keep their field defaults.
     */
    public DataSlotGame(PythonDict p) {
        id  =p.getInteger("id");
        landscape = p.getBoolean("landscape", true);
        order = p.getInteger("order", 0);
        feature = p.getBoolean("feature", false);
        iconSpine  = p.getString("iconSpine");
        iconPath = p.getString("iconPath");
        isFix = p.getInteger("isFix");
        isNew = p.getBoolean("isNew", false);
        isHot = p.getBoolean("isHot", false);
        unlocklevel = p.getInteger("unlocklevel");
        folderName = p.getString("folderName");
        hasJackpot = p.getBoolean("hasJackpot", false);
        jackpot = p.getLong("jackpot", 0);
        jackpot_max = p.getFloat("jackpot_max", 0);
        jackpot_min = p.getFloat("jackpot_min", 0);
        bet = p.getInteger("bet");

        download  = p.getBoolean("download", true);
        sound = p.getString("sound");
        // The raw "table" entry is converted into a nested int[][][] by
        // PythonDictMapper.getIntArr3D.
        table= PythonDictMapper.getIntArr3D(p.geta("table"));
    }
}
