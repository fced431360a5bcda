package com.valtavik.godlike.slot.network;

import OOoOO0.OOoOO0.Ooooo.O000000o.OoOOO00_2;
import OOoOO0.OOoOO0.Ooooo.O000000o.Ooooo_2;

/**
 * Implemented by the senders that NetworkFactory.create returns.
 */
public interface RequestSender {

    void send(final Ooooo_2 request, final OoOOO00_2 handler);

}
