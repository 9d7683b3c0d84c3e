package ellanix.sideloadchannel4;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TilePickersTest {

    HomeActivity home;

    @Test
    public void customTileWithIncludedImageAppsAndBookmarkOpensTheTileDrawer() throws Exception {
        System.out.println("start t " + System.currentTimeMillis());
        String row = openCustomTile("Media");
        click(R.id.tile_icon_ll);
        pick(R.id.center_of_screen_fragment_placeholder_40, "Included icon");
        pick(R.id.right_of_screen_fragment_placeholder_60, 0);
        tickApps("Kodi", "Deezer");
        click(R.id.actions_on_tile_ll);
        pick(R.id.right_of_screen_fragment_placeholder_60, "Add Website URL");
        ((EditText) home.findViewById(R.id.url_input)).setText("https://example.org");
        click(R.id.url_ok_button);
        assertEquals("1 Action:", text(R.id.actions_on_tile_list).split("\n")[0]);
        await(R.id.right_of_screen_fragment_placeholder_60); // the actions list again, then Back to the editor
        home.onBackPressed();
        int tile = save();
        assertEquals("Media", db().getTileName(tile));
        assertEquals(String.valueOf(home.getResources().obtainTypedArray(R.array.included_tile_images).getResourceId(0, 0)),
                db().getImageResourceID(tile));
        assertEquals(row, home.findViewById(tile).getTag().toString());

        System.out.println("items " + HomeActivityHelper.GetValues("tbltile_item", tile, db(), 0) + " t " + System.currentTimeMillis());
        adminMode("Close admin mode");
        click(home.findViewById(tile));
        await(R.id.bottom_of_screen);
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + find(home.findViewById(R.id.bottom_of_screen)).getCount()+" "+ find(home.findViewById(R.id.bottom_of_screen)).getClass());
        pick(R.id.bottom_of_screen, "Kodi");
        assertEquals("org.example.kodi", shadowOf(home.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }

    String rowId(String name) {
        ViewGroup rows = home.findViewById(R.id.MainAppsContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String row = rows.getChildAt(i).getTag().toString().replace("RowParentWithSectionTitle", "");
            TextView label = rows.findViewWithTag(row + "rowName");
            if (label != null && label.getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    String openCustomTile(String name) throws Exception {
        home = HomeScreen.start();
        shadowOf(home.getApplication()).clearNextStartedActivities();
        adminMode("Open admin mode");
        String row = rowId("Video");
        click(((ViewGroup) home.findViewById(R.id.MainAppsContainer).findViewWithTag(row + "AddAndSaveContainer")).getChildAt(0));
        pick(R.id.left_of_screen_fragment_placeholder_33, "Custom tile");
        ((EditText) home.findViewById(R.id.tile_name)).setText(name);
        return row;
    }

    void adminMode(String option) throws Exception {
        click(R.id.settings_icon_container);
        pick(R.id.left_of_screen_fragment_placeholder_33, option);
    }

    void tickApps(String... apps) throws Exception {
        System.out.println("tick t " + System.currentTimeMillis());
        click(R.id.apps_on_tile_ll);
        for (String app : apps) pick(R.id.right_of_screen_fragment_placeholder_60, app);
        click(R.id.apps_list_done);
        assertEquals(apps.length + (apps.length == 1 ? " App:" : " Apps:"), text(R.id.apps_on_tile_list).split("\n")[0]);
    }

    int save() throws Exception {
        click(R.id.save_button);
        assertEquals(0, home.getNumberOfOpenFragments());
        return SQLDatabase.getLastInsertedID("tbltile");
    }

    SQLDatabase db() { return SQLDatabase.getInstance(home); }

    String text(int id) { return ((TextView) home.findViewById(id)).getText().toString(); }

    void click(int id) throws Exception {
        View v = home.findViewById(id);
        assertNotNull("no view " + home.getResources().getResourceEntryName(id), v);
        click(v);
    }

    void click(View v) throws Exception {
        assertTrue(v.performClick());
        settle();
    }

    /** clicks the item whose label (or name) is text in the list shown in placeholder */
    void pick(int placeholder, Object text) throws Exception {
        AdapterView<?> list = await(placeholder);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (text.equals(i) || text.equals(item.toString()) || (item instanceof ArrayAdapter_text_icon_banner
                    && text.equals(String.valueOf(((ArrayAdapter_text_icon_banner) item).name)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle();
                return;
            }
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) all.append(list.getItemAtPosition(i)).append("|");
        throw new AssertionError("no " + text + " in " + all);
    }

    AdapterView<?> await(int placeholder) throws Exception {
        for (int n = 0; n < 500; n++) {
            AdapterView<?> list = find(home.findViewById(placeholder));
            if (list != null && list.getAdapter() != null && list.getCount() > 0) return list;
            settle();
            Thread.sleep(10);
        }
        throw new AssertionError("no list in " + home.getResources().getResourceEntryName(placeholder));
    }

    static AdapterView<?> find(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> a = find(((ViewGroup) v).getChildAt(i));
            if (a != null) return a;
        }
        return null;
    }

    static void settle() { HomeScreen.idle(); }
}
