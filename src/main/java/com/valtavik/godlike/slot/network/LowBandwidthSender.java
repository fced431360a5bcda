package com.valtavik.godlike.slot.network;

import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executors;

/**
 * Sends requests one after another on a single worker thread, each on a fresh connection that is
 * closed afterwards, so only one transfer uses the line at a time. The listener is called on that
 * worker thread.
 */
public class LowBandwidthSender extends DefaultSender {

    public LowBandwidthSender(final int id) {
        super(id, Executors.newSingleThreadExecutor(workers("LowBandwidthSender-" + id)));
    }

    @Override
    protected void prepare(HttpURLConnection connection) {
        connection.setUseCaches(false);
        connection.setRequestProperty("Connection", "close");
    }

    @Override
    protected void writeContent(HttpURLConnection connection, String content) throws IOException {
        byte[] bytes = content.getBytes("UTF-8");
        // A known length lets the body go out in one piece instead of in chunks.
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream output = connection.getOutputStream();
        try {
            output.write(bytes);
        } finally {
            StreamUtils.closeQuietly(output);
        }
    }

    @Override
    protected HttpResponse wrap(HttpURLConnection connection) throws IOException {
        return new HttpUrlResponse(connection);
    }
}
