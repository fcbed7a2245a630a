// Stand-in for the app's JNI bridge (a native library that can't be had), reached through
// util.jni(): pipes and local sockets done with this machine's pipes and Unix sockets. Its
// descriptors are numbers in a table here. An abstract socket name (a leading NUL) is a socket file
// of that name in java.io.tmpdir, which the engine stand-in shares. A descriptor goes over a socket
// as the line "fd <pid> <n>", which the receiver can open as /proc/<pid>/fd/<n>; a socket, which
// /proc can't reopen, stands as its number in the sender.
package io.rendatia.jni;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.Pipe;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class JniBridge {
    private static final JniBridge instance = new JniBridge();
    private final Map<Integer, Channel> fds = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger(1000);

    public static JniBridge get() { return instance; }

    /** Where an abstract socket name lives here. */
    public static Path socketFile(String name) {
        return Paths.get(System.getProperty("java.io.tmpdir"), name);
    }

    private int add(Channel c) {
        int fd = next.getAndIncrement();
        fds.put(fd, c);
        return fd;
    }

    /** {read end, write end}, or null. */
    public int[] jni_pipe() {
        try {
            Pipe p = Pipe.open();
            return new int[]{add(p.source()), add(p.sink())};
        } catch (IOException e) {
            return null;
        }
    }

    public void pipe_close(int fd) {
        Channel c = fds.remove(fd);
        if (c != null)
            try { c.close(); } catch (IOException e) { }
    }

    /** Wakes the one waiting on the read end of the pipe whose write end this is. */
    public void pipe_wake(int fd) { write(fd, new byte[]{1}); }

    /** Waits until the pipe is woken: 0, or -1 once it is closed. */
    public int pipe_wait(int fd) {
        try {
            return ((ReadableByteChannel) fds.get(fd)).read(ByteBuffer.allocate(1)) > 0 ? 0 : -1;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** Listens on the name; the descriptor, or -1 when it is taken or can't be bound. */
    public int pipe_server_listen(byte[] name) {
        Path file = socketFile(new String(name, StandardCharsets.UTF_8).replace("\0", ""));
        // An abstract name is free once its server has gone: a file that no server answers on is
        // left over from a process that ended.
        try (SocketChannel c = SocketChannel.open(UnixDomainSocketAddress.of(file))) {
            return -1;
        } catch (IOException e) {
        }
        try {
            Files.deleteIfExists(file);
            ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
            server.bind(UnixDomainSocketAddress.of(file));
            return add(server);
        } catch (IOException e) {
            return -1;
        }
    }

    /** Waits for a connection: its descriptor, or -1 once the server is closed. */
    public int pipe_accept(int fd) {
        try {
            return add(((ServerSocketChannel) fds.get(fd)).accept());
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** Passes an open descriptor of this process: 0, or -1. */
    public int pipe_send_fd(int sock, int fd) {
        return pipe_send(sock, "fd " + ProcessHandle.current().pid() + " " + fd);
    }

    /** The next descriptor passed over the socket, or -1 once it is closed. */
    public int pipe_recv_fd(int sock) {
        try {
            String[] line = readLine((ReadableByteChannel) fds.get(sock)).split(" ");
            // The number returned is the sender's descriptor, not one open in this process, and it
            // is never added to the table here; passing a descriptor over a Unix socket with
            // SCM_RIGHTS gives the receiver a new descriptor of its own.
            return line[0].equals("fd") ? Integer.parseInt(line[2]) : -1;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** Sends one line: 0, or -1. */
    public int pipe_send(int sock, String line) {
        return write(sock, (line + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private int write(int fd, byte[] b) {
        try {
            ((WritableByteChannel) fds.get(fd)).write(ByteBuffer.wrap(b));
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private static String readLine(ReadableByteChannel in) throws IOException {
        StringBuilder line = new StringBuilder();
        ByteBuffer b = ByteBuffer.allocate(1);
        while (true) {
            b.clear();
            if (in.read(b) < 0)
                throw new IOException("closed");
            if (b.get(0) == '\n')
                return line.toString();
            line.append((char) b.get(0));
        }
    }
}
