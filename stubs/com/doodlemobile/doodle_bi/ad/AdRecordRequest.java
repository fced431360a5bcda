// Stand-in for the doodle_bi analytics SDK's com.doodlemobile.doodle_bi.ad.AdRecordRequest: a batch of ad records sent as JSON.
package com.doodlemobile.doodle_bi.ad;

import java.util.ArrayList;
import java.util.List;

public class AdRecordRequest {
    private String androidID;
    private String userID;
    private String afID;
    private String appID;
    private List<AdRecordSingle> records = new ArrayList<>();

    public void setAndroidID(String androidID) { this.androidID = androidID; }

    public void setUserID(String userID) { this.userID = userID; }

    public void setAfID(String afID) { this.afID = afID; }

    public void setAppID(String appID) { this.appID = appID; }

    public List<AdRecordSingle> getRecords() {
        if (records == null) {
            records = new ArrayList<>();
        }
        return records;
    }

    public void setRecords(List<AdRecordSingle> records) { this.records = new ArrayList<>(records); }

    public static class AdRecordSingle {
        private int version;
        private int netType;
        private int isFilled;
        private int orientation;
        private String clientKey;
        private float adValue;
        private String adUnitId;
        private String netSource;
        private boolean bidding;
        private String sessionID;
        private String extraInfo;
        private String barrageList;
        private String attDetail;
        private String abVersion_1;
        private String abVersion_2;
        private String abVersion_3;
        private int attempt;

        public AdRecordSingle(int version, int netType, int isFilled, int orientation, String clientKey, float adValue,
                              String adUnitId, String netSource, boolean bidding, String sessionID, String extraInfo,
                              String barrageList, String attDetail) {
            this.version = version;
            this.netType = netType;
            this.isFilled = isFilled;
            this.orientation = orientation;
            this.clientKey = clientKey;
            this.adValue = adValue;
            this.adUnitId = adUnitId;
            this.netSource = netSource;
            this.bidding = bidding;
            this.sessionID = sessionID;
            this.extraInfo = extraInfo;
            this.barrageList = barrageList;
            this.attDetail = attDetail;
        }

        public void setAbVersion_1(String v) { this.abVersion_1 = v; }

        public void setAbVersion_2(String v) { this.abVersion_2 = v; }

        public void setAbVersion_3(String v) { this.abVersion_3 = v; }

        public int getAttempt() { return attempt; }

        public void setAttempt(int attempt) { this.attempt = attempt; }
    }
}
