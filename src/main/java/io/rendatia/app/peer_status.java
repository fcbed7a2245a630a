/*
 * Shows whether this device acts as a peer. onResume starts a timer whose PeerStatusTimerTask
 * fires at once and then every 1000 ms, and onPause cancels it, so polling runs only while the
 * screen is in front. The switch goes to a PeerSwitchListener. A PeerSwitchEventListener stays
 * registered on AppConfig from onCreate until onDestroy closes it.
 */
package io.rendatia.app;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import java.util.Timer;

/**
 * Peer status: whether this device serves as a peer, refreshed every second while shown. The
 * switch stays on; switching it off asks through the peer popup.
 */
public class peer_status extends ActionBarActivity {

    AppConfig prefs;
    SwitchCompat peerSwitch;
    private AppStateStore state;
    private States states;
    private TextView statusView;
    private AbstractSettings prefListener;
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppConfig(this);
        state = new AppStateStore(this);
        states = new States(this);
        setContentView(R.layout.peer_status);
        getSupportActionBar().setTitle(R.string.peer_status);
        statusView = (TextView) findViewById(R.id.peer_state);
        peerSwitch = (SwitchCompat) findViewById(R.id.peer_switch);
        // Checked before the listener is attached, so setting this starting state never reaches
        // PeerSwitchListener.
        peerSwitch.setChecked(true);
        peerSwitch.setOnCheckedChangeListener(new PeerSwitchListener(this));
        prefListener = new PeerSwitchEventListener(this);
        prefs.addListener(prefListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh Timer on every resume is needed because a cancelled java.util.Timer cannot
        // schedule again.
        timer = new Timer();
        timer.schedule(new PeerStatusTimerTask(this), 0, 1000);
    }

    @Override
    protected void onPause() {
        timer.cancel();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        prefs.removeListener(prefListener);
        prefs.close();
        super.onDestroy();
    }

    /** An active peer says so; else whether battery or mobile data keeps it from serving. */
    void refresh() {
        // The mobile flag is read only when onBattery is false, since || short-circuits. For
        // example, a device that is not a peer and is on wifi but on battery gets not_peer_msg.
        // One on neither gets not_a_peer.
        statusView.setText(state.getBool(AppStateStore.isActivePeer) ? R.string.hola_is_peer
            : states.getBool(States.onBattery) || states.getBool(States.mobile)
            ? R.string.not_peer_msg : R.string.not_a_peer);
    }
}
