/*
 * Loopback server socket whose port is handed to the service process as its parent-die port. The
 * constructor binds and records the port, startAccepting runs one AcceptTask on its own
 * HandlerThread, and close shuts the client, the listening socket and that thread.
 */
package io.rendatia.app;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class DieSocketServer extends ServerSocket
{
    public int port;
    final SvcThread owner; // reference to the owner environment
    Socket client;
    private HandlerThread acceptThread;

    public DieSocketServer(SvcThread owner) throws IOException
    {
        super(0, 1, InetAddress.getByName("127.0.0.1"));
        this.owner = owner;
        if (isBound())
        {
            port = getLocalPort();
            owner.owner.log(5, "opened port " + port + " for self terminate");
        }
        else
            owner.owner.log(3, "failed creating socket not bound");
    }

    public void startAccepting()
    {
        owner.owner.log(5, "sock_server start");
        acceptThread = new HandlerThread("sock_server_accept");
        acceptThread.start();
        new Handler(acceptThread.getLooper()).post(new AcceptTask(this));
    }

    @Override
    public void close()
    {
        try
        {
            if (null != client)
                client.close();
            super.close();
        }
        catch (IOException e) { }
        if (acceptThread == null)
            owner.owner.log(3, "sock_server thread null");
        else
        {
            if (!acceptThread.quit())
                owner.owner.log(3, "sock_server thread quit failed");
            // Closing the listening socket first makes a blocked accept throw, so AcceptTask
            // returns and the join can complete.
            try { acceptThread.join(); }
            catch (InterruptedException e) { owner.owner.log(3, "sock_server thread interrupt failed " + e); }
        }
    }
}
