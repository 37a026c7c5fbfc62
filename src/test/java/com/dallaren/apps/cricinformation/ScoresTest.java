/*
 * Covers the live scores list and the scorecard it opens. Each list row gets a label and status
 * dot from the match state: LIVE with green, RESULT with red, NEXT with yellow. Tapping a started
 * match opens scorecard with its URL in "stuff" and 1 in "no", while a NEXT row only toasts. The
 * bell on a row or on the card sets or removes one notification, recorded under preference key 1.
 * Some tests first swap in their own data folder with serve(data(...)), building feed lines from
 * LIST and ROW.
 */
package com.dallaren.apps.cricinformation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Tall enough that every list row is laid out as a child.
 */
@Config(qualifiers = "h2000dp")
public class ScoresTest extends ScreenTestBase {
    static final String LIST = "cricket.example/ipl2018/testscorePlayer1.php";
    /**
     * The leading ten tab-separated fields of one feed line; tests append the result text, two
     * more fields and the scorecard URL.
     */
    static final String ROW = "IPL\tLIVE\t9th Match\tGround\tToday\tA\t10/1\tB\t5/0\tdetails\t";

    private livescorelist liveScores() throws Exception {
        MainActivity home = home();
        find(home, "Live Scores").performClick();
        return follow(home);
    }

    private static View row(Activity live, int i) {
        return ((ListView) live.findViewById(R.id.list)).getChildAt(i);
    }

    /**
     * The drawable resource the status image was created from, compared against R.drawable.green,
     * red and yellow.
     */
    private static int dot(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgStatus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void liveScoresShowsEachMatchAndOpensItsScorecard() throws Exception {
        livescorelist live = liveScores();
        assertTrue(server.requests.contains("POST http://" + LIST + "\nname=name&"));
        assertEquals(3, ((ListView) live.findViewById(R.id.list)).getChildCount());
        assertEquals("LIVE\nIndian Premier League 2018\n24th Match Wankhede Stadium, Mumbai Apr 28 2018\n"
                + "Mumbai Indians\n187/4 (20.0 ov)\nRoyal Challengers Bangalore\n112/3 (13.2 ov)\n"
                + "Royal Challengers Bangalore need 76 runs from 40 balls\n"
                + "Rohit Sharma 94 (52)\nHardik Pandya 33 (25)\nVirat Kohli 62 (38)\nAB de Villiers 21 (14)\n", texts(row(live, 0)));
        assertTrue(texts(row(live, 1)).startsWith("RESULT\nIndian Premier League 2018\n23rd Match"));
        assertEquals("NEXT\nIndian Premier League 2018\n25th Match Feroz Shah Kotla, Delhi Apr 29 2018\n"
                + "Delhi Daredevils\nYet to bat\nKings XI Punjab\nYet to bat\nMatch scheduled to begin at 20:00 IST\n", texts(row(live, 2)));
        assertArrayEquals(new int[] {R.drawable.green, R.drawable.red, R.drawable.yellow},
                new int[] {dot(row(live, 0)), dot(row(live, 1)), dot(row(live, 2))});

        row(live, 1).performClick();
        Intent intent = shadowOf(live).getNextStartedActivity();
        assertEquals(scorecard.class.getName(), intent.getComponent().getClassName());
        // Row 1 is the 23rd match, so its scorecard URL ends in match=23.
        assertEquals("http://cricket.example/ipl2018/scorecard.php?match=23", intent.getStringExtra("stuff"));
        assertEquals(1, intent.getIntExtra("no", -1));
        row(live, 2).performClick();
        // A match that has not started opens nothing and only toasts.
        assertNull(shadowOf(live).getNextStartedActivity());
        assertEquals("Match Not Started Yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultDecidesTheLabelAndAScheduledMatchCannotOpen() throws Exception {
        // Two feed lines with a blank line between them; the list still shows two rows, so the
        // blank line adds none. The result text picks the label: a scheduled start gives NEXT, a
        // drawn match RESULT.
        serve(data(LIST, ROW + "Match scheduled to begin at 20:00\tnull\tnull\thttp://cricket.example/s1\n\n"
                + ROW + "Match drawn\tnull\tnull\thttp://cricket.example/s2\n"));
        livescorelist live = liveScores();
        assertEquals(2, ((ListView) live.findViewById(R.id.list)).getChildCount());
        assertTrue(texts(row(live, 0)).startsWith("NEXT\n"));
        assertEquals(R.drawable.yellow, dot(row(live, 0)));
        assertTrue(texts(row(live, 1)).startsWith("RESULT\n"));
        assertEquals(R.drawable.red, dot(row(live, 1)));

        row(live, 0).performClick();
        assertNull(shadowOf(live).getNextStartedActivity());
        assertEquals("Match Not Started Yet", ShadowToast.getTextOfLatestToast());
        row(live, 1).performClick();
        Intent intent = shadowOf(live).getNextStartedActivity();
        // The scorecard URL comes from the last field of the line.
        assertEquals("http://cricket.example/s2", intent.getStringExtra("stuff"));
        assertEquals(1, intent.getIntExtra("no", -1));
    }

    @Test
    public void bellSetsAndRemovesTheMatchNotification() throws Exception {
        app.getSharedPreferences("liveScores", 0).edit().putInt("showNoti", 1).commit();
        livescorelist live = liveScores();
        View listBell = row(live, 1).findViewById(R.id.notification);
        listBell.performClick();
        assertBell("Notification Set", 1);

        row(live, 1).performClick();
        scorecard card = follow(live);
        View cardBell = card.findViewById(R.id.notification);
        assertEquals(View.VISIBLE, cardBell.getVisibility());
        cardBell.performClick();
        // The card's bell clears what the list's bell set for the same match, since both work on
        // preference key 1; pressing either bell again flips it back.
        assertBell("Notification Removed", 100);
        cardBell.performClick();
        assertBell("Notification Set", 1);
        listBell.performClick();
        assertBell("Notification Removed", 100);
    }

    /**
     * A set bell stores 1 under key 1 and posts notification id 1, whose inflated content view
     * shows both innings; a removed one stores 100 and leaves no notification.
     */
    private void assertBell(String toast, int pref) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(pref, MainActivity.myprefs.getInt("1", -1));
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(pref == 100 ? 0 : 1, all.size());
        if (pref != 100) assertEquals("Chennai Super Kings   205/5 (20.0 ov)\nKolkata Knight Riders   178/8 (20.0 ov)\n",
                texts(shadowOf(nm).getNotification(1).contentView.apply(app, null)));
    }

    @Test
    public void scorecardShowsTheMatchAndRefreshes() throws Exception {
        livescorelist live = liveScores();
        row(live, 1).performClick();
        scorecard card = follow(live);
        assertEquals(texts(row(live, 1)), texts(card.findViewById(R.id.card)));
        LinearLayout rows = card.findViewById(R.id.lineartoAdd);
        String shown = texts(rows);
        assertTrue(shown.startsWith("Chennai Super Kings Innings 205/5 (20.0 ov)\nBATTING\n"
                + "BATSMEN\n\nR\nB\n4s\n6s\nSR\nDismissal\nShane Watson\n"));
        for (String part : new String[] {"MS Dhoni\n\n51\n25\n3\n4\n204.00\nNot out\n",
                "Ravindra Jadeja\n\n1\n2\n0\n0\n50.00\nnot out\n", "BOWLING\nBOWLERS\n\nM\nR\nW\nWD\nEcon\nO\n",
                "\nKolkata Knight Riders Innings 178/8 (20.0 ov)\nBATTING\n"})
            assertTrue(part, shown.contains(part));
        assertEquals(37, rows.getChildCount());

        int before = server.requests.size();
        // Two refreshes in a row still yield only one scorecard request and one list request.
        shadowOf(card).clickMenuItem(R.id.refresh);
        shadowOf(card).clickMenuItem(R.id.refresh);
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        settle();
        List<String> asked = new ArrayList<>(server.requests.subList(before, server.requests.size()));
        // Sorted because the two requests may reach the server in either order.
        Collections.sort(asked);
        assertEquals(Arrays.asList("POST http://cricket.example/ipl2018/scorecard.php?match=23\ntype=type&",
                "POST http://" + LIST + "\nname=name&"), asked);
        // Reloading the same data redraws the same scorecard.
        assertEquals(shown, texts(rows));
    }

    @Test
    public void aBadScorecardLineSendsTheUserBackToLiveScores() throws Exception {
        // The custom scorecard has an innings line, one batsman and one bowler with their headers,
        // then two lines that fit neither table.
        serve(data(LIST, ROW + "B need 6\tnull\tnull\thttp://cricket.example/s9\n",
                "cricket.example/s9", "A Innings 10/1\nBATSMEN\tDismissal\tR\tB\t4s\t6s\tSR\nOpener\t\t5\t4\t1\t0\t125.00\n"
                        + "Bowling\tO\tM\tR\tW\tWD\tEcon\nBowler\t\t0\t10\t1\t0\t10.00\nRain stopped play\nBad light\n"));
        livescorelist live = liveScores();
        row(live, 0).performClick();
        scorecard card = follow(live);
        // Rows parsed before the bad lines still show, with not out for the empty dismissal.
        assertEquals("A Innings 10/1\nBATTING\nBATSMEN\n\nR\nB\n4s\n6s\nSR\nDismissal\nOpener\n\n5\n4\n1\n0\n125.00\nnot out\n"
                + "BOWLING\nBOWLERS\n\nM\nR\nW\nWD\nEcon\nO\nBowler\n\n0\n10\n1\n0\n10.00\n\n", texts(card.findViewById(R.id.lineartoAdd)));
        // The bad lines send the user back to the list with a toast, and only once: no second
        // activity is queued.
        assertEquals(livescorelist.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Unable to Fetch Scorecard For this Match", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void aFailedScorecardLoadLetsRefreshAskAgainAndAHungOneIsNotSentAgain() throws Exception {
        // The home screen runs first, as on a device, before the scorecard is launched directly.
        home();
        // No file in the data folder serves this URL, so the load fails.
        Intent intent = new Intent(app, scorecard.class).putExtra("stuff", "http://cricket.example/missing");
        scorecard card = launch(scorecard.class, intent);
        assertEquals(View.GONE, card.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Click on Refresh Button", ShadowToast.getTextOfLatestToast());
        int before = server.requests.size();
        shadowOf(card).clickMenuItem(R.id.refresh);
        settle();
        // Refresh after a failure asks again, sending two requests.
        assertEquals(before + 2, server.requests.size());
        // With the proxy now pointed at a socket that never answers, a new scorecard's two
        // requests hang; retries reports for each whether its retry policy resends after a
        // timeout, and both say no.
        hang();
        assertEquals(List.of(false, false), retries(launch(scorecard.class, intent)));
    }
}
