/*
 * Starts a StubServer on a free port and saves its loopback address as the last working host for
 * both request kinds and as the error report address. It then opens browser_activity and waits
 * until the popular list has items. Next it draws the decor view into a bitmap using native
 * graphics, saves it as a PNG and walks the view tree printing visible text. The stub is stopped
 * at the end.
 */
package io.rendatia.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rendatia.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The run command (README), not a test: starts the app under Robolectric as Android would,
 * launching browser_activity against the server stand-in on loopback (reached through the saved
 * host settings and, for error reports, the debug key), then writes target/screen.png and prints
 * the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        // Port 0 lets the stub take any free port, which is then read back through port().
        StubServer server = StubServer.start(0);
        AppConfig conf = new AppConfig(RuntimeEnvironment.getApplication());
        conf.setString(AppConfig.lastWorkingProt, "http://");
        conf.setString(AppConfig.lastWorkingHost, "127.0.0.1:" + server.port());
        conf.setString(AppConfig.lastWorkingProtCcgi, "http://");
        conf.setString(AppConfig.lastWorkingHostCcgi, "127.0.0.1:" + server.port());
        conf.setString(AppConfig.dbgClientCgiIpPort, "127.0.0.1:" + server.port()); // error reports
        browser_activity activity = Robolectric.buildActivity(browser_activity.class).setup().get();
        // Waiting for popular items ensures the server's answers have reached the screen before it
        // is drawn.
        ServerClientTest.await(() -> activity.popularAdapter.getCount() > 0);
        View root = activity.getWindow().getDecorView();
        // The decor view already has its laid-out size after setup. A width or height of zero
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        printTexts(root);
        server.stop();
    }

    /**
     * Depth-first walk. A view that isn't VISIBLE skips itself and its whole subtree, and empty
     * texts are not printed.
     */
    static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("text: " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                printTexts(((ViewGroup) v).getChildAt(i));
    }
}
