/*
 * Robolectric tests of the notification paths: MyService polling the notification endpoint on a
 * timer, MyFirebaseMessagingService turning push messages into notifications, and
 * OnClearFromRecentService resetting a preference. A subscription is a preference key holding 1,
 * in the same "liveScores" file the home screen uses. Each notification's custom view and
 * PendingIntent are read back to check its texts and the screen it opens. Ids tell the kinds
 * apart: a match's index for scores, 1000 for news, 1001 for dreams and 1002 for general.
 */
package com.dallaren.apps.cricinformation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class NotificationsTest extends ScreenTestBase {
    MyService service;

    /**
     * The poller's timer would keep firing after the test, and cancelling it keeps one test's
     * polls out of the next.
     */
    @After
    public void stopTimer() {
        if (service != null) service.timer.cancel();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("liveScores", Context.MODE_PRIVATE);
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /**
     * Inflates the custom RemoteViews and joins title and text with a newline. Notifications
     * without a custom view have a null contentView and cannot be read this way.
     */
    private String shown(Notification n) {
        View v = n.contentView.apply(app, null);
        return ((TextView) v.findViewById(R.id.title)).getText() + "\n" + ((TextView) v.findViewById(R.id.text)).getText();
    }

    /**
     * The Intent that the notification's PendingIntent was built from, used to check which screen
     * it opens.
     */
    private static Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * settle lets the first poll, made on create, reach the stub and post its notifications.
     */
    private MyService startPoller() throws InterruptedException {
        service = Robolectric.buildService(MyService.class).create().get();
        settle();
        return service;
    }

    @Test
    public void pollerPostsSubscribedScoreNewsDreamsAndGeneral() throws Exception {
        // Key "0" set to 1 subscribes to the match at index 0, so its score is posted under id 0.
        prefs().edit().putInt("0", 1).commit();
        startPoller();
        // The poll is a POST whose body is name=name.
        assertTrue(server.requests.contains("POST http://cricscores.example/ipl2018/Rnotification.php\nname=name&"));
        ShadowNotificationManager nm = notifications();
        // One score plus news, dreams and general makes 4.
        assertEquals(4, nm.size());
        Notification score = nm.getNotification(0);
        assertEquals("Mumbai Indians   187/4 (20.0 ov)\nRoyal Challengers Bangalore   112/3 (13.2 ov)", shown(score));
        assertEquals(livescorelist.class.getName(), opens(score).getComponent().getClassName());
        assertEquals("Chennai go top with 27-run win over Kolkata\nFifties from Suresh Raina and MS Dhoni sink the Knight Riders",
                shown(nm.getNotification(1000)));
        assertEquals(news.class.getName(), opens(nm.getNotification(1000)).getComponent().getClassName());
        assertEquals("Dream team tips: MI vs RCB\nBack Rohit Sharma and Virat Kohli as captain picks tonight",
                shown(nm.getNotification(1001)));
        assertEquals(dreams.class.getName(), opens(nm.getNotification(1001)).getComponent().getClassName());
        Notification general = nm.getNotification(1002);
        assertEquals("Welcome to IPL 2018 live\nScores, scorecards and news for every match", shown(general));
        assertEquals(newsview.class.getName(), opens(general).getComponent().getClassName());
        assertEquals("http://cricscores.example/ipl2018/news/1.html", opens(general).getStringExtra("stuff"));
    }

    @Test
    public void laterPollsPostOnlyChangedTextsAndStopEndsService() throws Exception {
        // Subscribes to match 1 instead, so its score appears under id 1.
        prefs().edit().putInt("1", 1).commit();
        startPoller();
        ShadowNotificationManager nm = notifications();
        // Clearing everything shows what a second poll posts on its own. With the same reply only
        // the subscribed score comes back, and the unchanged news, dreams and general texts are
        // not posted again.
        manager().cancelAll();
        service.poll();
        settle();
        assertEquals(1, nm.size());
        assertEquals("Chennai Super Kings   205/5 (20.0 ov)\nKolkata Knight Riders   178/8 (20.0 ov)", shown(nm.getNotification(1)));

        manager().cancelAll();
        // A new reply split into records on '*': a dreams record, a news record, and a third whose
        // first field is "please stop", which makes the service show a toast and stop itself.
        serve(data("cricscores.example/ipl2018/Rnotification.php", "dreams-25\tNew tips\tPick Pant\n"
                + "*Delhi beat Punjab\tPant 80\n*please stop\tBye\tNo more\thttp://x\n*\n"));
        service.poll();
        settle();
        assertEquals("New tips\nPick Pant", shown(nm.getNotification(1001)));
        assertEquals("Delhi beat Punjab\nPant 80", shown(nm.getNotification(1000)));
        assertEquals("Notification Stopped", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void pollerSkipsAShortReplyGivesUpOnAHungServerAndStopsWithTheService() throws Exception {
        // A one-line reply lacks the fields a notification needs, so the poll must post nothing
        // and must not fail.
        serve(data("cricscores.example/ipl2018/Rnotification.php", "news only\n"));
        startPoller();
        assertEquals(0, notifications().size());
        hang();
        service.poll();
        assertEquals(List.of(false), retries(service));
        // onDestroy cancels the timer, and java.util.Timer throws IllegalStateException when a
        // task is scheduled on a cancelled timer, which is what the catch expects.
        service.onDestroy();
        try {
            service.timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("the poll timer outlives the service");
        } catch (IllegalStateException cancelled) {
        }
    }

    private static void send(MyFirebaseMessagingService fcm, String title, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", message);
        fcm.onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Clears first so that the single notification returned is the one this message made.
     */
    private Notification push(MyFirebaseMessagingService fcm, String title, String message) {
        manager().cancelAll();
        send(fcm, title, message);
        assertEquals(1, notifications().size());
        return notifications().getAllNotifications().get(0);
    }

    @Test
    public void pushMessageCodesOpenTheirScreens() {
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Message text is "body*code": the code after '*' picks the screen and only the part
        // before it is shown. For example, "Body*1005" shows "Body" and opens pointtable.
        Object[][] cases = {{1000, news.class}, {1001, dreams.class}, {1004, livescorelist.class},
                {1005, pointtable.class}, {1006, MainActivity.class}};
        for (Object[] c : cases) {
            Notification n = push(fcm, "Title " + c[0], "Body*" + c[0]);
            assertEquals("Title " + c[0] + "\nBody", shown(n));
            assertEquals(((Class<?>) c[1]).getName(), opens(n).getComponent().getClassName());
        }
        // Code 1002 carries "text\tURL" before the code: the text is shown and newsview receives
        // the URL in "stuff".
        Notification page = push(fcm, "Read", "Full story\thttp://cricscores.example/ipl2018/news/3.html*1002");
        assertEquals("Read\nFull story", shown(page));
        assertEquals(newsview.class.getName(), opens(page).getComponent().getClassName());
        assertEquals("http://cricscores.example/ipl2018/news/3.html", opens(page).getStringExtra("stuff"));
    }

    @Test
    public void pushCode1003PostsPlainNotificationAndOneWithoutCodeNone() {
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A message with no '*' and one with a non-numeric code both post nothing.
        send(fcm, "Title", "No code");
        send(fcm, "Title", "Body*soon");
        assertEquals(0, notifications().size());
        Notification n = push(fcm, "Rain delay", "Play resumes at 9*1003");
        // Code 1003 uses a standard notification: there is no custom view, and the title and text
        // are in the extras.
        assertNull(n.contentView);
        assertEquals("Rain delay", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Play resumes at 9", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void clearFromRecentsResetsDontcall() {
        // Seeded as "1" so that the reset to "0" is visible.
        prefs().edit().putString("dontcall", "1").commit();
        ServiceController<OnClearFromRecentService> c =
                Robolectric.buildService(OnClearFromRecentService.class).create().startCommand(0, 1);
        // Removing the task resets dontcall and stops the service.
        c.get().onTaskRemoved(new Intent());
        assertEquals("0", prefs().getString("dontcall", null));
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        // Set again so that destroying the service shows it also resets the value.
        prefs().edit().putString("dontcall", "1").commit();
        c.destroy();
        assertEquals("0", prefs().getString("dontcall", null));
    }
}
