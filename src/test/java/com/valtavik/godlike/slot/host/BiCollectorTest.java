package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.valtavik.godlike.slot.AndroidLauncher;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The bundled BI SDK's collectors (slot.bi.url): on a device it first saw two days ago, the start uploads the session
 * (SessionLogger) and checks the user (UserExistenceChecker), the background uploads the session again; each upload
 * is answered, so the SDK keeps no session pending and the user counts as known.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class BiCollectorTest {

    @Test
    public void sessionUploadsAndUserCheckAreAnswered() throws Exception {
        SharedPreferences bi = RuntimeEnvironment.getApplication().getSharedPreferences("bi_sp", 0);
        // The user check waits a day after the SDK's first open.
        bi.edit().putLong("BI_USER_FIRST_TIME_KEY", System.currentTimeMillis() - 2 * 86_400_000L).commit();
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertTrue(host.describe(), host.framesUntil(300, () -> bi.getInt("BI_CHECK_USER_KEY", 0) == 2
                    && "{}".equals(bi.getString("REQ_UPLOAD_SESSION_KEY", ""))));
            int uploads = Collections.frequency(host.server.getRequestLog(), "bi 200");
            assertTrue(host.describe(), uploads >= 2);

            host.background();
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "bi 200") > uploads
                    && "{}".equals(bi.getString("REQ_UPLOAD_SESSION_KEY", ""))));
            assertFalse(host.describe(), host.server.getRequestLog().stream().anyMatch(request -> request.startsWith("bi ") && !request.equals("bi 200")));
        } finally {
            host.stop();
        }
    }
}
