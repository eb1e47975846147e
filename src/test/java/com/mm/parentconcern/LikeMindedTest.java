package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.Spinner;
import com.mm.parentconcern.activity.GetLocationActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.lykmindeduser.LykMindedAllFragment;
import com.mm.parentconcern.fragment.lykmindeduser.LykMindedFilterFragment;
import com.mm.parentconcern.fragment.lykmindeduser.LykMindedFilterListFragment;
import com.mm.parentconcern.fragment.lykmindeduser.LykMindedMapFragment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.ConnectionsArea;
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

    @Test
    public void closingReturnsThePlaceTheCallerIsAtSouthOfTheEquator() throws Exception {
        signUp("9811300106", "Noor Ali", "noor-pass");
        home();
        GetLocationActivity picker = picker(-33.8688, 151.2093);
        picker.findViewById(R.id.close).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(9005, shadowOf(picker).getResultCode());
        assertEquals(-33.8688, shadowOf(picker).getResultIntent().getDoubleExtra("placeLat", 0), 1e-6);
    }

    @Test
    public void findLikeMindedPeopleAndInvite() throws Exception {
        signUp("9811300103", "Arun Pal", "arun-pass");
        // Arun looks for friendship (the filter's first purpose)
        TagsActivity arun = home();
        click(fromDrawer(arun, "LYKMinded", LykMindedFilterFragment.class), R.id.applyFilerBtn);
        shownAs(arun, LykMindedFilterListFragment.class);
        signUp("9811300104", "Bina Roy", "bina-pass");
        TagsActivity tags = home();
        // looking for dating, Bina does not find him
        LykMindedFilterFragment dating = fromDrawer(tags, "LYKMinded", LykMindedFilterFragment.class);
        choose(view(dating, R.id.spinner), 1);
        click(dating, R.id.applyFilerBtn);
        assertNull(row(view(shownAs(tags, LykMindedFilterListFragment.class), R.id.memberListRv), "Arun Pal"));

        LykMindedFilterFragment filter = fromDrawer(tags, "LYKMinded", LykMindedFilterFragment.class);
        click(filter, R.id.applyFilerBtn);

        RecyclerView people = view(shownAs(tags, LykMindedFilterListFragment.class), R.id.memberListRv);
        waitUntil(() -> row(people, "Arun Pal") != null);
        row(people, "Arun Pal").performClick();
        LykMindedAllFragment person = shownAs(tags, LykMindedAllFragment.class);
        waitUntil(() -> server.user("+919811300104") != null
                && ConnectionsArea.requestsFrom(server, "+919811300104").length() == 0);
        click(person, R.id.okBtn);
        waitUntil(() -> ConnectionsArea.requestsFrom(server, "+919811300104").length() == 1);
        assertEquals("+919811300103", ConnectionsArea.requestsFrom(server, "+919811300104").getJSONObject(0).getString("to"));
        waitUntil(() -> "Invitation sent".equals(ShadowToast.getTextOfLatestToast()));

        // back through the list to the filter: its spinner tells its item again, with no view
        tags.onBackPressed();
        shownAs(tags, LykMindedFilterListFragment.class);
        tags.onBackPressed();
        assertTrue(view(shownAs(tags, LykMindedFilterFragment.class), R.id.applyFilerBtn).isShown());

        // a second search in this visit, for a purpose nobody has, shows no one from the first
        choose(view(filter, R.id.spinner), 4);
        type(filter, R.id.suggestion, "Chess partner");
        click(filter, R.id.applyFilerBtn);
        RecyclerView nobody = view(shownAs(tags, LykMindedFilterListFragment.class), R.id.memberListRv);
        assertEquals(0, nobody.getAdapter().getItemCount());
    }

    @Test
    public void otherPurposeNeedsTextAndTheMapOpens() throws Exception {
        signUp("9811300105", "Chandra Bose", "chandra-pass");
        TagsActivity tags = home();
        LykMindedFilterFragment filter = fromDrawer(tags, "LYKMinded", LykMindedFilterFragment.class);
        Spinner purpose = view(filter, R.id.spinner);
        // The user picks "Other" in the purpose list.
        choose(purpose, 4);
        click(filter, R.id.applyFilerBtn);
        assertEquals(View.VISIBLE, view(filter, R.id.errorSuggestion).getVisibility());
        assertTrue(view(filter, R.id.errorSuggestionText).isShown());
        assertTrue(shown(tags) == filter);

        click(filter, R.id.tabMapBtn);
        shownAs(tags, LykMindedMapFragment.class);
    }

    /** The laid-out row of the like-minded list that shows this name, or null. */
    private static View row(RecyclerView list, String name) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.userName);
            if (shown != null && name.equals(shown.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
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
