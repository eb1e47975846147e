package com.mm.parentconcern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.ReferFriendConditionAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Know-more popup of the refer-a-friend card (type "FMCONNREF"): fetches the card's point
 * distribution and shows its heading, description, icon and list of points.
 */
public class ReferFriendPopupFragment extends TagsBaseFragment {
    TextView headingText;
    ImageView Icon;
    RecyclerView termRV;
    ImageView backBtn;
    RelativeLayout transparentBox;
    TextView termsandcondition;
    /**
     * The same list object is handed to the adapter. Replies clear and refill it in place, so the
     * adapter sees the new rows.
     */
    ArrayList<String> points = new ArrayList<>();

    public ReferFriendPopupFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refer_friend_popup, container, false);
        // Hides the bottom tabs while this popup is shown.
        TagsActivity.showTab(false, 0);
        backBtn = view.findViewById(R.id.backBtn);
        termRV = view.findViewById(R.id.termRv);
        termsandcondition = view.findViewById(R.id.termsandcondition);
        headingText = view.findViewById(R.id.heading);
        Icon = view.findViewById(R.id.Icon);
        transparentBox = view.findViewById(R.id.transparentBox);
        termRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        termRV.setAdapter(new ReferFriendConditionAdapter(this, points));
        // Tapping outside the card (transparentBox) or the back arrow does the same as the system
        // Back.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        };
        transparentBox.setOnClickListener(close);
        backBtn.setOnClickListener(close);
        // The request runs on every onCreateView, so each time the view is rebuilt the data is
        // fetched again.
        getPointDistribution();
        return view;
    }

    private void getPointDistribution() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            // The type picks which card's distribution the server returns; this popup is for the
            // refer-a-friend card.
            jsonObject.put("type", "FMCONNREF");
            new PhpApiRequest().request(getActivity(), jsonObject, distributionListener, "LYKWallet/getWalletPointsDistribution", "YOUR_PHP_ACCESS_TOKEN");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener distributionListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchFailure(String msg) {
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            // The reply can arrive after the fragment has left its activity; then nothing is
            // updated.
            if (data == null || getActivity() == null) return;
            try {
                // A key missing from the reply leaves that view as the layout set it. A failed
                // request leaves everything as laid out.
                if (data.has("heading")) headingText.setText(data.getString("heading"));
                if (data.has("description")) termsandcondition.setText(data.getString("description"));
                if (data.has("image")) Glide.with(getActivity()).load(data.getString("image")).into(Icon);
                // Each reply replaces the earlier points. A reply without "pointsBreak" leaves the
                // list empty.
                points.clear();
                JSONArray pointsBreak = data.optJSONArray("pointsBreak");
                if (pointsBreak != null) {
                    for (int a = 0; a < pointsBreak.length(); a++) points.add(pointsBreak.getString(a));
                }
                termRV.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> stringMap) {
        }
    };
}
