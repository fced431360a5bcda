/*
 * Records ad events and posts them as JSON to a configured URL, keeping failed uploads in
 * SharedPreferences so that the next upload sends them again. init must run first: it builds the
 * single instance, and until then getInstance returns null. It also queues a task that reads the
 * advertising and Android IDs. recordAdShow passes through recordAd, which checks
 * UserExistenceChecker. It then queues doRecordAd on the same single-thread executor, so uploads
 * run one at a time and after the ID task. doRecordAd adds the new record to the stored batch and
 * posts everything. On success it clears the batch; on failure it saves the last five records.
 */
package com.doodlemobile.doodle_bi;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.RequestBody;

import ads.mediation.helper.AdEventListener;
import common.util.log.Logger;
import ads.mediation.helper.AdNetwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.doodlemobile.doodle_bi.ad.AdRecordRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AdShowRecorder implements AdEventListener {
    private static AdShowRecorder instance = null;
    /**
     * One worker thread runs the ID task and every upload in the order they were submitted.
     * Because of this, the read, change and write of the stored batch in doRecordAd never overlaps
     * another upload.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private String uploadUrl;
    private String extraInfo = "";
    private OkHttpClient httpClient;

    private String abVersion1;
    private String abVersion2;
    private String abVersion3;

    /**
     * Set on the executor thread by the ID task that init queues; stays null if the advertising ID
     * lookup fails.
     */
    private volatile String userId = null;
    private volatile String androidId = null;
    private String afId = null;
    private String appId = null;
    private String clientKey = null;
    private SharedPreferences prefs = null;

    /**
     * Nothing in this class changes it; when false, recordAdShow does nothing.
     */
    private boolean enabled = true;

    public static AdShowRecorder getInstance() { return instance; }

    /**
     * An empty stored string, either the default or one written by clearPendingRecords, gives a
     * new empty request; anything else is parsed back into the saved batch.
     */
    private AdRecordRequest loadPendingRecord() {
        String rawData = this.prefs.getString("AD_REQ_PENDING_RECORD_KEY2", "");
        Gson gson = new Gson();
        AdRecordRequest record;
        if (rawData.length() > 0) {
            record = gson.fromJson(rawData, new TypeToken<AdRecordRequest>() {
            }.getType());
        } else {
            record = new AdRecordRequest();
        }
        return record;
    }

    /**
     * Runs on the caller's thread; if canUpload is false the event is dropped, not stored for
     * later.
     */
    private void recordAd(
            final boolean showOnly,
            final boolean isImpression,
            final int orientation,
            final AdNetwork adType,
            final float adValue,
            final String adUnitId,
            final String netSource,
            final boolean Bidding,
            final String barrageList,
            final String AttDetail) {
        if (com.doodlemobile.doodle_bi.UserExistenceChecker.getInstance().canUpload()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    doRecordAd(
                            showOnly,
                            isImpression,
                            orientation,
                            adType,
                            adValue,
                            adUnitId,
                            netSource,
                            Bidding,
                            barrageList,
                            AttDetail
                    );
                }
            });
        }
    }

    /**
     * Runs on the executor thread and blocks it for the whole HTTP call, so later queued records
     * wait for this one to finish.
     */
    private void doRecordAd(
            boolean showOnly,
            boolean isImpression,
            int orientation,
            AdNetwork adType,
            float adValue,
            String adUnitId,
            String netSource,
            boolean Bidding,
            String barrageList,
            String AttDetail
            ) {

        Logger.log(Logger.level, "AdShowRecorder", "记录广告 1");
        // Map the ad network to its numeric code; -1 marks a show-only record, -100 an unknown network
        int outNetType, outIsFilled;
        // showOnly overrides both adType and isImpression; for example, a Facebook or
        // FacebookBidder impression gives codes 2 and 1, and a non-impression IronSource event
        // gives 3 and 0.
        if (showOnly) {
            outNetType = -1;
            outIsFilled = -1;
        } else if (adType != null) {
            switch (adType) {
                case Admob:
                    outNetType = 0;
                    outIsFilled = isImpression ? 1 : 0;
                    break;
                case UnityAds:
                    outNetType = 1;
                    outIsFilled = isImpression ? 1 : 0;
                    break;
                case FacebookBidder:
                case Facebook:
                    outNetType = 2;
                    outIsFilled = isImpression ? 1 : 0;
                    break;
                case IronSource:
                    outNetType = 3;
                    outIsFilled = isImpression ? 1 : 0;
                    break;
                case Vungle:
                    outNetType = 4;
                    outIsFilled = isImpression ? 1 : 0;
                    break;
                case MAX:
                    outNetType = 5;
                    outIsFilled = isImpression ? 1 : 0;
                    break;
                default:
                    outNetType = -100;
                    outIsFilled = isImpression ? 1 : 0;
                    break;

            }
        } else {
            outNetType = -100;
            outIsFilled = isImpression ? 1 : 0;
        }
        // The session ID and extraInfo are read when this task runs, not when the event was
        // queued, so a setExtraInfo call made in between shows up in this record.
        AdRecordRequest.AdRecordSingle recordSingle = new AdRecordRequest.AdRecordSingle(
                7,
                outNetType,
                outIsFilled,
                orientation,
                clientKey,
                adValue,
                adUnitId,
                netSource,
                Bidding,
                DoodleBI.getInstance().getCurrSessionID(),
                extraInfo,
                barrageList,
                AttDetail
        );

        // A/B versions are copied from the fields as they are now; a field never set is passed as
        // null.
        recordSingle.setAbVersion_1(abVersion1);
        recordSingle.setAbVersion_2(abVersion2);
        recordSingle.setAbVersion_3(abVersion3);

        // The stored batch's identifiers are replaced with the current values, so resent records
        // go out under the latest IDs.
        AdRecordRequest record = loadPendingRecord();
        record.setAndroidID(androidId);
        record.setUserID(userId);
        record.setAfID(afId);
        record.setAppID(appId);

        // Records left over from failed uploads are sent again with this one
        for (AdRecordRequest.AdRecordSingle r : record.getRecords()) {
            // Each stored record's attempt count rises by one every time it is resent; the new
            // record is added afterwards, so it is not incremented here.
            r.setAttempt(r.getAttempt() + 1);
        }

        // Added last, so trimming in savePendingRecord, which keeps the tail of the list, always
        // keeps the newest record.
        record.getRecords().add(recordSingle);

        Gson gson = new Gson();
        String jsonData = gson.toJson(record, new TypeToken<AdRecordRequest>() {}.getType());
        Logger.log(Logger.level, "AdShowRecorder", "记录广告 " + jsonData);
        try {
            RequestBody body = RequestBody.create(
                    MediaType.get("application/json; charset=utf-8"),
                    jsonData
            );

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(uploadUrl);
            requestBuilder.post(body);
            Request request = requestBuilder.build();
            Response response = httpClient.newCall(request).execute();
            // Any status other than 200, including other 2xx codes, counts as a failure, and the
            // whole batch with the new record is stored for the next call.
            if (response.code() != 200) {
                Logger.log(Logger.level, "AdShowRecorder", "记录广告 失败" + response.toString());
                savePendingRecord(record);
            } else {
                Logger.log(Logger.level, "AdShowRecorder", "记录广告 成功" + response.toString());
                // The whole batch was in this one request, so on success every stored record is
                // cleared.
                clearPendingRecords();
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(Logger.level, "AdShowRecorder", "记录广告 失败ex");
            savePendingRecord(record);
        }

    }

    /**
     * Only the first call has any effect; later calls are ignored, along with their arguments.
     */
    protected static void init(
            final Context context,
            String afId,
            String uploadUrl,
            String extraInfo
    ) {
        if (instance == null) {
            instance = new AdShowRecorder();
            instance.uploadUrl = uploadUrl;
            instance.httpClient = new OkHttpClient();
            instance.appId = context.getPackageName();
            instance.afId = afId;
            instance.clientKey = com.doodlemobile.doodle_bi.util.DeviceUtil.getClientKey(context);
            instance.prefs = context.getSharedPreferences("bi_sp", Context.MODE_PRIVATE);
            instance.extraInfo = extraInfo;
            // Queued before any upload can be, so on the single executor thread the IDs are read
            // before the first record is built.
            Runnable idLoader = new Runnable() {
                @Override
                public void run() {
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If the lookup threw, adInfo is null; the NullPointerException is caught and
                    // userId stays null.
                    try {
                        instance.userId = adInfo.getId();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    instance.androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
                }
            };
            instance.executor.execute(idLoader);
        }
    }

    /**
     * Writing an empty string rather than removing the key makes loadPendingRecord start from a
     * new, empty batch.
     */
    private void clearPendingRecords() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AD_REQ_PENDING_RECORD_KEY2", "");
        editor.apply();
    }

    /**
     * Affects every record whose task has not yet run, including ones already queued.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setAbVersion2(String t) {
        this.abVersion2 = t;
    }

    /**
     * Sends a show-only record: network codes -1, an empty unit ID, source and detail strings, and
     * bidding set to true.
     */
    public void recordAdShow(float adValue, int orientation) {
        if (enabled) {
            recordAd(
                    true,
                    false,
                    orientation,
                    null,
                    adValue,
                    "",
                    "",
                    true,
                    "",
                    ""
            );
        }
    }

    private void savePendingRecord(AdRecordRequest record) {
        // Keep only the 5 most recent records
        if (record.getRecords().size() > 5) {
            // For example, 7 records become subList(2, 7), which keeps the last five; the list is
            // serialized right away.
            record.setRecords(
                    record.getRecords().subList(
                            record.getRecords().size() - 5,
                            record.getRecords().size())
            );
        }
        Gson gson = new Gson();
        String jsonData = gson.toJson(record, new TypeToken<AdRecordRequest>() {
        }.getType());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AD_REQ_PENDING_RECORD_KEY2", jsonData);
        editor.apply();
    }

    public void onAdEvent(int state) {
    }

    public void setAbVersion1(String abVersion1) {
        this.abVersion1 = abVersion1;
    }

    public void setAbVersion3(String abVersion3) {
        this.abVersion3 = abVersion3;
    }
}
