// Stand-in for the game's server: the reward links (doodle-slothero://reward?code=...) the game's operator has published.
package com.valtavik.godlike.slot.server;

import java.time.LocalDate;
import java.time.ZoneOffset;

/**
 * Each link's code and the last day (UTC) it pays. get_link_reward_status pays an open code once per player (the
 * player's record keeps the codes paid); a code paid before answers 3, an unknown or ended one 2.
 */
class RewardLinks {
    private static final String[][] LINKS = {
            {"fanpage-gift", "2099-12-31"},
            {"welcome-gift", "2099-12-31"},
            {"launch-gift", "2020-01-31"},
    };

    static boolean open(String code) {
        for (String[] link : LINKS) {
            if (link[0].equals(code)) {
                return GameServerStub.now() < LocalDate.parse(link[1]).plusDays(1).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
            }
        }
        return false;
    }
}
