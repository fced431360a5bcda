/*
 * Builds a modal layer from either an animation asset or a blank 1280 by 720 group. A
 * half-transparent black mask sits behind everything and can forward clicks to onBackgroundClick.
 * Loaded assets are recorded so dispose can detach the root and unload them. Subclasses hook in
 * through onInit, which runs at the end of the constructor.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.ui.DialogTransition;

import java.util.Iterator;

public class ModalDialog {
    protected Array<String> loadedAssets;
    protected Group root;
    /**
     * While true, clicks on the mask are ignored.
     */
    protected boolean closing;

    public ModalDialog(String asset) {
        this(asset, true);
    }

    /**
     * Unloads only the recorded assets that the fallback manager still holds.
     */
    public void dispose() {
        this.root.remove();
        Iterator iterator = this.loadedAssets.iterator();

        while(iterator.hasNext()) {
            String assetPath = (String)iterator.next();
            if (app.gfx.loader.AssetLoader.getFallbackManager().isLoaded(assetPath)) {
                app.gfx.loader.AssetLoader.getFallbackManager().unload(assetPath);
            }
        }

    }

    public Group getRoot() {
        return this.root;
    }

    /**
     * onInit runs inside this constructor, before a subclass's own field initialisers and
     * constructor body.
     */
    public ModalDialog(String asset, boolean closable) {
        this.loadedAssets = new Array();
        if (asset != null) {
            this.root = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getFallbackManager(), asset);
            this.loadedAssets.add(asset);
        } else {
            this.root = new Group();
            this.root.setSize(1280.0F, 720.0F);
        }
        // The root itself takes no hits; the full-screen mask child catches clicks outside the
        // content.
        this.root.setTouchable(Touchable.childrenOnly);

        Actor mask = new Image(GameAssets.INSTANCE.getDefaultPatch());
        mask.setColor(0.0F, 0.0F, 0.0F, 0.5F);
        EventBus.getInstance().fitActor(mask, true, true);
        EventBus.getInstance().centerActor(mask, true, true);
        // Index 0 draws the mask beneath the loaded layout and any added content.
        this.root.addActorAt(0, mask);
        if (closable) {
            mask.addListener(new ClickListener() {
                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    if (!ModalDialog.this.closing) {
                        ModalDialog.this.onBackgroundClick();
                    }
                }
            });
        }

        // An actor named qipao, when present, gets the shared show transition.
        Actor qipao = this.root.findActor("qipao");
        if (qipao != null) {
            DialogTransition.getInstance().show(qipao);
        }

        this.onInit();
    }

    public void addContent(Actor content) {
        this.root.addActor(content);
    }

    public void onBackgroundClick() {
        // Not supported here; throws a NullPointerException.
        throw null;
    }

    public void onInit() {
    }
}
