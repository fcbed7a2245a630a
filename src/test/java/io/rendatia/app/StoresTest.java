/*
 * Robolectric tests of the two key-value stores, AppConfig and AppStateStore, run against the test
 * application. Each test writes through one instance and then constructs a fresh instance over the
 * same app to check what survives a second construction. Listeners record the keys they receive in
 * heard. JUnit makes a new StoresTest for every test method, so heard starts empty in each test.
 */
package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<Object> heard = new ArrayList<>();

    @Test
    public void appConfigWritesDefaultsOnceAndDropsABadCid() {
        // The first instance must fill in defaults: country us, install true, and apkConfig as the
        // JSON empty object.
        AppConfig conf = new AppConfig(app);
        assertEquals("us", conf.getString(AppConfig.countryLocal));
        assertTrue(conf.getBool(AppConfig.install));
        assertEquals("{}", conf.readString(AppConfig.apkConfig));

        conf.setString(AppConfig.countryLocal, "de");
        conf.setString(AppConfig.cid, "x1");
        // A second construction must keep the stored country de, but must drop the cid x1, while
        // the numeric cid 17 below survives.
        new AppConfig(app);
        assertEquals("de", conf.getString(AppConfig.countryLocal));
        assertFalse(conf.isSet(AppConfig.cid));

        conf.setString(AppConfig.cid, "17");
        new AppConfig(app);
        assertEquals("17", conf.getString(AppConfig.cid));
    }

    @Test
    public void configListenersHearEachChangeOnceFromAnyInstance() {
        AppConfig writer = new AppConfig(app);
        AppConfig reader = new AppConfig(app);
        AbstractSettings listener = new AbstractSettings() {
            @Override
            public void onChange(Object key) { heard.add(key); }
        };
        // The listener sits on reader while every write goes through writer, so notification must
        // reach across instances.
        reader.addListener(listener);
        writer.setString(AppConfig.svcError, "e");
        writer.writeString(AppConfig.svcError, "e");
        writer.putStringQuietly(AppConfig.dbgCountry, "fr");
        writer.reset(AppConfig.svcError);
        writer.remove(AppConfig.svcError);
        writer.setString(AppConfig.svcError, "e");
        writer.set(AppConfig.lastUsageTs, -1L);
        writer.addToStringSet(AppConfig.autoUnblockedApps, "a.b");
        writer.addToStringSet(AppConfig.autoUnblockedApps, "a.b");
        // Of the five svcError writes, three notify. lastUsageTs notifies once, and the two adds
        // of a.b notify once between them. putStringQuietly on dbgCountry notifies nothing, yet
        // reader still sees its value.
        assertEquals(Arrays.asList(AppConfig.svcError, AppConfig.svcError, AppConfig.svcError,
                AppConfig.lastUsageTs, AppConfig.autoUnblockedApps), heard);
        assertEquals("fr", reader.readString(AppConfig.dbgCountry));
        assertEquals(-1L, reader.getLong(AppConfig.lastUsageTs));
        // vpnNeeded was never written, so readBooleanOr must return the passed default true while
        // readBoolean gives false.
        assertTrue(reader.readBooleanOr(AppConfig.vpnNeeded, true));
        assertFalse(reader.readBoolean(AppConfig.vpnNeeded));

        // A removed listener misses the true write, and after close even a re-added listener
        // misses the false write, so heard stays at five.
        reader.removeListener(listener);
        writer.setBool(AppConfig.unblocker, true);
        reader.addListener(listener);
        reader.close();
        writer.setBool(AppConfig.unblocker, false);
        assertEquals(5, heard.size());
    }

    @Test
    public void stateStoreCallsListenersWithTheStateKey() {
        AppStateStore status = new AppStateStore(app);
        status.addListener(new AbstractStateBase() {
            @Override
            public void onChange(Object key) { heard.add(key); }
        });
        status.setBool(AppStateStore.svcUp, true);
        status.set(AppStateStore.rulesStamp, 3);
        // Constructing again must not wipe state already written: svcUp stays set and rulesStamp
        // stays 3.
        new AppStateStore(app);
        assertTrue(status.isSet(AppStateStore.svcUp));
        assertEquals(3, status.getInt(AppStateStore.rulesStamp));
        // apkAddedStamp was never set, so the passed default -1 comes back.
        assertEquals(-1, status.getInt(AppStateStore.apkAddedStamp, -1));
        status.setFlag(AppStateStore.svcUp, false);
        assertFalse(status.isSet(AppStateStore.svcUp));
        status.close();
        // setFlag false notifies svcUp a second time, which gives three keys in all.
        assertEquals(Arrays.asList(AppStateStore.svcUp, AppStateStore.rulesStamp,
                AppStateStore.svcUp), heard);

        // init after close must reset rulesStamp from 3 back to 0.
        status.init();
        assertEquals(0, status.getInt(AppStateStore.rulesStamp));
    }
}
