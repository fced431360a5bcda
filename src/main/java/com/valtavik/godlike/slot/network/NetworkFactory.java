package com.valtavik.godlike.slot.network;

import OOoOO0.OOoOO0.Ooooo.OoOOO00_2;

public class NetworkFactory {

    public static boolean useLowNet = false;

    static {
        if (OOoOO0.OOoOO0.Ooooo.oooOoo.Ooooo.getType().equals(OoOOO00_2.Ooooo_2.Android)) {
            if (OOoOO0.OOoOO0.Ooooo.oooOoo.Ooooo.oooOoo() < 9) {
                useLowNet = true;
            }
        }
    }

    /**
     * The id is passed unchanged to whichever sender is chosen.
     */
    public static RequestSender create(int id) {
        System.out.println("network create: uselownet:" + useLowNet);
        return useLowNet ? new LowBandwidthSender(id) : new DefaultSender(id) ;
    }
}
