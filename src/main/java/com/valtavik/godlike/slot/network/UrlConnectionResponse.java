/*
 * Adapts an HttpURLConnection to the libGDX HttpResponse interface. The status is read once, at
 * construction, and the body stream is opened on each read. Body reads fall back to the error
 * stream when the input stream fails, and return empty results instead of throwing.
 */
package com.valtavik.godlike.slot.network;

import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.net.HttpStatus;

import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

class UrlConnectionResponse implements HttpResponse {

    private final HttpURLConnection connection;
    private HttpStatus status;

    /**
     * A failure while reading the response code is recorded as status -1 rather than thrown.
     */
    public UrlConnectionResponse (HttpURLConnection connection) throws IOException {
        this.connection = connection;

        try {
            status = new HttpStatus(connection.getResponseCode());
        } catch (IOException ex) {
            status = new HttpStatus(-1);
        }
    }

    /**
     * HttpURLConnection throws on getInputStream for error statuses, so the error stream is
     * returned instead; it may be null.
     */
    private InputStream openStream () {
        try {
            return connection.getInputStream();
        } catch (IOException ioe) {
            return this.connection.getErrorStream();
        }
    }

    @Override
    public Map<String, List<String>> getHeaders () {
        return this.connection.getHeaderFields();
    }

    @Override
    public InputStream getResultAsStream () {
        return openStream();
    }

    @Override
    public byte[] getResult () {
        final InputStream input = openStream();

        if (input == null) return StreamUtils.EMPTY_BYTES;

        try {
            // Content length only sizes the initial buffer; any read failure yields an empty
            // array.
            return StreamUtils.copyStreamToByteArray(input, this.connection.getContentLength());
        } catch (IOException ex) {
            return StreamUtils.EMPTY_BYTES;
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    @Override
    public String getHeader(String name) {
        return connection.getHeaderField(name);
    }


    @Override
    public String getResultAsString() {
        InputStream input = openStream();
        if (input == null) {
            return "";
        }
        try {
            // Decoded as UTF-8; read failures yield an empty string, matching a missing stream.
            return StreamUtils.copyStreamToString(input, connection.getContentLength(), "UTF8");
        } catch (IOException e) {
            return "";
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    @Override
    public HttpStatus getStatus() {
        return status;
    }
}
