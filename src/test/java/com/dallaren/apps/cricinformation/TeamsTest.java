/*
 * Checks the Teams screen: each Button under the content root opens the team page with that team's
 * code in "stuff", and the page loads that code's .html file under teams/ with the title Teams.
 */
package com.dallaren.apps.cricinformation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TeamsTest extends ScreenTestBase {
    @Test
    public void teamsFromHomeOpenEachTeamPage() throws Exception {
        MainActivity home = home();
        find(home, "Teams").performClick();
        teams t = follow(home);
        // The buttons sit in the first child of the content view; other children are skipped
        // below.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) t.findViewById(android.R.id.content)).getChildAt(0);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (!(buttons.getChildAt(i) instanceof Button)) continue;
            buttons.getChildAt(i).performClick();
            Intent page = shadowOf(t).getNextStartedActivity();
            assertEquals(webView.class.getName(), page.getComponent().getClassName());
            codes.add(((Button) buttons.getChildAt(i)).getText() + "=" + page.getStringExtra("stuff"));
        }
        // Codes follow button order; Royal Challengers Bangalore maps to rc and Sunrisers
        // Hyderabad to sh.
        assertEquals(List.of("Chennai Super Kings=csk", "Delhi Daredevils=dd", "Kolkata Knight Riders=kkr",
                "Kings XI Punjab=kxi", "Mumbai Indians=mi", "Royal Challengers Bangalore=rc", "Rajasthan Royals=rr",
                "Sunrisers Hyderabad=sh"), codes);
    }

    @Test
    public void teamPageLoadsThePageOfItsCode() throws Exception {
        teams t = launch(teams.class, new Intent(app, teams.class));
        find(t, "Royal Challengers Bangalore").performClick();
        webView page = follow(t);
        assertEquals("Teams", page.getTitle());
        WebView web = page.findViewById(R.id.web);
        // The page URL is built from the code passed, here rc.
        assertEquals("http://cricscores.example/ipl2018/teams/rc.html", shadowOf(web).getLastLoadedUrl());
    }
}
