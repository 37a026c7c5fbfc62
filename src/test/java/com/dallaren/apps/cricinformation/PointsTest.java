/*
 * Drives the points-table screen under Robolectric and checks what it shows and where its rows
 * lead. The screen posts to the points endpoint, shows a header row and eight team rows, and its
 * options menu switches between the points table and the two cap lists. tap, row and menu work on
 * the ListView and the menu through Robolectric shadows, and menu settles so the server reply is
 * delivered before anything is asserted.
 */
package com.dallaren.apps.cricinformation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A 4000dp-high screen lets the ListView lay out all nine rows as children, so getChildAt(i)
 * reaches every adapter position from the top.
 */
@Config(qualifiers = "h4000dp")
public class PointsTest extends ScreenTestBase {
    /**
     * Clicks a position with its laid-out child, using the position as the id too, and takes the
     * next started intent off the shadow's queue, or null if none was started.
     */
    private static Intent tap(pointtable p, int row) {
        ListView list = p.findViewById(R.id.pl);
        list.performItemClick(list.getChildAt(row), row, row);
        return shadowOf(p).getNextStartedActivity();
    }

    private static String row(pointtable p, int row) {
        return texts(((ListView) p.findViewById(R.id.pl)).getChildAt(row));
    }

    private void menu(pointtable p, int id) throws InterruptedException {
        shadowOf(p).clickMenuItem(id);
        settle();
    }

    @Test
    public void pointsFromHomeShowTableCapsAndTeamPage() throws Exception {
        MainActivity home = home();
        find(home, "Points Table").performClick();
        pointtable p = follow(home);
        assertEquals("Points Table", p.getTitle());
        assertTrue(server.requests.contains("POST http://cricscores.example/ipl2018/points.php?url=points\nname=name&"));
        assertEquals(9, ((ListView) p.findViewById(R.id.pl)).getChildCount());
        // The header's team column is empty, hence the blank second line.
        assertEquals("No.\n\nM\nW\nL\nNRR\nPts\n", row(p, 0));
        assertEquals("1\nCSK\n6\n5\n1\n+0.612\n10\n", row(p, 1));
        assertEquals("8\nDD\n5\n1\n4\n-0.830\n2\n", row(p, 8));
        Intent page = tap(p, 1);
        assertEquals(webView.class.getName(), page.getComponent().getClassName());
        assertEquals("csk", page.getStringExtra("stuff"));

        menu(p, R.id.orange);
        assertEquals("Orange Cap", p.getTitle());
        assertEquals(9, ((ListView) p.findViewById(R.id.pl)).getChildCount());
        assertEquals("1\nVirat Kohli\n6\n302\n92*\n60.40\n147.32\n", row(p, 1));
    }

    // The mended switch: each team row opens its own page; header and cap rows open Teams.
    @Test
    public void teamRowsOpenTheirPagesOtherRowsOpenTeams() throws Exception {
        pointtable p = launch(pointtable.class, new Intent(app, pointtable.class));
        List<String> codes = new ArrayList<>();
        // Pairs each row's short name, its second text line, with the code its tap sends; row 1
        // gives CSK=csk. Codes need not match short names, as SRH=sh shows.
        for (int i = 1; i <= 8; i++) codes.add(row(p, i).split("\n")[1] + "=" + tap(p, i).getStringExtra("stuff"));
        assertEquals(List.of("CSK=csk", "SRH=sh", "KKR=kkr", "KXI=kxi", "MI=mi", "RCB=rc", "RR=rr", "DD=dd"), codes);
        assertEquals(teams.class.getName(), tap(p, 0).getComponent().getClassName());

        // Picking a list empties the shown one at once: the next layout, before the reply, leaves
        // no old row to tap.
        ListView list = p.findViewById(R.id.pl);
        shadowOf(p).clickMenuItem(R.id.purple);
        // Measuring and laying out at the list's current exact size runs a layout pass at once,
        // without settling, so the child count reflects the adapter straight after the menu click.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(0, list.getChildCount());
        settle();
        assertEquals("Purple Cap", p.getTitle());
        assertEquals("1\nRashid Khan\n6\n11\n3/19\n14.36\n6.58\n", row(p, 1));
        // On a cap list a row opens the Teams screen, not a team page.
        assertEquals(teams.class.getName(), tap(p, 1).getComponent().getClassName());
        menu(p, R.id.points);
        assertEquals("Points Table", p.getTitle());
        assertEquals("csk", tap(p, 1).getStringExtra("stuff"));
    }

    @Test
    public void capNamesAreCapitalized() {
        // Each word gets an upper-case first letter and a lower-case rest, and a letter after an
        // apostrophe or a dot is capitalized too.
        assertEquals("Virat Kohli", pointtable.capitalizeString("VIRAT KOHLI"));
        assertEquals("O'Brien", pointtable.capitalizeString("o'brien"));
        assertEquals("A.B. De Villiers", pointtable.capitalizeString("a.b. de villiers"));
    }
}
