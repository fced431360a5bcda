package com.valtavik.godlike.slot.ui.dialog.tracking;

import com.valtavik.godlike.slot.model.PlayerProfile;
import com.qs.utils.json.PythonDict;

/**
 * Takes the analytics block ("DDNA") of the login reply into the player's profile, where the spin
 * replies keep it up to date and EventReporter reads it.
 */
public class DdnaTracker {
    private static DdnaTracker instance;

    public static DdnaTracker getInstance() {
        if (instance == null) {
            instance = new DdnaTracker();
        }
        return instance;
    }

    /**
     * Keys the block lacks leave their values as they were. With the stage ("bb") known from the
     * login, a change in the first spin reply is reported.
     */
    public void init(PythonDict ddna) {
        if (ddna == null) {
            return;
        }
        PlayerProfile profile = PlayerProfile.getInstance();
        if (ddna.containsKey("bb")) {
            profile.pendingIndex = ddna.getInteger("bb");
        }
        if (ddna.containsKey("rise")) {
            profile.spinCounter = ddna.getInteger("rise", 0);
        }
        if (ddna.containsKey("win")) {
            profile.serverTimeNow = ddna.getLong("win");
        }
        if (ddna.containsKey("lose")) {
            profile.lastUpdateTime = ddna.getLong("lose");
        }
    }
}
