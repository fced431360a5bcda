/*
 * Holds one quest read from a PythonDict: id, stage, rounds, slot ids, rewards and the type,
 * target and argument of two or three sub-quests. Callers read the public fields directly, call
 * getDescription for one sub-quest's text and call getQuestKey for a numeric key built from round
 * and stage. A third sub-quest exists only when the data has quest3_arg1.
 */
package com.valtavik.godlike.slot.model;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.qs.utils.json.PythonDict;

public class Quest {

    public String questId;
    public int quest1Type;
    public int quest2Type;
    public int quest3Type;
    public int[] questTypes;
    public long quest1Para1;
    public long quest2Para1;
    public long quest3Para1;
    public int questRounds;
    public int stage;
    public int[] slotIds;
    public long[] rewards;
    private String description;
    public long questTarget;
    public long quest1Arg1;
    public long quest2Arg1;
    public long quest3Arg1;

    public Quest(PythonDict questData) {
        questId   = questData.getString("id");
        quest1Type = questData.getInteger("quest1_type");
        quest2Type = questData.getInteger("quest2_type");
        // Both arg fields depend on quest1_arg1 alone; without it both stay 0.
        if (questData.containsKey("quest1_arg1")) {
            quest1Arg1 = questData.getLong("quest1_arg1");
            quest2Arg1 = questData.getLong("quest2_arg1");
        }
        // This key decides between 3 and 2 entries in questTypes; in the two-quest case
        // quest3Type, quest3Arg1 and quest3Para1 stay 0.
        if (questData.containsKey("quest3_arg1")){
            quest3Type  = questData.getInteger("quest3_type");
            quest3Arg1  = questData.getLong("quest3_arg1");
            quest3Para1 = questData.getLong("quest3_para1");
            questTypes = new int[]{quest1Type, quest2Type, quest3Type};
        } else {
            questTypes = new int[]{quest1Type, quest2Type};
        }
        stage         = questData.getInteger("stage");
        questData.getInteger("round");
        quest1Para1   = questData.getLong("quest1_para1");
        quest2Para1   = questData.getLong("quest2_para1");
        rewards       = questData.getLongArray("rewards1");
        slotIds       = questData.getIntArray("slotid");
        questRounds   = questData.getInteger("quest_rounds");
    }


    /**
     * questNo runs from 1 to 3 here, unlike the zero-based getQuestPara, and any other number
     * leaves value at 0. Types 1, 2, 4, 6, 19 and 20 shorten the target through SlotUtils with 2
     * digits. Type 15 prints it as it is, so target 25 gives "Get 25 freespins.". Any other type
     * leaves description as the previous call set it.
     */
    private void buildDescription(int questType, int questNo) {
        Long value = 0L;
        switch (questNo) {
            case 1:
                value = quest1Para1;
                break;
            case 2:
                value = quest2Para1;
                break;
            case 3:
                value = quest3Para1;
                break;
        }
        switch (questType) {
            case 1:
            case 2:
            case 4:
            case 6:
                description = String.format(descriptionFormats[questType], SlotUtils.formatShortNumberDigits(value, 2));
                break;
            case 15:
                description = String.format(descriptionFormats[questType], value);
                break;
            case 19:
            case 20:
                description = String.format(descriptionFormats[questType], SlotUtils.formatShortNumberDigits(value, 2));
                break;
        }

    }

    /**
     * Zero-based: 0, 1 and 2 give the first, second and third target, and any other id throws
     * IllegalStateException.
     */
    public long getQuestPara(int id) {
        long temp = 0L;
        switch (id) {
            case 0:
                temp = quest1Para1;
                break;
            case 1:
                temp = quest2Para1;
                break;
            case 2:
                temp = quest3Para1;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + id);
        }

        return temp;
    }

    public String getDescription(int questType, int questNo) {
        buildDescription(questType, questNo);
        return description;
    }




    /**
     * Indexed directly by quest type, so entry 0 is an empty placeholder and types 1 to 20 follow.
     */
    private static final String[] descriptionFormats = {
            "",
            "Spin %s times.",
            "Bet %s coins.",
            "Bet %s coins in %s.",
            "Win %s coins.",
            "Win %s coins in %s.",
            "Big win %s times.",
            "Big win %s coins in %s.",
            "Mega win %s times.",
            "Mega win %s coins in %s.",
            "Win in a row %s times.",
            "Win in a row %s times in %s.",
            "Spin on %s different slots.",
            "Collect lobby bonus %s times.",
            "Get %s cards.",
            "Get %s freespins.",
            "Get %s bonus game.",
            "Win %s coins in freespins.",
            "Win %s coins in bonus game.",
            "Win %s times.",
            "Collect %s wild symbols."
    };

    /**
     * Joins "1", the round padded to three digits and the stage padded to two, after taking
     * absolute values. While collectPending is set the stage drops by one, and at stage 8 the
     * round drops by one too. For example, questRounds 5 and stage 8 give "1" + "004" + "07" =
     * 100407. If parsing fails the key is 100000.
     */
    public int getQuestKey() {
        int temp = 0;
        int round =   questRounds, curStage = stage;
        if (PushMissionManager.getInstance().collectPending) {
            if (stage==8) round = questRounds-1;
            curStage = stage-1;
        }
        String strRound = String.format("%03d",Math.abs(round));
        String strStage = String.format("%02d",Math.abs(curStage));
        try {
            temp = Integer.parseInt("1" +strRound+ strStage);
        } catch (Exception ex) {
            temp = 100000;
        }
        return temp;
    }
}
