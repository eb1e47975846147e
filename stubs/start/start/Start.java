// The start: does a device's part for the app on the JVM. It starts the stand-in server, then the
// launcher activity under Robolectric on a phone-sized screen, prints what the screen shows (the
// visible views inside the window, then the open dialogs and popups, and a new toast's text), and
// takes commands on standard input: dump, click ID, click ID N (row N of a list), type ID TEXT,
// back, quit. Where one id stands twice, the view on top is meant. Not part of the app.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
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
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** A phone's screen. */
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start {

    public static void main(String[] args) throws Exception {
        StandInServer.start(StandInServer.PORT);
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

    public void launch() throws Exception {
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
                            clickRow(find(words[1]), Integer.parseInt(words[2].trim()));
                        } else {
                            find(words[1]).performClick();
                        }
                        break;
                    case "type":
                        View field = find(words[1]);
                        field.requestFocus();
                        ((TextView) field).setText(words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        current().onBackPressed();
                        break;
                    default:
                        System.out.println("commands: dump, click ID, click ID N, type ID TEXT, back, quit");
                        continue;
                }
                settle();
                dump();
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        settle();
    }

    /** Runs the main looper until the screen is still, following activities that were started. */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(current()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                i = 0;
            }
            while (stack.size() > 1 && current().isFinishing()) {
                stack.pop().pause().stop().destroy();
            }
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

    /** Taps row n of a RecyclerView or a list (ListView, GridView, Spinner), or tab n of a TabLayout. */
    private void clickRow(View list, int n) {
        if (list instanceof TabLayout) {
            ((TabLayout) list).getTabAt(n).select();
        } else if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            rv.scrollToPosition(n);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(n);
            if (row == null) {
                throw new IllegalArgumentException("no row " + n);
            }
            row.itemView.performClick();
        } else {
            AdapterView<?> av = (AdapterView<?>) list;
            View row = av.getChildAt(n - av.getFirstVisiblePosition());
            av.performItemClick(row != null ? row : av.getAdapter().getView(n, null, av), n, av.getItemIdAtPosition(n));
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
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return false;
        }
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
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The view with this id name (the app's or the system's) that the user sees, on the top
     * window; the last drawn where two are.
     */
    private View find(String idName) {
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        int system = current().getResources().getIdentifier(idName, "id", "android");
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0 && (id | system) != 0; w--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(w), id, system, found);
            if (!found.isEmpty()) {
                return found.get(found.size() - 1);
            }
        }
        throw new IllegalArgumentException("no view " + idName);
    }

    private static void collect(View v, int id, int system, List<View> found) {
        if (!seen(v)) {
            return;
        }
        if (v.getId() != 0 && (v.getId() == id || v.getId() == system)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, system, found);
            }
        }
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
        System.out.println(b);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
