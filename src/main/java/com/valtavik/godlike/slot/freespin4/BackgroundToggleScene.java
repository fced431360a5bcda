/*
 * Cross-fades between the theme's two spines, with every timing argument zero: getReelCount fades
 * from bonusSpine to normalSpine, and getScatterCount fades the other way.
 */
package com.valtavik.godlike.slot.freespin4;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;

// Animation between two background images
public class BackgroundToggleScene extends BonusBackground {
	
	public BackgroundToggleScene(ThemeData theme, float designRatio, float screenRatio) {
		super(theme, designRatio, screenRatio);
	}
	
	@Override
	public void getReelCount() {
		ActionEffects.crossFade(bonusSpine, 0f, normalSpine, 0f, 0f);
	}
	
	@Override
	public void getScatterCount() {
		ActionEffects.crossFade(normalSpine, 0f, bonusSpine, 0f, 0f);
	}
	
}
