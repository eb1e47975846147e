// The start: does a device's part for the app on the JVM. It starts the stand-in server, then the
// launcher activity under Robolectric on a phone-sized screen, prints what the screen shows (the
// visible views inside the window with a field's error, then the open dialogs and popups, a new
// toast's text, a permission the app asks for and an activity outside the app that it started),
// and takes commands on standard input: dump, click ID, click ID N [ID2] (a finger's tap on row N
// of a list, or on the row's view ID2; item N of a spinner; child N of another view group), type ID
// TEXT, scroll ID (swipes the scrolling parents until view ID shows), seek ID MIN [MAX] (drags a
// seek bar's thumbs), allow, deny (the permission dialog), pick PATH (the gallery, camera or file
// picker answers with that file), date YYYY-MM-DD, time HH:MM (the open date or time picker, then
// its OK), location LAT LNG (the device's location: PlayServicesLocation stands in for Play
// services), place LAT, LNG, NAME, ADDRESS, CITY, CATEGORY (a place the stand-in's venue search
// finds), back, quit. Where one id stands twice, the view on top is meant. It follows the
// activities the app starts and hands their results back. START_DEBUG=1 prints where each tap lands
// and a failed command's stack. Not part of the app.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import server.LikeMindedArea;
import server.StandInServer;

/** A phone's screen. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = {PlayServicesLocation.Builder.class, PlayServicesLocation.Fused.class,
        PlayServicesLocation.Settings.class})
public class Start {

    public static void main(String[] args) throws Exception {
        // a spinner tells its listener as on a device: once laid out, with the chosen item's view
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // kept where the sandbox's classes find it (they are loaded anew in Robolectric's sandbox)
        System.getProperties().put(StandInServer.class.getName(), StandInServer.start(StandInServer.PORT));
        Result result = new JUnitCore().run(Request.runner(new Runner(Start.class)));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs launch() alone, inside Robolectric's sandbox. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected List<FrameworkMethod> computeTestMethods() {
            return launchMethod(getTestClass().getJavaClass());
        }

        @Override
        protected HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) {
            try {
                return new HelperTestRunner(bootstrappedTestClass) {
                    @Override
                    protected List<FrameworkMethod> computeTestMethods() {
                        return launchMethod(bootstrappedTestClass);
                    }
                };
            } catch (InitializationError e) {
                throw new RuntimeException(e);
            }
        }

        static List<FrameworkMethod> launchMethod(Class<?> c) {
            try {
                return Collections.singletonList(new FrameworkMethod(c.getMethod("launch")));
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The intent that started each activity on the stack, and for a result, with its request code. */
    private final Map<Activity, ShadowActivity.IntentForResult> startedBy = new HashMap<>();
    /** The device's media store, where a picked picture or video lies. */
    private MediaStoreStandIn mediaStore;
    /** An activity outside the app (a gallery, a camera, a file picker) that the app started and that has not answered. */
    private Intent outside;

    /** A command that can't be done as asked: its message is printed as it is. */
    static class Failure extends RuntimeException {
        Failure(String message) {
            super(message);
        }
    }

    public void launch() throws Exception {
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        open(main);
        dump();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "quit":
                        return;
                    case "dump":
                        break;
                    case "click":
                        if (words.length > 2) {
                            String[] rowAndId = words[2].trim().split(" +");
                            clickRow(find(words[1]), Integer.parseInt(rowAndId[0]), rowAndId.length > 1 ? rowAndId[1] : null);
                        } else {
                            find(words[1]).performClick();
                        }
                        break;
                    case "type":
                        TextView field = (TextView) find(words[1]);
                        field.requestFocus();
                        CharSequence error = field.getError();
                        field.setText(words.length > 2 ? words[2] : "");
                        if (error != null && field.getError() == error) {
                            field.setError(null); // as typing on the keyboard does
                        }
                        break;
                    case "scroll":
                        scrollTo(words[1]);
                        break;
                    case "allow":
                    case "deny":
                        answerPermission(words[0].equals("allow"));
                        break;
                    case "pick":
                        pick(new File(line.trim().substring(4).trim()));
                        break;
                    case "date":
                        setDate(LocalDate.parse(words[1]));
                        break;
                    case "time":
                        setTime(LocalTime.parse(words[1]));
                        break;
                    case "seek":
                        String[] values = words.length > 2 ? words[2].trim().split(" +") : new String[0];
                        seek(find(words[1], true), values);
                        break;
                    case "location":
                        setLocation(Double.parseDouble(words[1]), Double.parseDouble(words[2].trim()));
                        break;
                    case "place":
                        addPlace(line.trim().substring(5).trim().split(" *, *"));
                        break;
                    case "back":
                        back();
                        break;
                    default:
                        System.out.println("commands: dump, click ID, click ID N [ID2], type ID TEXT, scroll ID, seek ID MIN [MAX], allow, deny,"
                                + " pick PATH, date YYYY-MM-DD, time HH:MM, location LAT LNG, place LAT, LNG, NAME, ADDRESS, CITY, CATEGORY,"
                                + " back, quit");
                        continue;
                }
                settle();
                dump();
            } catch (Exception e) {
                System.out.println("! " + (e instanceof Failure ? e.getMessage() : e));
                if (System.getenv("START_DEBUG") != null) {
                    e.printStackTrace(System.out);
                }
            }
        }
    }

    /**
     * The back key: denies an open permission request, cancels an activity outside the app, else
     * goes to the top window (a dialog or popup closes), else to the activity.
     */
    private void back() throws Exception {
        List<View> windows = windows();
        View top = windows.get(windows.size() - 1);
        if (outside != null && ASK_PERMISSIONS.equals(outside.getAction())) {
            answerPermission(false);
        } else if (outside != null) {
            answerOutside(Activity.RESULT_CANCELED, null);
        } else if (top != current().getWindow().getDecorView()) {
            long now = SystemClock.uptimeMillis();
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            top.dispatchKeyEvent(new KeyEvent(now, now + 60, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        } else {
            current().onBackPressed();
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        open(intent, null);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, ShadowActivity.IntentForResult started) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The activity underneath is not paused or stopped, unlike on a device, so it stays
        // resumed while another is on top.
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        startedBy.put(current(), started);
        outside = null;
        settle();
    }

    /**
     * Runs the main looper until the screen is still, following activities that were started and
     * handing a finished one's result to the activity that started it for one.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(current()).getNextStartedActivity();
            ShadowActivity.IntentForResult started = shadowOf(current()).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null) {
                open(next, started);
                i = 0;
            } else if (next != null) {
                outside = next;
            }
            while (stack.size() > 1 && current().isFinishing()) {
                Activity done = stack.pop().pause().stop().destroy().get();
                outside = null;
                ShadowActivity.IntentForResult by = startedBy.remove(done);
                if (by != null && by.requestCode >= 0) {
                    // The result reaches an activity that was never paused, whereas a device
                    // delivers onActivityResult before the activity resumes.
                    shadowOf(current()).receiveResult(by.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            }
            answerGrantedPermission();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View root : windows()) {
                scroll(root);
            }
            Thread.sleep(50);
        }
    }

    /** Moves on what slides (a drawer opening, a scroll), as drawing the next frame does on a device. */
    private static void scroll(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /**
     * Taps row n of a RecyclerView or a list (ListView, GridView) at its centre, or at the centre of
     * its view of id inner, as a finger does, scrolling it into view first; picks tab n of a
     * TabLayout; on a Spinner taps it and then item n of the list it opens; on another view group
     * taps its child n (inner: a child's child by its number, or a view by its id).
     */
    private void clickRow(View list, int n, String inner) throws Exception {
        View row;
        if (list instanceof TabLayout) {
            ((TabLayout) list).getTabAt(n).select();
            return;
        } else if (list instanceof Spinner) {
            bringIntoView(list, "the spinner");
            tap(list);
            shadowOf(Looper.getMainLooper()).idle();
            View items = ofClass(windows().get(windows().size() - 1), AbsListView.class);
            if (items == null) {
                throw new Failure("the spinner opens no list");
            }
            clickRow(items, n, null);
            return;
        } else if (!(list instanceof AdapterView) && !(list instanceof RecyclerView)) {
            if (!(list instanceof ViewGroup) || n >= ((ViewGroup) list).getChildCount()) {
                throw new Failure("no child " + n);
            }
            row = ((ViewGroup) list).getChildAt(n);
            if (inner != null && inner.matches("\\d+")) {
                clickRow(row, Integer.parseInt(inner), null);
                return;
            }
        } else if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            if (n >= rv.getAdapter().getItemCount()) {
                throw new Failure("no row " + n);
            }
            rv.scrollToPosition(n);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(n);
            row = holder == null ? null : holder.itemView;
        } else if (list instanceof AbsListView) {
            AbsListView lv = (AbsListView) list;
            if (n >= lv.getCount()) {
                throw new Failure("no row " + n);
            }
            lv.setSelection(n);
            shadowOf(Looper.getMainLooper()).idle();
            row = lv.getChildAt(n - lv.getFirstVisiblePosition());
        } else {
            AdapterView<?> av = (AdapterView<?>) list;
            av.performItemClick(av.getAdapter().getView(n, null, av), n, av.getItemIdAtPosition(n));
            return;
        }
        if (row == null) {
            throw new Failure("no row " + n);
        }
        if (inner != null) {
            View in = row.findViewById(current().getResources().getIdentifier(inner, "id", current().getPackageName()));
            if (in == null || !shown(in)) {
                throw new Failure("no view " + inner + " in row " + n);
            }
            row = in;
        }
        bringIntoView(row, "row " + n);
        tap(row);
    }

    /** The first view of this class that shows in v, or null. */
    private static View ofClass(View v, Class<? extends View> kind) {
        if (!seen(v)) {
            return null;
        }
        if (kind.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = ofClass(((ViewGroup) v).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * seek ID MIN [MAX]: drags a seek bar's thumb (a range bar's two thumbs) as a finger does: down
     * at the end of the track nearest to the thumb, sliding along it until the bar shows the value,
     * then up.
     */
    private void seek(View bar, String[] values) throws Exception {
        Method value = null;
        for (Class<?> c = bar.getClass(); c != null && value == null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("value") && Arrays.equals(m.getParameterTypes(), new Class<?>[] {int.class})) {
                    value = m;
                }
            }
        }
        if (value == null || values.length == 0) {
            throw new Failure(value == null ? "no seek bar" : "seek ID MIN [MAX]");
        }
        value.setAccessible(true);
        bringIntoView(bar, "the seek bar");
        int[] targets = Arrays.stream(values).mapToInt(Integer::parseInt).toArray();
        boolean maxFirst = targets.length > 1 && targets[0] > (int) value.invoke(bar, 1);
        for (int k = 0; k < targets.length; k++) {
            int thumb = maxFirst ? targets.length - 1 - k : k;
            drag(bar, value, thumb, targets[thumb], thumb == 1);
        }
    }

    /** One finger on the track from its left (or right) end, sliding until the thumb shows target. */
    private static void drag(View bar, Method value, int thumb, int target, boolean fromRight) throws Exception {
        Rect shown = new Rect();
        if (!bar.getGlobalVisibleRect(shown)) {
            throw new Failure("not in the window");
        }
        View root = bar.getRootView();
        float y = shown.exactCenterY();
        float lo = shown.left;
        float hi = shown.right - 1;
        float x = fromRight ? hi : lo;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        down.recycle();
        for (int i = 0; i < 40 && (int) value.invoke(bar, thumb) != target; i++) {
            x = (lo + hi) / 2;
            MotionEvent move = MotionEvent.obtain(now, now + 20 * (i + 1), MotionEvent.ACTION_MOVE, x, y, 0);
            root.dispatchTouchEvent(move);
            move.recycle();
            if ((int) value.invoke(bar, thumb) < target) {
                lo = x;
            } else {
                hi = x;
            }
        }
        MotionEvent up = MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        up.recycle();
        if ((int) value.invoke(bar, thumb) != target) {
            throw new Failure("the seek bar stops at " + value.invoke(bar, thumb));
        }
    }

    /** location LAT LNG: the device's location service gets a fix there (PlayServicesLocation gives it to the app). */
    private void setLocation(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) current().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * place LAT, LNG, NAME, ADDRESS, CITY, CATEGORY: a place that the venue search of the stand-in
     * (the server this start started, outside Robolectric's sandbox) finds.
     */
    private static void addPlace(String[] p) throws Exception {
        if (p.length != 6) {
            throw new Failure("place LAT, LNG, NAME, ADDRESS, CITY, CATEGORY");
        }
        Object running = System.getProperties().get(StandInServer.class.getName());
        Class<?> server = running.getClass();
        server.getClassLoader().loadClass(LikeMindedArea.class.getName()).getMethod("addPlace", server, String.class, double.class, double.class,
                String.class, String.class, String.class).invoke(null, running, p[2], Double.parseDouble(p[0]), Double.parseDouble(p[1]),
                p[3], p[4], p[5]);
        System.out.println("the venue search knows " + p[2]);
    }

    /** A finger's tap: a touch down and up at the centre of the part of v the user sees, given to its window. */
    private static void tap(View v) {
        Rect shown = new Rect();
        if (!v.getGlobalVisibleRect(shown)) {
            throw new Failure("not in the window");
        }
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0);
        View root = v.getRootView();
        View under = under(root, x, y);
        if (System.getenv("START_DEBUG") != null) {
            System.out.println("tap " + x + "," + y + " on " + under + " for " + v);
        }
        root.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idle();
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** The topmost view under the point (x, y) of root's window. */
    private static View under(View v, float x, float y) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                int[] at = new int[2];
                c.getLocationInWindow(at);
                if (c.getVisibility() == View.VISIBLE && x >= at[0] && x < at[0] + c.getWidth() && y >= at[1] && y < at[1] + c.getHeight()) {
                    return under(c, x, y);
                }
            }
        }
        return v;
    }

    /** scroll ID: swipes the scrolling parents of view ID until it shows; a list or scroll view that shows swipes one page on. */
    private void scrollTo(String idName) throws IOException {
        View v = find(idName, true);
        if (seen(v) && isScroller(v)) {
            int page = v.getHeight() * 3 / 4;
            if (!v.canScrollVertically(1)) {
                throw new Failure("" + idName + " is at its end");
            }
            swipe(v, 0, page);
            return;
        }
        bringIntoView(v, idName);
    }

    /** Swipes the scrolling parents of v, a swipe at a time, until v lies whole in each of them (as far as it fits). */
    private void bringIntoView(View v, String name) {
        for (int i = 0; i < 60; i++) {
            Boolean moved = swipeTowards(v);
            if (moved == null) {
                break;
            }
            if (!moved) {
                throw new Failure("nothing scrolls to " + name);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!seen(v)) {
            throw new Failure("nothing scrolls to " + name);
        }
    }

    private static boolean isScroller(View v) {
        return v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof NestedScrollView
                || v instanceof RecyclerView || v instanceof AbsListView;
    }

    /**
     * One swipe of the innermost scrolling parent of v that has v out of its view: TRUE if it
     * moved, FALSE if it could not, null if v lies in view of every scrolling parent.
     */
    private static Boolean swipeTowards(View v) {
        for (View c = v; c.getParent() instanceof ViewGroup; c = (View) c.getParent()) {
            ViewGroup p = (ViewGroup) c.getParent();
            if (!isScroller(p)) {
                continue;
            }
            Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
            p.offsetDescendantRectToMyCoords(v, r);
            int top = p.getScrollY() + p.getPaddingTop();
            int bottom = p.getScrollY() + p.getHeight() - p.getPaddingBottom();
            int left = p.getScrollX() + p.getPaddingLeft();
            int right = p.getScrollX() + p.getWidth() - p.getPaddingRight();
            int dy = r.bottom > bottom && r.top > top ? Math.min(r.bottom - bottom, r.top - top)
                    : r.top < top && r.bottom < bottom ? -Math.min(top - r.top, bottom - r.bottom) : 0;
            int dx = r.right > right && r.left > left ? Math.min(r.right - right, r.left - left)
                    : r.left < left && r.right < right ? -Math.min(left - r.left, right - r.right) : 0;
            dy = Math.max(-p.getHeight() * 3 / 4, Math.min(p.getHeight() * 3 / 4, dy));
            dx = Math.max(-p.getWidth() * 3 / 4, Math.min(p.getWidth() * 3 / 4, dx));
            if (dx == 0 && dy == 0) {
                continue;
            }
            if ((dy != 0 && p.canScrollVertically(dy)) || (dx != 0 && p.canScrollHorizontally(dx))) {
                swipe(p, dx, dy);
                return true;
            }
        }
        return seen(v) ? null : Boolean.FALSE;
    }

    /** Moves the content of a scrolling view by dx, dy, as a finger's drag the other way does. */
    private static void swipe(View p, int dx, int dy) {
        // The content moves by exactly dx, dy with no fling or overscroll, unlike a finger's swipe
        // on a device.
        if (p instanceof AbsListView) {
            ((AbsListView) p).scrollListBy(dy);
        } else {
            p.scrollBy(dx, dy);
        }
    }

    /** The app's windows, bottom first: the activity, then the dialogs and popups open on it. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        List<View> shown = new ArrayList<>();
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            View decor = current().getWindow().getDecorView();
            boolean above = false;
            for (View root : new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()))) {
                above |= root == decor;
                if (above && root.isShown()) {
                    shown.add(root);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (shown.isEmpty()) {
            shown.add(current().getWindow().getDecorView());
        }
        return shown;
    }

    /** Whether the user sees v: shown, inside the window, and not under an opaque sibling or a later screen. */
    private static boolean seen(View v) {
        return v.getVisibility() == View.VISIBLE && v.getGlobalVisibleRect(new Rect()) && !covered(v);
    }

    /** Whether v would be seen once scrolled to: shown, and not under an opaque sibling or a later screen. */
    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE && !covered(v);
    }

    private static boolean covered(View v) {
        for (View c = v; c.getParent() instanceof ViewGroup; c = (View) c.getParent()) {
            ViewGroup parent = (ViewGroup) c.getParent();
            Rect mine = new Rect();
            c.getHitRect(mine);
            for (int i = parent.indexOfChild(c) + 1; i < parent.getChildCount(); i++) {
                View above = parent.getChildAt(i);
                Rect r = new Rect();
                above.getHitRect(r);
                boolean screen = above.getTag(androidx.fragment.R.id.fragment_container_view_tag) != null;
                if (above.getVisibility() == View.VISIBLE && (above.getBackground() != null || screen) && r.contains(mine)) {
                    return true;
                }
            }
        }
        return false;
    }

    private View find(String idName) {
        return find(idName, false);
    }

    /**
     * The view with this id name (the app's or the system's) that the user sees, on the top
     * window; the last drawn where two are. With below, also one that lies outside the window
     * (below it, or scrolled away) where none is seen.
     */
    private View find(String idName, boolean below) {
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        int system = current().getResources().getIdentifier(idName, "id", "android");
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0 && (id | system) != 0; w--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(w), id, system, found, false);
            if (found.isEmpty() && below) {
                collect(windows.get(w), id, system, found, true);
            }
            if (!found.isEmpty()) {
                return found.get(found.size() - 1);
            }
        }
        throw new IllegalArgumentException("no view " + idName);
    }

    private static void collect(View v, int id, int system, List<View> found, boolean below) {
        if (below ? !shown(v) : !seen(v)) {
            return;
        }
        if (v.getId() != 0 && (v.getId() == id || v.getId() == system)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, system, found, below);
            }
        }
    }

    // ============================== the system's dialogs and other apps ==============================

    private static final String ASK_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /**
     * allow / deny: answers the open permission request as the system's dialog does; on the app's
     * page of the system settings, switches on (or off) the permissions the app declares and goes
     * back to the app.
     */
    private void answerPermission(boolean allow) throws Exception {
        if (outside != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(outside.getAction())) {
            String[] declared = current().getPackageManager().getPackageInfo(current().getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            // Every permission the app declares is switched at once, where the settings page on a
            // device switches one at a time.
            if (allow) {
                shadowOf(current().getApplication()).grantPermissions(declared);
            } else {
                shadowOf(current().getApplication()).denyPermissions(declared);
            }
            answerOutside(Activity.RESULT_CANCELED, null);
            return;
        }
        if (outside == null || !ASK_PERMISSIONS.equals(outside.getAction())) {
            throw new Failure("no permission is asked for");
        }
        String[] names = outside.getStringArrayExtra(PERMISSION_NAMES);
        if (allow) {
            shadowOf(current().getApplication()).grantPermissions(names);
        } else {
            shadowOf(current().getApplication()).denyPermissions(names);
        }
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = current().checkSelfPermission(names[i]);
        }
        answerOutside(Activity.RESULT_OK, new Intent(ASK_PERMISSIONS).putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
    }

    /** A request for permissions the app holds already is answered at once, without a dialog, as on a device. */
    private void answerGrantedPermission() throws Exception {
        if (outside == null || !ASK_PERMISSIONS.equals(outside.getAction())) {
            return;
        }
        for (String permission : outside.getStringArrayExtra(PERMISSION_NAMES)) {
            if (current().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        answerPermission(true);
    }

    /**
     * pick PATH: the gallery, camera or file picker that the app started for a result answers with
     * this file: a camera given an output Uri (EXTRA_OUTPUT) writes the file there; a camera without
     * one returns a small picture in the "data" extra; a gallery or picker returns the file's Uri,
     * the file lying in the device's pictures or movies (a content Uri of the media store) or
     * downloads (a file Uri).
     */
    private void pick(File file) throws IOException {
        if (outside == null || ASK_PERMISSIONS.equals(outside.getAction())) {
            throw new Failure("no gallery, camera or picker is open");
        }
        if (!file.isFile()) {
            throw new Failure("no file " + file);
        }
        Intent asked = outside;
        if (Intent.ACTION_CHOOSER.equals(asked.getAction()) && asked.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            asked = asked.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        boolean video = name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov");
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()) || MediaStore.ACTION_VIDEO_CAPTURE.equals(asked.getAction());
        Uri output = camera ? asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : null;
        Intent result = new Intent();
        if (output != null && ContentResolver.SCHEME_FILE.equals(output.getScheme())) {
            Files.copy(file.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            result = null;
        } else if (output != null) {
            try (OutputStream out = current().getContentResolver().openOutputStream(output)) {
                Files.copy(file.toPath(), out);
            }
            result = null;
        } else if (camera && !video) {
            // The whole file is decoded into the extra, where a device's camera returns only a
            // small thumbnail.
            result.putExtra("data", BitmapFactory.decodeFile(file.getPath()));
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(video ? Environment.DIRECTORY_MOVIES
                    : name.matches(".*\\.(png|jpe?g|gif|webp)") ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            File copy = new File(dir, file.getName());
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            boolean media = video || dir.getName().equals(Environment.DIRECTORY_PICTURES);
            // A file that is neither a picture nor a video is returned as a file Uri, where a
            // picker on a device returns a content Uri.
            Uri uri = media ? mediaStore.add(copy, video) : Uri.fromFile(copy);
            result.setData(uri);
            if (video) {
                // the device's media framework reads the video's length from the file
                for (Uri source : new Uri[] {uri, Uri.fromFile(copy)}) {
                    ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(current(), source),
                            MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs(copy)));
                }
            }
        }
        answerOutside(Activity.RESULT_OK, result);
    }

    private void answerOutside(int resultCode, Intent result) {
        Intent asked = outside;
        outside = null;
        shadowOf(current()).receiveResult(asked, resultCode, result);
    }

    /** An MP4/MOV/3GP file's length in ms, from its movie header (moov/mvhd); 0 where it has none. */
    private static long durationMs(File file) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        int end = b.limit();
        int at = 0;
        while (at + 8 <= end) {
            int size = b.getInt(at);
            String type = new String(new byte[] {b.get(at + 4), b.get(at + 5), b.get(at + 6), b.get(at + 7)}, StandardCharsets.US_ASCII);
            if (type.equals("moov")) {
                end = at + size;
                at += 8;
                continue;
            }
            if (type.equals("mvhd")) {
                boolean wide = b.get(at + 8) == 1;
                long scale = b.getInt(at + (wide ? 28 : 20)) & 0xffffffffL;
                long length = wide ? b.getLong(at + 32) : b.getInt(at + 24) & 0xffffffffL;
                return scale == 0 ? 0 : length * 1000 / scale;
            }
            if (size < 8) {
                break;
            }
            at += size;
        }
        return 0;
    }

    /** date YYYY-MM-DD: sets the open date picker and presses its OK (a date picker in the app's own dialog is set only). */
    private void setDate(LocalDate date) {
        Dialog dialog = openDialog(DatePickerDialog.class);
        if (dialog != null) {
            ((DatePickerDialog) dialog).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((DatePicker) findOfClass(DatePicker.class)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        }
    }

    /** time HH:MM: sets the open time picker and presses its OK (a time picker in the app's own dialog is set only). */
    private void setTime(LocalTime time) {
        Dialog dialog = openDialog(TimePickerDialog.class);
        if (dialog != null) {
            ((TimePickerDialog) dialog).updateTime(time.getHour(), time.getMinute());
            ((TimePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            TimePicker picker = (TimePicker) findOfClass(TimePicker.class);
            picker.setHour(time.getHour());
            picker.setMinute(time.getMinute());
        }
    }

    private static Dialog openDialog(Class<? extends Dialog> kind) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (kind.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The top window's last seen view of this class. */
    private View findOfClass(Class<? extends View> kind) {
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            Deque<View> todo = new ArrayDeque<>(Collections.singleton(windows.get(w)));
            View found = null;
            while (!todo.isEmpty()) {
                View v = todo.poll();
                if (!seen(v)) {
                    continue;
                }
                if (kind.isInstance(v)) {
                    found = v;
                }
                if (v instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                        todo.add(((ViewGroup) v).getChildAt(i));
                    }
                }
            }
            if (found != null) {
                return found;
            }
        }
        throw new Failure("no " + kind.getSimpleName() + " is open");
    }

    private int toasts;

    private void dump() {
        System.out.println("== " + current().getClass().getSimpleName());
        List<View> windows = windows();
        for (int w = 0; w < windows.size(); w++) {
            if (w > 0) {
                System.out.println("-- above it: " + windows.get(w).getClass().getSimpleName());
            }
            print(windows.get(w), "");
        }
        if (outside != null && ASK_PERMISSIONS.equals(outside.getAction())) {
            System.out.println("-- the system asks for permission: " + String.join(", ", outside.getStringArrayExtra(PERMISSION_NAMES))
                    + " (allow / deny)");
        } else if (outside != null) {
            Intent shown = outside;
            if (Intent.ACTION_CHOOSER.equals(shown.getAction()) && shown.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
                shown = shown.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            System.out.println("-- outside the app: " + shown.getAction() + (shown.getType() != null ? " " + shown.getType() : "")
                    + (shown.getData() != null ? " " + shown.getData() : "") + " (pick PATH / back)");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("==");
    }

    private void print(View v, String indent) {
        if (!seen(v)) {
            return;
        }
        StringBuilder b = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                b.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(v instanceof EditText ? " [" : " \"").append(((TextView) v).getText())
                    .append(v instanceof EditText ? "]" : "\"");
        }
        if (v instanceof TextView && ((TextView) v).getError() != null) {
            b.append(" (error: ").append(((TextView) v).getError()).append(")");
        }
        System.out.println(b);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
