package com.valtavik.godlike.slot.ui.dialog;

/**
 * Files of the downloaded lobby background pack. Each path is set only when its file exists, and
 * stays null otherwise, in which case the lobby keeps its built-in background.
 */
public class MenuBackground {
    /**
     * Particle effect "dian_lizi".
     */
    public static String pendingPathA;
    /**
     * Background picture for landscape, "MenuBgLandscape.png".
     */
    public static String pendingPathB;
    /**
     * Background picture for portrait, "MenuBgPortrait.png".
     */
    public static String pendingPathC;
    /**
     * Background animation, "menuSpine.json".
     */
    public static String pendingPathD;
}
