package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The example device for runs under Robolectric (the start command and the tests): a few installed
 * apps with launcher activities, the leanback and TV features, and the stand-ins in stubs/ (the TV
 * provider and the icon pack). Call setUp() before HomeActivity starts.
 */
public class ExampleDevice {

    /** package, label: one app for each of the first run's Video, Music and Games rows, and one for none */
    public static final String[][] APPS = {
            {"org.example.kodi", "Kodi"},
            {"org.example.deezer", "Deezer"},
            {"org.example.crashlands", "Crashlands"},
            {"org.example.notes", "Notes"},
    };

    public static void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        pm.setSystemFeature(PackageManager.FEATURE_LIVE_TV, true);
        pm.setSystemFeature(PackageManager.FEATURE_APP_WIDGETS, true);
        for (String[] entry : APPS) {
            installApp(pm, entry[0], entry[1]);
        }
        Robolectric.buildContentProvider(TvProviderStandIn.class).create("android.media.tv");
        Robolectric.buildContentProvider(TvProviderStandIn.class).create("tvrecs.config");
        pm.installPackage(IconPackStandIn.packageInfo());
        ShadowPackageManager.resources.put(IconPackStandIn.PACKAGE_NAME, IconPackStandIn.resources(app));
        pm.addResolveInfoForIntent(new Intent(IconPackStandIn.THEME_ACTION), IconPackStandIn.themeActivity());
    }

    public static void installApp(ShadowPackageManager pm, String packageName, String label) {
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.nonLocalizedLabel = label;
        applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = applicationInfo;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".MainActivity";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = applicationInfo;
        activity.exported = true;
        pm.installPackage(packageInfo);
        // what getApplicationIcon(packageName) gives (Robolectric has no icon for it otherwise)
        pm.setApplicationIcon(packageName, RuntimeEnvironment.getApplication().getPackageManager().getDefaultActivityIcon());
        ComponentName component = new ComponentName(packageName, activity.name);
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }
}
