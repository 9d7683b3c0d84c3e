/*
 * Builds one subreddit row for the home screen and keeps it filled with image posts as the user
 * moves along it. The constructor reads the row settings from SQLDatabase and the NSFW preference,
 * builds a horizontal RecyclerView over the imageURLs and titles lists, and asks for the first
 * page. loadPage downloads the listing JSON on a new thread and filters the posts. Then, on the UI
 * thread, it saves the listing's after key, appends to both lists and notifies the adapter. Each
 * post view calls loadNextPage when the last item gets focus, and opens a full-screen preview when
 * clicked.
 */
package ellanix.sideloadchannel4;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One subreddit row: a horizontal RecyclerView of the subreddit's image posts. The constructor
 * returns at once with an empty list; pages are fetched on a background thread and added on the
 * UI thread. Focusing the last post fetches the next page, using the row's stored "after" key.
 */
public class GetReddit {

    // Read for each request; runs point it at a local stand-in.
    private static String redditURL() {
        // The base must have no trailing slash, because loadPage appends "/r/" directly.
        return System.getProperty("reddit.url", "https://www.reddit.com");
    }

    private Context appContext;
    private HomeActivity homeActivity;
    private SQLDatabase sqlDatabase;
    private int rowID;
    private String subreddit;
    /**
     * Kept as text and placed unchanged in the limit query parameter.
     */
    private String numberOfResults;
    /**
     * Lowercased into the path, so "Top" requests /top.json.
     */
    private String orderBy;
    /**
     * Only the value 1 lets posts marked over_18 through.
     */
    private int showNSFW;
    /**
     * Images are this tall and 1.76 times as wide, cast down to int; for example, 200 gives 352 by
     * 200.
     */
    private int rowHeight;

    private RecyclerView recyclerView;
    private RedditAdapter adapter;
    /**
     * imageURLs and titles run in parallel: index i of each belongs to the same post. Both are
     * appended only in the UI-thread callback.
     */
    private ArrayList<String> imageURLs = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * loadingPage is true from the start of loadPage until its UI-thread callback has appended the
     * page.
     */
    private boolean loadingPage = false;

    public GetReddit(Context appContext, HomeActivity homeActivity, String rowID, String subreddit, String numberOfResults, String orderBy) {
        this.appContext = appContext;
        this.homeActivity = homeActivity;
        this.rowID = Integer.parseInt(rowID);
        this.subreddit = subreddit;
        this.numberOfResults = numberOfResults;
        this.orderBy = orderBy;
        sqlDatabase = SQLDatabase.getInstance(appContext);
        showNSFW = new SharedPreference(appContext).getInt("show_reddit_nsfw");
        // The row height is read once, so later changes apply only to a newly built row.
        rowHeight = sqlDatabase.getRowHeight(this.rowID);

        recyclerView = new RecyclerView(homeActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(homeActivity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        recyclerView.setHorizontalScrollBarEnabled(false);
        adapter = new RedditAdapter();
        recyclerView.setAdapter(adapter);

        // A refresh starts again from the first page.
        loadPage(null);
    }

    public View getRecyclerView() {
        return recyclerView;
    }

    private void loadNextPage() {
        // This is the after key saved by the last successful fetch. A null or empty key means
        // there is no further page, and nothing is fetched.
        String after = sqlDatabase.getRedditNextKey(rowID);
        if (after != null && !after.equals(""))
            loadPage(after);
    }

    private void loadPage(final String after) {
        // A request made while another is running is dropped, not queued. Focusing the last post
        // twice quickly therefore gives one fetch.
        if (loadingPage) return;
        loadingPage = true;
        final String listingURL = redditURL() + "/r/" + subreddit + "/" + orderBy.toLowerCase(Locale.ROOT) + ".json?limit=" + numberOfResults
                + (after != null ? "&after=" + after : "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> newURLs = new ArrayList<>();
                final ArrayList<String> newTitles = new ArrayList<>();
                String nextKey = null;
                boolean fetched = false;
                try {
                    // The body is decoded as UTF-8, and the listing fields sit under the top-level
                    // "data" object.
                    JSONObject listing = new JSONObject(new String(download(listingURL), "UTF-8")).getJSONObject("data");
                    // A JSON null after means this is the last page, and it is kept as Java null.
                    nextKey = listing.isNull("after") ? null : listing.getString("after");
                    JSONArray children = listing.getJSONArray("children");
                    for (int i = 0; i < children.length(); i++) {
                        JSONObject post = children.getJSONObject(i).getJSONObject("data");
                        // optBoolean gives false when the flag is missing, so posts without it are
                        // kept.
                        if (post.optBoolean("over_18") && showNSFW != 1) continue;
                        String url = post.optString("url");
                        // Image posts only: Reddit marks them with post_hint "image"; older posts
                        // have no hint, so a direct image link counts too.
                        if (!post.optString("post_hint").equals("image") && !HomeActivityHelper.isImage(url)) continue;
                        // optString gives "" for a missing url; such a post can only get here
                        // through its post_hint.
                        newURLs.add(url);
                        newTitles.add(post.optString("title"));
                    }
                    // fetched is true only when the whole listing was parsed. On an exception,
                    // posts collected before it are still appended below, but the saved key stays
                    // as it was.
                    fetched = true;
                } catch (Exception e) {
                    Log.d("DXITag", "GetReddit " + listingURL + " " + e);
                }
                // Copied into final locals so the UI-thread runnable can read them.
                final String finalNextKey = nextKey;
                final boolean finalFetched = fetched;
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed fetch keeps the stored key, so the page can be asked for again.
                        if (finalFetched)
                            sqlDatabase.UpdateRedditNextKey(rowID, finalNextKey);
                        // The insert range starts at the old size. For example, 25 posts plus a
                        // page of 20 gives notifyItemRangeInserted(25, 20).
                        int start = imageURLs.size();
                        imageURLs.addAll(newURLs);
                        titles.addAll(newTitles);
                        adapter.notifyItemRangeInserted(start, newURLs.size());
                        // Cleared before the possible loadNextPage below, which the guard in
                        // loadPage would otherwise drop.
                        loadingPage = false;
                        // A page with no image posts leaves nothing new to focus, so go on to the next.
                        if (finalFetched && newURLs.isEmpty() && finalNextKey != null)
                            loadNextPage();
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the whole response into memory, with 15-second connect and read timeouts.
     * HttpURLConnection's getInputStream throws for an HTTP error status, so callers see an
     * exception and no bytes.
     */
    static byte[] download(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Reddit refuses requests without a User-Agent.
        connection.setRequestProperty("User-Agent", "android:ellanix.sideloadchannel4");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            // In finally, so the connection is released whether reading succeeded or threw.
            connection.disconnect();
        }
    }

    private void openFullScreenPreview(View v, int position) {
        // The post's view id is recorded as the last focused item before the preview replaces the
        // screen.
        HomeActivity.updatep_LastFocusedItem(v.getId());
        homeActivity.popBackStack(0, 1, 0);
        RedditFullScreenPreviewFragment fragment = new RedditFullScreenPreviewFragment();
        Bundle bundle = new Bundle();
        // Copies are passed, so pages appended to this row later leave the preview's lists as they
        // were at the click.
        bundle.putStringArrayList("imageURLs", new ArrayList<>(imageURLs));
        bundle.putStringArrayList("titles", new ArrayList<>(titles));
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = homeActivity.getMyFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.full_screen_fragment_placeholder, fragment);
        fragmentTransaction.addToBackStack("RedditFullScreenPreviewFragment");
        HomeActivity.FOCUS_BLOCK_DESCENDANTS();
        // commitAllowingStateLoss does not throw when the activity state is already saved; the
        // transaction can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The holder keeps the image and title views so binding needs no lookups.
     */
    private class RedditViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        RedditViewHolder(LinearLayout post, ImageView image, TextView title) {
            super(post);
            this.image = image;
            this.title = title;
        }
    }

    private class RedditAdapter extends RecyclerView.Adapter<RedditViewHolder> {

        @Override
        public RedditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Built like a tile: child 0 is the image and child 1 the name, which is what
            // tileOnFocusMethod works on. The tag is the row id.
            LinearLayout post = new LinearLayout(homeActivity);
            post.setOrientation(LinearLayout.VERTICAL);
            post.setGravity(Gravity.CENTER);
            // The cell is as wide as its image; for example, rowHeight 150 gives 264.
            post.setLayoutParams(new RecyclerView.LayoutParams((int) (rowHeight * 1.76), ViewGroup.LayoutParams.WRAP_CONTENT));
            post.setFocusable(true);
            post.setClickable(true);
            // The unique id lets tileOnFocusMethod and updatep_LastFocusedItem name this view
            // among the home screen's tiles.
            post.setId(HomeActivityHelper.getUniqueViewID(sqlDatabase));
            post.setTag(Integer.toString(rowID));

            ImageView image = new ImageView(homeActivity);
            image.setLayoutParams(new LinearLayout.LayoutParams((int) (rowHeight * 1.76), rowHeight));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(5, 5, 5, 5);
            post.addView(image);

            TextView title = new TextView(homeActivity);
            title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            title.setPadding(5, 5, 5, 0);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTileNametextsize(sqlDatabase));
            title.setShadowLayer(1.2f, -1f, 1f, Color.BLACK);
            title.setMarqueeRepeatLimit(-1);
            title.setHorizontallyScrolling(true);
            title.setSingleLine();
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // The name shows only on focus; INVISIBLE keeps its space so the row does not jump.
            title.setVisibility(sqlDatabase.getRedditShowTileName(rowID) == 1 ? View.INVISIBLE : View.GONE);
            post.addView(title);

            post.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    HomeActivityHelper.tileOnFocusMethod(v, hasFocus, sqlDatabase, homeActivity, 1, rowID, v.getId(), rowID);
                    // Only focus on the last loaded post asks for more, and loadPage's guard stops
                    // repeats while a page is in flight.
                    if (hasFocus && recyclerView.getChildAdapterPosition(v) == imageURLs.size() - 1)
                        loadNextPage();
                }
            });
            post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = recyclerView.getChildAdapterPosition(v);
                    // NO_POSITION means the view is not bound to an item at that moment; the click
                    // is then ignored.
                    if (position != RecyclerView.NO_POSITION)
                        openFullScreenPreview(v, position);
                }
            });
            return new RedditViewHolder(post, image, title);
        }

        @Override
        public void onBindViewHolder(RedditViewHolder holder, int position) {
            // The title is set even while hidden, so it is ready when focus shows it.
            holder.title.setText(titles.get(position));
            // Glide loads the image asynchronously into the reused ImageView, resized to the cell.
            // The corner radius is roundTileCorners plus 1, so a setting of 0 still gives 1.
            Glide.with(appContext).load(imageURLs.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(new RequestOptions()
                            .override((int) (rowHeight * 1.76), rowHeight)
                            .placeholder(R.drawable.ic_launcher360_transparrent)
                            .transform(new CenterCrop(), new RoundedCorners(sqlDatabase.getParamValueInt("roundTileCorners") + 1)))
                    .into(holder.image);
        }

        @Override
        public int getItemCount() {
            // The count follows imageURLs; titles always has the same length because both are
            // appended together.
            return imageURLs.size();
        }
    }
}
