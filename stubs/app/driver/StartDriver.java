/*
 * Stand-in for the phone: the start driver (not part of the app). It starts the stand-in backend server,
 * boots the app in Robolectric from its manifest (the Application, then the launcher activity), runs the
 * looper until the screen settles, then reads commands from standard input, one a line:
 *   tap ID [N]      click the N-th (from 0) view with that id name, in the top dialog if one shows
 *   taptext TEXT [N]  tap the N-th shown view whose text is TEXT
 *   type ID TEXT    set the text of that view
 *   rub ID [N]      a finger drawn across the whole view in close zig-zag strokes
 *   swipe ID [N] up|down|left|right   one drag across the view
 *   back            press back
 *   home / front    the app goes to the background / comes back
 *   screenon        the screen turns on (the broadcast)
 *   referrer TEXT   the store's install referrer broadcast
 *   notes           the posted notifications; open ID fires that notification's content intent
 *   wait SECONDS    move the clocks (uptime, the app's wall time, the server's), a second at a time
 *   shot            write a PNG of the screen to target/screens/
 *   quit
 * After each command it prints the toasts shown, the current activity (and dialog), the background music's state
 * and the visible texts with their id names.
 * Run by build/start.sh (see README).
 */
package driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;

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
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import com.ec.easy.cash.call.ServiceFactory;
import com.ec.easy.cash.util.MusicPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final java.util.Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> callers = new java.util.HashMap<>();
    private static final String SERVER = "driver.server";
    private int shots;
    private int toasts;
    private boolean background;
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
        // the phone plays every sound as silence far longer than a session: under Robolectric a looping player
        // schedules its next completion twice a loop, so the looper's queue would double with every loop
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(864_000_000, 0));
        // view animations run as the frames are drawn, and tell their views when they end
        ShadowView.setUseRealViewAnimations(true);
        Application app = RuntimeEnvironment.getApplication();
        // the server's clock keeps with the phone's
        Object server = System.getProperties().get(SERVER);
        server.getClass().getMethod("useClock", LongSupplier.class).invoke(server, (LongSupplier) PhoneClock::currentTimeMillis);
        // the app was installed just now
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = PhoneClock.currentTimeMillis();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            String rest = line.trim().substring(w[0].length()).trim();
            try {
                switch (w[0]) {
                    case "": continue;
                    case "tap": tap(find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0)); break;
                    case "taptext": {
                        String[] t = rest.split("\\s+(?=\\d+$)");
                        tap(findText(t.length > 1 && !t[0].isEmpty() ? t[0] : rest, t.length > 1 ? Integer.parseInt(t[1]) : 0));
                        break;
                    }
                    case "type": ((TextView) find(w[1], 0)).setText(w.length > 2 ? w[2] : ""); break;
                    case "rub": rub(find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0)); break;
                    case "swipe": {
                        String[] s = rest.split("\\s+");
                        swipe(find(s[0], s.length > 2 ? Integer.parseInt(s[1]) : 0), s[s.length - 1]);
                        break;
                    }
                    case "back": {
                        // the top window takes it: a dialog that shows, else the screen
                        Dialog d = dialog();
                        if (d != null) d.onBackPressed();
                        else top().get().onBackPressed();
                        break;
                    }
                    case "home": home(); break;
                    case "front": front(); break;
                    case "screenon": app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON)); break;
                    case "referrer":
                        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", rest));
                        break;
                    case "notes": notes(); break;
                    case "open": open(Integer.parseInt(w[1])); break;
                    case "wait": waitFor((long) (Double.parseDouble(w[1]) * 1000)); break;
                    case "shot": shot(); break;
                    case "quit": return;
                    default: System.out.println("? commands: tap ID [N] | taptext TEXT [N] | type ID TEXT | rub ID [N] | swipe ID [N] up|down|left|right"
                            + " | back | home | front | screenon | referrer TEXT | notes | open ID | wait SECONDS | shot | quit");
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            print();
        }
    }

    /** Moves the phone's clocks (uptime and wall time) and the server's together, a second at a time. */
    private void waitFor(long millis) throws Exception {
        for (long left = millis; left > 0; left -= 1000) step(Math.min(1000, left));
    }

    /**
     * Time passes on the phone: its uptime moves by the given time, and its wall time and the server's clock with it
     * (they read it). The phone's network answers within the step: the calls under way come back before the next one,
     * however busy this machine is.
     */
    private void step(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        while (callsUnderWay() > 0) Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's network calls that have not answered yet (its one OkHttp client, built by ServiceFactory). */
    private static int callsUnderWay() {
        Retrofit retrofit = ReflectionHelpers.getStaticField(ServiceFactory.class, "retrofit");
        Dispatcher calls = ((OkHttpClient) retrofit.callFactory()).dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount();
    }

    private void home() {
        if (background) return;
        top().pause().stop();
        background = true;
    }

    private void front() {
        if (!background) return;
        background = false;
        top().restart().resume();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent started) throws Exception {
        front();
        // the started screen gets its own copy of the Intent and its extras, as a phone's parcel hands it
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // a running singleTask screen (with what lies above it cleared), or a singleTop one on top, gets onNewIntent
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int at = stack.size() - 1;
        while (at >= 0 && stack.get(at).get().getClass() != type) at--;
        if (at >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || singleTop && at == stack.size() - 1)) {
            boolean cleared = at < stack.size() - 1;
            top().pause();
            for (int j = stack.size() - 1; j > at; j--) {
                stack.get(j).get().finish();
                callers.remove(stack.get(j));
                stack.remove(j).stop().destroy();
            }
            if (cleared) top().restart();
            top().newIntent(intent).resume();
            return;
        }
        // A screen started for a result gets it back when it finishes (see settle)
        ActivityController<? extends Activity> caller = stack.isEmpty() ? null : top();
        boolean forResult = caller != null && shadowOf(caller.get()).getNextStartedActivityForResult() != null;
        if (!stack.isEmpty()) top().pause();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
        if (forResult) callers.put(next, caller);
        if (!stack.isEmpty()) top().stop();
        stack.add(next);
    }

    /**
     * Runs the looper (the phone's clocks a tenth of a second a step, each step's calls answered) while started
     * activities come up and finished ones go: three seconds, and on until a second has passed with no network call
     * under way, no animation running and no new screen or dialog.
     */
    private void settle() throws Exception {
        Object shown = null;
        for (int i = 0, quiet = 0; i < 150 && (i < 30 || quiet < 10); i++) {
            Object now = List.of(top(), String.valueOf(dialog()));
            long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            boolean animating = due != 0 && due - SystemClock.uptimeMillis() <= 20;
            quiet = callsUnderWay() > 0 || animating || !now.equals(shown) ? 0 : quiet + 1;
            shown = now;
            step(100);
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

    /** Draws the screen as a phone does each frame: scrolls (a pager's page change) and view animations move on in draw. */
    private void drawFrame() {
        View screen = top().get().getWindow().getDecorView();
        if (screen.getWidth() <= 0 || screen.getHeight() <= 0) return;
        if (frame == null || frame.getWidth() != screen.getWidth() || frame.getHeight() != screen.getHeight()) {
            frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Dialog d = dialog();
        for (View window : d != null ? List.of(screen, d.getWindow().getDecorView()) : List.of(screen)) {
            // the frame's drawing time, which a view's animation reads (the phone's window sets it before each frame)
            ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            window.draw(new Canvas(frame));
        }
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

    /** The N-th shown view whose text is the given one. */
    private View findText(String text, int n) {
        List<View> found = new ArrayList<>();
        collectText(root(), text, found);
        if (n >= found.size()) throw new IllegalArgumentException("no shown text " + text + " #" + n);
        return found.get(n);
    }

    private void collectText(View v, String text, List<View> out) {
        if (!onScreen(v)) return;
        if (v instanceof TextView && ((TextView) v).getText().toString().replace('\n', ' ').trim().equals(text)) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectText(g.getChildAt(i), text, out);
        }
    }

    /** A click where the view has a listener (none while it is disabled), else a touch at its centre (list rows, touch listeners). */
    private void tap(View v) {
        if (v.hasOnClickListeners()) {
            if (v.isEnabled()) v.performClick();
            else System.out.println("(disabled: nothing happens)");
            return;
        }
        touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** A finger drawn across the whole view in close zig-zag strokes. */
    private void rub(View v) {
        float step = 8 * v.getResources().getDisplayMetrics().density;
        List<Float> xy = new ArrayList<>();
        boolean right = true;
        for (float y = step / 2; y < v.getHeight(); y += step, right = !right) {
            xy.addAll(List.of(right ? 1f : v.getWidth() - 1f, y, right ? v.getWidth() - 1f : 1f, y));
        }
        float[] points = new float[xy.size()];
        for (int i = 0; i < points.length; i++) points[i] = xy.get(i);
        touch(v, points);
    }

    /** One drag across the view, from edge to edge through its middle. */
    private void swipe(View v, String direction) {
        float w = v.getWidth(), h = v.getHeight();
        float[] from = {w / 2, h / 2}, to = {w / 2, h / 2};
        switch (direction) {
            case "up": from[1] = h * 0.95f; to[1] = h * 0.05f; break;
            case "down": from[1] = h * 0.05f; to[1] = h * 0.95f; break;
            case "left": from[0] = w * 0.95f; to[0] = w * 0.05f; break;
            case "right": from[0] = w * 0.05f; to[0] = w * 0.95f; break;
            default: throw new IllegalArgumentException("swipe up|down|left|right");
        }
        float[] points = new float[42];
        for (int i = 0; i <= 20; i++) {
            points[2 * i] = from[0] + (to[0] - from[0]) * i / 20;
            points[2 * i + 1] = from[1] + (to[1] - from[1]) * i / 20;
        }
        touch(v, points);
    }

    /** A finger on the screen: down at the first point, moving through the others, up at the last (in the view's pixels). */
    private void touch(View v, float... xy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        int n = xy.length / 2;
        for (int i = 0; i < n; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, action, at[0] + xy[2 * i], at[1] + xy[2 * i + 1], 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * n + 40, MotionEvent.ACTION_UP, at[0] + xy[2 * n - 2], at[1] + xy[2 * n - 1], 0));
    }

    /** The posted notifications, with their texts. */
    private void notes() {
        Application app = RuntimeEnvironment.getApplication();
        StatusBarNotification[] posted = app.getSystemService(NotificationManager.class).getActiveNotifications();
        if (posted.length == 0) System.out.println("(no notifications)");
        for (StatusBarNotification note : posted) {
            List<String> texts = new ArrayList<>();
            Notification n = note.getNotification();
            if (n.contentView != null) texts(n.contentView.apply(app, new FrameLayout(app)), texts);
            System.out.println("note " + note.getId() + ": " + String.join(" | ", texts));
        }
    }

    /** A tap on the notification: its content intent (it goes when it cancels itself). */
    private void open(int id) throws Exception {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification n = shadowOf(manager).getNotification(id);
        if (n == null) throw new IllegalArgumentException("no notification " + id);
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(id);
        n.contentIntent.send();
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().replace('\n', ' '));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    private static String music() {
        MediaPlayer player = ReflectionHelpers.getField(MusicPlayer.getInstance(), "backgroundPlayer");
        return player == null ? "off" : player.isPlaying() ? "playing" : "paused";
    }

    private void print() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Toast t = shown.get(toasts);
            List<String> texts = new ArrayList<>();
            if (t.getView() != null) texts(t.getView(), texts);
            else texts.add(ReflectionHelpers.getField(shadowOf(t), "text"));
            System.out.println("toast: " + String.join(" ", texts));
        }
        Dialog d = dialog();
        System.out.println("== " + top().get().getClass().getSimpleName() + (d != null ? "  [dialog " + d.getClass().getSimpleName() + "]" : "")
                + "  [music " + music() + "]" + (background ? "  [in the background]" : ""));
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
