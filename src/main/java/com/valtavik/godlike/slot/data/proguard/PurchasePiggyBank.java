/*
 * Reads one piggy-bank sale row from a PythonDict into public fields, and toString prints them as
 * tab-separated labelled pairs.
 */
package com.valtavik.godlike.slot.data.proguard;

import com.qs.utils.json.PythonDict;

public class PurchasePiggyBank {
    public String key;
    public int sale_type;
    public String productID;
    public float limit_ratio;
    public float package_ratio;

    public PurchasePiggyBank(PythonDict data) {
        key = data.getString("key");
        sale_type = data.getInteger("sale_type");
        // The dict key is lowercase "productid", while the field is productID.
        productID = data.getString("productid");
        limit_ratio = data.getFloat("limit_ratio");
        // package_ratio comes from the "limit_ratio2" key, not from a key of its own name.
        package_ratio = data.getFloat("limit_ratio2");
    }

    @Override
    public String toString() {
        return "key:  " + key +
                "\tsale_type:  " + sale_type +
                "\tproductID:  " + productID +
                "\tlimit_ratio:  " + limit_ratio +
                "\tpackage_ratio:  " + package_ratio +
                "\t";
    }
}
