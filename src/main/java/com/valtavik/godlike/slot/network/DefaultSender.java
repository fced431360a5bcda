/*
 * Runs each libGDX HttpRequest over an HttpURLConnection inside a task on the executor and reports
 * the outcome to the listener. send rejects a request without a URL at once; otherwise the task
 * builds the URL, configures the connection, calls prepare, writes any body through writeContent
 * or by copying the content stream, connects, and passes wrap(connection) to the listener.
 * Subclasses change behaviour only through the executor given to the protected constructor and the
 * prepare, writeContent and wrap hooks. The id and the executor are the only state, and neither
 * changes after construction.
 */
package com.valtavik.godlike.slot.network;

import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends each request on its own worker thread, so several transfers run at once. The listener is
 * called on that worker thread.
 */
public class DefaultSender implements RequestSender {

    private final int id;
    private final ExecutorService executor;

    public DefaultSender(final int id) {
        // A cached pool reuses idle threads and starts new ones when none is free, and every
        // thread it makes gets the same name, "DefaultSender-" plus the id.
        this(id, Executors.newCachedThreadPool(workers("DefaultSender-" + id)));
    }

    /**
     * Lets a subclass pick how requests are scheduled, for example one at a time on a
     * single-thread executor.
     */
    protected DefaultSender(final int id, final ExecutorService executor) {
        this.id = id;
        this.executor = executor;
    }

    /**
     * Daemon threads do not keep the JVM alive, so requests still running when the application
     * exits are dropped.
     */
    protected static ThreadFactory workers(final String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    /** Sets what this sender needs on a connection before anything is sent. */
    protected void prepare(HttpURLConnection connection) {
    }

    /**
     * The content is encoded as UTF-8, and closing the writer also closes the connection's output
     * stream.
     */
    protected void writeContent(HttpURLConnection connection, String content) throws java.io.IOException {
        Writer writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
        try {
            writer.write(content);
        } finally {
            StreamUtils.closeQuietly(writer);
        }
    }

    protected HttpResponse wrap(HttpURLConnection connection) throws java.io.IOException {
        return new UrlConnectionResponse(connection);
    }

    @Override
    public void send(final HttpRequest request, final HttpResponseListener handler) {
        // This failure is reported on the caller's thread, before any worker is used.
        if (request.getUrl() == null) {
            handler.failed(new GdxRuntimeException("request " + id + " has no URL"));
            return;
        }
        executor.submit(() -> {
            HttpURLConnection connection = null;
            try {
                String method = request.getMethod();
                // Methods are matched ignoring case; any other method, such as GET, DELETE or
                // HEAD, sends no body.
                boolean sendsBody = HttpMethods.POST.equalsIgnoreCase(method)
                        || HttpMethods.PUT.equalsIgnoreCase(method)
                        || HttpMethods.PATCH.equalsIgnoreCase(method);
                String content = request.getContent();
                // Without a body, the content is the query string.
                URL url = !sendsBody && content != null && !content.isEmpty()
                        ? new URL(request.getUrl() + "?" + content)
                        : new URL(request.getUrl());

                connection = (HttpURLConnection) url.openConnection();
                // Must be set before getOutputStream is called, and only methods that send a body
                // ask for output.
                connection.setDoOutput(sendsBody);
                connection.setDoInput(true);
                connection.setRequestMethod(method);
                connection.setInstanceFollowRedirects(request.getFollowRedirects());
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
                // The same value, in milliseconds, limits both connecting and each read; with
                // HttpURLConnection, 0 means no limit.
                connection.setConnectTimeout(request.getTimeOut());
                connection.setReadTimeout(request.getTimeOut());
                // Runs after the request's headers are added, so a subclass can replace one of
                // them, and before the body is written, because headers cannot change once output
                // has started.
                prepare(connection);

                if (sendsBody) {
                    // String content is used when present; the content stream is copied only when
                    // there is no string content.
                    if (content != null) {
                        writeContent(connection, content);
                    } else {
                        InputStream contentStream = request.getContentStream();
                        if (contentStream != null) {
                            OutputStream output = connection.getOutputStream();
                            try {
                                StreamUtils.copyStream(contentStream, output);
                            } finally {
                                StreamUtils.closeQuietly(output);
                            }
                        }
                    }
                }

                // If the output stream was already opened for a body, the connection is already
                // made and this call does nothing more.
                connection.connect();
                // The listener reads the body before the connection is released below.
                handler.handleHttpResponse(wrap(connection));
            } catch (Exception e) {
                // This also catches exceptions thrown by the listener's own handleHttpResponse, so
                // the same listener can be given both calls for one request.
                handler.failed(e);
            } finally {
                if (connection != null) {
                    // The connection is released once the listener returns, so the listener has to
                    // read the response during its call.
                    connection.disconnect();
                }
            }
        });
    }
}
