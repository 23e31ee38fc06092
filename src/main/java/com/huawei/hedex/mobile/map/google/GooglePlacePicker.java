/*
 * Runs a screen where the user picks a place on a Google map whose center sits under a fixed
 * marker. Each time the camera comes to rest, onCameraIdle asks the nearby-search web service for
 * places within 500 of the map center, and nearByCallback parses the JSON into the shared
 * nearbyPlaces list. The handler then refreshes the list and preselects its first entry. Tapping
 * an entry or choosing an autocomplete result moves the camera; a tap sets ignoreCameraIdle so the
 * move does not search again. Start-up runs in order: onCreate, then onMapReady and onConnected,
 * then a camera move to the last known location, which triggers the first search. Confirm returns
 * selectedPlace in the result intent.
 */
package com.huawei.hedex.mobile.map.google;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.huawei.hedex.mobile.HedExBase.http.HttpResponse;
import com.huawei.hedex.mobile.R;
import com.huawei.hedex.mobile.common.utility.DialogUtil;
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.common.view.CycleProgressBar;
import com.huawei.hedex.mobile.hedexcommon.constants.ServerManager;
import com.huawei.hedex.mobile.map.protocol.ProtocolRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback for permission results, API client connection events, map readiness,
 * camera idle and the my-location button, so all state lives in this activity's fields.
 */
public class GooglePlacePicker extends FragmentActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback,GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMyLocationButtonClickListener,
        OnMapReadyCallback {

    private static final String TAG = GooglePlacePicker.class.getSimpleName();

    // Request code for autocomplete activity. This will be used to handle callbacks from the Places
    // API when an activity that returns a result closes.
    private static final int REQUEST_PLACE_PICKER = 1;

    /**
     * The same result code is set by the back button, the system back key and confirm. A caller
     * can tell a confirmed pick from a cancel only by whether the intent carries the resultKey
     * extra.
     */
    public static final int RESULT_PICKER = 3;
    /**
     * Set when fine location is denied and consumed in onResumeFragments, which shows the denial
     * dialog once.
     */
    private boolean showPermissionDialog = false;
    private RelativeLayout mapLayout;
    private ImageView backButton;
    private TextView confirmButton;
    private LinearLayout header;
    private LinearLayout searchLayout;
    private ListView nearbyListView;
    /**
     * This same list instance is handed to the adapter in onCreate, so clearing or filling it here
     * and calling notifyDataSetChanged updates the visible list.
     */
    private ArrayList<GooglePlaceEntity> nearbyPlaces = new ArrayList<>();
    private TextView emptyView;
    private GooglePlaceAdapter adapter;
    private LatLng myLatLng;
    private CameraPosition pickedPlaceCameraPosition;
    /**
     * The place chosen through autocomplete. It stays set until the my-location button clears it,
     * and until then it is put at the head of every later nearby list unless the first result
     * already matches it.
     */
    private GooglePlaceEntity pickedPlace;
    /**
     * The screen width and the measured heights below feed getMapCenter; each stays 0 until
     * measured.
     */
    private int screenWidth = 0;
    private int headerHeight = 0;
    private int topOffset = 0;
    private int mapHeight = 0;
    private int centerY = 0;
    private int centerX = 0;
    private ImageView marker;
    /**
     * The place returned on confirm. It is null whenever the list was emptied, and confirm is
     * disabled in those states.
     */
    private GooglePlaceEntity selectedPlace;
    /**
     * Set before a list tap moves the camera, so the idle event that move causes does not search
     * again and replace the list. The first idle event afterwards clears it.
     */
    private boolean ignoreCameraIdle = false;
    private GoogleApiClient apiClient;
    private Location lastLocation;
    private CycleProgressBar loadingBar;
    private GoogleMap map;
    private UiSettings uiSettings;

    /**
     * Bundle key under which confirm stores selectedPlace as a Parcelable.
     */
    private final String resultKey = "google_picker_place";
    /**
     * The handler is created with the activity on the main thread, so search callbacks change
     * views and the adapter here. Message 4 means no results, an error or a cancel, and clears the
     * list and the selection. Message 5 means a non-empty list and preselects its first entry.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(getString(R.string.nearby_no_data));
                    showLoading(false);
                    nearbyPlaces.clear();
                    adapter.notifyDataSetChanged();
                    selectedPlace = null;
                    confirmButton.setEnabled(false);
                    confirmButton.setAlpha(0.5f);
                    break;
                case 5:
                    // Message 5 is sent only after a non-empty list is built, so index 0 exists
                    // here.
                    nearbyPlaces.get(0).setChecked(true);
                    selectedPlace = nearbyPlaces.get(0);
                    confirmButton.setEnabled(true);
                    confirmButton.setAlpha(1f);
                    showLoading(false);
                    adapter.setListData(nearbyPlaces);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reads the screen width at once. Header and map heights are only known after layout, so they
     * are captured by one-shot pre-draw listeners on the first draw. A search that runs earlier
     * uses zeros for them.
     */
    private void measureViews() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;

        header.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on its first call so the height is read once and the listener does not
                // run on every frame.
                header.getViewTreeObserver().removeOnPreDrawListener(this);
                headerHeight = header.getHeight();
                return true;
            }
        });
        mapLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                nearbyListView.getViewTreeObserver().removeOnPreDrawListener(this);

                // With the header height this gives the vertical center of the map area in
                // getMapCenter.
                mapHeight = mapLayout.getHeight();

                return true;
            }
        });
    }

    /**
     * Camera targets built from a tapped list entry and from the last device location; both use
     * zoom 17, bearing 0 and tilt 10.
     */
    private CameraPosition listCameraPosition;
    private CameraPosition myLocationCameraPosition;


    /**
     * Animates rather than jumping, and passes no completion callback. Every camera change
     * therefore ends in onCameraIdle.
     */
    private void moveCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    private void animateCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
        map.animateCamera(update, callback);
    }


    private void showLoading(boolean isShow) {
        if (isShow) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the picked place only with the first entry, by name and address ignoring case. A
     * null or empty list gives false. The caller must ensure pickedPlace is non-null. Example:
     * picked "Cafe A" at "1 Main St" and first result "cafe a" at "1 MAIN ST" gives true, so the
     * picked place is not added again.
     */
    private boolean isPickedPlaceInList(List<GooglePlaceEntity> data) {
        if (data != null && data.size() > 0) {
            return pickedPlace.getName().equalsIgnoreCase(data.get(0).getName())
                    && pickedPlace.getAddress().equalsIgnoreCase(data.get(0).getAddress());
        }
        return false;
    }

    /**
     * Wires the four user actions. Back and confirm both finish the activity, list taps change the
     * selection and the camera, and the search bar opens autocomplete.
     */
    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_PICKER);
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // Confirm is enabled only after message 5 or a list tap, which both set
                // selectedPlace, so a non-null place is stored here.
                bundle.putParcelable(resultKey, selectedPlace);
                data.putExtras(bundle);
                setResult(RESULT_PICKER, data);
                finish();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlaceAutocomplete();
            }
        });
        nearbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Must be set before moveCamera, because that move ends in onCameraIdle, which
                // would otherwise start a new search.
                ignoreCameraIdle = true;
                // Clears every check mark first so that only the tapped entry is shown as checked.
                for (int i = 0; i < nearbyPlaces.size(); i++) {
                    nearbyPlaces.get(i).setChecked(false);
                }
                selectedPlace = nearbyPlaces.get(position);
                nearbyPlaces.get(position).setChecked(true);
                LatLng latLng = selectedPlace.getLatLng();
                listCameraPosition = new CameraPosition.Builder().target(latLng)
                        .zoom(17)
                        .bearing(0)
                        .tilt(10)
                        .build();
                moveCamera(CameraUpdateFactory.newCameraPosition(listCameraPosition));
                adapter.notifyDataSetChanged();
                confirmButton.setEnabled(true);
                confirmButton.setAlpha(1f);
            }
        });
    }

    /**
     * Launches the Places autocomplete screen. Its result arrives in onActivityResult under
     * REQUEST_PLACE_PICKER. Play Services problems are shown as a repair dialog or a short toast
     * instead of opening the screen.
     */
    private void startPlaceAutocomplete() {
        try {
            PlaceAutocomplete.IntentBuilder intentBuilder = new PlaceAutocomplete.IntentBuilder
                    (1);
            Intent intent = intentBuilder.build(GooglePlacePicker.this);
            // Start the Intent by requesting a result, identified by a request code.
            startActivityForResult(intent, REQUEST_PLACE_PICKER);

        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play Services is either not installed or not up to date. Prompt
            // the user to correct the issue.
            GoogleApiAvailability api = GoogleApiAvailability.getInstance();
            // The error dialog may be null for a status code it cannot handle, hence the check
            // before showing it.
            Dialog dialog = api.getErrorDialog(GooglePlacePicker.this, e.getConnectionStatusCode(),
                    0 /* requestCode */);
            if (dialog != null) {
                dialog.show();
            }
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
            ToastUtil.toastShort(this, getString(R.string.google_services_not_available));
        }
    }

    /**
     * Request code 1 is the only code onRequestPermissionsResult accepts. If permission is already
     * granted but the map is not ready, nothing is enabled here; onMapReady calls this again.
     */
    private void enableMyLocation() {
        // Check if permission has been granted
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission
                        .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            GooglePermissionUtils.requestPermission(this, 1,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (map != null) {
            // Access to the location has been granted to the app.
            map.setMyLocationEnabled(true);
        }
    }

    /**
     * Does nothing without a last known location. Otherwise the animated move ends in onCameraIdle
     * and so starts a nearby search around the device.
     */
    private void moveToMyLocation() {
        if (lastLocation != null) {
            myLatLng = new LatLng(lastLocation
                    .getLatitude(), lastLocation.getLongitude());
            myLocationCameraPosition = new CameraPosition.Builder().target(myLatLng)
                    .zoom(17)
                    .bearing(0)
                    .tilt(10)
                    .build();
            moveCamera(CameraUpdateFactory.newCameraPosition(myLocationCameraPosition));
        }
    }

    /**
     * Shown from onResumeFragments rather than from the permission callback.
     */
    private void showPermissionDeniedDialog() {
        GooglePermissionUtils.PermissionDeniedDialog newFragment = GooglePermissionUtils.PermissionDeniedDialog
                .newInstance(true);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Finds the pixel at the middle of the map area below the header and turns it into coordinates
     * through the map projection. The map must be ready. Example: width 1080, header 150, offset
     * 0, map height 1200 gives the point (540, 750).
     */
    private LatLng getMapCenter() {
        centerY = (headerHeight + topOffset + mapHeight / 2);
        centerX = screenWidth / 2;
        // Convert the screen point at the center of the map area to a location on the map.
        // A projection maps between locations on Earth (LatLng) and points on the Map (Point).

        Point screenPosition = new Point(centerX, centerY);
        LatLng geoCoordinates = map.getProjection().fromScreenLocation(screenPosition);
        return geoCoordinates;
    }

    /**
     * Hides the empty text, empties the list and shows the loading bar. It then sends a GET
     * request for places within 500 of the map center. The request reports back through
     * nearByCallback.
     */
    private void searchNearby() {
        emptyView.setVisibility(View.GONE);
        nearbyPlaces.clear();
        showLoading(true);
        HashMap<String, String> params = new HashMap<>();
        if (getMapCenter() != null) {
            // Formats the center as "latitude,longitude", the form the location parameter takes.
            params.put("location", getMapCenter().latitude + "," + getMapCenter().longitude);
        }
        params.put("radius", "500");
        params.put("type", "");
        params.put("keyword", "");
        params.put("key", "YOUR_API_KEY");
        // The address comes from server.properties (google_nearbysearch_url) when set there.
        String url = ServerManager.getInstance().getURL("google_nearbysearch_url");
        // Falls back to the public nearby-search JSON endpoint when no URL is configured.
        if (TextUtils.isEmpty(url)) {
            url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?";
        }
        ProtocolRequest task = new ProtocolRequest(url, "GET", params, nearByCallback);
        task.startWork();
    }

    /**
     * Parses the response body as UTF-8 JSON. Each element of "results" yields its name, its
     * vicinity as the address, geometry.location as coordinates and place_id as the id. Views are
     * changed only through handler messages.
     */
    private ProtocolRequest.NearByCallback nearByCallback = new ProtocolRequest.NearByCallback() {
        @Override
        public void nearByCallback(HttpResponse response) {
            try {
                // The list is cleared again because it is refilled from this response alone.
                nearbyPlaces.clear();
                String result = new String(response.getBody(), "UTF-8");
                JSONObject jsonObject = new JSONObject(result);
                JSONArray resultArray = jsonObject.optJSONArray("results");
                // A missing or empty results array sends message 4, which empties the list even
                // when a picked place exists.
                if (null != resultArray && resultArray.length() > 0) {
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject contextObject = resultArray.optJSONObject(i);
                        String name = contextObject.optString("name");
                        String id = contextObject.optString("id");
                        String place_id = contextObject.optString("place_id");
                        String vicinity = contextObject.optString("vicinity");
                        JSONObject geometeryObj = contextObject.optJSONObject("geometry");
                        JSONObject locationObj = geometeryObj.optJSONObject("location");
                        double latitude = locationObj.optDouble("lat");
                        double longitude = locationObj.optDouble("lng");
                        LatLng latLng = new LatLng(latitude, longitude);
                        GooglePlaceEntity place = new GooglePlaceEntity();
                        place.setName(name);
                        place.setAddress(vicinity);
                        place.setLatLng(latLng);
                        if (latLng != null) {
                            place.setLatitude(latLng.latitude);
                            place.setLongitude(latLng.longitude);
                        }
                        place.setId(place_id);
                        nearbyPlaces.add(place);
                    }
                    // Puts the picked place at index 0 when the first result differs from it, so
                    // the handler preselects it as the selected place.
                    if (pickedPlace != null && !isPickedPlaceInList(nearbyPlaces)) {
                        nearbyPlaces.add(0, pickedPlace);
                    }
                    if (nearbyPlaces.size() > 0) {
                        Message changeMsg = new Message();
                        changeMsg.what = 5;
                        changeMsg.getData().putParcelableArrayList("nearby_list", nearbyPlaces);
                        handler.sendMessage(changeMsg);
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                } else {
                    handler.sendEmptyMessage(4);
                }
            } catch (JSONException e) {
                // Unparseable JSON and an encoding failure both end like an empty answer: the list
                // is cleared and confirm is disabled.
                handler.sendEmptyMessage(4);
            } catch (UnsupportedEncodingException e) {
                handler.sendEmptyMessage(4);
            }
        }

        // A cancelled request clears the list the same way as an empty result.
        @Override
        public void onCancel() {
            handler.sendEmptyMessage(4);
        }

        @Override
        public void onFailure(Exception e) {
            handler.sendEmptyMessage(4);
        }
    };

    // A place has been received; use requestCode to track the request.

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful autocomplete return is handled. A cancelled one leaves the list and
        // the selection as they are.
        if (requestCode == REQUEST_PLACE_PICKER && resultCode == Activity.RESULT_OK) {
            Place pickedPlace = PlaceAutocomplete.getPlace(this, data);
            if (pickedPlace != null) {
                // Copies the Place fields into a GooglePlaceEntity, the type that is listed and
                // parceled into the result.
                this.pickedPlace = new GooglePlaceEntity();
                this.pickedPlace.setLatLng(pickedPlace.getLatLng());
                this.pickedPlace.setId(pickedPlace.getId());
                if (pickedPlace.getLatLng() != null) {
                    this.pickedPlace.setLatitude(pickedPlace.getLatLng().latitude);
                    this.pickedPlace.setLongitude(pickedPlace.getLatLng().longitude);
                }
                // The locale is stored only as its string form, and only when present.
                if (pickedPlace.getLocale() != null) {
                    this.pickedPlace.setLocaleString(pickedPlace.getLocale().toString());
                }
                // A missing address, name or phone number is stored as an empty string.
                this.pickedPlace.setAddress(pickedPlace.getAddress() != null
                        ? pickedPlace.getAddress().toString() : "");
                this.pickedPlace.setName(pickedPlace.getName() != null
                        ? pickedPlace.getName().toString() : "");
                this.pickedPlace.setPhoneNumber(pickedPlace.getPhoneNumber() != null
                        ? pickedPlace.getPhoneNumber().toString() : "");
                this.pickedPlace.setPriceLevel(pickedPlace.getPriceLevel());
                this.pickedPlace.setRating(pickedPlace.getRating());
                this.pickedPlace.setWebsiteUri(pickedPlace.getWebsiteUri());
                LatLng latLng = this.pickedPlace.getLatLng();
                // The move to the picked place ends in onCameraIdle, which searches around it and
                // pins it to the top of the list.
                pickedPlaceCameraPosition = new CameraPosition.Builder().target(latLng)
                        .zoom(17)
                        .bearing(0)
                        .tilt(10)
                        .build();
                moveCamera(CameraUpdateFactory.newCameraPosition(pickedPlaceCameraPosition));
            }
        }
    }

    /**
     * Behaves like the on-screen back button: result code set, no place returned.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_PICKER);
        finish();
    }

    /**
     * Called after every camera move, whether by user gestures, by the my-location button or by
     * the camera moves in this activity. Each call starts a new search around the new center,
     * except the one that directly follows a list tap.
     */
    @Override
    public void onCameraIdle() {
        if (ignoreCameraIdle) {
            ignoreCameraIdle = false;
            return;
        }
        searchNearby();
    }

    /**
     * Needs fine or coarse location; with neither, the last location is not read and no camera
     * move happens here. Without a last known location it shows the empty text and a dialog whose
     * confirm closes the activity.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (lastLocation == null) {
                emptyView.setVisibility(View.VISIBLE);
                showLoading(false);
                emptyView.setText(getString(R.string.nearby_no_data));
                DialogUtil.showDialog(this, getString(R.string.location_not_support), new DialogUtil.DialogCallback() {
                    @Override
                    public void confirm() {
                        finish();
                    }

                    @Override
                    public void Canceled() {

                    }
                }, false);
            } else {
                moveToMyLocation();
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Hides the center marker and the loading bar so the screen no longer shows a search in
        // progress.
        marker.setVisibility(View.GONE);
        showLoading(false);
    }

    @Override
    public void onConnectionSuspended(int result) {
    }

    /**
     * Confirm starts disabled and the loading bar visible until the first search finishes.
     * measureViews runs before the first draw so its listeners catch it. getMapAsync leads to
     * onMapReady. The auto-managed client connects with the activity lifecycle and calls
     * onConnected. Any RuntimeException during setup closes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // requestFeature has to come before setContentView; Android refuses window features
            // once content is set.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.google_activity_main);
            mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
            marker = (ImageView) findViewById(R.id.marker);
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            backButton = (ImageView) findViewById(R.id.back);
            confirmButton = (TextView) findViewById(R.id.confirm);

            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5f);

            header = (LinearLayout) findViewById(R.id.header);
            searchLayout = (LinearLayout) findViewById(R.id.search_layout);
            nearbyListView = (ListView) findViewById(R.id.nearbyLv);
            loadingBar = (CycleProgressBar) findViewById(R.id.cbar_loading);
            showLoading(true);
            emptyView = (TextView) findViewById(R.id.emptyView);
            emptyView.setVisibility(View.GONE);
            adapter = new GooglePlaceAdapter(this, nearbyPlaces);
            nearbyListView.setAdapter(adapter);
            measureViews();
            setListeners();
            mapFragment.getMapAsync(this);
            // Construct a GoogleApiClient for the {@link Places#GEO_DATA_API} using AutoManage
            // functionality, which automatically sets up the API client to handle Activity lifecycle
            // events. If your activity does not extend FragmentActivity, make sure to call connect()
            // and disconnect() explicitly.
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .enableAutoManage(this /* FragmentActivity */, this /*
 * OnConnectionFailedListener */)
                    .build();
        } catch (RuntimeException e) {
            finish();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Keeps the map for the camera helpers and getMapCenter, which cannot work before this
        // point.
        this.map = map;
        this.map.setOnMyLocationButtonClickListener(this);
        // Set the map type to Normal.
        this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Registering the idle listener here means searches start only once the map exists.
        this.map.setOnCameraIdleListener(this);
        uiSettings = this.map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);
        // Turns on the my-location layer or asks for permission, now that the map is available.
        enableMyLocation();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Consume the event so the camera is moved only by moveToMyLocation()
        pickedPlace = null;
        // Clears the picked place so later lists are no longer pinned to it, then searches around
        // the device through the idle event.
        moveToMyLocation();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Ignores permission results that were not requested by enableMyLocation.
        if (requestCode != 1) {
            return;
        }
        // On a grant, enableMyLocation is called again, and this time it turns on the my-location
        // layer.
        if (GooglePermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // Display the missing permission error dialog when the fragments resume.
            showPermissionDialog = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs after fragments resume, a point at which showing a dialog fragment is permitted.
        if (showPermissionDialog) {
            // Only show if needed and then hide again to prevent infinite showing of dialog during
            // rotation.
            showPermissionDeniedDialog();
            showPermissionDialog = false;
        }
    }

}
