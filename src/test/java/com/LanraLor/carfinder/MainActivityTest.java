/*
 * Robolectric tests that drive MainActivity through its full lifecycle, click its views and menu
 * items, and then check the intents it starts, the toasts and dialogs it shows, and what it leaves
 * in SharedPreferences. Any preferences a test needs are written before start(), because the
 * activity reads them while it is being set up. Clicks go through click(), which runs the main
 * looper afterwards, so dialogs, toasts and started activities are all in place before the
 * assertions run. savePosition and MAPS_LINK are shared with SaveTest and WidgetTest.
 */
package com.LanraLor.carfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The Maps link expected for the position written by savePosition: 48.1,11.5 appears once as
     * the place and once as the map centre at zoom 17z. SaveTest's fix() and WidgetTest rely on
     * the same two numbers.
     */
    static final String MAPS_LINK = "https://www.google.com/maps/place/48.1,11.5/@48.1,11.5,17z";
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the position under the keys MainActivity reads. Each double is stored as its raw long
     * bits, since SharedPreferences has no double type, so readers must use
     * Double.longBitsToDouble (SaveTest does). commit() writes synchronously, so the values are in
     * place before any activity starts.
     */
    static void savePosition(Context context) {
        context.getSharedPreferences(MainActivity.Saved_Car_Position, Context.MODE_PRIVATE).edit()
                .putLong("Latitude", Double.doubleToLongBits(48.1))
                .putLong("Longitude", Double.doubleToLongBits(11.5))
                .putString("Address", "Marienplatz 1\nMünchen").commit();
    }

    private ActivityController<MainActivity> start() {
        // setup() runs create, start, resume and makes the activity visible, so whatever onCreate
        // and onResume do, such as asking for permission, has already happened when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Clicks are handled right away, but dialogs, toasts and activity starts may be posted to the
     * main looper, so the looper is idled before anything is checked.
     */
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(MainActivity activity, int id) {
        click(activity.findViewById(id));
    }

    @Test
    public void startAsksForFineLocationUnderAnActionBar() {
        MainActivity activity = start().get();
        assertNotNull(activity.getSupportActionBar());
        // Request code 99 must match the code that onlyADeniedPermissionToasts passes back to
        // onRequestPermissionsResult.
        assertEquals(99, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void savedPositionAndNoteShowOnStart() {
        savePosition(app);
        // The note is stored as "note_text" in the notes_persistence file. The activity is
        // expected to put it into notes_field on start.
        app.getSharedPreferences(MainActivity.notes_persistence, Context.MODE_PRIVATE).edit().putString("note_text", "Level 2").commit();
        MainActivity activity = start().get();
        TextView address = activity.findViewById(R.id.address);
        assertEquals(View.VISIBLE, address.getVisibility());
        assertEquals("Marienplatz 1\nMünchen", address.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.address_header).getVisibility());
        assertEquals("Level 2", ((EditText) activity.findViewById(R.id.notes_field)).getText().toString());
    }

    @Test
    public void findOpensTheSavedPositionInMaps() {
        savePosition(app);
        MainActivity activity = start().get();
        click(activity, R.id.find_location);
        Intent maps = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals(MAPS_LINK, maps.getDataString());
    }

    @Test
    public void findAndShareWithNothingSavedToast() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = start().get();
        click(activity, R.id.find_location);
        assertEquals(app.getString(R.string.no_address_saved), ShadowToast.getTextOfLatestToast());
        // Clears the toast from the find click, so the next assertion can only pass on a toast
        // shown by the share click.
        ShadowToast.reset();
        click(activity, R.id.share_button);
        assertEquals(app.getString(R.string.no_address_saved), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareSendsAddressMapsLinkAndAppLink() {
        savePosition(app);
        MainActivity activity = start().get();
        click(activity, R.id.share_button);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The full text is passed as the failure message, so a failing run shows what was actually
        // shared. The app link must come last.
        assertTrue(text, text.contains("Marienplatz 1\nMünchen") && text.contains(MAPS_LINK)
                && text.endsWith("CarFinder: " + app.getString(R.string.app_link)));
    }

    @Test
    public void deleteClearsOnlyWhenConfirmed() {
        savePosition(app);
        app.getSharedPreferences(MainActivity.notes_persistence, Context.MODE_PRIVATE).edit().putString("note_text", "Level 2").commit();
        MainActivity activity = start().get();

        click(activity, R.id.delete_button);
        // Cancelling must leave both the shown address and the stored Latitude untouched.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.address).getVisibility());
        assertTrue(app.getSharedPreferences(MainActivity.Saved_Car_Position, Context.MODE_PRIVATE).contains("Latitude"));

        click(activity, R.id.delete_button);
        // Confirming must empty the whole Saved_Car_Position file, not just hide the address. The
        // views become INVISIBLE rather than GONE, and the note is cleared.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.address).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.address_header).getVisibility());
        assertEquals("", ((EditText) activity.findViewById(R.id.notes_field)).getText().toString());
        assertTrue(app.getSharedPreferences(MainActivity.Saved_Car_Position, Context.MODE_PRIVATE).getAll().isEmpty());
        // After the delete, share falls back to the no-address toast, so the in-memory position
        // has been cleared as well as the stored one.
        click(activity, R.id.share_button);
        assertEquals(app.getString(R.string.no_address_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noteIsKeptAcrossARestart() {
        ActivityController<MainActivity> controller = start();
        ((EditText) controller.get().findViewById(R.id.notes_field)).setText("Row C");
        controller.pause().stop().destroy();
        MainActivity again = start().get();
        assertEquals("Row C", ((EditText) again.findViewById(R.id.notes_field)).getText().toString());
    }

    @Test
    public void menuSharesTheApp() {
        MainActivity activity = start().get();
        // clickMenuItem sends the item to the activity's onOptionsItemSelected, so the options
        // menu does not need to be opened.
        shadowOf(activity).clickMenuItem(R.id.shareapp);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("CarFinder: " + app.getString(R.string.app_link), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuHelpShowsTheLegalNotice() {
        MainActivity activity = start().get();
        shadowOf(activity).clickMenuItem(R.id.help);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.impressum_text), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void storedLanguageIsAppliedOnStart() {
        // Language index 1 is the choice whose save_location label reads "Parkposition speichern".
        // It is written before start() because the language is applied during setup.
        app.getSharedPreferences(MainActivity.language_settings, Context.MODE_PRIVATE).edit().putInt("language", 1).commit();
        MainActivity activity = start().get();
        assertEquals("Parkposition speichern", ((TextView) activity.findViewById(R.id.save_location)).getText().toString());
    }

    @Test
    public void menuLanguageStoresAndAppliesTheChoice() {
        ActivityController<MainActivity> controller = start();
        shadowOf(controller.get()).clickMenuItem(R.id.language);
        // Picks the second list entry (index 1), the same index the stored-language test uses.
        // Idling then runs the dialog listener's posted work before the stored int and the label
        // are checked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.getSharedPreferences(MainActivity.language_settings, Context.MODE_PRIVATE).getInt("language", -1));
        assertEquals("Parkposition speichern", ((TextView) controller.get().findViewById(R.id.save_location)).getText().toString());
    }

    @Test
    public void onlyADeniedPermissionToasts() {
        MainActivity activity = start().get();
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        activity.onRequestPermissionsResult(99, new String[0], new int[0]);
        activity.onRequestPermissionsResult(99, fine, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(99, fine, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.text_location_permission), ShadowToast.getTextOfLatestToast());
    }
}
