package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.OtherUserPostFeedAdapter;
import com.mm.parentconcern.adapter.OtherUserShortConnectionAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.News;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.json.JSONObject;

public class NewOtherUserDetailsFragment extends TagsBaseFragment {
    private User user;
    private ArrayList<String> interestList;
    private TextView interestSeeAllBtn;
    private ImageView interestInfoExpandBtn;
    private PopupWindow reportSubmitPopup;
    private TextView cancelBtn;
    private String reportStr = "";
    private final ArrayList<String> showInterestList = new ArrayList<>();

    private RecyclerView feeds;

    private User currentUser;
    private String currentUserId;
    private String otherUserId;

    private static NewOtherUserDetailsFragment newOtherUserDetailsFragment;
    private ArrayList<Object> feedList;
    private InfiniteScrollListener infiniteScrollListener;
    private OtherUserPostFeedAdapter userFeedAdapter;
    private int displayWidth;
    public String TYPE_NEWS = "news";
    public String TYPE_BIRTHDAY = "birthday";
    public String TYPE_POST = "post";

    //connectionlist
    private RecyclerView connectionList;
    private OtherUserShortConnectionAdapter otherUserShortConnectionAdapter;

    public ArrayList<User> userConnectionList;

    private void showInterestList(boolean isAll) {
        try {
            showInterestList.clear();
            if (interestList != null && interestList.size() > 0) {
                int itemCount = 3;
                int itemCount2 = 7;
                int totalCount;
                if (interestList.size() < 3) {
                    totalCount = interestList.size();
                } else {
                    totalCount = itemCount;
                }

                int totalCount2;
                if (interestList.size() < 7) {
                    totalCount2 = interestList.size();
                } else {
                    totalCount2 = itemCount2;
                }

                if (isAll) {
                    interestInfoExpandBtn.setImageResource(R.drawable.ic_up_arrow);
                    interestSeeAllBtn.setVisibility(View.VISIBLE);
                    showInterestList.addAll(interestList.subList(0, totalCount2));
                } else {
                    interestInfoExpandBtn.setImageResource(R.drawable.ic_down_arrow);
                    interestSeeAllBtn.setVisibility(View.GONE);
                    showInterestList.addAll(interestList.subList(0, totalCount));
                }
                showInterestAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void fetchUserMutualConnection(int num, String connectionId) {
        try {
            String userId = GlobalDataService.getInstance().getCurrentUserId();
            LoaderTaskGet loaderTaskGet = new LoaderTaskGet(num);
            String[] data = {"http://203.0.113.10:8080/" + "getmutualoftwouser?userId=" + URLEncoder.encode(String.valueOf(userId), "UTF-8") + "&relativeId=" + URLEncoder.encode(String.valueOf(connectionId), "UTF-8") + "&offset=" + 0 + "&limit=25"};
            loaderTaskGet.execute(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Function for displaying report submit popup
     */
    private void reportUserSubmitPopup() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.popup_report_user_submit, null);
            if (reportSubmitPopup != null) {
                reportSubmitPopup.dismiss();
            }
            reportSubmitPopup = new PopupWindow(getActivity());
            reportSubmitPopup.setContentView(customView);
            reportSubmitPopup.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
            reportSubmitPopup.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
            reportSubmitPopup.setFocusable(true);
            reportSubmitPopup.setOutsideTouchable(false);
            reportSubmitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            reportSubmitPopup.showAtLocation(customView, Gravity.NO_GRAVITY, 0, 0);

            TextView fakeAccountBtn = (TextView) customView.findViewById(R.id.fakeAccountBtn);
            TextView fakeNameBtn = (TextView) customView.findViewById(R.id.fakeNameBtn);
            TextView inappropriatePostBtn = (TextView) customView.findViewById(R.id.inappropriatePostBtn);
            TextView harrasmentBtn = (TextView) customView.findViewById(R.id.harrasmentBtn);
            TextView somethingElseBtn = (TextView) customView.findViewById(R.id.somethingElseBtn);

            RelativeLayout submitBtn = (RelativeLayout) customView.findViewById(R.id.submitBtn);
            TextView cancelPopupBtn = (TextView) customView.findViewById(R.id.cancelBtn);
            RelativeLayout reportSubmitPopupView = (RelativeLayout) customView.findViewById(R.id.reportSubmitPopupView);

            reportSubmitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        reportStr = "";

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            fakeAccountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        reportStr = fakeAccountBtn.getText().toString().trim();
                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.azul));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_selected_bg);

                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            fakeNameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        reportStr = fakeNameBtn.getText().toString().trim();
                        fakeNameBtn.setTextColor(getResources().getColor(R.color.azul));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_selected_bg);

                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            inappropriatePostBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        reportStr = inappropriatePostBtn.getText().toString().trim();
                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.azul));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_selected_bg);

                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            harrasmentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        reportStr = harrasmentBtn.getText().toString().trim();
                        harrasmentBtn.setTextColor(getResources().getColor(R.color.azul));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_selected_bg);

                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            somethingElseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        reportStr = somethingElseBtn.getText().toString().trim();
                        somethingElseBtn.setTextColor(getResources().getColor(R.color.azul));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_selected_bg);

                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!reportStr.isEmpty()) {
                            JSONObject userObj = new JSONObject();
                            userObj.put("userId", currentUser.getUserId());
                            userObj.put("reportUserId", otherUserId);
                            userObj.put("reason", reportStr);
                            PhpApiRequest request = new PhpApiRequest();
                            request.request(getActivity(), userObj, reportUserListener, "User/reportUser", "repUsr");
                            if (reportSubmitPopup != null) {
                                reportSubmitPopup.dismiss();
                            }
                        } else {
                            Utils.displayToast(getActivity(), "Please select a reason.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancelPopupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (reportSubmitPopup != null) {
                            reportSubmitPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            reportSubmitPopupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (reportSubmitPopup != null) {
                            reportSubmitPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestSentPopup() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(R.layout.connection_request_sent_layout);

            ImageView cancelButton = (ImageView) dialog.findViewById(R.id.icCross);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, Params.LAPS_3000);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchMyFriendFamily() {
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            String currentUserId = GlobalDataService.getInstance().getEncUserId();
            String connectionUserId = GlobalDataService.getInstance().encUserId(otherUserId);
            jsonObject.put("userId", currentUserId);
            jsonObject.put("relativeId", connectionUserId);
            jsonObject.put("start", 0);
            jsonObject.put("limit", 5);
            request.request(getActivity(), jsonObject, getMutualConnectionList, "LYKUser/getUserConnections", "gtsroncin");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function called when the fragment is onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (user != null && user.getPrivateProfile() != null && user.getPrivateProfile().equalsIgnoreCase("0")) {
                newOtherUserDetailsFragment = this;
                getActivity().invalidateOptionsMenu();
                fetchMyFriendFamily();
                if (feedList != null && feedList.size() > 0) {
                    try {
                        if (userFeedAdapter != null) {
                            int pos = GlobalDataService.getReportFeedPosition();
                            if (pos >= 0) {
                                feedList.remove(pos);
                                GlobalDataService.setReportFeedPosition(-1);
                            }
                            userFeedAdapter.notifyDataSetChanged();
                            if (feeds.getAdapter() == null) {
                                feeds.setAdapter(userFeedAdapter);
                            }
                            infiniteScrollListener = createInfiniteScrollListener();
                            feeds.addOnScrollListener(infiniteScrollListener);
                        } else {
                            userFeedAdapter = new OtherUserPostFeedAdapter(displayWidth, newOtherUserDetailsFragment);
                            userFeedAdapter.sethomeFeedList(feedList);
                            infiniteScrollListener = createInfiniteScrollListener();
                            feeds.addOnScrollListener(infiniteScrollListener);
                            if (feeds.getAdapter() == null) {
                                userFeedAdapter.sethomeFeedList(feedList);
                                feeds.setAdapter(userFeedAdapter);
                            }
                        }

                        if (GlobalDataService.getInstance().isDataChanged()) {
                            String type = GlobalDataService.getInstance().getFeedType();
                            int feedId = GlobalDataService.getInstance().getFeedId();
                            boolean isMyLike = GlobalDataService.getInstance().isMyLike();
                            int commentCounts = GlobalDataService.getInstance().getCommentCount();
                            int likeCounts = GlobalDataService.getInstance().getLikeCount();
                            if (type != null && feedId >= 0) {
                                if (feedList != null && feedList.size() > 0) {
                                    if (type.equalsIgnoreCase(TYPE_NEWS)) {
                                        for (Object news_ : feedList) {
                                            if (news_ instanceof News) {
                                                News news = (News) news_;
                                                if (news.getNewsId() == Integer.valueOf(feedId)) {
                                                    news.setCommentCount(commentCounts);
                                                    news.setLikeCount(likeCounts);
                                                    news.setMyLike(isMyLike);
                                                    GlobalDataService.getInstance().resetHomeData();
                                                }
                                            }
                                        }
                                    } else if (type.equalsIgnoreCase(TYPE_BIRTHDAY)) {
                                        for (Object news_ : feedList) {
                                            if (news_ instanceof Birthday) {
                                                Birthday birthdayObj = (Birthday) news_;
                                                if (birthdayObj.getBirthdayId() == Integer.valueOf(feedId)) {
                                                    GlobalDataService.getInstance().resetHomeData();
                                                }
                                            }
                                        }
                                    } else if (type.equalsIgnoreCase(TYPE_POST)) {
                                        for (Object news_ : feedList) {
                                            if (news_ instanceof Post) {
                                                Post post = (Post) news_;
                                                if (post.getPostId() == Integer.valueOf(feedId)) {
                                                    post.setCommentCount(commentCounts);
                                                    post.setLikeCount(likeCounts);
                                                    post.setMyLike(isMyLike);
                                                    GlobalDataService.getInstance().resetHomeData();
                                                }
                                            }
                                        }
                                    }
                                    userFeedAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    feedList = new ArrayList<>();
                    if (userFeedAdapter == null) {
                        userFeedAdapter = new OtherUserPostFeedAdapter(displayWidth, newOtherUserDetailsFragment);
                        userFeedAdapter.sethomeFeedList(feedList);
                        infiniteScrollListener = createInfiniteScrollListener();
                        feeds.addOnScrollListener(infiniteScrollListener);
                        feeds.setAdapter(userFeedAdapter);
                        getUserFeed();
                    } else {
                        feeds.setAdapter(userFeedAdapter);
                    }
                    userFeedAdapter.notifyDataSetChanged();
                }

                if (userConnectionList != null && userConnectionList.size() != 0) {
                    otherUserShortConnectionAdapter.setFamilyList(userConnectionList);
                    connectionList.setAdapter(otherUserShortConnectionAdapter);
                    otherUserShortConnectionAdapter.notifyDataSetChanged();
                } else {
                    userConnectionList = new ArrayList<>();
                    connectionList.setAdapter(otherUserShortConnectionAdapter);
                }

            } else if (user != null && user.getPrivateProfile() != null && user.getPrivateProfile().equalsIgnoreCase("1")) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
