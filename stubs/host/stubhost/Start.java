// Stand-in for the device that hosts the app, written for this project: the app's start. Robolectric
// plays the device; this starts the stand-in server (stubs/server) on a free loopback port, points
// the JVM's http proxy setting at it, launches an activity (MainActivity, as the launcher does),
// lets the network and the main looper settle, prints the texts shown and writes a PNG of the
// screen where Robolectric's native graphics load (x86_64).
package stubhost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final boolean NATIVE_GRAPHICS = System.getProperty("os.arch").matches("amd64|x86_64");

    public static void main(String[] args) {
        if (NATIVE_GRAPHICS) System.setProperty("robolectric.graphicsMode", "NATIVE");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String data = System.getProperty("start.data", "");
        StubServer server = StubServer.start(Paths.get(data.isEmpty() ? "stubs/server/data" : data));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // A device gives the app a native library folder; Fresco's SoLoader looks for it (stubs/native).
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                new File("target/jni").getAbsolutePath();

        // The launcher starts MainActivity, which sets up what the other screens read.
        Activity activity = launch("MainActivity");
        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty() && !name.equals("MainActivity")) activity = launch(name);
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(screen);
        if (NATIVE_GRAPHICS) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen written to " + png);
        }
        server.stop();
    }

    private static Activity launch(String name) throws Exception {
        Class<?> type = Class.forName("com.dallaren.apps.cricinformation." + name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (!name.equals("MainActivity")) {
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv.length < 2) continue;
                if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                else intent.putExtra(kv[0], kv[1]);
            }
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return activity;
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
