package stubs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ellanix.sideloadchannel4.HomeActivity;
import ellanix.sideloadchannel4.R;

/**
 * The start command (see README): starts the launcher on the example device the way the device
 * does, through its MAIN/HOME intent, prints the rows and tiles the home screen shows and writes a
 * screenshot to target/home.png. Run with: mvn -q test -Dtest=StartLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class StartLauncher {

    @Test
    public void start() throws Exception {
        ExampleDevice.setUp();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper();

        ViewGroup rows = activity.findViewById(R.id.MainAppsContainer);
        for (int r = 0; r < rows.getChildCount(); r++) {
            View row = rows.getChildAt(r);
            String rowTag = String.valueOf(row.getTag()).replace("RowParentWithSectionTitle", "");
            TextView name = row.findViewWithTag(rowTag + "rowName");
            ViewGroup tiles = row.findViewWithTag(rowTag + "TilesContainer");
            List<String> shown = new ArrayList<>();
            for (int t = 0; tiles != null && t < tiles.getChildCount(); t++) {
                shown.add(describe(tiles.getChildAt(t)));
            }
            System.out.println("Row " + (name == null ? rowTag : name.getText()) + ": " + shown);
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }

    private static String describe(View tile) {
        if (tile instanceof TextView) {
            return ((TextView) tile).getText().toString();
        }
        if (tile instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tile;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && ((TextView) child).getText().length() > 0) {
                    return ((TextView) child).getText().toString();
                }
            }
            return group.getChildCount() > 0 ? group.getChildAt(0).getClass().getSimpleName() : "tile " + tile.getId();
        }
        return tile.getClass().getSimpleName();
    }
}
