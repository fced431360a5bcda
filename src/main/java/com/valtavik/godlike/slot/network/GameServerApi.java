/*
 * Builds and posts the game's server requests, and runs the client side of a slot spin. Each
 * sender starts from SlotApi.buildCommonParams() and adds request-specific keys read from its
 * arguments or from the shared SlotGameState and PlayerProfile instances. It then posts the JSON
 * to a path of the form apiVersion/name/deviceId, so deviceId must be set before those senders are
 * used. spin() first resets per-spin state and charges the bet or a free spin. It then either
 * schedules a local "FakeSpinServer" message or sends the real spin request with the game state as
 * its callback. sendThemeEnter and sendThemeSpecial send nothing while GameConfig.cacheReady is
 * set.
 */
package com.valtavik.godlike.slot.network;

import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ProductCoupon;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.PushMissionManager;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SlotMissionManager;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class GameServerApi {
  public static String pendingTag = "";

  /**
   * Key and value pair for sendWithParams; a pair with a blank key is skipped.
   */
  public static class RequestParam {
    public Object value;
    public String key;

    public RequestParam(String key, Object value) {
      this.key = key;
      this.value = value;
    }
  }

  public static void sendDefaultThemeSpecial(SlotCallback callback) {
    sendThemeSpecial(callback, -1); // -1 for packet without "type"
  }

  /**
   * The reset steps at the top run on every call, even when the spin is later refused for lack of
   * coins, so a refused spin still leaves lastResult null and roundCount at -1.
   */
  public static void spin() {
    PlayerProfile profile = PlayerProfile.instance;
    SlotGameState gameState = SlotGameState.instance;
    float delay = 0;

    SlotGameState.setSpinLocked(false);
    gameState.roundCount = -1;
    gameState.lastResult = null;
    SlotGameState.pendingSpinId = System.currentTimeMillis();
    SlotGameState.stopRequested = false;
    gameState.spinStep = 0;
    gameState.getLineBet();
    delay = gameState.themeData.localServerDelay;
    // Theme id 100 bypasses everything below: no bet or free spin is taken, freeSpin is not
    // recomputed, and the fake reply is scheduled after a fixed 0.5 instead of the theme's delay.
    if (SlotGameState.instance.themeData.themeId == 100) {
      EventBus.sendMessageTimed(0.5f, "FakeSpinServer");
      return;
    }
    // freeSpin is true only with spins left and no lock, e.g. freeSpinCount 2 and freeSpinLocked
    // false gives true; it is set before the skip check, so it is updated even when payment is
    // skipped.
    gameState.freeSpin = gameState.freeSpinCount > 0 && !gameState.freeSpinLocked;
    // skipNextSpin is a one-shot flag: it is cleared here, and this spin goes on without deducting
    // coins or a free spin.
    if (SlotGameState.skipNextSpin) {
      SlotGameState.skipNextSpin = false;
    } else {
      long bet = gameState.getTotalBet();

      // A free spin also needs freeSpinFlag above zero; it costs one from the count instead of
      // coins, e.g. 3 becomes 2.
      if (gameState.freeSpinFlag > 0 && gameState.freeSpinCount > 0 && !gameState.freeSpinLocked) {
        gameState.freeSpinCount--;
      } else {
        // Coins are charged only in Normal mode with no coupon pending; other modes and coupon
        // spins reach the request step without any charge or mission progress.
        if (gameState.spinMode == GameMode.Normal) {
          if (!gameState.couponPending) {
            // Check before spin server!
            if (profile.getCoins() < bet) {
              EventBus.sendMessage("MoneyNotEnough");
              return;
            }
            // The bet is passed as a negative delta; then the player info refresh is announced,
            // and the mission and push-mission counters receive this spin's count and bet amount.
            profile.updateCoins(0 - bet, true);
            EventBus.sendMessage("PlayerInfoUpdated");
            SlotMissionManager.getInstance()
                .onMissionEvent(1, 1, gameState.themeId);
            SlotMissionManager.getInstance()
                .onMissionEvent(12, gameState.themeId, 0);
            SlotMissionManager.getInstance()
                .onMissionEvent(2, bet, gameState.themeId);
            SlotMissionManager.getInstance()
                .onMissionEvent(3, bet, 1);
            SlotMissionManager.getInstance()
                .onMissionEvent(7, 0, 1);
            SlotMissionManager.getInstance()
                .onMissionEvent(9, 0, 1);
            // PushMissionManager
            PushMissionManager.getInstance().addProgress(1, 1);
            PushMissionManager.getInstance().addProgress(2, bet);
          }
        }
      }
    }

    // When cacheReady is set the reply is produced locally after localServerDelay divided by 1000,
    // e.g. 1500 gives 1.5; otherwise the real spin request is posted.
    if (GameConfig.cacheReady) {
      EventBus.sendMessageTimed(delay / 1000f, "FakeSpinServer");
    } else {
      // the game state also receives the spin response
      fillSpinParams(gameState, gameState);
    }
  }

  public static void sendVersion(SlotCallback callback) {
    // Posts to apiVersion/version with no body and without the device id segment.
    SlotApi.postJson("version", apiVersion + "/version", callback);
  }

  /**
   * Posts the same reward_collect request as sendCollectReward.
   */
  public static void sendRewardCollect(int rewardType, SlotCallback callback) {
    sendTypedRequest("reward_collect", rewardType, callback);
  }

  /**
   * The path does not use apiVersion, and a blank senderId is sent as the literal text null, e.g.
   * a blank id with type 2 gives xx/register/null/2/ followed by the scene state.
   */
  public static void sendRegister(String senderId, int registrationType, SlotCallback callback) {
    SlotApi.postJson("register",
        "xx/register/"
            + (SlotUtils.isBlank(senderId) ? "null" : senderId)
            + "/"
            + registrationType
            + "/"
            + GameConfig.getSceneState(),
        callback);
  }

  public static void sendTypedRequest(String requestName, int type, SlotCallback callback) {
    PythonDict params = SlotApi.buildCommonParams();
    params.put("type", type);
    SlotApi.postJsonBody(requestName, apiVersion + "/" + requestName + "/" + deviceId, params.toJsonStr(), callback);
  }

  /**
   * Login puts the login method and the scene state in the path instead of the device id.
   */
  public static void sendLogin(String loginMethod, SlotCallback callback) {
    PythonDict params = SlotApi.buildCommonParams();
    SlotApi.postJsonBody("login", apiVersion + "/login/" + loginMethod + "/" + GameConfig.getSceneState(), params.toJsonStr(), callback);
  }

  /**
   * Posts only the common parameters, since both keys passed on are null and are therefore
   * dropped.
   */
  public static void sendSimpleRequest(String requestName, SlotCallback callback) {
    sendWithParam(requestName, null, null, callback);
  }

  /**
   * Builds the spin body from gameState and the player profile and posts it to
   * apiVersion/spin/deviceId; callback receives the reply.
   */
  private static void fillSpinParams(SlotCallback callback, SlotGameState gameState) {
    PythonDict params = SlotApi.buildCommonParams();

    params.put("themeab", PlayerPrefs.instance.getThemeAbTest(gameState.themeId));

    params.put("themeid", gameState.themeId);
    params.put("free", gameState.freeSpinFlag > 0);
    params.put("bet", gameState.getTotalBet());
    params.put("betexp", gameState.getBetExp());
    params.put("betperline", gameState.getLineBet());
    params.put("betlevel", PlayerProfile.instance.betIndex);
    params.put("ismaxbet", PlayerProfile.instance.isAtMaxBet());
    params.put("ispush", PlayerProfile.instance.isOnline());

    params.put("mode", gameState.spinMode);
    params.put("spincode", gameState.spinCodeValue);
    params.put("setindex", gameState.bonusCount);
    params.put("extra", gameState.freeSpinStart);

    params.put("unlock_A", PlayerPrefs.instance.getThemeAbTest(gameState.themeId, 4, 0));

    // Reads SlotGameState.instance, not the gameState argument. A new spin stamp and autoSpin are
    // sent only for normal spins without free spins; otherwise the stamp is left unchanged.
    if (SlotGameState.instance.spinMode == GameMode.Normal && SlotGameState.instance.freeSpinFlag == 0) {
      SlotGameState.setSpinStamp(SlotGameState.newSpinStamp());
      params.put("autoSpin", SlotGameState.isPendingReply());
    }
    // forcebonus takes precedence: when both flags are set, only forcebonus is sent.
    if (SpinResultHandler.forceBonus) {
      params.put("forcebonus", true);
    } else if (SpinResultHandler.forceScatter) {
      params.put("forcescatter", true);
    }
    // The jackpot key is added only when the session values could be read.
    PythonArray jackpotVals = getJackpotArray();
    if (jackpotVals != null) {
      params.put("jackpot", jackpotVals);
    }
    SlotApi.postJsonBody("spin", apiVersion + "/spin/" + deviceId, params.toJsonStr(), callback);
  }

  /**
   * Copies the event bus session values, in order, into a PythonArray. It returns null when there
   * are none or when reading them throws, and callers then leave the jackpot key out.
   */
  private static PythonArray getJackpotArray() {
    try {
      long[] sessionValues = EventBus.getInstance().getSessionValues();

      if (sessionValues != null) {
        PythonArray jackval = new PythonArray();
        for (int i = 0; i < sessionValues.length; i++) {
          jackval.add(sessionValues[i]);
        }
        return jackval;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Sends nothing and never calls callback while cacheReady is set.
   */
  public static void sendThemeEnter(SlotCallback callback) {
    if (GameConfig.cacheReady) {
      return;
    }
    PythonDict params = SlotApi.buildCommonParams();
    params.put("themeab", PlayerPrefs.instance.getThemeAbTest(SlotGameState.instance.themeId));
    params.put(
        "abspeed", PlayerPrefs.instance.getThemeAbTest(SlotGameState.instance.themeId, 3));
    params.put("intervene", PlayerPrefs.instance.getAbTest("intervene"));
    params.put("rtpab", PlayerPrefs.instance.getAbTest("intervene1"));
    params.put("themeid", SlotGameState.instance.themeId);

    // The selected coupon's id is sent only when its arg1 equals the current theme id and a coupon
    // spin is pending.
    ProductCoupon coupon = PlayerProfile.instance.selectedCoupon;
    if (coupon != null) {
      if (coupon.arg1 == SlotGameState.instance.themeId && SlotGameState.instance.couponPending) {
        params.put("coupon", PlayerProfile.instance.selectedCoupon.id);
      }
    }
    // clear is only ever sent as true; when assets are not loaded the key is absent.
    if (GameConfig.assetsLoaded) {
      params.put("clear", true);
    }
    SlotApi.postJsonBody("themeenter", apiVersion + "/themeenter/" + deviceId, params.toJsonStr(), callback);
  }

  /**
   * Like sendThemeEnter, it returns without calling callback when cacheReady is set; type is added
   * only when it is not -1.
   */
  public static void sendThemeSpecial(SlotCallback callback, int type) {
    if (GameConfig.cacheReady) {
      return;
    }
    PythonDict params = SlotApi.buildCommonParams();

    params.put("free", SlotGameState.instance.freeSpinFlag > 0);
    params.put("themeab", PlayerPrefs.instance.getThemeAbTest(SlotGameState.instance.themeId));

    params.put("themeid", SlotGameState.instance.themeId);
    params.put("bet", SlotGameState.instance.getTotalBet());
    params.put("betperline", SlotGameState.instance.getLineBet());
    params.put("betlevel", PlayerProfile.instance.betIndex);

    if (type != -1) {
      params.put("type", type);
    }
    PythonArray jackpotVals = getJackpotArray();
    if (jackpotVals != null) {
      params.put("jackpot", jackpotVals);
    }
    SlotApi.postJsonBody("themespecial", apiVersion + "/themespecial/" + deviceId, params.toJsonStr(), callback);
  }

  public static void sendCollectReward(int rewardType, SlotCallback callback) {
    sendTypedAction("reward_collect", rewardType, callback);
  }

  /**
   * Same request shape as sendTypedRequest: the common parameters plus type, posted to
   * apiVersion/actionName/deviceId.
   */
  public static void sendTypedAction(String actionName, int type, SlotCallback callback) {
    PythonDict params = SlotApi.buildCommonParams();
    params.put("type", type);
    SlotApi.postJsonBody(actionName, apiVersion + "/" + actionName + "/" + deviceId, params.toJsonStr(), callback);
  }

  public static void sendDeleteInfo(int type, SlotCallback callback) {
    PythonDict params = SlotApi.buildCommonParams();
    params.put("type", type);
    SlotApi.postJsonBody("delete_info", apiVersion + "/delete_info/" + deviceId, params.toJsonStr(), callback);
  }

  public static void sendMissionUpdate(String missionKey, int missionId, long missionVal,
      long missionVal2, SlotCallback callback) {
    PythonDict params = SlotApi.buildCommonParams();
    params.put("type", missionKey);
    params.put("mission", missionId);
    params.put("arg1", missionVal);
    params.put("arg2", missionVal2);
    SlotApi.postJsonBody("mission_update", apiVersion + "/mission_update/" + deviceId, params.toJsonStr(), callback);
  }

  /**
   * Only questIndex 0, 1 and 2 select a key, quest1_arg1 to quest3_arg1; for example, index 1
   * sends questVal under quest2_arg1. Any other index leaves paramKey null.
   */
  public static void sendQuestUpdate(
      String missionKey, String questName, long questVal, int questIndex, SlotCallback callback) {
    String paramKey = null;
    switch (questIndex) {
      case 0:
        paramKey = "quest1_arg1";
        break;
      case 1:
        paramKey = "quest2_arg1";
        break;
      case 2:
        paramKey = "quest3_arg1";
        break;
    }
    PythonDict params = SlotApi.buildCommonParams();
    params.put("type", missionKey);
    params.put("mission", questName);
    params.put(paramKey, questVal);
    SlotApi.postJsonBody("mission_update", apiVersion + "/mission_update/" + deviceId, params.toJsonStr(), callback);
  }

  /**
   * The arguments are not in key order: orderNumber is sent as shop_id and purchaseRef as
   * product_id.
   */
  public static void sendCheckPurchase(String skuId, String orderToken, String orderNumber,
      String purchaseRef, SlotCallback callback) {
    PythonDict params = SlotApi.buildCommonParams();
    params.put("sku", skuId);
    params.put("purchase_token", orderToken);
    params.put("product_id", purchaseRef);
    params.put("shop_id", orderNumber);
    SlotApi.postJsonBody("check_purchase", apiVersion + "/check_purchase/" + deviceId, params.toJsonStr(), callback);
  }

  public static void sendWithParam(String requestName, String paramKey1, Object paramVal1,
      SlotCallback callback) {
    sendWithTwoParams(requestName, paramKey1, paramVal1, null, null, callback);
  }

  public static void sendWithTwoParams(String requestName, String paramKey1, Object paramVal1,
      String paramKey2, Object paramVal2, SlotCallback callback) {
    sendWithParams(
        requestName,
        callback,
        new RequestParam(paramKey1, paramVal1),
        new RequestParam(paramKey2, paramVal2));
  }

  /**
   * Adds each pair whose key is not blank on top of the common parameters; a null array adds
   * nothing.
   */
  public static void sendWithParams(String requestName, SlotCallback callback,
      RequestParam... params) {
    PythonDict pydict = SlotApi.buildCommonParams();
    if (params != null) {
      for (RequestParam param : params) {
        if (!SlotUtils.isBlank(param.key)) {
          pydict.put(param.key, param.value);
        }
      }
    }
    SlotApi.postJsonBody(requestName, apiVersion + "/" + requestName + "/" + deviceId, pydict.toJsonStr(), callback);
  }

  public static String playerToken = "";
  /**
   * Has no initial value but is concatenated into most request paths, so until it is set those
   * paths carry the text null.
   */
  public static String deviceId;
  public static String apiVersion = "v1";

  public static String getBaseUrl() {
    // The server base URL comes from the slot.server.url system property, with a fixed default
    // when the property is unset.
    return System.getProperty("slot.server.url", "https://game-server.example");
  }
}
