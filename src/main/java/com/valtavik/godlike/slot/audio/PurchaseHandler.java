/*
 * Holds one process-wide purchase handler, null until setInstance is called, and supplies the
 * shared server steps while subclasses provide revenue tracking and update handling.
 * verifyPurchase checks receipt data with the game server and ends in onVerifySuccess or
 * onPurchaseVerifyFailed. consumePurchase collects the reward for a stored purchase message and
 * then refreshes the profile, broadcasts the rewards and sends payment and analytics events.
 * Outcomes reach the game as named EventBus messages.
 */
package com.valtavik.godlike.slot.audio;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.PurchaseData;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.ServerMessage;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.dialog.stamp.PurchaseCounter;
import com.qs.utils.json.PythonDict;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买处理类
 */
public abstract class PurchaseHandler {

	private static PurchaseHandler instance;

	public static PurchaseHandler getInstance() {
		return instance;
	}

	public static void setInstance(PurchaseHandler purchaseHandler) {
		instance = purchaseHandler;
	}
	
	public abstract void trackPurchase(String orderId, String productId, String revenue);
	
	public abstract void reportRevenue(float revenue, int count);
	
	public void onPurchaseFailed() {
		EventBus.sendMessage("PurchaseFailed");
	}

	public void onPurchaseVerifyFailed(final String productId, final String verifyItem) {
		EventBus.sendMessage("PurchaseVerifyFailed");
	}

	public void verifyPurchase(final String orderId, String price, final String productId,
			String payType, String verifyItem, long verifyVersion) {
		// Verification runs only when payType matches the profile's pay channel and verifyItem is
		// not blank; any other case fails at once without a request.
		if (PlayerProfile.instance.payChannel.equals(payType) == true
				&& SlotUtils.isBlank(verifyItem) == false) {
			// verifyItem needs at least two underscore parts and only the first two are sent:
			// "a_b_c" sends "a" and "b".
			String[] split = verifyItem.split("_");
			if (split.length < 2) {
				onPurchaseVerifyFailed(orderId, verifyItem);
				return;
			}
			GameServerApi.sendCheckPurchase(orderId, productId, split[0], split[1],
					new DefaultResponseListener() {

						@Override
						public void onSuccess(String requestId, PythonDict req) {
							// Only a res field equal to "OK" counts as success; any other value or
							// a request error is a verify failure.
							if (req.getString("res").equals("OK") == true) {
								onVerifySuccess(req, orderId, productId);
							} else {
								onPurchaseVerifyFailed(orderId, verifyItem);
							}
						}

						@Override
						public void onError(String requestId, int code, String msg, ServerError error) {
							super.onError(requestId, code, msg, error);
							onPurchaseVerifyFailed(orderId, verifyItem);
						}
					});
		} else {
			onPurchaseVerifyFailed(orderId, verifyItem);
		}
	}

	public void onVerifySuccess(PythonDict req, String orderId, String productId) {
		// The profile is reloaded from the character data before the message goes out, so
		// listeners see updated values.
		PlayerProfile.instance.loadProfile(req.getd("character"));
		EventBus.sendMessage("PurchaseVerifySuccess");
	}

	public void consumePurchase(final String productId, final String token, final String orderId, String purchaseData,
			String signature) {
		// Only a token with a stored server message is consumed; otherwise no request is made and
		// no failure callback runs.
		ServerMessage purchase = PlayerProfile.getInstance()
				.findPurchaseByToken(token);

		if (purchase != null) {
			GameServerApi.sendWithParam("collect_purchase_reward", "messageid",
					purchase.messageId,
					new DefaultResponseListener() {

						@Override
						public void onSuccess(String requestId, PythonDict req) {

							PlayerProfile.instance.loadProfile(req.getd("character"));
							if (req.containsKey("couponlist") == true) {
								PlayerProfile.getInstance().loadCoupons(
										req.geta("couponlist"));
							}

							try {
								if (req.containsKey("DDNA") == true) {
									PythonDict ddna = req.getd("DDNA");

									// Each DDNA key but reveiveBuffFrom is one buff entry,
									// reported with that shared source plus current coins, level
									// and VIP level; exceptions here are printed so the steps
									// below still run.
									for (String key : ddna.keys()) {
										if (key.equals("reveiveBuffFrom")) {
											continue;
										}
										PythonDict data = ddna.getd(key);

										EventReporter
												.reportBuffGain(
														ddna.getInteger("reveiveBuffFrom"),
														PlayerProfile.instance
																.getCoins(),
														PlayerProfile.instance
																.getLevel(),
														PlayerProfile
																.getInstance()
																.getVipLevel(),
														data.getInteger("type"),
														data.getLong("time"));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							PurchaseCounter.updatePurchaseCount(req);

							EventBus.sendMessage(
									"PurchaseConsumeSuccess",
									req.getd("rewards"));

							// With an order id the real id, purchase data and signature are
							// logged, otherwise fixed placeholder strings; a product id containing
							// "double" sets the flag.
							if (orderId != null) {
								SlotGame
										.getInstance()
										.getSettings()
										.logPayment(
												orderId,
												"PURCHASE",
												orderId,
												productId,
												productId.contains("double"),
												SlotGame.getInstance()
														.getSettings()
														.getCountryCode(),
												purchaseData,
												signature,
												req.getd("rewards"));
							} else {
								SlotGame
										.getInstance()
										.getSettings()
										.logPayment(
												"orderId",
												"PURCHASE",
												"orderId",
												productId,
												productId.contains("double"),
												SlotGame.getInstance()
														.getSettings()
														.getCountryCode(),
												"transactionReceipt",
												"transactionReceiptSignature",
												req.getd("rewards"));
							}

							// The price comes from the product named in rewards and is divided by
							// 100 for revenue, e.g. 499 becomes 4.99; the event payload below
							// keeps the raw price.
							PurchaseData data = StreamUtils2.getPurchaseData(req
									.getd("rewards").getString("productid"));
							reportRevenue(data.price / 100f, 0);

							// purchaseCount is read after the reload and count update above, so 1
							// means this purchase was the first.
							if (PlayerProfile.getInstance().purchaseCount == 1) {
								EventTracker.getInstance().trackEventFlag(true, "first_purchase", null);
								EventTracker.getInstance().logEvent("first_purchase");
							}

							// payTimes comes from b_times. broken_purchase is always sent,
							// first_purchase_broken also on a first purchase, and
							// first_broken_purchase when payTimes is 1 too, each through both
							// trackEventFlag and trackEvent.
							if (req.containsKey("b_paytimes")) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								eventValue.put("pay_amount", data.price);
								int payTimes = req.getInteger("b_times");
								EventTracker.getInstance().trackEventFlag(false,
										"broken_purchase", eventValue);
								EventTracker.getInstance().trackEvent(false,
										"broken_purchase", eventValue);
								if (PlayerProfile.getInstance().purchaseCount == 1) {
									EventTracker.getInstance().trackEventFlag(false,
											"first_purchase_broken", eventValue);
									EventTracker.getInstance().trackEvent(false,
											"first_purchase_broken", eventValue);
									if (payTimes == 1) {
										EventTracker.getInstance().trackEventFlag(false,
												"first_broken_purchase",
												eventValue);
										EventTracker.getInstance().trackEvent(false,
												"first_broken_purchase",
												eventValue);
									}
								}
							}
						}

						@Override
						public void onError(String requestId, int code, String msg, ServerError error) {
							super.onError(requestId, code, msg, error);
							// A request error reports failure with the product and token, and none
							// of the success steps run.
							onConsumeFailed(productId, token);
						}
					});
		}

	}

	public void onConsumeFailed(String productId, String token) {
		EventBus.sendMessage("PurchaseConsumeFailed");
	}
	
	public abstract void onPurchaseUpdated();
}
