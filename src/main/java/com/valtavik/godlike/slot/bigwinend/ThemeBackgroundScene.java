/*
 * Adds two overlays to the bonus background, both driven by named events: a clip spine laid over
 * the normal spine, and a full-viewport dark actor used as a night tint. Both overlays are built
 * hidden in the constructor and are fitted again on every viewport change. onTouch consumes
 * "ChangeNight" and "ChangeBgOtherTwo". It handles "ChangeBg2" and then also passes it to the base
 * class, as it does with every other event. The bonus spine scale recorded in onViewportChanged is
 * the base that the reset and the 1.5x enlarge are computed from.
 */
package com.valtavik.godlike.slot.bigwinend;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.ui.PopupFactory;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;

public class ThemeBackgroundScene extends BonusBackground {
	private final SpineActor2 spinePlayer;
	private final Actor background;

	/**
	 * These hold 0 until onViewportChanged first runs.
	 */
	private float scaleX = 0;
	private float scaleY = 0;

	public ThemeBackgroundScene(ThemeData themeData, float unitUsed, float freeUsed) {
		super(themeData, unitUsed, freeUsed);
		SlotUtils.playSpineAnimation(normalSpine, "out2", "show", true);
		spinePlayer = AssetLoader.loadSpineWithTheme(themeData.path + "spines/bg_clip.json", themeData);
		spinePlayer.setSize(normalSpine.getWidth(), normalSpine.getHeight());
		spinePlayer.setPosition(normalSpine.getX(),normalSpine.getY());
		gameDataTable.addActor(spinePlayer);
		spinePlayer.setVisible(false);

		background = PopupFactory.createSized(EventBus.getInstance());
		// Alpha starts at 0, so the overlay is fully transparent until ChangeNight fades it in.
		background.setColor(0,0,0,0f);
		background.setSize(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight());
		EventBus.getInstance().centerActorInStage(background, true, true);
		gameDataTable.addActor(background);
		background.setVisible(false);
	}

	@Override
	public boolean onTouch(GameEvent event) {
		switch (event.name){
			case "ChangeBg2":
			{
				spinePlayer.setVisible(true);
				SlotUtils.playSpineAnimation(spinePlayer,"in","show",true);
				bonusSpine.setScale(scaleX,scaleY);
			}
			// This case uses break instead of return, so super.onTouch still sees the event.
			break;
			case "ChangeNight":
			{
				// The tint fades to 70% over 0.5 s, holds for 3.5 s, fades out over 0.5 s and is
				// then hidden, about 4.5 s in all.
				background.addAction(Actions.sequence(Actions.show(), Actions.alpha(0.7f, 0.5f), Actions.delay(3.5f), Actions.alpha(0f, 0.5f), Actions.hide()));
			}
			return true;
			case "ChangeBgOtherTwo":
			{
				spinePlayer.setAnimation("out", false);
				// The clip is hidden once the "out" animation has run its length.
				spinePlayer.addAction(Actions.delay(spinePlayer.getSkeletonWidget().getCurrentDuration(),Actions.hide()));

				Object payload = event.payload;
				if(payload != null){
					// WheelScene sends 1 after a regular wheel result and 2 after a prize slot, so
					// only a regular result enlarges the bonus spine.
					if((int)payload == 1){
						// The enlarge is skipped once either scale reaches 1.5, so repeated events
						// do not keep growing the spine.
						if(bonusSpine != null && bonusSpine.getScaleX() < 1.5f && bonusSpine.getScaleY() < 1.5f){
							EventBus.getInstance().playSound(1, 11);
							bonusSpine.addAction(Actions.scaleTo(scaleX* 1.5f, scaleY * 1.5f, 1f));
						}
					}
				}

			}
			return true;
			default:break;
		}

		return super.onTouch(event);
	}

	@Override
	public void onViewportChanged(float unitUsed, float freeUsed, float actorWidth, float actorHeight) {
		super.onViewportChanged(unitUsed, freeUsed, actorWidth, actorHeight);
		scaleX = bonusSpine.getScaleX();
		scaleY = bonusSpine.getScaleY();
		// A landscape viewport fits the clip into 1560x720, and a portrait one fits it into
		// 720x1560.
		if(actorWidth > actorHeight){
			EventBus.getInstance().fitActorToViewport(spinePlayer, 1560 , 720, true, true);
		}else{
			EventBus.getInstance().fitActorToViewport(spinePlayer,720, 1560,  true, true);
		}
		EventBus.getInstance().centerActorInStage(spinePlayer,true, true);
		background.setSize(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight());
		EventBus.getInstance().centerActorInStage(background, true, true);
	}
}
