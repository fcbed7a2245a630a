/*
 * Accepts one connection on a DieSocketServer and stores it as that server's client, with linger
 * off and Nagle's algorithm disabled; any socket error is swallowed, so client can stay null.
 */
package io.rendatia.app;

import java.io.IOException;
import java.net.SocketException;

class AcceptTask implements Runnable
{
    final DieSocketServer server;

    AcceptTask(DieSocketServer server)
    {
        this.server = server;
    }

    @Override
    public void run()
    {
        try
        {
            server.client = server.accept();
            server.client.setSoLinger(false, 0);
            server.client.setTcpNoDelay(true); // disable Nagle
        }
        catch (SocketException e) { }
        catch (IOException e) { }
    }
}
