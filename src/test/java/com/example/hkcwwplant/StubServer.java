package com.example.hkcwwplant;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Test helpers: the stand-in plant server of stubs/ and waiting for the screens' AsyncTasks. */
final class StubServer {
    private static Process server;

    private StubServer() {
    }

    /**
     * Starts stubs/plantserver.py on a free port once for the whole test run, unless hkcww.server
     * already points somewhere, and points DBConnector at it. It stops when the JVM does. After
     * stop() it starts again on the same port.
     */
    static synchronized void start() throws Exception {
        String address = System.getProperty("hkcww.server");
        if (address != null && (server == null || server.isAlive())) {
            return;
        }
        int port;
        if (address != null) {
            port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
        } else {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        }
        server = new ProcessBuilder("python3", "stubs/plantserver.py", "--port", String.valueOf(port))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/plantserver.log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException notYet) {
                if (System.currentTimeMillis() > end || !server.isAlive()) {
                    throw new IllegalStateException("stand-in server did not start, see target/plantserver.log");
                }
            }
        }
        System.setProperty("hkcww.server", "http://127.0.0.1:" + port);
    }

    /** Stops the server this class started, as a network failure would. */
    static synchronized void stop() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /** Runs the main looper until the condition holds, as the app's AsyncTasks finish on it. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
