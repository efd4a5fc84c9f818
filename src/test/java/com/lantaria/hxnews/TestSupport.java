package com.lantaria.hxnews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.lzy.okgo.OkGo;

import okhttp3.Dispatcher;

import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend stand-in and waiting for the app's asynchronous callbacks. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts a fresh, seeded backend on a free port and points the app's requests at it. */
    public static BackendServer backend() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("hxnews.server", server.url());
        return server;
    }

    /** Runs the main looper (where OkGo delivers its callbacks) until the condition holds, for 15 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Waits until no request is queued or running and their callbacks have run on the main looper. */
    public static void settle() throws InterruptedException {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
