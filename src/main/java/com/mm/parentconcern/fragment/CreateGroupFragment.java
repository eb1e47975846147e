package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.parentconcern.R;

import java.util.ArrayList;

/**
 * New group chat screen: the group name and the members picked in CreateGroupUserAdapter.
 */
public class CreateGroupFragment extends TagsBaseFragment {

    private View mView;
    private EditText groupNameEt;
    private TextView selectedCountText;
    private final ArrayList<String> selectedUserIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_create_group, container, false);
        ImageView backArrow = mView.findViewById(R.id.createGroupBackArrow);
        groupNameEt = mView.findViewById(R.id.groupNameEt);
        selectedCountText = mView.findViewById(R.id.selectedCountText);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        showSelectedCount();
        return mView;
    }

    /**
     * Adds or removes a member of the new group.
     */
    public void selectUser(boolean isChecked, String userId) {
        if (userId == null) return;
        if (isChecked) {
            if (!selectedUserIds.contains(userId)) {
                selectedUserIds.add(userId);
            }
        } else {
            selectedUserIds.remove(userId);
        }
        showSelectedCount();
    }

    private void showSelectedCount() {
        if (selectedCountText != null) {
            selectedCountText.setText(String.valueOf(selectedUserIds.size()));
        }
    }
}
