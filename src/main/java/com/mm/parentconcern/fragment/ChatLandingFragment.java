/*
 * Builds and keeps current a single list that mixes one-to-one chats, group chats and relatives
 * who have no chat yet, and shows it through one adapter. Each onResume makes a new list and
 * adapter, registers a local broadcast receiver and calls setUpSocket. setUpSocket attaches the
 * socket listeners, fills the list from the SnappyUtil store, asks the socket for missed messages
 * and fetches chat heads over the network, after which the list is rebuilt and relatives are
 * appended. Live chat events arrive as "CHAT_INTENT" broadcasts and go to handlers that find a row
 * by chat id, reload its last message from the store, and either redraw the row or move it to the
 * top. chatList is shared by the adapter, every handler and the network callbacks, so each change
 * to it is followed by an adapter notification; onPause, onStop and onDestroy undo the
 * registration done in onResume.
 */
package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.ChatLandingAdapter;
import com.mm.parentconcern.adapter.ChatsHost;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.HideScrollListener;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.SnappyUtil;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.GroupChat;
import com.mm.parentconcern.model.LastMessage;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.SingleChat;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatLandingFragment extends TagsBaseFragment implements ChatsHost {
	private View mView;
	private RecyclerView chatsRecyclerView;
	/**
	 * Holds SingleChat, GroupChat and User items in display order. The adapter gets this same
	 * instance in onResume, so handlers change it in place and then notify the adapter; onResume
	 * replaces it with a new empty list.
	 */
	private ArrayList<Object> chatList;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * limit and friendStart page the relatives request (onResume sets limit to 5 and friendStart
	 * to 0). delPosition holds the row waiting for the server to confirm a delete, and is -1 when
	 * no delete is pending.
	 */
	private int limit = 10, friendStart = 0, delPosition = -1;
	private FloatingActionButton startChat;
	private ProgressBar syncProgress;
	private TextView syncText;

	private User currentUser;
	private LinearLayout syncStatus;
	private RelativeLayout noDataFound, addConnection;
	private ChatLandingAdapter chatsAdapter;
	private String currentUserId;
	private Gson gson;
	/**
	 * Set to this in onCreateView and passed to the adapter as its host in onResume.
	 */
	private ChatLandingFragment chatsFragment;
	private LinearLayout tabPostBtn, tabCalllogBtn;
	private Menu topMenu;

	private boolean isChat = true, chatSynced = false;
	/**
	 * Taken from GlobalDataService in setUpSocket, so it stays null until the first onResume and
	 * is null whenever the service has no socket.
	 */
	private Socket mSocket;
	private int connectionRequestCount = 0;
	/**
	 * Wall-clock time in milliseconds, set in onCreateView. The broadcast receiver calls
	 * requestOnlineUsers once more than 30000 ms have passed since this value.
	 */
	private long onlineSyncTime = 0;
	/**
	 * Ids of users to show as online. getChatsList and fetchFamilyListener read it to set online
	 * flags, and the adapter reaches it through getUserOnlineList.
	 */
	public ArrayList<String> userOnlineList;

	/**
	 * Returns the field itself rather than a copy, so the adapter sees any later change to the
	 * list.
	 */
	@Override
	public ArrayList<String> getUserOnlineList() {
		return userOnlineList;
	}

	/**
	 * Binds the views and the current user, sets up the RecyclerView and click handlers, and asks
	 * the activity to reconnect its socket. No adapter is attached here; onResume attaches one
	 * each time the fragment resumes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		//process emoji
		EmojiManager.install(new IosEmojiProvider());
		mView = inflater.inflate(R.layout.fragment_chat_landing,
				container, false);
		TagsActivity.showHideBar(true);
		// Without this call onCreateOptionsMenu would not be called for this fragment, and the
		// search item would not appear.
		setHasOptionsMenu(true);
		chatsRecyclerView = (RecyclerView) mView
				.findViewById(R.id.chatsRecyclerView);
		syncText = (TextView) mView.findViewById(R.id.syncText);
		syncStatus = (LinearLayout) mView.findViewById(R.id.syncStatus);
		syncProgress = (ProgressBar) mView.findViewById(R.id.syncProgress);
		startChat = (FloatingActionButton) mView.findViewById(R.id.startChat);
		// GlobalDataService must already hold a user: getUserId on a null user throws, and this
		// method has no try block, so view creation would fail.
		currentUser = GlobalDataService.getInstance().getCurrentUser();
		currentUserId = currentUser.getUserId();
		noDataFound = (RelativeLayout) mView.findViewById(R.id.noDataFound);
		addConnection = (RelativeLayout) mView.findViewById(R.id.addConnection);
		tabPostBtn = (LinearLayout) mView.findViewById(R.id.tabPostBtn);
		tabCalllogBtn = (LinearLayout) mView.findViewById(R.id.tabCalllogBtn);
		chatsFragment = this;
		userOnlineList = new ArrayList<>();
		// IDENTITY maps JSON keys to Java field names exactly as written, so stored keys such as
		// "userDetails" or "lastActivity" must match the model fields letter for letter.
		gson = new GsonBuilder()
				.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
		TagsActivity.showTab(true, 3);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		// Declares that item changes do not change the RecyclerView's own size. This lets the many
		// notifyItemChanged calls below skip a full layout pass.
		chatsRecyclerView.setHasFixedSize(true);
		chatsRecyclerView.setLayoutManager(linearLayoutManager);
		chatsRecyclerView.addOnScrollListener(hideScrollListener);
		// Both the empty-state view and the add-connection view open the invite screen.
		addConnection.setOnClickListener(makeConnections);
		noDataFound.setOnClickListener(makeConnections);
		tabCalllogBtn.setOnClickListener(tabCalllogBtnClickListener);
		tabPostBtn.setOnClickListener(tabPostBtnClickListener);
		startChat.setOnClickListener(startChatListener);

		// Starts the 30-second window that the broadcast receiver checks before it calls
		// requestOnlineUsers.
		onlineSyncTime = System.currentTimeMillis();
		syncAllMessages();

		GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),currentUserId,"user_chat_list","Chat Landing","General");

		return mView;
	}

	/**
	 * Asks the activity to reconnect its socket. Any exception is printed and ignored, so view
	 * creation still finishes.
	 */
	private void syncAllMessages() {
		try {
			TagsActivity.reconnectSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans chatList for the first SingleChat whose id matches "chatId" ignoring case. It sets
	 * that chat's typing flag and redraws only that row, passing the chat as the change payload.
	 * An empty list or an unknown chat id changes nothing, and a missing "chatId" key throws a
	 * JSONException that the catch prints.
	 */
	private void handleSingleChatTyping(JSONObject data, boolean isTyping) {
		try {
			String chatId = data.getString("chatId");
			if (chatList == null || chatList.size() <= 0) {
				return;
			}
			int position = -1;
			SingleChat chat = null;
			for (int i = 0, len = chatList.size(); i < len; i++) {
				Object item = chatList.get(i);
				if (item instanceof SingleChat) {
					chat = (SingleChat) item;
					if (chat.get_id().equalsIgnoreCase(chatId)) {
						position = i;
						break;
					}
				}
			}
			// While position is -1 no match was found, and chat may hold some other SingleChat
			// that was examined, so chat is used only when position is at least 0.
			if (position >= 0) {
				chat.setTyping(isTyping);
				chatsAdapter.notifyItemChanged(position, chat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only when the event has userId, toUserId and chatId. The matching chat is moved to
	 * index 0 with its last message reloaded from the store; the event's own fields are not used
	 * for the row's content. For example, with the list [A, B, C] an event for C gives [C, A, B].
	 * A chat that is not in the list is ignored here.
	 */
	private void handleSingleChatMessageSent(JSONObject data) {
		try {
			if (data.has("userId") && data.has("toUserId")
					&& data.has("chatId")) {
				String eventCreator = data.getString("userId");
				String friendsId = data.getString("toUserId");
				String chatId = data.getString("chatId");
				int position = -1;
				SingleChat chat = null;
				JSONArray offMsgs = new JSONArray();
				offMsgs.put(data);
				if (chatList == null || chatList.size() <= 0) {
					return;
				}
				for (int i = 0, len = chatList.size(); i < len; i++) {
					Object item = chatList.get(i);
					if (item instanceof SingleChat) {
						chat = (SingleChat) item;
						if (chat.get_id().equalsIgnoreCase(chatId)) {
							position = i;
							break;
						}
					}
				}

				if (position >= 0 && chat != null) {
					// Removing the chat before inserting it at index 0 keeps a single row per
					// chat. Positions of all rows above it shift, so a full notifyDataSetChanged
					// is used rather than a single-row change.
					chatList.remove(position);
					JSONObject tempLastMessage = SnappyUtil
							.getInstance()
							.getLastMessage(chat.get_id(), getActivity());
					if (tempLastMessage != null) {
						LastMessage lastMessage = gson.fromJson(
								tempLastMessage.toString(),
								LastMessage.class);
						if (lastMessage != null)
							chat.setLastMessage(lastMessage);
					}
					chatList.add(0, chat);
					chatsAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates the chat's notification state while this screen is shown, then moves the chat to the
	 * top. If the chat is not yet in the list, it builds one from the stored chat record and
	 * inserts it at the top.
	 */
	private void handleSingleChatMessageReceived(JSONObject data) {
		try {
			if (data.has("userId") && data.has("toUserId")
					&& data.has("chatId")) {
				String chatId = data.getString("chatId");
				String msgId = data.optString("msgId");
				JSONArray offMsgs = new JSONArray();
				offMsgs.put(data);
				// isInChatLanding is set true in onResume and false in onPause, onStop and
				// onDestroy. The notification update therefore happens only while this screen is
				// in front, and it runs before the list check, even when the list is empty.
				if (TagsActivity.isInChatLanding) {
					SnappyUtil.getInstance().updateChatNotification(
							getActivity(), chatId, msgId, true);
				}
				// A null or empty list ends processing here, after the notification update.
				if (chatList == null || chatList.size() <= 0) {
					return;
				}
				int position = -1;
				SingleChat chat = null;
				for (int i = 0, len = chatList.size(); i < len; i++) {
					Object item = chatList.get(i);
					if (item instanceof SingleChat) {
						chat = (SingleChat) item;
						if (chat.get_id().equalsIgnoreCase(chatId)) {
							position = i;
							break;
						}
					}
				}
				if (position >= 0 && chat != null) {
					chatList.remove(position);
					JSONObject tempLastMessage = SnappyUtil.getInstance()
							.getLastMessage(chatId, getActivity());
					if (tempLastMessage != null) {
						LastMessage lastMessage = gson.fromJson(
								tempLastMessage.toString(),
								LastMessage.class);
						if (lastMessage != null)
							chat.setLastMessage(lastMessage);
					}
					chatList.add(0, chat);
					chatsAdapter.notifyDataSetChanged();
				} else {
					// The chat is not shown yet, so it is loaded from the local store. If the
					// store has no record for this id, nothing is added.
					JSONObject tempChat = SnappyUtil.getInstance().getChat(
							getActivity(), chatId);
					if (tempChat != null) {
						JSONArray userDetails = new JSONArray();
						ArrayList<User> userList = new ArrayList<>();
						// The stored "userDetails" array is parsed into User objects on its own,
						// and the key is removed before the chat is parsed. The chat's users
						// therefore come only from this separate parse. The array is put back
						// afterwards, so the JSONObject keeps the key it had.
						if (tempChat.has("userDetails")) {
							userDetails = tempChat
									.getJSONArray("userDetails");
							if (userDetails != null
									&& userDetails.length() > 0) {
								User[] tempArray = gson.fromJson(
										userDetails.toString(),
										User[].class);
								if (tempArray != null && tempArray.length > 0) {
									userList.addAll(Arrays.asList(tempArray));
								}
							}
							tempChat.remove("userDetails");
						}
						chat = gson.fromJson(tempChat.toString(),
								SingleChat.class);
						// When the record has no "userDetails", userList is still an empty list
						// rather than null.
						chat.setUserDetails(userList);
						tempChat.put("userDetails", userDetails);
						JSONObject tempLastMessage = SnappyUtil.getInstance()
								.getLastMessage(chatId, getActivity());
						if (tempLastMessage != null) {
							LastMessage lastMessage = gson.fromJson(
									tempLastMessage.toString(),
									LastMessage.class);
							if (lastMessage != null)
								chat.setLastMessage(lastMessage);
						}
						chatList.add(0, chat);
						chatsAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs userId, toUserId and chatId. It reloads the stored last message for the matching chat
	 * and redraws that row in place, without moving it. Delivery events for chats that are not
	 * listed are ignored.
	 */
	private void handleSingleChatMessageDelivery(JSONObject data) {
		try {
			if (data.has("userId") && data.has("toUserId")
					&& data.has("chatId")) {
				String eventCreator = data.getString("userId");
				String friendsId = data.getString("toUserId");
				String chatId = data.getString("chatId");
				int position = -1;
				SingleChat chat = null;
				JSONArray offMsgs = new JSONArray();
				offMsgs.put(data);
				if (chatList == null || chatList.size() <= 0) {
					return;
				}
				for (int i = 0, len = chatList.size(); i < len; i++) {
					Object item = chatList.get(i);
					if (item instanceof SingleChat) {
						chat = (SingleChat) item;
						if (chat.get_id().equalsIgnoreCase(chatId)) {
							position = i;
							break;
						}
					}
				}

				if (position >= 0 && chat != null) {
					JSONObject tempLastMessage = SnappyUtil
							.getInstance()
							.getLastMessage(chat.get_id(), getActivity());
					if (tempLastMessage != null) {
						LastMessage lastMessage = gson.fromJson(
								tempLastMessage.toString(),
								LastMessage.class);
						if (lastMessage != null)
							chat.setLastMessage(lastMessage);
					}
					chatsAdapter.notifyItemChanged(position, chat);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With "finish" true, the sync banner is hidden and the list is rebuilt from the store. With
	 * "finish" false, the banner shows the percentage syncCounter*100/totalCounter, cut down to an
	 * int. For example, 3 of 8 gives 37.5, shown as 37%. Without a "finish" key, the banner is
	 * simply hidden.
	 */
	private void handleChatSync(JSONObject data) {
		try {
			if (data.has("finish")) {
				boolean finish = data.getBoolean("finish");
				// The work is posted to the UI thread because it changes views and clears the
				// adapter's list.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (finish) {
								syncStatus.setVisibility(View.GONE);
								chatList.clear();
								getChatsList();
							} else {
								// A missing counter key throws inside run. The local catch prints
								// it and leaves the banner as it was.
								float syncCount = data.getInt("syncCounter");
								float totalCount = data
										.getInt("totalCounter");
								// Float division: a totalCounter of 0 gives Infinity, or NaN when
								// syncCounter is also 0. The int cast turns these into
								// Integer.MAX_VALUE or 0.
								float syncRatio = (syncCount * 100f)
										/ totalCount;
								int syncPercent = (int) syncRatio;
								syncText.setText("Syncing chats "
										+ syncPercent + "%");
								syncProgress.setProgress(syncPercent);
								syncStatus.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				syncStatus.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs userId, toUserId and chatId. It sets "seen" to true on the returned last-message
	 * object before parsing it, so the row shows the message as read whatever that object held
	 * before. The row is then redrawn in place. The receiver also calls this handler for
	 * "chatSyncHead" events, which do nothing here unless they carry all three keys.
	 */
	private void handleSingleChatReadMessage(JSONObject data) {
		try {
			if (data.has("userId") && data.has("toUserId")
					&& data.has("chatId")) {
				String friendsId = data.getString("userId");
				String eventCreator = data.getString("toUserId");
				String chatId = data.getString("chatId");
				int position = -1;
				SingleChat chat = null;
				JSONArray offMsgs = new JSONArray();
				offMsgs.put(data);
				if (chatList == null || chatList.size() <= 0) {
					return;
				}
				for (int i = 0, len = chatList.size(); i < len; i++) {
					Object item = chatList.get(i);
					if (item instanceof SingleChat) {
						chat = (SingleChat) item;
						if (chat.get_id().equalsIgnoreCase(chatId)) {
							position = i;
							break;
						}
					}
				}

				if (position >= 0 && chat != null) {
					JSONObject tempLastMessage = SnappyUtil
							.getInstance()
							.getLastMessage(chat.get_id(), getActivity());
					if (tempLastMessage != null) {
						tempLastMessage.put("seen", true);
						LastMessage lastMessage = gson.fromJson(
								tempLastMessage.toString(),
								LastMessage.class);
						if (lastMessage != null)
							chat.setLastMessage(lastMessage);
					}
					chatsAdapter.notifyItemChanged(position, chat);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the first GroupChat with a matching id, sets its typing flag and redraws the row. When
	 * typing starts, a non-empty "userName" becomes the typer name. When typing stops, only the
	 * flag is cleared and the old name is kept.
	 */
	private void handleGroupChatTyping(JSONObject data, boolean isTyping) {
		try {
			String chatId = data.getString("chatId");
			if (chatList == null || chatList.size() <= 0) {
				return;
			}
			int position = -1;
			GroupChat chat = null;
			for (int i = 0, len = chatList.size(); i < len; i++) {
				Object item = chatList.get(i);
				if (item instanceof GroupChat) {
					chat = (GroupChat) item;
					if (chat.get_id().equalsIgnoreCase(chatId)) {
						position = i;
						break;
					}
				}
			}
			if (position >= 0) {
				chat.setTyping(isTyping);
				if (isTyping) {
					// getString throws if "userName" is missing. The typing flag has already been
					// set, but the row is not redrawn, because notifyItemChanged is skipped when
					// the exception reaches the catch.
					String typerName = data.getString("userName");
					if (typerName != null && !typerName.isEmpty()) {
						chat.setTyperName(typerName);
					}
				}
				chatsAdapter.notifyItemChanged(position, chat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs userId and chatId. It moves the matching group chat to index 0 with its stored last
	 * message, and redraws the whole list because positions shift. Unlisted chats are ignored.
	 */
	private void handleGroupChatMessageSent(JSONObject data) {
		try {
			if (data.has("userId") && data.has("chatId")) {
				String chatId = data.getString("chatId");
				JSONArray offMsgs = new JSONArray();
				offMsgs.put(data);
				if (chatList == null || chatList.size() <= 0) {
					return;
				}
				int position = -1;
				GroupChat chat = null;
				for (int i = 0, len = chatList.size(); i < len; i++) {
					Object item = chatList.get(i);
					if (item instanceof GroupChat) {
						chat = (GroupChat) item;
						if (chat.get_id().equalsIgnoreCase(chatId)) {
							position = i;
							break;
						}
					}
				}
				if (position >= 0 && chat != null) {
					chatList.remove(position);
					JSONObject tempLastMessage = SnappyUtil
							.getInstance()
							.getLastMessage(chat.get_id(), getActivity());
					if (tempLastMessage != null) {
						// toUsers, deliveredTo and seenBy are taken off the JSON before the Gson
						// parse and set afterwards as JSONArray values. A key that is missing
						// becomes an empty array, not null. The keys are also removed from the
						// returned object itself.
						JSONArray toUsers = new JSONArray(), deliveredTo = new JSONArray(), seenBy = new JSONArray();
						if (tempLastMessage.has("toUsers")) {
							toUsers = tempLastMessage.getJSONArray("toUsers");
							tempLastMessage.remove("toUsers");
						}
						if (tempLastMessage.has("deliveredTo")) {
							deliveredTo = tempLastMessage
									.getJSONArray("deliveredTo");
							tempLastMessage.remove("deliveredTo");
						}
						if (tempLastMessage.has("seenBy")) {
							seenBy = tempLastMessage.getJSONArray("seenBy");
							tempLastMessage.remove("seenBy");
						}
						LastMessage lastMessage = gson.fromJson(
								tempLastMessage.toString(),
								LastMessage.class);
						lastMessage.setToUsers(toUsers);
						lastMessage.setSeenBy(seenBy);
						lastMessage.setDeliveredTo(deliveredTo);
						chat.setLastMessage(lastMessage);
					}
					chatList.add(0, chat);
					chatsAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like the sent handler, but it first updates the notification state while this screen is
	 * shown. It also builds a new row from the stored chat when the group is not listed.
	 */
	private void handleGroupChatMessageReceived(JSONObject data) {
		try {
			if (data.has("userId") && data.has("chatId")) {
				String chatId = data.getString("chatId");
				String msgId = data.optString("msgId");
				JSONArray offMsgs = new JSONArray();
				offMsgs.put(data);
				if (TagsActivity.isInChatLanding) {
					SnappyUtil.getInstance().updateChatNotification(
							getActivity(), chatId, msgId, true);
				}
				// Only a null list stops here. An empty list goes on to the new-chat branch, so
				// the first group message can fill an empty screen.
				if (chatList == null) {
					return;
				}
				int position = -1;
				GroupChat chat = null;
				for (int i = 0, len = chatList.size(); i < len; i++) {
					Object item = chatList.get(i);
					if (item instanceof GroupChat) {
						chat = (GroupChat) item;
						if (chat.get_id().equalsIgnoreCase(chatId)) {
							position = i;
							break;
						}
					}
				}
				if (position >= 0 && chat != null) {
					chatList.remove(position);
					JSONObject tempLastMessage = SnappyUtil
							.getInstance()
							.getLastMessage(chatId,
									getActivity());
					if (tempLastMessage != null) {
						JSONArray toUsers = new JSONArray(), deliveredTo = new JSONArray(), seenBy = new JSONArray();
						if (tempLastMessage.has("toUsers")) {
							toUsers = tempLastMessage.getJSONArray("toUsers");
							tempLastMessage.remove("toUsers");
						}
						if (tempLastMessage.has("deliveredTo")) {
							deliveredTo = tempLastMessage
									.getJSONArray("deliveredTo");
							tempLastMessage.remove("deliveredTo");
						}
						if (tempLastMessage.has("seenBy")) {
							seenBy = tempLastMessage.getJSONArray("seenBy");
							tempLastMessage.remove("seenBy");
						}
						LastMessage lastMessage = gson.fromJson(
								tempLastMessage.toString(),
								LastMessage.class);
						lastMessage.setToUsers(toUsers);
						lastMessage.setSeenBy(seenBy);
						lastMessage.setDeliveredTo(deliveredTo);
						chat.setLastMessage(lastMessage);
					}
					chatList.add(0, chat);
					chatsAdapter.notifyDataSetChanged();
				} else {
					JSONObject tempChat = SnappyUtil.getInstance().getChat(
							getActivity(), chatId);
					if (tempChat != null) {
						JSONArray userDetails = new JSONArray();
						ArrayList<User> userList = new ArrayList<>();
						if (tempChat.has("userDetails")) {
							userDetails = tempChat
									.getJSONArray("userDetails");
							if (userDetails != null
									&& userDetails.length() > 0) {
								User[] tempArray = gson.fromJson(
										userDetails.toString(),
										User[].class);
								if (tempArray != null && tempArray.length > 0) {
									userList.addAll(Arrays.asList(tempArray));
								}
							}
							tempChat.remove("userDetails");
						}
						chat = gson.fromJson(tempChat.toString(),
								GroupChat.class);
						chat.setUserDetails(userList);
						// Restores "userDetails" on the JSONObject after the chat was parsed
						// without it.
						tempChat.put("userDetails", userDetails);
						JSONObject tempLastMessage = SnappyUtil
								.getInstance()
								.getLastMessage(chatId,
										getActivity());
						if (tempLastMessage != null) {
							JSONArray toUsers = new JSONArray(), deliveredTo = new JSONArray(), seenBy = new JSONArray();
							if (tempLastMessage.has("toUsers")) {
								toUsers = tempLastMessage
										.getJSONArray("toUsers");
								tempLastMessage.remove("toUsers");
							}
							if (tempLastMessage.has("deliveredTo")) {
								deliveredTo = tempLastMessage
										.getJSONArray("deliveredTo");
								tempLastMessage.remove("deliveredTo");
							}
							if (tempLastMessage.has("seenBy")) {
								seenBy = tempLastMessage
										.getJSONArray("seenBy");
								tempLastMessage.remove("seenBy");
							}
							LastMessage lastMessage = gson.fromJson(
									tempLastMessage.toString(),
									LastMessage.class);
							lastMessage.setToUsers(toUsers);
							lastMessage.setSeenBy(seenBy);
							lastMessage.setDeliveredTo(deliveredTo);
							chat.setLastMessage(lastMessage);
						}
						chatList.add(0, chat);
						chatsAdapter.notifyDataSetChanged();
						// A row has just been added, so the empty-state view is hidden.
						noDataFound.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only when the event's userId equals the current user, ignoring case; events naming
	 * anyone else return early. It then reloads the matching group's last message with its three
	 * arrays and redraws that row in place.
	 */
	private void handleGroupChatMessageDelivered(JSONObject data) {
		try {
			if (data.has("userId") && data.has("chatId")) {
				String userId = data.getString("userId");
				String chatId = data.getString("chatId");
				JSONArray offMsgs = new JSONArray();
				offMsgs.put(data);
				if (chatList == null
						|| chatList.size() <= 0
						|| !currentUserId
						.equalsIgnoreCase(userId)) {
					return;
				}
				int position = -1;
				GroupChat chat = null;
				for (int i = 0, len = chatList.size(); i < len; i++) {
					Object item = chatList.get(i);
					if (item instanceof GroupChat) {
						chat = (GroupChat) item;
						if (chat.get_id().equalsIgnoreCase(chatId)) {
							position = i;
							break;
						}
					}
				}
				if (position >= 0 && chat != null) {
					JSONObject tempLastMessage = SnappyUtil
							.getInstance()
							.getLastMessage(chat.get_id(), getActivity());
					if (tempLastMessage != null) {
						JSONArray toUsers = new JSONArray(), deliveredTo = new JSONArray(), seenBy = new JSONArray();
						if (tempLastMessage.has("toUsers")) {
							toUsers = tempLastMessage.getJSONArray("toUsers");
							tempLastMessage.remove("toUsers");
						}
						if (tempLastMessage.has("deliveredTo")) {
							deliveredTo = tempLastMessage
									.getJSONArray("deliveredTo");
							tempLastMessage.remove("deliveredTo");
						}
						if (tempLastMessage.has("seenBy")) {
							seenBy = tempLastMessage.getJSONArray("seenBy");
							tempLastMessage.remove("seenBy");
						}
						LastMessage lastMessage = gson.fromJson(
								tempLastMessage.toString(),
								LastMessage.class);
						lastMessage.setToUsers(toUsers);
						lastMessage.setSeenBy(seenBy);
						lastMessage.setDeliveredTo(deliveredTo);
						chat.setLastMessage(lastMessage);
					}
					chatsAdapter.notifyItemChanged(position, chat);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only for events whose userId is the current user, ignoring case. It refreshes the
	 * group's stored last message and redraws the row, without moving it.
	 */
	private void handleGroupChatMessageSeen(JSONObject data) {
		try {
			if (data.has("userId") && data.has("chatId")) {
				String userId = data.getString("userId");
				String chatId = data.getString("chatId");
				JSONArray offMsgs = new JSONArray();
				offMsgs.put(data);
				if (chatList == null
						|| chatList.size() <= 0
						|| !currentUserId.equalsIgnoreCase(userId)) {
					return;
				}
				int position = -1;
				GroupChat chat = null;
				for (int i = 0, len = chatList.size(); i < len; i++) {
					Object item = chatList.get(i);
					if (item instanceof GroupChat) {
						chat = (GroupChat) item;
						if (chat.get_id().equalsIgnoreCase(chatId)) {
							position = i;
							break;
						}
					}
				}
				if (position >= 0 && chat != null) {
					JSONObject tempLastMessage = SnappyUtil
							.getInstance()
							.getLastMessage(chat.get_id(), getActivity());
					if (tempLastMessage != null) {
						JSONArray toUsers = new JSONArray(), deliveredTo = new JSONArray(), seenBy = new JSONArray();
						if (tempLastMessage.has("toUsers")) {
							toUsers = tempLastMessage.getJSONArray("toUsers");
							tempLastMessage.remove("toUsers");
						}
						if (tempLastMessage.has("deliveredTo")) {
							deliveredTo = tempLastMessage
									.getJSONArray("deliveredTo");
							tempLastMessage.remove("deliveredTo");
						}
						if (tempLastMessage.has("seenBy")) {
							seenBy = tempLastMessage.getJSONArray("seenBy");
							tempLastMessage.remove("seenBy");
						}
						LastMessage lastMessage = gson.fromJson(
								tempLastMessage.toString(),
								LastMessage.class);
						lastMessage.setToUsers(toUsers);
						lastMessage.setSeenBy(seenBy);
						lastMessage.setDeliveredTo(deliveredTo);
						chat.setLastMessage(lastMessage);
					}
					chatsAdapter.notifyItemChanged(position, chat);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		try {
			// Clearing first stops this fragment's items from piling up on top of items that other
			// fragments inflated. topMenu is kept so onStop can clear it.
			menu.clear();
			inflater.inflate(R.menu.menu_main, menu);
			topMenu = menu;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// The search item opens SearchNewFragment, added to the back stack through
			// fragmentPush. The method returns super's result, so it does not itself report the
			// item as handled.
			if (item.getItemId() == R.id.search) {
				SearchNewFragment search = new SearchNewFragment();
				search.setScreenName("ct");
				fragmentPush(search, false, true, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Scroll threshold passed to HideScrollListener. Past it, onHide or onShow toggles the
	 * activity bar.
	 */
	int HIDE_SCROLL_THRESOLD = 50;

	HideScrollListener hideScrollListener = new HideScrollListener(
			HIDE_SCROLL_THRESOLD) {

		@Override
		public void onHide() {
			try {
				hideViews();
				((TagsActivity) getActivity()).hideBar(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onShow() {
			try {
				showViews();
				((TagsActivity) getActivity()).hideBar(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void hideViews() {

	}

	public void showViews() {
		try {
			hideScrollListener.resetScrollDistance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the landing flag, unregisters the receiver and removes the socket listeners. onStop
	 * and onDestroy repeat these steps; LocalBroadcastManager.unregisterReceiver does nothing for
	 * a receiver that is not registered, so the repeats are harmless.
	 */
	@Override
	public void onPause() {
		super.onPause();

		try {
			TagsActivity.setIsInChatLanding(false);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
					chatCastReceiver);
			disConnectSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();

			TagsActivity.setIsInChatLanding(false);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
					chatCastReceiver);
			// Resets the flag that the end of onChatMsgSync sets.
			chatSynced = false;
			disConnectSocket();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onStop() {
		super.onStop();

		try {
			TagsActivity.setIsInChatLanding(false);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
					chatCastReceiver);
			disConnectSocket();
			// Clears the toolbar items while the fragment is stopped. onCreateOptionsMenu inflates
			// them again.
			if(topMenu != null)
			topMenu.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		disConnectSocket();
	}

	/**
	 * Removes only this fragment's two listeners from the shared socket, and does not close it.
	 * off() needs the same listener instances that on() received, and these are fields, so the
	 * instances match.
	 */
	private void disConnectSocket() {
		try {
			if (mSocket != null) {
				mSocket.off("login", onLoggedInUsers);
				mSocket.off("myMsgs", onChatMsgSync);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order matters. The listeners are attached first, so no sync reply is missed. The list is
	 * then filled from the store so cached chats show at once, and the missed-message request is
	 * sent. syncChatHeads runs even without a socket. Each onResume calls this method, while
	 * onPause removes the listeners, which keeps them from being added twice.
	 */
	private void setUpSocket() {
		try {
			mSocket = GlobalDataService.getInstance().getSocket();
			if (mSocket != null) {
				mSocket.on("login", onLoggedInUsers);
				mSocket.on("myMsgs", onChatMsgSync);
				getChatsList();
				getChatMessages();
			}
			syncChatHeads();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The method lock plus the lock on the socket make emits from sendDeliveryStatus's background
	 * thread and from the main thread go out one at a time.
	 */
	private synchronized void emitSyncSocket(String route, JSONObject data) {
		try {
			synchronized (mSocket) {
				if (mSocket != null) {
					mSocket.emit(route, data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the "myMsgs" reply and posts its work to the UI thread, because it clears and
	 * refills the adapter's list. If the fragment is detached, getActivity() is null, the call
	 * fails into the outer catch, and the batch is dropped.
	 */
	private Emitter.Listener onChatMsgSync = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			try {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject data = (JSONObject) args[0];
							Log.d("ChatSocketReceive", data.toString());
							if (data == null) {
								return;
							}
							// Collects delivery receipts for sendDeliveryStatus. Entries are added
							// only for messages this device receives for the first time.
							JSONArray dataArray = new JSONArray();
							if (data.has("msgs")) {
								dataArray = new JSONArray();
								JSONArray msgs = data.getJSONArray("msgs");
								if (msgs != null && msgs.length() > 0) {
									// The whole batch goes into the store first. The loop below
									// then works out notifications and receipts, and handles group
									// messages again one at a time.
									SnappyUtil.getInstance().updateMessages(
											msgs, getActivity(), true);
									JSONArray messagesArray = data
											.getJSONArray("msgs");
									// Each chat id is set to 0 before the type branches. The later
									// get() then unboxes a value instead of a null, which would
									// throw.
									HashMap<String, Integer> notificationMap = new HashMap<>();
									// any failure aborts the whole sync batch
									for (int i = 0; i < messagesArray.length(); i++) {
										JSONObject jsonObject = messagesArray
												.optJSONObject(i);

										// Messages without chatType, userId or chatId are skipped,
										// so they get neither activity updates nor receipts.
										if (!jsonObject.has("chatType")
												|| !jsonObject
												.has("userId")
												|| !jsonObject
												.has("chatId")) {
											continue;
										}
										long msgTime = jsonObject
												.getLong("msgTime");
										String chatId = jsonObject
												.getString("chatId");
										if (chatId != null) {
											// Records the message time as the chat's latest
											// activity in the store. That time drives the sort in
											// getChatsList.
											SnappyUtil
													.getInstance()
													.updateChatActivitySync(
															getActivity(),
															chatId,
															msgTime);
											if (!notificationMap
													.containsKey(chatId)) {
												notificationMap
														.put(chatId, 0);
											}
										}
										String chatType = jsonObject
												.getString("chatType");
										if (chatType
												.equalsIgnoreCase("solo")) {
											if (jsonObject
													.has("userId")) {
												String toId = jsonObject
														.getString("toUserId");
												// Only one-to-one messages addressed to the current
												// user are processed further.
												if (toId.equalsIgnoreCase(currentUserId)) {
													// A message that has a "delivered" key and is not
													// yet seen updates the notification state while this
													// screen is shown. If "seen" is missing, getBoolean
													// throws.
													if (jsonObject
															.has("delivered")
															&& !jsonObject
															.getBoolean("seen")) {
														int notCount = notificationMap
																.get(chatId);
														notCount++;
														String msgId = jsonObject
																.getString("msgId");
														if (TagsActivity.isInChatLanding) {
															SnappyUtil
																	.getInstance()
																	.updateChatNotification(
																			getActivity(),
																			chatId,
																			msgId,
																			true);
														}
													}
													// An undelivered message becomes a receipt. For
													// example, {delivered:false, toUserId: current user}
													// gets type "single_chat_msg_recv", delivered and
													// sent set to true, and a replyToMsg object.
													// sendDeliveryStatus then emits it on
													// "singleChatDeliveryMessage".
													if (jsonObject
															.has("delivered")
															&& !jsonObject
															.getBoolean("delivered")) {
														jsonObject
																.put("type",
																		"single_chat_msg_recv");
														jsonObject
																.put("delivered",
																		true);
														jsonObject
																.put("sent",
																		true);
														JSONObject rep = new JSONObject();
														rep.put("__rec",
																"single_chat_reply_message");
														jsonObject
																.put("replyToMsg",
																		rep);
														dataArray
																.put(jsonObject);
													}
												}
											}
										} else if (chatType
												.equalsIgnoreCase("group")) {
											if (chatId != null) {
												String senderId = jsonObject
														.getString("userId");
												// Group messages need both arrays and must come from
												// someone else; the current user's own messages get
												// no notification or receipt.
												if (jsonObject
														.has("deliveredTo")
														&& jsonObject
														.has("seenBy")
														&& !currentUserId
														.equalsIgnoreCase(senderId)) {
													JSONArray deliveredArray = jsonObject
															.getJSONArray("deliveredTo");
													JSONArray seenArray = jsonObject
															.getJSONArray("seenBy");
													String deliveredStringArray = deliveredArray
															.toString();
													// Membership is tested by searching the serialized
													// array for the id in quotes. For example,
													// ["u1","u12"] contains "\"u12\"" but not "\"u2\"".
													// The quotes stop one id from matching inside
													// another.
													if (!seenArray
															.toString()
															.contains(
																	"\""
																			+ currentUserId
																			+ "\"")) {
														int notCount = notificationMap
																.get(chatId);
														notCount++;
														String msgId = jsonObject
																.getString("msgId");
														if (TagsActivity.isInChatLanding) {
															SnappyUtil
																	.getInstance()
																	.updateChatNotification(
																			getActivity(),
																			chatId,
																			msgId,
																			true);
														}
													}
													JSONArray tempReplyArray = new JSONArray();
													tempReplyArray
															.put(jsonObject);
													// The current user is not yet in deliveredTo, so
													// after the message is stored a receipt is queued
													// with chatId, msgId, receiverId (this user) and
													// senderId. If the user is already listed, the
													// message is only stored and its activity time
													// updated.
													if (!deliveredStringArray
															.contains("\""
																	+ currentUserId
																	+ "\"")) {
														JSONArray myDeliveredArray = new JSONArray();
														myDeliveredArray
																.put(currentUserId);
														data
																.put("deliveredTo",
																		myDeliveredArray);
														JSONArray emptyArray = new JSONArray();
														data
																.put("seenBy",
																		emptyArray);
														SnappyUtil
																.getInstance()
																.updateMessages(
																		tempReplyArray,
																		getActivity(),
																		false);
														SnappyUtil
																.getInstance()
																.updateChatActivitySync(
																		getActivity(),
																		chatId,
																		msgTime);
														JSONObject rep = new JSONObject();
														rep.put("type",
																"group_chat_msg_recv");
														rep.put("chatId",
																chatId);
														rep.put("msgId",
																jsonObject.optString("msgId"));
														rep.put("receiverId",
																currentUserId);
														rep.put("senderId",
																senderId);
														dataArray
																.put(rep);
													} else {
														SnappyUtil
																.getInstance()
																.updateMessages(
																		tempReplyArray,
																		getActivity(),
																		false);
														SnappyUtil
																.getInstance()
																.updateChatActivitySync(
																		getActivity(),
																		chatId,
																		msgTime);
													}
												}
											}
										}
									}
									// Receipts are sent on a background thread, and the list is
									// then rebuilt from the store so new last messages and order
									// show. This happens only when the batch had messages.
									sendDeliveryStatus(dataArray);
									chatList.clear();
									getChatsList();
								}
							}
							// Saves the server's sync time under the same key string that
							// getChatMessages reads, so the next request starts from that point.
							if (data.has("lastSync")) {
								long lastSync = data.getLong("lastSync");
								GlobalDataService.getInstance()
										.setChatSyncTime(getActivity(),
												"sd90OXsa545ss",
												lastSync);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Set whether or not processing threw.
							chatSynced = true;
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Receives the "CHAT_INTENT" broadcasts registered in onResume. LocalBroadcastManager delivers
	 * them on the main thread, so the handlers can change views directly. The extra is a JSON
	 * string of the form {type, data}; types not listed below fall through without effect.
	 */
	BroadcastReceiver chatCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent inttent) {
			try {
				String chatResponse = inttent.getStringExtra("CHAT_INTENT_KEY");
				if (chatResponse != null) {
					JSONObject chatObj = new JSONObject(chatResponse);
					if (chatObj.has("type") && chatObj.has("data")) {
						String eventType = chatObj.getString("type");
						JSONObject data = chatObj.getJSONObject("data");
						Log.d("ChatSocketReceive", eventType + "---" + data);
						if (eventType != null && data != null) {
							switch (eventType) {
								case "chatSyncHead":
									// The same data goes to both handlers. The read handler
									// changes a row only if data also has userId, toUserId and
									// chatId.
									handleChatSync(data);
									handleSingleChatReadMessage(data);
									break;
								case "singleChatSeenMessage":
									handleSingleChatReadMessage(data);
									break;
								case "singleChatSentMessage":
									handleSingleChatMessageSent(data);
									break;
								case "singleChatReceiveMessage":
									handleSingleChatMessageReceived(data);
									break;
								case "singleChatDeliveryMessage":
									handleSingleChatMessageDelivery(data);
									break;
								case "singleChatUserTyping":
									handleSingleChatTyping(data, true);
									break;
								case "singleChatUserTypingStop":
									handleSingleChatTyping(data, false);
									break;
								case "groupChatUserTyping":
									handleGroupChatTyping(data, true);
									break;
								case "groupChatUserTypingStop":
									handleGroupChatTyping(data, false);
									break;
								case "groupChatSentMessage":
									handleGroupChatMessageSent(data);
									break;
								case "groupChatReceiveMessage":
									handleGroupChatMessageReceived(data);
									break;
								case "groupChatDeliveryMessage":
									handleGroupChatMessageDelivered(data);
									break;
								case "groupChatReadMessage":
									handleGroupChatMessageSeen(data);
									break;
							}
						}
					}
				}

				// Checked on every broadcast, including ones without a usable extra. 30000 ms is
				// 30 seconds after onlineSyncTime.
				if (System.currentTimeMillis() - onlineSyncTime > 30000) {
					requestOnlineUsers();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Emitter.Listener onLoggedInUsers = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The flag lets the message handlers update notifications only while this screen is
			// shown.
			TagsActivity.setIsInChatLanding(true);
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
					chatCastReceiver, new IntentFilter("CHAT_INTENT"));
			((TagsActivity) getActivity()).getNotificationCount();

			// Relatives are fetched 5 per page, starting again from the first page on every
			// resume.
			limit = 5;
			// A new list and adapter are made on every resume, so rows from a previous visit are
			// dropped, and the rows are built again from the store and the network.
			chatList = new ArrayList<Object>();
			friendStart = 0;
			isChat = true;

			chatsAdapter = new ChatLandingAdapter(chatsFragment, chatList,
					currentUserId,currentUser);
			chatsRecyclerView.setAdapter(chatsAdapter);
			// The loader is hidden by chatHeadsListener on success or failure, or by syncChatHeads
			// if building its request throws.
			TagsActivity.showLoader(true);
			setUpSocket();
			new Thread(new Runnable() {
				@Override
				public void run() {
					((TagsActivity) getActivity()).setChatNotifCount(0);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the stored chats to chatList without clearing it, so callers clear the list first to
	 * avoid duplicates. Only chats with lastActivity greater than 0 are added. The result is
	 * sorted newest first, and the empty-state view is shown or hidden to match.
	 */
	private void getChatsList() {
		try {
			JSONArray chats = SnappyUtil.getInstance().getChats(getActivity());
			if (chats != null && chats.length() > 0) {
				for (int i = 0, length = chats.length(); i < length; i++) {
					JSONObject chat = chats.getJSONObject(i);
					// Records without "type", or with a type other than "solo" or "group", are
					// skipped.
					if (chat.has("type")) {
						String type = chat.getString("type");
						if (type.equalsIgnoreCase("solo")) {
							JSONArray userDetails = new JSONArray();
							ArrayList<User> userList = new ArrayList<>();
							if (chat.has("userDetails")) {
								userDetails = chat.getJSONArray("userDetails");
								if (userDetails != null
										&& userDetails.length() > 0) {
									User[] tempArray = gson.fromJson(
											userDetails.toString(),
											User[].class);
									if (tempArray != null && tempArray.length > 0) {
										userList.addAll(Arrays.asList(tempArray));
									}
								}
								// "userDetails" is parsed into User objects on its own and removed
								// before the chat is parsed, then put back on the record
								// afterwards.
								chat.remove("userDetails");
							}
							SingleChat singleChat = gson.fromJson(
									chat.toString(), SingleChat.class);
							chat.put("userDetails", userDetails);
							if (singleChat != null
									&& singleChat.getLastActivity() > 0) {
								for (User user : userList) {
									String memberId = user.getUserId();
									// A one-to-one chat is shown online when any member other than
									// the current user is in userOnlineList.
									if (!memberId.equalsIgnoreCase(currentUserId) && userOnlineList.contains(memberId)) {
										singleChat.setOnline(true);
									}
								}
								singleChat.setUserDetails(userList);
								JSONObject tempLastMessage = SnappyUtil
										.getInstance().getLastMessage(
												singleChat.get_id(),
												getActivity());
								if (tempLastMessage != null) {
									LastMessage lastMessage = gson.fromJson(
											tempLastMessage.toString(),
											LastMessage.class);
									if (lastMessage != null)
										singleChat.setLastMessage(lastMessage);
								}
								chatList.add(singleChat);
							}
						} else if (type.equalsIgnoreCase("group")) {
							JSONArray userDetails = new JSONArray();
							ArrayList<User> userList = new ArrayList<>();
							if (chat.has("userDetails")) {
								userDetails = chat.getJSONArray("userDetails");
								if (userDetails != null
										&& userDetails.length() > 0) {
									User[] tempArray = gson.fromJson(
											userDetails.toString(),
											User[].class);
									if (tempArray != null && tempArray.length > 0) {
										userList.addAll(Arrays.asList(tempArray));
									}
								}
								chat.remove("userDetails");
							}
							GroupChat groupChat = gson.fromJson(
									chat.toString(), GroupChat.class);
							chat.put("userDetails", userDetails);
							if (groupChat != null
									&& groupChat.getLastActivity() > 0) {
								groupChat.setUserDetails(userList);
								JSONObject tempLastMessage = SnappyUtil
										.getInstance().getLastMessage(
												groupChat.get_id(),
												getActivity());
								if (tempLastMessage != null) {
									// As in the group handlers, the three arrays are taken off
									// before parsing and set afterwards. Missing ones become empty
									// arrays.
									JSONArray toUsers = new JSONArray(), deliveredTo = new JSONArray(), seenBy = new JSONArray();
									if (tempLastMessage.has("toUsers")) {
										toUsers = tempLastMessage
												.getJSONArray("toUsers");
										tempLastMessage.remove("toUsers");
									}
									if (tempLastMessage.has("deliveredTo")) {
										deliveredTo = tempLastMessage
												.getJSONArray("deliveredTo");
										tempLastMessage.remove("deliveredTo");
									}
									if (tempLastMessage.has("seenBy")) {
										seenBy = tempLastMessage
												.getJSONArray("seenBy");
										tempLastMessage.remove("seenBy");
									}
									LastMessage lastMessage = gson.fromJson(
											tempLastMessage.toString(),
											LastMessage.class);
									lastMessage.setToUsers(toUsers);
									lastMessage.setSeenBy(seenBy);
									lastMessage.setDeliveredTo(deliveredTo);
									groupChat.setLastMessage(lastMessage);
								}
								chatList.add(groupChat);
							}
						}
					}
				}
			} else {
				// An empty store resets a saved chat sync time to 0 under its key string.
				GlobalDataService.getInstance().setChatSyncTime(getActivity(),
						"28e4Wz9a", 0l);
			}

			if (chatList != null && chatList.size() > 0) {
				try {
					noDataFound.setVisibility(View.GONE);

					// Sorts newest first by lastActivity. For example, A at 200 and B at 500 gives
					// compare(A, B) = 1, so the order becomes [B, A]. Equal times return 0, and
					// Collections.sort is stable, so those chats keep the order in which they were
					// added.
					Collections.sort(chatList, new Comparator<Object>() {
						@Override
						public int compare(Object lhs, Object rhs) {

							// Boxed Long values are compared with equals, because == on two Long
							// objects compares references once values fall outside the small
							// cached range.
							Long lastActivityLeft = 0L, lastActivityRight = 0L;
							if (lhs instanceof SingleChat) {
								lastActivityLeft = ((SingleChat) lhs)
										.getLastActivity();
							} else if (lhs instanceof GroupChat) {
								lastActivityLeft = ((GroupChat) lhs)
										.getLastActivity();
							}

							if (rhs instanceof SingleChat) {
								lastActivityRight = ((SingleChat) rhs)
										.getLastActivity();
							} else if (rhs instanceof GroupChat) {
								lastActivityRight = ((GroupChat) rhs)
										.getLastActivity();
							} else if (rhs instanceof Post) {
								lastActivityRight = ((Post) rhs)
										.getLastActivity();
							}

							// the comparison
							if (lastActivityLeft.equals(lastActivityRight)) {
								return 0;
							}
							if (lastActivityLeft < lastActivityRight) {
								return 1;
							} else {
								return -1;
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The adapter is notified even if the sort threw, so the rows already added
					// are still shown.
					chatsAdapter.notifyDataSetChanged();
					requestOnlineUsers();
				}
			} else {
				noDataFound.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Emits "myMsgs" only when the socket is connected, a user id is known and the stored sync
	 * counter is 0. A null mSocket throws into the catch; setUpSocket only calls this method when
	 * the socket is not null.
	 */
	private void getChatMessages() {
		try {
			if (mSocket.connected() && currentUserId != null) {
				JSONObject data = new JSONObject();
				int chatCounter = GlobalDataService.getInstance()
						.getChatSyncCounter(getActivity());
				if (chatCounter == 0) {
					long lastSync = GlobalDataService.getInstance()
							.getChatSyncTime(getActivity(),
									"sd90OXsa545ss");
					// With no saved sync time, the current time is sent, so a first sync asks only
					// for messages from now on. getTimeInMillis gives epoch milliseconds, so the
					// UTC zone does not change the value.
					if (lastSync == 0) {
						lastSync = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
								.getTimeInMillis();
					}
					data.put("userId", currentUserId);
					data.put("lastSync", lastSync);
					emitSyncSocket("myMsgs", data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the user's chat heads ("gtmchts") into the local store, then rebuilds the list from
	 * it and appends the relatives who have no chat yet.
	 */
	private void syncChatHeads() {
		try {
			JSONObject data = new JSONObject();
			data.put("userId", GlobalDataService.getInstance().getEncUserId());
			// Requests the first page of up to 100 chat heads in one call.
			data.put("offSet", 0);
			data.put("type", 0);
			data.put("limit", 100);
			new NODEApiRequest().request(getActivity(), data, chatHeadsListener, "gtmchts");
		} catch (Exception e) {
			e.printStackTrace();
			TagsActivity.showLoader(false);
		}
	}

	/**
	 * On success, the chats are stored with the current time, the list is cleared and rebuilt from
	 * the store, and relatives are requested. The rebuild also happens when the result has no
	 * "chats". On failure, an alert is shown and the list is left as it was.
	 */
	FetchObjectListener chatHeadsListener = new FetchObjectListener() {
		@Override
		public void onFetchStart() {
		}

		@Override
		public void onFetchComplete(JSONObject result) {
			try {
				TagsActivity.showLoader(false);
				if (result != null && result.has("chats")) {
					SnappyUtil.getInstance().updateChats(System.currentTimeMillis(),
							result.getJSONArray("chats"), getActivity());
				}
				chatList.clear();
				getChatsList();
				getMyFriends();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchFailure(String msg) {
			TagsActivity.showLoader(false);
			RequestQueueService.showAlert(msg, getActivity());
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> cacheMap) {
		}
	};

	/**
	 * Requests one page of relatives, starting at friendStart with limit entries.
	 * fetchFamilyListener appends the results.
	 */
	private void getMyFriends() {
		try {
			PhpApiRequest request = new PhpApiRequest();
			JSONObject data = new JSONObject();
			data.put("userId", GlobalDataService.getInstance().getEncUserId());
			data.put("token", GlobalDataService.getInstance().getAuthToken());
			data.put("start", friendStart);
			data.put("limit", limit);
			request.request(getActivity(), data, fetchFamilyListener,
					"HomeFeed/getRelativesForShare", "gteaieoSae");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends each relative who is not the current user and is not a member of any listed
	 * one-to-one chat with exactly two users. For example, with a chat between the current user
	 * and u7, the relatives [u7, u9] add only u9. Group chats are not checked.
	 */
	FetchObjectListener fetchFamilyListener = new FetchObjectListener() {

		@Override
		public void onFetchComplete(JSONObject result) {

			try {
				if (result != null && result.has("relatives")) {
					JSONArray tempArray = result.getJSONArray("relatives");
					if (tempArray != null && tempArray.length() > 0) {
						ArrayList<User> userList = new ArrayList<User>();
						User[] userArray = gson.fromJson(tempArray.toString(),
								User[].class);
						if (userArray != null) {
							userList.addAll(Arrays.asList(userArray));
						}
						if (userArray != null && userArray.length > 0) {
							for (int i = 0; i < userArray.length; i++) {
								User user = userArray[i];
								if (user != null) {
									String userId = user.getUserId();
									if(!currentUserId.equalsIgnoreCase(userId)) {
										boolean duplicate = false;
										for (Object obj : chatList) {
											if (obj instanceof SingleChat) {
												SingleChat singleChat = (SingleChat) obj;
												ArrayList<User> userDetails = singleChat.getUserDetails();
												if (userDetails != null && userDetails.size() == 2) {
													User userOne = userDetails.get(0);
													User userTwo = userDetails.get(1);
													String idOne = userOne.getUserId();
													String idTwo = userTwo.getUserId();
													if (userId.equalsIgnoreCase(idOne) || userId.equalsIgnoreCase(idTwo)) {
														duplicate = true;
													}
												}
											}
										}
										if (!duplicate) {
											// A relative appended here is marked online if its id
											// is in userOnlineList.
											if(userOnlineList.contains(userId)) {
												user.setOnline(true);
											}
											chatList.add(user);
										}
									}
								}
							}
							isChat = false;
							chatsAdapter.notifyDataSetChanged();
							// The offset advances only after a non-empty page, for example from 0
							// to 5.
							friendStart = friendStart + limit;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even after an exception, so the empty-state view matches the list.
				if (chatList != null && chatList.size() > 0) {
					noDataFound.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onFetchStart() {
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
		public void onCompleteNetworkInteraction(Map<String, ?> cacheMap) {
		}

	};

	public void requestOnlineUsers() {

	}

	/**
	 * Opens the group chat screen for this chat id and adds it to the back stack. A null chat does
	 * nothing.
	 */
	public void showGroupChat(GroupChat chat) {
		if (chat != null) {
			try {
				GroupChatFragment groupChatFragment = new GroupChatFragment();
				groupChatFragment.setChatId(chat.get_id());
				pushFragments(groupChatFragment, false, true, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showSingleChat(SingleChat chat) {
		if (chat != null) {
			try {
				SingleChatFragment single = new SingleChatFragment();
				single.setChatId(chat.get_id());
				pushFragments(single, false, true, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the server for the one-to-one chat with this user. Both ids are sent in the form
	 * GlobalDataService gives them, and getSingleChatListener opens the chat when an id comes
	 * back.
	 */
	public void showSingleUserChat(String userId) {
		try {
			JSONObject data = new JSONObject();
			String userIdString = GlobalDataService.getInstance().getEncUserId();
			String relativeIdString = GlobalDataService.getInstance().encUserId(userId);
			data.put("userId", userIdString);
			data.put("relativeId", relativeIdString);
			NODEApiRequest request = new NODEApiRequest();
			request.request(getActivity(), data, getSingleChatListener, "gtsngcht");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	FetchObjectListener getSingleChatListener = new FetchObjectListener() {
		@Override
		public void onFetchStart() {

		}

		@Override
		public void onFetchComplete(JSONObject result) {
			TagsActivity.showLoader(false);
			if (result != null) {
				try {
					// The chat opens only when "success" is true and a "chatId" is present. The
					// SingleChat carries just that id, which is all showSingleChat reads.
					if (result.has("success") && result.getBoolean("success")) {
						if (result.has("chatId")) {
							String chatId = result.getString("chatId");
							if (chatId != null) {
								SingleChat chat = new SingleChat();
								chat.set_id(chatId);
								showSingleChat(chat);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> cacheMap) {
			TagsActivity.showLoader(false);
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
	};

	/**
	 * Replaces the fragment in the content container. With shouldAdd true, it adds the change to
	 * the back stack under "tagActivityStack". With shouldAdd false, popBackStack with a null name
	 * and POP_BACK_STACK_INCLUSIVE pops every entry first, so the new fragment becomes the root.
	 */
	public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,
	                          boolean shouldAdd, String tag) {
		try {
			FragmentManager manager = getActivity()
					.getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();

			ft.replace(R.id.realtabcontent, fragment, tag);
			if (shouldAdd) {
				ft.addToBackStack("tagActivityStack").commit();
			} else {
				manager.popBackStack(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				ft.commit();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	View.OnClickListener tabCalllogBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				CallLogsFragment callLogs = new CallLogsFragment();
				pushFragments(callLogs, false, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	/** The start-chat button: a new one-to-one chat, a group chat, or a post. */
	View.OnClickListener startChatListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Pressing back closes the dialog because it is cancelable, and tapping the outer
				// area dismisses it too. Each of the three choices dismisses the dialog before
				// opening its screen.
				final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
				dialog.setContentView(R.layout.chat_post_popup);
				dialog.findViewById(R.id.outBox).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.singleChatBox).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						pushFragments(new MySingleChatsFragment(), false, true, null);
					}
				});
				dialog.findViewById(R.id.groupChatBox).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						pushFragments(new MyGroupChatFragment(), false, true, null);
					}
				});
				dialog.findViewById(R.id.postBox).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						pushFragments(new CreateNewPostFragment(), false, true, null);
					}
				});
				dialog.show();
				dialog.setCancelable(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	View.OnClickListener tabPostBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// A static flag in Params decides whether the post tab opens the create screen or
				// the user's posts.
				if(Params.fromCreateBtn){
					CreateNewPostFragment createnew = new CreateNewPostFragment();
					pushFragments(createnew,false,true,null);
				}else {
					MyPostsFragment myPosts = new MyPostsFragment();
					pushFragments(myPosts, false, true, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	View.OnClickListener makeConnections = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				InviteOptionsFragment invite = new InviteOptionsFragment();
				pushFragments(invite, false, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Shows a confirmation dialog and deletes the chat only through the delete button. Nothing
	 * happens with a null chat id or a detached fragment.
	 */
	public void chatRemove(final int position, final String chatId) {
		try {
			if (chatId != null && getActivity() != null) {
				final Dialog dialog = new Dialog(getActivity(),
						R.style.custom_dialog);
				dialog.setContentView(R.layout.popup_notification_remove);
				TextView deleteBtn = (TextView) dialog
						.findViewById(R.id.deleteBtn);
				TextView cancelBtn = (TextView) dialog
						.findViewById(R.id.cancelBtn);
				RelativeLayout outBox = (RelativeLayout) dialog
						.findViewById(R.id.outBox);
				LinearLayout mainBox = (LinearLayout) dialog
						.findViewById(R.id.mainBox);
				// setOnClickListener makes a view clickable even with a null listener. Touches on
				// the dialog body therefore stop at it, instead of passing to a view behind it.
				mainBox.setOnClickListener(null);
				outBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				deleteBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							removeChat(position, chatId);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				dialog.show();
				// The dialog is not cancelable, so the back key does not close it; only outBox,
				// cancel or delete do.
				dialog.setCancelable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the row position, then removes the chat from the local store before the request is
	 * sent. The store loses the chat whatever the server answers, while the row is removed only
	 * after the server reports success.
	 */
	private void removeChat(int position, String chatId) {
		try {
			delPosition = position;
			JSONObject data = new JSONObject();
			data.put("userId", GlobalDataService.getInstance().getEncUserId());
			data.put("chatId", chatId);
			data.put("isDelete", true);

			NODEApiRequest request = new NODEApiRequest();
			SnappyUtil.getInstance().removeChat(chatId, getActivity());
			request.request(getActivity(), data, delChatListener, "dlcht");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	FetchObjectListener delChatListener = new FetchObjectListener() {
		@Override
		public void onFetchStart() {
			try {
				TagsActivity.showLoader(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchComplete(JSONObject result) {
			try {
				TagsActivity.showLoader(false);
				// A null result throws into the catch, and the row stays.
				if (result.has("success")) {
					if (result.getBoolean("success")) {
						((TagsActivity) getActivity()).setChatNotifCount(0);
						// delPosition is reset to -1 after use, so a second success reply cannot
						// remove another row.
						if (delPosition >= 0) {
							chatList.remove(delPosition);
							chatsAdapter.notifyDataSetChanged();
							delPosition = -1;
							if (chatList.size() == 0) {
								noDataFound.setVisibility(View.VISIBLE);
							} else {
								noDataFound.setVisibility(View.GONE);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> cacheMap) {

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
	};

	/**
	 * Emits each receipt from a background thread, choosing the socket event from its "type".
	 * There is a 500 ms pause after each one, so 4 receipts take about 2 seconds. Entries with
	 * other types are skipped but still wait. Any exception stops the rest of the loop.
	 */
	private void sendDeliveryStatus(final JSONArray deliveryLoop) {
		try {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < deliveryLoop.length(); i++) {
							JSONObject singleData = deliveryLoop
									.getJSONObject(i);
							String destType = singleData
									.getString("type");
							if (destType
									.equalsIgnoreCase("group_chat_msg_recv")) {
								emitSyncSocket("groupChatDeliveryMessage",
										singleData);
							} else if (destType
									.equalsIgnoreCase("single_chat_msg_recv")) {
								emitSyncSocket("singleChatDeliveryMessage",
										singleData);
							}
							Thread.sleep(500);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like pushFragments, but it accepts any Fragment and does not pop the back stack when
	 * shouldAdd is false. It has no catch, so a null activity throws to the caller;
	 * onOptionsItemSelected wraps its call to this method.
	 */
	public void fragmentPush(Fragment fragment, boolean shouldAnimate,
	                         boolean shouldAdd, String tag) {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.realtabcontent, fragment, tag);
		if (shouldAdd) {
			ft.addToBackStack("tagActivityStack").commit();
		} else {
			ft.commit();
		}

	}

}
