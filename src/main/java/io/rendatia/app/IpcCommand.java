/*
 * Carries the argument list, result holder and timeout for one IPC call; onResult is empty here
 * and receives the error code after IpcHandler runs the call.
 */
package io.rendatia.app;

public class IpcCommand {
    final util owner;
    public String[] args;
    public util.ipc_result result;
    public int timeoutMs;

    public IpcCommand(util owner, String[] args, util.ipc_result res) {
        this.owner = owner;
        this.args = args;
        result = res;
        // Default of two seconds, passed to util.ipc.
        timeoutMs = 2000;
    }

    public void onResult(int err) { }
}
