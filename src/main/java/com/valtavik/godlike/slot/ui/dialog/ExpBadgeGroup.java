package com.valtavik.godlike.slot.ui.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.OrderedMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.effects.actors.ProgressBarWidget;

/**
 * A row of badges at the right end of the exp bar, one per running event (for example
 * "levelRush"). Badges appear in the order they were first shown.
 */
public class ExpBadgeGroup extends Group {

    private static final float SPACING = 6.0F;

    private final ProgressBarWidget expBar;
    private final float badgeScale;
    private final OrderedMap<String, Actor> badges = new OrderedMap<String, Actor>();

    /**
     * Must be added to the same parent as the exp bar, because it lines up with the bar's bounds.
     */
    public ExpBadgeGroup(ProgressBarWidget expBar, boolean landscape) {
        this.expBar = expBar;
        this.badgeScale = landscape ? 1.0F : 0.9F;
        setTouchable(Touchable.disabled);
        setSize(0.0F, expBar.getHeight());
        setPosition(expBar.getX() + expBar.getWidth() + SPACING, expBar.getY(Align.center), Align.left);
    }

    public void show(String id, boolean animate) {
        Actor badge = badges.get(id);
        if (badge == null) {
            badge = createBadge(id);
            if (badge == null) {
                return;
            }
            badges.put(id, badge);
            addActor(badge);
        }
        badge.clearActions();
        badge.setVisible(true);
        if (animate) {
            badge.setScale(0.0F);
            badge.addAction(Actions.scaleTo(badgeScale, badgeScale, 0.3F, Interpolation.swingOut));
        } else {
            badge.setScale(badgeScale);
        }
        layoutBadges();
    }

    public void hide(String id) {
        Actor badge = badges.get(id);
        if (badge == null) {
            return;
        }
        badge.clearActions();
        badge.setVisible(false);
        layoutBadges();
    }

    /**
     * Picture "newUi/badge/<id>.png". A picture that cannot be loaded gives no badge.
     */
    private Actor createBadge(String id) {
        try {
            Actor badge = AssetLoader.loadTexture("newUi/badge/" + id + ".png");
            badge.setName(id);
            badge.setOrigin(Align.center);
            return badge;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void layoutBadges() {
        float x = 0.0F;
        for (Actor badge : badges.values()) {
            if (!badge.isVisible()) {
                continue;
            }
            // Badges scale around their centre, so they are placed by it.
            badge.setPosition(x + badge.getWidth() * badgeScale / 2.0F, getHeight() / 2.0F, Align.center);
            x += badge.getWidth() * badgeScale + SPACING;
        }
        setWidth(Math.max(0.0F, x - SPACING));
        // The row stays at the bar's end when the bar has moved since construction.
        setPosition(expBar.getX() + expBar.getWidth() + SPACING, expBar.getY(Align.center), Align.left);
    }
}
