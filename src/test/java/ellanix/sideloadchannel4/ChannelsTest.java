/*
 * Checks that saving a home row in admin mode publishes it as a TV channel, with one preview
 * program per tile, in the TvContract provider, which is read back through ContentResolver
 * queries. It also covers the browsable-channel request, saving a row again, a row without tiles,
 * and channels removed along with their tile or row. Each case starts on an admin-mode home screen
 * with no intents recorded yet.
 */
package ellanix.sideloadchannel4;

import static ellanix.sideloadchannel4.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Rows published as Android TV channels, in the example device's TV provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    HomeActivity a;
    SQLDatabase db;

    @Before
    public void setUp() throws Exception {
        // Clearing the recorded intents lets each case check only the intents its own steps
        // started.
        a = startInAdminMode();
        db = SQLDatabase.getInstance(a);
        shadowOf(a).clearNextStartedActivities();
    }

    void save(int row) {
        // Save is the second child of the row's AddAndSaveContainer. Checking that it is visible
        // first makes a hidden button fail with a clear message.
        View save = ((ViewGroup) rowPart(a, row, "AddAndSaveContainer")).getChildAt(1);
        assertEquals(View.VISIBLE, save.getVisibility());
        click(save);
    }

    /** the given column of the rows of a provider table */
    List<String> query(Uri uri, String column, String channel) {
        List<String> values = new ArrayList<>();
        // A null channel means no selection, so every row of the table is returned. Otherwise rows
        // are filtered with COLUMN_CHANNEL_ID = ?. The cursor is closed by try-with-resources, and
        // getColumnIndexOrThrow fails if the column is missing.
        try (Cursor c = a.getContentResolver().query(uri, null, channel == null ? null : TvContract.PreviewPrograms.COLUMN_CHANNEL_ID + " = ?",
                channel == null ? null : new String[]{channel}, null)) {
            while (c.moveToNext()) values.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        return values;
    }

    /**
     * Preview program titles, either for one channel or for all channels when channel is null.
     */
    List<String> titles(String channel) {
        return query(TvContract.PreviewPrograms.CONTENT_URI, TvContract.PreviewPrograms.COLUMN_TITLE, channel);
    }

    @Test
    public void saveButtonPublishesRowAndAsksToMakeItBrowsable() {
        int video = rowId(a, "Video");
        save(video);
        String channel = db.getChannelID(video);
        assertEquals(List.of("Video"), query(TvContract.buildChannelUri(Long.parseLong(channel)), TvContract.Channels.COLUMN_DISPLAY_NAME, null));
        List<String> tiles = new ArrayList<>();
        // The row's tile ids are joined with "|". Their names, in that order, must match the
        // program titles.
        for (String tile : db.getValues("tbltile_withoutWidgets", video, 0).split("\\|"))
            tiles.add(db.getTileName(Integer.parseInt(tile)));
        assertFalse(tiles.isEmpty());
        assertEquals(tiles, titles(channel));
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TvContract.ACTION_REQUEST_CHANNEL_BROWSABLE, request.intent.getAction());
        assertEquals(Long.parseLong(channel), request.intent.getLongExtra(TvContract.EXTRA_CHANNEL_ID, -1));
        // The browsable request names the published channel and uses request code 9001.
        assertEquals(9001, request.requestCode);
        // saved again: the same channel, its programs replaced rather than added to
        save(video);
        assertEquals(channel, db.getChannelID(video));
        // After a second save there is still exactly one channel, and its programs match the tiles
        // once, not twice.
        assertEquals(1, query(TvContract.Channels.CONTENT_URI, TvContract.Channels.COLUMN_DISPLAY_NAME, null).size());
        assertEquals(tiles, titles(channel));
    }

    @Test
    public void rowWithoutTilesIsNotPublished() {
        int clock = rowId(a, "Clock"); // holds only the clock widget
        save(clock);
        assertEquals("You need to add some tiles", toast());
        // Nothing is published: the channel id stays empty, the provider has no channels and no
        // activity is started.
        assertEquals("", db.getChannelID(clock));
        assertEquals(List.of(), query(TvContract.Channels.CONTENT_URI, TvContract.Channels.COLUMN_DISPLAY_NAME, null));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void removingATileOrARowRemovesItsChannel() {
        int video = rowId(a, "Video"), music = rowId(a, "Music");
        save(video);
        save(music);
        String videoChannel = db.getChannelID(video), musicChannel = db.getChannelID(music);
        // tile click in admin mode → popup "Edit tile" → "Delete tile"
        int tile = Integer.parseInt(db.getValues("tbltile", video, 0).split("\\|")[0]);
        click(a, tile);
        popup(R.id.edit);
        menu(a, "Delete tile");
        // Deleting the row's tile clears Video's channel id and its programs, while Music's
        // channel stays.
        assertEquals("", db.getChannelID(video));
        assertEquals(List.of(), titles(videoChannel));
        assertEquals(List.of("Music"), query(TvContract.Channels.CONTENT_URI, TvContract.Channels.COLUMN_DISPLAY_NAME, null));
        // row icon click → "Delete row"
        click(rowIcon(a, music));
        // Deleting the row removes the last channel and its programs.
        menu(a, "Delete row");
        assertEquals(List.of(), query(TvContract.Channels.CONTENT_URI, TvContract.Channels.COLUMN_DISPLAY_NAME, null));
        assertEquals(List.of(), titles(musicChannel));
    }
}
