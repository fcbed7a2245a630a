/*
 * Sends an unblocker JSON config to the executable as an unblocker_json_set IPC command, queued on
 * the fallback svc's ipcQueue and checked by UnblockerJsonCallback.
 */
package io.rendatia.app;

import java.util.Objects;

import org.json.JSONObject;

class UnblockerJsonSetter {
    final svc service;
    svc fallbackService;

    public UnblockerJsonSetter(svc service, svc fallbackService) {
        this.service = service;
        this.fallbackService = fallbackService;
    }

    public void sendUnblockerJson(JSONObject config)
    {
        String ipcParams[] = new String[]{
            "unblocker_json_set",
            "-1",
            config.toString(),
        };
        // requireNonNull throws NullPointerException before anything is queued when util has no
        // instance.
        UnblockerJsonCallback command = new UnblockerJsonCallback(
            this,
            Objects.requireNonNull(util.getInstance()),
            ipcParams,
            new util.ipc_result(Objects.requireNonNull(util.getInstance())));
        fallbackService.ipcQueue.enqueue(command);
    }
}
