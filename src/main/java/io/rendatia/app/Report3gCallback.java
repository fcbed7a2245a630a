/*
 * Logs a finished report-3g IPC command: its return code, OK when zero else FAILED, and the stored
 * ipcResult's retval, joined output and error.
 */
package io.rendatia.app;

class Report3gCallback extends IpcCommand {

    final svc service;
    final util.ipc_result ipcResult;

    Report3gCallback(svc service, util ipcUtil, String[] args,
            util.ipc_result res, util.ipc_result ipcResult) {
        super(ipcUtil, args, res);
        this.service = service;
        this.ipcResult = ipcResult;
    }

    @Override
    public void onResult(int retval) {
        service.log(6, "ipc report 3g "+
            retval+((retval==0) ? " OK" : " FAILED")+" retval "+
            ipcResult.retval+" out "+util.joinOutput(ipcResult.out)+
            " err "+ipcResult.err);
    }
}
