package ellanix.sideloadchannel4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** What a user does, and what the home screen shows, for all the tests. */
class Steps {

    static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        click(v);
    }

    /** a click that reaches a listener (a check box needs none: it ticks itself) */
    static void click(View v) {
        assertTrue(v.performClick() || v instanceof Checkable);
        HomeScreen.idle();
    }

    static void press(Activity activity, int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        HomeScreen.idle();
    }

    /** the bottom bar's settings button, then item in the menu it opens */
    static void settingsMenu(HomeActivity home, String item) {
        click(home, R.id.settings_icon_container);
        menu(home, item);
    }

    static HomeActivity startInAdminMode() throws Exception {
        HomeActivity home = HomeScreen.start();
        settingsMenu(home, "Open admin mode");
        return home;
    }

    /** the settings menu's "App settings": Settings, as HomeActivity starts it for a result */
    static Settings openSettings(HomeActivity home) {
        settingsMenu(home, "App settings");
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1111, started.requestCode);
        return Robolectric.buildActivity(Settings.class, started.intent).setup().get();
    }

    /** a button (AlertDialog.BUTTON_...) of the latest dialog */
    static void dialogButton(int which) {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
    }

    /** an item of the latest popup menu */
    static void popup(int item) {
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        HomeScreen.idle();
    }

    static void choose(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).toString().equals(value)) spinner.setSelection(i);
        assertEquals(value, spinner.getSelectedItem().toString());
        HomeScreen.idle();
    }

    /** the id of the row shown with this name */
    static int rowId(HomeActivity home, String name) {
        ViewGroup rows = home.findViewById(R.id.MainAppsContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String row = rows.getChildAt(i).getTag().toString().replace("RowParentWithSectionTitle", "");
            TextView label = rows.findViewWithTag(row + "rowName");
            if (label != null && label.getText().toString().trim().equals(name)) return Integer.parseInt(row);
        }
        throw new AssertionError("no row " + name);
    }

    /** the view tagged row + part on the home screen: rowName, TilesContainer, AddAndSaveContainer, ... */
    static <T extends View> T rowPart(HomeActivity home, Object row, String part) {
        return home.findViewById(R.id.MainAppsContainer).findViewWithTag(row + part);
    }

    static ViewGroup tiles(HomeActivity home, Object row) {
        return rowPart(home, row, "TilesContainer");
    }

    /** the row's "+" (admin mode) */
    static View plus(HomeActivity home, int row) {
        return ((ViewGroup) rowPart(home, row, "AddAndSaveContainer")).getChildAt(0);
    }

    /** the row's icon, which opens the row's menu in admin mode */
    static View rowIcon(HomeActivity home, int row) {
        return ((ViewGroup) rowPart(home, row, "IconAndRowNameContainer")).getChildAt(0);
    }

    /** "Row: tile tile | Row: ..." as on screen; a widget shows as its view class */
    static String rows(HomeActivity home) {
        ViewGroup rows = home.findViewById(R.id.MainAppsContainer);
        StringBuilder out = new StringBuilder();
        for (int r = 0; r < rows.getChildCount() - 1; r++) {
            String tag = String.valueOf(rows.getChildAt(r).getTag()).replace("RowParentWithSectionTitle", "");
            out.append(r == 0 ? "" : " | ").append(((TextView) rowPart(home, tag, "rowName")).getText()).append(":");
            ViewGroup tiles = tiles(home, tag);
            for (int t = 0; t < tiles.getChildCount(); t++) {
                ViewGroup tile = (ViewGroup) tiles.getChildAt(t);
                out.append(" ").append(tile.getChildAt(0) instanceof ImageButton ? ((TextView) tile.getChildAt(1)).getText() : tile.getChildAt(0).getClass().getSimpleName());
            }
        }
        return out.toString();
    }

    /** clicks item in the menu (OptionsFragment) shown */
    static void menu(Activity activity, String item) {
        pick(activity, R.id.options, item);
    }

    /** clicks the item labelled (or named) text, or at position text, in the list id or the list inside view id */
    static void pick(Activity activity, int id, Object text) {
        AdapterView<?> list = await(activity, id);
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

    /** the list id, or the list inside view id, once it is filled (several lists load on a thread of their own) */
    static AdapterView<?> await(Activity activity, int id) {
        until(() -> find(activity.findViewById(id)) != null && find(activity.findViewById(id)).getCount() > 0);
        return find(activity.findViewById(id));
    }

    /** idles the main looper until done, while other threads (list loaders, Glide, the Reddit reader) work */
    static void until(BooleanSupplier done) {
        for (int n = 0; n < 1000 && !done.getAsBoolean(); n++) {
            HomeScreen.idle();
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** the labels the list shows */
    static List<String> labels(AdapterView<?> list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_label)).getText().toString());
        }
        return shown;
    }

    /** text of the latest toast, plain or custom (HomeActivityHelper.showCustomToast) */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return "";
        return t.getView() == null ? ShadowToast.getTextOfLatestToast() : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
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
