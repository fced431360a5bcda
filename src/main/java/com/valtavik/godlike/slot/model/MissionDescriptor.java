/*
 * Builds a mission record from a server dictionary into public fields. Later, getDescription turns
 * the mission type and its two parameters into localized display text. The text is rebuilt from
 * the current fields on every call, so it follows any change to type, para1 or para2.
 */
package com.valtavik.godlike.slot.model;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.qs.utils.json.PythonDict;

public class MissionDescriptor {
    public int id;
    public int group;
    public int type;
    public long para1;
    public long para2;
    public long arg1;
    public long arg2;
    public long rewardCoins;
    public long rewardMissionPoints;
    private String description;

    public MissionDescriptor(PythonDict data) {
        id = data.getInteger("id");
        group = data.getInteger("group");
        type = data.getInteger("type");
        // The arg fields are read only when an "arg1" key is present, and then both are read
        // together. Otherwise both stay 0.
        if (data.containsKey("arg1")) {
            arg1 = data.getLong("arg1");
            arg2 = data.getLong("arg2");
        }
        para1 = data.getLong("para1");
        para2 = data.getLong("para2");
        rewardCoins = data.getLong("reward_coins");
        data.getInteger("reward_vippoint");
        rewardMissionPoints = data.getInteger("reward_missionpoint");
    }

    private void buildDescription() {
        switch (type) {
            case 1:
            case 2:
            case 4:
            case 6:
            case 18:
            case 8:
            case 10:
            case 20:
            case 12:
            case 13:
            case 14:
            case 17:
            case 19: {
                // Types in this group show one number: para1, shortened to two digits by SlotUtils
                // and put into the localized pattern "mission_id_" plus the type.
                description = String.format(StreamUtils2.getLocalization("mission_id_" + type), SlotUtils.formatShortNumberDigits(para1, 2));
            }
            break;
            case 3:
            case 5:
            case 7:
            case 9:
            case 11: {
                // A para2 of 0 reads as "any game". Any other value reads as a spin count, for
                // example para2 50 gives the shortened 50 followed by " spins".
                String game = para2 == 0 ? "any game" :
                        SlotUtils.formatShortNumberDigits(para2, 2) + " spins";
                description = String.format(StreamUtils2.getLocalization("mission_id_" + type), SlotUtils.formatShortNumberDigits(para1, 2), game);
            }
            break;

            case 15:
            case 16: {
                // A para1 of 1 is written as the word "a". Any other value is written as plain
                // digits, so para1 3 gives "3".
                String p = para1 == 1 ? "a" : para1 + "";
                description = String.format(StreamUtils2.getLocalization("mission_id_" + type), p);
            }
            break;
        }
    }

    /**
     * Types not listed in the switch leave description unchanged, which means null if no listed
     * type ever set it.
     */
    public String getDescription() {
        buildDescription();
        return description;
    }
}
