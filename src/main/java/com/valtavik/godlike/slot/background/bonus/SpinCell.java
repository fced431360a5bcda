/*
 * Builds and updates one stage cell of a quest map inside a given parent group. The constructor
 * loads an icon spine for the game and attaches it to the "jitai" bone of a main spine. When the
 * flagstone asset is still downloading, the icon is reloaded once the download finishes. The
 * constructor then calls updateState and, for downloadable games, adds a hidden progress hint.
 * updateState compares the cell index with the quest stage, minus one while a collection is
 * pending, to pick a locked, passed or current look; unlock and updateDownloadHint adjust that
 * look later.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.data.proguard.DataSlotGame;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.PushMissionManager;
import com.valtavik.godlike.slot.model.ThemeStore;
import com.valtavik.godlike.slot.network.util.ThemeManager;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;

public class SpinCell {
	public int index;
	public Group parent;
	public SpineActor2 mainSpine;
	public SpineActor2 jitaiSpine;

	public SpineActor2 lockSpine;
	/**
	 * Holds 1 while PushMissionManager has a collection pending, else 0, and is subtracted from
	 * the quest stage; for example, stage 3 while collecting is treated as stage 2.
	 */
	public int bonusFlag;
	public SpineActor2 passSpine;
	public Group spinButton;
	public ProgressBarWidget downloadHint;
	public DataSlotGame slotGame;
	public Image lockMask;
	public float width;
	public float height;
	public SpinCell(Group parent, DataSlotGame game, int index) {
		super();
		this.parent = parent;
		this.slotGame = game;
		this.index = index;

		this.width = parent.getWidth();
		this.height = parent.getHeight();
		jitaiSpine = GameAssets.INSTANCE.loadIconSpine(game);
		jitaiSpine.setScale(1.35f);

		String flagstone = "icons/flagstone_" + game.id + ".zip";
		// The reload is set up only for downloadable games whose flagstone download status is
		// positive.
		if (game.download && AssetDownloader.getDownloadStatus(flagstone) > 0) {
			AssetDownloader.loadAsset(flagstone, status -> {
				// Only status 1 swaps in the new icon spine; any other status keeps the current
				// one. The new actor needs the 1.35 scale set again.
				if (status == 1) {
					// Swap in the freshly loaded icon spine
					SpineActor2 jitaiSpineOld = jitaiSpine;
					jitaiSpine = GameAssets.INSTANCE.loadIconSpine(game);
					SlotUtils.copyActorAndRemove(jitaiSpine, jitaiSpineOld);
					jitaiSpine.setScale(1.35f);
					jitaiSpine.setTrack(-1);
				}
			});

		}

		mainSpine = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager("main/pushMap/spines/icons/taiji.json", AssetLoader.getFallbackManager());
		PushMissionManager mission = PushMissionManager.getInstance();
		// 如果收集中, 则会将当前减一
		bonusFlag = mission.collectPending ? 1 : 0;

		if (PlayerPrefs.instance.isPlayQuestTimeFirst()) {
			// On first play, cells below the effective stage play "jitai_in" then "jitai_show" and
			// the rest play "jitai_in" then "idle"; with stage 3 and no collection, indices 0 to 2
			// show.
			if (this.index < PlayerProfile.instance.quest.stage - bonusFlag) {
				mainSpine.playAnimationThen("jitai_in", "jitai_show");
			} else {
				mainSpine.playAnimationThen("jitai_in", "idle");
			}
		} else {
			// Outside first play, only the cell with index 0 loops "jitai_show".
			if (this.index != 0) {
				mainSpine.setAnimation("idle", true);
			} else {
				mainSpine.setAnimation("jitai_show", true);
			}
		}

		mainSpine.setPosition(parent.getWidth() / 2, parent.getHeight() / 2, Align.center);
		mainSpine.attachToBoneWithOffset("jitai", jitaiSpine, 0, 85);
		parent.addActor(mainSpine);

		// This must run after mainSpine is built and added, because updateState attaches the spin
		// button to its bone and adds the pass spine as a child.
		updateState();
		// downloadHint exists only for downloadable games; updateDownloadHint uses it only under
		// the same game.download check.
		if (game.download) {
			downloadHint = new ProgressBarWidget();
			downloadHint.setPosition(width / 2, height / 2 + 25, Align.center);
			downloadHint.setVisible(false);
			parent.addActor(downloadHint);
		}
	}

	public void updateState() {
		parent.setTouchable(Touchable.enabled);
		PushMissionManager mission = PushMissionManager.getInstance();
		// 如果收集中, 则会将当前减一
		bonusFlag = mission.collectPending ? 1 : 0;
		// A cell is locked when index + 1 is above the effective stage; with stage 3 and no
		// collection, index 3 and up are locked, index 2 is current, and indices 0 and 1 are
		// passed.
		if (this.index + 1 > PlayerProfile.getInstance().quest.stage - bonusFlag) {  //正在播放锁
			lockSpine = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager("main/pushMap/spines/icons/15_lock.json", AssetLoader.getFallbackManager());
			lockSpine.setAnimation("lock", true);
			lockSpine.setPosition(parent.getWidth() / 2 + 2, parent.getHeight() / 2, Align.center);
			lockMask = new Image(SlotUtils.loadAtlasRegion("main/pushMap/UIPlist.plist", "main/pushMap/image/black.png", AssetLoader.getFallbackManager()));
			lockMask.setPosition(parent.getWidth() / 2, parent.getHeight() / 2, Align.center);
			// The mask is opaque black and is added before lockSpine, so the lock draws above the
			// mask.
			lockMask.setColor(0, 0, 0, 1);
			parent.addActor(lockMask);

			parent.addActor(lockSpine);
			jitaiSpine.setAnimation("idle", true);
			Actor down = new Image(SlotUtils.loadAtlasRegion("main/pushMap/UIPlist.plist", "main/pushMap/image/spin1.png", AssetLoader.getFallbackManager()));
			Actor up = new Image(SlotUtils.loadAtlasRegion("main/pushMap/UIPlist.plist", "main/pushMap/image/spin2.png", AssetLoader.getFallbackManager()));

			spinButton = new Group();
			spinButton.setSize(down.getWidth(), down.getHeight());
			spinButton.addActor(up);
			spinButton.addActor(down);
			up.setName("down");
			down.setName("up");
			mainSpine.attachToBoneWithOffset("spin_botton", spinButton, 0, 26);

			jitaiSpine.alternateAnimations("show", "show2");
			// A locked cell's spin button ignores touches until unlock enables it.
			spinButton.setTouchable(Touchable.disabled);

		} else if (this.index + 1 < PlayerProfile.getInstance().quest.stage - bonusFlag) {    //正在播放已通过动画
			// 没有锁没有转停
			passSpine = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager("main/pushMap/spines/icons/15_pass.json", AssetLoader.getFallbackManager());
			passSpine.setAnimation("show", true);
			mainSpine.addActor(passSpine);
			// The pass spine is a child of mainSpine, so it moves with it, shifted 70 up.
			passSpine.moveBy(0, 70);
			jitaiSpine.setAnimation("idle", true);
		} else {    //正在播放转停骰子动画
			// 转停, 没有锁
			Actor down = new Image(SlotUtils.loadAtlasRegion("main/pushMap/UIPlist.plist", "main/pushMap/image/spin1.png", AssetLoader.getFallbackManager()));
			Actor up = new Image(SlotUtils.loadAtlasRegion("main/pushMap/UIPlist.plist", "main/pushMap/image/spin2.png", AssetLoader.getFallbackManager()));

			spinButton = new Group();
			spinButton.setSize(down.getWidth(), down.getHeight());
			spinButton.addActor(up);
			spinButton.addActor(down);
			up.setName("down");
			down.setName("up");
			mainSpine.attachToBoneWithOffset("spin_botton", spinButton, 0, 26);

			jitaiSpine.alternateAnimations("show", "show2");
			// The current cell's button takes touches only when no collection is pending.
			spinButton.setTouchable(PushMissionManager.getInstance().collectPending ? Touchable.disabled : Touchable.enabled);

			// While collecting, prepare a hidden pass animation for this cell
			if (PushMissionManager.getInstance().collectPending) {
				passSpine = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager("main/pushMap/spines/icons/15_pass.json", AssetLoader.getFallbackManager());
				passSpine.setAnimation("show", true);
				passSpine.setVisible(false);
				mainSpine.addActor(passSpine);
				passSpine.moveBy(0, 70);
			}
		}
	}

	/**
	 * Called once the lock has played "unlock": the lock spine goes away and the spin button takes
	 * touches, as on the current cell.
	 */
	public void unlock() {
		// Both checks are needed because lockSpine is set only by the locked branch and spinButton
		// is not set by the passed branch.
		if (lockSpine != null) {
			lockSpine.remove();
		}
		if (spinButton != null) {
			spinButton.setTouchable(Touchable.enabled);
		}
	}

	public void updateDownloadHint() {
		// The hint is updated only for isFix 0 or 3; other values leave its visibility unchanged.
		if (slotGame.isFix == 0 || slotGame.isFix == 3) {
			DataSlotGame game = this.slotGame;
			// Only the cell whose index + 1 equals the raw quest stage updates the hint; bonusFlag
			// is not applied here.
			if (game.download && this.index + 1 == PlayerProfile.instance.quest.stage) {
				if (ThemeStore.instance.states[game.id].equals("installed")) {
					downloadHint.setVisible(false);
				} else if (game.id == ThemeManager.getInstance().getCurrentThemeId()) { // 正下载 显示进度
					downloadHint.setVisible(true);
					downloadHint.setProgress(ThemeManager.getInstance().getCurrentProgress());
				} else if (ThemeManager.getInstance().isQueued(game.id)) {
					// A queued theme shows the hint without setting its progress.
					downloadHint.setVisible(true);
				}
			}
		}
	}
}
