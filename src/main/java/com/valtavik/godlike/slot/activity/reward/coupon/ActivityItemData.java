/*
 * Holds the display fields derived from one ProductCoupon: the button text is split into upper and
 * lower names, and the event path becomes a skeleton JSON path. Parsing runs in the constructor,
 * so a null localization throws there.
 */
package com.valtavik.godlike.slot.activity.reward.coupon;

import com.valtavik.godlike.slot.data.proguard.ProductCoupon;

public class ActivityItemData {
    public ProductCoupon productCoupon;
    public String activityButtonName;
    public String buttonNameDown;
    public boolean buttonNameDownVisible;
    public String skeletonPath;
    public String buttonName;
    public String prefKey;
    public String hyperlink;

    public ActivityItemData(ProductCoupon coupon) {
        this.productCoupon = coupon;
        activityButtonName = coupon.localization;
        skeletonPath = buildSpinePath(coupon.event);
        buttonName = coupon.button;
        prefKey = coupon.id;
        hyperlink = coupon.hyperlink;
        parseActivityButtonName();
    }

    /**
     * Example: "summer_sale-bonus" becomes "SUMMER_SALE-BONUS", the part after the first "-" gives
     * buttonNameDown "BONUS", and "_" turns into line breaks, giving "SUMMER\nSALE". The lower
     * name is then hidden because the upper one has several lines. Any segment after a second "-"
     * is dropped.
     */
    public void parseActivityButtonName() {
        activityButtonName = activityButtonName.toUpperCase();
        String[] temp = activityButtonName.split("-");
        if (temp.length > 1) {
            buttonNameDown = temp[1];
            buttonNameDownVisible = true;
        } else
            buttonNameDownVisible = false;

        temp = temp[0].split("_");
        if (buttonNameDownVisible) {
            buttonNameDownVisible = temp.length <= 1;
        }

        activityButtonName = "";
        for (int i = 0; i < temp.length; i++) {
            activityButtonName += temp[i];
            if (i < temp.length - 1) {
                activityButtonName = activityButtonName + "\n";
            }
        }
    }

    @Override
    public String toString() {
        return "activityButtonName:  " + activityButtonName +
                "\tactivityButtonNameDown:  " + buttonNameDown +
                "\tactivityButtonNameDownVisible:  " + buttonNameDownVisible +
                "\tspinePath:  " + skeletonPath +
                "\tbuttonName:  " + buttonName +
                "\tid:  " + prefKey +
                "\thyperlink:  " + hyperlink;
    }

    /**
     * Replaces the file name with a folder of the same base name holding a JSON file:
     * "spine/event/summer.skel" gives "spine/event/summer/summer.json". Only the text before the
     * first dot is kept, and a name without a dot is used whole.
     */
    public String buildSpinePath(String spinePath) {
        String[] temp = spinePath.split("/");
        String[] fileName = temp[temp.length - 1].split("\\.");

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < temp.length - 1; i++) {
            result.append(temp[i]).append("/");
        }
        result.append(fileName[0]).append("/").append(fileName[0]).append(".json");
        return result.toString();
    }


}
