/*
 * Runs on bcast_recv's background executor and reports a package event when the package matches a
 * known VPN app. The package name comes from a broadcast data string such as "package:com.x". The
 * event is named after the tag: installed, uninstalled or upgraded.
 */
package io.rendatia.app;

class VpnCheckTask implements Runnable {
    final bcast_recv owner;
    final String intentData;
    final String tag;

    VpnCheckTask(bcast_recv owner,String intentData,String tag) {
        this.owner = owner;
        this.intentData = intentData;
        this.tag = tag;
    }

    @Override
    public void run() {
        String[] vpnsList = browser_activity.vpnPackages;
        // For "package:com.x" the part after the first colon, "com.x", is the name compared.
        String vpnName = intentData.split(":")[1];
        if (vpnsList!= null) {
            for (int i =0; i< vpnsList.length;i++) {
                // Names match regardless of case; the loop stops at the first match, so one event
                // is sent at most.
                if (vpnsList[i].equalsIgnoreCase(vpnName)) {
                    util.reportEvent("other_vpn_" + tag, "" + vpnName);
                    break;
                }
            }
        } else {
            util.reportEvent("vpns_list_null","");
        }
    }
}
