/*
 * Builds a profile-editing screen with two reversed horizontal rows for interests and like-minded
 * entries, an expandable personal-info section, a language spinner and a growable list of college
 * entries. onCreateView binds the views, fills the spinner and sets click handlers, then
 * createCollegeList attaches an AddCollegeAdapter to the shared collegeList. addCollege and
 * removeCollege change that list and tell the adapter what changed. The save button only logs the
 * list as JSON.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mm.parentconcern.AdapterLYKMinded;
import com.mm.parentconcern.AdapterMyInterests;
import com.mm.parentconcern.AddCollegeAdapter;
import com.mm.parentconcern.R;
import com.mm.parentconcern.model.CollegeInfo;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class UpdateProfileFragment extends TagsBaseFragment {
    Button saveProfile;
    RecyclerView myInterestsList;
    RecyclerView LYKMindedList;
    AdapterMyInterests myInterestsAdapter;
    AdapterLYKMinded lykMindedAdapter;
    ImageView addcollegeIcon;
    RelativeLayout addCollegeBox;
    CollegeInfo collegeInfo;
    RecyclerView collegeRv;
    ExpandableLayout personalInfoLayout;
    ImageView personalInfoArrow;
    Spinner languageSpn;
    /**
     * Text of the last spinner choice; it starts as the placeholder at index 0.
     */
    String languageSpnStr;
    RelativeLayout selectLanguageBox;
    /**
     * Holds this fragment itself and is what AddCollegeAdapter receives, giving that adapter a
     * reference back to this fragment.
     */
    private UpdateProfileFragment mContext;
    /**
     * Shared with addCollegeAdapter; it is created once and reused if the view is rebuilt.
     */
    private ArrayList<CollegeInfo> collegeList;
    AddCollegeAdapter addCollegeAdapter;
    private LinearLayoutManager collegeLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_profile, container, false);
        mContext = this;
        collegeInfo = new CollegeInfo();
        saveProfile = view.findViewById(R.id.saveProfile);
        myInterestsList = view.findViewById(R.id.myInterestsList);
        addcollegeIcon = view.findViewById(R.id.addCollegeIcon);
        addCollegeBox = view.findViewById(R.id.addCollegeBox);
        collegeRv = view.findViewById(R.id.collegeRv);
        selectLanguageBox = view.findViewById(R.id.selectLanguageBox);
        languageSpn = view.findViewById(R.id.languageSpn);
        LYKMindedList = view.findViewById(R.id.LYKMindedList);
        // reverseLayout true lays items out from the end edge, so the first item sits at the right
        // in a left-to-right layout.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
        myInterestsList.setLayoutManager(linearLayoutManager);
        myInterestsAdapter = new AdapterMyInterests();
        myInterestsList.setAdapter(myInterestsAdapter);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
        LYKMindedList.setLayoutManager(linearLayoutManager1);
        lykMindedAdapter = new AdapterLYKMinded();
        LYKMindedList.setAdapter(lykMindedAdapter);
        personalInfoLayout = view.findViewById(R.id.personalInfoLayout);
        personalInfoArrow = view.findViewById(R.id.personalInfoArrow);
        setLanguageSpinner();

        // Only writes collegeList as JSON to the debug log under the tag collegeinfo. With no
        // colleges added it logs an empty array.
        saveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("collegeinfo", "onClick: "+new Gson().toJson(collegeList));
            }
        });
        // Each tap appends one blank CollegeInfo row; exceptions are printed rather than crashing
        // the click.
        addCollegeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    addCollege();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Toggles the personal-info section, collapsing it when expanded and expanding it
        // otherwise.
        personalInfoArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (personalInfoLayout.isExpanded()) {
                        personalInfoLayout.collapse();
                    } else {
                        personalInfoLayout.expand();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Makes the whole box open the spinner's dropdown, as if the spinner itself were tapped.
        selectLanguageBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    languageSpn.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Called last, after collegeRv has been found, because it attaches the layout manager and
        // adapter to that view.
        createCollegeList();

        return view;
    }

    /**
     * The null check keeps an existing list when onCreateView runs again for the same fragment
     * instance, so colleges added before the view was rebuilt reappear. The adapter and layout
     * manager are recreated each time because they belong to the new view.
     */
    private void createCollegeList() {
        try {
            if (collegeList == null) {
                collegeList = new ArrayList<>();
            }
            collegeLayoutManager = new LinearLayoutManager(getActivity());
            collegeRv.setLayoutManager(collegeLayoutManager);
            addCollegeAdapter = new AddCollegeAdapter(collegeList, mContext);
            collegeRv.setAdapter(addCollegeAdapter);

            Log.d("collegeList", "createCollegeList: "+collegeList.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the row at position and reports only that removal, so the RecyclerView can animate
     * it. For a list of three, removing 1 leaves the former item 2 at index 1. A position outside
     * the list throws IndexOutOfBoundsException, which is printed, and the adapter is not
     * notified.
     */
    public void removeCollege(int position) {
        try {
            collegeList.remove(position);
            addCollegeAdapter.notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends an empty CollegeInfo for the user to fill in and rebinds every row; with two
     * entries, the new one becomes index 2.
     */
    private void addCollege() {
        try {
            collegeList.add(new CollegeInfo());
            addCollegeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the spinner with a fixed list whose index 0 is the placeholder "Select Language",
     * followed by the language names in display order.
     */
    private void setLanguageSpinner() {
        try {
            ArrayList<String> list = new ArrayList<>();
            list.add("Select Language");
            list.add("English");
            list.add("Spanish");
            list.add("French");
            list.add("Japanese");
            list.add("Dutch");
            list.add("Norwegian");
            list.add("Portuguese");
            list.add("Filipino");
            list.add("Afrikaans");
            list.add("Amharic");
            list.add("Arabic");
            list.add("Assamese");
            list.add("Belarusian");
            list.add("Bulgarian");
            list.add("Bengali");
            list.add("Bosnian");
            list.add("Catalan");
            list.add("Czech");
            list.add("Cebuano");
            list.add("Danish");
            list.add("German");
            list.add("Greek");
            list.add("Estonian");
            list.add("Persian");
            list.add("Finnish");
            list.add("Gujarati");
            list.add("Hausa");
            list.add("Hebrew");
            list.add("Hindi");
            list.add("Coratian");
            list.add("Haitian Creole");
            list.add("Indonesian");
            list.add("Icelandic");
            list.add("Kazakh");
            list.add("Khmer");
            list.add("Kannda");
            list.add("Korean");
            list.add("Lithuanian");
            list.add("Latvian");
            list.add("Macedonian");
            list.add("Malayalam");
            list.add("Mongolian");
            list.add("Marathi");
            list.add("Malay");
            list.add("Nepali");
            list.add("Oromo");
            list.add("Punjabi");
            list.add("Polish");
            list.add("Pashto");
            list.add("Romanian");
            list.add("Russian");
            list.add("Sinhala");
            list.add("Slovak");
            list.add("Slovenian");
            list.add("Somali");
            list.add("Albanian");
            list.add("Serbian");
            list.add("Swedish");
            list.add("Swahili");
            list.add("Tamil");
            list.add("Telegu");
            list.add("Thai");
            list.add("Turkish");
            list.add("Ukrainian");
            list.add("Urdu");
            list.add("Vietnamese");
            list.add("Xhosa");
            list.add("Chinese(Simplified)");
            list.add("Chinese(Traditional)");
            list.add("Zulu");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, list);
            languageSpn.setAdapter(adapter);
            // Until a selection event arrives, the stored value is the placeholder.
            languageSpnStr = list.get(0);
            languageSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the text at the chosen position, so position 1 gives English;
                    // choosing index 0 stores the placeholder again.
                    languageSpnStr = (String) parent.getItemAtPosition(position);
                }

                // Leaves the last stored choice unchanged when the selection is cleared.
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
