package com.galsalio.downloader.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolving a Facebook or Vimeo page to its video, and the rules of the builders, against pages
 * served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Maps a request path to its body; a path with no entry is answered 404.
     */
    private final Map<String, String> pages = new HashMap<>();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 takes any free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body. HttpURLConnection throws an IOException when reading a
            // 404, which is how a missing page reaches the builders.
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Taken from the actual bound port, as it is only known after binding.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private DownloadManager.Request download(Class<? extends Activity> screen, String url) throws Exception {
        return BrowseScreenTest.download(BrowseScreenTest.open(screen), url);
    }

    /**
     * The FileDirector constructor runs buildUrl and then buildName; the builder keeps the result,
     * and the director object is dropped.
     */
    private static MyFile resolve(FileBuilder fileBuilder) {
        new FileDirector(fileBuilder);
        return fileBuilder.getFile();
    }

    @Test
    public void facebookPageGivesItsHdSource() throws Exception {
        // Slashes are escaped as a page script writes them, and the ampersand as in HTML. sd_src
        // comes first in the page, but the hd pattern is tried first, so hd.mp4 wins with "&amp;"
        // turned back into "&".
        String escaped = base.replace("/", "\\/");
        pages.put("/facebook/watch", "<script>{\"sd_src\":\"" + escaped + "\\/sd.mp4\",\"hd_src\":\""
                + escaped + "\\/hd.mp4?a=1&amp;b=2\"}</script>");
        DownloadManager.Request request = download(BrowseFacebook.class, base + "/facebook/watch");
        assertEquals(base + "/hd.mp4?a=1&b=2", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/AnyVideoDownloader/hd.mp4"));
    }

    @Test
    public void vimeoPageGivesItsWidestFileNamedByTitle() throws Exception {
        // The config URL is escaped too and is fetched only after unescaping; widths 640, 1280,
        // 960 select hd.mp4, named after the title "Clip".
        pages.put("/vimeo/42", "<script>{\"config_url\":\"" + base.replace("/", "\\/") + "\\/vimeo\\/config\"}</script>");
        pages.put("/vimeo/config", "{\"request\":{\"files\":{\"progressive\":[{\"width\":640,\"url\":\"" + base
                + "/sd.mp4\"},{\"width\":1280,\"url\":\"" + base + "/hd.mp4\"},{\"width\":960,\"url\":\"" + base
                + "/md.mp4\"}]}},\"video\":{\"title\":\"Clip\"}}");
        DownloadManager.Request request = download(BrowseVimeo.class, base + "/vimeo/42");
        assertEquals(base + "/hd.mp4", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/AnyVideoDownloader/Clip.mp4"));
    }

    @Test
    public void pageWithoutVideoIsNotSupportable() throws Exception {
        pages.put("/facebook/empty", "<html></html>");
        // No pattern matches, so no file is built; the screen is expected to enqueue nothing and
        // toast instead.
        assertNull(download(BrowseFacebook.class, base + "/facebook/empty"));
        assertEquals("Not supportable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookBuilderTakesSrcThenSdSourceThenOgVideo() {
        // getQueryParameter decodes src, and the name is the last path segment without the query,
        // "v.mp4".
        MyFile redirect = resolve(new FacebookBuilder("https://lm.facebook.com/l.php?src=https%3A%2F%2Fv.example.org%2Fv.mp4%3Fx%3D1"));
        assertEquals("https://v.example.org/v.mp4?x=1", redirect.getUrl());
        assertEquals("v.mp4", redirect.getName());
        // The key has no quotes, which the pattern allows; with no hd_src, sd_src is used.
        pages.put("/sd", "{sd_src:\"https:\\/\\/v.example.org\\/sd.mp4\"}");
        assertEquals("https://v.example.org/sd.mp4", resolve(new FacebookBuilder(base + "/sd")).getUrl());
        pages.put("/og", "<meta property=\"og:video\" content=\"https://v.example.org/og.mp4?a=1&amp;b=2\" />");
        assertEquals("https://v.example.org/og.mp4?a=1&b=2", resolve(new FacebookBuilder(base + "/og")).getUrl());
        // A 404 makes the read fail, leaving no file.
        assertNull(resolve(new FacebookBuilder(base + "/missing")));
    }

    @Test
    public void vimeoBuilderTakesFileLinkAsItIsAndNeedsAConfig() {
        // No page exists at this path, so success shows that a file link is taken without any
        // fetch.
        MyFile file = resolve(new VimeoBuilder(base + "/vimeo/files/clip.mp4"));
        assertEquals(base + "/vimeo/files/clip.mp4", file.getUrl());
        assertEquals("clip.mp4", file.getName());
        // A page without config_url ends the lookup with no file.
        pages.put("/vimeo/7", "<html></html>");
        assertNull(resolve(new VimeoBuilder(base + "/vimeo/7")));
    }
}
