/*
 * Robolectric tests for PhoneUtils notice storage, the hourly time announcement in clip mode and
 * in speech mode, sending an inquiry to a local HTTP server, and the blacklist and program list
 * lookups. Each test starts MainActivity first, so the paths and the database location are set.
 * PhoneUtils.callback and AppState.speakMode are put back in finally blocks, so a failing
 * assertion does not leak them into later tests.
 */
package com.example.oldmanphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import app.phone.util.AppState;
import app.phone.util.DatabaseHelper;
import app.phone.util.PhoneUtils;
import app.phone.util.ResultCallback;
import app.phone.util.Settings;
import app.phone.util.SoundPlayer;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import stubs.InquiryServer;

// Notices, the hourly announcement, sending an inquiry and the number lists
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void insertInformationStoresUnreadKeepsOneTypeFourAndTellsTheCallback() throws Exception {
        PhoneUtils.insertInformation("4", "a", "first");
        PhoneUtils.insertInformation("5", "b", "other");
        // With a callback set, the insert reports to it, and ResultCallback opens a message box on
        // the main activity.
        PhoneUtils.callback = new ResultCallback(main);
        try {
            // A second type 4 notice replaces the first, so only one type 4 row remains.
            PhoneUtils.insertInformation("4", "c", "second");
        } finally {
            PhoneUtils.callback = null;
        }
        new DatabaseHelper().open();
        Cursor cursor = DatabaseHelper.database.rawQuery("select infotype,title,txt,readyet,time from information order by ID", null);
        cursor.moveToFirst();
        assertEquals(2, cursor.getCount());
        // Rows are read in ID order: the type 5 notice, then the new type 4; readyet is 1 for
        // both.
        assertEquals("5 b other 1", cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getString(3));
        cursor.moveToNext();
        assertEquals("4 c second 1", cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getString(3));
        // time is stored to the minute, which is why the check allows up to two minutes of
        // difference.
        long stored = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(cursor.getString(4)).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - stored) < 120000);
        ShadowActivity.IntentForResult box = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Messagebox.class.getName(), box.intent.getComponent().getClassName());
        // Request code 1 shows that the callback was given code 1.
        assertEquals(1, box.requestCode);
    }

    /**
     * Builds the resource URIs that ShadowMediaPlayer records for raw ids, so played clips can be
     * compared by their source.
     */
    private static List<DataSource> sources(int... ids) {
        List<DataSource> sources = new ArrayList<>();
        for (int id : ids) {
            sources.add(DataSource.toDataSource("android.resource://com.example.oldmanphone/" + id));
        }
        return sources;
    }

    @Test
    public void announceHourlyPlaysOrSpeaksTheTimeOncePerHour() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Records each clip as it is prepared and gives it a 100 ms length, so the chain finishes
        // once the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // Waits out the last ten seconds of a minute, so the hour and minute read below still hold
        // while the announcement runs.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 50) {
            Thread.sleep(200);
        }
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        PhoneUtils.lastHour = -1;
        // After two calls in the same hour, lastHour holds that hour and no clip has played.
        PhoneUtils.announceHourly();
        assertEquals(hour, PhoneUtils.lastHour);
        PhoneUtils.announceHourly();
        assertTrue(played.isEmpty());

        Settings.put("111111111111111111111111", 13);
        // (hour + 12) % 24 always differs from hour, e.g. 15 gives 3, so the next call treats the
        // time as a new hour.
        PhoneUtils.lastHour = (hour + 12) % 24;
        PhoneUtils.announceHourly();
        // Ten seconds on the looper let each 100 ms clip finish and start the next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Expected order: ding, nowtime, then the hour, where 2 has its own clip and other hours
        // come from digitsToSoundIds, then dian; for a nonzero minute, its two digits from %02d
        // and the minute clip follow.
        List<Integer> clips = new ArrayList<>(List.of(R.raw.ding, R.raw.nowtime));
        if (hour == 2) {
            clips.add(R.raw.two);
        } else {
            for (int digit : PhoneUtils.digitsToSoundIds(String.valueOf(hour))) clips.add(SoundPlayer.getSoundId(digit));
        }
        clips.add(R.raw.dian);
        if (minute > 0) {
            for (int digit : PhoneUtils.digitsToSoundIds(String.format("%02d", minute))) clips.add(SoundPlayer.getSoundId(digit));
            clips.add(R.raw.minute);
        }
        assertEquals(sources(clips.stream().mapToInt(Integer::intValue).toArray()), played);

        played.clear();
        AppState.speakMode = true;
        Settings.put("1", 32);
        PhoneUtils.lastHour = (hour + 12) % 24;
        try {
            PhoneUtils.announceHourly();
        } finally {
            AppState.speakMode = false;
        }
        // Speaker created the engine lazily; onInit is fired by hand so that the queued text gets
        // spoken.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The hour is spoken on a 12-hour clock. For example, 15:07 gives 现在时间、 plus
        // dayPeriod(15), then 3点07分; an hour of 2 is spoken as 两.
        int spokenHour = hour > 12 ? hour - 12 : hour;
        assertEquals("现在时间、" + PhoneUtils.dayPeriod(hour) + (spokenHour == 2 ? "两" : String.valueOf(spokenHour)) + "点"
                + (minute > 0 ? String.format("%02d分", minute) : ""), shadowOf(tts).getLastSpokenText());
        // In speech mode only the ding clip plays; the time itself goes through text to speech.
        assertEquals(sources(R.raw.ding), played);
        if (minute > 0) {
            // For a nonzero minute, slot 47 becomes "2" and exactly one type 4 notice exists.
            assertEquals("2", Settings.get(47));
            new DatabaseHelper().open();
            assertEquals(1L, android.database.DatabaseUtils.queryNumEntries(DatabaseHelper.database, "information", "infotype=4"));
        }

        // With slot 12 set to "0" nothing is announced, and lastHour keeps the value set just
        // before.
        Settings.put("0", 12);
        PhoneUtils.lastHour = (hour + 12) % 24;
        PhoneUtils.announceHourly();
        assertEquals((hour + 12) % 24, PhoneUtils.lastHour);
    }

    /**
     * Polls up to 200 times, 25 ms apart, idling the main looper so the PostTask result posted
     * from the background can run; after about five seconds with no box it returns null.
     */
    private static ShadowActivity.IntentForResult awaitBox(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static Inquiry ask(String question) {
        Inquiry inquiry = Robolectric.buildActivity(Inquiry.class).setup().get();
        inquiry.inputField.setText(question);
        inquiry.findViewById(R.id.submitbtn).performClick();
        return inquiry;
    }

    @Test
    public void inquiryIsPostedAndClosesOnTheBoxResult() throws Exception {
        Path file = Files.createTempFile("inquiries", ".txt");
        // The server writes what it receives to file, which the test reads to check the posted
        // form.
        HttpServer server = InquiryServer.start(8765, file);
        try {
            Inquiry inquiry = ask("字太小怎么办");
            ShadowActivity.IntentForResult box = awaitBox(inquiry);
            assertEquals(Messagebox.class.getName(), box.intent.getComponent().getClassName());
            assertEquals(1, box.requestCode);
            // The question is sent as the value of the form field 0-Content.
            assertTrue(Files.readString(file).contains("0-Content=字太小怎么办"));
            // Feeding RESULT_OK back for request 1 closes the inquiry screen.
            shadowOf(inquiry).receiveResult(box.intent, Activity.RESULT_OK, null);
            assertTrue(inquiry.isFinishing());
        } finally {
            server.stop(0);
        }

        // Once the server has stopped, the post fails, so the box shows connectionErr with request
        // code 20000.
        Inquiry serverDown = ask("还在吗");
        ShadowActivity.IntentForResult box = awaitBox(serverDown);
        assertEquals(serverDown.getString(R.string.connectionErr), box.intent.getStringExtra("messagetxt"));
        assertEquals(20000, box.requestCode);

        // With no active network the question is never sent: submitTask stays null, and the error
        // is shown with a plain startActivity instead of a request for a result.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Inquiry offline = ask("有人吗");
        assertNull(offline.submitTask);
        assertEquals(offline.getString(R.string.connectionErr), shadowOf(offline).getNextStartedActivity().getStringExtra("messagetxt"));
    }

    @Test
    public void blacklistAndProgramListMatchTheNumber() {
        new DatabaseHelper().open();
        DatabaseHelper.database.execSQL("create table if not exists phoneblacklist(ID integer primary key,tel text)");
        // Stored with dashes, yet both the plain number and a +86 form with spaces match it.
        DatabaseHelper.database.execSQL("insert into phoneblacklist(tel) values (?)", new Object[]{"138-0013-8000"});
        assertTrue(PhoneUtils.isBlacklisted("13800138000"));
        assertTrue(PhoneUtils.isBlacklisted("+86 138 0013 8000"));
        assertFalse(PhoneUtils.isBlacklisted("13900139000"));

        assertFalse(PhoneUtils.hasProgramEntry("10086"));
        new DatabaseHelper().open();
        // Only the entry whose packageName is istelnumber counts: 10086 matches, but 95555, stored
        // under another package, does not.
        DatabaseHelper.database.execSQL("insert into programlist(packageName,versionCode) values ('istelnumber',10086),('com.example.app',95555)");
        assertTrue(PhoneUtils.hasProgramEntry("10086"));
        assertFalse(PhoneUtils.hasProgramEntry("95555"));
    }
}
