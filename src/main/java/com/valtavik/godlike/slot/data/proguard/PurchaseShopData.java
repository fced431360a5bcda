/*
 * Holds one shop product row, either read from a PythonDict or left at Java defaults by the empty
 * constructor.
 */
package com.valtavik.godlike.slot.data.proguard;

import com.qs.utils.json.PythonDict;

public class PurchaseShopData {
    public String id;
    public String name;
    public int order;
    public int sale_type;
    public String productid;
    public double ratio;
    public double shop_ratio;

    public PurchaseShopData() {
    }

    public PurchaseShopData(PythonDict data) {
        id = data.getString("id");
        name = data.getString("name");
        // order and sale_type pass 0 as the getter fallback and both ratios pass 1.0, while id,
        // name and productid are read with no fallback.
        order = data.getInteger("order", 0);
        sale_type = data.getInteger("sale_type", 0);
        ratio = data.getDouble("ratio", 1.0);
        shop_ratio = data.getDouble("shop_ratio", 1.0);
        productid = data.getString("productid");
    }

}
