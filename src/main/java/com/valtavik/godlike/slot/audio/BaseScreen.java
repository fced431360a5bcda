/*
 * Renders one ScaledStage sized 1080x1920 in portrait or 1920x1080 in landscape, with overlayStage
 * pointing at that same stage object until it is replaced. Each overlay step (input, resize, act
 * and draw, dispose) compares references, so a second stage is handled only when it is a distinct
 * object. show installs an InputMultiplexer that filters back and escape and drops every pointer
 * but the first, plus a capture click listener; dispose clears the global input processor. update
 * clears the screen, applies camera shake, then acts and draws.
 */
package com.valtavik.godlike.slot.audio;

import engine.core.base.AbstractScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.render.batch.DefaultPolygonBatch;
import app.ui.viewport.ScaledStage;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.shake.ShakeEffect;
import com.valtavik.godlike.slot.ui.DialogTransition;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class BaseScreen extends AbstractScreen {

	public ScaledStage mainStage;
	public ScaledStage overlayStage;
	public OrthographicCamera stageCamera;
	protected InputMultiplexer inputProcessor;

	protected boolean portrait = false;

	protected Runnable pendingAction;

	private ClickListener clickListener;

	protected ShakeEffect cameraShake = new ShakeEffect();

	/**
	 * portrait must be set before the stage is built because the size getters read it; initInput
	 * runs last and, with overlayStage still equal to mainStage, adds only the main stage to the
	 * multiplexer.
	 */
	public BaseScreen(boolean portrait) {
		this.portrait = portrait;

		this.mainStage = new ScaledStage(this.getStageWidth(),
				this.getStageHeight(),
				DefaultPolygonBatch.getDefault());
		this.stageCamera = (OrthographicCamera) mainStage.getCamera();
		this.overlayStage = mainStage;
		initInput();
	}

	@Override
	public void dispose() {
		// A failing dispose is printed and swallowed so input is still switched off below; that
		// call clears the global processor whichever screen installed it.
		try {
			mainStage.dispose();
			if (overlayStage != mainStage) {
				overlayStage.dispose();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setInputEnabled(false);
	}

	/**
	 * Every branch applies one uniform scale, so picking a single axis still scales both
	 * dimensions; with both flags false nothing changes.
	 */
	public void fitActorToSize(SpineActor2 actor, float width, float height,
			boolean axisX, boolean axisY) {
		if (actor == null) {
			return;
		}
		// the height is scaled without 120 at the top and 120 at the bottom
		if (axisX && axisY) {
			// Example: a 1080 high viewport and a 1280 high design give 840/1040, about 0.81, and
			// the larger of that and the width ratio wins.
			actor.setScale(Math.max(getMainViewportWidth() / width,
					(getMainViewportHeight() - 120 - 120)
							/ (height - 120 - 120)));
		} else if (axisX) {
			actor.setScale(getMainViewportWidth() / width);
		} else if (axisY) {
			actor.setScale((getMainViewportHeight() - 120 - 120)
					/ (height - 120 - 120));
		}
	}

	public void fitActor(Actor actor, boolean axisX, boolean axisY) {
		if (actor == null) {
			return;
		}
		// Both axes: the origin is centered and the larger ratio used so the actor covers the
		// stage, e.g. 1000x500 on 1920x1080 gives max(1.92, 2.16) = 2.16 and overflows the width.
		if (axisX && axisY) {
			actor.setOrigin(Align.center);
			actor.setScale(Math.max(getMainViewportWidth() / actor.getWidth(),
					getMainViewportHeight() / actor.getHeight()));
		} else if (axisX) {
			// A single axis stretches only that dimension around its middle, so the aspect ratio
			// changes.
			actor.setOriginX(actor.getWidth() / 2);
			actor.setScaleX(getMainViewportWidth() / actor.getWidth());
		} else if (axisY) {
			actor.setOriginY(actor.getHeight() / 2);
			actor.setScaleY(getMainViewportHeight() / actor.getHeight());
		}
	}

	/**
	 * Like fitActorToSize without the 120 margins; the given width and height stand in for the
	 * actor's own size.
	 */
	public void fitActorToViewport(SpineActor2 actor, float width, float height,
			boolean axisX, boolean axisY) {
		if (actor == null) {
			return;
		}
		if (axisX && axisY) {
			actor.setScale(Math.max(getMainViewportWidth() / width,
					getMainViewportHeight() / height));
		} else if (axisX) {
			actor.setScale(getMainViewportWidth() / width);
		} else if (axisY) {
			actor.setScale(getMainViewportHeight() / height);
		}
	}

	/**
	 * Aligns the actor's center with the middle of the fixed layout size; centerActorInStage below
	 * puts the actor's bottom-left corner there instead.
	 */
	public void centerActor(Actor actor, boolean axisX, boolean axisY) {
		if (actor == null) {

			return;
		}
		if (axisX && axisY) {
			actor.setPosition(getLayoutWidth() / 2, getLayoutHeight() / 2,
					Align.center);
		} else if (axisX) {
			actor.setX(getLayoutWidth() / 2, Align.center);
		} else if (axisY) {
			actor.setY(getLayoutHeight() / 2, Align.center);
		}
	}

	public void centerActorInStage(Actor actor, boolean axisX, boolean axisY) {
		if (actor == null) {
			return;
		}
		if (axisX && axisY) {
			actor.setPosition(getLayoutWidth() / 2, getLayoutHeight() / 2);
		} else if (axisX) {
			actor.setX(getLayoutWidth() / 2);
		} else if (axisY) {
			actor.setY(getLayoutHeight() / 2);
		}
	}

	// meant to be overridden; the base version throws
	public boolean canHandleBack() {
		throw null;
	}

	public boolean isBackBlocked() {
		return false;
	}

	public float getStageHeight() {
		return portrait ? 1920 : 1080;
	}

	public float getLayoutWidth() {
		return portrait ? 1080 : 1920;
	}

	public float getStageWidth() {
		return portrait ? 1080 : 1920;
	}

	public float getLayoutHeight() {
		return portrait ? 1920 : 1080;
	}

	public boolean isPortrait() {
		return portrait;
	}

	@Override
	public void show() {
		setInputEnabled(true);

		// Each call to show replaces the previous listener, so the click handling runs once.
		if (clickListener != null) {
			mainStage.removeCaptureListener(clickListener);
		}
		// Capture listeners see a click before the target actor. pendingAction is not cleared
		// after running, so it fires on every click while set; the dialog is dismissed whenever
		// the click falls outside DialogTransition's area.
		clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (pendingAction != null) {
					pendingAction.run();
				}
				if (!DialogTransition.getInstance().contains(x,
						y)) {
					DialogTransition.getInstance().dismissCurrent();
				}
			}
		};
		mainStage.addCaptureListener(clickListener);
	}

	protected void initInput() {

		inputProcessor = new InputMultiplexer() {

			@Override
			public boolean keyDown(int keycode) {
				if (keycode == com.badlogic.gdx.Input.Keys.BACK
						|| keycode == com.badlogic.gdx.Input.Keys.ESCAPE) {
					// While back is blocked, the key-down is consumed. The key-up is consumed too.
					if (isBackBlocked()) {
						return true;
					}
				}
				return super.keyDown(keycode);
			}

			@Override
			public boolean keyUp(int keycode) {
				// On release, back or escape is consumed while blocked or when canHandleBack
				// reports it handled; otherwise it reaches the stages.
				if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
					if (isBackBlocked()) {
						return true;
					}
					if (canHandleBack()) {
						return true;
					}
				}
				return super.keyUp(keycode);
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer,
					int button) {
				// Only the first pointer reaches the stages; later fingers return false here and
				// in the two touch methods below.
				if (pointer > 0) {
					return false;
				}
				return super.touchDown(screenX, screenY, pointer, button);
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				if (pointer > 0) {
					return false;
				}
				return super.touchDragged(screenX, screenY, pointer);
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer,
					int button) {
				if (pointer > 0) {
					return false;
				}
				return super.touchUp(screenX, screenY, pointer, button);
			}
		};
		// The overlay is added first, so a separate overlay stage sees input before the main
		// stage.
		if (overlayStage != mainStage) {
			inputProcessor.addProcessor(overlayStage);
		}
		inputProcessor.addProcessor(mainStage);
	}

	public void setInputEnabled(boolean enabled) {
		if (enabled) {
			Gdx.input.setInputProcessor(inputProcessor);
		} else {
			Gdx.input.setInputProcessor(null);
		}
	}

	@Override
	public void onResize(int width, int height) {
		// true moves the camera back to the world center, dropping any shake offset left in its
		// position.
		mainStage.getViewport().update(width, height, true);
		if (overlayStage != mainStage) {
			overlayStage.getViewport().update(width, height, true);
		}
	}

	@Override
	public void update(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

		// While shaking, the camera sits at the stage middle plus the shake offset and the
		// effect's z becomes the zoom; when inactive the camera is not touched here.
		if (cameraShake.isActive()) {
			Vector3 shake = cameraShake.update(delta);
			stageCamera.position.set(getMainViewportWidth() / 2 + shake.x,
					getMainViewportHeight() / 2 + shake.y, 0);
			stageCamera.zoom = shake.z;
		}
		mainStage.act(delta);
		mainStage.draw();
		if (overlayStage != mainStage) {
			overlayStage.act(delta);
			overlayStage.draw();
		}
	}

	/**
	 * Viewport getters report screen pixels, world getters the stage size, margin getters
	 * ScaledStage's offsets; the flag picks the overlay, which is the main stage unless replaced.
	 */
	public float getViewportWidth(boolean overlay) {
		ScaledStage stage = overlay ? overlayStage : mainStage;
		return stage.getViewport().getScreenWidth();
	}

	public float getWorldWidth(boolean overlay) {
		ScaledStage stage = overlay ? overlayStage : mainStage;
		return stage.getWidth();
	}

	public float getSideMargin(boolean overlay) {
		ScaledStage stage = overlay ? overlayStage : mainStage;
		return stage.getOffsetX();
	}

	public float getWorldHeight(boolean overlay) {
		ScaledStage stage = overlay ? overlayStage : mainStage;
		return stage.getHeight();
	}

	public float getViewportScreenHeight(boolean overlay) {
		ScaledStage stage = overlay ? overlayStage : mainStage;
		return stage.getViewport().getScreenHeight();
	}

	public float getTopMargin(boolean overlay) {
		ScaledStage stage = overlay ? overlayStage : mainStage;
		return stage.getOffsetY();
	}

	public float getMainViewportWidth() {
		return mainStage.getWidth();
	}

	public float getMainViewportHeight() {
		return mainStage.getHeight();
	}

	public ScaledStage getMainStage() {
		return mainStage;
	}

	public ScaledStage getOverlayStage() {
		return overlayStage;
	}

	public float getWidth() {
		return mainStage.getRoot().getWidth();
	}

	public float getHeight() {
		return mainStage.getRoot().getHeight();
	}

	public boolean isMiniGame() {
		return false;
	}

	/**
	 * Only switches the effect; update moves and zooms the camera while it stays active.
	 */
	public void setCameraShake(boolean shaking) {
		cameraShake.setShaking(shaking);
	}
}
