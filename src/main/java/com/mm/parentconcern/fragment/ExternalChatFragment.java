package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

/**
 * Sends content shared from another app to chats. It shows the shared text that
 * GlobalDataService received, and keeps the users and group chats picked in
 * ExternalChatUserAdapter.
 */
public class ExternalChatFragment extends TagsBaseFragment {

    private View mView;
    private final ArrayList<String> selectedUserIds = new ArrayList<>();
    private final ArrayList<String> selectedGroupIds = new ArrayList<>();
    private TextView selectedCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_external_chat, container, false);
        ImageView backArrow = mView.findViewById(R.id.externalChatBackArrow);
        TextView sharedText = mView.findViewById(R.id.sharedText);
        selectedCountText = mView.findViewById(R.id.selectedCountText);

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
        return mView;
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
