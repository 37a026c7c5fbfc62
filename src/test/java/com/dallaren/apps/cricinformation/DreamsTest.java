/*
 * Robolectric tests of the dreams contest-code screens, reached from the home screen or launched
 * directly, against the stub server the base class provides. They check the board's list request
 * and its rows, the header-row styling, the offline dialog, the order in which back acts, the
 * single attempt against a hung server, and a full submit from the contestCode form back to the
 * board. server.requests records each call as method and URL, a newline, then the form body, and
 * the posted fields are checked that way.
 */
package com.dallaren.apps.cricinformation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DreamsTest extends ScreenTestBase {
    /**
     * The same endpoint is used both to list codes (body type=3) and to submit one (type=2).
     */
    static final String BOARD = "http://cricscores.example/ipl2018/dreamsuser/login_register.php";

    /**
     * Clicks the first view the decor view reports for the text. When several views match, view
     * order decides which one is clicked, and no match throws IndexOutOfBoundsException.
     */
    static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Goes through the home screen so that MainActivity's statics, such as session_code, are set
     * before the dreams screen starts.
     */
    private dreams dreamsFromHome() throws Exception {
        MainActivity home = home();
        click(home, "Dreams");
        return follow(home);
    }

    @Test
    public void dreamsBoardListsCodesAndOpensSubmitAndDreamsPage() throws Exception {
        dreams d = dreamsFromHome();
        click(d, "Submit a Contest Code");
        assertEquals(contestCode.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // The dreams page opens through newsview, with the page URL in the "stuff" extra.
        click(d, "Dreams Page");
        Intent page = shadowOf(d).getNextStartedActivity();
        assertEquals(newsview.class.getName(), page.getComponent().getClassName());
        assertEquals("http://cricscores.example/ipl2018/dreams", page.getStringExtra("stuff"));
        click(d, "Contest Codes");
        // settle lets the board request reach the stub server and its reply be shown before the
        // rows are counted.
        settle();
        ViewGroup area = d.findViewById(R.id.code_area);
        assertEquals(2, area.getChildCount());
        // Each row reads code, entry fee, contest size, winners, first prize, match, a "Submitted
        // By" label, submitter and date. The submit test bears out this order: fee 50, size 100
        // and winners 3 come out as 50, 100, 3.
        assertEquals("MIRCB24A\n25\n500\n150\n2000\nMumbai Indians vs Royal Challengers Bangalore\n"
                + "Submitted By\ndemo-user\n2018-04-27\n", texts(area.getChildAt(0)));
        assertTrue(server.requests.contains("POST " + BOARD + "\ntype=3&"));
        // Opening the code panel hides the info section.
        assertEquals(View.GONE, d.findViewById(R.id.dreamsInfo).getVisibility());
    }

    @Test
    public void headerRowGetsOnlyFieldsZeroAndTwoToFourStyled() throws Exception {
        // A single tab-separated row served in place of the usual board reply, with a second field
        // that the screen leaves blank.
        serve(data("cricscores.example/ipl2018/dreamsuser/login_register.php",
                "Code\tskipped\tBATSMEN\tSize\tPrize\n"));
        dreams d = launch(dreams.class, new Intent(app, dreams.class));
        click(d, "Contest Codes");
        settle();
        ViewGroup area = d.findViewById(R.id.code_area);
        assertEquals(1, area.getChildCount());
        View row = area.getChildAt(0);
        // Field 1 shows as an empty text and the last three texts are empty, so the five fields
        // fill the row's first five texts with the second one blanked.
        assertEquals("Code\n\nBATSMEN\nSize\nPrize\n\n\n\n", texts(row));
        for (int id : new int[]{R.id.bats, R.id.bats2, R.id.bats3, R.id.bats4}) {
            TextView label = row.findViewById(id);
            assertEquals(Typeface.BOLD_ITALIC, label.getTypeface().getStyle());
            assertEquals(15f, label.getTextSize(), 0.01f);
        }
    }

    @Test
    public void offlineDialogFinishesAndBackClosesCodePanelFirst() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for having no connection when the screen starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        dreams offline = launch(dreams.class, new Intent(app, dreams.class));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.alert_message), shadowOf(dialog).getMessage().toString());
        // The dialog cannot be dismissed with back; its positive button is the way out, and
        // pressing it finishes the activity.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(offline.isFinishing());

        dreams d = launch(dreams.class, new Intent(app, dreams.class));
        click(d, "Contest Codes");
        settle();
        // The first back only closes the open code panel and brings the info section back; the
        // second back finishes the screen.
        d.onBackPressed();
        assertEquals(View.GONE, d.findViewById(R.id.cont_code).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.dreamsInfo).getVisibility());
        assertFalse(d.isFinishing());
        d.onBackPressed();
        assertTrue(d.isFinishing());
    }

    @Test
    public void boardAndFormRequestsToAHungServerAreNotSentAgain() throws Exception {
        dreams d = dreamsFromHome();
        hang();
        click(d, "Contest Codes");
        // One entry, false, is expected for each screen, meaning a single attempt that is not
        // resent.
        assertEquals(List.of(false), retries(d));
        assertEquals(List.of(false), retries(launch(contestCode.class, new Intent(app, contestCode.class))));
    }

    @Test
    public void submittedCodeIsPostedWithMatchAndSessionThenListed() throws Exception {
        dreams d = dreamsFromHome();
        click(d, "Submit a Contest Code");
        contestCode form = follow(d);
        Spinner spinner = form.findViewById(R.id.selectMatch);
        // Two matches are offered, and index 1 is the one the posted vsteam field must carry.
        assertEquals(2, spinner.getAdapter().getCount());
        spinner.setSelection(1);
        // Idling the main looper delivers the selection before the fields are filled.
        ShadowLooper.idleMainLooper();
        String[] values = {"CODE77", "50", "3", "100", "900"};
        int[] ids = {R.id.contest_code, R.id.entry_fee, R.id.no_winners, R.id.contest_size, R.id.first_prize};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        click(form, "Submit");
        settle();

        // The submit is the last recorded request.
        String post = server.requests.get(server.requests.size() - 1);
        assertTrue(post, post.startsWith("POST " + BOARD + "\n"));
        // first_price is the posted name for the first-prize box, and submitted_by carries the
        // install's session_code.
        String[] fields = {"type=2", "contest_code=CODE77", "entry_fee=50", "no_winners=3", "contest_size=100",
                "first_price=900", "vsteam=" + URLEncoder.encode("Delhi Daredevils vs Kings XI Punjab", "UTF-8"),
                "submitted_by=" + MainActivity.session_code};
        // Wrapping the body in '&' makes each check match a whole pair. For body
        // "type=2&entry_fee=50&", the string "&type=2&entry_fee=50&&" contains "&type=2&", and a
        // pair such as "type=20" would not count as "type=2".
        for (String f : fields) assertTrue(post, ("&" + post.split("\n")[1] + "&").contains("&" + f + "&"));
        assertEquals("Contest code CODE77 submitted.", ShadowToast.getTextOfLatestToast());

        // After submitting, the form opens the board again.
        dreams after = follow(form);
        click(after, "Contest Codes");
        settle();
        ViewGroup area = after.findViewById(R.id.code_area);
        // The new code is appended after the two served rows, at index 2.
        assertEquals(3, area.getChildCount());
        assertTrue(texts(area.getChildAt(2)).startsWith("CODE77\n50\n100\n3\n900\nDelhi Daredevils vs Kings XI Punjab\n"
                + "Submitted By\n" + MainActivity.session_code + "\n"));
    }
}
