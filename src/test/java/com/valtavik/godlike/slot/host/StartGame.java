package com.valtavik.godlike.slot.host;

import com.badlogic.gdx.backends.android.AndroidApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command's entry (see README): runs the game for host.frames frames, then each step of host.script
 * ("tap:NAME", "hold:NAME" (a long press), "back" or "frames:N", comma separated), and prints what the screen holds after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class StartGame {
    @Test
    public void run() throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends AndroidApplication> launcher = (Class<? extends AndroidApplication>) Class.forName(
                System.getProperty("host.activity", "com.valtavik.godlike.slot.AndroidLauncher"));
        GameHost host = GameHost.start(launcher);
        try {
            host.frames(Integer.getInteger("host.frames", 300));
            System.out.println(host.describe());
            for (String step : System.getProperty("host.script", "").split(",")) {
                if (step.startsWith("tap:") || step.startsWith("hold:")) {
                    String name = step.substring(step.indexOf(':') + 1);
                    String hit = step.startsWith("tap:") ? host.tap(name) : host.hold(name);
                    System.out.println(step.substring(0, step.indexOf(':')) + " " + name + (hit == null ? ": not shown" : ": hit " + hit));
                } else if (step.equals("back")) {
                    host.back();
                } else if (step.startsWith("frames:")) {
                    host.frames(Integer.parseInt(step.substring(7)));
                } else {
                    continue;
                }
                host.frames(60);
                System.out.println(host.describe());
            }
        } catch (Exception | Error e) {
            System.out.println("failed: " + e + "\n" + host.describe());
            throw e;
        } finally {
            host.stop();
        }
    }
}
