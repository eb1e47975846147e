package com.mm.parentconcern.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.SearchFragmentHashtag;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Search;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONObject;

import java.util.Map;

public class PopupUtils {

    private static final int POPUP_WIDTH_DP = 155;

    /**
     * Options for another user's post in the hashtag search, shown at the screen point (x, y):
     * report the post, hide it, mute or unmute its author, and remove the author from the
     * connections when they are one. Each reply goes back to the fragment's matching handler.
     */
    public static void openSearchPostOptionsPopup(final SearchFragmentHashtag fragment, final Search post, View anchor, int x, int y) {
        final Context context = fragment.getActivity();
        if (context == null || post == null || post.getCreatedBy() == null) {
            return;
        }
        final User creator = post.getCreatedBy();

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow popup = new PopupWindow(box, CommonUtil.dpToPx(POPUP_WIDTH_DP, context),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.setElevation(CommonUtil.dpToPx(4, context));

        addOption(box, "Report post", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                reportItem(fragment, post, "From Home Feed", false);
            }
        });
        addOption(box, "Hide post", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                reportItem(fragment, post, "N/A", true);
            }
        });
        String name = creator.getFirstName() != null ? " " + creator.getFirstName() : "";
        addOption(box, (creator.isMute() ? "Unmute" : "Mute") + name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // "0" mutes, "1" unmutes, as SearchFragmentHashtag.muteUnMuteUser reads it.
                muteUnmute(fragment, creator, creator.isMute() ? "1" : "0");
            }
        });
        if (creator.isFriend()) {
            addOption(box, "Remove connection", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    removeConnection(fragment, creator);
                }
            });
        }

        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private static void addOption(LinearLayout box, String text, View.OnClickListener listener) {
        Context context = box.getContext();
        TextView option = new TextView(context);
        int padding = CommonUtil.dpToPx(12, context);
        option.setPadding(padding, padding, padding, padding);
        option.setText(text);
        option.setTextColor(Color.parseColor("#666666"));
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        option.setOnClickListener(listener);
        box.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static void reportItem(final SearchFragmentHashtag fragment, Search post, String reason, final boolean hide) {
        try {
            JSONObject body = new JSONObject();
            body.put("itemId", post.getTypeId());
            body.put("userId", GlobalDataService.getInstance().getEncUserId());
            body.put("itemType", "post");
            body.put("title", post.getTypeTitle());
            body.put("imageUrl", post.getTypeImageURL());
            body.put("reason", reason);
            new PhpApiRequest().request(fragment.getActivity(), body, new ResultListener(fragment) {
                @Override
                public void onFetchComplete(JSONObject data) {
                    if (hide) {
                        fragment.hidePost(data);
                    } else {
                        fragment.reportPost(data);
                    }
                }
            }, "Analytical/reportItem", "rprIe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void muteUnmute(final SearchFragmentHashtag fragment, User creator, final String status) {
        try {
            GlobalDataService dataService = GlobalDataService.getInstance();
            JSONObject body = new JSONObject();
            body.put("userId", dataService.getEncUserId());
            body.put("muteUserId", dataService.encUserId(creator.getUserId()));
            body.put("status", status);
            new PhpApiRequest().request(fragment.getActivity(), body, new ResultListener(fragment) {
                @Override
                public void onFetchComplete(JSONObject data) {
                    TagsActivity.showLoader(false);
                    fragment.muteUnMuteUser(status);
                }
            }, "Analytical/muteAndUnmuteByUser", "mtAdnueysr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void removeConnection(final SearchFragmentHashtag fragment, User creator) {
        try {
            GlobalDataService dataService = GlobalDataService.getInstance();
            JSONObject body = new JSONObject();
            body.put("userId", dataService.getEncUserId());
            body.put("relativeId", dataService.encUserId(creator.getUserId()));
            new PhpApiRequest().request(fragment.getActivity(), body, new ResultListener(fragment) {
                @Override
                public void onFetchComplete(JSONObject data) {
                    TagsActivity.showLoader(false);
                    if ("1".equals(data.optString("success"))) {
                        fragment.unfriendUser();
                    }
                }
            }, "LYKUser/removeFamilyRelation", "rmvFmlRlto");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loader and failure alert shared by the option requests.
    private abstract static class ResultListener implements FetchObjectListener {

        private final SearchFragmentHashtag fragment;

        ResultListener(SearchFragmentHashtag fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, fragment.getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
        }
    }
}
