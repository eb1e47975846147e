package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.GetLocationActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.LikeMindedArea;
import server.StandInServer;

/** The location picker (GetLocationActivity) against the places the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class LikeMindedTest {

    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandInServer.start(StandInServer.PORT);
        LikeMindedArea.addPlace(server, "Cubbon Park", 12.9763, 77.5929, "Kasturba Road", "Bengaluru", "Park");
        LikeMindedArea.addPlace(server, "Cafe Mocha", 12.9717, 77.5947, "MG Road", "Bengaluru", "Café");
        LikeMindedArea.addPlace(server, "Hill Fort", 13.3702, 77.6835, "Nandi Hills", "Chikkaballapur", "Fort");
    }

    @Test
    public void pickANearbyOrSearchedPlace() throws Exception {
        signUp("9811300101", "Yash Mehta", "yash-pass");
        home();
        GetLocationActivity picker = picker(12.9716, 77.5946);
        RecyclerView places = picker.findViewById(R.id.placeList);
        waitUntil(() -> places.getAdapter().getItemCount() == 2);
        assertEquals("Cafe Mocha", name(places, 0));
        assertEquals("Cubbon Park", name(places, 1));
        assertEquals("MG Road, Bengaluru", ((TextView) laidOut(places).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.placeAddress)).getText().toString());

        ((EditText) picker.findViewById(R.id.search)).setText("fo");
        waitUntil(() -> places.getAdapter().getItemCount() == 1 && "Hill Fort".equals(name(places, 0)));
        assertEquals(View.GONE, picker.findViewById(R.id.mapBox).getVisibility());
        waitUntil(() -> LikeMindedArea.searchesOf(server, "+919811300101").contains("fo"));

        laidOut(places).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(9005, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Hill Fort", result.getStringExtra("placeName"));
        assertEquals(13.3702, result.getDoubleExtra("placeLat", 0), 1e-6);
        assertEquals("Fort", result.getStringExtra("category"));
        assertEquals("Nandi Hills, Chikkaballapur", result.getStringExtra("address"));
    }

    @Test
    public void searchWithoutPlacesSaysSo() throws Exception {
        signUp("9811300102", "Zoya Khan", "zoya-pass");
        home();
        GetLocationActivity picker = picker(12.9716, 77.5946);
        RecyclerView places = picker.findViewById(R.id.placeList);
        waitUntil(() -> places.getAdapter().getItemCount() == 2);
        ((EditText) picker.findViewById(R.id.search)).setText("zq");
        TextView nothing = picker.findViewById(R.id.noDataFound);
        waitUntil(() -> "No place found".equals(nothing.getText().toString()) && nothing.getVisibility() == View.VISIBLE);
        assertEquals(0, places.getAdapter().getItemCount());
        assertEquals(View.GONE, picker.findViewById(R.id.progressBar).getVisibility());
    }

    /** The picker as the promotion and job post screens start it: for a result, with the point to centre on. */
    private static GetLocationActivity picker(double latitude, double longitude) {
        Intent intent = new Intent(app(), GetLocationActivity.class).putExtra("latitude", latitude).putExtra("longitude", longitude);
        return Robolectric.buildActivity(GetLocationActivity.class, intent).setup().get();
    }

    private static String name(RecyclerView places, int position) {
        RecyclerView.ViewHolder row = laidOut(places).findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.placeName)).getText().toString();
    }
}
