package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.SearchViewAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Search;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Older search screen: one list of news, posts, people and chats matching the typed text
 * (SearchViewAdapter). Taps open the news, the post, the profile or the chat.
 */
public class SearchFragment extends TagsBaseFragment {

    private View mView;
    private EditText searchEt;
    private RecyclerView searchRv;
    private TextView noResultFound;
    private ProgressBar progressBar;
    private SearchViewAdapter searchViewAdapter;
    private final ArrayList<Search> searches = new ArrayList<>();
    private User currentUser;
    private int searchRequestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_search, container, false);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        ImageView backArrow = mView.findViewById(R.id.backArrow);
        searchEt = mView.findViewById(R.id.searchEt);
        searchRv = mView.findViewById(R.id.searchRv);
        noResultFound = mView.findViewById(R.id.noResultFound);
        progressBar = mView.findViewById(R.id.progressBar);

        searchRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchViewAdapter = new SearchViewAdapter(this);
        searchViewAdapter.setSearchList(searches);
        searchRv.setAdapter(searchViewAdapter);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString().trim();
                if (text.isEmpty()) {
                    searchRequestId++;
                    progressBar.setVisibility(View.GONE);
                    searches.clear();
                    searchViewAdapter.notifyDataSetChanged();
                    noResultFound.setVisibility(View.GONE);
                } else {
                    search(text.toLowerCase(Locale.ENGLISH));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        return mView;
    }

    private void search(String text) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("st", text);
            jsonObject.put("sn", "Search");
            jsonObject.put("deviceType", "android");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            jsonObject.put("searchType", "all");
            progressBar.setVisibility(View.VISIBLE);
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            final int requestId = ++searchRequestId;
            phpApiRequest.request(getActivity(), jsonObject, new FetchObjectListener() {
                @Override
                public void onFetchStart() {
                    searchListener.onFetchStart();
                }

                @Override
                public void onFetchComplete(JSONObject reply) {
                    if (requestId == searchRequestId) searchListener.onFetchComplete(reply);
                }

                @Override
                public void onFetchFailure(String msg) {
                    if (requestId == searchRequestId) searchListener.onFetchFailure(msg);
                }

                @Override
                public void onCompleteNetworkInteraction(Map<String, ?> header) {
                    searchListener.onCompleteNetworkInteraction(header);
                }
            }, "LS_sa/AS_V2", "txsrh");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the rows of one array of the reply, each with the adapter's type for that array.
     */
    private void addRows(JSONObject reply, String key, String type, Gson gson) throws Exception {
        if (!reply.has(key)) return;
        JSONArray rows = reply.getJSONArray(key);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Search search = gson.fromJson(row.toString(), Search.class);
            if (row.has("typeCreatorDetails")) {
                search.setCreator(gson.fromJson(row.getJSONObject("typeCreatorDetails").toString(), User.class));
            }
            search.setType(type);
            searches.add(search);
        }
    }

    FetchObjectListener searchListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject reply) {
            try {
                progressBar.setVisibility(View.GONE);
                searches.clear();
                if (reply != null) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    addRows(reply, "news", "news", gson);
                    addRows(reply, "posts", "post", gson);
                    addRows(reply, "users", "users", gson);
                    addRows(reply, "chats", "chat", gson);
                    addRows(reply, "groupChats", "groupchat", gson);
                }
                searchViewAdapter.notifyDataSetChanged();
                noResultFound.setVisibility(searches.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> header) {
        }
    };

    public void showNews(String typeId) {
        try {
            NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment();
            newsDetailsFragment.setNewsId(Integer.parseInt(typeId));
            newsDetailsFragment.setFromHomefeed(true);
            pushFragments(newsDetailsFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPost(String typeId) {
        try {
            PostDetailsFragment postDetailsFragment = new PostDetailsFragment();
            postDetailsFragment.setOpenComment(true);
            postDetailsFragment.setPostId(Integer.parseInt(typeId));
            postDetailsFragment.setSoundEnable(false);
            pushFragments(postDetailsFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The current user's own id opens the own-profile screen.
     */
    public void showUser(String typeId) {
        try {
            if (typeId == null) return;
            if (currentUser == null || !typeId.equalsIgnoreCase(currentUser.getUserId())) {
                NewOtherUserDetailsFragment newOtherUserDetailsFragment = new NewOtherUserDetailsFragment();
                newOtherUserDetailsFragment.setOtherUserId(typeId);
                pushFragments(newOtherUserDetailsFragment);
            } else {
                pushFragments(new ShowMyProfileFragment());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSingleChat(Search search) {
        try {
            if (search == null) return;
            SingleChatFragment singleChatFragment = new SingleChatFragment();
            singleChatFragment.setChatId(search.getTypeId());
            pushFragments(singleChatFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showGroupChat(Search search) {
        try {
            if (search == null) return;
            GroupChatFragment groupChatFragment = new GroupChatFragment();
            groupChatFragment.setChatId(search.getTypeId());
            pushFragments(groupChatFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pushFragments(TagsBaseFragment fragment) {
        hideSoftKeyBoard();
        FragmentManager manager = getFragmentManager();
        if (manager == null) return;
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, null);
        ft.addToBackStack("tagActivityStack").commit();
    }
}
