/*
 * Shows a static wallet-points info screen and hides the hosting activity's bar and tabs while it
 * is open. It renders the terms/privacy text and the mail text as tappable HTML links. It picks
 * the India or the US content block from the current user's country code. While setting that text
 * it also posts a screen-activity record to "Task/screenActivity", adding the last known location
 * when fine-location permission is granted. The back arrow hands control to the hosting activity's
 * back handling.
 */
package com.mm.parentconcern.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONObject;

public class WalletPointLearnMoreFragment extends TagsBaseFragment {
    private ImageView backArrow;
    private View mView;
    private TextView terms, usMail;
    private RelativeLayout usContent, indiaContent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        this.mView = inflater.inflate(R.layout.fragment_wallet_point_learn_more, container, false);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        usContent = (RelativeLayout) mView.findViewById(R.id.usContent);
        indiaContent = (RelativeLayout) mView.findViewById(R.id.indiaContent);
        terms = (TextView) mView.findViewById(R.id.terms);
        usMail = (TextView) mView.findViewById(R.id.usMail);

        // showText must run after the TextView lookups above, since it writes to terms and usMail.
        showText();
        backArrow.setOnClickListener(backArrowListener);

        User user = GlobalDataService.getInstance().getCurrentUser();
        // With no current user neither block's visibility is changed, so both keep whatever the
        // layout defines.
        if (user != null) {
            // The comparison ignores case, so "in" also selects the India block; every other
            // country code shows the US block.
            if (user.getCountryISO().equalsIgnoreCase("IN")) {
               indiaContent.setVisibility(View.VISIBLE);
               usContent.setVisibility(View.GONE);
            }
            else {
                indiaContent.setVisibility(View.GONE);
                usContent.setVisibility(View.VISIBLE);
            }
        }

        Utils.screenActivity(getActivity(), "Learn more page in wallet point");
        return mView;
    }

    private void showText() {
        try {
            terms.setClickable(true);
            // LinkMovementMethod makes the anchor spans produced by Html.fromHtml respond to taps;
            // without it the links would render but do nothing.
            terms.setMovementMethod(LinkMovementMethod.getInstance());
            terms.setTextColor(getResources().getColor(R.color.white));
            String text = "* <a href='http://app.example/terms-conditions/'>Terms & Conditions</a>  and  <a href='https://www.app.example/privacy-policy/'>Privacy Policy</a>";
            terms.setText(Html.fromHtml(text));

            String mailText = "For any and all questions regarding Sample Wallet Points, please email us at: <a href='mailto:redemption@app.example'>redemption@app.example</a>";
            usMail.setText(Html.fromHtml(mailText));
            usMail.setMovementMethod(LinkMovementMethod.getInstance());
            usMail.setTextColor(getResources().getColor(R.color.white));

            // The request is built in the same try as the text setup, so an exception here (for
            // example with no current user) is caught only after both texts are already set.
            SimpleJSONApiRequest jsonApiRequest = new SimpleJSONApiRequest();
            String userId = GlobalDataService.getInstance().getCurrentUser().getUserId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("screenType", "myreferral customize referral code");
            // Coordinates are added only when permission is granted and a last location exists;
            // otherwise the request goes out without currentLat/currentLng.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location location = Utils.getLastLocation(getActivity());
                if (location != null) {
                    jsonObject.put("currentLat", location.getLatitude());
                    jsonObject.put("currentLng", location.getLongitude());
                }
            }
            // A null listener means the response to this request is not handled.
            jsonApiRequest.request(getActivity(), jsonObject, null, "Task/screenActivity");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener termsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/terms-conditions/"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Back navigation goes through the static TagsActivity.tagsActivity reference, and any
     * exception it throws is caught and printed.
     */
    View.OnClickListener backArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
