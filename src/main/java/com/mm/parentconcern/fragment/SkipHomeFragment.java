package com.mm.parentconcern.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.adapter.SkipHomeFeedAdapter;
import com.mm.parentconcern.apiRequest.SkipPhpApiRequest;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.MainInterest;
import com.mm.parentconcern.model.SubInterest;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Home feed for a guest who chose "explore" (skip sign-in): the feed for the country and
 * interests picked on the skip screens (GlobalDataService skip data), shown by
 * SkipHomeFeedAdapter. Video cards register their players here (putPlayer) so they are paused and
 * released with the screen; a birthday card asks the guest to sign in. The screen, paging, feed
 * parsing, players and tracking are HomeFragment's.
 */
public class SkipHomeFragment extends HomeFragment {

    /**
     * Overwritten by each new instance, so the adapter rows reach the most recent guest feed
     * screen.
     */
    public static SkipHomeFragment homeFragment;

    private SkipHomeFeedAdapter skipHomeFeedAdapter;

    /** SkipHomeFeedAdapter's rows reach this screen through SkipHomeFragment.homeFragment. */
    @Override
    protected void setInstance() {
        homeFragment = this;
    }

    @Override
    protected RecyclerView.Adapter<?> createFeedAdapter(int displayWidth) {
        skipHomeFeedAdapter = new SkipHomeFeedAdapter(this, displayWidth);
        return skipHomeFeedAdapter;
    }

    @Override
    protected void setFeedList(List<Object> list) {
        // skipHomeFeedAdapter is assigned only in createFeedAdapter; calling this before that
        // throws a NullPointerException.
        skipHomeFeedAdapter.sethomeFeedList(list);
    }

    /** A guest has no user: the feed is always asked for. */
    @Override
    protected boolean hasFeedOwner() {
        return true;
    }

    /** A guest has no user id: the feed is asked for by the picked country and interests. */
    @Override
    protected void putFeedOwner(JSONObject params) throws JSONException {
        params.put("country", GlobalDataService.getInstance().getSkipCountry(getActivity()));
        params.put("interests", getSkipInterests());
    }

    @Override
    protected void sendFeedRequest(JSONObject params, FetchObjectListener listener) throws JSONException {
        new SkipPhpApiRequest().request(getActivity(), params, listener, "TimelineNew/getFeed_V_2", null);
    }

    /**
     * The guest's picked interests as {"type", "subType"} pairs, as the sign-up interest screens
     * send them.
     */
    private JSONArray getSkipInterests() {
        JSONArray allInterest = new JSONArray();
        try {
            ArrayList<MainInterest> interests = GlobalDataService.getInstance().getSkipInterests(getActivity());
            if (interests != null) {
                for (MainInterest mainInterest : interests) {
                    // Main interests that are not selected are skipped entirely.
                    if (mainInterest == null || !mainInterest.isSelected()) continue;
                    ArrayList<SubInterest> subInterests = mainInterest.getSubInterests();
                    boolean isAnySelected = false;
                    if (subInterests != null) {
                        // A failure anywhere stops the walk, and the pairs added so far are still
                        // returned.
                        for (SubInterest subInterest : subInterests) {
                            if (subInterest.isSelected()) {
                                isAnySelected = true;
                                JSONObject p = new JSONObject();
                                p.put("type", mainInterest.getName());
                                p.put("subType", subInterest.getName());
                                allInterest.put(p);
                            }
                        }
                    }
                    // A selected main interest with no selected sub-interest goes out with "type"
                    // only. For example, Sports with Football and Tennis gives two pairs, while
                    // Music with none gives {"type":"Music"}.
                    if (!isAnySelected) {
                        JSONObject p = new JSONObject();
                        p.put("type", mainInterest.getName());
                        allInterest.put(p);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allInterest;
    }

    /**
     * Birthday details need an account, so a guest is taken to sign-in.
     */
    @Override
    public void showBirthday(Birthday birthday, boolean isOpenComment) {
        try {
            // A null birthday, or a detached screen, does nothing.
            if (birthday == null || getActivity() == null) return;
            // Players are paused before sign-in opens over this screen.
            pauseAllPlayers();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("screenToGo", 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
