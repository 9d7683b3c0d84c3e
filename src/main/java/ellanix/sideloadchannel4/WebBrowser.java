package ellanix.sideloadchannel4;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * The included browser: a WebView filling the screen. Started by bookmark items when pref
 * use_included_browser is 1 (extra "URL") and by HomeActivity.downloadANYfile (extras "URL" and
 * "downloadProfile"=1). Pref requestDesktopSite==1 asks pages for their desktop site.
 * A download is saved by DownloadManager into Download/Sideload Channel 4/; in downloadProfile mode
 * the browser closes once the download has started.
 */
public class WebBrowser extends Activity {

    private WebView webView;
    private SharedPreference prefs;
    private int downloadProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new SharedPreference(getApplicationContext());

        webView = new WebView(this);
        setContentView(webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (prefs.getInt("requestDesktopSite") == 1) {
            //Look like a desktop Chrome on Linux, so sites send their desktop layout:
            settings.setUserAgentString(settings.getUserAgentString().replaceAll("\\(Linux; Android[^)]*\\)", "(X11; Linux x86_64)").replace(" Mobile", ""));
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }

        //Links open inside this browser rather than in another app:
        webView.setWebViewClient(new WebViewClient());

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadFile(url, userAgent, contentDisposition, mimetype);
            }
        });

        loadURL(getIntent());
    }

    //REORDER_TO_FRONT brings a running browser back, so a new bookmark arrives here:
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadURL(intent);
    }

    private void loadURL(Intent intent) {
        downloadProfile = intent.getIntExtra("downloadProfile", 0);
        webView.loadUrl(intent.getStringExtra("URL"));
    }

    private void downloadFile(String url, String userAgent, String contentDisposition, String mimetype) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimetype);
            request.addRequestHeader("User-Agent", userAgent);
            request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Sideload Channel 4/" + fileName);
            ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
            Toast.makeText(getApplicationContext(), "Downloading " + fileName, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Download failed: " + e, Toast.LENGTH_LONG).show();
            return;
        }
        if (downloadProfile == 1) {
            finish();
        }
    }

    //Back goes back through the pages, then closes the browser:
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
