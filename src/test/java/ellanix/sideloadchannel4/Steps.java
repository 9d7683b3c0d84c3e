package ellanix.sideloadchannel4;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** What a user does on the home screen, for TilePickersTest and PinProfilesMovingTest. */
class Steps {

    static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        click(v);
    }

    static void click(View v) {
        assertTrue(v.performClick());
        HomeScreen.idle();
    }

    static void adminMode(HomeActivity home, String option) throws Exception {
        click(home, R.id.settings_icon_container);
        pick(home, R.id.left_of_screen_fragment_placeholder_33, option);
    }

    /** the id of the row shown with this name */
    static String rowId(HomeActivity home, String name) {
        ViewGroup rows = home.findViewById(R.id.MainAppsContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String row = rows.getChildAt(i).getTag().toString().replace("RowParentWithSectionTitle", "");
            TextView label = rows.findViewWithTag(row + "rowName");
            if (label != null && label.getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    static View rowPart(HomeActivity home, String row, String part) {
        return home.findViewById(R.id.MainAppsContainer).findViewWithTag(row + part);
    }

    /** clicks the item labelled (or named) text, or at position text, in the list shown in placeholder */
    static void pick(Activity activity, int placeholder, Object text) throws Exception {
        AdapterView<?> list = await(activity, placeholder);
        String all = "";
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (text.equals(i) || text.equals(item.toString()) || (item instanceof ArrayAdapter_text_icon_banner
                    && text.equals(String.valueOf(((ArrayAdapter_text_icon_banner) item).name)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                HomeScreen.idle();
                return;
            }
            all += item + ",";
        }
        throw new AssertionError("no " + text + " in " + all);
    }

    /** the list in placeholder once it is filled (several lists load on a thread of their own) */
    static AdapterView<?> await(Activity activity, int placeholder) throws Exception {
        until(() -> find(activity.findViewById(placeholder)) != null && find(activity.findViewById(placeholder)).getCount() > 0);
        return find(activity.findViewById(placeholder));
    }

    /** idles the main looper until done, while other threads (list loaders, Glide) work */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 500 && !done.getAsBoolean(); n++) {
            HomeScreen.idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static String items(AdapterView<?> list) {
        String all = "";
        for (int i = 0; i < list.getCount(); i++) all += list.getItemAtPosition(i) + ",";
        return all;
    }

    private static AdapterView<?> find(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> a = find(((ViewGroup) v).getChildAt(i));
            if (a != null) return a;
        }
        return null;
    }
}
