package com.valtavik.godlike.slot.network;

import OOoOO0.OOoOO0.Ooooo.O0000Oo0.Ooooo_2;

import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

class HttpUrlResponse implements OOoOO0.OOoOO0.Ooooo.O000000o.OOoOO0_2 {
    private final HttpURLConnection connection;

    public HttpUrlResponse(HttpURLConnection connection) throws IOException {
        this.connection = connection;

        try {
            new Ooooo_2(connection.getResponseCode());
        } catch (IOException e) {
            new Ooooo_2(-1);
        }
    }

    /**
     * Falls back to the error stream so error bodies can still be read; either stream may be null.
     */
    private InputStream getResponseStream() {
        try {
            return this.connection.getInputStream();
        } catch (IOException e) {
            return this.connection.getErrorStream();
        }
    }

    @Override
    public String Ooooo(String header) {
        return this.connection.getHeaderField(header);
    }

    @Override
    public Map<String, List<String>> OOoOO0() {
        return this.connection.getHeaderFields();
    }

    @Override
    public InputStream OoOOO00() {
        return this.getResponseStream();
    }

    /**
     * A missing stream or a failed read gives an empty array rather than an exception. The stream
     * is always closed.
     */
    @Override
    public byte[] Ooooo() {
        InputStream input = this.getResponseStream();
        if(input == null) {
            return StreamUtils.EMPTY_BYTES;
        } else {
            try {
                return StreamUtils.copyStreamToByteArray(input, this.connection.getContentLength());
            } catch (IOException e) {
                byte[] empty = StreamUtils.EMPTY_BYTES;
                return empty;
            } finally {
                StreamUtils.closeQuietly(input);
            }
        }
    }
}
