/*
 * Completion of the unblocker_json_set IPC command: a nonzero return code is logged at level 3
 * through the setter's fallback svc.
 */
package io.rendatia.app;

class UnblockerJsonCallback extends IpcCommand {

    final UnblockerJsonSetter setter;

    UnblockerJsonCallback(UnblockerJsonSetter setter, util ipcUtil, String[] args,
            util.ipc_result res) {
        super(ipcUtil, args, res);
        this.setter = setter;
    }

    @Override
    public void onResult(int retval) {
        if (retval != 0)
            setter.fallbackService.log(3, "svc fail unblocker_json_set");
    }
}
