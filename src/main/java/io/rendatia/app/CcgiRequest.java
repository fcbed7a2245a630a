/*
 * Wraps an AjaxHostManager aimed at the ccgi host, with the ccgi path prefixed to the command.
 * send forwards its parameters and callback to that manager.
 */
package io.rendatia.app;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;

import java.util.Map;

class CcgiRequest {
    public CcgiRequest(AQuery aq, String cmd, AppConfig settings, boolean heavy) {
    	request = new AjaxHostManager(aq, util.getCcgiHost(), 
            util.getCcgiPath() + cmd,
            AjaxHostManager.ccgiHosts, settings, "ccgi", heavy);
    }
    
    /**
     * Same as the four-argument form with heavy set to false.
     */
    public CcgiRequest(AQuery aq, String cmd, AppConfig settings) {
        this(aq, cmd, settings, false);
    }
    
    public void send(Map<?,?> params, AjaxCallback<?> callback) {
        request.send(params, callback);
    }
    
    AjaxHostManager request;
}
