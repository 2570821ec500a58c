// Stand-in for the device's web engine in the start command: a page load's callbacks, history and page size.
package com.obnoro.tvbrowser.stubs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView loads nothing. This one loads an http(s) page as the engine reports it, posted on
 * the main looper: onPageStarted, a history entry (doUpdateVisitedHistory), progress, the page's title
 * (its &lt;title&gt;, fetched on a worker thread through the JVM proxy, that is the stand-in server),
 * progress 100 and onPageFinished. A javascript: URL runs in the current page (there is no script engine
 * here), so the address and history stay. reload, goBack and goForward show that page again. The page is
 * three views tall and one view wide. It draws no page content.
 */
@Implements(WebView.class)
public class StandInWebView extends ShadowWebView {
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);

    @RealObject
    private WebView view;
    private final Map<String, String> titles = new HashMap<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // A javascript: URL would run in the current page; there is nothing to run it, and the page stays.
        if (url != null && url.startsWith("http")) {
            pushEntryToHistory(url);
            load(url, false);
        }
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        if (getUrl() != null) {
            load(getUrl(), true);
        }
    }

    @Implementation
    @Override
    protected void goBack() {
        if (canGoBack()) {
            super.goBack();
            load(getUrl(), false);
        }
    }

    @Implementation
    @Override
    protected void goForward() {
        if (canGoForward()) {
            super.goForward();
            load(getUrl(), false);
        }
    }

    @Implementation
    @Override
    protected String getTitle() {
        return titles.getOrDefault(getUrl(), getUrl());
    }

    /** The engine gives the view its frame through WebView's PrivateAccess. */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return view.new PrivateAccess().super_setFrame(left, top, right, bottom);
    }

    @Implementation
    protected int computeVerticalScrollRange() {
        return view.getHeight() * 3;
    }

    @Implementation
    protected int computeHorizontalScrollRange() {
        return view.getWidth();
    }

    private void load(String url, boolean isReload) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (getWebViewClient() != null) {
                getWebViewClient().onPageStarted(view, url, null);
                getWebViewClient().doUpdateVisitedHistory(view, url, isReload);
            }
            progress(10);
            new Thread(() -> {
                String title = fetchTitle(url);
                main.post(() -> {
                    progress(70);
                    titles.put(url, title);
                    if (getWebChromeClient() != null) {
                        getWebChromeClient().onReceivedTitle(view, title);
                    }
                    progress(100);
                    if (getWebViewClient() != null) {
                        getWebViewClient().onPageFinished(view, url);
                    }
                });
            }, "web-page").start();
        });
    }

    private void progress(int percent) {
        if (getWebChromeClient() != null) {
            getWebChromeClient().onProgressChanged(view, percent);
        }
    }

    /** The page's title, or its URL when it has none or can't be had (as the engine shows it). */
    private static String fetchTitle(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            in.transferTo(page);
            Matcher title = TITLE.matcher(page.toString(StandardCharsets.UTF_8));
            return title.find() ? title.group(1).trim() : url;
        } catch (Exception e) {
            return url;
        }
    }
}
