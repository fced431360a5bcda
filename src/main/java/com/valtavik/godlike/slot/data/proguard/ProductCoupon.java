/*
 * Holds one coupon or promotion row read from a PythonDict and, while reading it, registers the
 * asset archives and folders the row points to. The dict constructor copies each key into the
 * field of the same name. It then adds the inbox path's archive to InboxDialog.pendingAssets and
 * scans every declared String field by reflection, adding the top folder of paths that mention
 * "main" to AssetDownloader.protectedNames. Every dict construction writes to those two shared
 * static collections, while the other constructors set only a few fields and register nothing.
 * switchFestivals rewrites the top folder of matching String fields in place.
 */
package com.valtavik.godlike.slot.data.proguard;

import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.mailbox.InboxDialog;
import com.valtavik.godlike.slot.model.Pair2;
import com.qs.utils.json.PythonDict;

import java.lang.reflect.Field;
import java.util.Arrays;

public class ProductCoupon {

    public String id;
    public int type;
    public int priority;
    public int[] player_level;
    public int order;
    public int group_billboard;
    /**
     * Every String field here is read by the reflection scans in the dict constructor and in
     * switchFestivals, so a new String field joins both scans; int and array fields are skipped.
     */
    public String ui;
    public String billboard;
    public String insert;
    public String inbox;
    public String event;
    public String hyperlink;
    public int arg1;
    public String arg2;
    public int recharge_limit;
    public String localization;
    public String button;

    public ProductCoupon() {
    }

    /**
     * Sets only hyperlink, and unlike the dict constructor it adds nothing to the pending or
     * protected asset sets.
     */
    public ProductCoupon(String hyperlink) {
        this.hyperlink = hyperlink;
    }

    public ProductCoupon(int group_billboard, String billboard, String hyperlink, int arg1) {
        this.group_billboard = group_billboard;
        this.billboard = billboard;
        this.hyperlink = hyperlink;
        this.arg1 = arg1;
    }

    public ProductCoupon(PythonDict data) {

        // Each lookup uses a PythonDict getter with no fallback argument, and every field is
        // filled before the asset steps below run, because the reflection scan reads them.
        id = data.getString("id");
        type = data.getInteger("type");
        priority = data.getInteger("priority");
        player_level = data.geta("player_level").asIntArray();
        order = data.getInteger("order");
        group_billboard = data.getInteger("group_billboard");
        ui = data.getString("ui");
        billboard = data.getString("billboard");
        insert = data.getString("insert");
        inbox = data.getString("inbox");
        event = data.getString("event");
        hyperlink = data.getString("hyperlink");
        arg1 = data.getInteger("arg1");
        arg2 = data.getString("arg2");
        recharge_limit = data.getInteger("recharge_limit");
        localization = data.getString("localization");
        button = data.getString("button");

        // The archive name is everything before the last slash plus ".zip", so
        // "inbox/coupon_festival/bg.png" becomes "inbox/coupon_festival.zip"; a value without a
        // slash is not queued.
        if (SlotUtils.isBlank(inbox) == false && inbox.contains("/")) {
            InboxDialog.pendingAssets.add(inbox.substring(0, inbox.lastIndexOf("/")) + ".zip");
        }

        // Collect the top folders of all "main" asset paths referenced by this coupon
        Field[] fields;
        try {
            fields = this.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.getType() == String.class) {
                    String name = (String) field.get(this);
                    // "main" may appear anywhere in the value, but the name kept is the part
                    // before the first slash: "main_easter/billboard/a.png" yields "main_easter",
                    // and "billboard/main_x.png" yields "billboard".
                    if (SlotUtils.isBlank(name) == false && name.contains("main") && name.contains("/")) {
                        AssetDownloader.protectedNames.add(name.substring(0, name.indexOf("/")));
                    }
                }
            }

        } catch (Exception e) {
            // A reflection failure is only printed, so fields scanned before it keep their
            // additions and construction still completes.
            e.printStackTrace();
        }

    }

    /**
     * Returns true as soon as key contains one of the listed substrings, and false for an empty
     * list; key must be non-null.
     */
    private static boolean containsToList(String key, String[] containsList) {
        for (String contains : containsList) {
            if (key.contains(contains)) return true;
        }
        return false;
    }

    // Replaces the top folder of matching asset paths with the festival's folder
    private void switchFestivals() throws IllegalAccessException {

        String[][] containsList = new String[][]{
                {"Activity3X", "ActivityNewPlayer", "billboard/1st_special_1.99", "billboard/get_coins3", "billboard/get_coins4"
                        , "billboard/get_coins5", "billboard/special_sale_3", "event/special_sale_3", "inbox/coupon_festival", "specialActivity"},
                {"ActivityNewPlayer", "specialActivity/ActivityShop", "billboard/1st_special_1.99", "billboard/special_sale_3"
                        , "billboard/special_sale_4", "billboard/special_sale_5", "specialActivity/menuBg"},
                {"Activity3X", "ActivityNewPlayer", "billboard/1st_special_1.99", "billboard/get_coins3", "billboard/get_coins4"
                        , "billboard/get_coins5", "billboard/special_sale_2", "billboard/special_sale_3", "billboard/special_sale_4"
                        , "event/special_sale_2", "event/special_sale_3", "event/special_sale_4", "inbox/coupon_festival", "specialActivity"},
                {"inbox/coupon_festival", "specialActivity/menuBg", "specialActivity/ActivityShop", "Activity3X", "ActivityNewPlayer"
                        , "billboard/get_coins3", "billboard/get_coins4", "billboard/get_coins5"
                        , "billboard/special_sale_3", "billboard/special_sale_4", "billboard/special_sale_5"
                        , "event/special_sale_3", "event/special_sale_4", "event/special_sale_5", "specialActivity/loading"},
                {"Activity3X", "ActivityNewPlayer", "billboard/1st_special_1.99", "billboard/get_coins3", "billboard/get_coins4"
                        , "billboard/get_coins5", "billboard/special_sale_2", "billboard/special_sale_3", "billboard/special_sale_4"
                        , "event/special_sale_2", "event/special_sale_3", "event/special_sale_4", "inbox/coupon_festival", "specialActivity"},
                {"Activity3X", "ActivityNewPlayer", "billboard/1st_special_1.99", "billboard/get_coins2", "billboard/get_coins3"
                        , "billboard/get_coins4", "billboard/special_sale_3", "billboard/special_sale_4", "billboard/special_sale_5"
                        , "event/get_coins2", "event/get_coins3", "event/get_coins4", "specialActivity"},};
        String[] beMatches = new String[]{
                "main_halloween",
                "main_thanksgiving", "main_christmas",
                "main_springFestival", "main_Valentine",
                "main_easter",
        };

        // Always uses the sixth row of containsList paired with the sixth folder name,
        // "main_easter"; no other row is read.
        Pair2<String[], String> pair2 = new Pair2<>(containsList[5], beMatches[5]);

        Field[] fields = ProductCoupon.class.getDeclaredFields();
        for (Field field : fields) {
            if (field.getType() == String.class) {
                String key = (String) field.get(this);
                if (SlotUtils.isBlank(key) == false && containsToList(key, pair2.getKey())) {
                    int index = key.indexOf("/");
                    // String.replace swaps every occurrence of the top folder, not only the first:
                    // after a match on "billboard/get_coins3", "billboard/get_coins3/a.png"
                    // becomes "main_easter/get_coins3/a.png". A matching value with no slash gives
                    // index -1, and substring then throws StringIndexOutOfBoundsException, which
                    // leaves this method.
                    field.set(this, key.replace(key.substring(0, index), pair2.getValue()));
                }
            }
        }

    }

    /**
     * Arrays.toString prints the elements of player_level, or "null" when the array was never set.
     */
    @Override
    public String toString() {
        return "ProductCoupon{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", priority=" + priority +
                ", player_level=" + Arrays.toString(player_level) +
                ", order=" + order +
                ", group_billboard=" + group_billboard +
                ", ui='" + ui + '\'' +
                ", billboard='" + billboard + '\'' +
                ", insert='" + insert + '\'' +
                ", inbox='" + inbox + '\'' +
                ", event='" + event + '\'' +
                ", hyperlink='" + hyperlink + '\'' +
                ", arg1=" + arg1 +
                ", arg2='" + arg2 + '\'' +
                ", recharge_limit=" + recharge_limit +
                ", localization='" + localization + '\'' +
                ", button='" + button + '\'' +
                '}';
    }
}
