/*
 * Robolectric tests for PhoneUtils calling, contact checks, contact photos, network type and
 * vibration, and for the Messagebox, callblacktishi and Web screens. Each test starts MainActivity
 * and then registers ContactsProvider, so contact queries reach a test stub. Permissions are
 * granted partway through tests, so each assertion shows what changes once READ_CONTACTS or
 * CALL_PHONE is held.
 */
package com.example.oldmanphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.phone.util.AppState;
import app.phone.util.DatabaseHelper;
import app.phone.util.PhoneUtils;
import app.phone.util.Settings;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.ContactsProvider;

// Calls, contacts, network state and the message box, call prompt and web screens
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registered under the com.android.contacts authority, so ContactsContract URIs resolve to
        // the stub.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
    }

    /**
     * Inserts one phone row through the stub and returns its id, parsed from the last segment of
     * the returned URI; photo may be null.
     */
    private long addContact(String number, byte[] photo) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "张三");
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        values.put(ContactsContract.Contacts.Photo.PHOTO, photo);
        return Long.parseLong(main.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values).getLastPathSegment());
    }

    private void grant(String permission) {
        // Grants the permission on the shadow application, so later permission checks made by the
        // app see it.
        shadowOf(main.getApplication()).grantPermissions(permission);
    }

    @Test
    public void callNumberDialsEmergencyAndContactsAndAsksForOthers() {
        // An emergency number goes straight to the EmergencyDialer component with ACTION_CALL,
        // before any blacklist, contact or permission check.
        PhoneUtils.callNumber("110");
        Intent emergency = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, emergency.getAction());
        assertEquals("tel:110", emergency.getDataString());
        assertEquals("com.android.phone.EmergencyDialer", emergency.getComponent().getClassName());

        new DatabaseHelper().open();
        // Creates the blacklist table if it is missing and stores a number without separators.
        DatabaseHelper.database.execSQL("create table if not exists phoneblacklist(ID integer primary key,tel text)");
        DatabaseHelper.database.execSQL("insert into phoneblacklist(tel) values ('13900139000')");
        // Dialled with dashes, it still matches the stored entry, so the call prompt opens with
        // the blacklist text.
        PhoneUtils.callNumber("139-0013-9000");
        Intent blacklisted = shadowOf(main).getNextStartedActivity();
        assertEquals(callblacktishi.class.getName(), blacklisted.getComponent().getClassName());
        assertEquals(main.getString(R.string.callblacktishi), blacklisted.getStringExtra("titext"));

        // With slot 1 set to "1", READ_CONTACTS granted and one contact saved with spaces, a
        // number that is not in the contacts opens the prompt with the unknown-number text.
        Settings.put("1", 1);
        grant(Manifest.permission.READ_CONTACTS);
        addContact("138 0013 8000", null);
        PhoneUtils.callNumber("13700137000");
        assertEquals(main.getString(R.string.callkunowtishi), shadowOf(main).getNextStartedActivity().getStringExtra("titext"));

        // A saved contact needs no prompt, but without CALL_PHONE nothing is started; once the
        // permission is granted, the call intent goes out.
        PhoneUtils.callNumber("13800138000");
        assertNull(shadowOf(main).getNextStartedActivity());
        grant(Manifest.permission.CALL_PHONE);
        PhoneUtils.callNumber("13800138000");
        assertEquals("tel:13800138000", shadowOf(main).getNextStartedActivity().getDataString());

        // Built from the blacklist intent captured earlier, so the prompt shows the number exactly
        // as it was dialled.
        callblacktishi cancelled = Robolectric.buildActivity(callblacktishi.class, blacklisted).setup().get();
        assertEquals("139-0013-9000", ((TextView) cancelled.findViewById(R.id.phonenumber)).getText().toString());
        cancelled.findViewById(R.id.cancelbtn).performClick();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        callblacktishi called = Robolectric.buildActivity(callblacktishi.class, blacklisted).setup().get();
        // CALL_PHONE was granted above, so the call button starts ACTION_CALL and closes the
        // prompt.
        called.findViewById(R.id.callbtn).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(called).getNextStartedActivity().getAction());
        assertTrue(called.isFinishing());
    }

    @Test
    public void checkContactFollowsTheRuleThePermissionAndTheContacts() {
        // Returns 1 before slot 1 is set, and -1 once it is set but READ_CONTACTS is missing. With
        // the permission, a saved contact matches with a leading +86 or with dashes and gives 1,
        // while a number that is not saved gives 0.
        assertEquals(1, PhoneUtils.checkContact("10000", true));
        Settings.put("1", 1);
        assertEquals(-1, PhoneUtils.checkContact("13800138000", true));
        grant(Manifest.permission.READ_CONTACTS);
        addContact("138 0013 8000", null);
        assertEquals(1, PhoneUtils.checkContact("+8613800138000", true));
        assertEquals(1, PhoneUtils.checkContact("138-0013-8000", true));
        assertEquals(0, PhoneUtils.checkContact("13900139000", true));
    }

    @Test
    public void contactPhotoComesFromTheSavedFileOrTheContacts() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // saveBitmap returns the full path, the folder joined to the file name with a slash.
        assertEquals(AppState.connactPath + "/saved.jpg", PhoneUtils.saveBitmap(bitmap, AppState.connactPath, "saved.jpg"));
        // With a saved file for the name, a photo comes back even for contact id 0 and the flag
        // "0".
        assertNotNull(PhoneUtils.loadContactPhoto(0, "saved", "0"));

        grant(Manifest.permission.READ_CONTACTS);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        long id = addContact("13800138000", png.toByteArray());
        // Without a saved file, the contact's own photo is read only when the flag is "1"; "0" and
        // null both give null.
        assertNotNull(PhoneUtils.loadContactPhoto(id, "none", "1"));
        assertNull(PhoneUtils.loadContactPhoto(id, "none", "0"));
        assertNull(PhoneUtils.loadContactPhoto(id, "none", null));
    }

    @Test
    public void networkTypeIsReadStoredAndBroadcast() {
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(manager);
        // The default shadow network gives 2. Adding wifi capabilities gives 1, which is also
        // stored in AppState.networkType, and no broadcast is sent for that change.
        assertEquals(2, PhoneUtils.getNetworkType(main));
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadow.setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        assertEquals(1, PhoneUtils.getNetworkType(main));
        assertEquals(1, AppState.networkType);
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().isEmpty());

        // With no active network the result is -1, even with a null context. It is stored, and
        // this time a connection state broadcast is sent.
        shadow.setActiveNetworkInfo(null);
        assertEquals(-1, PhoneUtils.getNetworkType(null));
        assertEquals(-1, AppState.networkType);
        assertEquals("com.example.oldmanphone.ACTION_connectionstate", shadowOf(main.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void messageBoxShowsItsTextsAndHandsBackTheValue() {
        // A request code of 0 becomes 20000. The given OK label replaces the default, the empty
        // cancel label hides cancel, and OK hands v1 back with RESULT_OK.
        PhoneUtils.showMessageBox(main, "标题", "内容", "好", "", 2, "v1", 0);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(20000, request.requestCode);
        Messagebox box = Robolectric.buildActivity(Messagebox.class, request.intent).setup().get();
        assertEquals("标题", ((TextView) box.findViewById(R.id.title)).getText().toString());
        assertEquals("内容", ((TextView) box.findViewById(R.id.messagetxt)).getText().toString());
        assertEquals("好", ((TextView) box.findViewById(R.id.okbtn)).getText().toString());
        assertEquals(View.GONE, box.findViewById(R.id.cancelbtn).getVisibility());
        box.findViewById(R.id.okbtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(box).getResultCode());
        assertEquals("v1", shadowOf(box).getResultIntent().getStringExtra("resultvalue"));

        // An empty OK label keeps the ok string from resources, a nonzero request code such as 7
        // is used as given, and cancel returns RESULT_CANCELED and closes the box.
        PhoneUtils.showMessageBox(main, "标题", "内容", "", "不要", 1, "v2", 7);
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7, request.requestCode);
        Messagebox cancelled = Robolectric.buildActivity(Messagebox.class, request.intent).setup().get();
        assertEquals(main.getString(R.string.ok), ((TextView) cancelled.findViewById(R.id.okbtn)).getText().toString());
        cancelled.findViewById(R.id.cancelbtn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void webLoadsTheUrlUnderItsTitle() {
        Intent intent = new Intent(main, Web.class).putExtra("url", "http://127.0.0.1:8765/APP/a.php").putExtra("headtitle", "帮助");
        // The screen's content comes only from the url and headtitle extras.
        Web web = Robolectric.buildActivity(Web.class, intent).setup().get();
        assertEquals("http://127.0.0.1:8765/APP/a.php", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("帮助", ((TextView) web.findViewById(R.id.headtitle)).getText().toString());
        web.findViewById(R.id.returnbtn).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void vibrateRunsTheShortPatternOnce() {
        // The pattern waits 10 ms and then vibrates for 100 ms; a repeat of -1 means it plays
        // once.
        PhoneUtils.vibrate(main);
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertArrayEquals(new long[]{10, 100}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }
}
