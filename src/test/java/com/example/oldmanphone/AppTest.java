/*
 * Robolectric tests that start MainActivity before each case. They cover the folders made at start
 * and the navigation buttons, then the notices screen: row order and text for each type, marking
 * notices read, the HTML link opening Web, deleting one notice, clearing all, the empty state and
 * loading fifty notices at a time. They end with the inquiry screen's blank-input check, its help
 * link and its return button.
 */
package com.example.oldmanphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.phone.util.AppState;
import app.phone.util.DatabaseHelper;
import app.phone.util.PhoneUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

// The start, the notices screen and the inquiry screen's checks
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private MainActivity main;

    @Before
    public void start() {
        // setup takes the activity through create, start and resume, so initPaths and the first
        // announcement have run before each test.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startMakesThePathsAndOpensEachScreen() {
        for (String path : new String[]{AppState.photoPath, AppState.voicePath, AppState.appIconPath, AppState.connactPath}) {
            assertTrue(path, new File(path).isDirectory());
        }
        main.findViewById(R.id.informationbtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Information.class.getName(), intent.getComponent().getClassName());
        // getFlags must equal exactly REORDER_TO_FRONT, so no other flag may be added.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.getFlags());
        main.findViewById(R.id.inquirybtn).performClick();
        assertEquals(Inquiry.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens the shared connection first, because queryNumEntries reads DatabaseHelper.database
     * directly; a null where counts every row.
     */
    private static long count(String where) {
        new DatabaseHelper().open();
        return DatabaseUtils.queryNumEntries(DatabaseHelper.database, "information", where);
    }

    @Test
    public void noticesAreListedMarkedReadDeletedAndCleared() {
        // Adds one notice of each type, 1 to 5, in that order.
        PhoneUtils.insertInformation("1", "", "13800138000");
        PhoneUtils.insertInformation("2", "", "北京");
        PhoneUtils.insertInformation("3", "", "13900139000");
        PhoneUtils.insertInformation("4", "更新", "请看<a href=\"APP/news.php\">这里</a>");
        PhoneUtils.insertInformation("5", "问候", "你好");
        // Set to 5 so the test can see it drop to 0 once the screen marks the notices read.
        AppState.unreadInfoCount = 5;
        Information info = Robolectric.buildActivity(Information.class).setup().get();
        assertEquals(View.GONE, info.noInfoText.getVisibility());
        assertEquals(View.VISIBLE, info.clearButton.getVisibility());
        // Rows run newest first, so type 5 leads. Types 1 to 3 show fixed resource strings in
        // place of the stored title: type 2 appends locationfeifa to its text, and type 3 replaces
        // its text with read_Permissions_no. Type 4 shows its link text without the tags.
        String[][] expected = {
                {"问候", "你好"},
                {"更新", "请看这里"},
                {info.getString(R.string.callscan), info.getString(R.string.read_Permissions_no)},
                {info.getString(R.string.locationtitle), "北京" + info.getString(R.string.locationfeifa)},
                {info.getString(R.string.AutoRejectcall), "13800138000"}};
        assertEquals(expected.length, info.adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = info.adapter.getView(i, null, info.listView);
            assertEquals(expected[i][0], text(row, R.id.titletext));
            assertEquals(expected[i][1], text(row, R.id.textView1));
            // The date column is a space followed by two-digit hours and minutes.
            assertTrue(text(row, R.id.datetext).matches(" \\d\\d:\\d\\d"));
            // Every row keeps its counttext marker for this viewing, even though the stored flags
            // are already cleared below.
            assertEquals(View.VISIBLE, row.findViewById(R.id.counttext).getVisibility());
        }
        // readyet=1 marks an unread row, since insertInformation stores 1; opening the screen
        // clears every one of them.
        assertEquals(0L, count("readyet=1"));
        assertEquals(0, AppState.unreadInfoCount);

        // Row 1 is the type 4 notice; its text is a Spanned that holds a ClickableSpan made from
        // the anchor.
        TextView html = info.adapter.getView(1, null, info.listView).findViewById(R.id.textView1);
        ((Spanned) html.getText()).getSpans(0, html.length(), ClickableSpan.class)[0].onClick(html);
        Intent web = shadowOf(info).getNextStartedActivity();
        assertEquals(Web.class.getName(), web.getComponent().getClassName());
        // A relative href is prefixed with the app_url string and opened in Web.
        assertEquals(info.getString(R.string.app_url) + "APP/news.php", web.getStringExtra("url"));

        // Deleting row 0 removes the newest notice from both the list and the table, so four
        // remain.
        info.adapter.getView(0, null, info.listView).findViewById(R.id.delbtn).performClick();
        assertEquals(4, info.items.size());
        assertEquals("更新", info.items.get(0).title);
        assertEquals(0L, count("title='问候'"));
        assertEquals(4L, count(null));

        // Clear empties both the in-memory list and the table.
        info.clearButton.performClick();
        assertEquals(0, info.items.size());
        assertEquals(0L, count(null));
    }

    @Test
    public void noticesShowTheEmptyTextAndLoadFiftyAtATime() {
        // Built before any insert, so the list is empty.
        Information empty = Robolectric.buildActivity(Information.class).setup().get();
        assertEquals(View.VISIBLE, empty.noInfoText.getVisibility());
        assertEquals(View.GONE, empty.clearButton.getVisibility());

        // Sixty notices of type 5, titled t0 to t59 in the order they are inserted.
        for (int i = 0; i < 60; i++) {
            PhoneUtils.insertInformation("5", "t" + i, "x");
        }
        Information info = Robolectric.buildActivity(Information.class).setup().get();
        // Only 50 load, newest first, so the list runs from t59 down to t10.
        assertEquals(50, info.items.size());
        assertEquals("t59", info.items.get(0).title);
        info.listView.setSelection(49);
        shadowOf(Looper.getMainLooper()).idle();
        // After the last loaded row is selected and layout has run, an idle scroll state (0) loads
        // the next page, which holds the remaining 10 notices.
        shadowOf(info.listView).getOnScrollListener().onScrollStateChanged(info.listView, 0);
        assertEquals(60, info.items.size());
        assertEquals("t0", info.items.get(59).title);
    }

    @Test
    public void inquiryChecksTheQuestionAndOpensHelp() {
        Inquiry inquiry = Robolectric.buildActivity(Inquiry.class).setup().get();
        ShadowActivity shadow = shadowOf(inquiry);
        // Whitespace alone counts as no question: a message box opens with the inquirytitle text
        // and request code 20000, no submit task is made, and the button stays enabled.
        inquiry.inputField.setText("   ");
        inquiry.findViewById(R.id.submitbtn).performClick();
        ShadowActivity.IntentForResult box = shadow.getNextStartedActivityForResult();
        assertEquals(Messagebox.class.getName(), box.intent.getComponent().getClassName());
        assertEquals(inquiry.getString(R.string.inquirytitle), box.intent.getStringExtra("messagetxt"));
        assertEquals(20000, box.requestCode);
        assertNull(inquiry.submitTask);
        assertTrue(inquiry.findViewById(R.id.submitbtn).isEnabled());

        // Help opens Web at app_url plus a fixed page path, with the help string as its title.
        inquiry.findViewById(R.id.heltbtn).performClick();
        Intent help = shadow.getNextStartedActivity();
        assertEquals(Web.class.getName(), help.getComponent().getClassName());
        assertEquals(inquiry.getString(R.string.app_url) + "APP/apphtml.php?action=showhtml&vid=2269&fontsize=18", help.getStringExtra("url"));
        assertEquals(inquiry.getString(R.string.help), help.getStringExtra("headtitle"));

        // Return closes the inquiry screen.
        inquiry.findViewById(R.id.returnbtn).performClick();
        assertTrue(inquiry.isFinishing());
    }
}
