/*
 * Holds a fixed list of dialog names and tells whether a given string is one of them.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.valtavik.godlike.slot.analytics.SlotUtils;

public class DialogNames {
    public static final String[] DIALOG_NAMES = new String[]{
            "ActivityNewPlayer", "dialogVipCommon", "DialogLevelRush", "dialogDoubleExp",
            "dialogLevelUp", "DialogPayAndFree", "PurchaseShop", "dialogShopCollect", "dialogStampGetCoin",
            "dialogPigMoney", "dialogRewardExplain", "dialogSale", "dialogVipRoomReward",
            "dialogNewPlayerStart", "dialogNewPlayerAwarded", "dialogSevenBase", "DialogSevenReward",
            "dialogGetCardPackage", "dialogGetWildPackage", "dialogReplaceCard", "dialog_bookComplete",
            "dialogbookCompleteAll", "dialogStartComplete", "DialogPlayerInfo", "StampCollect",
            "DialogLotto", "dialogStampInformation", "dialogPlayerInfoEdit"};

    public static boolean isDialogName(String s) {
        // Blank input returns false before the scan; otherwise matching is exact and
        // case-sensitive, so "dialoglevelup" is not found while "dialogLevelUp" is.
        if (SlotUtils.isBlank(s)) return false;
        for (String name : DIALOG_NAMES) {
            if (s.equals(name)) return true;
        }
        return false;
    }
}
