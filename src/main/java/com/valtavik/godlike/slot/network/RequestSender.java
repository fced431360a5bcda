/*
 * Contract for sending a libGDX HTTP request and reporting its outcome to a listener.
 */
package com.valtavik.godlike.slot.network;

import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.Net.HttpRequest;

public interface RequestSender {

    void send(final HttpRequest request, final HttpResponseListener handler);

}
