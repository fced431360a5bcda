package com.valtavik.godlike.slot.collectcard;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOO000_2;
import OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OoOOO00_2;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.ui.DialogTransition;

import java.util.Iterator;

/**
 * Base popup: a root group with a dimming mask behind its content. Releases the asset it loaded
 * when disposed.
 */
public class ModalDialog {
    protected Array<String> loadedAssets;
    protected ooOOO00o_2 root;
    protected boolean closing;

    public ModalDialog(String asset) {
        this(asset, true);
    }

    public void dispose() {
        // Removes the root from its parent first, then releases each path recorded in
        // loadedAssets. Only the constructor's asset is recorded.
        this.root.remove();
        Iterator iterator = this.loadedAssets.iterator();

        while(iterator.hasNext()) {
            String assetPath = (String)iterator.next();
            if (OoOOO00_2.ooOOO000().ooOOO000(assetPath)) {
                OoOOO00_2.ooOOO000().ooOOO00o(assetPath);
            }
        }

    }

    public ooOOO00o_2 getRoot() {
        return this.root;
    }

    public ModalDialog(String asset, boolean closable) {
        this.loadedAssets = new Array();
        // With no asset, an empty 1280x720 root is used instead.
        if (asset != null) {
            this.root = AssetLoader.loadAnimation(OoOOO00_2.ooOOO000(), asset);
            this.loadedAssets.add(asset);
        } else {
            this.root = new ooOOO00o_2();
            this.root.setSize(1280.0F, 720.0F);
        }

        OOoOO0_2 mask = new OOOOO0O_2(GameAssets.INSTANCE.getDefaultPatch());
        mask.setColor(0.0F, 0.0F, 0.0F, 0.5F);
        EventBus.getInstance().addMask(mask, true, true);
        EventBus.getInstance().addMaskOverlay(mask, true, true);
        // Index 0 keeps the half-transparent black mask behind all other children of the root.
        this.root.Ooooo(0, mask);
        if (closable) {
            mask.addListener(new ooOOO000_2() {
                @Override
                public void OOoOO0(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOO0O_2 event, float x, float y) {
                    // Background taps are ignored once closing is set.
                    if (!ModalDialog.this.closing) {
                        ModalDialog.this.onBackgroundClick();
                    }
                }
            });
        }

        OOoOO0_2 qipao = this.root.Ooooo("qipao");
        if (qipao != null) {
            DialogTransition.getInstance().show(qipao);
        }

        // Called last in the constructor. A subclass override runs before the subclass's own field
        // initializers and constructor body.
        this.onInit();
    }

    public void addContent(OOoOO0_2 content) {
        this.root.Ooooo(content);
    }

    public void onBackgroundClick() {
        // Not supported here; throws a NullPointerException.
        throw null;
    }

    public void onInit() {
    }
}
