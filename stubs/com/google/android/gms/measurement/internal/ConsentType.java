// Stand-in for the measurement library's consent types (com.google.android.gms.measurement.internal): the storage consents and their bundle keys.
package com.google.android.gms.measurement.internal;

enum ConsentType {
    AD_STORAGE("ad_storage"),
    ANALYTICS_STORAGE("analytics_storage");

    static final ConsentType[] themeData = {AD_STORAGE, ANALYTICS_STORAGE};

    final String key;

    ConsentType(String key) {
        this.key = key;
    }
}
