// The start: does a device's part for the app on the JVM. It starts the stand-in server, then the
// launcher activity under Robolectric, prints what the screen shows, and takes commands on standard
// input: dump, click ID, type ID TEXT, back, quit. Not part of the app.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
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
import server.StandInServer;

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
                        find(words[1]).performClick();
                        break;
                    case "type":
                        ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        current().onBackPressed();
                        break;
                    default:
                        System.out.println("commands: dump, click ID, type ID TEXT, back, quit");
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
            Thread.sleep(50);
        }
    }

    private View find(String idName) {
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        View v = id == 0 ? null : current().getWindow().getDecorView().findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return v;
    }

    private void dump() {
        System.out.println("== " + current().getClass().getSimpleName());
        print(current().getWindow().getDecorView(), "");
        System.out.println("==");
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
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
