package com.renrebex.neco_boss;

import java.io.File;
import java.net.Socket;

/** Starts the server stand-in (node stubs/server/server.js) on 127.0.0.1:8080, and stops it. */
public class StubServer {

    static Process process;

    public static void start() throws Exception {
        process = new ProcessBuilder("node", "stubs/server/server.js").inheritIO().start();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", 8080)) {
                return;
            } catch (java.io.IOException notYet) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("server stand-in did not start", notYet);
                }
                Thread.sleep(50);
            }
        }
    }

    public static void stop() throws Exception {
        process.destroy();
        process.waitFor();
    }
}
