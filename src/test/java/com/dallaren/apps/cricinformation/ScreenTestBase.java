package com.dallaren.apps.cricinformation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Runs each test against the stand-in server (stubs/server) on a loopback port, with the JVM's
 * proxy setting pointing every http:// request of the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected StubServer server;
    private ServerSocket hung;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        serve(Paths.get("stubs/server/data"));
        app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = Paths.get("target/jni").toAbsolutePath().toString();
        // Statics outlive a test in Robolectric's sandbox: start each test as a fresh install.
        MainActivity.players.clear();
        MainActivity.myprefs = null;
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
        if (hung != null) hung.close();
    }

    /** From now on the app's requests reach a server that takes them and never answers. */
    protected void hang() throws IOException {
        hung = new ServerSocket(0); // never accepted: the connections wait in its backlog
        System.setProperty("http.proxyPort", String.valueOf(hung.getLocalPort()));
    }

    /** For each request in flight on owner's queue: whether Volley sends it again after a timeout. */
    protected static List<Boolean> retries(Object owner) throws Exception {
        Field queue = owner.getClass().getDeclaredField("queue");
        queue.setAccessible(true);
        List<Boolean> out = new ArrayList<>();
        ((RequestQueue) queue.get(owner)).cancelAll(request -> {
            try {
                request.getRetryPolicy().retry(new TimeoutError());
                out.add(true);
            } catch (VolleyError gaveUp) {
                out.add(false);
            }
            return false;
        });
        return out;
    }

    /** Serves the data folder dir from now on, in place of the shipped one. */
    protected void serve(Path dir) throws IOException {
        if (server != null) server.stop();
        server = StubServer.start(dir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** A data folder of the test's own holding the given files: name (HOST/PATH), content, ... */
    protected static Path data(String... files) throws IOException {
        Path dir = Files.createTempDirectory("data");
        for (int i = 0; i < files.length; i += 2) {
            Path file = dir.resolve(files[i]);
            Files.createDirectories(file.getParent());
            Files.write(file, files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    /** Lets the network answer and the main looper deliver, until no new request comes. */
    protected void settle() throws InterruptedException {
        int seen = -1;
        for (int quiet = 0; quiet < 5; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(60);
            int now = server.requests.size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The home screen, as the launcher starts it. */
    protected MainActivity home() throws InterruptedException {
        return launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** Starts the activity that from asked for last, with its intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The first view of activity whose text holds text, such as a button by its label. */
    protected static View find(Activity activity, String text) {
        ArrayList<View> out = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out.get(0);
    }

    /** The texts of the visible views under view, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
