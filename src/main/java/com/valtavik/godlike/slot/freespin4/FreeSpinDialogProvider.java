/*
 * Supplies this theme's free-spin dialogs, asset paths and scatter rule. load must run first: it
 * fills the static spine paths from theme.path, which canDismiss, createEndDialog and
 * FreeSpinGameScreen's transitions read. It also marks pics with ids 0, 11, 10 and 21 to draw on
 * the second layer and stay always upper. canDismiss returns the begin dialog and createEndDialog
 * the end dialog, and each first stops the music and starts its own sound and music cues.
 */
package com.valtavik.godlike.slot.freespin4;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

public class FreeSpinDialogProvider extends AssetMap {
	/**
	 * These are static so FreeSpinGameScreen can read zhuanchangSpinePath without an instance;
	 * they stay null until load runs.
	 */
	public static String bigSpinePath;
	public static String bigAtlasPath;
	public static String smallSpinePath;
	public static String buttonSpinePath;
	public static String zhuanchangSpinePath;
	
	@Override
	public FreeSpinDialog canDismiss() {
		MusicPlayer.stop();
		EventBus.getInstance().playSound(1, 6);
		EventBus.getInstance().playMusic(1, 0);
		// The begin dialog combines the small spine with the big atlas.
		return new FreeSpinBeginDialog(smallSpinePath, bigAtlasPath, buttonSpinePath, theme.getManager(),
				theme.dialogFreeBegin);
	}
	
	@Override
	public void load(ThemeData theme, com.badlogic.gdx.assets.AssetManager stage) {
		super.load(theme, stage);
		
		FreeSpinDialogProvider.smallSpinePath = theme.path + "spines/freespin_small.json";
		FreeSpinDialogProvider.bigSpinePath = theme.path + "spines/freespin_big.json";
		FreeSpinDialogProvider.bigAtlasPath = theme.path + "spines/freespin_big.atlas";
		FreeSpinDialogProvider.buttonSpinePath = theme.path + "spines/freespin_anniu.json";
		
		FreeSpinDialogProvider.zhuanchangSpinePath = theme.path + "spines/zhuanchang.json";
		
		for (int i = 0; i < theme.pics.size; ++i) {
			PicData pic = theme.pics.get(i);
			if (pic.id == 0 || pic.id == 11 || pic.id == 10 || pic.id == 21) {
				pic.drawOnSecondLayer = true;
				pic.isAlwaysUpper = true;
			}
		}
	}
	
	// The scatter symbol and its variant offset by 11 both count as scatter
	@Override
	public boolean isScatter(int symbolId) {
		// For example, if theme.scatter were 9, ids 9 and 20 would return true and every other id
		// false.
		if (symbolId == theme.scatter || symbolId == theme.scatter + 11)
			return true;
		return false;
	}
	
	@Override
	public FreeSpinDialog createEndDialog() {
		MusicPlayer.stop();
		EventBus.getInstance().playSound(1, 6);
		EventBus.getInstance().playMusic(1, 1);
		// The end dialog uses the big spine, and music cue (1, 1) replaces the begin dialog's (1,
		// 0).
		return new FreeSpinEndDialog(1, bigSpinePath, buttonSpinePath, theme.getManager(), theme.dialogFreeEnd);
	}
	
}
