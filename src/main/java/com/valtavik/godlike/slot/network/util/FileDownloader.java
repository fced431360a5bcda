/*
 * Downloads files over HTTP GET through one shared sender and writes each response body to local
 * storage, reporting completion to a listener registered under a caller-chosen integer id. A
 * download call stores the listener in callbacks and sends the request. The response listener
 * streams the body to disk, then calls notifyResult with 1 on success, -1 on an I/O error
 * (downloadFileTo also on a missing length header), or -2 when the request fails or is cancelled.
 * notifyResult consumes the listener, so each id reports once. downloadFileTo also adds received
 * byte counts to a shared progress entry.
 */
package com.valtavik.godlike.slot.network.util;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.network.LowBandwidthSender;
import com.valtavik.godlike.slot.network.RequestSender;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileDownloader{
    private static FileDownloader instance;

    protected RequestSender http;
    /**
     * Listeners keyed by download id and removed when their result is delivered; putting an id
     * already present replaces its listener, so the earlier caller is never notified.
     */
    protected ArrayMap<Integer, StatusListener> callbacks;

    private FileDownloader() {
        callbacks = new ArrayMap<Integer, StatusListener>();
        http = new LowBandwidthSender(2);
    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void downloadFile(final int id, String url, final String path, StatusListener callback) {
        // Registered before sending so the response listener, which runs when the request
        // completes, can find it by id.
        callbacks.put(id, callback);
        Net.HttpRequest request = new Net.HttpRequest();
        request.setUrl(url);
        request.setMethod("GET");
        // The timeout is in milliseconds, so 90000 is 90 seconds.
        request.setTimeOut(90000);

        System.out.println("file download: " + url);
        http.send(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(final Net.HttpResponse httpResponse) {
                InputStream is = null;
                RandomAccessFile raf = null;
                try {
                    int fileLength = Integer.parseInt(httpResponse.getHeader("Content-Length"));
                    is = httpResponse.getResultAsStream();
                    final FileHandle file = new FileHandle(path);
                    if (!file.parent().exists()) {
                        file.parent().mkdirs();
                    }
                    // Deleting first means the new file starts empty rather than reusing earlier
                    // content.
                    if (file.exists()) {
                        file.delete();
                    }
                    // Mode rwd writes each content update synchronously to the device; setLength
                    // preallocates the file at the advertised size before the body is copied in
                    // 1024-byte chunks.
                    raf = new RandomAccessFile(file.file(), "rwd");
                    raf.setLength(fileLength);
                    raf.seek(0);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        raf.write(buffer, 0, len);
                    }
                    raf.close();
                    is.close();
                    // Both streams are closed before notifying, so the listener sees a finished,
                    // released file.
                    notifyResult(id, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The result -1 is sent before the cleanup closes run.
                    notifyResult(id, -1);
                    try {
                        if (raf != null) raf.close();
                        if (is != null) is.close();
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                t.printStackTrace();
                // -2 separates transport failure and cancellation from the -1 of a local write
                // error.
                notifyResult(id, -2);
            }

            @Override
            public void cancelled() {
                notifyResult(id, -2);
            }
        });
    }

    /**
     * Registers the listener, then delegates; downloadFileTo alone notifies only a listener
     * already registered under this id.
     */
    public void downloadInto(int id, String root, final String key, String url, final String dest, int timeout, StatusListener callback) {
        callbacks.put(id, callback);
        downloadFileTo(id, root, key, url, dest, timeout);
    }

    /**
     * Fetches root/key and saves it at dest/key, so the remote path and the local relative path
     * match. url is not used to build the request; it only names the progress entry to update.
     * timeout is in milliseconds.
     */
    public void downloadFileTo(final int id, String root, final String key, String url, final String dest, int timeout) {
        Net.HttpRequest request = new Net.HttpRequest();
        String u = root + "/" + key;
        request.setUrl(u);
        request.setMethod("GET");
        request.setTimeOut(timeout);

        System.out.println("file download: " + u);

        http.send(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(final Net.HttpResponse httpResponse) {
                InputStream is = null;
                RandomAccessFile raf = null;
                try {
                    // Without a length header there is nothing to preallocate, so the download
                    // reports -1 without reading the body.
                    if (!httpResponse.getHeaders().containsKey("Content-Length")) {
                        notifyResult(id, -1);
                    } else {
                        int fileLength = Integer.parseInt(httpResponse.getHeader("Content-Length"));
                        is = httpResponse.getResultAsStream();


                        final FileHandle filehandle = new FileHandle(dest + File.separator + key);
                        if (!filehandle.parent().exists()) {
                            filehandle.parent().mkdirs();
                        }
                        if (filehandle.exists()) {
                            filehandle.delete();
                        }
                        raf = new RandomAccessFile(filehandle.file(), "rwd");
                        raf.setLength(fileLength);
                        raf.seek(0);
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            raf.write(buffer, 0, len);
                            // track bytes received under the progress key
                            if (url != null) {
                                // The entry is created by the caller beforehand; if it is absent
                                // the bytes are simply not counted. Its x accumulates received
                                // bytes, e.g. three full reads add 3072.
                                Point p = AssetDownloader.downloadProgress.get(url);
                                if (p != null) p.setX(p.getX() + len);
                            }
                        }
                        raf.close();
                        is.close();
                        notifyResult(id, 1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyResult(id, -1);
                    try {
                        if (raf != null) raf.close();
                        if (is != null) is.close();
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                t.printStackTrace();
                notifyResult(id, -2);
            }

            @Override
            public void cancelled() {
                notifyResult(id, -2);
            }
        });
    }

    /**
     * The listener is removed before onStatus runs, so a second result for the same id, or one for
     * an unknown id, is ignored. An exception thrown by the listener is printed rather than
     * propagated into the network callback.
     */
    public void notifyResult(int id, int status) {
        try {
            if (callbacks.containsKey(id)) {
                StatusListener listener = callbacks.get(id);
                callbacks.removeKey(id);
                listener.onStatus(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
