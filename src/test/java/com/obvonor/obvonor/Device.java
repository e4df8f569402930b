package com.obvonor.obvonor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for the tests and the start runner: runs the main looper while the io threads
 * answer, starts the activities the app asks for, and hands a finished activity's result back to the one
 * that started it. Everything it shows comes from the app's own classes.
 */
public class Device {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    public Device() {
        // frames wait for the clock like any post, so an endless animation (a running progress bar) can't hold step()
        ShadowChoreographer.setPaused(true);
    }

    public <T extends Activity> T launch(Class<T> activityClass) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            requestCodes.add(-1);
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper (and its delayed posts) a little, then does what the activities asked. */
    public boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Application app = RuntimeEnvironment.getApplication();
        // started intents are recorded once for the whole app: one started for a result is also a plain one
        ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        if (fromApp != null && forResult == null) {
            if ((fromApp.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    pop().pause().stop().destroy();
                }
            }
            launch(fromApp);
            return true;
        }
        if (stack.isEmpty()) {
            return false;
        }
        ActivityController<? extends Activity> current = stack.get(stack.size() - 1);
        ShadowActivity shadow = shadowOf(current.get());
        Intent next = forResult != null ? forResult.intent : null;
        if (next != null && next.getComponent() != null) {
            // FLAG_ACTIVITY_FORWARD_RESULT: the started activity answers the current one's caller in its place
            boolean forward = (next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0;
            int requestCode = forward ? requestCodes.set(requestCodes.size() - 1, -1) : forResult.requestCode;
            if (forward && current.get().isFinishing()) {
                pop().pause().stop().destroy();
            } else {
                current.pause().stop();
            }
            launch(next);
            requestCodes.set(requestCodes.size() - 1, requestCode);
            return true;
        }
        if (current.get().isFinishing()) {
            int requestCode = requestCodes.get(requestCodes.size() - 1);
            int resultCode = shadow.getResultCode();
            Intent data = shadow.getResultIntent();
            pop().pause().stop().destroy();
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> parent = stack.get(stack.size() - 1);
                if (requestCode != -1) {
                    ReflectionHelpers.callInstanceMethod(Activity.class, parent.get(), "dispatchActivityResult",
                            ClassParameter.from(String.class, null),
                            ClassParameter.from(int.class, requestCode),
                            ClassParameter.from(int.class, resultCode),
                            ClassParameter.from(Intent.class, data),
                            ClassParameter.from(String.class, "ACTIVITY_RESULT"));
                }
                // a finished parent is not shown again: the next step takes it off in turn
                if (!parent.get().isFinishing()) {
                    parent.restart().resume();
                }
            }
            return true;
        }
        return false;
    }

    /** The user leaves the app for the home screen, then comes back to the screen on top. */
    public void backgroundAndBack() {
        ActivityController<? extends Activity> current = stack.get(stack.size() - 1);
        current.pause().stop();
        step();
        current.restart().resume();
    }

    private ActivityController<? extends Activity> pop() {
        requestCodes.remove(requestCodes.size() - 1);
        return stack.remove(stack.size() - 1);
    }

    /** Steps until the condition holds, for at most the given seconds. */
    public boolean waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            if (!step()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return condition.getAsBoolean();
    }

    /** Steps until the top activity is of the given class and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitForScreen(Class<T> screen, int seconds) {
        if (!waitFor(() -> screen.isInstance(top()), seconds)) {
            throw new AssertionError("expected " + screen.getSimpleName() + " on top, was "
                    + (top() == null ? "nothing" : top().getClass().getSimpleName()));
        }
        return (T) top();
    }
}
