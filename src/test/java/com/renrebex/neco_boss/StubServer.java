/*
 * Runs a node script as a child process and treats it as ready once a TCP connection to local port
 * 8080 succeeds, so no test runs before that port is listening. As a JUnit class rule, before
 * starts the script and after stops it. The static start and stop are public so a test can stop
 * and restart it in the middle of a class. The process handle is a single static field, so calls
 * must alternate start, stop, start.
 */
package com.renrebex.neco_boss;

import java.net.Socket;

import org.junit.rules.ExternalResource;

/**
 * Starts the server stand-in (node stubs/server/server.js) on 127.0.0.1:8080, and stops it; as a
 * class rule, it runs while the test class runs.
 */
public class StubServer extends ExternalResource {

    static Process process;

    public static void start() throws Exception {
        process = new ProcessBuilder("node", "stubs/server/server.js").inheritIO().start();
        // The port gets ten seconds to start accepting connections.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", 8080)) {
                // try-with-resources closes the probe connection straight away; only the fact that
                // it connected matters.
                return;
            } catch (java.io.IOException notYet) {
                // A process that has died ends the wait early, so a script crash fails at once
                // with the last connect error as its cause.
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("server stand-in did not start", notYet);
                }
                // Waits 50 ms between attempts.
                Thread.sleep(50);
            }
        }
    }

    public static void stop() throws InterruptedException {
        process.destroy();
        // Waiting for the exit makes sure the old process is gone before a later start launches
        // another.
        process.waitFor();
    }

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        try {
            stop();
        } catch (InterruptedException e) {
            // after may not throw checked exceptions, so the interruption is wrapped.
            throw new IllegalStateException(e);
        }
    }
}
