/*
 * Adds widget tiles to row 2 (Video) in admin mode and checks them on screen and in SQLDatabase.
 * The widgets are the built-in clocks and installed providers registered with Robolectric's
 * AppWidgetManager shadow. The tests cover binding with and without permission, configure
 * activities, the system picker, editing size, font and colour, and deleting. Most tests loop
 * twice with HomeScreen.restart(), so the second pass checks the row rebuilt from the database.
 * Row 2 starts with one tile, which is why counts start at 1.
 */
package ellanix.sideloadchannel4;

import static ellanix.sideloadchannel4.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * A newly added widget is the last child of the row's tile container.
     */
    static View lastTile(HomeActivity home, int row) {
        return tiles(home, row).getChildAt(tiles(home, row).getChildCount() - 1);
    }

    /** the "+" of row 2 (Video), Widget, then name */
    static void addWidget(HomeActivity home, String name) {
        // Row 2 is hard-coded to the Video row of the example device.
        click(plus(home, 2));
        menu(home, "Widget");
        menu(home, name);
    }

    static void addInstalledWidget(HomeActivity home) {
        addWidget(home, "Installed widget");
        // An installed provider is listed by its ComponentName's toString form.
        menu(home, "ComponentInfo{org.example.notes/org.example.notes.NotesWidget}");
    }

    /**
     * Builds the provider's info with a component, label and package, and with a configure
     * activity only when configure is non-null. It registers the provider so that AppWidgetManager
     * lists it.
     */
    static AppWidgetProviderInfo provider(String name, String configure) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("org.example.notes", "org.example.notes." + name);
        info.label = name;
        info.minWidth = 250;
        info.minHeight = 110;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = "org.example.notes";
        info.providerInfo.name = info.provider.getClassName();
        info.providerInfo.nonLocalizedLabel = name;
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = "org.example.notes";
        if (configure != null) info.configure = new ComponentName("org.example.notes", "org.example.notes." + configure);
        widgetService().addInstalledProvider(info);
        return info;
    }

    static ShadowAppWidgetManager widgetService() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void clocksAreAddedToTheRowAndKept() throws Exception {
        HomeActivity home = startInAdminMode();
        String[] clocks = {"Clock", "Clock with date", "Analogclockwidget-outerring", "Analogclockwidget-hournotches",
                "Analogclockwidget-hours", "Analogclockwidget-hands", "Analogclockwidget-full"};
        for (String clock : clocks) addWidget(home, clock);
        SQLDatabase db = SQLDatabase.getInstance(home);
        for (int k = 0; k < 2; k++) {
            ViewGroup row = tiles(home, 2);
            // The one tile the row started with, plus one tile per clock added.
            assertEquals(1 + clocks.length, row.getChildCount());
            // Tile 1 is the first clock added ("Clock"); child 0 of a tile is the widget view
            // itself.
            View clock = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
            assertTrue(clock instanceof CustomDigitalClock);
            assertEquals("HH:mm", ((CustomDigitalClock) clock).getFormat24Hour().toString());
            assertEquals(40f, ((CustomDigitalClock) clock).getTextSize(), 0.1f);
            assertTrue(((CustomDigitalClock) ((ViewGroup) row.getChildAt(2)).getChildAt(0)).getFormat24Hour().toString().contains("d MMM"));
            // Tile i holds clocks[i - 1] because tile 0 was already there; for example, tile 3 is
            // "Analogclockwidget-outerring", and its image type is that same name.
            for (int i = 3; i < row.getChildCount(); i++) {
                assertTrue(((ViewGroup) row.getChildAt(i)).getChildAt(0) instanceof AnalogClockView);
                assertEquals(clocks[i - 1], db.getImageType(row.getChildAt(i).getId()));
            }
            // The second pass repeats the checks on the activity rebuilt from the stored rows.
            home = HomeScreen.restart();
        }
    }

    @Test
    public void installedWidgetIsBoundFromTheProviderListAndKept() throws Exception {
        HomeActivity home = startInAdminMode();
        provider("NotesWidget", null);
        addInstalledWidget(home);
        // binding refused: the widgets help page
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("launch", 0));
        // The refused bind added no tile.
        assertEquals(1, tiles(home, 2).getChildCount());

        // With binding allowed, the same menu path now binds the widget and adds it.
        widgetService().setAllowedToBindAppWidgets(true);
        addInstalledWidget(home);
        for (int k = 0; k < 2; k++) {
            AppWidgetHostView view = (AppWidgetHostView) ((ViewGroup) lastTile(home, 2)).getChildAt(0);
            assertEquals("NotesWidget", view.getAppWidgetInfo().providerInfo.nonLocalizedLabel);
            assertEquals("widget", SQLDatabase.getInstance(home).getImageType(lastTile(home, 2).getId()));
            home = HomeScreen.restart();
        }
    }

    @Test
    public void configurableWidgetRunsItsConfigureActivity() throws Exception {
        HomeActivity home = startInAdminMode();
        provider("NotesWidget", "NotesConfigure");
        widgetService().setAllowedToBindAppWidgets(true);
        addInstalledWidget(home);
        Intent configure = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("org.example.notes.NotesConfigure", configure.getComponent().getClassName());
        // The tile waits for the configure activity's result.
        assertEquals(1, tiles(home, 2).getChildCount());
        // RESULT_OK carrying the widget id that was handed to the configure activity completes the
        // add.
        shadowOf(home).receiveResult(configure, android.app.Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)));
        assertTrue(((ViewGroup) lastTile(home, 2)).getChildAt(0) instanceof AppWidgetHostView);

        // a configure activity that cannot start: the widget is added as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        addInstalledWidget(home);
        // The original tile, the configured widget and this one make three.
        assertEquals(3, tiles(home, 2).getChildCount());
    }

    @Test
    public void systemPickerAddsTheWidgetElsewhere() throws Exception {
        HomeActivity home = startInAdminMode();
        // Without the leanback feature, "Installed widget" starts the system's
        // ACTION_APPWIDGET_PICK instead of showing the app's own provider list.
        shadowOf(home.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK, false);
        AppWidgetProviderInfo info = provider("NotesWidget", null);
        addWidget(home, "Installed widget");
        Intent pickIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pickIntent.getAction());
        int id = pickIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Binds the allocated id as the system picker would, then returns it as the result.
        widgetService().bindAppWidgetId(id, info.provider);
        shadowOf(home).receiveResult(pickIntent, android.app.Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // The widget shown is the one under the id the pick intent carried.
        assertEquals(id, ((AppWidgetHostView) ((ViewGroup) lastTile(home, 2)).getChildAt(0)).getAppWidgetId());
    }

    /** a widget's menu in admin mode; the editor when the action opens it */
    static View widgetMenu(HomeActivity home, View tile, String action) {
        click(tile);
        menu(home, action);
        // Only "Edit widget" opens an editor; other actions return null.
        return action.equals("Edit widget") ? CreateEditWidgetFragment.getInstance().getView() : null;
    }

    @Test
    public void editWidgetResizesTheWidget() throws Exception {
        HomeActivity home = startInAdminMode();
        provider("NotesWidget", null);
        widgetService().setAllowedToBindAppWidgets(true);
        addInstalledWidget(home);
        View editor = widgetMenu(home, lastTile(home, 2), "Edit widget");
        // spinner1 sets the width and spinner2 the height, and both are applied to the widget
        // view's layout params.
        choose(editor.findViewById(R.id.spinner1), "300");
        choose(editor.findViewById(R.id.spinner2), "200");
        click(editor.findViewById(R.id.save_button));
        for (int k = 0; k < 2; k++) {
            ViewGroup.LayoutParams size = ((ViewGroup) lastTile(home, 2)).getChildAt(0).getLayoutParams();
            assertEquals(300, size.width);
            assertEquals(200, size.height);
            home = HomeScreen.restart();
        }
    }

    @Test
    public void editWidgetChangesTheClockFontSizeAndColour() throws Exception {
        HomeActivity home = startInAdminMode();
        addWidget(home, "Clock");
        View editor = widgetMenu(home, lastTile(home, 2), "Edit widget");
        // A new clock starts white.
        assertEquals("#FFFFFF", ((Spinner) editor.findViewById(R.id.spinner3)).getSelectedItem());
        choose(editor.findViewById(R.id.spinner1), "Digital");
        choose(editor.findViewById(R.id.spinner2), "60");
        choose(editor.findViewById(R.id.spinner3), "#000000");
        click(editor.findViewById(R.id.save_button));
        for (int k = 0; k < 2; k++) {
            // The digital clock is itself a TextView, so its size and colour are read directly.
            android.widget.TextView clock = (android.widget.TextView) ((ViewGroup) lastTile(home, 2)).getChildAt(0);
            assertEquals(60f, clock.getTextSize(), 0.1f);
            assertEquals(android.graphics.Color.BLACK, clock.getCurrentTextColor());
            assertEquals("Digital", SQLDatabase.getInstance(home).getFont(lastTile(home, 2).getId()));
            home = HomeScreen.restart();
        }
    }

    @Test
    public void editWidgetResizesTheAnalogClock() throws Exception {
        HomeActivity home = startInAdminMode();
        addWidget(home, "Analogclockwidget-full");
        // Kept to show that the same view is resized in place.
        View clock = ((ViewGroup) lastTile(home, 2)).getChildAt(0);
        View editor = widgetMenu(home, lastTile(home, 2), "Edit widget");
        // The analog clock's size defaults to 40.
        assertEquals("40", ((Spinner) editor.findViewById(R.id.spinner2)).getSelectedItem());
        choose(editor.findViewById(R.id.spinner2), "80");
        click(editor.findViewById(R.id.save_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the clock's next tick
        assertEquals(80, clock.getWidth());
        assertEquals(80, clock.getHeight());
    }

    @Test
    public void deleteWidgetRemovesItAndItStaysRemoved() throws Exception {
        HomeActivity home = startInAdminMode();
        provider("NotesWidget", null);
        widgetService().setAllowedToBindAppWidgets(true);
        addInstalledWidget(home);
        int tile = lastTile(home, 2).getId();
        widgetMenu(home, lastTile(home, 2), "Delete widget");
        assertNull(home.findViewById(tile));
        home = HomeScreen.restart();
        // Only the starting tile is rebuilt after the restart, so the deletion was stored.
        assertEquals(1, tiles(home, 2).getChildCount());
    }
}
