/*
 * Robolectric tests for MainActivity. setup() builds the activity and reaches its WebView through
 * the bridge. The first test checks that the page loaded at startup is served from the bridge's
 * local server. The second drives the WebChromeClient file chooser with capture enabled and checks
 * that the camera intent gets a FileProvider URI, which is handed back to the callback once a
 * result arrives.
 */
package com.quavivia.jiedan;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    WebView webView;

    @Before
    public void start() {
        // The WebView package is set before setup() so it is in place when the activity builds its
        // WebView.
        var chrome = new PackageInfo();
        chrome.packageName = "com.google.android.webview";
        chrome.versionName = "120";
        ShadowWebView.setCurrentWebViewPackage(chrome);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.getBridge().getWebView();
    }

    @Test
    public void servesBundledIndexHtml() throws Exception {
        assertEquals("https://localhost", shadowOf(webView).getLastLoadedUrl());
        // The startup URL has no path, so "/" is requested to get the bundled index page from the
        // local server.
        var request = mock(WebResourceRequest.class);
        when(request.getUrl()).thenReturn(Uri.parse("https://localhost/"));
        var page = activity.getBridge().getLocalServer().shouldInterceptRequest(request).getData();
        assertTrue(new String(page.readAllBytes()).endsWith("<h1>Jiedan</h1></body></html>\n"));
        assertNotNull(activity.getDrawable(R.drawable.splash));
    }

    @Test
    public void capturesPhotoThroughFileProvider() {
        // The launch intent's resolve info is registered for image capture so that a camera
        // handler can be resolved.
        var camera = activity.getPackageManager().resolveActivity(activity.getIntent(), 0);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        var params = mock(WebChromeClient.FileChooserParams.class);
        when(params.getAcceptTypes()).thenReturn(new String[] { "image/*" });
        when(params.isCaptureEnabled()).thenReturn(true);
        // A one-element array lets the lambda store the URIs it receives.
        Uri[][] received = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> received[0] = uris, params);
        var capture = shadowOf(activity).getNextStartedActivity();
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(photo.toString().startsWith("content://com.quavivia.jiedan.fileprovider/"));
        // The data is null, so the callback can only get the photo URI from EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(capture, MainActivity.RESULT_OK, null);
        assertArrayEquals(new Uri[] { photo }, received[0]);
    }
}
