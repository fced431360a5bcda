/*
 * Loads the free game's assets: the parent load runs first, then every path is set relative to the
 * theme path, and the BigJano font is fetched and its metrics are adjusted.
 */
package com.valtavik.godlike.slot.screen.bonus.freegame;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.screen.bonus.TrainBonusScene;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class FreeGameAssets extends TrainBonusScene {
	@Override
	public void load(ThemeData themeData, AssetManager stage) {
		// The parent runs first, so the paths assigned below are the values left in place when
		// load returns.
		super.load(themeData, stage);
		themeTextName = themeData.path + "spines/FreeGames_b.json";
		freeModeText = themeData.path + "spines/FreeGames_c.json";
		triggerText = themeData.path + "spines/FreeGames_b.atlas";
		trainFreeText = themeData.path + "spines/FreeGames_a.json";
		imagePrefixA = themeData.path + "spines/anniu.json";
		transitionSpine = themeData.path + "spines/zhuanchang.json";
		progressLayerPath = themeData.path + "progressLayer.json";
		BOARD_LAYOUT = themeData.path + "gameElement.json";
		RAIL_TILE = themeData.path + "bg/gameBg.png";
		RAIL_SEGMENT = themeData.path + "bg/dian.png";
		PASS_TEXTURE = themeData.path + "bg/pass.png";
		jackpotSpine = themeData.path + "spines/JackpotAwarded.json";
		walibiFont = themeData.path + "fonts/walibi0615_82-export.fnt";
		tahomaBoldFont = themeData.path + "fonts/TahomaBold_63-export.fnt";
		bigJanoFont = themeData.path + "fonts/BigJanoRegular_80-export.fnt";
		twCenFont = themeData.path + "fonts/TwCenMTCondensed_37-export.fnt";
		erasBoldFont = themeData.path + "fonts/ErasBoldITC_375-export.fnt";
		superFreeGameBSpine = themeData.path + "spines/SuperFreeGame_b.json";
		superFreeGameASpine = themeData.path + "spines/SuperFreeGame_a.json";
		stationDialogName = themeData.path + "spines/SuperFreeGame_c.json";
		superFreeGameDSpine = themeData.path + "spines/SuperFreeGame_d.json";
		superFreeGameESpine = themeData.path + "spines/SuperFreeGame_e.json";
		stationImagePath = themeData.path + "reel/";
		TRAIN_SPINE = themeData.path + "spines/xiaohuoche.json";
		PASS_SPINE = themeData.path + "spines/stationS.json";
		STATION_SPINE_PREFIX = themeData.path + "spines/stationB";
		trainSpineName = themeData.path + "spines/jinbicao.json";
		lockSpineName = themeData.path + "spines/unlock.json";
		font = themeData.getBitmapFont(bigJanoFont);
		// Turns off integer positions and sets ascent to 0, with cap height equal to line height,
		// which changes how the font is placed vertically when drawn.
		font.setUseIntegerPositions(false);
		font.getData().ascent = 0.0f;
		font.getData().capHeight = font.getData().lineHeight;
	}
}
