package io.rendatia.app;

class VpnCheckTask implements Runnable {
    final bcast_recv owner;
    final String serviceName;
    final String tag;

    VpnCheckTask(bcast_recv _owner,String serviceName,String tag) {
        owner = _owner;
        this.serviceName = serviceName;
        this.tag = tag;
    }

    @Override
    public void run() {
        String[] vpnsList = browser_activity.vpnPackages;
        String vpnName = serviceName.split(":")[1];
        if (vpnsList!= null) {
            for (int i =0; i< vpnsList.length;i++) {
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
