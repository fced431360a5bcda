package com.valtavik.godlike.slot.network;

import OOoOO0.OOoOO0.Ooooo.O000000o.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo0.Ooooo_2;

import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

class UrlConnectionResponse implements OOoOO0_2 {

    private final HttpURLConnection connection;

    /**
     * If reading the status throws IOException, -1 is used and the constructor does not throw.
     */
    public UrlConnectionResponse (HttpURLConnection connection) throws IOException {
        this.connection = connection;

        try {
            new Ooooo_2(connection.getResponseCode());
        } catch (IOException ex) {
            new Ooooo_2(-1);
        }
    }

    /**
     * getInputStream throws for error statuses, so those bodies come from the error stream, which
     * may be null.
     */
    private InputStream openStream () {
        try {
            return connection.getInputStream();
        } catch (IOException ioe) {
            return this.connection.getErrorStream();
        }
    }

    @Override
    public Map<String, List<String>> OOoOO0 () {
        return this.connection.getHeaderFields();
    }

    @Override
    public InputStream OoOOO00 () {
        return openStream();
    }

    /**
     * Returns an empty array when there is no stream or reading fails. The stream is closed in
     * every case.
     */
    @Override
    public byte[] Ooooo () {
        final InputStream input = openStream();

        if (input == null) return StreamUtils.EMPTY_BYTES;

        try {
            return StreamUtils.copyStreamToByteArray(input, this.connection.getContentLength());
        } catch (IOException ex) {
            return StreamUtils.EMPTY_BYTES;
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    @Override
    public String Ooooo(String name) {
        return connection.getHeaderField(name);
    }

}
