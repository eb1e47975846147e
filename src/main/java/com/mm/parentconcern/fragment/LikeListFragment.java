/*
 * A fragment that lists the users who liked a feed item, a comment, a promotion or a group-page
 * post, with the target chosen by flags and ids that callers set before it is shown. On its first
 * resume it builds one shared user list and adapter, then sends one request for each flag that is
 * set. Each response goes to one of four listeners, which appends the parsed users to the shared
 * list and moves the paging state forward (start by limit, or the promotion lastId cursor). It
 * re-registers the scroll listener only when more rows may exist, and reaching the end of the list
 * repeats the same dispatch. Public methods open a profile, send an invitation or open a chat by
 * swapping fragments in the tab container, and the search box filters through the adapter.
 */
package com.mm.parentconcern.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.LikeListAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The flag and id setters below must run before the first onResume, because fetchLikeList and the
 * scroll callback read them only when they send a request.
 */
public class LikeListFragment extends TagsBaseFragment {
	private View mView;
	private TextView noDataFound;
	private EditText search;
	private RecyclerView likeList;
	private User user;
	private String currentUserId, inviteName;
	/**
	 * Each true flag sends its own request in fetchLikeList and onScrolledToEnd, so with two flags
	 * set both responses append to the same list. isCompany is tested in an else-if ahead of the
	 * comment flags, so when it is true no comment likes are requested.
	 */
	private boolean isNews = false, isPost = false, isEvent = false, isLykLive = false, isBirthday = false,
			isWalletShare = false, isBusinessPost = false, isNewsComment = false, isPostComment = false, isEventComment = false, isWalletShareComment = false, isBirthdayComment = false, isCompany = false, isTheaterPost = false, isPromotion = false;
	/**
	 * Only fetchFeedLikes reads this int id, for post, news and birthday likes; every other kind
	 * of target uses one of the string ids below.
	 */
	private int itemId;
	/**
	 * Each id is read by exactly one fetch method, and businessType is sent as that request's type
	 * value rather than as an id.
	 */
	private String walletShareId, companyPostId, eventId, liveId, promotionId, commentId, businessPostId, businessType, theaterPostId;
	/**
	 * Created on the first onResume and handed to the adapter. All four fetch listeners append to
	 * this same list; this class only adds rows to it and never removes any.
	 */
	private ArrayList<User> users;
	private LikeListAdapter likeListAdapter;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * A single instance is shared by all requests. A listener removes it when a request starts and
	 * adds it back only after a non-empty page, so leaving it removed is what ends paging.
	 */
	private InfiniteScrollListener infiniteScrollListener;
	private ProgressBar progressBar;
	/**
	 * Cursor for promotion likes only. It is sent by fetchPromotionLikes and replaced with the
	 * response's "lastId" value.
	 */
	private String lastId = "";
	/**
	 * Offset paging for the like endpoints. After each non-empty page start grows by limit, so
	 * requests go out with start 0, 10, 20 and so on.
	 */
	private int start = 0, limit = 10;
	/**
	 * Set together with groupPageId and groupPagePostId. When true, the fetch goes to the
	 * group-page endpoint and its response is handled by fetchGroupPageLikesListener.
	 */
	private boolean isGroupPage;
	private String groupPageId;
	private String groupPagePostId;

	public boolean isGroupPage() {
		return isGroupPage;
	}

	public void setGroupPage(boolean groupPage) {
		isGroupPage = groupPage;
	}

	public String getGroupPageId() {
		return groupPageId;
	}

	public void setGroupPageId(String groupPageId) {
		this.groupPageId = groupPageId;
	}

	public String getGroupPagePostId() {
		return groupPagePostId;
	}

	public void setGroupPagePostId(String groupPagePostId) {
		this.groupPagePostId = groupPagePostId;
	}
	public void setWalletShareComment(boolean isWalletShareComment) {
		this.isWalletShareComment = isWalletShareComment;
	}

	public void setWalletShare(boolean isWalletShare) {
		this.isWalletShare = isWalletShare;
	}

	public void setWalletShareId(String walletShareId) {
		this.walletShareId = walletShareId;
	}

	public void setEvent(boolean isEvent) {
		this.isEvent = isEvent;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setBusinessPost(boolean isBusinessPost) {
		this.isBusinessPost = isBusinessPost;
	}

	public void setBusinessPostId(String businessPostId) {
		this.businessPostId = businessPostId;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setNews(boolean isNews) {
		this.isNews = isNews;
	}

	public void setPost(boolean isPost) {
		this.isPost = isPost;
	}
	public void setBirthday(boolean isBirthday) {
		this.isBirthday = isBirthday;
	}

	public void setLykLive(boolean isLykLive) {
		this.isLykLive = isLykLive;
	}
	public void setNewsComment(boolean isNewsComment) {
		this.isNewsComment = isNewsComment;
	}

	public void setPostComment(boolean isPostComment) {
		this.isPostComment = isPostComment;
	}
	public void setBirthdayComment(boolean isBirthdayComment) {
		this.isBirthdayComment = isBirthdayComment;
	}

	public void setEventComment(boolean isEventComment) {
		this.isEventComment = isEventComment;
	}

	public void setCompany(boolean isCompany) {
		this.isCompany = isCompany;
	}

	public void setCompanyPostId(String companyPostId) {
		this.companyPostId = companyPostId;
	}

	public void setPromotion(boolean isPromotion) {
		this.isPromotion = isPromotion;
	}

	/**
	 * The theater flag and its post id are set in one call, so fetchTheaterLikes never runs with a
	 * flag that has no id.
	 */
	public void setTheaterPostDetails(boolean isTheaterPost, String theaterPostId) {
		this.isTheaterPost = isTheaterPost;
		this.theaterPostId = theaterPostId;
	}
	/**
	 * A public no-argument constructor lets the framework re-create the fragment. The target is
	 * then configured through the setters rather than through constructor arguments.
	 */
	public LikeListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.fragment_like_list, container, false);
		TagsActivity.showHideBar(true);
		search = (EditText) mView.findViewById(R.id.search);
		noDataFound = (TextView) mView.findViewById(R.id.noDataFound);
		likeList = (RecyclerView) mView.findViewById(R.id.likeList);
		progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
		TagsActivity.showTab(false, 0);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		// The list's own size does not change when rows are added, so RecyclerView can skip a
		// relayout of the whole list on each adapter change.
		likeList.setHasFixedSize(true);
		likeList.setLayoutManager(linearLayoutManager);
		// If no current user is set, currentUserId stays null and onResume skips the first fetch.
		// users is still created then, so later resumes take the else branch and send no request
		// either.
		user = GlobalDataService.getInstance().getCurrentUser();
		if (user != null) {
			currentUserId = user.getUserId();
		}
		// With limit 10 the visible threshold is 10 - 5 = 5 rows, so the end callback fires before
		// the user reaches the last loaded row.
		infiniteScrollListener = createInfiniteScrollListener(limit - 5);
		// The listener is added here once per created view. It is removed and re-added later by
		// the fetch listeners as each request starts and finishes.
		likeList.addOnScrollListener(infiniteScrollListener);
		// The watcher is attached for the life of this view and filters through whichever adapter
		// is current when the text changes.
		search.addTextChangedListener(searchListener);
		// The custom typeface is applied to the whole inflated view tree, including the search box
		// and the empty-list label.
		Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The promotion cursor is reset only together with the list. start, lastId and the loaded
		// users stay as they were, so coming back keeps the list and its paging position.
		// users is null only on the first resume. Later resumes reattach the existing adapter
		// instead of fetching again, so the rows are not loaded twice.
		if (users == null) {
			lastId = "";
			users = new ArrayList<User>();
			likeListAdapter = new LikeListAdapter(this, users);
			likeList.setAdapter(likeListAdapter);
			if (user != null) {
				fetchLikeList();
			}
		} else {
			// When the fragment comes back from the back stack, onCreateView has built a new
			// RecyclerView. The existing adapter, still holding the loaded users, is attached to
			// it without a new request.
			likeList.setAdapter(likeListAdapter);
		}
	}

	/**
	 * The listener is bound to the current linearLayoutManager. onCreateView therefore builds a
	 * new one for each new view instead of reusing an older instance.
	 */
	private InfiniteScrollListener createInfiniteScrollListener(int visibleThreshold) {
		return new InfiniteScrollListener(visibleThreshold, linearLayoutManager) {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrolledToEnd(final int firstVisibleItemPosition) {
				// This shows the progress bar for a fixed three seconds, whether or not the
				// request below has finished. The loader toggled by the fetch listeners through
				// TagsActivity is a separate indicator.
				simulateLoading();
				// The flags are tested just as in fetchLikeList, except that birthday comes before
				// live here. The order only changes which request is sent first.
				if (isPost) {
					fetchFeedLikes("post");
				}
				if (isNews) {
					fetchFeedLikes("news");
				}
				if (isBirthday) {
					fetchFeedLikes("birthday");
				}
				if (isLykLive) {
					fetchLykLiveLikes();
				}
				if (isEvent) {
					fetchEventLikes();
				}
				if (isWalletShare) {
					fetchWalletLikes();
				}
				if (isTheaterPost) {
					fetchTheaterLikes();
				}
				if (isBusinessPost) {
					fetchBusinessLikes();
				}
				if (isPromotion) {
					fetchPromotionLikes();
				}
				if (isGroupPage) {
					fetchGroupPagePostLikes();
				}
				// The else-if mirrors fetchLikeList: when isCompany is set, comment likes are
				// never requested from a scroll either.
				if (isCompany) {
					fetchCompanyLikes();
				} else if (isPostComment || isBirthdayComment || isNewsComment || isEventComment || isWalletShareComment) {
					fetchCommentLikes();
				}
				// refreshView is called with the first visible position right after the requests
				// are sent. The new rows appear when the matching listener calls
				// notifyDataSetChanged.
				refreshView(likeList, likeListAdapter, firstVisibleItemPosition);
			}
		};
	}

	/**
	 * Each call starts a new AsyncTask. onPreExecute and onPostExecute run on the main thread, so
	 * they may touch the progress bar, while the three-second sleep runs on a background thread.
	 */
	private void simulateLoading() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					// If the sleep is interrupted, the task still reaches onPostExecute and the
					// bar is hidden early.
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}.execute();
	}

	/**
	 * A null id does nothing. Otherwise the id is compared with the current user's id, ignoring
	 * case: a match opens the user's own profile, and any other id opens that user's details. If
	 * user is null, the call throws, the exception is caught, and nothing opens.
	 */
	public void showUserDetails(final String otherUserId) {
		try {
			if (otherUserId != null) {
				if (!otherUserId.equalsIgnoreCase(user.getUserId())) {
					NewOtherUserDetailsFragment newOtherUserDetailsFragment = new NewOtherUserDetailsFragment();
					newOtherUserDetailsFragment.setOtherUserId(otherUserId);
					// shouldAdd is true, so this fragment stays on the back stack and Back returns
					// to it with its loaded list.
					pushFragments(newOtherUserDetailsFragment, false, true, null);
				} else {
					pushFragments(new ShowMyProfileFragment(), false, true, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the first page only. It is called once, from the first onResume, and later pages come
	 * from onScrolledToEnd.
	 */
	private void fetchLikeList() {
		try {
			if (isPost) {
				fetchFeedLikes("post");
			}
			if (isNews) {
				fetchFeedLikes("news");
			}
			if (isLykLive) {
				fetchLykLiveLikes();
			}
			if (isBirthday) {
				fetchFeedLikes("birthday");
			}
			if (isEvent) {
				fetchEventLikes();
			}
			if (isWalletShare) {
				fetchWalletLikes();
			}
			if (isTheaterPost) {
				fetchTheaterLikes();
			}
			if (isBusinessPost) {
				fetchBusinessLikes();
			}
			if (isPromotion) {
				fetchPromotionLikes();
			}
			if (isGroupPage) {
				fetchGroupPagePostLikes();
			}
			// The company flag wins over every comment flag because of the else-if, so these two
			// kinds are never fetched together.
			if (isCompany) {
				fetchCompanyLikes();
			} else if (isPostComment || isBirthdayComment || isNewsComment || isEventComment || isWalletShareComment) {
				fetchCommentLikes();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the invitation response. The toast text depends on the status field, and the
	 * ALREADY_FRIENDS message uses the inviteName that inviteUser stored before it sent the
	 * request.
	 */
	FetchObjectListener addFamilyListener = new FetchObjectListener() {
		@Override
		public void onFetchStart() {
			// The soft keyboard is hidden before the loader shows, so the keyboard does not cover
			// it while the invitation is sent.
			RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
			TagsActivity.showLoader(true);
		}

		@Override
		public void onFetchComplete(JSONObject response) {
			TagsActivity.showLoader(false);
			try {
				if (response == null) {
					Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
				} else {
					// A status that matches none of the four known values shows no toast at all.
					if (response.has("status")) {
						String status = response.getString("status");
						if (status.equalsIgnoreCase("DONE")) {
							Toast.makeText(getActivity(), "Invitation sent", Toast.LENGTH_LONG).show();
						} else if (status.equalsIgnoreCase("ALREADY_FRIENDS")) {
							Toast.makeText(getActivity(), inviteName + " already belongs to your LYK family.", Toast.LENGTH_LONG).show();
						} else if (status.equalsIgnoreCase("EMAIL_ONLY")) {
							Toast.makeText(getActivity(), "Invitation sent via email.", Toast.LENGTH_LONG).show();
						} else if (status.equalsIgnoreCase("SMS_ONLY")) {
							Toast.makeText(getActivity(), "Invitation sent via SMS.", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
					}
					// This runs for every non-null response, with or without a status field, after
					// any toast has been shown.
					Utils.addNewInviteConnection(getActivity(), response);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// getActivity is null once the fragment is detached, so the fallback toast is only
				// attempted while an activity is attached.
				try {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		@Override
		public void onFetchFailure(String errorMsg) {
			try {
				TagsActivity.showLoader(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> params) {
			TagsActivity.showLoader(false);
		}
	};

	/**
	 * A null user is ignored. relationCode and closeType are passed to the request unchanged. The
	 * invitee's first name is saved in inviteName so the response toast can use it.
	 */
	public void inviteUser(final User inviteUser, int relationCode, int closeType) {
		if (inviteUser != null) {
			try {
				inviteName = inviteUser.getFirstName();
				JSONObject nodeRequestParams = new JSONObject();
				String userId = GlobalDataService.getInstance().getEncUserId();
				String relativeId = inviteUser.getUserId();
				// The current user's id comes from getEncUserId, and the invitee's raw id goes
				// through encUserId, so both ids are sent in the same form.
				String otherUserId = GlobalDataService.getInstance().encUserId(relativeId);
				nodeRequestParams.put("userId", userId);
				nodeRequestParams.put("inviteName", inviteName);
				// If user is null, this line throws and the catch below stops the request from
				// being sent.
				nodeRequestParams.put("myName", user.getFirstName());
				nodeRequestParams.put("relativeId", otherUserId);
				nodeRequestParams.put("relationCode", relationCode);
				nodeRequestParams.put("closeType", closeType);
				PhpApiRequest nodeApiRequest = new PhpApiRequest();
				String apiKey = "LYKUser/inviteUserNew";
				nodeApiRequest.request(getActivity(), nodeRequestParams, addFamilyListener, apiKey, "ivtUe");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the chat lookup and opens the chat screen once an id comes back.
	 */
	FetchObjectListener getSingleChatListener = new FetchObjectListener() {
		@Override
		public void onFetchStart() {
			TagsActivity.showLoader(true);
		}

		@Override
		public void onFetchComplete(JSONObject response) {
			TagsActivity.showLoader(false);
			try {
				// The chat screen opens only when success is true and a chatId is present. Any
				// other response just hides the loader and shows nothing.
				if (response != null && response.has("success")
						&& response.getBoolean("success") && response.has("chatId")) {
					String chatId = response.getString("chatId");
					if (chatId != null) {
						SingleChatFragment singleChatFragment = new SingleChatFragment();
						singleChatFragment.setChatId(chatId);
						pushFragments(singleChatFragment, false, true, null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchFailure(String errorMsg) {
			try {
				TagsActivity.showLoader(false);
				// A failed lookup hides the loader and shows the error message in an alert.
				RequestQueueService.showAlert(errorMsg, getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> params) {
			TagsActivity.showLoader(false);
		}
	};

	/**
	 * The two ids are prepared the same way as in inviteUser. A null user throws inside the try,
	 * so no request is sent.
	 */
	public void startChatWithFriend(User connectForChat) {
		try {
			JSONObject nodeRequestParams = new JSONObject();
			String userId = GlobalDataService.getInstance().getEncUserId();
			String relativeId = connectForChat.getUserId();
			String otherUserId = GlobalDataService.getInstance().encUserId(relativeId);
			nodeRequestParams.put("userId", userId);
			nodeRequestParams.put("relativeId", otherUserId);
			NODEApiRequest nodeApiRequest = new NODEApiRequest();
			String apiKey = "gtsngcht";
			nodeApiRequest.request(getActivity(), nodeRequestParams, getSingleChatListener, apiKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces whatever fragment is in the realtabcontent container.
	 */
	public void pushFragments(TagsBaseFragment tag, boolean shouldAnimate, boolean shouldAdd, String fragmentTag) {
		FragmentManager supportFragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.realtabcontent, tag, fragmentTag);
		if (shouldAdd) {
			// With shouldAdd true, the transaction is pushed under the stack name used by this
			// class, so Back restores the replaced fragment.
			fragmentTransaction.addToBackStack("tagActivityStack").commit();
		} else {
			// popBackStack with a null name and POP_BACK_STACK_INCLUSIVE clears the whole back
			// stack. The pop is queued before the commit, so the new fragment becomes the only
			// entry.
			supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Shared by every HomeFeed/getFeedLikesList request: post, news, birthday, live, event, wallet
	 * share, theater, business and company.
	 */
	FetchObjectListener fetchLikesListener = new FetchObjectListener() {
		@Override
		public void onFetchStart() {
			TagsActivity.showLoader(true);
			try {
				// Removing the scroll listener while the request is in flight stops further
				// end-of-list callbacks, so the same start offset is not requested twice.
				likeList.removeOnScrollListener(infiniteScrollListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchComplete(JSONObject jsonObject) {
			TagsActivity.showLoader(false);
			// A null response hides the loader but leaves the scroll listener removed, so no more
			// pages are requested.
			if (jsonObject != null) {
				try {
					// A response without a "likes" key also leaves paging stopped.
					if (jsonObject.has("likes")) {
						// With the IDENTITY naming policy, JSON keys are matched to User field
						// names exactly as written.
						Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
						JSONArray jsonArray = jsonObject.getJSONArray("likes");
						if (jsonArray != null) {
							User[] usersList = gson.fromJson(jsonArray.toString(), User[].class);
							if (usersList != null && usersList.length > 0) {
								for (int i = 0; i < usersList.length; i++) {
									User likeUser = usersList[i];
									// Null entries in the array are skipped and not counted.
									if (likeUser != null) {
										users.add(likeUser);
									}
								}
								// start moves by limit rather than by the number of rows received.
								// A page of 7 rows still moves start from 0 to 10.
								start = start + limit;
								try {
									likeList.addOnScrollListener(infiniteScrollListener);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									// An empty page leaves the scroll listener off, which ends
									// paging for this list.
									likeList.removeOnScrollListener(infiniteScrollListener);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// The empty-list label shows only when nothing at all has been loaded.
							// An empty later page does not show it while earlier rows remain.
							if (users.size() > 0) {
								likeListAdapter.setuserList(users);
								likeListAdapter.notifyDataSetChanged();
								noDataFound.setVisibility(View.GONE);
							} else {
								noDataFound.setVisibility(View.VISIBLE);
							}
						} else {
							try {
								likeList.removeOnScrollListener(infiniteScrollListener);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						try {
							likeList.removeOnScrollListener(infiniteScrollListener);
						} catch (Exception e) {
							e.printStackTrace();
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
				likeList.removeOnScrollListener(infiniteScrollListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> params) {
			TagsActivity.showLoader(false);
		}
	};

	/**
	 * Handles HomeFeed/getFeedCommentLikesList responses. It parses and pages like
	 * fetchLikesListener, but a response without "likes" changes nothing apart from the listener
	 * already removed at the start.
	 */
	FetchObjectListener fetchCommentsLikesListener = new FetchObjectListener() {
		@Override
		public void onFetchStart() {
			TagsActivity.showLoader(true);
			try {
				likeList.removeOnScrollListener(infiniteScrollListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchComplete(JSONObject jsonObject) {
			TagsActivity.showLoader(false);
			if (jsonObject != null) {
				try {
					// No else branch here: the scroll listener was removed in onFetchStart and
					// stays off.
					if (jsonObject.has("likes")) {
						Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
						JSONArray jsonArray = jsonObject.getJSONArray("likes");
						if (jsonArray != null) {
							User[] usersList = gson.fromJson(jsonArray.toString(), User[].class);
							if (usersList != null && usersList.length > 0) {
								for (int i = 0; i < usersList.length; i++) {
									User likeUser = usersList[i];
									if (likeUser != null) {
										users.add(likeUser);
									}
								}
								start = start + limit;
								try {
									likeList.addOnScrollListener(infiniteScrollListener);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									likeList.removeOnScrollListener(infiniteScrollListener);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (users.size() > 0) {
								likeListAdapter.setuserList(users);
								likeListAdapter.notifyDataSetChanged();
								noDataFound.setVisibility(View.GONE);
							} else {
								noDataFound.setVisibility(View.VISIBLE);
							}
						} else {
							try {
								likeList.removeOnScrollListener(infiniteScrollListener);
							} catch (Exception e) {
								e.printStackTrace();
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
				likeList.removeOnScrollListener(infiniteScrollListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> params) {
			TagsActivity.showLoader(false);
		}
	};
	/**
	 * Handles promotion likes. The users come from the "details" array, and paging moves through
	 * the lastId cursor instead of start.
	 */
	FetchObjectListener fetchPromotionLikesListener = new FetchObjectListener() {
		@Override
		public void onFetchStart() {
			TagsActivity.showLoader(true);
			try {
				likeList.removeOnScrollListener(infiniteScrollListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchComplete(JSONObject jsonObject) {
			TagsActivity.showLoader(false);
			if (jsonObject != null) {
				try {
					if (jsonObject.has("details")) {
						Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
						JSONArray jsonArray = jsonObject.getJSONArray("details");
						if (jsonArray != null) {
							User[] usersList = gson.fromJson(jsonArray.toString(), User[].class);
							if (usersList != null && usersList.length > 0) {
								for (int i = 0; i < usersList.length; i++) {
									User likeUser = usersList[i];
									if (likeUser != null) {
										users.add(likeUser);
									}
								}
								// start is not changed for promotions. The next request uses the
								// lastId read below.
								try {
									likeList.addOnScrollListener(infiniteScrollListener);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									likeList.removeOnScrollListener(infiniteScrollListener);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (users.size() > 0) {
								likeListAdapter.setuserList(users);
								likeListAdapter.notifyDataSetChanged();
								noDataFound.setVisibility(View.GONE);
							} else {
								noDataFound.setVisibility(View.VISIBLE);
							}
							// This is read only after the rows are shown. If the key is missing,
							// getString throws and the catch below skips the update, so lastId
							// keeps its previous value.
							lastId = jsonObject.getString("lastId");
						} else {
							try {
								likeList.removeOnScrollListener(infiniteScrollListener);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						try {
							likeList.removeOnScrollListener(infiniteScrollListener);
						} catch (Exception e) {
							e.printStackTrace();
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
				likeList.removeOnScrollListener(infiniteScrollListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> params) {
			TagsActivity.showLoader(false);
		}
	};

	/**
	 * Handles group-page likes. Here "details" is an object whose "postlikeList" array holds the
	 * users.
	 */
	private FetchObjectListener fetchGroupPageLikesListener = new FetchObjectListener() {
		@Override
		public void onFetchStart() {
			TagsActivity.showLoader(true);
			try {
				likeList.removeOnScrollListener(infiniteScrollListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchComplete(JSONObject jsonObject) {
			TagsActivity.showLoader(false);
			if (jsonObject != null) {
				try {
					if (jsonObject.has("details")) {
						Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
						JSONObject detailJson = jsonObject.getJSONObject("details");
						// If "postlikeList" is missing, nothing is updated and the scroll listener
						// stays removed.
						if (detailJson.has("postlikeList")) {
							JSONArray jsonArray = detailJson.getJSONArray("postlikeList");
							// An empty array removes the scroll listener without touching the
							// empty-list label.
							if (jsonArray.length() > 0) {
								User[] usersList = gson.fromJson(jsonArray.toString(), User[].class);
								if (usersList != null && usersList.length > 0) {
									for (int i = 0; i < usersList.length; i++) {
										User likeUser = usersList[i];
										if (likeUser != null) {
											users.add(likeUser);
										}
									}
									// start is advanced, but the scroll listener is removed here
									// rather than re-added. fetchGroupPagePostLikes sends no start
									// or limit, so one response fills the list.
									start = start + limit;
									try {
										likeList.removeOnScrollListener(infiniteScrollListener);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									try {
										likeList.removeOnScrollListener(infiniteScrollListener);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (users.size() > 0) {
									likeListAdapter.setuserList(users);
									likeListAdapter.notifyDataSetChanged();
									noDataFound.setVisibility(View.GONE);
								} else {
									noDataFound.setVisibility(View.VISIBLE);
								}
							} else {
								try {
									likeList.removeOnScrollListener(infiniteScrollListener);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					} else {
						try {
							likeList.removeOnScrollListener(infiniteScrollListener);
						} catch (Exception e) {
							e.printStackTrace();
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
				likeList.removeOnScrollListener(infiniteScrollListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> params) {
			TagsActivity.showLoader(false);
		}
	};

	/**
	 * Sends the type "companypost" with companyPostId and the current start and limit. The
	 * response is handled by fetchLikesListener.
	 */
	private void fetchCompanyLikes() {
		try {
			JSONObject nodeRequestParams = new JSONObject();
			String userId = GlobalDataService.getInstance().getEncUserId();
			nodeRequestParams.put("type", "companypost");
			nodeRequestParams.put("userId", userId);
			nodeRequestParams.put("itemId", companyPostId);
			nodeRequestParams.put("start", start);
			nodeRequestParams.put("limit", limit);
			PhpApiRequest nodeApiRequest = new PhpApiRequest();
			String apiKey = "HomeFeed/getFeedLikesList";
			nodeApiRequest.request(getActivity(), nodeRequestParams, fetchLikesListener, apiKey, "gtedieLs");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same endpoint as the other feed likes, with the type "golive" and liveId as the item id.
	 */
	private void fetchLykLiveLikes() {
		try {
			JSONObject nodeRequestParams = new JSONObject();
			String userId = GlobalDataService.getInstance().getEncUserId();
			nodeRequestParams.put("type", "golive");
			nodeRequestParams.put("userId", userId);
			nodeRequestParams.put("itemId", liveId);
			nodeRequestParams.put("start", start);
			nodeRequestParams.put("limit", limit);
			PhpApiRequest nodeApiRequest = new PhpApiRequest();
			String apiKey = "HomeFeed/getFeedLikesList";
			nodeApiRequest.request(getActivity(), nodeRequestParams, fetchLikesListener, apiKey, "gtedieLs");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same endpoint, with the type "event" and eventId as the item id.
	 */
	private void fetchEventLikes() {
		try {
			JSONObject nodeRequestParams = new JSONObject();
			String userId = GlobalDataService.getInstance().getEncUserId();
			nodeRequestParams.put("type", "event");
			nodeRequestParams.put("userId", userId);
			nodeRequestParams.put("itemId", eventId);
			nodeRequestParams.put("start", start);
			nodeRequestParams.put("limit", limit);
			PhpApiRequest nodeApiRequest = new PhpApiRequest();
			String apiKey = "HomeFeed/getFeedLikesList";
			nodeApiRequest.request(getActivity(), nodeRequestParams, fetchLikesListener, apiKey, "gtedieLs");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same endpoint, with the type "walletShare" and walletShareId as the item id.
	 */
	private void fetchWalletLikes() {
		try {
			JSONObject nodeRequestParams = new JSONObject();
			String userId = GlobalDataService.getInstance().getEncUserId();
			nodeRequestParams.put("type", "walletShare");
			nodeRequestParams.put("userId", userId);
			nodeRequestParams.put("itemId", walletShareId);
			nodeRequestParams.put("start", start);
			nodeRequestParams.put("limit", limit);
			PhpApiRequest nodeApiRequest = new PhpApiRequest();
			String apiKey = "HomeFeed/getFeedLikesList";
			nodeApiRequest.request(getActivity(), nodeRequestParams, fetchLikesListener, apiKey, "gtedieLs");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument is sent as the type value ("post", "news" or "birthday" from the callers), with
	 * the int itemId field as the item. All three kinds share fetchLikesListener.
	 */
	private void fetchFeedLikes(final String from) {
		try {
			JSONObject nodeRequestParams = new JSONObject();
			String userId = GlobalDataService.getInstance().getEncUserId();
			nodeRequestParams.put("type", from);
			nodeRequestParams.put("userId", userId);
			nodeRequestParams.put("itemId", itemId);
			nodeRequestParams.put("start", start);
			nodeRequestParams.put("limit", limit);
			PhpApiRequest nodeApiRequest = new PhpApiRequest();
			String apiKey = "HomeFeed/getFeedLikesList";
			nodeApiRequest.request(getActivity(), nodeRequestParams, fetchLikesListener, apiKey, "gtedieLs");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Comment likes use their own endpoint and listener. They are identified only by commentId,
	 * with no type or item id, but are paged by the same start and limit.
	 */
	private void fetchCommentLikes() {
		try {
			JSONObject nodeRequestParams = new JSONObject();
			String userId = GlobalDataService.getInstance().getEncUserId();
			nodeRequestParams.put("userId", userId);
			nodeRequestParams.put("commentId", commentId);
			nodeRequestParams.put("start", start);
			nodeRequestParams.put("limit", limit);
			PhpApiRequest nodeApiRequest = new PhpApiRequest();
			String apiKey = "HomeFeed/getFeedCommentLikesList";
			nodeApiRequest.request(getActivity(), nodeRequestParams, fetchCommentsLikesListener, apiKey, "gtedomnt");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same endpoint, with the type "theaterpost" and the id set by setTheaterPostDetails.
	 */
	private void fetchTheaterLikes() {
		try {
			JSONObject nodeRequestParams = new JSONObject();
			String userId = GlobalDataService.getInstance().getEncUserId();
			nodeRequestParams.put("userId", userId);
			nodeRequestParams.put("itemId", theaterPostId);
			nodeRequestParams.put("type", "theaterpost");
			nodeRequestParams.put("start", start);
			nodeRequestParams.put("limit", limit);
			PhpApiRequest nodeApiRequest = new PhpApiRequest();
			String apiKey = "HomeFeed/getFeedLikesList";
			nodeApiRequest.request(getActivity(), nodeRequestParams, fetchLikesListener, apiKey, "gtedieLs");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Here the type comes from businessType instead of a constant. On Android, org.json's put with
	 * a null value removes the key, so an unset businessType or id is left out of the request.
	 */
	private void fetchBusinessLikes() {
		try {
			JSONObject nodeRequestParams = new JSONObject();
			String userId = GlobalDataService.getInstance().getEncUserId();
			nodeRequestParams.put("userId", userId);
			nodeRequestParams.put("itemId", businessPostId);
			nodeRequestParams.put("type", businessType);
			nodeRequestParams.put("start", start);
			nodeRequestParams.put("limit", limit);
			PhpApiRequest nodeApiRequest = new PhpApiRequest();
			String apiKey = "HomeFeed/getFeedLikesList";
			nodeApiRequest.request(getActivity(), nodeRequestParams, fetchLikesListener, apiKey, "gtedieLs");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty lastId asks for the first page. onResume resets it to that on the first resume.
	 */
	private void fetchPromotionLikes() {
		// Promotion likes send no start or limit. They add the device type and device id and page
		// through lastId.
		try {
			JSONObject nodeRequestParams = new JSONObject();
			String userId = GlobalDataService.getInstance().getEncUserId();
			nodeRequestParams.put("userId", userId);
			nodeRequestParams.put("promotionId", promotionId);
			nodeRequestParams.put("deviceType", "android");
			nodeRequestParams.put("deviceId", GlobalDataService.getInstance().deviceId);
			nodeRequestParams.put("lastId", lastId);
			PhpApiRequest nodeApiRequest = new PhpApiRequest();
			String apiKey = "LYKPromotion/promotionLikeList";
			nodeApiRequest.request(getActivity(), nodeRequestParams, fetchPromotionLikesListener, apiKey, "pooinLkLs");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Group-page likes send the page and post ids with the device fields and no paging values. The
	 * response goes to fetchGroupPageLikesListener.
	 */
	private void fetchGroupPagePostLikes() {
		try {
			JSONObject nodeRequestParams = new JSONObject();
			String userId = GlobalDataService.getInstance().getEncUserId();
			nodeRequestParams.put("userId", userId);
			nodeRequestParams.put("deviceType", "android");
			nodeRequestParams.put("deviceId", GlobalDataService.getInstance().deviceId);
			nodeRequestParams.put("groupPageId", groupPageId);
			nodeRequestParams.put("groupPagePostId", groupPagePostId);
			PhpApiRequest nodeApiRequest = new PhpApiRequest();
			String apiKey = "LYKGroupPage/groupPagePostLikeList";
			nodeApiRequest.request(getActivity(), nodeRequestParams, fetchGroupPageLikesListener, apiKey, "gopaeotieit");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only onTextChanged acts. Each change re-filters the adapter with the whole current text, so
	 * deleting characters widens the results again.
	 */
	TextWatcher searchListener = new TextWatcher() {
		public void afterTextChanged(Editable arg0) {}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

		public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
			if (likeListAdapter != null) {
				// Lowercasing with Locale.ENGLISH gives the same result on every device locale. A
				// Turkish locale, for example, would otherwise change how "I" lowercases.
				likeListAdapter.filter(charSequence.toString().toLowerCase(Locale.ENGLISH));
			}
		}
	};
}
