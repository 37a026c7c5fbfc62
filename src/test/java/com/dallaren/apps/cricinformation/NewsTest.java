/*
 * Robolectric tests of the news screens: the feed list opened from home, the text and images of
 * its rows, a row tap opening the article link, and newsview loading the URL it is given.
 */
package com.dallaren.apps.cricinformation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;

import java.time.Duration;
import java.util.TimeZone;

public class NewsTest extends ScreenTestBase {

    @Test
    public void newsListsFeedArticlesAndRowTapOpensLink() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The dates in the rows depend on the default zone, so it is pinned while the test runs
        // and restored in finally so later tests are not affected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            MainActivity home = home();
            DreamsTest.click(home, "News");
            news page = follow(home);
            RecyclerView list = page.findViewById(R.id.recycler_view);
            // One simulated second lets the feed request finish and the rows bind.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(3, list.getAdapter().getItemCount());
            // Three articles are loaded, but only two rows are laid out at the test screen size.
            assertEquals(2, list.getChildCount());
            String image = "GET http://www.player-stats.example/ipl2018/photos/ms-dhoni.png";
            // Images load separately, so settle is repeated up to 20 times until the image request
            // shows up.
            for (int i = 0; i < 20 && !server.requests.contains(image); i++) settle();
            assertTrue(server.requests.toString(), server.requests.contains(image));
            assertEquals("Chennai go top with 27-run win over Kolkata\n27 April 2018\nFifties from Suresh Raina and MS Dhoni"
                    + " lift Chennai Super Kings to 205/5; Andre Russell hits 66 but Kolkata Knight Riders finish on 178/8."
                    + "\n\u00A9 EspnCricinfo\n", texts(list.getChildAt(0)));
            assertTrue(texts(list.getChildAt(1)).startsWith("Rohit Sharma 94 powers Mumbai to 187\n28 April 2018\n"));
            // A row tap hands the link to any app with ACTION_VIEW rather than opening newsview.
            list.getChildAt(1).performClick();
            Intent open = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("http://cricscores.example/ipl2018/news/2.html", open.getDataString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void webPageLoadsUrlFromStuff() throws Exception {
        Intent intent = new Intent(app, newsview.class).putExtra("stuff", "http://cricscores.example/ipl2018/news/2.html");
        newsview page = launch(newsview.class, intent);
        WebView web = page.findViewById(R.id.web);
        assertEquals("http://cricscores.example/ipl2018/news/2.html", shadowOf(web).getLastLoadedUrl());
    }
}
