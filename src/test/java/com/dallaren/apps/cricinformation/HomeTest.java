/*
 * Robolectric tests of the home screen. They check that launching it loads the player names, binds
 * the shared preferences, keeps one session code per install and starts both services. They also
 * check that its seven buttons open the right screens in layout order, and that the notifications
 * menu item toggles a stored flag that the live score rows follow.
 */
package com.dallaren.apps.cricinformation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class HomeTest extends ScreenTestBase {
    /**
     * Relies on the layout nesting: the content root's first child holds the group of buttons as
     * its own first child.
     */
    private static ViewGroup buttons(Activity home) {
        ViewGroup content = home.findViewById(android.R.id.content);
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void homeOpensEachScreenAndSetsUpTheApp() throws Exception {
        MainActivity home = home();
        List<String> names = new ArrayList<>();
        // The expected names come from the stub's data file, using the same trim and blank-line
        // rule that playerList applies.
        for (String line : Files.readAllLines(Paths.get("stubs/server/data/cricscores.example/ipl2018/playernamelist.php")))
            if (!line.trim().isEmpty()) names.add(line.trim());
        assertEquals(names, MainActivity.players);
        assertSame(app.getSharedPreferences("liveScores", 0), MainActivity.myprefs);
        String code = MainActivity.session_code;
        assertEquals(code, MainActivity.myprefs.getString("session_code", null));
        assertEquals("http://cricscores.example/ipl2018/points.php", MainActivity.url1);
        // Services are checked in start order: the poller first, then the clean-up service.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(OnClearFromRecentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Class<?>[] screens = {livescorelist.class, fixtures.class, pointtable.class, teams.class, byAlphabet.class, news.class, dreams.class};
        ViewGroup buttons = buttons(home);
        assertEquals(screens.length, buttons.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            buttons.getChildAt(i).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the schedule button, at index 1, passes an extra.
            if (i == 1) assertEquals("all", started.getStringExtra("stuff"));
        }

        // Clearing the static and relaunching proves the code is read back from preferences and
        // not made anew.
        MainActivity.session_code = null;
        home();
        assertEquals("the install keeps its code", code, MainActivity.session_code);
    }

    @Test
    public void scoreNotificationsMenuShowsOrHidesTheBell() throws Exception {
        MainActivity home = home();
        Menu menu = ((Toolbar) home.findViewById(R.id.action_bar)).getMenu();
        assertFalse(menu.findItem(R.id.showNoti).isChecked());
        assertEquals(View.GONE, bell(home));
        // on runs 1 then 0: the first toggle turns notifications on and the second turns them off,
        // each time checking the stored int, the check mark and the bell.
        for (int on = 1; on >= 0; on--) {
            menu.performIdentifierAction(R.id.showNoti, 0);
            assertEquals(on, MainActivity.myprefs.getInt("showNoti", -1));
            assertEquals(on == 1, menu.findItem(R.id.showNoti).isChecked());
            assertEquals(on == 1 ? View.VISIBLE : View.GONE, bell(home));
        }
    }

    /**
     * Opens live scores from home and reads the bell on the first row, so the served score list
     * needs at least one line.
     */
    private int bell(MainActivity home) throws Exception {
        find(home, "Live Scores").performClick();
        livescorelist live = follow(home);
        return ((ListView) live.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.notification).getVisibility();
    }
}
