/*
 * Robolectric tests of the player screens: byAlphabet's letter cards and name dialog, opening a
 * profile by search, and the profile page's parsing of the stub profile reply into rows and
 * tables. Player names come from MainActivity.players, so each search path starts from the home
 * screen first. Profiles are opened through an Intent carrying the name in "byalpha".
 */
package com.dallaren.apps.cricinformation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A 4000dp-tall screen lets all 26 cards and every dialog row be laid out, since getChildAt only
 * reaches laid-out children.
 */
@Config(qualifiers = "h4000dp")
public class PlayersTest extends ScreenTestBase {
    private byAlphabet players() throws Exception {
        MainActivity home = home();
        find(home, "Players").performClick();
        return follow(home);
    }

    /**
     * Returns the name handed to the next started profile, or null when nothing was started; any
     * other started screen fails the check.
     */
    private static String opened(byAlphabet b) {
        Intent next = shadowOf(b).getNextStartedActivity();
        if (next == null) return null;
        assertEquals(profile.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("byalpha");
    }

    private profile profile(String name) throws Exception {
        return launch(profile.class, new Intent(app, profile.class).putExtra("byalpha", name));
    }

    @Test
    public void playersFromHomeCountLettersAndOpenProfileFromDialog() throws Exception {
        byAlphabet b = players();
        RecyclerView cards = b.findViewById(R.id.recycler_view);
        // One card per letter, each showing how many loaded names start with it, for example three
        // for R.
        assertEquals(26, cards.getChildCount());
        assertEquals("A\n1\nB\n0\nC\n0\nD\n0\nE\n0\nF\n0\nG\n0\nH\n0\nI\n0\nJ\n2\nK\n1\nL\n0\nM\n1\nN\n0\nO\n0\nP\n0\n"
                + "Q\n0\nR\n3\nS\n1\nT\n1\nU\n1\nV\n1\nW\n0\nX\n0\nY\n0\nZ\n0\n", texts(cards));
        // Card 17 is R, counting A as 0.
        cards.getChildAt(17).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.mList);
        assertEquals("Rashid Khan\nRishabh Pant\nRohit Sharma\n", texts(list));
        // Position 2 in the dialog list is the third R name, so that is the name the profile
        // receives.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("Rohit Sharma", opened(b));
    }

    @Test
    public void goKeyAndFindOpenKnownNamesOnly() throws Exception {
        byAlphabet b = players();
        AutoCompleteTextView search = b.findViewById(R.id.searchEdit);
        // An exact, fully typed known name opens the profile from the GO key and from the Find
        // button alike.
        search.setText("Jos Buttler");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("Jos Buttler", opened(b));
        search.setText("KL Rahul");
        find(b, "Find").performClick();
        assertEquals("KL Rahul", opened(b));
        // A prefix of a known name does not count as a match.
        search.setText("Jos");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("Not Match Found", ShadowToast.getTextOfLatestToast());
        // Reset so that the second toast check is not satisfied by the first toast.
        ShadowToast.reset();
        find(b, "Find").performClick();
        assertEquals("Not Match Found", ShadowToast.getTextOfLatestToast());
        // Neither failed search started a profile.
        assertNull(opened(b));
    }

    @Test
    public void profileShowsRowsTablesAndRequestsPhoto() throws Exception {
        byAlphabet b = players();
        ((AutoCompleteTextView) b.findViewById(R.id.searchEdit)).setText("Virat Kohli");
        find(b, "Find").performClick();
        profile p = follow(b);
        assertEquals("Virat Kohli", p.getTitle());
        // The profile is fetched by POST, with the name lower-cased and its space percent-encoded
        // in the query.
        assertTrue(server.requests.contains(
                "POST http://www.player-stats.example/ipl2018/playerInfo/playerProfile.php?q=virat%20kohli\nname=name&"));
        String shown = texts(p.findViewById(R.id.details));
        assertTrue(shown, shown.contains("Name\nVirat Kohli\nDOB/Place\nNovember 5, 1988\nDelhi\nAge\n29 years\n"
                + "Major Teams\nIndia, Delhi, Royal Challengers Bangalore\nBatting Style\nRight-hand bat\n"
                + "Bowling Style\nRight-arm medium\n"));
        // Each table shows a header row of formats after a "Career" cell, then one row per stat:
        // its label followed by one value per format.
        assertTrue(shown, shown.contains("BATTING HISTORY\nCareer\nTest\nODIs\nT20s\nWorld Cup\nM\n66\n208\n57\n17\n"));
        assertTrue(shown, shown.contains("St\n0\n0\n0\n0\n"));
        assertTrue(shown, shown.contains("BOWLING HISTORY\nCareer\nTest\nODIs\nT20s\nWorld Cup\nM\n66\n208\n57\n-\n"));
        assertTrue(shown, shown.endsWith("BBM\n-\n1/15\n1/13\n-\n"));
        String photo = "GET http://www.player-stats.example/ipl2018/photos/virat-kohli.png";
        // The photo loads separately, so settle is repeated until its GET appears, at most 20
        // times.
        for (int i = 0; i < 20 && !server.requests.contains(photo); i++) settle();
        assertTrue(server.requests.contains(photo));
    }

    // Own profile: DOB with long space runs, bowling rows shorter than the first, a missing photo;
    // an unknown name fails to load, and a request to a hung server is not sent again.
    @Test
    public void profileSplitsDobPadsBowlingAndToastsFailedLoad() throws Exception {
        // Launching home first sets up MainActivity's statics before any profile starts.
        home();
        // The stub key uses the raw lower-case name. Sections are split by "**" lines: the first
        // holds the profile fields and the photo URL, then come the batting rows and the bowling
        // rows.
        serve(data("www.player-stats.example/ipl2018/playerInfo/playerProfile.php?q=test player",
                "Profile\n\nTest Player\n  May 1, 1990    Mumbai,         India \n28 years\nIndia\nLeft-hand bat\n"
                        + "Legbreak\nhttp://www.player-stats.example/ipl2018/photos/none.png\n**\n"
                        + "Test\t5\nODIs\t6\nT20s\t7\nWorld Cup\t8\n**\nTest\t5\t60\nODIs\t3\nT20s\n**\n"));
        // A name with no served profile shows the load-failure toast.
        profile("Nobody");
        assertEquals("Unable to load data.", ShadowToast.getTextOfLatestToast());
        String shown = texts(profile("Test Player").findViewById(R.id.details));
        // Runs of spaces split the DOB line into date, city and country, each trimmed, so "  May
        // 1, 1990    Mumbai,         India " gives three lines.
        assertTrue(shown, shown.contains("DOB/Place\nMay 1, 1990\nMumbai,\nIndia\nAge\n28 years\n"));
        // Bowling rows are padded with "--" up to four formats. The rows Test 5 60, ODIs 3 and
        // T20s give a header of Test, ODIs, T20s, --, then row M as 5, 3, --, -- and row B as 60,
        // --, --, --.
        assertTrue(shown, shown.endsWith("BOWLING HISTORY\nCareer\nTest\nODIs\nT20s\n--\nM\n5\n3\n--\n--\nB\n60\n--\n--\n--\n"));
        // The missing photo eventually brings up the network toast, so settle repeats until it
        // does, at most 20 times.
        for (int i = 0; i < 20 && !"Internet is Required".equals(ShadowToast.getTextOfLatestToast()); i++) settle();
        assertEquals("Internet is Required", ShadowToast.getTextOfLatestToast());
        // With the server hung, a profile load is tried only once.
        hang();
        assertEquals(List.of(false), retries(profile("Nobody")));
    }
}
