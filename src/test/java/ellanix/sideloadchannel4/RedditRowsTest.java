/*
 * Checks subreddit rows on the home screen against a RedditStandIn server that serves a per-test
 * copy of the stubs/reddit files. setUp starts the server once, copies the files again so that
 * lines added in an earlier test are undone, publishes the base URL and starts HomeActivity. Each
 * test adds a row through the admin-mode flow in addSubredditRow and reads the posts back from the
 * row's RecyclerView. Refresh timing is controlled by writing the last-refresh time straight into
 * preferences with lastRefreshed.
 */
package ellanix.sideloadchannel4;

import static ellanix.sideloadchannel4.Steps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.RedditStandIn;

/** Subreddit rows, served by the Reddit stand-in (a copy of stubs/reddit, fresh for each test). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-television")
public class RedditRowsTest {

    /**
     * Static, so the server and its temporary directory outlive a single test; setUp creates them
     * only while this is null.
     */
    static RedditStandIn reddit;
    static File data;
    HomeActivity a;
    SharedPreference prefs;

    @Before
    public void setUp() throws Exception {
        if (reddit == null) {
            data = Files.createTempDirectory("reddit").toFile();
            reddit = new RedditStandIn(data);
            reddit.start();
        }
        // Only plain files are copied here, with REPLACE_EXISTING, so an aww.tsv that addPost
        // extended in an earlier test gets its original content back; the img subdirectory is
        // copied by the next loop.
        for (File f : new File("stubs/reddit").listFiles(File::isFile))
            Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        new File(data, "img").mkdir();
        for (File f : new File("stubs/reddit/img").listFiles())
            Files.copy(f.toPath(), new File(data, "img/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("reddit.url", reddit.getBaseUrl());
        a = HomeScreen.start();
        prefs = new SharedPreference(a);
    }

    /** the labels of the preview's menu, then a click on item */
    List<String> previewMenu(String item) {
        List<String> shown = labels(await(a, R.id.options));
        menu(a, item);
        return shown;
    }

    /** the add-row flow: admin mode, "Add row", "Add subreddit", name it, save; returns the row id */
    int addSubredditRow(String name) throws Exception {
        settingsMenu(a, "Open admin mode");
        click(rowIcon(a, -1));
        menu(a, "Add subreddit");
        ((EditText) a.findViewById(R.id.subreddit_name)).setText(name);
        click(a, R.id.save_button);
        // Takes the first value of redditRows as the new row's id, which holds while a test adds
        // only one subreddit row.
        int row = Integer.parseInt(SQLDatabase.getInstance(a).getValues("redditRows", 0, 0));
        // Posts load off the main thread, so this polls until a first tile is attached; a timeout
        // fails the test.
        until(() -> posts(row).size() > 0);
        return row;
    }

    RecyclerView recycler(int row) {
        return (RecyclerView) tiles(a, row).getChildAt(0);
    }

    List<String> posts(int row) {
        RecyclerView r = recycler(row);
        List<String> titles = new ArrayList<>();
        // Walks only the children the RecyclerView has attached, not every adapter item, which is
        // why the tests count posts with getAdapter().getItemCount(); each tile's title is its
        // child at index 1.
        for (int i = 0; i < r.getChildCount(); i++)
            titles.add(((TextView) ((ViewGroup) r.getChildAt(i)).getChildAt(1)).getText().toString());
        return titles;
    }

    void addPost(String line) throws Exception {
        Files.write(new File(data, "aww.tsv").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    }

    void lastRefreshed(long minutesAgo) {
        // Formats a time minutesAgo minutes back as yyyyMMddhhmmssaa, a 12-hour clock with an
        // AM/PM marker; for example, 3 puts it 180000 ms before now.
        prefs.putStringInPreferences(new SimpleDateFormat("yyyyMMddhhmmssaa").format(new Date(System.currentTimeMillis() - minutesAgo * 60000)), "dateTimeLastRedditRefreshed");
    }

    @Test
    public void addedSubredditRowShowsItsImagePosts() throws Exception {
        // The leading space and the r/ prefix are given on purpose: the stored subreddit name is
        // expected to be plain aww.
        int row = addSubredditRow(" r/aww");
        SQLDatabase db = SQLDatabase.getInstance(a);
        assertEquals("reddit", db.getRowType(row));
        assertEquals("aww", db.getSubredditname(row));
        assertEquals(List.of("White cat", "Brown cat", "Grey cat"), posts(row));
        assertEquals(View.VISIBLE, a.findViewById(R.id.refresh_icon_container).getVisibility());
    }

    @Test
    public void refreshButtonReloadsAtMostEveryTwoMinutes() throws Exception {
        int row = addSubredditRow("aww");
        addPost("b4\t1700130000\t900\t0\t0\timage\tcat1.png\tBlack cat");
        // A refresh three minutes back lets this click reload and bring in Black cat; after
        // lastRefreshed(1) the next click must not reload, so the count stays at 4, the three
        // original posts plus Black cat.
        lastRefreshed(3);
        click(a, R.id.refresh_icon_container);
        until(() -> posts(row).contains("Black cat"));
        lastRefreshed(1);
        click(a, R.id.refresh_icon_container);
        assertEquals(4, recycler(row).getAdapter().getItemCount());
    }

    @Test
    public void refreshCycleTimerReloadsWhenTheCycleHasPassed() throws Exception {
        int row = addSubredditRow("aww");
        addPost("b4\t1700130000\t900\t0\t0\timage\tcat1.png\tBlack cat");
        lastRefreshed(60); // the cycle is 12 hours
        // Ten idle minutes after a refresh 60 minutes back are still inside the cycle, so the
        // adapter keeps its 3 posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(3, recycler(row).getAdapter().getItemCount());
        // 13 * 60 = 780 minutes is past the 720-minute cycle, so the next ten idle minutes must
        // bring in Black cat.
        lastRefreshed(13 * 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        until(() -> posts(row).contains("Black cat"));
    }

    @Test
    public void fullScreenPreviewGoesToNextAndPrevious() throws Exception {
        int row = addSubredditRow("aww");
        click(recycler(row).getChildAt(0));
        TextView title = a.findViewById(R.id.reddit_preview_title);
        assertEquals("White cat", title.getText().toString());
        click(a, R.id.reddit_preview_image);
        assertEquals(List.of("Next", "Download"), previewMenu("Next"));
        assertEquals("Brown cat", title.getText().toString());
        click(a, R.id.reddit_preview_image);
        assertEquals(List.of("Next", "Previous", "Download"), previewMenu("Previous"));
        assertEquals("White cat", title.getText().toString());
    }

    @Test
    public void downloadSavesThePostShown() throws Exception {
        int row = addSubredditRow("aww");
        // Index 2 is the last of the three posts, so its menu offers no Next.
        click(recycler(row).getChildAt(2));
        click(a, R.id.reddit_preview_image);
        assertEquals(List.of("Previous", "Download"), previewMenu("Download"));
        File saved = new File(Environment.getExternalStorageDirectory(), "Sideload Channel 4/cat2.png");
        // The save happens off the main thread, so the toast is polled for before its full text
        // and the file's bytes are checked.
        until(() -> toast().startsWith("Image saved"));
        assertEquals("Image saved to " + saved.getAbsolutePath(), toast());
        assertArrayEquals(Files.readAllBytes(new File("stubs/reddit/img/cat2.png").toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void onlyImagePostsShowAndNsfwOnlyWhenAllowed() throws Exception {
        int row = addSubredditRow("pics");
        // links, text posts and NSFW posts are left out
        assertEquals(List.of("Blue lake", "Green hills", "Red sunrise", "Yellow field, no post_hint"), posts(row).stream().sorted().toList());
        prefs.putIntInPreferences(1, "show_reddit_nsfw");
        lastRefreshed(3);
        click(a, R.id.refresh_icon_container);
        // With show_reddit_nsfw at 1 and the last refresh three minutes back, the click reloads
        // and the row grows from four posts to six.
        until(() -> posts(row).size() == 6);
        assertTrue(posts(row).contains("Pink (nsfw)"));
    }
}
