/*
 * Adapts an HttpURLConnection to libGDX's HttpResponse. The status code is read once in the
 * constructor, while headers and the body are read from the connection on each call. The body
 * comes from the input stream, or from the error stream when opening the input stream fails.
 */
package com.valtavik.godlike.slot.network;

import com.badlogic.gdx.net.HttpStatus;

import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

class HttpUrlResponse implements com.badlogic.gdx.Net.HttpResponse {
    private final HttpURLConnection connection;
    private HttpStatus status;

    public HttpUrlResponse(HttpURLConnection connection) throws IOException {
        this.connection = connection;

        // If reading the code throws, the status becomes -1 instead of the constructor failing.
        try {
            status = new HttpStatus(connection.getResponseCode());
        } catch (IOException e) {
            status = new HttpStatus(-1);
        }
    }

    /**
     * The connection throws here for error status codes, so the error stream is used then; it can
     * be null, which the readers below turn into an empty result.
     */
    private InputStream getResponseStream() {
        try {
            return this.connection.getInputStream();
        } catch (IOException e) {
            return this.connection.getErrorStream();
        }
    }

    @Override
    public String getHeader(String header) {
        return this.connection.getHeaderField(header);
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return this.connection.getHeaderFields();
    }

    @Override
    public InputStream getResultAsStream() {
        return this.getResponseStream();
    }

    @Override
    public byte[] getResult() {
        InputStream input = this.getResponseStream();
        if(input == null) {
            return StreamUtils.EMPTY_BYTES;
        } else {
            try {
                // Content length is only a size hint for the buffer; the stream is closed
                // afterwards, and any read failure yields an empty array.
                return StreamUtils.copyStreamToByteArray(input, this.connection.getContentLength());
            } catch (IOException e) {
                return StreamUtils.EMPTY_BYTES;
            } finally {
                StreamUtils.closeQuietly(input);
            }
        }
    }

    @Override
    public String getResultAsString() {
        InputStream input = this.getResponseStream();
        if (input == null) {
            return "";
        }
        try {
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
