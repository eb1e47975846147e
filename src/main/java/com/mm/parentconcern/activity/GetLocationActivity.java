/*
 * Lets the user pick a place and returns it to the calling activity as a result. Coordinates
 * passed in the start extras anchor everything: they seed a reverse-geocoded current-location
 * entry, centre the map, and set the position for every venue query. getPlaces builds a URL
 * through getPlaceApi, and getPlacesListener parses the "response.venues" JSON into the shared
 * searchPlaces list shown by the adapter. The search box's TextWatcher switches between nearby
 * mode and query mode through isSearching and OFFSET, which the listener reads to decide whether
 * to clear the list. Choosing a place ends in selectLocation, which packs the place into the
 * result bundle and finishes.
 */
package com.mm.parentconcern.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.SearchLocationAdapter;
import com.mm.parentconcern.apiRequest.AnyApiRequest;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.fragment.CustomMapFragment;
import com.mm.parentconcern.lib.CommonUtil;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.SearchPlace;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLocationActivity extends AppCompatActivity {
    private User currentUser = null;
    /**
     * True while the search box holds text that triggered a request. It picks the query URL and
     * the clearing branch in the listener, the wording of the empty message, and whether the
     * search is recorded through saveSearchInfo.
     */
    private boolean isSearching = false;
    /**
     * Sent as the llAcc parameter and copied into searchData.
     */
    private int ACCURACY = 50;
    /**
     * Sent only in the nearby URL, but also recorded in searchData for query searches.
     */
    private int RADIUS = 5000;
    /**
     * Counts venue elements received since the last reset. It is never sent in the URL; the
     * listener only tests it for zero to decide whether to clear the list first.
     */
    private int OFFSET = 0;
    /**
     * Maximum venues per request; it also sets the scroll threshold, LIMIT - 3 = 47 items.
     */
    private int LIMIT = 50;
    /**
     * Raised by each getPlaces call so that responses to older requests can be recognised and
     * dropped.
     */
    private int lastRequestId = 0;
    /**
     * Filled in onCreate before the first request and sent as the v parameter.
     */
    private String DATE_TODAY = "";

    /**
     * Rebuilt on each query-mode URL build and posted by saveSearchInfo.
     */
    private JSONObject searchData = new JSONObject();

    /**
     * Set only by getMyPlace, so it stays null when no non-zero coordinates were passed.
     */
    private SearchPlace myPlace = null;
    private SearchPlace selectedPlace = null;

    private EditText search;
    private TextView locality;
    private ImageView close;
    private ImageView poweredBy;
    private RecyclerView placeList;
    private ProgressBar progressBar;
    private TextView placeNameText;
    private TextView noDataFound;
    private RelativeLayout locationBox;
    private RelativeLayout mapBox;
    private TextView orUseText;
    private ArrayList<SearchPlace> searchPlaces;
    private Bundle bundle;
    private SearchLocationAdapter searchLocationAdapter;
    private InfiniteScrollListener infiniteScrollListener;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout shareLiveBtn;

    /**
     * Stay 0.0 without extras, and requests are then made for position 0,0.
     */
    private double latitude, longitude;

    private CustomMapFragment mapView;
    /**
     * Set by getMyPlace; goToMyLocation moves the camera only when location is non-null.
     */
    private Location location, myLocation;
    private GoogleMap gMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_location);
        GlobalDataService.getInstance().isApplicationOpen = true;
        noDataFound = (TextView)findViewById(R.id.noDataFound);
        locality = (TextView)findViewById(R.id.locality);
        locationBox = (RelativeLayout) findViewById(R.id.locationBox);
        mapBox = (RelativeLayout) findViewById(R.id.mapBox);
        poweredBy = (ImageView)findViewById(R.id.poweredBy);
        close = (ImageView)findViewById(R.id.close);
        placeList = (RecyclerView)findViewById(R.id.placeList);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        search = (EditText)findViewById(R.id.search);
        shareLiveBtn = (LinearLayout)findViewById(R.id.shareLiveBtn);
        placeNameText = (TextView)findViewById(R.id.placeNameText);
        orUseText = (TextView)findViewById(R.id.orUseText);

        currentUser = GlobalDataService.getInstance().getCurrentUser();
        currentUser.getUserId();

        // The layout manager must exist before createInfiniteScrollListener runs, because the
        // listener receives it in its constructor.
        linearLayoutManager = new LinearLayoutManager(this);
        placeList.setLayoutManager(linearLayoutManager);
        placeList.setHasFixedSize(true);

        // The date must be set before getPlaces runs, since getPlaceApi embeds it in the URL.
        DATE_TODAY = Utils.getCurrentDate();

        searchPlaces = new ArrayList<SearchPlace>();
        infiniteScrollListener = createInfiniteScrollListener();
        // The adapter shares the searchPlaces list, so getPlacesListener changes what is shown by
        // mutating that list and calling notifyDataSetChanged.
        searchLocationAdapter = new SearchLocationAdapter(GetLocationActivity.this, searchPlaces);

        placeList.setAdapter(searchLocationAdapter);

        bundle = getIntent().getExtras();

        searchLocationAdapter.notifyDataSetChanged();

        search.addTextChangedListener(searchPlace);
        shareLiveBtn.setOnClickListener(shareLiveListener);
        close.setOnClickListener(closeListener);

        if (bundle != null){
            // Bundle.getDouble returns 0.0 for a missing key, which the zero check below treats as
            // "no position".
            latitude = bundle.getDouble("latitude");
            longitude = bundle.getDouble("longitude");

            // Any position other than 0,0 builds myPlace and the address box. Without passed
            // coordinates myPlace therefore stays null.
            if(latitude != 0 || longitude != 0){
                getMyPlace();
            }
        }

        // The first request always runs in nearby mode, because isSearching starts false.
        getPlaces();

        // A missing or differently typed map fragment throws here; the exception is printed and
        // the list still works without the map.
        try{
            mapView = (CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapView.getMapAsync(onMapReadyCallback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the current-location place; it does nothing while myPlace is null.
     */
    View.OnClickListener shareLiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                if(myPlace != null){
                    selectLocation(myPlace);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Keeps the map for goToMyLocation. Without fine-location permission it only requests it, and
     * the camera is not moved during this call.
     */
    OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            try{
                gMap = googleMap;
                if (ContextCompat.checkSelfPermission(GetLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    checkAndRequestPermissions();
                }else{
                    // The blue my-location layer stays off; the camera goes to the passed
                    // coordinates instead.
                    gMap.setMyLocationEnabled(false);
                    gMap.getUiSettings().setMapToolbarEnabled(true);
                    gMap.getUiSettings().setZoomControlsEnabled(false);

                    goToMyLocation();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns true when the permission is already granted. Otherwise it requests the permission
     * with request code 107 and returns false; onMapReady does not read the returned value.
     */
    private boolean checkAndRequestPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 107);
            return false;
        }
        return true;
    }

    /**
     * Builds myPlace from the passed coordinates. The short local address becomes its name, the
     * full address becomes its address, the category is "Location" and the icon is null.
     */
    private void getMyPlace(){
        try{
            location = new Location("MyLocation");
            location.setLatitude(latitude);
            location.setLongitude(longitude);

            myLocation = location;
            String address = CommonUtil.getAddressFromLocation(GetLocationActivity.this, location);
            String localAddress = CommonUtil.getAddressLocal(GetLocationActivity.this, location);

            myPlace = new SearchPlace();
            myPlace.setLat(latitude);
            myPlace.setLon(longitude);
            myPlace.setName(localAddress);
            myPlace.setCategory("Location");
            myPlace.setAddress(address);
            myPlace.setIcon(null);

            // A null full address hides the address box, but myPlace is still built, so the share
            // button still returns it.
            if(address != null){
                locality.setText(address);
                locationBox.setVisibility(View.VISIBLE);
            }else{
                locationBox.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Closing the screen hands myPlace to selectLocation, just as choosing it would.
     */
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                selectLocation(myPlace);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Triggers requests as the query changes. Empty text returns to nearby mode and shows the
     * current-location controls again. For example, typing "cafe" sends requests at "ca" and
     * "cafe" only, and odd lengths leave the list and mode as they are.
     */
    TextWatcher searchPlace = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try{
                int length = s.length();
                if(length == 0){
                    isSearching = false;
                    OFFSET = 0;
                    locationBox.setVisibility(View.VISIBLE);
                    shareLiveBtn.setVisibility(View.VISIBLE);
                    mapBox.setVisibility(View.VISIBLE);
                    orUseText.setVisibility(View.VISIBLE);
                    getPlaces();
                }else if (length % 2 == 0){
                    // Only query on every second character typed
                    isSearching = true;
                    // The reset makes the next response clear the old results before adding new
                    // ones.
                    OFFSET = 0;
                    // Hides the current-location controls so that only query results are shown.
                    locationBox.setVisibility(View.GONE);
                    shareLiveBtn.setVisibility(View.GONE);
                    mapBox.setVisibility(View.GONE);
                    orUseText.setVisibility(View.GONE);
                    getPlaces();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Finishes with result code 9005, passing the keys placeName, placeLat, placeLon, category,
     * icon and address. A venue whose JSON had no icon or category passes those fields as the
     * SearchPlace holds them; myPlace passes a null icon.
     */
    public void selectLocation(SearchPlace place){
        try{
            String locationName = place.getName();
            Intent returnIntent = new Intent();
            // The local bundle shadows the field holding the start extras.
            Bundle bundle = new Bundle();
            bundle.putString("placeName", locationName);
            bundle.putDouble("placeLat", place.getLat());
            bundle.putDouble("placeLon", place.getLon());
            bundle.putString("category", place.getCategory());
            bundle.putString("icon", place.getIcon());
            bundle.putString("address", place.getAddress());
            returnIntent.putExtras(bundle);
            setResult(9005, returnIntent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives only the latest request's results, through the wrapper built in getPlaces.
     */
    FetchObjectListener getPlacesListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try{
                progressBar.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try{
                progressBar.setVisibility(View.GONE);

                // Both branches clear the list only when OFFSET is 0, which holds for the first
                // load and right after each text change. The nearby branch also guards against a
                // null list.
                if(!isSearching){
                    if(searchPlaces != null && OFFSET == 0){
                        searchPlaces.clear();
                        searchLocationAdapter.notifyDataSetChanged();
                    }
                }else{
                    if(OFFSET == 0){
                        searchPlaces.clear();
                        searchLocationAdapter.notifyDataSetChanged();
                    }
                }

                if(data != null){
                    if(data.has("response")){
                        JSONObject response = data.getJSONObject("response");
                        if(response != null){
                            if(response.has("venues")){
                                JSONArray venues = response.getJSONArray("venues");
                                if(venues != null && venues.length() > 0){
                                    for (int i = 0; i < venues.length(); i++){
                                        // Counts every venue element, including ones later skipped
                                        // for lacking a name, so OFFSET can exceed the list size.
                                        OFFSET ++;
                                        String category = null;
                                        Double lat = 0.0;
                                        Double lng = 0.0;
                                        SearchPlace searchPlace = new SearchPlace();

                                        JSONObject res = venues.getJSONObject(i);
                                        // Venues without a non-blank name are skipped and never
                                        // added.
                                        if(res != null && res.has("name"))
                                        {
                                            String name = res.getString("name");
                                            if(name != null && !name.trim().isEmpty()){
                                                searchPlace.setName(name);

                                                String address = null, city = null;
                                                if (res.has("location")){
                                                    JSONObject locationObj = res.getJSONObject("location");
                                                    if (locationObj != null){
                                                        // Coordinates are stored only when both lat and lng
                                                        // are present.
                                                        if (locationObj.has("lat") && locationObj.has("lng")){
                                                            lat = locationObj.getDouble("lat");
                                                            lng = locationObj.getDouble("lng");
                                                            searchPlace.setLat(lat);
                                                            searchPlace.setLon(lng);
                                                        }

                                                        if (locationObj.has("address"))
                                                            address = locationObj.getString("address");
                                                        if (locationObj.has("city"))
                                                            city = locationObj.getString("city");

                                                        // Joins address and city, skipping blanks. For
                                                        // example, "Main St 5" and "Springfield" give "Main
                                                        // St 5, Springfield"; a blank address with
                                                        // "Springfield" gives "Springfield"; both blank give
                                                        // "". The address is set only when a location object
                                                        // exists.
                                                        String adr = address;
                                                        if(adr != null && !adr.trim().isEmpty()){
                                                            if(city != null && !city.trim().isEmpty()){
                                                                adr = adr + ", " + city;
                                                            }
                                                        }else{
                                                            if(city != null && !city.trim().isEmpty()){
                                                                adr =  city;
                                                            }else{
                                                                adr = "";
                                                            }
                                                        }
                                                        searchPlace.setAddress(adr);
                                                    }
                                                }

                                                if (res.has("categories")){
                                                    JSONArray categories = res.getJSONArray("categories");
                                                    if(categories != null && categories.length() > 0){
                                                        // Each category overwrites the name and icon, and
                                                        // the loop stops after the one marked primary. For
                                                        // [A, B(primary), C] the result is B, but if B lacks
                                                        // a usable icon, A's icon remains.
                                                        for (int j = 0; j < categories.length(); j++){
                                                            JSONObject cats = categories.getJSONObject(j);
                                                            if(cats.has("name")) {
                                                                category = cats.getString("name");
                                                            }

                                                            if(cats.has("icon")){
                                                                JSONObject icons = cats.getJSONObject("icon");
                                                                if(icons != null && icons.has("prefix") && icons.has("suffix")){
                                                                    String iconPrefix = icons.getString("prefix");
                                                                    String iconSuffix = icons.getString("suffix");
                                                                    if(iconPrefix != null && !iconPrefix.trim().isEmpty() && iconSuffix != null && !iconSuffix.trim().isEmpty()){
                                                                        // Inserts "100" between the prefix and suffix; for
                                                                        // example, prefix ".../food_" and suffix ".png"
                                                                        // become ".../food_100.png".
                                                                        String iconURL = iconPrefix + "100" + iconSuffix;
                                                                        searchPlace.setIcon(iconURL);
                                                                    }
                                                                }
                                                            }

                                                            if(cats.has("primary") && cats.getBoolean("primary")){
                                                                break;
                                                            }
                                                        }
                                                        // The category stays null when no category object
                                                        // has a name.
                                                        searchPlace.setCategory(category);
                                                    }
                                                }

                                                searchPlaces.add(searchPlace);
                                            }
                                        }
                                    }
                                    // Once shown, the attribution image is not hidden again
                                    // anywhere in this activity.
                                    if(searchPlaces.size() > 0)
                                        poweredBy.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                searchLocationAdapter.notifyDataSetChanged();
                // An empty or null list shows the mode-specific "not found" message.
                showNothing((searchPlaces == null || searchPlaces.size() <= 0) ? true : false);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Query-mode responses are recorded even when parsing throws; nearby loads are
                // never recorded.
                if(isSearching){
                    saveSearchInfo();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                progressBar.setVisibility(View.GONE);
                showNothing(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> deltaMap) {
            RequestQueueService.cancelProgressDialog();
        }

    };

    /**
     * Builds the nearby URL, using radius and sorting by distance. In query mode with non-blank
     * text, it swaps in a URL with query and intent=checkin and no radius. Text of two spaces sets
     * isSearching but still yields the nearby URL.
     */
    private String getPlaceApi(){
        String url = getString(R.string.foursquare_url) + "venues/search?ll=" + latitude + ","
                + longitude + "&llAcc=" + ACCURACY + "&sortByDistance=1&radius=" + RADIUS
                + "&limit=" + LIMIT + "&client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v=" + DATE_TODAY;

        if(isSearching){
            try{
                String query = search.getText().toString();
                if(query != null && !query.trim().isEmpty()){
                    // URLEncoder turns "ice cream" into "ice+cream"; this encoded form is also
                    // what searchData stores as query.
                    query = URLEncoder.encode(query, "UTF-8");
                    url = getString(R.string.foursquare_url) + "venues/search?ll=" + latitude + ","
                            + longitude + "&llAcc=" + ACCURACY + "&sortByDistance=1&query=" + query + "&intent=checkin"
                            + "&limit=" + LIMIT + "&client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v=" + DATE_TODAY;
                }

                // Filled only when the current user has an id. Otherwise it stays an empty object,
                // which saveSearchInfo still posts because it checks only for null.
                searchData = new JSONObject();
                if(currentUser.getUserId() != null){
                    // The stored user id comes from GlobalDataService's encoded id, not from
                    // currentUser.
                    String userId = GlobalDataService.getInstance().getEncUserId();
                    searchData.put("userId", userId);
                    searchData.put("lat", latitude);
                    searchData.put("lng", longitude);
                    searchData.put("acc", ACCURACY);
                    searchData.put("query", query);
                    searchData.put("sortByDistance", 1);
                    searchData.put("radius", RADIUS);
                    searchData.put("limit", LIMIT);
                    searchData.put("v", DATE_TODAY);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Clears any earlier "no results" message, then starts an async request. Only results of the
     * latest request arrive in getPlacesListener.
     */
    private void getPlaces(){
        try{
            noDataFound.setText("");
            noDataFound.setVisibility(View.GONE);
            // The spinner shows at once and is hidden by the listener's complete, failure or
            // empty-result path.
            progressBar.setVisibility(View.VISIBLE);

            String url = getPlaceApi();
            AnyApiRequest anyApiRequest = new AnyApiRequest();
            // The id is captured per request. If the user types "ca" and then "cafe", the "ca"
            // reply carries the older id; when it arrives after the "cafe" request has started, it
            // fails the equality check and is dropped.
            final int requestId = ++lastRequestId;
            anyApiRequest.request(GetLocationActivity.this, new FetchObjectListener() {
                @Override
                public void onFetchStart() {
                    getPlacesListener.onFetchStart();
                }

                @Override
                public void onFetchComplete(JSONObject data) {
                    if(requestId == lastRequestId){
                        getPlacesListener.onFetchComplete(data);
                    }
                }

                @Override
                public void onFetchFailure(String msg) {
                    if(requestId == lastRequestId){
                        getPlacesListener.onFetchFailure(msg);
                    }
                }

                @Override
                public void onCompleteNetworkInteraction(Map<String, ?> deltaMap) {
                    getPlacesListener.onCompleteNetworkInteraction(deltaMap);
                }
            }, url);

        }catch (Exception e){
            // A failure while building or sending the request hides the spinner that was just
            // shown.
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Always hides the spinner. The message text depends on isSearching at the time of the call.
     */
    private void showNothing(boolean showNothing){
        progressBar.setVisibility(View.GONE);
        if(showNothing){
            if(isSearching){
                noDataFound.setText("No place found");
            }else{
                noDataFound.setText("No nearby place found");
            }
            noDataFound.setVisibility(View.VISIBLE);
        }else{
            noDataFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener triggers near the end of a page of LIMIT items, at 47, and on reaching the end
     * it only shows the spinner.
     */
    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(LIMIT - 3, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                try{
                    progressBar.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                    TagsActivity.showLoader(false);
                }
            }

        };
    }

    /**
     * Posts searchData through NODEApiRequest with the key "svmlocscrh" and a null third argument.
     */
    private void saveSearchInfo(){
        try{
            if(searchData != null){
                NODEApiRequest nodeApiRequest = new NODEApiRequest();
                nodeApiRequest.request(this, searchData, null, "svmlocscrh");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Zooms to level 18 on the passed coordinates; it does nothing when none were given.
     */
    private void goToMyLocation(){
        if (location != null) {
            gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 18));
        }
    }

}
