/*
 * Chooses a RequestSender implementation once, when the class loads; Gdx.app must already exist by
 * then.
 */
package com.valtavik.godlike.slot.network;

import com.badlogic.gdx.Application;

public class NetworkFactory {

    public static boolean useLowNet = false;

    static {
        if (com.badlogic.gdx.Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            // Only Android reporting a version below 9 gets the low-bandwidth sender.
            if (com.badlogic.gdx.Gdx.app.getVersion() < 9) {
                useLowNet = true;
            }
        }
    }

    public static RequestSender create(int id) {
        System.out.println("network create: uselownet:" + useLowNet);
        return useLowNet ? new LowBandwidthSender(id) : new DefaultSender(id) ;
    }
}
