package com.LanraLor.carfinder;

import android.Manifest;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Main screen. It saves the parking position, opens it in Google Maps, shares it, deletes it, and
 * keeps a free-text note. The position is stored in the "Car Position" preferences file, which
 * Widget also reads.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Holds the result of the most recent GPS check made by the save button.
     */
    private boolean gps_enabled;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * One thread per activity delivers the location requests of onStart and the save click. It is
     * started on first use and quit in onDestroy.
     */
    private HandlerThread handlerThread;
    /**
     * latitude and longitude stay 0 until a position is saved or loaded in onStart, and go back to
     * 0 on delete, so 0 means "nothing saved" to the find button.
     */
    double latitude;
    double longitude;
    /**
     * Seconds the save click waits before it reads the last location. It is set to 3 after a click
     * with GPS off and goes back to 1 after one use.
     */
    int cooldown_timer = 1;
    /**
     * This is null or empty while nothing is saved. buttonShareAddress treats null as "no
     * address".
     */
    String glob_parking_address;
    /**
     * These are SharedPreferences file names. Renaming one orphans data already stored under the
     * old name, and Widget reads Saved_Car_Position.
     */
    public static final String language_settings = "Language Settings";
    public static final String Saved_Car_Position = "Car Position";
    public static final String notes_persistence = "Notes Persistence";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Saved Car Position Variable erstellen (persistenter Speicher der App)
        final SharedPreferences car_position = getSharedPreferences(Saved_Car_Position, MODE_PRIVATE);
        //Sprachabgleich
        SharedPreferences lang_set = getSharedPreferences(language_settings, MODE_PRIVATE);
        int lang = lang_set.getInt("language", -1);
        // A stored value of -1 means no language was chosen. Otherwise it is an index into
        // R.array.language_list_codes. The locale is applied before setContentView, so the layout
        // inflates in that language and no recreate is needed.
        if (lang != -1) {
            String language = getResources().getStringArray(R.array.language_list_codes)[lang];
            setLocale(language,false);
        }
        //Schreiber für SavedCarPosition erstellen, welches per persistenten Speicher genutzt werden kann
        final SharedPreferences.Editor car_pos_editor = car_position.edit();
        //View zuordnen
        setContentView(R.layout.activity_main);
        //Permissions überprüfen, ansonsten anfordern
        checkLocationPermission();
        //Element der Button Funktionen erstellen
        final Button save_location = findViewById(R.id.save_location);
        //Restliche UI Elemente zuordnen
        final TextView address = findViewById(R.id.address);
        final TextView address_header = findViewById(R.id.address_header);

        //Variable aus GoogleLocationAPI erstellen
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        //Onclick-Listener nach Speichern Button
        save_location.setOnClickListener(new View.OnClickListener() {
            // The save flow is: check GPS, ask for a fresh high-accuracy fix, wait, then read the
            // last known location and accept it only if it was taken at most 30 seconds before the
            // click.
            @Override
            public void onClick(View v) {
                //Prüfen, ob GPS aktiv ist
                gps_enabled = displayGpsStatus();
                //Wenn GPS aktiv
                if (gps_enabled) {
                    //Berechtigungen überprüfen, ansonsten neu anfragen
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The permission request only shows a dialog and returns at once. Without a
                        // location permission the location calls below throw, so this click ends
                        // here and the user taps save again once it is granted.
                        checkLocationPermission();
                        return;
                    }
                    //Zeit erstellen, um DatenAlter zu überprüfen
                    final long current_time = System.currentTimeMillis();
                    //Handler-Thread für Location Request erstellen
                    if (handlerThread == null) {
                        handlerThread = new HandlerThread("RequestLocation");
                        //Handler-Thread starten
                        handlerThread.start();
                    }
                    //Location Request erzeugen
                    LocationRequest location_request = new LocationRequest();
                    //Nur ein Update anfordern
                    location_request.setNumUpdates(1);
                    //Hochpräzise Positionsfindung
                    location_request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    //Intervalle der Location Updates
                    location_request.setFastestInterval(2000);
                    // Both intervals are 2000 ms (2 s). With setNumUpdates(1) only the first fix
                    // is delivered. The callback is empty: the request only serves to refresh the
                    // location that getLastLocation returns.
                    location_request.setInterval(2000);
                    //Callback für API anlegen
                    LocationCallback location_callback = new LocationCallback();
                    //Location Request starten
                    fusedLocationClient.requestLocationUpdates(location_request, location_callback, handlerThread.getLooper());

                    //Kurzer Warteblock für Updated Werte
                    try {
                        // This pause runs on the main thread, so the screen does not respond for
                        // cooldown_timer seconds. An interrupt skips the reset to 1.
                        TimeUnit.SECONDS.sleep(cooldown_timer);
                        cooldown_timer = 1;
                    } catch (InterruptedException ignored) {
                    }
                    //OnSuccess nach erfolgter Location Abfrage
                    fusedLocationClient.getLastLocation().addOnSuccessListener(MainActivity.this, new OnSuccessListener<Location>() {
                        // The fix's own time is compared with the click (before the sleep). A
                        // null location, or a fix taken more than 30 s before the click, shows
                        // save_failure.
                        @Override
                        public void onSuccess(Location parking_location) {
                            //Wenn die Location Daten nicht älter als 30 Sekunden sind
                            if (parking_location != null && parking_location.getTime() >= current_time - 30 * 1000) {
                                //Werte für Latitude und longitude global speichern, für spätere Verwendung
                                latitude = parking_location.getLatitude();
                                // The Geocoder lookup below runs here on the main thread. Its ", "
                                // separators are then turned into line breaks for display.
                                longitude = parking_location.getLongitude();
                                //Adresse erstellen
                                glob_parking_address = getCompleteAddressString(parking_location.getLatitude(), parking_location.getLongitude());
                                //Formattierung der Adresse
                                glob_parking_address = glob_parking_address.replace(", ", "\n");

                                //Persistente Speicherung der Parkposition
                                //Latitude und Longitude im persistenten Speicher nötig als Long, da SharedPreferences keine double's speichern kann
                                car_pos_editor.putLong("Latitude", Double.doubleToLongBits(parking_location.getLatitude()));
                                // SharedPreferences has no double type, so the raw IEEE bits are
                                // stored. onStart and Widget decode them with longBitsToDouble. A
                                // real coordinate never has the bit pattern -1, so -1 can serve as
                                // "absent".
                                car_pos_editor.putLong("Longitude", Double.doubleToLongBits(parking_location.getLongitude()));
                                //Adresse kann nativ gespeichert werden
                                car_pos_editor.putString("Address", glob_parking_address);
                                //Kompromit des Editors in persistenten Speicher
                                car_pos_editor.apply();

                                //UI Anpassung
                                address.setText(glob_parking_address);
                                address.setVisibility(View.VISIBLE);
                                address_header.setVisibility(View.VISIBLE);

                                //Update für Widgets, erst rufen alle Saved Instances vom WidgetManager ab, danach updaten
                                AppWidgetManager manager = AppWidgetManager.getInstance(getApplication());
                                // This gets every placed instance of this widget. If none exist
                                // the array is empty and onUpdate does nothing.
                                int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(getApplication(), Widget.class));

                                //Erstelle Widget und rufe onUpdate auf
                                // onUpdate is called directly, not through a broadcast, so the
                                // widgets' map links pick up the new coordinates at once.
                                new Widget().onUpdate(MainActivity.this, AppWidgetManager.getInstance(MainActivity.this), appWidgetIds);

                                //Speicherbestätigung an Anwender
                                Toast.makeText(MainActivity.this, R.string.save_confirmation, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MainActivity.this, R.string.save_failure, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    //GPS gefordert
                    Toast.makeText(MainActivity.this, R.string.gps_required, Toast.LENGTH_SHORT).show();
                    //Cooldown-Timer
                    cooldown_timer = 3;
                    //Versuche GPS zu aktivieren
                    enableGPSIfOff();
                }
            }
        });
        //Wiederrufen des PrkPlatzes vorbereiten
        final Button find_location = findViewById(R.id.find_location);
        find_location.setOnClickListener(new View.OnClickListener() {
            // A coordinate of exactly 0 counts as "not saved", so a position on the equator or the
            // prime meridian is treated as missing.
            @Override
            public void onClick(View v) {
                //Wenn begründeter Verdacht auf gespeicherte Daten
                if (longitude != 0 && latitude != 0) {
                    //Baue Intent String und füge Latitude und Longitude ein
                    String Navigation_Intent = "https://www.google.com/maps/place/LAT,LON/@LAT,LON,17z";
                    //Liste an String operationen, um String von link zu speichern
                    String Add_Latitude = String.valueOf(latitude);
                    String Add_Longitude = String.valueOf(longitude);
                    Navigation_Intent = Navigation_Intent.replace("LAT", Add_Latitude);
                    Navigation_Intent = Navigation_Intent.replace("LON", Add_Longitude);
                    //Intent erstellen
                    Intent web_intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Navigation_Intent));
                    startActivity(web_intent);
                } else {
                    Toast.makeText(MainActivity.this, R.string.no_address_saved, Toast.LENGTH_SHORT).show();
                }
            }
        });
        final Button share_address = findViewById(R.id.share_button);
        share_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current field values are passed in. A null address makes the share show
                // no_address_saved instead.
                buttonShareAddress(glob_parking_address, latitude, longitude);
            }
        });
        ImageButton delete_parking = findViewById(R.id.delete_button);
        delete_parking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted until the user confirms. "No" just closes the dialog.
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(R.string.delete)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Car Position löschen
                                SharedPreferences.Editor car_clr_editor = getSharedPreferences(Saved_Car_Position, MODE_PRIVATE).edit();
                                // clear() wipes every key in the car position file (Latitude,
                                // Longitude, Address). apply() writes in the background.
                                car_clr_editor.clear();
                                car_clr_editor.apply();
                                //Notizen löschen
                                SharedPreferences.Editor notepad_editor = getSharedPreferences(notes_persistence, MODE_PRIVATE).edit();
                                // The note is deleted together with the position.
                                notepad_editor.clear();
                                notepad_editor.apply();
                                //UI counterparts
                                TextView address = findViewById(R.id.address);
                                TextView address_header = findViewById(R.id.address_header);
                                EditText notes = findViewById(R.id.notes_field);
                                address.setVisibility(View.INVISIBLE);
                                address_header.setVisibility(View.INVISIBLE);
                                notes.getText().clear();
                                //Global Address
                                glob_parking_address = null;
                                latitude = 0;
                                longitude = 0;
                                //Widgets verlieren die gelöschte Position
                                AppWidgetManager manager = AppWidgetManager.getInstance(getApplication());
                                new Widget().onUpdate(MainActivity.this, manager, manager.getAppWidgetIds(new ComponentName(getApplication(), Widget.class)));
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

    }

    //Zeige letzte Address auf Main Acitivty an, falls diese vorhanden ist
    @Override
    public void onStart(){
        super.onStart();
        //öffne Persistenten Speicher
        SharedPreferences car_position = getSharedPreferences(Saved_Car_Position, MODE_PRIVATE);
        //Hole dir aktuelle Position aus Persistentem Speicher
        long Sv_Latitude = car_position.getLong("Latitude", -1);
        // Both keys must be present for the saved state to load.
        long Sv_Longitude = car_position.getLong("Longitude", -1);
        String Sv_Address = car_position.getString("Address", "");
        //solange diese Werte es gibt, unternimm etwas, ansonsten Ausgangszustand
        if (!(Sv_Latitude == -1) && !(Sv_Longitude == -1)) {
            //persistente Daten in glob Variablen speichern
            longitude = Double.longBitsToDouble(Sv_Longitude);
            // This undoes the doubleToLongBits encoding used when saving.
            latitude = Double.longBitsToDouble(Sv_Latitude);
            glob_parking_address = Sv_Address;
            //Übernehme die gespeicherten Werte in UI und mache sie damit visuell erreichbar
            TextView address_header = findViewById(R.id.address_header);
            TextView address = findViewById(R.id.address);
            address.setText(Sv_Address);
            address_header.setVisibility(View.VISIBLE);
            address.setVisibility(View.VISIBLE);
        }
        //Gleiches Verhalten für Notizen. Hole notizen aus persistenten Daten
        String notes = getSharedPreferences(notes_persistence, MODE_PRIVATE).getString("note_text", "");
        //Solange es diese Daten gab, nutze diese
        if(!notes.equals("")){
        // An empty stored note leaves the field as it is.
        EditText note_field = findViewById(R.id.notes_field);
        note_field.setText(notes);}
        //Führe einen neuen Abgleich zum GPS Standort durch
        try{
            //Wenn GPS an ist
            boolean gps_enabled = displayGpsStatus();
            // This starts a one-shot high-accuracy request so a later save finds a recent last
            // location. It mirrors the setup in the save click.
            if(gps_enabled){
                //Rufe erneute Permissions ab und starte Positionsabgleich
                if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    checkLocationPermission();
                }
                // This pushes out any batched locations before the new request starts.
                fusedLocationClient.flushLocations();
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("RequestLocation");
                    //Handler-Thread starten
                    handlerThread.start();
                }
                //Location Request erzeugen
                LocationRequest location_request = new LocationRequest();
                //Nur ein Update anfordern
                location_request.setNumUpdates(1);
                //Hochpräzise Positionsfindung
                location_request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                //Intervalle der Location Updates
                location_request.setFastestInterval(2000);
                location_request.setInterval(2000);
                //Callback für API anlegen
                LocationCallback location_callback = new LocationCallback();
                //Location Request starten
                fusedLocationClient.requestLocationUpdates(location_request, location_callback, handlerThread.getLooper());
            }
        }catch (Exception e){
            // Any exception here ends onStart quietly. super.onStart() has already run.
            return;
        }
    }

    //Abfrage der Permissions
    public void checkLocationPermission(){
        // Only fine location is requested. The result arrives in onRequestPermissionsResult with
        // request code 99.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //Wenn keine Permission, frage nach
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }
    //Ergebnis der Berechtigungsanfrage
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // requestCode is not checked. Each permission is paired with the result at the same index.
        // If the request is cancelled both arrays are empty, fine_location stays null and no toast
        // appears.
        Map<String, Integer> perms = new HashMap<>();
        int index = 0;
        for (String permission:permissions){
            perms.put(permission, grantResults[index]);
            index++;
        }
        Integer fine_location = perms.get(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only a denial produces feedback. The app keeps running without the permission.
        if (fine_location != null && fine_location != PackageManager.PERMISSION_GRANTED){
            Toast.makeText(this, R.string.text_location_permission, Toast.LENGTH_SHORT).show();
        }
    }


    private void closeNow() {
        // finishAffinity exists from API 16 (JELLY_BEAN). Before that only this activity is
        // finished.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            this.finishAffinity();
        }else{
            finish();
        }
    }

    //Rückgabe ob GPS an
    private boolean displayGpsStatus() {
        ContentResolver contentResolver = getBaseContext()
                .getContentResolver();
        // This reflects the GPS provider setting only.
        boolean gpsStatus = Settings.Secure
                .isLocationProviderEnabled(contentResolver,
                        LocationManager.GPS_PROVIDER);
        if (gpsStatus) {
            return true;

        } else {
            return false;
        }
    }

    //Wenn GPS nicht an, starte Bestätigungsanfrage nach Einstellungen
    private void enableGPSIfOff(){
        // This only opens the system location settings. Nothing re-checks GPS when the user comes
        // back, so the next save click does that.
        if (!displayGpsStatus()){
            Intent gps_intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(gps_intent);
        }
    }

    //Gib die Adresse String über Geocoder zurück
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE)
    {
        // An empty string is returned if the Geocoder gives null.
        String strAdd = "";
        //instanziiere Geocoder für Adressumwandlung
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        //Versuche Geocoder
        try
        {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            // A non-null but empty list makes get(0) throw IndexOutOfBoundsException. The catch
            // below turns that into the coordinate text.
            if (addresses != null)
            {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                //Adresse ist String aus adresszeilen geordnet nach ihrem Index zusammengebaut
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++)
                {
                    // Every address line ends with "\n", so the result has a trailing line break.
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
            }
        }
        //gebe im Fehlerfall wenigstens Koordinaten aus.
        catch (Exception e)
        {
            // For example, 48.1 and 11.5 give "Lat: 48.1, Long: 11.5". The caller turns ", " into a
            // line break.
            strAdd = "Lat: " + LATITUDE + ", Long: " + LONGITUDE;
        }
        return strAdd;
    }


    //Teilt die gespeicherte Adresse samt Google-Maps-Link
    public void buttonShareAddress(String glob_parking_address, double latitude, double longitude){
        if(glob_parking_address == null){
            Toast.makeText(this ,R.string.no_address_saved, Toast.LENGTH_LONG).show();
        }else {
            String open_in_gmaps = "https://www.google.com/maps/place/LAT,LON/@LAT,LON,17z";
            //Liste an String operationen, um String von link zu speichern
            String Add_Latitude = String.valueOf(latitude);
            String Add_Longitude = String.valueOf(longitude);
            open_in_gmaps = open_in_gmaps.replace("LAT", Add_Latitude);
            open_in_gmaps = open_in_gmaps.replace("LON", Add_Longitude);
            // The shared text is: prefix, address, a rule line, the Maps link with its label,
            // another rule line, then "CarFinder: " and the app link.
            String SHARE = getResources().getString(R.string.share_location_prefix) + glob_parking_address + "\n________________________\n" + getResources().getString(R.string.open_in_gmaps) + open_in_gmaps + "\n\n" + "________________________" +"\n" + "CarFinder: " + getResources().getString(R.string.app_link);


            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, SHARE);
            startActivity(shareIntent);
        }
    }

    //Erzeugung des Optionsmenu vorbereiten
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    //behandelt im Menu Aufgerufene Items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        int itemId = item.getItemId();
        //Button App zu teilen
        if (itemId == R.id.shareapp) {
            // Shares only the app link, not the parking position.
            String SHARE = "CarFinder: " + getResources().getString(R.string.app_link);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, SHARE);
            startActivity(shareIntent);
            return true;
        //Rechtliches Gedöns im Impressum (Button Hilfe)
        } else if (itemId == R.id.help) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.help);
            builder.setMessage(R.string.impressum_text);
            // Add the buttons
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    dialog.dismiss();
                }
            });
            builder.show();
            return true;
        //Sprachauswahl
        } else if (itemId == R.id.language) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.language);
            builder.setItems(R.array.language_list, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The index is what onCreate reads from the "Language Settings" preferences.
                    getSharedPreferences(language_settings, MODE_PRIVATE).edit().putInt("language", which).apply();
                    setLocale(getResources().getStringArray(R.array.language_list_codes)[which], true);
                }
            });
            builder.show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This changes the configuration of this activity's Resources. Pass recreate=false only before
     * setContentView, as onCreate does. Otherwise recreate=true is needed for the new language to
     * show.
     */
    public void setLocale(String lang, boolean recreate) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        // Right-to-left languages need the layout direction set along with the locale.
        conf.setLayoutDirection(myLocale);
        res.updateConfiguration(conf, dm);

        //Activity neu erzeugen, damit die Sprache übernommen wird
        if (recreate)
            recreate();
    }

    //Save Methode: save Notes onStop(), onDestroy, onPause
    public void saveNotes(){
        // "note_text" must match the key read in onStart.
        SharedPreferences textnotes = getSharedPreferences(notes_persistence, MODE_PRIVATE);
        SharedPreferences.Editor text_editor = textnotes.edit();
        EditText note_field = findViewById(R.id.notes_field);
        text_editor.putString("note_text", note_field.getText().toString());
        text_editor.apply();
    }
    @Override
    protected void onStop(){
        super.onStop();
        // Notes are saved on pause, stop and destroy. Every call writes the current field, so the
        // last call wins.
        saveNotes();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        saveNotes();
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }
    @Override
    protected void onPause(){
        super.onPause();
        saveNotes();
    }

}
