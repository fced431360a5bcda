/*
 * Plays the transition out of bonus mode on "BonusModeWinEnd". It dims the screen, plays a centred
 * transition spine with a coin burst, and sends two exit messages in order. "BonusModeExitPre"
 * goes out after a fixed 2 s. The switch back to normal spin mode, "BonusModeExit" and the cleanup
 * of dim, spine and particle come later: 2 s after the transition animation's length minus one
 * second, plus a 0.2 s fade. Other events go to the TitleView handler.
 */
package com.valtavik.godlike.slot.bonus.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.bonus.effect.TitleView;
import com.valtavik.godlike.slot.model.GameMode;
import static com.valtavik.godlike.slot.model.SlotGameState.instance;
import com.valtavik.godlike.slot.ui.PopupFactory;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class PigTitleScene extends TitleView {
	public PigTitleScene(Group stage, float scale) {
		super(stage, "themes/piggycash2/spines/pig_title.json", scale);
	}

	@Override
	public boolean onTouch(GameEvent event) {
		if (event.name.equals("BonusModeWinEnd")) {
			final NinePatchActor dim = PopupFactory.createSized(EventBus.getInstance());
			// The colour is set to transparent black right after the action is queued, so the fade
			// still runs from alpha 0 to 0.75 over about 0.33 s.
			dim.addAction(Actions.alpha(0.75f, 0.3333f));
			dim.setColor(0, 0, 0, 0);
			gameDataTable.addActor(dim);

			EventBus.getInstance().playSound(1, 25);

			final SpineActor2 spineActor = AssetLoader
					.loadSpineWithTheme("themes/piggycash2/spines/icon0.json", instance.themeData);
			spineActor.setPosition(EventBus.getInstance().getLayoutWidth() / 2f,
					EventBus.getInstance().getLayoutHeight() / 2f);
			gameDataTable.addActor(spineActor);
			spineActor.setAnimation("zhuanchang", false);
			// The burst is added to the table only when the spine fires its "jinbi" event, and
			// each such event restarts it.
			final EffectActor particle = AssetLoader.loadSpriteFromManager
					("themes/piggycash2/particle/bao_lizi", instance.themeData.getManager());
			particle.setPosition(EventBus.getInstance().getLayoutWidth() / 2f,
					EventBus.getInstance().getLayoutHeight() / 2f);

			spineActor.addAction(Actions.delay(2f,
					Actions.run(new Runnable() {
						@Override
						public void run() {
							EventBus.sendMessage("BonusModeExitPre");
						}
					})
			));
			spineActor.addAnimationListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void event(AnimationState.TrackEntry entry, Event event) {
					if (event.getData().getName().equals("jinbi")) {
						particle.restart();
						gameDataTable.addActor(particle);
					}
				}
			});
			// If "zhuanchang" lasts 3 s: ExitPre is sent at 2 s, the dim starts fading at 4 s, and
			// cleanup runs at 4.2 s.
			spineActor.addAction(Actions.delay(
					spineActor.getSkeletonWidget().getAnimationDuration("zhuanchang") - 1,
					Actions.run(new Runnable() {
						@Override
						public void run() {
							dim.addAction(Actions.sequence(Actions.delay(2), Actions.fadeOut(0.2f), Actions.run(new Runnable() {
								@Override
								public void run() {
									// The mode is switched before "BonusModeExit" is sent, so
									// handlers of that message already see normal mode.
									instance.spinMode = GameMode.Normal;
									EventBus.sendMessage("BonusModeExit");
									dim.remove();
									particle.remove();
									spineActor.remove();
								}
							})));
						}
					})));
			return true;
		}
		return super.onTouch(event);
	}
}
