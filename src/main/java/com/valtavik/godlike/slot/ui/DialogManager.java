/*
 * Keeps a singleton queue of dialog-show requests that processNext drains one at a time, showing
 * each through the EventBus screen according to the integer stored in the request. show enqueues
 * at the back or the front. processNext ticks a TimedActor and only dequeues while it is idle. A
 * head request with a positive delay first arms the timer and clears its delay, so it runs on a
 * later call. Several cases check profile or download state before showing, and cases 9 and 11
 * show their dialog only from an asynchronous callback.
 */
package com.valtavik.godlike.slot.ui;

import com.badlogic.gdx.utils.Queue;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.TimedActor;
import com.valtavik.godlike.slot.data.proguard.ProductCoupon;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.Quest;
import com.valtavik.godlike.slot.model.ServerMessage;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.dialog2.NewPlayerStartDialog;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.dialog.notice.binding.BindingRemindDialog;
import com.valtavik.godlike.slot.dialog.notice.binding.BindingRewardDialog;
import com.valtavik.godlike.slot.gradingreward.GradingRewardDialog;
import com.valtavik.godlike.slot.gradingreward.LevelUpData;
import com.valtavik.godlike.slot.dialog.payandfree.PayAndFreeDialog;
import com.valtavik.godlike.slot.shop.dialog.RewardPopupDialog;
import com.valtavik.godlike.slot.pushmap.pages.PushEntryDialog;
import com.valtavik.godlike.slot.ui.dialog.reward.OldRewardDialog;
import com.valtavik.godlike.slot.dialogs.set.DeletedTipDialog;
import com.valtavik.godlike.slot.dailylogin.sevenreward.SevenDayRewardDialog;
import com.valtavik.godlike.slot.dailylogin.sevenreward.SevenLoginDialog;
import com.valtavik.godlike.slot.dialog.shop.ShopCollectDialog;
import com.valtavik.godlike.slot.dialog.video.VideoDialog;
import com.valtavik.godlike.slot.dialogs.popup.ToHomeDialog;
import com.valtavik.godlike.slot.activity.reward.coupon.DialogActivity;
import com.valtavik.godlike.slot.dialog.piggybank.PiggyPromptCompactDialog;
import com.qs.utils.json.PythonDict;

public class DialogManager {
    private static DialogManager instance;

    /**
     * Pending requests; the head is the next one to run.
     */
    private final Queue<ServerMessage> requests = new Queue<>();
    /**
     * Paces the queue: each processNext call ticks it, and the head is only taken while it reports
     * idle.
     */
    protected TimedActor stage = TimedActor.create();

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Returns false only when the queue is empty. It returns true even when nothing was shown, for
     * example while the timer is busy. A head with delay 1.5 makes the first call arm a 1.5 delay,
     * set the delay to 0 and return true. Once the timer is idle again, a later call removes and
     * runs it.
     */
    public boolean processNext() {
        if (requests.isEmpty()) {
            return false;
        }
        stage.tick();
        if (stage.isIdle()) {
            ServerMessage request = requests.first();
            if (request.delay > 0) {
                stage.delay(request.delay);
                // The delay is zeroed so the same head is not delayed again when the timer next
                // goes idle.
                request.delay = 0f;
                return true;
            }
            // The request is removed before it runs, so an exception in runRequest, which is
            // printed, cannot leave it stuck at the head. Requests of any type other than
            // DialogShow are dropped without effect.
            requests.removeFirst();
            switch (request.type) {
                case DialogShow:
                    try {
                        runRequest(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Dispatches on request.count. Numbers with no matching case, such as 0 or 1, show nothing.
     */
    public void runRequest(final ServerMessage request) {
        final EventBus screen = EventBus.getInstance();
        switch (request.count) {
            case 2: {
                screen.showDialog(new BindingRewardDialog());
                break;
            }
            case 3: {
                screen.showDialog(new ShopCollectDialog(!screen.isPortrait(), GlobalState.serverConfig));
                break;
            }
            case 4: {
                // For positive values, (daysInRow - 1) % 7 + 1 maps the streak to 1..7, so 9 gives
                // 8 % 7 + 1 = 2. The same pattern maps retryCount to 1..30, so 31 gives 1.
                final SevenDayRewardDialog rd = new SevenDayRewardDialog("dialogs/main/SevenLogin/SevenRewardN.json", (PlayerProfile.instance.daysInRow - 1) % 7 + 1, (GlobalState.retryCount - 1) % 30 + 1, true);
                screen.showDialog(rd);
                // Resetting retryCount to -1 also makes case 7's retryCount > 0 check fail
                // afterwards.
                GlobalState.retryCount = -1;
                break;
            }
            case 5: {
                screen.showDialog(new VideoDialog("dialogs/Video/VideoDialog/VideoDialog.json", true));
                break;
            }
            case 6: {
                screen.showDialog(new NewPlayerStartDialog());
                break;
            }
            case 7: {
                int rewardType = PlayerPrefs.instance.getFaceBookBindingRewardType();
                // A reminder is shown only when the binding reward type is 0, the user is not new
                // and retryCount is positive.
                if (rewardType == 0 && !PlayerPrefs.instance.isNewUser() && GlobalState.retryCount > 0) {
                    screen.showDialog(new BindingRemindDialog());
                }
                break;
            }
            case 8: {
                // The push entry dialog needs checkState("pushMap", true) to return 0 and a quest
                // with an id and a nonzero quest1Type.
                if (AssetDownloader.checkState("pushMap", true) == 0) {
                    Quest quest = PlayerProfile.instance.quest;
                    if (quest != null && quest.questId != null && quest.quest1Type != 0) {
                        screen.showDialog(new PushEntryDialog(!EventBus.getInstance().isPortrait(), true));
                    }
                }

                break;
            }
            case 9: {
                EventBus.getInstance().showLoadingOverlay();
                // The profile locale is sent as the linkid parameter, and the reply is handled in
                // the listener below.
                GameServerApi.sendWithParam("get_link_reward_status",
                        "linkid", PlayerProfile.instance.locale,
                        new DefaultResponseListener() {
                            @Override
                            public void onSuccess(String action, PythonDict response) {
                                EventBus.getInstance().closeLoading();
                                // Both response fields are optional; a missing key leaves the
                                // current value in place.
                                if (response.containsKey("linkcoins")) {
                                    GameConfig.maxCacheSize = response.getInteger("linkcoins");
                                }
                                if (response.containsKey("linkreward")) {
                                    PlayerProfile.instance.levelUpCount = response.getInteger("linkreward");
                                }
                                // levelUpCount chooses the dialog: 1 shows SevenLoginDialog, 3
                                // shows notice 13, and any other value shows notice 14.
                                int nRewardType = PlayerProfile.instance.levelUpCount;
                                switch (nRewardType) {
                                    case 1: {
                                        screen.showDialog(new SevenLoginDialog());
                                        break;
                                    }
                                    case 3: {
                                        screen.showDialog(new NoticeDialog(13, null, null));
                                        break;
                                    }
                                    default: {
                                        screen.showDialog(new NoticeDialog(14, null, null));
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onError(String action, int retryCount, String response, ServerError error) {
                                // This listener closes the loading overlay only in onSuccess; any
                                // closing on error is left to the base listener.
                                super.onError(action, retryCount, response, error);
                                System.out.println(action + " failed: " + response);
                            }
                        });

                // These fields are cleared right after the send. If the callback runs after this
                // reset and the response has no linkreward, nRewardType is 0 and notice 14 is
                // shown.
                PlayerProfile.instance.locale = null;
                PlayerProfile.instance.levelUpCount = 0;
                break;
            }
            case 10: {
                screen.createTopLayer().showLevelUp();

                break;
            }
            case 11: {
                screen.showLoadingOverlay();
                // The overlay is closed on both the success and the failure callback. Landscape
                // passes true to GradingRewardDialog and portrait passes false.
                LevelUpData.getInstance().listenForLevelUp(() -> {
                    screen.closeLoading();
                    if (!EventBus.getInstance().isPortrait()) {
                        screen.showDialog(new GradingRewardDialog(true));
                    } else {
                        screen.showDialog(new GradingRewardDialog(false));

                    }
                }, () -> {
                    screen.closeLoading();
                });
                break;
            }
            case 12: {
                screen.showDialog(new ToHomeDialog());

                break;
            }
            case 13: {
                screen.showDialog(new PayAndFreeDialog());
                break;
            }
            case 14: {
                boolean bShow = true;
                // The dialog is shown only if every coupon with a non-null event has download
                // status 0. The first nonzero status stops the loop, and an empty list still shows
                // it.
                for (ProductCoupon item : PlayerProfile.instance.coupons) {
                    String equipment = item.event;
                    if (equipment != null) {
                        if (AssetDownloader.getDownloadStatus(equipment) != 0) {
                            bShow = false;
                            break;
                        }
                    }
                }
                if (bShow) {
                    try {
                        screen.showDialog(new DialogActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
            case 15: {
                screen.showDialog(new PiggyPromptCompactDialog());
                break;
            }
            case 16: {
                long differTime = PlayerProfile.instance.getServerTime() - PlayerProfile.instance.getDeleteTime();
                // 3600 * 24 * 7 counts a week in seconds. For differTime 90000, remainTime is
                // 90000 / 86400 + 1 = 2, so showLockedMessage gets 5. A differTime of 0 gives 6.
                if (differTime < 3600 * 24 * 7) {
                    long remainTime = differTime / (3600 * 24) + 1;
                    DeletedTipDialog deletedTipDialog = new DeletedTipDialog();
                    deletedTipDialog.showLockedMessage(7 - remainTime);
                    screen.showDialog(deletedTipDialog);
                }

                break;
            }
            case 17: {
                for (ProductCoupon item : PlayerProfile.instance.coupons) {
                    // At most one dialog is shown, for the first coupon whose hyperlink matches.
                    // Each ".zip" in insert becomes "/" to form the path argument.
                    if ("hyperlink_special_sale".equals(item.hyperlink)) {
                        screen.showDialog(new RewardPopupDialog(!EventBus.getInstance().isPortrait(), item.insert.replace(".zip", "/"), item.arg1));
                        break;
                    }
                }

                break;
            }
            case 18: {
                screen.showDialog(new OldRewardDialog());
                break;
            }
        }

    }

    /**
     * Appends by default, so the dialog waits behind earlier requests.
     */
    public void show(int nType) {
        show(nType, true);
    }

    public void show(int nType, boolean bAppend) {
        if (bAppend) {
            requests.addLast(new ServerMessage(ServerMessage.MessageType.DialogShow, nType, null));
        } else {
            // Putting the request at the front makes it the next one taken once the timer is idle.
            requests.addFirst(new ServerMessage(ServerMessage.MessageType.DialogShow, nType, null));
        }
    }

    public Queue<ServerMessage> getRequests() {
        return requests;
    }

    /**
     * True while any request is still queued, including one whose delay is running. A request
     * already dequeued and shown does not count.
     */
    public boolean isShowing() {
        return !requests.isEmpty();
    }
}
