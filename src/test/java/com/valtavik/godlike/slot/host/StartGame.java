package com.valtavik.godlike.slot.host;

import android.content.Intent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.valtavik.godlike.slot.model.SpinResultHandler;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The start command's entry (see README): runs the game for host.frames frames, then each step of host.script
 * ("tap:NAME", "hold:NAME" (a long press), "back", "frames:N", "background", "foreground", "alarm" (the alarm due first goes
 * off), "notification" (the newest notification tapped) or "link:URL" (a link opened while the game runs), comma
 * separated, or separated by ";" when the script holds one), and prints what the screen holds after each. Steps
 * "force:scatter" and "force:bonus" set the game's own switches for the next spin (SpinResultHandler), "seed:N" seeds
 * the stand-in's stops from then on, and "tapat:X/Y" taps the screen at a point (pixels, y from the top edge) and prints
 * what it hit. With host.intent set, a link of that URL launches the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class StartGame {
    @Test
    public void run() throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends AndroidApplication> launcher = (Class<? extends AndroidApplication>) Class.forName(
                System.getProperty("host.activity", "com.valtavik.godlike.slot.AndroidLauncher"));
        GameHost host = GameHost.start(launcher, System.getProperty("host.intent", "").isEmpty() ? null : System.getProperty("host.intent"));
        try {
            host.frames(Integer.getInteger("host.frames", 300));
            System.out.println(host.describe());
            String script = System.getProperty("host.script", "");
            for (String step : script.split(script.contains(";") ? ";" : ",")) {
                if (step.equals("force:scatter") || step.equals("force:bonus")) {
                    if (step.equals("force:scatter")) SpinResultHandler.forceScatter = true;
                    else SpinResultHandler.forceBonus = true;
                    System.out.println(step + ": set for the next spin");
                    continue;
                } else if (step.startsWith("seed:")) {
                    host.seedStops(Long.parseLong(step.substring(5)));
                    System.out.println(step + ": the stand-in's stops seeded");
                    continue;
                } else if (step.startsWith("tapat:")) {
                    String[] point = step.substring(6).split("/");
                    String hit = host.tapAt(Float.parseFloat(point[0]), Float.parseFloat(point[1]));
                    System.out.println("tap at " + point[0] + "/" + point[1] + ": hit " + hit);
                } else if (step.startsWith("tap:") || step.startsWith("hold:")) {
                    String name = step.substring(step.indexOf(':') + 1);
                    String hit = step.startsWith("tap:") ? host.tap(name) : host.hold(name);
                    System.out.println(step.substring(0, step.indexOf(':')) + " " + name + (hit == null ? ": not shown" : ": hit " + hit));
                } else if (step.equals("back")) {
                    host.back();
                } else if (step.startsWith("frames:")) {
                    host.frames(Integer.parseInt(step.substring(7)));
                } else if (step.equals("background")) {
                    host.background();
                } else if (step.equals("foreground")) {
                    host.foreground();
                } else if (step.equals("alarm")) {
                    ShadowAlarmManager.ScheduledAlarm due = host.fireDueAlarm();
                    System.out.println("alarm: " + (due == null ? "none set" : "went off, due at " + new Date(due.triggerAtTime)));
                } else if (step.equals("notification")) {
                    Intent started = host.tapNotification();
                    System.out.println("notification: " + (started == null ? "none shown" : "tapped, started " + started.getComponent()));
                } else if (step.startsWith("link:")) {
                    host.open(step.substring(5));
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
