package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.ExternalChatUserAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.GroupChat;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends content shared from another app to chats. It shows the shared text that
 * GlobalDataService received, lists the user's relatives ("HomeFeed/getRelativesForShare") and
 * group chats ("gtmchts") in ExternalChatUserAdapter, and keeps those picked. Send gets the
 * one-to-one chat of each picked user ("gtsngcht") and sends the text to it and to each picked
 * group, then opens the chat (one user picked) or the chat list.
 */
public class ExternalChatFragment extends TagsBaseFragment {

    private View mView;
    private final ArrayList<String> selectedUserIds = new ArrayList<>();
    private final ArrayList<String> selectedGroupIds = new ArrayList<>();
    private TextView selectedCountText;
    private RecyclerView externalChatList;
    private final ArrayList<Object> chatList = new ArrayList<>();
    private final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
    private int pendingChats;
    private String lastChatId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_external_chat, container, false);
        ImageView backArrow = mView.findViewById(R.id.externalChatBackArrow);
        TextView sharedText = mView.findViewById(R.id.sharedText);
        selectedCountText = mView.findViewById(R.id.selectedCountText);
        externalChatList = mView.findViewById(R.id.externalChatList);
        externalChatList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mView.findViewById(R.id.externalSendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        String receivedText = GlobalDataService.getInstance().getReceivedText();
        if (receivedText != null) {
            sharedText.setText(receivedText);
        }
        showSelectedCount();
        TagsActivity.reconnectSocket();
        getRelatives();
        return mView;
    }

    private void getRelatives() {
        try {
            TagsActivity.showLoader(true);
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("start", 0);
            data.put("limit", 100);
            new PhpApiRequest().request(getActivity(), data, relativesListener, "HomeFeed/getRelativesForShare", "gteaieoSae");
        } catch (Exception e) {
            e.printStackTrace();
            TagsActivity.showLoader(false);
        }
    }

    FetchObjectListener relativesListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                chatList.clear();
                if (response != null && response.has("relatives")) {
                    chatList.addAll(Arrays.asList(gson.fromJson(response.getJSONArray("relatives").toString(), User[].class)));
                }
                JSONObject data = new JSONObject();
                data.put("userId", GlobalDataService.getInstance().getEncUserId());
                data.put("offSet", 0);
                data.put("type", 2);
                data.put("limit", 100);
                new NODEApiRequest().request(getActivity(), data, groupsListener, "gtmchts");
            } catch (Exception e) {
                e.printStackTrace();
                TagsActivity.showLoader(false);
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }
    };

    FetchObjectListener groupsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                JSONArray chats = response != null && response.has("chats") ? response.getJSONArray("chats") : new JSONArray();
                for (int i = 0; i < chats.length(); i++) {
                    JSONObject chat = chats.getJSONObject(i);
                    JSONArray userDetails = chat.has("userDetails") ? (JSONArray) chat.remove("userDetails") : new JSONArray();
                    GroupChat groupChat = gson.fromJson(chat.toString(), GroupChat.class);
                    groupChat.setUserDetails(new ArrayList<>(Arrays.asList(gson.fromJson(userDetails.toString(), User[].class))));
                    chatList.add(groupChat);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                externalChatList.setAdapter(new ExternalChatUserAdapter(ExternalChatFragment.this, chatList));
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }
    };

    /** The shared text to each picked group, and to each picked user's chat once its id comes. */
    private void send() {
        try {
            if (selectedUserIds.isEmpty() && selectedGroupIds.isEmpty()) {
                RequestQueueService.showAlert(getString(R.string.create_group_members_needed), getActivity());
                return;
            }
            String text = GlobalDataService.getInstance().getReceivedText();
            for (Object item : chatList) {
                if (item instanceof GroupChat && selectedGroupIds.contains(((GroupChat) item).get_id())) {
                    GroupChat group = (GroupChat) item;
                    GroupChatFragment.sendText(getActivity(), group.get_id(), group.getUserDetails(), group.getName(), text, false);
                }
            }
            pendingChats = selectedUserIds.size();
            if (pendingChats == 0) {
                openChats();
            }
            for (String userId : selectedUserIds) {
                JSONObject data = new JSONObject();
                data.put("userId", GlobalDataService.getInstance().getEncUserId());
                data.put("relativeId", GlobalDataService.getInstance().encUserId(userId));
                TagsActivity.showLoader(true);
                new NODEApiRequest().request(getActivity(), data, new SingleChatListener(userId, text), "gtsngcht");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The reply with one picked user's chat id: the text goes to that chat. */
    private class SingleChatListener implements FetchObjectListener {
        private final String userId;
        private final String text;

        SingleChatListener(String userId, String text) {
            this.userId = userId;
            this.text = text;
        }

        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                if (response != null && response.optBoolean("success") && response.has("chatId")) {
                    lastChatId = response.getString("chatId");
                    SingleChatFragment.sendText(getActivity(), lastChatId, userId, text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                chatDone();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            RequestQueueService.showAlert(msg, getActivity());
            chatDone();
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }
    }

    private void chatDone() {
        pendingChats--;
        if (pendingChats == 0) {
            TagsActivity.showLoader(false);
            openChats();
        }
    }

    /** The one chat the text went to, or the chat list when it went to several. */
    private void openChats() {
        try {
            TagsBaseFragment next;
            if (selectedUserIds.size() == 1 && selectedGroupIds.isEmpty() && lastChatId != null) {
                SingleChatFragment singleChatFragment = new SingleChatFragment();
                singleChatFragment.setChatId(lastChatId);
                next = singleChatFragment;
            } else {
                next = new ChatLandingFragment();
            }
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.realtabcontent, next, null);
            ft.addToBackStack("tagActivityStack").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or removes a user the content goes to. relationType is the list the user was picked
     * from.
     */
    public void selectUser(boolean isChecked, String userId, int relationType) {
        toggle(selectedUserIds, isChecked, userId);
    }

    /**
     * Adds or removes a group chat the content goes to.
     */
    public void selectGroup(boolean isChecked, String chatId, int relationType) {
        toggle(selectedGroupIds, isChecked, chatId);
    }

    private void toggle(ArrayList<String> list, boolean isChecked, String id) {
        if (id == null) return;
        if (isChecked) {
            if (!list.contains(id)) {
                list.add(id);
            }
        } else {
            list.remove(id);
        }
        showSelectedCount();
    }

    private void showSelectedCount() {
        if (selectedCountText != null) {
            selectedCountText.setText(String.valueOf(selectedUserIds.size() + selectedGroupIds.size()));
        }
    }
}
