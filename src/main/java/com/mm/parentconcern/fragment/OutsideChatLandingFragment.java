/*
 * Shows the user's chat list. The list is rebuilt from the chats and last messages held in
 * SnappyUtil's local store, then kept current from two live sources: broadcast intents with the
 * action "CHAT_INTENT", and the socket's "myMsgs" reply. onResume starts each visit: it registers
 * the receiver, creates a fresh chatList and adapter, and through setUpSocket attaches the socket
 * listeners, loads the stored chats and asks the server for messages since the last sync. Event
 * handlers find a row by chat id and either move it to the top or rebind it in place. onPause,
 * onStop and onDestroy unregister the receiver and detach the socket listeners. chatList is shared
 * with the adapter, and delPosition links removeChat to delChatListener.
 */
package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.leocardz.link.preview.library.TextCrawler;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.OutsideChatLandingAdapter;
import com.mm.parentconcern.adapter.ChatsHost;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.HideScrollListener;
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
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getUserOnlineList is the override shown for ChatsHost, and this fragment is passed as the
 * adapter's first constructor argument, so the adapter can call back into the public methods
 * below.
 */
public class OutsideChatLandingFragment extends TagsBaseFragment implements ChatsHost {
	private View mView;
	private RecyclerView chatsRecyclerView;
	private RelativeLayout noDataFound, addConnection;
	/**
	 * Holds SingleChat and GroupChat rows, and User rows once the relatives listener has added
	 * them. onResume hands this same instance to the adapter, so handlers must change the list in
	 * place and then call a notify method on chatsAdapter; assigning a new list anywhere else
	 * would leave the adapter showing the old one.
	 */
	private ArrayList<Object> chatList;
	private FloatingActionButton startChat;
	private OutsideChatLandingAdapter chatsAdapter;
	private String currentUserId;
	private User currentUser;
	private LinearLayout tapMyConnectionBtn,tapMyGroupBtn;
	private EditText search;
	private LinearLayoutManager linearLayoutManager;
	private Gson gson;
	private Menu topMenu;
	private TextCrawler textCrawler;
	/**
	 * Page size for the relatives request. onResume sets it to 5 on every visit, and friendStart
	 * grows by this amount after each non-empty page.
	 */
	private int limit = 10;
	/**
	 * Offset of the next relatives page. For example, start 0 with limit 5 returns rows 0 to 4,
	 * then start becomes 5.
	 */
	private int friendStart = 0;
	/**
	 * Holds this fragment so the onResume code can pass it to the adapter constructor.
	 */
	private OutsideChatLandingFragment chatsFragment;
	/**
	 * Index of the row chosen for deletion by removeChat. delChatListener reads it and sets it
	 * back to -1; -1 means no deletion is pending, and the success handler then removes nothing.
	 */
	private int delPosition = -1;
	/**
	 * Set to true on each resume and to false once a non-empty page of relatives has been merged
	 * into chatList.
	 */
	private boolean isChat = true;
	private TextView syncText;
	/**
	 * syncStatus, syncText and syncProgress together show the sync percentage that handleChatSync
	 * computes, and are hidden when the sync finishes.
	 */
	private LinearLayout syncStatus;
	/**
	 * Starts empty in onCreateView. getChatsList and the relatives listener mark a chat or user
	 * online only if its id is in this list, and contains uses exact, case-sensitive string
	 * equality.
	 */
	public ArrayList<String> userOnlineList;

	/**
	 * Returns the live list rather than a copy, so the adapter sees any later change to it.
	 */
	@Override
	public ArrayList<String> getUserOnlineList() {
		return userOnlineList;
	}
	private ProgressBar syncProgress;
	/**
	 * Set to true in the finally block of the myMsgs handler, even when parsing fails, and reset
	 * to false in onDestroy.
	 */
	private boolean chatSynced = false;
	private final int connectionRequestCount = 0;
	/**
	 * Set in onCreateView. The broadcast receiver calls requestOnlineUsers whenever more than
	 * 30000 ms (30 s) have passed since this time.
	 */
	private long onlineSyncTime = 0;
	/**
	 * The last trimmed search text. delChatListener applies it again after a deletion, so the
	 * adapter's filtered view matches the shortened list.
	 */
	private String filterStr = "";
	/**
	 * Taken from GlobalDataService in setUpSocket and null until then, which is why the code that
	 * detaches or emits checks it first.
	 */
	private Socket mSocket;

	/**
	 * Filters through chatsAdapter, which is only created in onResume. Any exception thrown here
	 * is printed and the keystroke is ignored.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// Trimming means "  ann " and "ann" filter the same way, and text made only of
				// spaces becomes an empty filter.
				filterStr = s.toString().trim();
				chatsAdapter.filterList(filterStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The vanniktech emoji library needs a provider installed before its emoji views are used,
		// so this call comes before the layout is inflated.
		EmojiManager.install(new IosEmojiProvider());
		mView = inflater.inflate(R.layout.fragment_outside_chat_landing, container, false);
		// The tab bar is hidden here and shown again further down with the argument 3; the later
		// call is the one left in effect.
		TagsActivity.showHideBar(false);
		TagsActivity.showTab(false, 0);
		setHasOptionsMenu(true);
		chatsRecyclerView = mView.findViewById(R.id.chatsRecyclerView);
		syncText = mView.findViewById(R.id.syncText);
		syncStatus = mView.findViewById(R.id.syncStatus);
		syncProgress = mView.findViewById(R.id.syncProgress);
		startChat = mView.findViewById(R.id.startChat);
		// There is no try block in this method, so a null current user here throws out of
		// onCreateView.
		currentUser = GlobalDataService.getInstance().getCurrentUser();
		currentUserId = currentUser.getUserId();
		noDataFound = mView.findViewById(R.id.noDataFound);
		addConnection = mView.findViewById(R.id.addConnection);
		tapMyConnectionBtn = mView.findViewById(R.id.tapMyConnectionBtn);
		tapMyGroupBtn = mView.findViewById(R.id.tapMyGroupBtn);
		search = mView.findViewById(R.id.search);
		chatsFragment = this;
		userOnlineList = new ArrayList<>();
		// IDENTITY naming maps each JSON key to the model field of exactly the same name, so keys
		// in the stored chats and messages must match the field names as written.
		gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

		TagsActivity.showTab(true, 3);

		linearLayoutManager = new LinearLayoutManager(getActivity());
		chatsRecyclerView.setHasFixedSize(true);
		chatsRecyclerView.setLayoutManager(linearLayoutManager);
		// On scroll this listener hides or shows the activity's bar through onHide and onShow.
		chatsRecyclerView.addOnScrollListener(hideScrollListener);
		// Both the add-connection view and the empty-state view open the invite screen.
		addConnection.setOnClickListener(makeConnections);
		noDataFound.setOnClickListener(makeConnections);
		tapMyGroupBtn.setOnClickListener(tapMyGroupBtnClickListener);
		tapMyConnectionBtn.setOnClickListener(tapMyConnectionBtnClickListener);
		search.addTextChangedListener(searchWatcher);
		// Starts the 30-second window that the broadcast receiver checks before asking for online
		// users.
		onlineSyncTime = System.currentTimeMillis();

		// Only asks the activity to reconnect its socket. The chat list itself is loaded later, in
		// onResume through setUpSocket, which runs after onCreateView.
		syncAllMessages();
		return mView;
	}

	/**
	 * Wraps TagsActivity.reconnectSocket so that any failure is printed and view creation
	 * continues.
	 */
	private void syncAllMessages() {
		try {
			TagsActivity.reconnectSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered in onResume and unregistered in onPause, onStop and onDestroy. The extra
	 * "CHAT_INTENT_KEY" must be JSON text with a string "type" and an object "data". The switch
	 * routes seven types (the sync head plus six single-chat events); any other type does nothing.
	 * A parse error is caught, and it also skips the online-users check at the end.
	 */
	BroadcastReceiver chatCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String msgObj = intent.getStringExtra("CHAT_INTENT_KEY");
				if (msgObj != null) {
					JSONObject data;
					JSONObject socketData = new JSONObject(msgObj);
					// getJSONObject throws if "data" is present but is not an object; the catch
					// below then drops the whole event.
					if (socketData.has("type") && socketData.has("data")) {
						String type = socketData.getString("type");
						data = socketData.getJSONObject("data");
						Log.d("CCCCCCHHHH", type + "---" + data);
						if (type != null && data != null) {
							switch (type) {
								// A sync head goes to both handlers. The read handler only acts if
								// the data also carries userId, toUserId and chatId.
								case "chatSyncHead":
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

							}
						}
					}
				}
				// This check runs on every broadcast, including ones with no extra and ones with
				// an unknown type.
				long now = System.currentTimeMillis();
				if (now - onlineSyncTime > 30000) {
					requestOnlineUsers();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Passed to the HideScrollListener constructor below. It is a package-visible field, not a
	 * constant.
	 */
	int HIDE_SCROLL_THRESOLD = 50;

	/**
	 * Each callback first calls this fragment's view hook and then the activity's hideBar. If the
	 * fragment is not hosted in a TagsActivity, the cast throws and the catch prints the error.
	 */
	HideScrollListener hideScrollListener = new HideScrollListener(HIDE_SCROLL_THRESOLD) {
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

	/**
	 * Looks up the single chat whose id equals chatId, ignoring case. If it is found, the typing
	 * flag is set and only that row is rebound, with the chat passed as the payload. If "chatId"
	 * is missing, getString throws and nothing changes.
	 */
	private void handleSingleChatTyping(JSONObject data, boolean typing) {
		try {
			String chatId = data.getString("chatId");
			if (chatList != null && chatList.size() > 0) {
				SingleChat chat = null;
				int position = -1;
				// The loop stops at the first match, so chat is the matching row. For example,
				// with rows [GroupChat g, SingleChat a, SingleChat b] and a chatId equal to b's id
				// in any case, position is 2. If nothing matches, position stays -1.
				for (int i = 0; i < chatList.size(); i++) {
					Object obj = chatList.get(i);
					if (obj instanceof SingleChat) {
						chat = (SingleChat) obj;
						if (chat.get_id().equalsIgnoreCase(chatId)) {
							position = i;
							break;
						}
					}
				}
				if (position >= 0) {
					chat.setTyping(typing);
					chatsAdapter.notifyItemChanged(position, chat);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves a chat the user has just sent into to the top of the list, with its last message
	 * refreshed. If the chat is not in chatList, nothing changes.
	 */
	private void handleSingleChatMessageSent(JSONObject data) {
		try {
			if (data.has("userId") && data.has("toUserId") && data.has("chatId")) {
				String userId = data.getString("userId");
				String toUserId = data.getString("toUserId");
				String chatId = data.getString("chatId");
				JSONArray msgs = new JSONArray();
				msgs.put(data);
				if (chatList != null && chatList.size() > 0) {
					SingleChat chat = null;
					int position = -1;
					for (int i = 0; i < chatList.size(); i++) {
						Object obj = chatList.get(i);
						if (obj instanceof SingleChat) {
							chat = (SingleChat) obj;
							if (chat.get_id().equalsIgnoreCase(chatId)) {
								position = i;
								break;
							}
						}
					}
					if (position >= 0 && chat != null) {
						// Removing and then inserting at 0 shifts every row above it. For example,
						// a chat at index 3 goes to index 0 and rows 0 to 2 become 1 to 3, which
						// is why the whole data set is notified instead of a single item.
						chatList.remove(position);
						// The preview comes from the last message that SnappyUtil holds for this
						// chat, not from the fields of data. If the store returns null, the
						// previous last message is kept.
						JSONObject lastMessageObj = SnappyUtil.getInstance().getLastMessage(chat.get_id(), getActivity());
						if (lastMessageObj != null) {
							LastMessage lastMessage = gson.fromJson(lastMessageObj.toString(), LastMessage.class);
							if (lastMessage != null) {
								chat.setLastMessage(lastMessage);
							}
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
	 * Handles a message received into a single chat. While the landing screen is active, the
	 * message's notification is updated through SnappyUtil. An existing row moves to the top;
	 * otherwise the chat is built from the store and inserted at the top. If chatList is empty,
	 * the whole list step is skipped, so no row is added here in that case.
	 */
	private void handleSingleChatMessageReceived(JSONObject data) {
		try {
			if (data.has("userId") && data.has("toUserId") && data.has("chatId")) {
				String chatId = data.getString("chatId");
				String msgId = data.optString("msgId");
				JSONArray msgs = new JSONArray();
				msgs.put(data);
				// This flag is true between onResume and onPause of this fragment.
				if (TagsActivity.isInChatLanding) {
					SnappyUtil.getInstance().updateChatNotification(getActivity(), chatId, msgId, true);
				}
				if (chatList != null && chatList.size() > 0) {
					SingleChat chat = null;
					int position = -1;
					for (int i = 0; i < chatList.size(); i++) {
						Object obj = chatList.get(i);
						if (obj instanceof SingleChat) {
							chat = (SingleChat) obj;
							if (chat.get_id().equalsIgnoreCase(chatId)) {
								position = i;
								break;
							}
						}
					}
					if (position >= 0 && chat != null) {
						chatList.remove(position);
						JSONObject lastMessageObj = SnappyUtil.getInstance().getLastMessage(chatId, getActivity());
						if (lastMessageObj != null) {
							LastMessage lastMessage = gson.fromJson(lastMessageObj.toString(), LastMessage.class);
							if (lastMessage != null) {
								chat.setLastMessage(lastMessage);
							}
						}
						chatList.add(0, chat);
						chatsAdapter.notifyDataSetChanged();
					} else {
						// This branch runs only when the chat is missing from the list. If the
						// store has no such chat either, no row is added.
						JSONObject chatObj = SnappyUtil.getInstance().getChat(getActivity(), chatId);
						if (chatObj != null) {
							JSONArray chatUsers = new JSONArray();
							ArrayList<User> userArray = new ArrayList<>();
							// userDetails is taken out before Gson parses the chat and put back
							// afterwards. The SingleChat therefore gets its users only through
							// setUserDetails, and chatObj ends up with the same userDetails key it
							// started with.
							if (chatObj.has("userDetails")) {
								chatUsers = chatObj.getJSONArray("userDetails");
								if (chatUsers != null && chatUsers.length() > 0) {
									User[] users = gson.fromJson(chatUsers.toString(), User[].class);
									if (users != null && users.length > 0) {
										userArray.addAll(Arrays.asList(users));
									}
								}
								chatObj.remove("userDetails");
							}
							chat = gson.fromJson(chatObj.toString(), SingleChat.class);
							chat.setUserDetails(userArray);
							chatObj.put("userDetails", chatUsers);
							JSONObject lastMessageObj = SnappyUtil.getInstance().getLastMessage(chatId, getActivity());
							if (lastMessageObj != null) {
								LastMessage lastMessage = gson.fromJson(lastMessageObj.toString(), LastMessage.class);
								if (lastMessage != null) {
									chat.setLastMessage(lastMessage);
								}
							}
							chatList.add(0, chat);
							chatsAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes a chat's preview after a delivery event without moving the row, so a single
	 * notifyItemChanged is enough.
	 */
	private void handleSingleChatMessageDelivery(JSONObject data) {
		try {
			if (data.has("userId") && data.has("toUserId") && data.has("chatId")) {
				String userId = data.getString("userId");
				String toUserId = data.getString("toUserId");
				String chatId = data.getString("chatId");
				JSONArray msgs = new JSONArray();
				msgs.put(data);
				if (chatList != null && chatList.size() > 0) {
					SingleChat chat = null;
					int position = -1;
					for (int i = 0; i < chatList.size(); i++) {
						Object obj = chatList.get(i);
						if (obj instanceof SingleChat) {
							chat = (SingleChat) obj;
							if (chat.get_id().equalsIgnoreCase(chatId)) {
								position = i;
								break;
							}
						}
					}
					if (position >= 0 && chat != null) {
						JSONObject lastMessageObj = SnappyUtil.getInstance().getLastMessage(chat.get_id(), getActivity());
						if (lastMessageObj != null) {
							LastMessage lastMessage = gson.fromJson(lastMessageObj.toString(), LastMessage.class);
							if (lastMessage != null) {
								chat.setLastMessage(lastMessage);
							}
						}
						chatsAdapter.notifyItemChanged(position, chat);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A "finish" key switches to UI-thread work. If finish is true, the progress is hidden and the
	 * list is rebuilt from the store. If it is false, a percentage is shown, for example
	 * syncCounter 3 and totalCounter 8 give 37.5, which becomes 37. With a totalCounter of 0, the
	 * float division does not throw: 0/0 gives NaN, which casts to 0.
	 */
	private void handleChatSync(final JSONObject data) {
		try {
			if (data.has("finish")) {
				final boolean finish = data.getBoolean("finish");
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (finish) {
								syncStatus.setVisibility(View.GONE);
								// getChatsList appends to the list, so the list is cleared first;
								// without this every stored chat would appear twice.
								chatList.clear();
								getChatsList();
							} else {
								int counter = data.getInt("syncCounter");
								int total = data.getInt("totalCounter");
								float progressTemp = counter * 100.0F / total;
								int progress = (int) progressTemp;
								syncText.setText("Syncing chats " + progress + "%");
								syncProgress.setProgress(progress);
								syncStatus.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				// This branch changes the view without runOnUiThread. LocalBroadcastManager
				// delivers to receivers on the main thread.
				syncStatus.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes a single chat's preview after a read event. The last message's JSON gets "seen"
	 * set to true before it is parsed, so the row shows as seen whatever the stored flag says. The
	 * row is rebound in place.
	 */
	private void handleSingleChatReadMessage(JSONObject data) {
		try {
			if (data.has("userId") && data.has("toUserId") && data.has("chatId")) {
				String userId = data.getString("userId");
				String toUserId = data.getString("toUserId");
				String chatId = data.getString("chatId");
				JSONArray msgs = new JSONArray();
				msgs.put(data);
				if (chatList != null && chatList.size() > 0) {
					SingleChat chat = null;
					int position = -1;
					for (int i = 0; i < chatList.size(); i++) {
						Object obj = chatList.get(i);
						if (obj instanceof SingleChat) {
							chat = (SingleChat) obj;
							if (chat.get_id().equalsIgnoreCase(chatId)) {
								position = i;
								break;
							}
						}
					}
					if (position >= 0 && chat != null) {
						JSONObject lastMessageObj = SnappyUtil.getInstance().getLastMessage(chat.get_id(), getActivity());
						if (lastMessageObj != null) {
							lastMessageObj.put("seen", true);
							LastMessage lastMessage = gson.fromJson(lastMessageObj.toString(), LastMessage.class);
							if (lastMessage != null) {
								chat.setLastMessage(lastMessage);
							}
						}
						chatsAdapter.notifyItemChanged(position, chat);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The group version of the typing update. When typing is true, the typer's name is also
	 * stored. A missing "userName" makes getString throw after the flag has been set, and the
	 * catch then skips the rebind.
	 */
	private void handleGroupChatTyping(JSONObject data, boolean typing) {
		try {
			String chatId = data.getString("chatId");
			if (chatList != null && chatList.size() > 0) {
				GroupChat chat = null;
				int position = -1;
				for (int i = 0; i < chatList.size(); i++) {
					Object obj = chatList.get(i);
					if (obj instanceof GroupChat) {
						chat = (GroupChat) obj;
						if (chat.get_id().equalsIgnoreCase(chatId)) {
							position = i;
							break;
						}
					}
				}
				if (position >= 0) {
					chat.setTyping(typing);
					if (typing) {
						String userName = data.getString("userName");
						if (userName != null && !userName.isEmpty()) {
							chat.setTyperName(userName);
						}
					}
					chatsAdapter.notifyItemChanged(position, chat);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves a group chat to the top after a sent message. Its last message is rebuilt together
	 * with its recipient, delivery and seen arrays.
	 */
	private void handleGroupChatMessageSent(JSONObject data) {
		try {
			if (data.has("userId") && data.has("chatId")) {
				String chatId = data.getString("chatId");
				JSONArray msgs = new JSONArray();
				msgs.put(data);
				if (chatList != null && chatList.size() > 0) {
					GroupChat chat = null;
					int position = -1;
					for (int i = 0; i < chatList.size(); i++) {
						Object obj = chatList.get(i);
						if (obj instanceof GroupChat) {
							chat = (GroupChat) obj;
							if (chat.get_id().equalsIgnoreCase(chatId)) {
								position = i;
								break;
							}
						}
					}
					if (position >= 0 && chat != null) {
						chatList.remove(position);
						JSONObject lastMessageObj = SnappyUtil.getInstance().getLastMessage(chat.get_id(), getActivity());
						if (lastMessageObj != null) {
							// The three arrays are taken out of the JSON before Gson parses it and
							// passed in through setters. A missing key becomes an empty array; for
							// example, a message with only "seenBy" ends up with empty toUsers and
							// deliveredTo.
							JSONArray toUsers = new JSONArray();
							JSONArray seenBy = new JSONArray();
							JSONArray deliveredTo = new JSONArray();
							if (lastMessageObj.has("toUsers")) {
								toUsers = lastMessageObj.getJSONArray("toUsers");
								lastMessageObj.remove("toUsers");
							}
							if (lastMessageObj.has("deliveredTo")) {
								deliveredTo = lastMessageObj.getJSONArray("deliveredTo");
								lastMessageObj.remove("deliveredTo");
							}
							if (lastMessageObj.has("seenBy")) {
								seenBy = lastMessageObj.getJSONArray("seenBy");
								lastMessageObj.remove("seenBy");
							}
							LastMessage lastMessage = gson.fromJson(lastMessageObj.toString(), LastMessage.class);
							lastMessage.setToUsers(toUsers);
							lastMessage.setSeenBy(seenBy);
							lastMessage.setDeliveredTo(deliveredTo);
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
	 * Handles a group message received. Unlike the single-chat version, this needs only a non-null
	 * chatList, so it can insert the first row into an empty list and hide the empty-state view.
	 */
	private void handleGroupChatMessageReceived(JSONObject data) {
		try {
			if (data.has("userId") && data.has("chatId")) {
				String chatId = data.getString("chatId");
				String msgId = data.optString("msgId");
				JSONArray msgs = new JSONArray();
				msgs.put(data);
				if (TagsActivity.isInChatLanding) {
					SnappyUtil.getInstance().updateChatNotification(getActivity(), chatId, msgId, true);
				}
				if (chatList != null) {
					GroupChat chat = null;
					int position = -1;
					for (int i = 0; i < chatList.size(); i++) {
						Object obj = chatList.get(i);
						if (obj instanceof GroupChat) {
							chat = (GroupChat) obj;
							if (chat.get_id().equalsIgnoreCase(chatId)) {
								position = i;
								break;
							}
						}
					}
					if (position >= 0 && chat != null) {
						chatList.remove(position);
						JSONObject lastMessageObj = SnappyUtil.getInstance().getLastMessage(chatId, getActivity());
						if (lastMessageObj != null) {
							JSONArray toUsers = new JSONArray();
							JSONArray seenBy = new JSONArray();
							JSONArray deliveredTo = new JSONArray();
							if (lastMessageObj.has("toUsers")) {
								toUsers = lastMessageObj.getJSONArray("toUsers");
								lastMessageObj.remove("toUsers");
							}
							if (lastMessageObj.has("deliveredTo")) {
								deliveredTo = lastMessageObj.getJSONArray("deliveredTo");
								lastMessageObj.remove("deliveredTo");
							}
							if (lastMessageObj.has("seenBy")) {
								seenBy = lastMessageObj.getJSONArray("seenBy");
								lastMessageObj.remove("seenBy");
							}
							LastMessage lastMessage = gson.fromJson(lastMessageObj.toString(), LastMessage.class);
							lastMessage.setToUsers(toUsers);
							lastMessage.setSeenBy(seenBy);
							lastMessage.setDeliveredTo(deliveredTo);
							chat.setLastMessage(lastMessage);
						}
						chatList.add(0, chat);
						chatsAdapter.notifyDataSetChanged();
					} else {
						JSONObject chatObj = SnappyUtil.getInstance().getChat(getActivity(), chatId);
						if (chatObj != null) {
							JSONArray chatUsers = new JSONArray();
							ArrayList<User> userArray = new ArrayList<>();
							if (chatObj.has("userDetails")) {
								chatUsers = chatObj.getJSONArray("userDetails");
								if (chatUsers != null && chatUsers.length() > 0) {
									User[] users = gson.fromJson(chatUsers.toString(), User[].class);
									if (users != null && users.length > 0) {
										userArray.addAll(Arrays.asList(users));
									}
								}
								chatObj.remove("userDetails");
							}
							chat = gson.fromJson(chatObj.toString(), GroupChat.class);
							chat.setUserDetails(userArray);
							chatObj.put("userDetails", chatUsers);
							JSONObject lastMessageObj = SnappyUtil.getInstance().getLastMessage(chatId, getActivity());
							if (lastMessageObj != null) {
								JSONArray toUsers = new JSONArray();
								JSONArray seenBy = new JSONArray();
								JSONArray deliveredTo = new JSONArray();
								if (lastMessageObj.has("toUsers")) {
									toUsers = lastMessageObj.getJSONArray("toUsers");
									lastMessageObj.remove("toUsers");
								}
								if (lastMessageObj.has("deliveredTo")) {
									deliveredTo = lastMessageObj.getJSONArray("deliveredTo");
									lastMessageObj.remove("deliveredTo");
								}
								if (lastMessageObj.has("seenBy")) {
									seenBy = lastMessageObj.getJSONArray("seenBy");
									lastMessageObj.remove("seenBy");
								}
								LastMessage lastMessage = gson.fromJson(lastMessageObj.toString(), LastMessage.class);
								lastMessage.setToUsers(toUsers);
								lastMessage.setSeenBy(seenBy);
								lastMessage.setDeliveredTo(deliveredTo);
								chat.setLastMessage(lastMessage);
							}
							chatList.add(0, chat);
							chatsAdapter.notifyDataSetChanged();
							noDataFound.setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes a group chat's preview in place after a delivery event. It only does so when the
	 * event's userId equals the current user's id, ignoring case.
	 */
	private void handleGroupChatMessageDelivered(JSONObject data) {
		try {
			if (data.has("userId") && data.has("chatId")) {
				String userId = data.getString("userId");
				String chatId = data.getString("chatId");
				JSONArray msgs = new JSONArray();
				msgs.put(data);
				if (chatList != null && chatList.size() > 0 && currentUserId.equalsIgnoreCase(userId)) {
					GroupChat chat = null;
					int position = -1;
					for (int i = 0; i < chatList.size(); i++) {
						Object obj = chatList.get(i);
						if (obj instanceof GroupChat) {
							chat = (GroupChat) obj;
							if (chat.get_id().equalsIgnoreCase(chatId)) {
								position = i;
								break;
							}
						}
					}
					if (position >= 0 && chat != null) {
						JSONObject lastMessageObj = SnappyUtil.getInstance().getLastMessage(chat.get_id(), getActivity());
						if (lastMessageObj != null) {
							JSONArray toUsers = new JSONArray();
							JSONArray seenBy = new JSONArray();
							JSONArray deliveredTo = new JSONArray();
							if (lastMessageObj.has("toUsers")) {
								toUsers = lastMessageObj.getJSONArray("toUsers");
								lastMessageObj.remove("toUsers");
							}
							if (lastMessageObj.has("deliveredTo")) {
								deliveredTo = lastMessageObj.getJSONArray("deliveredTo");
								lastMessageObj.remove("deliveredTo");
							}
							if (lastMessageObj.has("seenBy")) {
								seenBy = lastMessageObj.getJSONArray("seenBy");
								lastMessageObj.remove("seenBy");
							}
							LastMessage lastMessage = gson.fromJson(lastMessageObj.toString(), LastMessage.class);
							lastMessage.setToUsers(toUsers);
							lastMessage.setSeenBy(seenBy);
							lastMessage.setDeliveredTo(deliveredTo);
							chat.setLastMessage(lastMessage);
						}
						chatsAdapter.notifyItemChanged(position, chat);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes a group chat's preview in place after a seen event. Like the delivery handler, it
	 * only acts when the event's userId is the current user's.
	 */
	private void handleGroupChatMessageSeen(JSONObject data) {
		try {
			if (data.has("userId") && data.has("chatId")) {
				String userId = data.getString("userId");
				String chatId = data.getString("chatId");
				JSONArray msgs = new JSONArray();
				msgs.put(data);
				if (chatList != null && chatList.size() > 0 && currentUserId.equalsIgnoreCase(userId)) {
					GroupChat chat = null;
					int position = -1;
					for (int i = 0; i < chatList.size(); i++) {
						Object obj = chatList.get(i);
						if (obj instanceof GroupChat) {
							chat = (GroupChat) obj;
							if (chat.get_id().equalsIgnoreCase(chatId)) {
								position = i;
								break;
							}
						}
					}
					if (position >= 0 && chat != null) {
						JSONObject lastMessageObj = SnappyUtil.getInstance().getLastMessage(chat.get_id(), getActivity());
						if (lastMessageObj != null) {
							JSONArray toUsers = new JSONArray();
							JSONArray seenBy = new JSONArray();
							JSONArray deliveredTo = new JSONArray();
							if (lastMessageObj.has("toUsers")) {
								toUsers = lastMessageObj.getJSONArray("toUsers");
								lastMessageObj.remove("toUsers");
							}
							if (lastMessageObj.has("deliveredTo")) {
								deliveredTo = lastMessageObj.getJSONArray("deliveredTo");
								lastMessageObj.remove("deliveredTo");
							}
							if (lastMessageObj.has("seenBy")) {
								seenBy = lastMessageObj.getJSONArray("seenBy");
								lastMessageObj.remove("seenBy");
							}
							LastMessage lastMessage = gson.fromJson(lastMessageObj.toString(), LastMessage.class);
							lastMessage.setToUsers(toUsers);
							lastMessage.setSeenBy(seenBy);
							lastMessage.setDeliveredTo(deliveredTo);
							chat.setLastMessage(lastMessage);
						}
						chatsAdapter.notifyItemChanged(position, chat);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes any items already in the menu before inflating menu_main, so items do not pile up.
	 * topMenu is kept so that onStop can clear it.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		try {
			menu.clear();
			inflater.inflate(R.menu.menu_main, menu);
			this.topMenu = menu;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The search item opens SearchNewFragment with the screen name "ct" and puts it on the back
	 * stack. The super result is returned whichever item was tapped.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if (item.getItemId() == R.id.search) {
				SearchNewFragment searchNewFragment = new SearchNewFragment();
				searchNewFragment.setScreenName("ct");
				fragmentPush(searchNewFragment, false, true, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onOptionsItemSelected(item);
	}

	public void hideViews() {
	}

	/**
	 * Called from onShow. It resets the distance counter of the same listener that triggered the
	 * call.
	 */
	public void showViews() {
		try {
			hideScrollListener.resetScrollDistance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the landing screen as inactive, unregisters the broadcast receiver and detaches the
	 * socket listeners. onStop and onDestroy repeat these steps; a second unregister finds no
	 * record in LocalBroadcastManager and returns.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			TagsActivity.setIsInChatLanding(false);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(chatCastReceiver);
			disConnectSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Besides the steps shared with onPause, this clears chatSynced.
	 */
	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			TagsActivity.setIsInChatLanding(false);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(chatCastReceiver);
			chatSynced = false;
			disConnectSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also hides the soft keyboard and empties the options menu.
	 */
	@Override
	public void onStop() {
		super.onStop();
		try {
			hideSoftKeyBoard();
			TagsActivity.setIsInChatLanding(false);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(chatCastReceiver);
			disConnectSocket();

			if (topMenu != null) {
				topMenu.clear(); //here we hide the menu button
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		hideSoftKeyBoard();
		disConnectSocket();
	}

	/**
	 * Emitter.off(event, fn) removes only these two listener objects. The socket stays connected
	 * and any other listeners on it stay attached.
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
	 * The listeners are attached before myMsgs is requested, so the reply is handled. Stored chats
	 * are shown at once, before the sync reply arrives. If GlobalDataService has no socket,
	 * neither step runs and the list stays empty for this visit. Each on call here is matched by
	 * an off call in disConnectSocket on pause, so the same listener is not added twice.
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Socket.io calls this listener on its own thread, so all the work is posted to the UI thread.
	 * args[0] must be a JSONObject, or the cast fails inside the try.
	 */
	private final Emitter.Listener onChatMsgSync = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			try {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject data = (JSONObject) args[0];
							Log.d("XXXXXXX123Ch", data.toString());
							if (data != null) {
								if (data.has("msgs")) {
									JSONArray sentMessages = new JSONArray();
									JSONArray msgs = data.getJSONArray("msgs");
									if (msgs != null && msgs.length() > 0) {
										// The whole batch is stored first, then each message is
										// examined for unread counts and delivery receipts.
										SnappyUtil.getInstance().updateMessages(msgs, getActivity(), true);
										msgs = data.getJSONArray("msgs");
										int newMsgCounter;
										// Counts unseen messages per chat id, starting at 0 the
										// first time a chat id appears. For example, three solo
										// messages sent to this user in chat c, two of them with
										// delivered present and seen false, leave c mapped to 2.
										HashMap<String, Integer> firstChats = new HashMap<>();
										for (int i = 0; i < msgs.length(); i++) {
											JSONObject msgObj = msgs.optJSONObject(i);
											if (msgObj.has("chatType") && msgObj.has("userId") && msgObj.has("chatId")) {
												String messageOwner = msgObj.getString("userId");
												// getLong throws if a message has no "msgTime". That
												// ends the loop, skips the receipts and the reload,
												// and the finally block still marks the sync as
												// done.
												long msgTime = msgObj.getLong("msgTime");
												newMsgCounter = 0;
												String chatId = msgObj.getString("chatId");
												if (chatId != null) {
													SnappyUtil.getInstance().updateChatActivitySync(getActivity(), chatId, msgTime);
													if (!firstChats.containsKey(chatId)) {
														firstChats.put(chatId, newMsgCounter);
													}
												}
												String chatType = msgObj.getString("chatType");
												// A solo message counts only if its toUserId is the
												// current user. A message with "delivered" but no
												// "seen" makes getBoolean throw.
												if (chatType.equalsIgnoreCase("solo")) {
													if (msgObj.has("userId") && msgObj.getString("toUserId").equalsIgnoreCase(currentUserId)) {
														if (msgObj.has("delivered") && !msgObj.getBoolean("seen")) {
															int counter = firstChats.get(chatId);
															counter++;
															firstChats.put(chatId, counter);
															String msgId = msgObj.getString("msgId");
															if (TagsActivity.isInChatLanding) {
																SnappyUtil.getInstance().updateChatNotification(getActivity(), chatId, msgId, true);
															}
														}
														// An undelivered message is turned into a delivery
														// receipt: it gets the receipt type, is marked
														// delivered and sent, and gets a replyToMsg marker.
														// It is then queued for sendDeliveryStatus.
														if (msgObj.has("delivered") && !msgObj.getBoolean("delivered")) {
															msgObj.put("type", "single_chat_msg_recv");
															msgObj.put("delivered", true);
															msgObj.put("sent", true);
															JSONObject replyToMsg = new JSONObject();
															replyToMsg.put("__rec", "single_chat_reply_message");
															msgObj.put("replyToMsg", replyToMsg);
															sentMessages.put(msgObj);
														}
													}
												} else if (chatType.equalsIgnoreCase("group")) {
													if (chatId != null) {
														if (msgObj.has("deliveredTo") && msgObj.has("seenBy") && !currentUserId.equalsIgnoreCase(messageOwner)) {
															JSONArray deliveredTo = msgObj.getJSONArray("deliveredTo");
															JSONArray seenBy = msgObj.getJSONArray("seenBy");
															String deliverList = deliveredTo.toString();
															String seenList = seenBy.toString();
															if (!seenList.contains("\"" + currentUserId + "\"")) {
																int counter = firstChats.get(chatId);
																counter++;
																firstChats.put(chatId, counter);
																String msgId = msgObj.getString("msgId");
																if (TagsActivity.isInChatLanding) {
																	SnappyUtil.getInstance().updateChatNotification(getActivity(), chatId, msgId, true);
																}
															}
															// The message is stored again whether or not it was
															// already delivered. Only a first delivery also
															// queues a new receipt object that names the chat,
															// the message, this user as receiver and the sender.
															JSONArray msgArray = new JSONArray();
															msgArray.put(msgObj);
															if (!deliverList.contains("\"" + currentUserId + "\"")) {
																deliveredTo = new JSONArray();
																deliveredTo.put(currentUserId);
																data.put("deliveredTo", deliveredTo);
																data.put("seenBy", new JSONArray());
																SnappyUtil.getInstance().updateMessages(msgArray, getActivity(), false);
																SnappyUtil.getInstance().updateChatActivitySync(getActivity(), chatId, msgTime);
																JSONObject groupMsg = new JSONObject();
																groupMsg.put("type", "group_chat_msg_recv");
																groupMsg.put("chatId", chatId);
																groupMsg.put("msgId", msgObj.optString("msgId"));
																groupMsg.put("receiverId", currentUserId);
																groupMsg.put("senderId", messageOwner);
																sentMessages.put(groupMsg);
															} else {
																SnappyUtil.getInstance().updateMessages(msgArray, getActivity(), false);
																SnappyUtil.getInstance().updateChatActivitySync(getActivity(), chatId, msgTime);
															}
														}
													}
												}
											}
										}
										// The receipts go out on a background thread. The list is
										// then rebuilt from the store, which now holds this batch.
										sendDeliveryStatus(sentMessages);
										chatList.clear();
										getChatsList();
									}
								}
								// lastSync is stored under the same key string that
								// getChatMessages reads, so the next request asks only for
								// messages after it.
								if (data.has("lastSync")) {
									Long lastSync = data.getLong("lastSync");
									GlobalDataService.getInstance().setChatSyncTime(getActivity(), "sd90OXsa545ss", lastSync);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							chatSynced = true;
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private final Emitter.Listener onLoggedInUsers = new Emitter.Listener() {

		@Override
		public void call(Object... args) {
		}
	};

	/**
	 * Both the background delivery thread and the UI-thread sync request emit through here. The
	 * method lock keeps them from emitting at the same time.
	 */
	private synchronized void emitSyncSocket(String event, JSONObject obj) {
		try {
			synchronized (mSocket) {
				if (mSocket != null) {
					mSocket.emit(event, obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Sends the delivery receipts one by one, spaced half a second apart
	private void sendDeliveryStatus(final JSONArray deliveryLoop) {
		try {
			// Each call starts a new thread, so the sleeps never block the UI. A type that is
			// neither receipt type is not sent but still waits 500 ms; four receipts take about 2
			// s. An exception stops the rest of the loop.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < deliveryLoop.length(); i++) {
							JSONObject msgData = deliveryLoop.getJSONObject(i);
							String msgType = msgData.getString("type");
							if (msgType.equalsIgnoreCase("group_chat_msg_recv")) {
								emitSyncSocket("groupChatDeliveryMessage", msgData);
							} else if (msgType.equalsIgnoreCase("single_chat_msg_recv")) {
								emitSyncSocket("singleChatDeliveryMessage", msgData);
							}
							Thread.sleep(500);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each visit starts from an empty list and a new adapter. The rows come back from the store
	 * through setUpSocket, and the chat notification count is set to 0 on a separate thread.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			TagsActivity.setIsInChatLanding(true);
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(chatCastReceiver, new IntentFilter("CHAT_INTENT"));
			((TagsActivity) getActivity()).getNotificationCount();
			limit = 5;
			// Only a new list is made here; the adapter built on the next lines keeps this
			// instance, and the receiver and socket handlers change it in place.
			chatList = new ArrayList<>();
			friendStart = 0;
			isChat = true;
			chatsAdapter = new OutsideChatLandingAdapter(chatsFragment, chatList, currentUserId, currentUser);
			chatsRecyclerView.setAdapter(chatsAdapter);
			TagsActivity.showLoader(true);
			setUpSocket();
			Thread updateChatNotificationThread = new Thread(new Runnable() {
				@Override
				public void run() {
					((TagsActivity) getActivity()).setChatNotifCount(0);
				}
			});
			updateChatNotificationThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends a SingleChat for each stored chat whose "type" is "solo" and whose lastActivity is
	 * above 0. Other types are not added here. After that the list is sorted and the adapter
	 * notified. The method does not clear the list first, so every caller must clear it. If the
	 * store is empty, a sync time is set to 0 under its own key.
	 */
	private void getChatsList() {
		try {
			JSONArray chats = SnappyUtil.getInstance().getChats(getActivity());
			if (chats != null && chats.length() > 0) {
				for (int i = 0; i < chats.length(); i++) {
					JSONObject chatObj = chats.getJSONObject(i);
					if (chatObj.has("type")) {
						String chatType = chatObj.getString("type");
						if (chatType.equalsIgnoreCase("solo")) {
							JSONArray chatUsers = new JSONArray();
							ArrayList<User> userArray = new ArrayList<>();
							if (chatObj.has("userDetails")) {
								chatUsers = chatObj.getJSONArray("userDetails");
								if (chatUsers != null && chatUsers.length() > 0) {
									User[] users = gson.fromJson(chatUsers.toString(), User[].class);
									if (users != null && users.length > 0) {
										userArray.addAll(Arrays.asList(users));
									}
								}
								chatObj.remove("userDetails");
							}
							SingleChat chat = gson.fromJson(chatObj.toString(), SingleChat.class);
							chatObj.put("userDetails", chatUsers);
							// Chats with a lastActivity of 0 or less are left out. For example,
							// times 1200, 0 and 900 give two rows.
							if (chat != null && chat.getLastActivity() > 0) {
								// A chat is shown as online if any participant other than the
								// current user is in userOnlineList.
								for (User user : userArray) {
									String userId = user.getUserId();
									if (!userId.equalsIgnoreCase(currentUserId)) {
										if (userOnlineList.contains(userId)) {
											chat.setOnline(true);
										}
									}
								}
								chat.setUserDetails(userArray);
								JSONObject lastMessageObj = SnappyUtil.getInstance().getLastMessage(chat.get_id(), getActivity());
								if (lastMessageObj != null) {
									LastMessage lastMessage = gson.fromJson(lastMessageObj.toString(), LastMessage.class);
									if (lastMessage != null) {
										chat.setLastMessage(lastMessage);
									}
								}
								chatList.add(chat);
							}
						}
					}
				}
			} else {
				GlobalDataService.getInstance().setChatSyncTime(getActivity(), "28e4Wz9a", 0L);
			}
			if (chatList != null && chatList.size() > 0) {
				try {
					noDataFound.setVisibility(View.GONE);
					// Newest activity first
					Collections.sort(chatList, new Comparator<Object>() {
						@Override
						public int compare(Object lhs, Object rhs) {
							Long time1 = 0l;
							if (lhs instanceof SingleChat) {
								time1 = ((SingleChat) lhs).getLastActivity();
							} else if (lhs instanceof GroupChat) {
								time1 = ((GroupChat) lhs).getLastActivity();
							}
							Long time2 = 0l;
							if (rhs instanceof SingleChat) {
								time2 = ((SingleChat) rhs).getLastActivity();
							} else if (rhs instanceof GroupChat) {
								time2 = ((GroupChat) rhs).getLastActivity();
							} else if (rhs instanceof Post) {
								time2 = ((Post) rhs).getLastActivity();
							}
							if (Objects.equals(time1, time2)) {
								return 0;
							} else if (time1 < time2) {
								return 1;
							} else {
								return -1;
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The adapter is notified even if the sort throws, so the rows already added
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
	 * Asks for messages with "myMsgs" only when the socket is connected, the user id is known and
	 * the sync counter is 0. With no stored sync time it sends the current epoch milliseconds; the
	 * UTC calendar gives the same value as System.currentTimeMillis. It runs only from
	 * setUpSocket, after mSocket has been checked for null.
	 */
	private void getChatMessages() {
		try {
			if (mSocket.connected()) {
				if (currentUserId != null) {
					JSONObject obj = new JSONObject();
					int syncCounter = GlobalDataService.getInstance().getChatSyncCounter(getActivity());
					if (syncCounter == 0) {
						long lastSync = GlobalDataService.getInstance().getChatSyncTime(getActivity(), "sd90OXsa545ss");
						if (lastSync == 0) {
							lastSync = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
						}
						obj.put("userId", currentUserId);
						obj.put("lastSync", lastSync);
						emitSyncSocket("myMsgs", obj);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests one page of relatives, starting at friendStart with limit rows, together with the
	 * user id and token from GlobalDataService. fetchFamilyListener merges the reply into
	 * chatList.
	 */
	private void getMyFriends() {
		try {
			PhpApiRequest phpApiRequest = new PhpApiRequest();
			JSONObject map = new JSONObject();
			map.put("userId", GlobalDataService.getInstance().getEncUserId());
			map.put("token", GlobalDataService.getInstance().getAuthToken());
			map.put("start", friendStart);
			map.put("limit", limit);
			phpApiRequest.request(getActivity(), map, fetchFamilyListener, "HomeFeed/getRelativesForShare", "gteaieoSae");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a relative as a User row if they are not the current user and do not already share a
	 * two-person single chat. Online relatives are marked as such. friendStart moves forward only
	 * when the page had users. The finally block shows the empty-state view whenever chatList ends
	 * up empty, even after an exception.
	 */
	FetchObjectListener fetchFamilyListener = new FetchObjectListener() {
		@Override
		public void onFetchStart() {
		}

		@Override
		public void onFetchComplete(JSONObject data) {
			try {
				if (data != null) {
					if (data.has("relatives")) {
						JSONArray relatives = data.getJSONArray("relatives");
						if (relatives != null && relatives.length() > 0) {
							ArrayList<User> friendsArray = new ArrayList<>();
							User[] newusers = gson.fromJson(relatives.toString(), User[].class);
							if (newusers != null) {
								friendsArray.addAll(Arrays.asList(newusers));
							}
							if (newusers != null && newusers.length > 0) {
								for (int i = 0; i < newusers.length; i++) {
									User friend = newusers[i];
									if (friend != null) {
										String friendId = friend.getUserId();
										if (!currentUserId.equalsIgnoreCase(friendId)) {
											boolean addToFriendArray = true;
											for (Object obj : chatList) {
												if (obj instanceof SingleChat) {
													SingleChat chat = (SingleChat) obj;
													ArrayList<User> users = chat.getUserDetails();
													// Only chats with exactly two users count as an
													// existing conversation, and a match on either user,
													// ignoring case, stops the relative from being
													// added.
													if (users != null && users.size() == 2) {
														User user1 = users.get(0);
														User user2 = users.get(1);
														String id1 = user1.getUserId();
														String id2 = user2.getUserId();
														if (friendId.equalsIgnoreCase(id1) || friendId.equalsIgnoreCase(id2)) {
															addToFriendArray = false;
														}
													}
												}
											}
											if (addToFriendArray) {
												if (userOnlineList.contains(friendId)) {
													friend.setOnline(true);
												}
												chatList.add(friend);
											}
										}
									}
								}
								isChat = false;
								friendStart += limit;
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (chatList != null && chatList.size() > 0) {
					noDataFound.setVisibility(View.GONE);
				} else {
					noDataFound.setVisibility(View.VISIBLE);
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
		public void onCompleteNetworkInteraction(Map<String, ?> headers) {
		}
	};



	/**
	 * Opens the group list on the back stack, so Back returns to this screen.
	 */
	View.OnClickListener tapMyGroupBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				OutsideMyGroupChatFragment outsideMyGroupChatFragment = new OutsideMyGroupChatFragment();
				pushFragments(outsideMyGroupChatFragment, false, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Opens the connections list on the back stack, the same way as the group button.
	 */
	View.OnClickListener tapMyConnectionBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				OutsideMyConnectionFragment outsideMyConnectionFragment = new OutsideMyConnectionFragment();
				pushFragments(outsideMyConnectionFragment, false, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shared by the add-connection view and the empty-state view.
	 */
	View.OnClickListener makeConnections = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				InviteOptionsFragment inviteOptionsFragment = new InviteOptionsFragment();
				pushFragments(inviteOptionsFragment, false, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Only the chat id is passed on; the group chat screen gets nothing else from this row.
	 */
	public void showGroupChat(GroupChat chat) {
		try {
			if (chat != null) {
				GroupChatFragment groupChatFragment = new GroupChatFragment();
				groupChatFragment.setChatId(chat.get_id());
				pushFragments(groupChatFragment, false, true, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the id is passed on, so a SingleChat with nothing but an id set, as built by
	 * getSingleChatListener, is enough.
	 */
	public void showSingleChat(SingleChat chat) {
		try {
			if (chat != null) {
				SingleChatFragment singleChatFragment = new SingleChatFragment();
				singleChatFragment.setChatId(chat.get_id());
				pushFragments(singleChatFragment, false, true, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestOnlineUsers() {
	}

	/**
	 * Asks the server for the single chat between the current user and userId, with both ids
	 * passed through GlobalDataService. getSingleChatListener opens the chat when the reply
	 * contains a chatId.
	 */
	public void showSingleUserChat(String userId) {
		try {
			JSONObject obj = new JSONObject();
			String myId = GlobalDataService.getInstance().getEncUserId();
			String userIdLocal = GlobalDataService.getInstance().encUserId(userId);
			obj.put("userId", myId);
			obj.put("relativeId", userIdLocal);
			NODEApiRequest nodeApiRequest = new NODEApiRequest();
			nodeApiRequest.request(getActivity(), obj, getSingleChatListener, "gtsngcht");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	FetchObjectListener getSingleChatListener = new FetchObjectListener() {
		@Override
		public void onFetchStart() {
		}

		@Override
		public void onFetchComplete(JSONObject data) {
			// The loader is hidden as soon as any reply arrives. The chat opens only when
			// "success" is true and a "chatId" is present.
			TagsActivity.showLoader(false);
			if (data != null) {
				try {
					if (data.has("success") && data.getBoolean("success")) {
						if (data.has("chatId")) {
							String chatId = data.getString("chatId");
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
		public void onFetchFailure(String msg) {
			try {
				TagsActivity.showLoader(false);
				RequestQueueService.showAlert(msg, getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> headers) {
			TagsActivity.showLoader(false);
		}
	};

	/**
	 * With shouldAdd true, the replacement goes on the back stack. Otherwise the whole back stack is
	 * popped first, and then the replacement is committed.
	 */
	public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
		try {
			// Whatever fragment is in realtabcontent is replaced. shouldAdd chooses between adding
			// to the back stack and clearing it.
			FragmentManager manager = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.realtabcontent, fragment, tag);
			if (shouldAdd) {
				transaction.addToBackStack("tagActivityStack").commit();
			} else {
				// A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued
				// ahead of the commit below, so it runs first.
				manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				transaction.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a confirmation dialog. Only Delete calls removeChat, which finds the row by id rather
	 * than by position. setCancelable(false) stops Back from closing the dialog, so it closes only
	 * through the buttons or a tap outside the box.
	 */
	public void chatRemove(final int position, final String id) {
		try {
			if (id != null && getActivity() != null) {
				final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
				dialog.setContentView(R.layout.popup_notification_remove);
				TextView deleteBtn = (TextView) dialog.findViewById(R.id.deleteBtn);
				TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);
				RelativeLayout outBox = (RelativeLayout) dialog.findViewById(R.id.outBox);
				LinearLayout mainBox = (LinearLayout) dialog.findViewById(R.id.mainBox);
				// A null listener still makes mainBox clickable, so taps inside the box are
				// consumed and do not reach outBox, which would dismiss the dialog.
				mainBox.setOnClickListener(null);
				outBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				deleteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							removeChat(position, id);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				dialog.show();
				dialog.setCancelable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success, the notification count is set to 0, the row at delPosition is removed, the
	 * current filter is applied again and the empty state is updated. A success reply with
	 * delPosition at -1 changes no rows.
	 */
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
		public void onFetchComplete(JSONObject data) {
			try {
				TagsActivity.showLoader(false);
				if (data.has("success") && data.getBoolean("success")) {
					((TagsActivity) getActivity()).setChatNotifCount(0);
					if (delPosition >= 0) {
						chatList.remove(delPosition);
						chatsAdapter.filterList(filterStr);
						chatsAdapter.notifyDataSetChanged();
						delPosition = -1;
						if (chatList.size() == 0) {
							noDataFound.setVisibility(View.VISIBLE);
						} else {
							noDataFound.setVisibility(View.GONE);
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
				RequestQueueService.showAlert(msg, getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> headers) {
		}
	};

	/**
	 * Like pushFragments, but it accepts any Fragment and never pops the back stack; when
	 * shouldAdd is false it only replaces the current fragment.
	 */
	public void fragmentPush(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.realtabcontent, fragment, tag);
		if (shouldAdd) {
			transaction.addToBackStack("tagActivityStack").commit();
		} else {
			transaction.commit();
		}
	}

	/**
	 * Finds the row whose id equals chatId exactly, which is case-sensitive unlike the event
	 * lookups. The chat is removed from the local store before the server request is sent, and the
	 * row itself is removed only in delChatListener once the server reports success.
	 */
	private void removeChat(int position, String chatId) {
		try {
			for (int i = 0; i < chatList.size(); i++) {
				SingleChat item = (SingleChat) chatList.get(i);
				String itemChatId = item.get_id();
				if (itemChatId.equals(chatId)) {
					delPosition = i;
					break;
				}
			}
			JSONObject obj = new JSONObject();
			obj.put("userId", GlobalDataService.getInstance().getEncUserId());
			obj.put("chatId", chatId);
			obj.put("isDelete", true);
			NODEApiRequest nodeApiRequest = new NODEApiRequest();
			SnappyUtil.getInstance().removeChat(chatId, getActivity());
			nodeApiRequest.request(getActivity(), obj, delChatListener, "dlcht");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
