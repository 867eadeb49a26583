package com.evratia.fin_and_rib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.evratia.fin_and_rib.api.RetrofitServiceBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import shopserver.ShopServer;

/**
 * The host's part under Robolectric: the shop server stand-in on loopback with the app pointed at it
 * through fin_and_rib.base_url, each activity that the app starts opened as Android would, and the main
 * looper run, its clock going on, while the network answers.
 */
public abstract class AppHost {
    protected static final String ERROR = "Sorry some error occurred please try again";
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
        System.setProperty("fin_and_rib.base_url", server.baseUrl());
    }

    /**
     * Lets the app's calls still on the way answer within this test: Retrofit posts its answers to
     * the main looper, and one arriving after the test would run in the next one.
     */
    @After
    public void settle() throws Exception {
        Field client = RetrofitServiceBuilder.class.getDeclaredField("ok_http_client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        System.setProperty("fin_and_rib.base_url", server.baseUrl());
    }

    /** From here to the end of the test, the server answers each of the app's calls with 404 Not Found. */
    protected static void serverAnswersNotFound() {
        System.setProperty("fin_and_rib.base_url", server.baseUrl().replace("index.php/", "missing/"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> activity_class = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity_class, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> activity_class) throws ClassNotFoundException {
        return open(new Intent(RuntimeEnvironment.getApplication(), activity_class));
    }

    /** The activity that the app started last, opened; null when it started none within the time. */
    protected static Activity openStarted(long millis) throws Exception {
        Intent[] started = new Intent[1];
        if (!runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis))
            return null;
        return open(started[0]);
    }

    protected static Activity openStarted() throws Exception {
        Activity activity = openStarted(10000);
        if (activity == null) throw new AssertionError("no activity was started");
        return activity;
    }

    /** Runs the main looper, with the network answering in between, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        if (!runUntil(condition, 10000)) throw new AssertionError("the app did not get there in time");
    }

    private static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(10);
        }
    }

    /** A person's tap: a touch down and up at the middle of the view, sent through its window. */
    protected static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the toast shown last, the app's own toast layout or a plain one. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView tv_toast_msg = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_toast_msg);
        return tv_toast_msg != null ? tv_toast_msg.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of a TextView on the screen or in a row; null where there is none. */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        TextView tv = view.findViewById(id);
        return tv == null ? null : tv.getText().toString();
    }

    /** A request to the shop server as the app would send it, for what a test needs beforehand. */
    protected static JsonObject post(String route, JsonObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "?route=" + route).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
