package com.mm.parentconcern.fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.OtherUserPostFeedAdapter;
import com.mm.parentconcern.adapter.OtherUserShortConnectionAdapter;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile screen for another user, populated by network listeners: the user's details, their feed
 * of posts, mutual connections, a chat lookup, likes, reports and family invitations. Listener
 * callbacks change fields of this fragment and its views, so they assume the views are already
 * bound when a response arrives.
 */
public class NewOtherUserDetailsFragment extends TagsBaseFragment {

  private User user;
  private RecyclerView feeds;
  private TextView moreConnection;
  private ImageView friend1;
  private ImageView friend2;
  private ImageView friend3;
  private String otherUserId;
  private RelativeLayout toolsPopUp;
  /**
   * Paging cursor for the feed, replaced by the server's "nextOffset" after each non-empty page.
   */
  private int offset = 0;
  private LinearLayout otherUserDetails;
  private RelativeLayout noDataFoundBox;
  private TextView noDataFoundText;
  public ArrayList<User> userConnectionList;
  private RecyclerView connectionList;
  private OtherUserShortConnectionAdapter otherUserShortConnectionAdapter;
  private ImageView connectionExpandBtn;
  private ImageView otherUserImage;
  private User chatUser;
  private TextView otherUserName;
  private TextView message;
  private String invitationName = "";
  public String TYPE_POST = "post";
  public String TYPE_SHARE_POST = "sharepost";
  /**
   * Index into feedList of the post a like or report request is acting on; -1 means none. The like
   * and report listeners reset it to -1 after handling a response.
   */
  private int feedPosition = -1;
  /**
   * Set back to false only after a non-empty feed page, so an empty page leaves it as it was.
   */
  private boolean isApiCalled = false;
  /**
   * Holds Object rather than Post; the like and report listeners cast entries at feedPosition to
   * Post.
   */
  private ArrayList<Object> feedList;
  private OtherUserPostFeedAdapter userFeedAdapter;
  /**
   * Kept as a string flag; becomes "1" once an invitation has been sent.
   */
  private String isPending = "0";
  private TextView activityText;
  private InfiniteScrollListener infiniteScrollListener;
  /**
   * Handles one page of the user's feed: parses posts, appends them to feedList and updates the
   * paging state.
   */
  private final FetchObjectListener getUserFeedListener = new FetchObjectListener() {
    @Override
    public void onFetchStart() {
      try {
        TagsActivity.showLoader(true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onFetchComplete(final JSONObject json) {
        TagsActivity.showLoader(false);
      if (json != null) {
        try {
          if (json.has("feeds")) {
            // IDENTITY naming means the JSON keys must match the Post field names exactly.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();


              JSONArray arr = json.getJSONArray("feeds");
            if (arr.length() > 0) {
              for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                if (obj != null && obj.has("type") && obj.has("details")) {
                  String type = obj.getString("type");
                  JSONObject detailObj = obj.getJSONObject("details");

                  // Starts empty so posts without a "mentions" key still get an empty list rather
                  // than null.
                  JSONArray mentionsArr = new JSONArray();

                  if (detailObj.has("mentions")) {
                    mentionsArr = detailObj.getJSONArray("mentions");
                    // Mentions are removed before Gson parses the details; they are attached
                    // separately as plain strings through setMentions.
                    detailObj.remove("mentions");

                  }
                  ArrayList<String> mentionsStr = new ArrayList<>();
                  if (mentionsArr.length() > 0) {
                    for (int j = 0; j < mentionsArr.length(); j++) mentionsStr
                        .add(mentionsArr.getString(j));

                  }

                  // Only "post" and "sharepost" entries are kept, compared ignoring case; other
                  // feed types are skipped.
                  if (type.equalsIgnoreCase(TYPE_POST) || type.equalsIgnoreCase(TYPE_SHARE_POST)) {
                    Post p = gson.fromJson(detailObj.toString(), Post.class);
                    p.setType(type);
                    p.setMentions(mentionsStr);
                    feedList.add(p);
                    String imageUrl = p.getImageUrl();

                    if (getActivity() != null) {
                      // Only absolute http or https URLs are preloaded, and only while the
                      // fragment is attached to an activity.
                      if ((imageUrl != null && imageUrl.startsWith("http"))) preload(imageUrl);
                    }
                  }

                } // end check if type and details available

              } // end for loop

              userFeedAdapter.notifyDataSetChanged();
              // Without "nextOffset" the old offset is kept, so the next scroll asks for the same
              // page again.
              if (json.has("nextOffset")) offset = json.getInt("nextOffset");
              // The scroll listener is added again after each non-empty page.
              feeds.addOnScrollListener(infiniteScrollListener);
              isApiCalled = false;
            } else {

              // An empty page marks the end of the feed; removing the scroll listener stops
              // further page requests.
              feeds.removeOnScrollListener(infiniteScrollListener);

            }
          } // end checking feeds
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Runs whether parsing succeeds or fails, so the loader is hidden and the content is
          // shown even after a malformed response.
          TagsActivity.showLoader(false);
          showData();
        }
      } else {
        TagsActivity.showLoader(false);
        showData();
      } // end checking json not null
    }

    @Override
    public void onFetchFailure(String msg) {
      try {
          TagsActivity.showLoader(false);


          RequestQueueService.showAlert(msg, getActivity());
          showData();

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> response) {
        TagsActivity.showLoader(false);
    }
  };
  /**
   * Looks up whether a chat exists with this user. Its presence is judged by "chatId": with one,
   * the chat partner's details are shown; without one, an empty-state prompt is shown instead.
   */
  private final FetchObjectListener getPrivateUserFeedListener = new FetchObjectListener() {
    @Override
    public void onFetchStart() {
      try {
        TagsActivity.showLoader(true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

      @Override
    public void onFetchComplete(JSONObject json) {
        TagsActivity.showLoader(false);
      if (json != null) {
        try {
          if (json.has("chatId")) {
            String msg = json.getString("msg");
            JSONObject userDetails;
            if (json.has("userDetails")) {
              userDetails = json.getJSONObject("userDetails");

              Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
              chatUser = gson.fromJson(userDetails.toString(), User.class);
                otherUserDetails.setVisibility(View.VISIBLE);
                noDataFoundBox.setVisibility(View.GONE);
                noDataFoundText.setVisibility(View.GONE);
                activityText.setTextColor(getResources().getColor(R.color.azul));
                String userId = chatUser.getUserId();
                String imgUrl = chatUser.getImageUrl();
                // The user id must be numeric. If it is not, parseInt throws, the catch below
                // takes over, and the rest of the header stays unset.
                int randomPosition = Integer.parseInt(userId);
                if ((imgUrl != null && imgUrl.startsWith("http"))) {
                    try {
                        Glide.with(getActivity())
                                .load(imgUrl)
                                .thumbnail(0.5f)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .into(otherUserImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without a usable image URL, a placeholder picture is chosen from the numeric
                    // user id, so the same user always gets the same placeholder.
                    int randNo = Utils.getRandomProfileImage(getActivity(), randomPosition);
                    otherUserImage.setImageResource(randNo);
                }
                message.setText(msg);




                otherUserName.setText(chatUser.getFirstNameEllipsize());
            }
            } else {

            otherUserDetails.setVisibility(View.GONE);
            noDataFoundBox.setVisibility(View.VISIBLE);
            noDataFoundText.setVisibility(View.VISIBLE);
              // Relies on the profile user already being loaded; if user is null, this throws and
              // the catch takes over.
              String msg = user.getFirstNameEllipsize()+" hasn’t made conversation with you yet. Let’s break the ice.";
              noDataFoundText.setText(msg);

            activityText.setTextColor(getResources().getColor(R.color.charcoal_grey_opacity30));
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
            TagsActivity.showLoader(false);
          showData();
        }
      } else {
        TagsActivity.showLoader(false);
        showData();
      }
    }

    @Override
    public void onFetchFailure(String msg) {
      try {
          TagsActivity.showLoader(false);

          RequestQueueService.showAlert(msg, getActivity());
          showData();

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> response) {
        TagsActivity.showLoader(false);
    }
  };
  /**
   * Handles a post report. On success the reported post is removed from the local feed so it is no
   * longer visible.
   */
  FetchObjectListener reportPostListener = new FetchObjectListener() {
    @Override
    public void onFetchStart() {
        TagsActivity.showLoader(true);
    }

    @Override
    public void onFetchComplete(JSONObject json) {
        TagsActivity.showLoader(false);

      if (json != null) {
        try {
          if (json.has("success") && json.getInt("success") == 1) {
            displayToast("Report submitted. You will be unable to view this post anymore.");
            toolsPopUp.setVisibility(View.GONE);
            // Only a valid index removes an entry. The global report position is cleared along
            // with it.
            if (feedPosition >= 0) {
              feedList.remove(feedPosition);
              userFeedAdapter.notifyDataSetChanged();
              GlobalDataService.setReportFeedPosition(-1);
            }
            feedPosition = -1;

          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    public void onFetchFailure(String msg) {
      try {
          TagsActivity.showLoader(false);

          RequestQueueService.showAlert(msg, getActivity());

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> response) {
        TagsActivity.showLoader(false);
    }
  };
  /**
   * On success, opens the chat screen for the returned chat id.
   */
  FetchObjectListener getSingleChatListener = new FetchObjectListener() {
    @Override
    public void onFetchStart() {
        TagsActivity.showLoader(true);
    }

    @Override
    public void onFetchComplete(JSONObject json) {
        TagsActivity.showLoader(false);

      if (json != null) {
        try {
          if (json.has("success") && json.getBoolean("success")) {
            if (json.has("chatId")) {
              String chatId = json.getString("chatId");
              if (chatId
                  != null) {
                SingleChatFragment singleChat = new SingleChatFragment();
                singleChat.setChatId(chatId);
                pushFragments(singleChat,
                    false, true, null);
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    public void onFetchFailure(String msg) {
      try {

          TagsActivity.showLoader(false);

          RequestQueueService.showAlert(msg, getActivity());


      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> response) {
        TagsActivity.showLoader(false);
    }
  };
    /**
     * Loads mutual connections, fills the three avatar slots, and passes the full list to the
     * short-connection adapter.
     */
    FetchObjectListener getMutualConnectionList = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject json) {
            TagsActivity.showLoader(false);
            try {
                // Replaced on every response, so a failed or empty response leaves an empty list
                // rather than the earlier results.
                userConnectionList = new ArrayList<>();
                Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();
                if (json != null && json.has("relations")) {
                    JSONArray relationObj = json.getJSONArray("relations");
                    User[] connections = gson.fromJson(relationObj.toString(),
                            User[].class);
                    if (connections != null && connections.length > 0) {
                        connectionExpandBtn.setVisibility(View.VISIBLE);

                        for (int i = 0; i < connections.length; i++) {
                            User u = connections[i];
                            if (u != null) {
                                // Sets the mutual connection count to -1 on every connection
                                // parsed from this response.
                                u.setMutualConnectionCount(-1);
                                userConnectionList.add(u);
                            }
                        }


                        if (userConnectionList.size()>0){
                            connectionExpandBtn.setVisibility(View.VISIBLE);
                            for (int i = 0; i < userConnectionList.size(); i++) {

                                ImageView imageView;
                                // Only the first three connections map to their own slot. From the
                                // fourth onward, "default" points back at friend1, and each call
                                // writes into that slot again.
                                switch (i){
                                    case 0:
                                        imageView = friend1;
                                        break;
                                    case 1:
                                        imageView = friend2;
                                        break;
                                    case 2:

                                        imageView = friend3;
                                        break;
                                    default:
                                        imageView = friend1;
                                        break;
                                }
                                showMember(imageView,i);

                            }
                        }
                        // With more than three connections, the "more" link is shown for the ones
                        // without an avatar slot.
                        if (userConnectionList.size() > 3) {
                            moreConnection.setVisibility(View.VISIBLE);
                        }
                        otherUserShortConnectionAdapter.setFamilyList(userConnectionList);
                        otherUserShortConnectionAdapter.notifyDataSetChanged();

                        try {
                            connectionList.addOnScrollListener(infiniteScrollListener);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };
  /**
   * Handles a family invitation. The toast depends on the returned status: DONE, ALREADY_FRIENDS,
   * EMAIL_ONLY or SMS_ONLY. Any other status shows no toast.
   */
  FetchObjectListener addFamilyListener = new FetchObjectListener() {
    @Override
    public void onFetchStart() {
      // Hides the keyboard before the request so the loader is not covered by it.
      RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
        TagsActivity.showLoader(true);
    }

    @Override
    public void onFetchComplete(JSONObject json) {
        TagsActivity.showLoader(false);

      try {
        if (json != null) {
          if (json.has("status")) {
            String stt = json.getString("status");
            String userName = invitationName;
            if (stt.equalsIgnoreCase("DONE")) {
              isPending = "1";
              userName = "Invitation sent to " + userName;
              displayToast(userName);
            } else {
              if (stt.equalsIgnoreCase("ALREADY_FRIENDS")) {
                userName = userName + " already belongs to your LYK family.";
                displayToast(
                    userName);
              } else if (stt.equalsIgnoreCase("EMAIL_ONLY")) {
                userName = "No LYK user found. Invitation sent via email.";
                displayToast(
                    userName);
              } else if (stt.equalsIgnoreCase("SMS_ONLY")) {
                userName = "No LYK user found. Invitation sent via SMS.";
                displayToast(
                    userName);
              }
            }
          } else displayToast("Error! Invitation not sent.");
          // Runs for every non-null response, even when "status" is missing.
          Utils.addNewInviteConnection(getActivity(), json);
        } else displayToast("Error! Invitation not sent.");
      } catch (Exception e) {
        e.printStackTrace();
        displayToast("Error! Invitation not sent.");
      }
      finally {
        // Cleared in every case so the next invitation's toast does not reuse an earlier name.
        invitationName = "";
        showUserDetails();
      }
    }

    @Override
    public void onFetchFailure(String msg) {
      try {

          TagsActivity.showLoader(false);

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> response) {
        TagsActivity.showLoader(false);
    }
  };
  /**
   * Applies a like toggle locally instead of reloading the feed. A positive "liked" value adds one
   * like and marks the post as liked; otherwise one like is removed.
   */
  FetchObjectListener fetchLikeListener = new FetchObjectListener() {
    @Override
    public void onFetchStart() {
        TagsActivity.showLoader(true);
    }

    @Override
    public void onFetchComplete(JSONObject json) {
        TagsActivity.showLoader(false);
      if (json != null) {

        try {
          if (json.has("success") && json.getBoolean("success")) {
            if (json.has("liked")) {
              int likeCount = json.getInt("liked");
              if (feedPosition >= 0) {
                // The loop stops at feedPosition, so a stale index beyond the list size changes
                // nothing.
                for (int i = 0; i < feedList.size(); i++) {
                  if (i == feedPosition) {
                    int temp = ((Post) feedList.get(feedPosition)).getLikeCount();
                    // Example: a count of 4 becomes 5 when "liked" is 1, and 3 when it is 0.
                    if (likeCount > 0) temp += 1;
                    else temp -= 1;
                    ((Post) feedList.get(feedPosition)).setLikeCount(temp);
                      boolean myLike = false;
                      if (likeCount > 0){
                          myLike = true;
                      }
                      ((Post) feedList.get(feedPosition)).setMyLike(myLike);
                    break;
                  } // end checking feed position
                } // end for loop checking feed position
              } // end checking feed position
            } // end checking like logic
          } // end checking success true
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
            // Cleared even when parsing fails, so a later response cannot change the wrong post.
            feedPosition = -1;
        }
      }
    }

    @Override
    public void onFetchFailure(String msg) {
      try {
          TagsActivity.showLoader(false);


        RequestQueueService.showAlert(msg, getActivity());

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> response) {
        TagsActivity.showLoader(false);
    }
  };
  /**
   * Loads the profile user. The parsed user is stored globally, its id becomes otherUserId, and
   * the details are then shown.
   */
  FetchObjectListener fetchUserDetails = new FetchObjectListener() {
    @Override
    public void onFetchStart() {
        TagsActivity.showLoader(true);
    }

    @Override
    public void onFetchComplete(JSONObject json) {
        TagsActivity.showLoader(false);
        try {

            Log.d("BBBBBBBBBBB", "" + json);
            Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();
            if (json != null) {
                user = gson.fromJson(json.toString(), User.class);
                if (user != null) {
                    GlobalDataService.setRelativeUser(user);
                    otherUserId = user.getUserId();
                    showDetails();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFetchFailure(String msg) {
      try {
          TagsActivity.showLoader(false);
          RequestQueueService.showAlert(msg,getActivity());

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> response) {

    }
  };

}
