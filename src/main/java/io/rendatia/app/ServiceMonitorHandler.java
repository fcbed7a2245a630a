/*
 * Handler on the given Looper that turns monitor messages into service actions once svc.fsm
 * exists: what 1 with arg1 4 halts a started service, what 2 runs svc.checkExeExit, and anything
 * else is logged.
 */
package io.rendatia.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceMonitorHandler extends Handler {
    final svc service;

    public ServiceMonitorHandler(svc service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (service.fsm==null)
            return;
        switch(msg.what)
        {
        case 1:
            // Other arg1 values of message 1 are ignored.
            if (msg.arg1 == 4)
                service.fsm.setStateIf(
                    ServiceStateMachine.haltedState,
                    ServiceStateMachine.startedState);
            break;
        case 2:
            service.checkExeExit();
            break;
        default:
            service.log(3, "svc_be_mon msg unknown "+msg.what);
        }
    }
}
