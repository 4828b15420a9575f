package com.lannolio.backend;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST backend (the server behind RetrofitInterface, which cannot be had).
 * Serves the interface's relative paths on 127.0.0.1, keeps what the app sends in memory and
 * computes every answer from it and from the configuration and master data in data.json.
 * SMS are not sent: each text, OTPs included, goes to the log and to an in-memory list.
 */
public final class Backend {

    /** The area route classes; each has {@code static void register(Router, Db)}. Missing ones are skipped. */
    private static final String[] AREAS = {"AccountRoutes", "ShellRoutes", "WorkerRoutes", "MaterialRoutes",
            "DcrRoutes", "NcrRoutes", "KharchiRoutes", "ReportRoutes"};

    private static final List<String[]> SMS = Collections.synchronizedList(new ArrayList<String[]>());

    private final HttpServer server;
    private final ExecutorService pool;
    public final Db db;

    private Backend(HttpServer server, ExecutorService pool, Db db) {
        this.server = server;
        this.pool = pool;
        this.db = db;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the data file found by {@link #dataFile()}. */
    public static Backend start(int port) {
        return start(port, dataFile());
    }

    public static Backend start(int port, File data) {
        try {
            return startOrThrow(port, data);
        } catch (Exception e) {
            throw new IllegalStateException("backend did not start: " + e, e);
        }
    }

    private static Backend startOrThrow(int port, File data) throws Exception {
        Db db = new Db(data);
        Router router = new Router(db);
        for (String area : AREAS) {
            Class<?> c;
            try {
                c = Class.forName("com.lannolio.backend." + area);
            } catch (ClassNotFoundException e) {
                continue;
            }
            Method m = c.getDeclaredMethod("register", Router.class, Db.class);
            m.setAccessible(true);
            m.invoke(null, router, db);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", router);
        server.setExecutor(pool);
        server.start();
        Backend b = new Backend(server, pool, db);
        log("started on http://127.0.0.1:" + b.port() + "/ with " + data);
        return b;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * data.json: the system property "backend.data" if set, otherwise stubs/backend/data.json in the
     * working directory or the nearest parent that has it.
     */
    public static File dataFile() {
        String p = System.getProperty("backend.data");
        if (p != null) {
            return new File(p);
        }
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/backend/data.json");
            if (f.isFile()) {
                return f;
            }
        }
        return new File("stubs/backend/data.json");
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** "Sends" a text message: logs it and keeps it for {@link #lastOtp} and {@link #sms()}. */
    static void sendSms(String to, String otp, String text) {
        SMS.add(new String[]{to, otp, text});
        log("SMS to " + to + ": " + text);
    }

    /** The last OTP sent to this mobile number, or null. */
    public static String lastOtp(String contact) {
        synchronized (SMS) {
            for (int i = SMS.size() - 1; i >= 0; i--) {
                if (SMS.get(i)[0].equals(contact)) {
                    return SMS.get(i)[1];
                }
            }
        }
        return null;
    }

    /** Every text "sent" so far, as {to, otp, text}. */
    public static List<String[]> sms() {
        synchronized (SMS) {
            return new ArrayList<>(SMS);
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        Thread.currentThread().join();
    }
}
