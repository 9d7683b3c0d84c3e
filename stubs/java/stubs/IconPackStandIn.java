package stubs;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;

/**
 * Test stand-in for an icon-pack app installed on the device (package stub.iconpack). The pack is
 * the folder stubs/iconpack (manifest, res/xml/drawable.xml naming its drawables, the drawables);
 * resources() builds it with aapt into an apk and opens that as the pack's Resources.
 * Under Robolectric a test installs it with
 *   shadowOf(pm).installPackage(IconPackStandIn.packageInfo());
 *   ShadowPackageManager.resources.put(IconPackStandIn.PACKAGE_NAME, IconPackStandIn.resources(context));
 *   shadowOf(pm).addResolveInfoForIntent(new Intent(IconPackStandIn.THEME_ACTION), IconPackStandIn.themeActivity());
 * The map entry is what PackageManager.getResourcesForApplication hands out for an installed
 * package (Robolectric gives it an empty Resources otherwise); the intent makes OptionsFragment's
 * icon-pack menu list it. Paths are relative to the project folder, aapt and the framework-res.apk
 * are the ones the build uses.
 */
public class IconPackStandIn {

    public static final String PACKAGE_NAME = "stub.iconpack";
    public static final String THEME_ACTION = "org.adw.launcher.THEMES";
    private static final String LABEL = "Stub Icon Pack";

    public static PackageInfo packageInfo() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE_NAME;
        info.applicationInfo = applicationInfo();
        return info;
    }

    public static ResolveInfo themeActivity() {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = PACKAGE_NAME;
        resolveInfo.activityInfo.name = PACKAGE_NAME + ".Themes";
        resolveInfo.activityInfo.nonLocalizedLabel = LABEL;
        resolveInfo.activityInfo.applicationInfo = applicationInfo();
        return resolveInfo;
    }

    public static Resources resources(Context context) throws Exception {
        File apk = File.createTempFile("stub-iconpack", ".apk");
        apk.deleteOnExit();
        Process aapt = new ProcessBuilder("aapt", "package", "-f",
                "-M", "stubs/iconpack/AndroidManifest.xml", "-S", "stubs/iconpack/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt could not build stubs/iconpack");
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Resources own = context.getResources();
        return new Resources(assets, own.getDisplayMetrics(), own.getConfiguration());
    }

    private static ApplicationInfo applicationInfo() {
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = PACKAGE_NAME;
        applicationInfo.nonLocalizedLabel = LABEL;
        return applicationInfo;
    }
}
