/*
 * Input stream that reads a sequence of files as one continuous byte stream. The current file is
 * opened from the enumeration at construction. Whenever a read hits the end of a file,
 * advanceStream() closes that file and opens the next one. When the enumeration runs out,
 * currentStream becomes null and every read returns -1.
 */
package com.google.android.play.core.assetpacks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public final class FileSequenceInputStream extends InputStream {
    private InputStream currentStream;
    private final Enumeration fileEnumeration;

    public FileSequenceInputStream(Enumeration enumeration) throws IOException {
        this.fileEnumeration = enumeration;
        // The first file is opened here, so a missing file throws from the constructor. An empty
        // enumeration leaves the stream already at end.
        advanceStream();
    }

    final void advanceStream() throws IOException {
        InputStream inputStream = this.currentStream;
        if (inputStream != null) {
            inputStream.close();
        }
        // Each element must be a File, or the cast fails. Only one FileInputStream is open at a
        // time.
        this.currentStream = this.fileEnumeration.hasMoreElements() ? new FileInputStream((File) this.fileEnumeration.nextElement()) : null;
    }

    @Override
    public final void close() throws IOException {
        // Closing only the current file is enough, because earlier files were closed as the stream
        // advanced past them.
        super.close();
        InputStream inputStream = this.currentStream;
        if (inputStream != null) {
            inputStream.close();
            this.currentStream = null;
        }
    }

    @Override
    public final int read() throws IOException {
        while (this.currentStream != null) {
            int read = this.currentStream.read();
            if (read != -1) {
                return read;
            }
            // The end of one file is not reported. Reading moves on, so a run of empty files is
            // skipped until a byte or the final end is found.
            advanceStream();
        }
        return -1;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (this.currentStream == null) {
            return -1;
        }
        // Throwing null raises a NullPointerException.
        if (buffer == null) {
            throw null;
        }
        if (offset < 0 || length < 0 || length > buffer.length - offset) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0) {
            return 0;
        }
        do {
            int read = this.currentStream.read(buffer, offset, length);
            // A single call never spans two files, so a caller may get fewer bytes than requested
            // even though more files remain.
            if (read > 0) {
                return read;
            }
            advanceStream();
        } while (this.currentStream != null);
        return -1;
    }
}
