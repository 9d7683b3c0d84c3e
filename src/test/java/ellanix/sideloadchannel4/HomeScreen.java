package ellanix.sideloadchannel4;

import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import stubs.ExampleDevice;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts HomeActivity on the example device the way the device does (its MAIN/HOME intent). The
 * app keeps its state in static fields (the database, the fragment manager, caches), which outlive
 * one test in Robolectric's sandbox: start() puts them back to their first values, as a new
 * process would have them. end() ends what a test started when Robolectric ends its application.
 */
class HomeScreen {

    private static final Map<Field, Object> firstValues = new HashMap<>();
    static ActivityController<HomeActivity> controller;

    static HomeActivity start() throws Exception {
        resetStatics();
        ExampleDevice.setUp();
        return launch();
    }

    /** the activity again after it was destroyed, on the same device and data */
    static HomeActivity restart() {
        controller.pause().stop().destroy();
        return launch();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HomeActivity launch() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        idle();
        return controller.get();
    }

    /**
     * The home screen as the device ends it, and Glide's image loads. Glide's threads outlive a
     * test: the results they posted in the next one laid out this home screen there, whose clocks
     * then read tiles of a database that was no longer theirs.
     */
    static void end() {
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        controller = null;
        Glide.tearDown(); // waits for the loads still running
    }

    private static void resetStatics() throws Exception {
        if (firstValues.isEmpty()) {
            File dir = new File("target/classes/ellanix/sideloadchannel4");
            for (File file : dir.listFiles()) {
                if (!file.getName().endsWith(".class") || file.getName().startsWith("R$") || file.getName().startsWith("R.")) continue;
                Class<?> type = Class.forName("ellanix.sideloadchannel4." + file.getName().replace(".class", ""));
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        firstValues.put(field, field.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> entry : firstValues.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
    }
}
