// Stand-in for the app's engine binary (libhola_svc_pie.so, native code that can't be had): a
// small Java program that SvcThread runs with the arguments it builds. It serves the engine's
// local API on loopback (callback.json, set_auth_info.json, route_update_stamp.json, and "ipc",
// the commands util.ipc sends), takes the VPN tunnel (tunnel()), keeps what it is given in
// <confdir>/engine.conf, and exits when its --parent-die-port connection closes or on SIGTERM.
package io.rendatia.engine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.rendatia.jni.JniBridge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnixDomainSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Random;

public class EngineStub {
    /** The commands the app sends; their arguments are kept under their name. */
    static final List<String> COMMANDS = Arrays.asList("country_set", "peer_mode_set",
        "unblocker_set", "unblocker_json_set", "zid_update", "report_3g");

    static final Properties state = new Properties();
    static File stateFile;

    public static void main(String[] args) throws Exception {
        List<String> argList = Arrays.asList(args);
        stateFile = new File(option(argList, "--confdir"), "engine.conf");
        if (stateFile.exists())
            try (FileReader r = new FileReader(stateFile)) { state.load(r); }
        if (state.getProperty("cid") == null)
            keep("cid", "" + (new Random().nextInt(Integer.MAX_VALUE) + 1)); // AppConfig keeps a positive int
        String sessionKey = Long.toHexString(new Random().nextLong() & Long.MAX_VALUE);
        // SIGTERM is a clean stop: exit code 0, as after the parent's port closes.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> Runtime.getRuntime().halt(0)));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
            Integer.getInteger("engine.port", 6853)), 0);
        // has_internet, connected and routing are fixed at 1 here, whatever the network is doing,
        // where a working engine reports its actual state.
        server.createContext("/callback.json", ex -> reply(ex, "{\"has_internet\":1,"
            + "\"protocol\":{\"connected\":1},\"routing\":1,\"session_key\":\"" + sessionKey
            + "\",\"cid\":\"" + state.getProperty("cid") + "\"}"));
        server.createContext("/set_auth_info.json", ex -> {
            keep("auth", query(ex));
            reply(ex, "{\"ok\":1}");
        });
        server.createContext("/route_update_stamp.json", ex ->
            reply(ex, "{\"stamp\":" + Long.parseLong(query(ex).replace("stamp=", "")) + "}"));
        server.createContext("/ipc", EngineStub::ipc);
        server.start();
        Thread vpn = new Thread(EngineStub::tunnel);
        vpn.setDaemon(true);
        vpn.start();

        int diePort = Integer.parseInt(option(argList, "--parent-die-port"));
        if (diePort == 0)
            Thread.currentThread().join();
        try (Socket parent = new Socket(InetAddress.getLoopbackAddress(), diePort)) {
            while (parent.getInputStream().read() >= 0) { }
        } catch (IOException e) { }
        System.exit(0);
    }

    /**
     * The VPN side: connects to the app's protect socket whenever it is there (JniBridge's form of
     * "\0protect"), reads from each tunnel fd it is handed (keeping the first line as "tun"), and
     * asks the app to protect the socket its tunnel traffic goes out on (keeping the answer).
     */
    static void tunnel() {
        while (true) {
            try (SocketChannel app = SocketChannel.open(
                    UnixDomainSocketAddress.of(JniBridge.socketFile("protect")))) {
                BufferedReader in = new BufferedReader(Channels.newReader(app, StandardCharsets.UTF_8));
                DatagramChannel upstream = DatagramChannel.open();
                Field fdVal = upstream.getClass().getDeclaredField("fdVal");
                fdVal.setAccessible(true);
                for (String line; (line = in.readLine()) != null; ) {
                    String[] fd = line.split(" ");
                    if (!fd[0].equals("fd")) {
                        keep("protect", line);
                        continue;
                    }
                    try (BufferedReader tun = new BufferedReader(
                            new FileReader("/proc/" + fd[1] + "/fd/" + fd[2]))) {
                        // Only the first line read from the tunnel descriptor is kept; no packet
                        // is ever forwarded.
                        keep("tun", tun.readLine());
                    }
                    // The descriptor sent back is an unconnected datagram socket that nothing is
                    // ever written to, so no tunnel traffic moves through this process.
                    app.write(ByteBuffer.wrap(("fd " + ProcessHandle.current().pid() + " "
                        + fdVal.getInt(upstream) + "\n").getBytes(StandardCharsets.UTF_8)));
                }
            } catch (IOException | ReflectiveOperationException e) { }
            try { Thread.sleep(100); } catch (InterruptedException e) { return; }
        }
    }

    static String option(List<String> args, String name) {
        int i = args.indexOf(name);
        return i >= 0 && i + 1 < args.size() ? args.get(i + 1) : "";
    }

    static String query(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        return q == null ? "" : URLDecoder.decode(q, StandardCharsets.UTF_8);
    }

    static synchronized void keep(String name, String value) throws IOException {
        state.setProperty(name, value);
        try (FileWriter w = new FileWriter(stateFile)) { state.store(w, "engine stand-in"); }
    }

    /** One command: its arguments NUL-separated in the body, the first one naming it. */
    static void ipc(HttpExchange ex) throws IOException {
        String[] args = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
            .split("\0", -1);
        if (!COMMANDS.contains(args[0])) {
            reply(ex, "{\"retval\":-1,\"out\":[],\"err\":\"unknown command\"}");
            return;
        }
        // Known commands are only recorded, with their arguments joined by spaces; none of them
        // changes what the engine does or answers afterwards.
        keep(args[0], String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
        reply(ex, "{\"retval\":0,\"out\":[],\"err\":\"\"}");
    }

    static void reply(HttpExchange ex, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /**
     * Installs the stand-in as the binary under libDir, the way the app's native libraries are
     * installed: a script that runs this class with its own path as the command's first word, so
     * util.killAll finds it, serving on apiPort and sharing this JVM's temp folder (JniBridge's
     * socket names).
     */
    public static void install(String libDir, int apiPort) throws IOException {
        File exe = new File(libDir, "libhola_svc_pie.so");
        exe.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(exe)) {
            w.write("#!/bin/bash\nexec -a \"$0\" '" + System.getProperty("java.home") + "/bin/java' -Dengine.port="
                + apiPort + " --add-opens java.base/sun.nio.ch=ALL-UNNAMED -Djava.io.tmpdir='"
                + System.getProperty("java.io.tmpdir") + "' -cp '" + System.getProperty("java.class.path") + "' "
                + EngineStub.class.getName() + " \"$@\"\n");
        }
        exe.setExecutable(true);
    }
}
