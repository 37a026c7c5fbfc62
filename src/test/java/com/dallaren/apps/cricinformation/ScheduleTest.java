/*
 * Checks the schedule screen. It lists twenty matches, narrows them to one team either by the
 * "stuff" code it is started with or by a menu item, and retitles itself to match. In each row the
 * two crest images open the page of the side they show, while the match-up text starts the live
 * scores list. schedule launches the screen directly, matchUps reads each row's match-up text, and
 * crest clicks one image and returns the team code from the started webView intent.
 */
package com.dallaren.apps.cricinformation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tall enough that all twenty rows are laid out as list children.
 */
@Config(qualifiers = "h4000dp")
public class ScheduleTest extends ScreenTestBase {
    private fixtures schedule(String stuff) throws Exception {
        return launch(fixtures.class, new Intent(app, fixtures.class).putExtra("stuff", stuff));
    }

    private static List<String> matchUps(fixtures f) {
        ListView list = f.findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.textVs)).getText().toString());
        return out;
    }

    private String crest(fixtures f, int row, int id) {
        ((ListView) f.findViewById(R.id.list)).getChildAt(row).findViewById(id).performClick();
        Intent next = shadowOf(f).getNextStartedActivity();
        assertEquals(webView.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("stuff");
    }

    @Test
    public void scheduleFromHomeListsAllMatchesAndOpensTeamPageAndLiveScores() throws Exception {
        MainActivity home = home();
        find(home, "Schedule").performClick();
        fixtures f = follow(home);
        ListView list = f.findViewById(R.id.list);
        assertEquals("Schedules", f.getTitle());
        assertEquals(20, list.getChildCount());
        assertEquals("Match No. 1\nMumbai Indians vs Chennai Super Kings\n07 Apr 2018 20:00 Completed\n",
                texts(list.getChildAt(0)));
        assertEquals("Match No. 20\nSunrisers Hyderabad vs Chennai Super Kings\n22 Apr 2018 16:00 Scheduled\n",
                texts(list.getChildAt(19)));
        // Match 1 is Mumbai Indians vs Chennai Super Kings, so its second crest, img2, gives csk.
        assertEquals("csk", crest(f, 0, R.id.img2));
        list.getChildAt(3).findViewById(R.id.textVs).performClick();
        Intent live = shadowOf(f).getNextStartedActivity();
        assertEquals(livescorelist.class.getName(), live.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, live.getAction());
        // Tapping a match-up sends ACTION_SEND to the live scores list with the code all.
        assertEquals("all", live.getStringExtra("stuff"));
    }

    @Test
    public void teamFilterByMenuAndByCode() throws Exception {
        // The code kkrm filters to Kolkata Knight Riders, six matches in the served data.
        fixtures f = schedule("kkrm");
        assertEquals("Kolkata Knight Riders", f.getTitle());
        List<String> kkr = matchUps(f);
        assertEquals(6, kkr.size());
        for (String m : kkr) assertTrue(m, m.contains("Kolkata Knight Riders"));

        shadowOf(f).clickMenuItem(R.id.cskm);
        settle();
        assertEquals("Chennai Super Kings", f.getTitle());
        assertEquals(List.of("Mumbai Indians vs Chennai Super Kings", "Chennai Super Kings vs Kolkata Knight Riders",
                "Kings XI Punjab vs Chennai Super Kings", "Chennai Super Kings vs Rajasthan Royals",
                "Sunrisers Hyderabad vs Chennai Super Kings"), matchUps(f));
        // Each entry holds the menu id's name, the expected title and, when rows name the team
        // differently, the text every row must contain. m[m.length - 1] falls back to the title,
        // so rcm is titled Royal Challengers but its rows are checked for Royal Challengers
        // Bangalore.
        String[][] menu = {{"ddm", "Delhi Daredevils"}, {"kixm", "Kings XI Punjab"}, {"mim", "Mumbai Indians"},
                {"rcm", "Royal Challengers", "Royal Challengers Bangalore"}, {"rrm", "Rajasthan Royals"},
                {"shm", "Sunrisers Hyderabad"}};
        for (String[] m : menu) {
            // Resolves the menu id from its name at run time.
            shadowOf(f).clickMenuItem(f.getResources().getIdentifier(m[0], "id", f.getPackageName()));
            settle();
            assertEquals(m[1], f.getTitle());
            List<String> rows = matchUps(f);
            // Without this, an empty list would pass the contains loop below.
            assertFalse(m[0], rows.isEmpty());
            for (String r : rows) assertTrue(r, r.contains(m[m.length - 1]));
        }
        shadowOf(f).clickMenuItem(R.id.all);
        settle();
        assertEquals("Schedules", f.getTitle());
        assertEquals(20, matchUps(f).size());
    }

    // Both crests of every match open the page of the team they show.
    @Test
    public void crestsOpenTheirTeamsCode() throws Exception {
        Map<String, String> code = Map.of("Chennai Super Kings", "csk", "Delhi Daredevils", "dd",
                "Kolkata Knight Riders", "kkr", "Kings XI Punjab", "kxi", "Mumbai Indians", "mi",
                "Royal Challengers Bangalore", "rc", "Rajasthan Royals", "rr", "Sunrisers Hyderabad", "sh");
        fixtures f = schedule("all");
        List<String> rows = matchUps(f);
        for (int i = 0; i < rows.size(); i++) {
            // Splitting on " vs " gives the first team, shown by img1, and the second, shown by
            // img2.
            String[] sides = rows.get(i).split(" vs ");
            assertEquals(rows.get(i), code.get(sides[0]), crest(f, i, R.id.img1));
            assertEquals(rows.get(i), code.get(sides[1]), crest(f, i, R.id.img2));
        }
    }
}
