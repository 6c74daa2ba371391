/*
 * Stand-in for the phone: the start driver (not part of the app). It starts the stand-in backend server,
 * boots the app in Robolectric from its manifest (the Application, then the launcher activity), runs the
 * looper until the screen settles, then reads commands from standard input, one a line:
 *   tap ID [N]      click the N-th (from 0) view with that id name, in the top dialog if one shows
 *   type ID TEXT    set the text of that view
 *   back            press back
 *   wait SECONDS    move the clock
 *   shot            write a PNG of the screen to target/screens/
 *   quit
 * After each command it prints the current activity (and dialog) and the visible texts with their id names.
 * Run by build/start.sh (see README).
 */
package driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.BackendServer;
import com.ec.easy.cash.call.ServiceFactory;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final java.util.Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> callers = new java.util.HashMap<>();
    private static final String SERVER = "driver.server";
    private int shots;
    private Bitmap frame;

    public static void main(String[] args) {
        BackendServer server = BackendServer.start(Integer.getInteger("server.port", 0));
        System.setProperty(ServiceFactory.BASE_URL_PROPERTY, server.baseUrl());
        // Retrofit delivers callbacks on the main looper, as on a phone, only on a VM that calls itself Dalvik
        System.setProperty("java.vm.name", "Dalvik");
        System.out.println("stand-in server at " + server.baseUrl());
        System.getProperties().put(SERVER, server); // the test runs in Robolectric's class loader: handed over as an Object
        boolean ok = true;
        for (Failure f : JUnitCore.runClasses(StartDriver.class).getFailures()) {
            System.err.println(f.getTrace());
            ok = false;
        }
        server.stop();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the phone plays every sound as one second of silence
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "": continue;
                    case "tap": tap(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0); break;
                    case "type": ((TextView) find(w[1], 0)).setText(w.length > 2 ? w[2] : ""); break;
                    case "back": top().get().onBackPressed(); break;
                    case "wait": waitFor((long) (Double.parseDouble(w[1]) * 1000)); break;
                    case "shot": shot(); break;
                    case "quit": return;
                    default: System.out.println("? commands: tap ID [N] | type ID TEXT | back | wait SECONDS | shot | quit");
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            print();
        }
    }

    /** Moves the phone's clock and the server's together. */
    private void waitFor(long millis) throws Exception {
        Object server = System.getProperties().get(SERVER);
        server.getClass().getMethod("advance", long.class).invoke(server, millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // A screen started for a result gets it back when it finishes (see settle)
        ActivityController<? extends Activity> caller = stack.isEmpty() ? null : top();
        boolean forResult = caller != null && shadowOf(caller.get()).getNextStartedActivityForResult() != null;
        if (!stack.isEmpty()) top().pause();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
        if (forResult) callers.put(next, caller);
        if (!stack.isEmpty()) top().stop();
        stack.add(next);
    }

    /** Runs the looper (moving the clock with real time) while started activities come up and finished ones go. */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawFrame();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) start(next);
            }
            for (int j = stack.size() - 1; j >= 0; j--) {
                ActivityController<? extends Activity> c = stack.get(j);
                if (!c.get().isFinishing()) continue;
                boolean wasTop = j == stack.size() - 1;
                if (wasTop) c.pause();
                ActivityController<? extends Activity> caller = callers.remove(c);
                if (caller != null) {
                    shadowOf(caller.get()).receiveResult(c.getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                c.stop().destroy();
                stack.remove(j);
                if (wasTop && !stack.isEmpty()) top().restart().resume();
            }
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
                System.exit(0);
            }
            Thread.sleep(20);
        }
    }

    /** Draws the screen as a phone does each frame: scrolls (a pager's page change) move on in draw. */
    private void drawFrame() {
        View v = root();
        if (v.getWidth() <= 0 || v.getHeight() <= 0) return;
        if (frame == null || frame.getWidth() != v.getWidth() || frame.getHeight() != v.getHeight()) {
            frame = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        }
        v.draw(new Canvas(frame));
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().get().getWindow().getDecorView();
    }

    private View find(String idName, int n) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        collect(root(), id, found);
        if (n >= found.size()) throw new IllegalArgumentException("no shown view " + idName + " #" + n);
        return found.get(n);
    }

    /** Shown and on the screen (not on a pager's page beside it). */
    private static boolean onScreen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private void collect(View v, int id, List<View> out) {
        if (!onScreen(v)) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, out);
        }
    }

    /** A click where the view has a listener, else a touch at its centre (list rows, touch listeners). */
    private void tap(String idName, int n) {
        View v = find(idName, n);
        if (v.hasOnClickListeners()) {
            v.performClick();
            return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void print() {
        Dialog d = dialog();
        System.out.println("== " + top().get().getClass().getSimpleName() + (d != null ? "  [dialog " + d.getClass().getSimpleName() + "]" : ""));
        printTexts(root());
        System.out.println("--");
        System.out.flush();
    }

    private void printTexts(View v) {
        if (!onScreen(v)) return;
        String name = v.getId() > 0 ? idName(v.getId()) : null;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + (name != null ? name : "-") + ": " + ((TextView) v).getText().toString().replace('\n', ' '));
        } else if (name != null && v.isClickable()) {
            System.out.println("  " + name + " [tap]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }

    private String idName(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void shot() throws Exception {
        View screen = top().get().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        screen.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        File f = new File("target/screens/screen-" + (++shots) + ".png");
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + f.getPath());
    }
}
