/*
 * Tunable presentation settings: symbol and symbol-animation scale, an FPS debug flag and several
 * timing values. All of them have defaults set at declaration.
 */
package com.valtavik.godlike.slot.data.proguard;

public class PMConfig {
    public float symbolScale = 1;
    public float symbolAniScale = 1;
    public boolean debugFps = true;
    public float time1 = 1;
    public float time2 = 1.5f;
    public float timeDown = 1.5f;
    public float timeLeftRight = 1.5f;
    public void init() {

    }
}
