/*
 * Runs the startup loading screen as a state machine that fills a progress bar while it checks the
 * network, loads local assets, checks the version, downloads checksum lists, logs the player in
 * and fetches resource packs, then opens the lobby. setState switches at once and runs a state's
 * entry action. Asynchronous callbacks use queueState instead, and update applies the queued state
 * only once the bar has reached progressTarget, so each stage's share of the bar is shown before
 * moving on. Players with a login count of 0 get the register view with guest and Facebook
 * buttons; others log in with the stored uuid. A successful login hands the server dictionary to
 * applyLoginData, which fills profile and global state and starts the pack and zip downloads; when
 * both have finished, complete is queued.
 */
package com.valtavik.godlike.slot.loading;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.PlatformHolder;
import com.valtavik.godlike.slot.audio.BaseScreen;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.PurchaseHandler;
import com.valtavik.godlike.slot.data.proguard.DataLevelBean;
import com.valtavik.godlike.slot.data.proguard.DataLoginReward;
import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.data.proguard.PurchaseShopData;
import com.valtavik.godlike.slot.feature.task.TaskManager;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.SlotMissionManager;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.ui.dialog.MenuBackground;
import com.valtavik.godlike.slot.dialog2.NewVersionDialog;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.valtavik.godlike.slot.dialog.shop.promo.NewPlayerActivityDialog;
import com.valtavik.godlike.slot.dialog.payandfree.PayAndFreeData;
import com.valtavik.godlike.slot.ui.dialog.reward.OldRewardDialog;
import com.valtavik.godlike.slot.gradingreward.LevelUpData;
import com.valtavik.godlike.slot.tutorial.TutorialState;
import com.valtavik.godlike.slot.dialog.vip.VipManager;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.esotericsoftware.spine.Skeleton;
import com.qs.utils.json.PythonDict;

import java.util.ArrayList;
import java.util.List;

/**
 * EventBus supplies mainStage, mainLayer, the dialog helpers and the show, update, onResize and
 * dispose hooks that this class overrides.
 */
public class LoadingScreen extends EventBus {
	/**
	 * Stage whose entry action has run and whose per-frame progress rule update applies.
	 */
	private LoadState state;
	/**
	 * Stage to switch to; it equals state unless a callback has queued another one, and update
	 * compares the two to decide whether to move on.
	 */
	private LoadState nextState;
	/**
	 * 当前状态的运行时间
	 */
	private float stateTime = 0;
	/**
	 * 资源包下载流程是否结束
	 */
	private boolean packsDone = false;
	/**
	 * loadingAsserts.zip 是否下载完成
	 */
	private boolean mainAssetsDone = false;
	/**
	 * 是否有 Facebook 奖励
	 */
	private boolean hasReward = false;
	/**
	 * Each stage sets this to the bar value where its share ends, e.g. 0.3 after checkNetwork on a
	 * first login; a queued state is not applied until progress reaches it.
	 */
	float progressTarget = 1;//进度阈值
	/**
	 * Cleared when the logo is attached to a bone of the background, so that onResize only
	 * positions the standalone logo.
	 */
	private boolean placeLogoOnResize = true;
	private float progress = 0;//当前进度
	SpineActor2 blueButton = null;
	SpineActor2 yellowButton = null;
	/**
	 * Set by loginWith from coin_welcome; the amount is added to the profile in applyLoginData and
	 * stays 0 when only a token login happens.
	 */
	boolean welcomeCoin = false;
	int welcomeCoinAmount = 0;
	/**
	 * Keeps Button_3 to a single click listener across repeated showRegister(true) calls.
	 */
	private boolean loginButtonBound = false;
	SpineActor2 background;//背景
	private final SpineActor logo;//logo
	protected Group loadingRoot;//加载进度界面 root
	//loading进度条
	private final Actor progressBar;
	//loading进度条首部头光
	private final Actor progressGlow;
	protected Group registerRoot;//注册界面 root
	Label messageLabel;//loading进度界面 lab
	Label progressLabel;//进度百分比 lab
	/**
	 * Entry actions live in setState and per-frame progress rules in update; states without an
	 * update branch, such as downloadMd5 and checkUUID, leave the bar where it was.
	 */
	enum LoadState {
		/**检查网络*/
		checkNetwork,
		/**没有网络*/
		noNetwork,
		/**更新asset*/
		loadingAssets,
		/**检查更新*/
		checkUpdate,
		/**需要更新*/
		needUpdate,
		/**选择更新*/
		chooseUpdate,
		/**下载md5*/
		downloadMd5,
		/**检查uuid*/
		checkUUID,
		/**加载资源*/
		loading,
		/**完成*/
		complete
	}
    public LoadingScreen() {
        super(false);

        //需要加载的界面 common/loading.json
		Group root = GameAssets.INSTANCE.loadLayout("common/loading.json");
		// Added at index 0 so the layout draws beneath anything already on the stage.
		mainStage.getRoot().addActorAt(0, root);
		try {
			// The theme prefix is saved by setupMenuPaths; the bundled background is used when it
			// is unset, points into main/, or its folder is not in local storage.
			String s = PlayerPrefs.instance.getLoadingTheme();
			if(s==null || s.contains("main/") || !Gdx.files.local(s).exists()){
				background = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager("common/spines/denglu_bg.json", AssetLoader.getManager());
				root.addActorAt(0, background);
			}else {
				com.badlogic.gdx.assets.AssetManager localManager = AssetLoader.getFallbackManager();
				background = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager(s+"bg.json", localManager);
				background.setPosition(root.getWidth() / 2, root.getHeight() / 2,Align.center);
				root.addActorAt(0, background);
				background.act(0.02f);
				//添加光
				SpineActor light = SlotUtils.placeBoneNode(background,
						s+"text2.json",
						localManager, "z2wz");
				if(light!=null){
					root.addActorAfter(background,light);
				}
				light = SlotUtils.placeBoneNode(background,
						s+"text1.json",
						localManager, "z1wz");
				if(light!=null){
					root.addActorAfter(background,light);
				}

				light = SlotUtils.placeBoneNode(background,
						s+"core.json",
						localManager, "rwwz");
				if(light!=null){
					root.addActorAfter(background,light);
				}
			}

        }catch(Exception e){
			background = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager("common/spines/denglu_bg.json", AssetLoader.getManager());
			root.addActorAt(0, background);
		}
		background.setTrack(-1);
		Skeleton skeleton = background.getSkeletonWidget().getSkeleton();
		// Where the logo goes depends on whether the background skeleton has a logo_heng or
		// logo_shu slot; with neither, a standalone looping logo is added and placed by onResize.
		boolean hen = skeleton.findSlot("logo_heng") != null;
		boolean shu = background.getSkeletonWidget().getSkeleton().findSlot("logo_shu")!=null;
		if (!(hen||shu)) {
			logo = com.valtavik.godlike.slot.audio.AssetLoader.loadSkeletonWrapperDefault( "common/spines/loadingSpineIcon.json");
			root.addActorAfter(background, logo);
			logo.playTimes(-1);
		}else {
			placeLogoOnResize = false;
			// Attached to the bone of whichever slot exists, with logo_heng taking precedence;
			// logo_heng plays logo2 and logo_shu plays logo1.
			logo = SlotUtils.placeBoneNode(background, "common/spines/loadingSpineIcon.json", AssetLoader.getManager(), hen ? "logo_heng" : "logo_shu");
			root.addActorAfter(background, logo);
			if (hen) {
				logo.setAnimation("logo2", true);
				System.out.println(logo.getX()+"   ");
			} else {
				logo.setAnimation("logo1", true);
			}
		}
        // These names must exist in common/loading.json, because findActor returns null otherwise
        // and setProgress and setState use these actors unchecked.
        loadingRoot = (Group) root.findActor("loading");
        progressBar = loadingRoot.findActor("progress2");
		progressGlow = loadingRoot.findActor("progress3");
        registerRoot = (Group) root.findActor("register");
        // The register view stays hidden until checkUUID finds no earlier login.
        registerRoot.setVisible(false);

		messageLabel = (Label) loadingRoot.findActor("message");
		progressLabel = (Label) loadingRoot.findActor("progressLabel");

		// The back key exits the app instead of passing the event on.
		mainStage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if(keycode == Input.Keys.BACK) {
					Gdx.app.exit();
					return true;
				}else {
					return super.keyDown(event, keycode);
				}
			}
		});
    }

	/**
	 * 加载预缓存和单独缓存的资源包
	 */
	private void loadInitialPacks() {
		// Packs that are absent for their id are skipped, so the download group may be empty.
		String mainPack = PlayerProfile.getInstance().getPack("90101");
		String menuPack = PlayerProfile.getInstance().getPack("90201");
		String theme = PlayerProfile.getInstance().getPack("90801");
		
		List<String> packs = new ArrayList<>();
		if (mainPack != null) packs.add(mainPack);
		if (menuPack != null) packs.add(menuPack);
		if (theme != null) packs.add(theme);
		
		EventTracker.getInstance().logTextEvent(
				"intervene", PlayerProfile.instance.uid,
				35, PlayerProfile.instance.consumeMoney > 0 ? 1 : 0,
				PlayerProfile.instance.getLevel(), "intervene"
		);
		EventTracker.getInstance().logTextEvent("intervene1", PlayerProfile.instance.uid, 35, PlayerProfile.instance.consumeMoney > 0 ? 1 : 0,
				PlayerProfile.instance.getLevel(),"intervene1");

		// packsDone is set whatever the result, so a failed or timed-out group does not block
		// loading; menu paths are applied only on result 1. Whichever of this callback and
		// loadMainAssets finishes second queues complete.
		AssetDownloader.downloadGroup("Loadings", 15000, result -> {
				if (result == 1) {
					setupMenuPaths();
				}
				packsDone = true;
				if (mainAssetsDone) queueState(LoadState.complete);
		}, packs.toArray(new String[0]));
	}

	private void loadMainAssets() {
		// Retries itself on any result other than 1, so complete cannot be queued until the zip
		// has loaded.
		AssetDownloader.loadAsset("main/loadingAsserts.zip", result -> {
			if (result == 1) {
				mainAssetsDone = true;
				if (packsDone) queueState(LoadState.complete);
			} else {
				loadMainAssets();
			}
		});
	}
	
	/**
	 * 根据已下载的资源包设置主题和菜单资源路径
	 */
	private void setupMenuPaths() {
		// A pack name such as "abc.zip" becomes the prefix "abc/". It is stored in prefs and read
		// by the constructor the next time the screen is built, while "main/" makes that
		// constructor use the bundled background.
		String pack = PlayerProfile.getInstance().getPack("90101");
		if (pack != null) {
			String prefix = pack.replace(".zip", "/");
			PlayerPrefs.instance.setLoadingTheme(prefix);
		}else{
			PlayerPrefs.instance.setLoadingTheme("main/");
		}

		String pack2 = PlayerProfile.getInstance().getPack("90201");
		// Each menu background file is set as pending only if it exists locally, so a partial pack
		// sets only some of the paths.
		if(pack2!=null){
			String prefix = pack2.replace(".zip", "/");
			String livePicPath = prefix + "MenuBgLandscape.png";
			if (Gdx.files.local(livePicPath).exists()) {
				MenuBackground.pendingPathB = livePicPath;
			}
			livePicPath = prefix + "MenuBgPortrait.png";
			if (Gdx.files.local(livePicPath).exists()) {
				MenuBackground.pendingPathC = livePicPath;
			}
			livePicPath = prefix + "dian_lizi";
			if (Gdx.files.local(livePicPath).exists()) {
				MenuBackground.pendingPathA = livePicPath;
			}
			livePicPath = prefix + "menuSpine.json";
			if (Gdx.files.local(livePicPath).exists()) {
				MenuBackground.pendingPathD = livePicPath;
			}
		}

		//设置主题音乐
		String pack3 = PlayerProfile.getInstance().getPack("90801");
		if(pack3!=null){
			GameConfig.themeName = (pack3.replace(".zip", "/") + "slot_main.ogg");
		}
	}
	 
	/**
	 * The bar width scales to 1305 at progress 1; for example, 0.375 gives 489.375 and the label
	 * "37%", since the cast truncates. The value is not clamped.
	 */
	private void setProgress(float progress) {
		this.progress = progress;
		// getX(Align.right): 进度条右边缘
		if (progress <= 0) {
			this.progressBar.setVisible(false);
			this.progressBar.setWidth(0);
			this.progressGlow.setX(progressBar.getX(Align.right) +1);
		}else {
			this.progressBar.setVisible(true);
			this.progressBar.setWidth(1305 * progress);
			this.progressGlow.setX(progressBar.getX(Align.right) - 3);
		}
		this.progressLabel.setText((int)(progress * 100) + "%");
	}
	
	// -------------------
	public void checkMd5s() {
		String[] md5Files = new String[]{
			"md5_v35.json",
			"themeMd5_v35.json"
		};
		
		// Both lists are loaded only on result 1. The md5.json request runs on its own and sets
		// bonusReady when it succeeds, but checkUUID is queued without waiting for it and whatever
		// the first result was.
		AssetDownloader.downloadFiles("Md5s", true, 5000, res -> {
			EventLogger.log("download md5 result: " + res);
			if (res == 1) {
				StreamUtils2.loadExtraFileInfos(md5Files[0]);
				StreamUtils2.loadFileInfos(md5Files[1]);
			}

			// 下载 md5.json
			AssetDownloader.ensureAsset("md5.json", true, 10000, res2 -> {
				if (res2 == 1) {
					StreamUtils2.loadExtraFileInfos("md5.json");
					GlobalState.bonusReady = true;
				}
			});

			this.queueState(LoadState.checkUUID);
		}, md5Files);
	}

	/**
	 * 以游客身份登录，没有 uuid 时先生成
	 */
	public void login() {
		// Switches to the loading view first so the register buttons are hidden during the
		// request; a blank uuid is replaced by the tracker session id and saved before the guest
		// registration.
		setState(LoadState.loading);
		if (SlotUtils.isBlank(PlayerPrefs.instance.getUuid())) {
			String uuid = EventTracker.getInstance().getSessionId();
			PlayerPrefs.instance.setUuid(uuid);
			loginWith(uuid, PlayerProfile.LoginType.Guest);
		} else {
			loginWith(PlayerPrefs.instance.getUuid(), PlayerProfile.LoginType.Guest);
		}
	}

	// -------- 业务逻辑 --------
	/**
	 * 弹出注册界面
	 */
	public void showRegister(boolean registered) {
		loadingRoot.setVisible(false);
		registerRoot.setVisible(true);
		SlotUtils.setClickListener(registerRoot.findActor("service"), () -> {
			EventTracker.getInstance().pause();
		});
		SlotUtils.setClickListener(registerRoot.findActor("policy"), () -> {
			EventTracker.getInstance().clearCache();
		});
		// When registered is true, only Button_3 is kept and bound once to login. Otherwise
		// Button_3 is hidden, and spine buttons are created once over Button_2 (Facebook) and
		// Button_1 (later).
		if (registered) {
			registerRoot.findActor("Button_1").setVisible(false);
			registerRoot.findActor("Button_2").setVisible(false);
			if (!loginButtonBound) {
				loginButtonBound = true;
				SlotUtils.addClickListener(registerRoot.findActor("Button_3"), () -> {
					login();
				});
			}
		} else {
			registerRoot.findActor("Button_3").setVisible(false);
			if(blueButton == null) {
				blueButton = SlotUtils.createSpineForActor("dialogs/spines/Common/anniubig_blue.json", registerRoot.findActor("Button_2"), true);
				blueButton.getSkeletonWidget().setAnimationWithSkin("idle", "f_connect", true);
				SlotUtils.addClickListener(blueButton, () -> {
					blueButton.getSkeletonWidget().setAnimationWithSkin("show", "f_connect", true);
				}, () -> {
					blueButton.getSkeletonWidget().setAnimationWithSkin("show2", "f_connect", true);
				}, () -> {
					// The final callback shows the loading view and starts the Facebook login
					// through the platform, with a listener that holds this screen.
					setState(LoadState.loading);
					PlatformHolder.getInstance().applyConfig(new FacebookLoginListener(LoadingScreen.this));
				});
			}
			if(yellowButton == null) {
				yellowButton = SlotUtils.createSpineForActor("dialogs/spines/Common/anniubig_yellow.json", registerRoot.findActor("Button_1"), true);
				yellowButton.getSkeletonWidget().setAnimationWithSkin("idle", "later", true);
				SlotUtils.addClickListener(yellowButton, () -> {
					yellowButton.getSkeletonWidget().setAnimationWithSkin("show", "later", true);
				}, () -> {
					yellowButton.getSkeletonWidget().setAnimationWithSkin("show2", "later", true);
				}, this::login);
			}
			// The gift image is attached to bone "y" of the blue button at scale 1.5 on every call
			// of this branch.
			Image rewardTex = com.valtavik.godlike.slot.audio.AssetLoader.loadTexture("images/fb_gift.png");
			blueButton.attachToBoneScaled("y", rewardTex, 0, 0, 1.5f);
		}
	}

	public void bindFacebook(String deviceId) {
		try {
			// The stored uuid becomes the server device id, while the parameter is sent as the
			// facebook value and reported.
			PlayerProfile.instance.deviceId = PlayerPrefs.instance.getUuid();
			GameServerApi.deviceId = PlayerProfile.instance.deviceId;
			GameServerApi.sendWithParam("facebook_bind", "facebook", deviceId, new DefaultResponseListener() {
				@Override
				public void onSuccess(String method, PythonDict json) {
					EventReporter.reportFacebook(deviceId, 1);
					// A reward key sets hasReward, which enterMainScene uses to pick entry mode 1
					// for a bound account.
					if(json.containsKey("reward")) {
						LoadingScreen.this.hasReward = true;
					}
					PlayerProfile.getInstance().loadProfile(json.getd("character"));
					// A successful bind goes straight to complete and skips the progress gate in
					// update.
					LoadingScreen.this.setState(LoadState.complete);
				}

				@Override
				public void onError(String method, int error_code, String msg, ServerError serverError) {
					super.onError(method, error_code, msg, serverError);
					// The notice is built on the render thread through postRunnable and is skipped
					// while a DialogWarning is showing; the state returns to checkUUID.
					Gdx.app.postRunnable(() -> {
						if(!LoadingScreen.this.isDialogShowing("DialogWarning")) LoadingScreen.this.showDialog(new NoticeDialog(9, null));
					});
					LoadingScreen.this.setState(LoadState.checkUUID);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		super.show();
		// Each showing restarts at checkNetwork, which plays the opening music.
		setState(LoadState.checkNetwork);
	}

	/**
	 * 下一个执行状态
	 */
	public void queueState(LoadState nextState) {
		// Only stores the target; update applies it. A second call before then replaces the
		// first.
		this.nextState = nextState;
	}

	public void loginWithToken(String deviceId) {
		PlayerProfile.instance.deviceId = deviceId;
		GameServerApi.deviceId = deviceId;
		GameServerApi.sendLogin(deviceId, new DefaultResponseListener() {
			@Override
			public void onSuccess(String method, PythonDict json) {
				LoadingScreen.this.mainLayer.clearAll();
				applyLoginData(json);
			}
			@Override
			public void onError(String method, int error_code, String msg, ServerError serverError){
				try {
					JSONObject dict = JSON.parseObject(msg);
					// Error 101, given either as the code or inside a JSON message body, clears
					// saved prefs and reruns checkUUID; on desktop the device id is kept as uuid.
					// A message that cannot be parsed is caught and falls through to the retry
					// dialog, which logs in again with the stored uuid.
					if (error_code == 101 || (dict.containsKey("error_code") && dict.getInteger("error_code").intValue() == 101)) {
						PlayerPrefs.instance.clear();
						PlayerPrefs.instance.flush();
						if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
							PlayerPrefs.instance.setUuid(deviceId);
						}
						setState(LoadState.checkUUID);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(!isDialogShowing("DialogWarning")) showDialog(new NoticeDialog(9, () -> {
					loginWithToken(PlayerPrefs.instance.getUuid());
				}));
			}
		});
	}

	public void loginWith(String accessToken, PlayerProfile.LoginType loginType) {
		// Login type codes: Guest is 0, AppleID is 2 and any other type is 1. The value is copied
		// to finalType because the anonymous listener can only capture an effectively final
		// variable.
		int type = (loginType == PlayerProfile.LoginType.Guest ? 0 : 1);
		if(loginType == PlayerProfile.LoginType.AppleID) type = 2;
		welcomeCoin = false;
		int finalType = type;
		GameServerApi.sendRegister(accessToken, type, new DefaultResponseListener() {
			@Override
			public void onSuccess(String method, PythonDict json) {
				PlayerProfile profile = PlayerProfile.getInstance();
				profile.deviceId = json.getString("id");
				GameServerApi.deviceId = profile.deviceId;
				// hasReward is overwritten on every registration. An fbid in the response forces
				// uid type 1, which makes applyLoginData report Facebook.
				hasReward = json.containsKey("coin_facebook");
				welcomeCoin = json.containsKey("coin_welcome");
				if(welcomeCoin) welcomeCoinAmount = json.getInteger("coin_welcome");
				PlayerPrefs.instance.setUuid(PlayerProfile.instance.deviceId);
				PlayerPrefs.instance.setPassword(json.getString("psd"));
				PlayerPrefs.instance.setUidType(finalType);
				if(json.containsKey("fbid")) {
					PlayerPrefs.instance.setFacebook(json.getString("fbid"));
					PlayerPrefs.instance.setUidType(1);
				}
				// Registration only yields the id; applyLoginData runs from the token login's
				// success callback.
				loginWithToken(profile.deviceId);
			}
			@Override
			public void onError(String method, int error_code, String msg, ServerError serverError) {
				// On error the profile is loaded with null and checkUUID runs again, which shows
				// the register view on a first login or retries the stored token otherwise.
				PlayerProfile.instance.loadProfile(null);
				setState(LoadState.checkUUID);
				if(!isDialogShowing("DialogWarning")) showDialog(new NoticeDialog(9, () -> { }));
			}
		});
	}

	public void applyLoginData(PythonDict json) {
		// Level data is registered first because the rewardinfo branch below looks up the bean for
		// the player's level, which loadProfile sets.
		StreamUtils2.addLevelBean(new DataLevelBean(json.getd("leveldata")));
		EventTracker.getInstance().setUserId(PlayerProfile.instance.deviceId);
		// Incrementing the login count here moves later launches off the register path in
		// checkUUID and off the first-login progress split.
		PlayerPrefs.instance.setLoginCount(PlayerPrefs.instance.getLoginCount() + 1);
		if(json.containsKey("psd")) PlayerPrefs.cachedPsd = json.getString("psd");

		StreamUtils2.loadLimitConfig(json.getd("betGroupDic"));//betgroup
		PlayerProfile.getInstance().lifetimeRtp = json.getFloat("lifeTime_RTP");//设置终身rtp
		PlayerProfile.getInstance().yesterdayRtp = json.getFloat("yesterday_Rtp");//设置昨天rtp
		PythonDict chatacter = json.getd("character");
		if(json.containsKey("time_last_login"))
			PlayerProfile.getInstance().lastLoginTime = json.getLong("time_last_login");
		PlayerPrefs.instance.flush();

		PlayerProfile.getInstance().loadPiggyBanks(json);
		PlayerProfile.getInstance().loadProfile(chatacter);
		PlayerProfile.getInstance().loadEvent(json);
		PlayerProfile.getInstance().loadDailyMission(json);
		PlayerProfile.getInstance().loadPointsMission(json);
		PlayerProfile.getInstance().loadQuest(json);
		PlayerProfile.getInstance().loadCoupons(json.geta("couponlist"));

		VipManager.getInstance().loadFromDict(json.getd("viproom"));
		LevelUpData.getInstance().init(json.getLong("levelup_endtime", -1), json.getIntArray("LevelUpReward"), json.getIntArray("pay_LevelUpReward"), json.getBoolean("levelup_payed", false),
				json.getd("DataNewPlayer").geta("NewPlayerLevelUpReward"));
		PayAndFreeData.getInstance().loadFromDict(json.getd("bonanza"));
		OldRewardDialog.rewardData.parse(json.getd("back"));

		TutorialState.getInstance().loadProgress(chatacter.getd("DDNA"));
		GlobalState.newQuest = "new".equals(json.getd("quest").get("index"));
		AssetDownloader.reset();
		GameServerApi.pendingTag = json.getString("token", "");
		// The array is sized by data.size and filled in key order; an exception leaves the
		// previous StreamUtils2.slotGames in place, because the assignment comes after the loop.
		if(json.containsKey("slotlist")){try{
			PythonDict data = json.getd("slotlist");
			DataSlotGame[] games = new DataSlotGame[data.size];
			int i = 0;
			for(String key : data.keys()) {
				games[i] = new DataSlotGame(data.getd(key));
				++i;
			}
			StreamUtils2.slotGames = games;
		}catch(Exception ex) {
			ex.printStackTrace();
		}}
		if(json.containsKey("DDNA")) {
			PythonDict data = json.getd("DDNA");
			PlayerProfile.instance.streak = data.getInteger("totalFeatureTimes");
		}

		// Uid type 1 is the value loginWith stores when the response has fbid.
		if(PlayerPrefs.instance.getUidType() == 1) {
			EventReporter.reportFacebook(PlayerPrefs.instance.getFacebookId(), 1);
		}

		// Adds 0 unless loginWith saw coin_welcome during this screen's life.
		PlayerProfile.getInstance().addWelcomeCoins(welcomeCoinAmount);
		GlobalState.cachedActivities = json.geta("shop_no_coins");

		// Without rewardinfo, only shopCoinStep is reset; the other wheel fields keep their
		// previous values.
		if (chatacter.containsKey("rewardinfo")) {
			PythonDict rewardinfo = chatacter.getd("rewardinfo");
			GlobalState.shopCoinStep = StreamUtils2.getLevelBean(PlayerProfile.instance.getLevel()).shop_coin / 12000 * 1000;
			GlobalState.awardCoins = rewardinfo.getLongArray("wheel");
			GlobalState.spinCount = rewardinfo.getInteger("adder", 0);
			GlobalState.coinRate = rewardinfo.getDouble("wheel_purchase_multi", 1);
			GlobalState.serverTime = rewardinfo.getLong("coinwin", 0);
			GlobalState.unlockedStage = rewardinfo.getInteger("gold_price", 199);
			GlobalState.playerLevel = rewardinfo.getInteger("wheel_stop", 1);
			GlobalState.streakCount = rewardinfo.getInteger("wheel_stop_purchase", 0);
		} else {
			GlobalState.shopCoinStep = 0;
		}
		
		GlobalState.vipUnlocked = json.getBoolean("Card_Start", false);
		GlobalState.viproomStart = json.getBoolean("Viproom_Start", false);
		StreamUtils2.loadShopItems(json.geta("shop"));
		PurchaseHandler.getInstance().onPurchaseUpdated();
		StreamUtils2.shopItemsByKey.clear();
		StreamUtils2.shopItemCache.clear();
		// Special purchase entries are indexed both by name and by id; cutprice1st is divided by
		// 100, so 199 gives 1.99.
		if(json.containsKey("purchase_special")) {
			PythonDict data = json.getd("purchase_special");
			for(String key : data.keys()) {
				PurchaseShopData item = new PurchaseShopData(data.getd(key));
				StreamUtils2.shopItemsByKey.put(item.name, item);
				StreamUtils2.shopItemCache.put(item.id, item);
				//修改价格
				if (data.containsKey("cutprice1st")) {
					NewPlayerActivityDialog.originalPrice = data.getInteger("cutprice1st") / 100f;
				}
			}
		}
		// retryCount stays -1 when login_days is missing; login rewards are rebuilt from scratch,
		// keyed by order.
		GlobalState.retryCount = -1;
		GlobalState.loginRewards.clear();
		if (json.containsKey("login_days")) {
			GlobalState.retryCount = json.getInteger("login_days");
		}
		if (json.containsKey("login_reward")) {
			PythonDict data = json.getd("login_reward");
			for (String key : data.keys()) {
				DataLoginReward item = new DataLoginReward(data.getd(key));
				GlobalState.loginRewards.put(item.order, item);
			}
		}
		// The presence of lobby_wheel in the response gates reading the stop fields from the
		// character dictionary.
		if (json.containsKey("lobby_wheel")) {
			GlobalState.lobbyWheelStop = chatacter.getInteger("lobby_wheel_stop");
			GlobalState.lobbyWheelGold= chatacter.getInteger("lobby_wheel_stop_gold");
			GlobalState.lobbyWheelRewards = json.getLongArray("lobby_wheel");
			GlobalState.lobbyGoldPrice = json.getInteger("lobby_wheel_gold_price", 199);
		}
		if (PlayerProfile.instance.vipLevel >= 4) {
			PlayerProfile.getInstance().loadSuperMission(json);
		}
		PlayerProfile.getInstance().loadQuest(json);

		TaskManager.load(json);
		// These start the downloads whose callbacks set packsDone and mainAssetsDone; the loading
		// state's bar holds until both are true.
		this.loadInitialPacks();
		this.loadMainAssets();
		SlotMissionManager.getInstance().reloadProgress();
		if (json.containsKey("chest_count")) {
			PlayerProfile.instance.bonusLevel = json.getInteger("chest_count");
		}
		if (json.containsKey("PiggyFirstRatio")) {
			PlayerProfile.getInstance().lobbyState.setPiggyFirstRatio(json.getInteger("PiggyFirstRatio"));
		}
	}


	@Override
	public void onResize(int width, int height){
		super.onResize(width, height);
		// The background is scaled for a 2340 by 1080 design and centred; the standalone logo sits
		// 260 in from the side margin and 160 below the top margin.
		fitActorToSize(background, 2340f, 1080f, true, true);

		centerActorInStage(background, true, true);
		if (placeLogoOnResize) {
			logo.setPosition(-getSideMargin(true) + 260, getLayoutHeight() - getTopMargin(true) - 160);
		}
	}

	/**
	 * 切换状态
	 */
	public void setState(LoadState state) {
		// Setting nextState as well drops any queued target, so the update gate fires only after a
		// later queueState. In nested calls, such as checkUUID to loading, state ends at the inner
		// value.
		this.state = state;
		this.nextState = state;
		switch (state) {
			case checkNetwork:
				messageLabel.setText("Setting the haunted night...");
				//播放开屏音乐
				MusicPlayer.playMusic("sound/welcome_jackpot.ogg", null, true);
				break;
			case loadingAssets: // 更新asset
				GameAssets.INSTANCE.startLoading();
				messageLabel.setText("Updating...");
				break;
			case checkUpdate: // 检查版本，根据结果进入更新或下载md5
				stateTime = 0;
				messageLabel.setText("Checking Update...");
				GameServerApi.sendVersion(new DefaultResponseListener() {
					@Override
					public void onSuccess(String method, PythonDict json) {
						// The server version, read under the key named by method, is compared with
						// 35: higher queues needUpdate, anything else or an error queues
						// downloadMd5, and either is applied once the bar reaches its target.
						if (json.getInteger(method) > 35) LoadingScreen.this.queueState(LoadState.needUpdate);
						else LoadingScreen.this.queueState(LoadState.downloadMd5);
					}

					@Override
					public void onError(String method, int error_code, String msg, ServerError serverError) {
						super.onError(method, error_code, msg, serverError);
						LoadingScreen.this.queueState(LoadState.downloadMd5);
					}
				});
				break;
			case loading:
				registerRoot.setVisible(false);
				loadingRoot.setVisible(true);
				stateTime = 0;
				messageLabel.setText("Loading...");
				break;
			case noNetwork:
				// The dialog callback assigns the fields directly instead of calling setState, so
				// the checkNetwork entry action (label and music) does not run again; resetting
				// stateTime gives another 1.1 second wait.
				if(!isDialogShowing("DialogWarning")) showDialog(new NoticeDialog(1, () -> { nextState = this.state = LoadState.checkNetwork; stateTime = 0; }));
				break;
			case needUpdate:
				showDialog(new NewVersionDialog(() -> {
					SlotGame.getInstance().getSettings().stop();
					Gdx.app.exit();
				}));
				break;
			case downloadMd5:
				checkMd5s();
				break;
			case checkUUID:
				stateTime = 0;
				// A login count of 0 shows the register view; otherwise the screen switches to
				// loading and logs in with the stored uuid.
				if (PlayerPrefs.instance.getLoginCount() == 0) {
					showRegister(false);
				}else {
					setState(LoadState.loading);
					loginWithToken(PlayerPrefs.instance.getUuid());
				}
				break;
			case complete:
				this.enterMainScene();
				break;
			default:
				break;
		}
	}	
	public void enterMainScene() {
		//释放开屏音乐
		if(AssetLoader.getManager().isLoaded("sound/welcome_jackpot.ogg")) {
			AssetLoader.getManager().unload("sound/welcome_jackpot.ogg");
		}
		dispose();
		boolean bound = PlayerPrefs.instance.hasBinding();
		int type = 2;
		// Bound with a reward gives entry mode 1, bound only gives 2, and unbound gives 0 and
		// passes type 1 instead of 2 to LobbyScreen.
		if (bound && hasReward) {
			PlayerPrefs.instance.setEntryMode(1);
		} else if (PlayerPrefs.instance.hasBinding()) {
			PlayerPrefs.instance.setEntryMode(2);
		} else {
			PlayerPrefs.instance.setEntryMode(0);
			type = 1;
		}
		SlotGame.getInstance().setScreen(new LobbyScreen(false, "main/main.json", true, type));
	}

	@Override
	public void dispose() {
		System.out.println("loadingscreen : dispose");
		// Releases the layout and the two spines loaded through the main manager.
		GameAssets.INSTANCE.unloadAsset("common/loading.json");
		if (AssetLoader.getManager().isLoaded("dialogs/spines/Common/anniubig_blue.json")) AssetLoader.getManager().unload("dialogs/spines/Common/anniubig_blue.json");
		if (AssetLoader.getManager().isLoaded("common/spines/denglu_bg.json")) AssetLoader.getManager().unload("common/spines/denglu_bg.json");
		super.dispose();
	}

	/**
	 * 任务进度
	 */
	@Override
	public void update(float dt) {
		// stateTime advances first; the loading branch takes part of it back.
		stateTime += dt;
		switch (state) {
			case checkNetwork: {
				float time = stateTime;
				// After 1.1 seconds, debug settings lead to loadingAssets and others to noNetwork.
				// Before that, the bar fills from 0 to 0.3 over the first second on a first login
				// (target 0.3), and from 0 to 0.25 otherwise.
				if (time > 1.1) {
					stateTime = 0;
					if(SlotGame.getInstance().getSettings().isDebug()) {
						this.setState(LoadState.loadingAssets);
					}
					else this.setState(LoadState.noNetwork);
				}else {
					if (PlayerPrefs.instance.getLoginCount() == 0) {
						setProgress((time > 1 ? 1 : time) * 0.3f);
						progressTarget = 0.3f;
					}else {
						setProgress((time > 1 ? 1 : time) * 0.25f);
						progressTarget = 0.25f;
					}
				}
				
				break;
			}
			case loadingAssets: {
				// While the asset manager's progress is below 1, it runs one update step per
				// frame; at 1 the screen switches straight to checkUpdate.
				if (GameAssets.INSTANCE.getProgress() < 1) {
					GameAssets.INSTANCE.updateAssets();
					// Like the other branches, this tests a login count of 0. With asset progress
					// 0.5, a count of 0 gives 0.5 and any other count gives 0.375.
					if (PlayerPrefs.instance.getLoginCount() == 0) {
						setProgress(GameAssets.INSTANCE.getProgress() * 0.4f + 0.3f);
						progressTarget = 0.7f;
					}else {
						setProgress(GameAssets.INSTANCE.getProgress() * 0.25f + 0.25f);
						progressTarget = 0.5f;
					}
				}else {
					this.setState(LoadState.checkUpdate);
				}
			} break;
			case checkUpdate: {
				if (PlayerPrefs.instance.getLoginCount() == 0) {
					// Fills over 2 seconds: on a first login from 0.7 to 1, otherwise from 0.5 to
					// 0.75. At stateTime 1 this gives 0.85 or 0.625, so the version result cannot
					// be applied before 2 seconds have passed.
					setProgress((stateTime/2 > 1 ? 1 : stateTime/2) * 0.3f + 0.70000005f);
					progressTarget = 1;
				}else {
					setProgress((stateTime/2> 1 ? 1 : stateTime/2) * 0.25f + 0.5f);
					progressTarget = 0.75f;
				}
				break;
			}
			case loading: {
				// The net change in stateTime is 0 per frame until both downloads are done, then
				// dt/2, so the bar holds and afterwards fills over 2 seconds. On a first login it
				// restarts from 0, since setState reset stateTime; otherwise it starts from 0.75.
				// Complete is applied when the bar reaches 1.
				stateTime -= packsDone && mainAssetsDone ? (dt / 2) : dt;
				float time = stateTime;
				if (PlayerPrefs.instance.getLoginCount() == 0) {
					setProgress(Math.min(time, 1));
				}else {
					setProgress((Math.min(time, 1) *0.25f + 0.75f));
				}
				progressTarget = 1;
				break;
			}
			default:
				break;
		}
		// In downloadMd5 and checkUUID, the bar keeps the value reached in checkUpdate, which
		// already meets the target, so a state queued there is applied on the next frame.
		if (progress >= progressTarget && this.state != this.nextState) {
			this.setState(this.nextState);
		}
		super.update(dt);
	}
}
