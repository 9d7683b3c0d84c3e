/*
 * Shows the entry at index position of the parallel lists imageURLs and titles, all passed in as
 * arguments. onCreateView wires the image click to showOptions, registers this fragment as the
 * static instance and draws the first image. HomeActivity reaches the instance through getInstance
 * to step through the images or download one, and onDestroyView clears it again. downloadImage
 * fetches and writes the file on a background thread, then posts the result toast back to the main
 * looper.
 */
package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Shows one image of a subreddit row full screen. Clicking the image opens the options menu
 * (OptionsFragment 16-19), whose items call changeImageInGallery and downloadImage here.
 */
public class RedditFullScreenPreviewFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, but only while it still points to this
     * fragment, so a closing older preview cannot clear a newer one.
     */
    private static RedditFullScreenPreviewFragment instance;
    /**
     * imageURLs and titles are read with the same index, so titles needs at least as many entries
     * as imageURLs.
     */
    private ArrayList<String> imageURLs;
    private ArrayList<String> titles;
    /**
     * changeImageInGallery moves it only within 0 to imageURLs.size() - 1.
     */
    private int position;
    private ImageView imageView;
    private TextView titleView;

    public RedditFullScreenPreviewFragment() {
        // Required empty public constructor
    }

    // Null while no preview is open; HomeActivity.popBackStack calls requestFocus on it every time.
    public static RedditFullScreenPreviewFragment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageURLs = getArguments().getStringArrayList("imageURLs");
        titles = getArguments().getStringArrayList("titles");
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reddit_full_screen_preview_fragment, container, false);
        imageView = v.findViewById(R.id.reddit_preview_image);
        titleView = v.findViewById(R.id.reddit_preview_title);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptions();
            }
        });
        instance = this;
        // Must run after both views are found, since it writes into titleView and imageView.
        showImage();
        requestFocus();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (instance == this) instance = null;
        // With imageView null, a later requestFocus call from popBackStack does nothing instead of
        // touching a detached view.
        imageView = null;
    }

    public void requestFocus() {
        if (imageView != null) {
            imageView.requestFocusFromTouch();
            imageView.requestFocus();
        }
    }

    // Menu 16: next and previous, 17: next only, 18: previous only, 19: neither; all offer Download.
    private void showOptions() {
        // With 5 images, position 4 gives hasNext false and hasPrevious true, so menu 18 is used;
        // with a single image, menu 19 is used.
        boolean hasNext = position < imageURLs.size() - 1;
        boolean hasPrevious = position > 0;
        String whichMenu;
        if (hasNext && hasPrevious) whichMenu = "16";
        else if (hasNext) whichMenu = "17";
        else if (hasPrevious) whichMenu = "18";
        else whichMenu = "19";
        ((HomeActivity) getActivity()).showRedditFullScreenPreviewFragmentOptions_fragment(whichMenu);
    }

    public void changeImageInGallery(String nextOrPrevious) {
        // At either end the position stays put, but the image is still redrawn and refocused. For
        // example, "next" at position 4 of 5 stays at 4.
        if (nextOrPrevious.equals("next") && position < imageURLs.size() - 1) {
            position++;
        } else if (nextOrPrevious.equals("previous") && position > 0) {
            position--;
        }
        showImage();
        requestFocus();
    }

    private void showImage() {
        titleView.setText(titles.get(position));
        // Uses the application context so the load is not tied to the fragment's lifecycle;
        // DiskCacheStrategy.ALL caches both the source data and the resized result.
        Glide.with(getActivity().getApplicationContext()).load(imageURLs.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_launcher360_transparrent)
                .into(imageView);
    }

    /**
     * Saves the image shown into the launcher's folder on external storage, under the file name
     * of its URL.
     */
    public void downloadImage() {
        // Everything the thread needs is read here, on the main thread, so the thread never
        // touches the fragment.
        final Context context = getActivity().getApplicationContext();
        final String imageURL = imageURLs.get(position);
        final File directory = HomeActivityHelper.getExternalSideloadChannelLauncherDirectory();
        // Only the URL's last path segment is used, so a path ending in /abc.jpg saves as abc.jpg
        // and any query string is dropped.
        final File file = new File(directory, Uri.parse(imageURL).getLastPathSegment());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    // The mkdirs result is ignored; if the folder is missing, the failure shows up
                    // when the file is opened.
                    directory.mkdirs();
                    byte[] image = GetReddit.download(imageURL);
                    // try-with-resources closes the stream even when the write throws.
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(image);
                    }
                    message = "Image saved to " + file.getAbsolutePath();
                } catch (Exception e) {
                    Log.d("DXITag", "downloadImage " + e);
                    message = "Unable to save image";
                }
                final String finalMessage = message;
                // The toast is shown on the main thread through a main-looper Handler, since this
                // code runs on the worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivityHelper.showCustomToast(context, LayoutInflater.from(context), finalMessage, 1);
                    }
                });
            }
        }).start();
    }
}
