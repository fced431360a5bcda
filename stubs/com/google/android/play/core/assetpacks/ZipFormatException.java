// Stand-in for Play Core's asset-pack zip format error (com.google.android.play.core.assetpacks): a zip stream it cannot read.
package com.google.android.play.core.assetpacks;

import java.io.IOException;

class ZipFormatException extends IOException {
    ZipFormatException(String message) {
        super(message);
    }
}
