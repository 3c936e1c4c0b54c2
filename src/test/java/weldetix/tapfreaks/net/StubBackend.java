package weldetix.tapfreaks.net;

import java.io.File;
import java.net.Socket;

/** Starts stubs/backend.py once per JVM (unless something already listens on its port) and stops it at exit. */
public final class StubBackend {
    /** 8765, the port GlobalsBean names; -Dstub.port=N runs the tests against their own backend on N. */
    static final int PORT = Integer.getInteger("stub.port", 8765);
    private static Process process;

    private StubBackend() {
    }

    public static synchronized void start() throws Exception {
        // A backend that is already listening is reused and is not stopped by this JVM.
        if (process != null || listening()) {
            return;
        }
        // This needs python3 on the PATH, the project root as the working directory, and an
        // existing target/ folder for the log.
        process = new ProcessBuilder("python3", "stubs/backend.py", String.valueOf(PORT))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/stub-backend-" + PORT + ".log"))
                .start();
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        // This polls up to 100 times at 100 ms each, about 10 seconds, before giving up.
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
        if (!listening()) {
            throw new IllegalStateException("stub backend did not start: see target/stub-backend-" + PORT + ".log");
        }
    }

    private static boolean listening() {
        // A successful connect is the only readiness check. The socket is closed at once.
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
