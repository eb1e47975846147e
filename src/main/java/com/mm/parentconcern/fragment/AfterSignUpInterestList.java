/*
 * Runs a post-sign-up screen where the user picks interests, through two parallel selection paths.
 * A fixed set of checkbox rows sends a hard-coded type/subType pair to saveInterest on every
 * toggle and keeps a running total in the field count. A flexbox RecyclerView, built from the
 * parallel type and subType arrays, toggles items through addRemoveInterest, is filtered by the
 * search box, and drives setProgress, which fills the progress ring and enables the next button
 * once three items are checked. The continue button, gated on count, and the next button both end
 * in updateInterest, which records completion in GlobalDataService, sends tracking events and
 * restarts TagsActivity in a fresh task, adding deep-link extras when content was shared from
 * outside.
 */
package com.mm.parentconcern.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.InterestListAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.InterestModel;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class AfterSignUpInterestList extends TagsBaseFragment {

    /**
     * The view of this fragment
     */
    private View mView;
    /**
     * Holds this fragment itself. onCreateView assigns it before setStaticInterestList, so the
     * adapter is built with the fragment instance rather than an Android Context.
     */
    private AfterSignUpInterestList mContext;
    /**
     * Read once in onCreateView. updateInterest passes its user id to two tracking calls, so a
     * null user makes updateInterest throw before navigation, and its catch leaves this screen in
     * place.
     */
    private User currentUser;

    private ImageView closeBtn;
    /**
     * setProgress switches the colour of next between azul and silver as the three-pick threshold
     * is crossed. Only the continue button shows or hides errorText.
     */
    private TextView next, errorText;
    /**
     * setProgress sets its value to 0, 33, 66 or 100.
     */
    private DonutProgress progressBar;
    /**
     * continueBtn is gated on the field count from the checkbox rows. setProgress attaches or
     * removes nextBtn's listener based on checked items in interestList.
     */
    private LinearLayout continueBtn, nextBtn;
    /**
     * Each text change updates filterStr and refilters the adapter.
     */
    private EditText search;
    /**
     * Shows interestList in a centered, wrapping flexbox layout.
     */
    private RecyclerView interestRv;

    /**
     * One CheckBox per fixed interest row. Each fires its own listener, which moves count by one
     * and sends a hard-coded type/subType pair to saveInterest.
     */
    private CheckBox artCheck, businessCheck, charityCheck, educationCheck, eventCheck, extreamCheck,
            sororitiesCheck, faithCheck, habbitCheck, instrumentCheck, languageCheck, lifestyleCheck, militaryCheck,
            musicCheck, communityCheck, occupationCheck, exerciseCheck, parentCheck, petsCheck, politicsCheck,
            sportsCheck, statusCheck, zodiacCheck;

    /**
     * Tappable row containers. Each click is forwarded to the row's checkbox through performClick,
     * so tapping anywhere on the row toggles the box just as a direct tap would.
     */
    private RelativeLayout artBox, businessbox, charitybox, educationBox, eventbox, extreamBox, sororitibox, faithbox,
            habbitBox, instrumentsbox, languagebox, lifestyleBox, militarybox, musicbox, communityBox, occupationbox,
            exercisebox, parentBox, petsbox, politicsbox, sportsBox, statusbox, zodiacbox;

    /**
     * Built once in setStaticInterestList. Both the search watcher and addRemoveInterest call
     * filterList, so the visible subset always follows filterStr.
     */
    private InterestListAdapter interestListAdapter;
    /**
     * Backing list for the adapter. The checked flag on each InterestModel is the state that
     * setProgress counts and that addRemoveInterest flips.
     */
    private ArrayList<InterestModel> interestList;

    /**
     * Net number of checked fixed-row checkboxes: it starts at 0, rises by one on each check and
     * falls by one on each uncheck. Only the continue button reads it; setProgress uses its own
     * local counter. Example: checking Art, Pets and Sports and then unchecking Pets leaves 2, so
     * continue still shows errorText.
     */
    private int count = 0;

    /**
     * Last trimmed search text. It is kept so that a toggle in addRemoveInterest reapplies the
     * same filter. It is empty until the user types.
     */
    private String filterStr = "";

    /**
     * Inflates the layout, binds every view, wires listeners, builds the list and its progress
     * state, then locks the drawer. The listener fields are instance initializers, so they already
     * exist when they are registered here; they read the view fields only when fired, after
     * binding is done.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_after_sign_up_interest_list, container, false);

        // Must be set before setStaticInterestList below, which hands mContext to the adapter.
        mContext = this;

        // Uses TagsActivity's static helpers, so they act on state TagsActivity holds statically
        // rather than on getActivity().
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        // Taken from the GlobalDataService singleton at creation; later changes to the stored user
        // are not seen here.
        currentUser = GlobalDataService.getInstance().getCurrentUser();

        continueBtn = mView.findViewById(R.id.continueBtn);
        errorText = mView.findViewById(R.id.errorText);

        // Each id must exist in the layout. A missing one leaves a null field, and the matching
        // setOnCheckedChangeListener call below throws outside any try, failing onCreateView.
        artCheck = mView.findViewById(R.id.artCheck);
        businessCheck = mView.findViewById(R.id.businessCheck);
        charityCheck = mView.findViewById(R.id.charityCheck);
        educationCheck = mView.findViewById(R.id.educationCheck);
        eventCheck = mView.findViewById(R.id.eventCheck);
        extreamCheck = mView.findViewById(R.id.extreamCheck);
        sororitiesCheck = mView.findViewById(R.id.sororitiesCheck);
        instrumentCheck = mView.findViewById(R.id.instrumentCheck);
        habbitCheck = mView.findViewById(R.id.habbitCheck);
        languageCheck = mView.findViewById(R.id.languageCheck);
        lifestyleCheck = mView.findViewById(R.id.lifestyleCheck);
        militaryCheck = mView.findViewById(R.id.militaryCheck);
        musicCheck = mView.findViewById(R.id.musicCheck);
        communityCheck = mView.findViewById(R.id.communityCheck);
        occupationCheck = mView.findViewById(R.id.occupationCheck);
        exerciseCheck = mView.findViewById(R.id.exerciseCheck);
        parentCheck = mView.findViewById(R.id.parentCheck);
        petsCheck = mView.findViewById(R.id.petsCheck);
        politicsCheck = mView.findViewById(R.id.politicsCheck);
        sportsCheck = mView.findViewById(R.id.sportsCheck);
        statusCheck = mView.findViewById(R.id.statusCheck);
        zodiacCheck = mView.findViewById(R.id.zodiacCheck);

        // Row containers, bound in the same way; each is paired with the checkbox of the same
        // topic in the click wiring below.
        artBox = mView.findViewById(R.id.artBox);
        businessbox = mView.findViewById(R.id.businessbox);
        charitybox = mView.findViewById(R.id.charitybox);
        educationBox = mView.findViewById(R.id.educationBox);
        eventbox = mView.findViewById(R.id.eventbox);
        extreamBox = mView.findViewById(R.id.extreamBox);
        sororitibox = mView.findViewById(R.id.sororitibox);
        habbitBox = mView.findViewById(R.id.habbitBox);
        instrumentsbox = mView.findViewById(R.id.instrumentsbox);
        languagebox = mView.findViewById(R.id.languagebox);
        lifestyleBox = mView.findViewById(R.id.lifestyleBox);
        militarybox = mView.findViewById(R.id.militarybox);
        musicbox = mView.findViewById(R.id.musicbox);
        communityBox = mView.findViewById(R.id.communityBox);
        occupationbox = mView.findViewById(R.id.occupationbox);
        exercisebox = mView.findViewById(R.id.exercisebox);
        parentBox = mView.findViewById(R.id.parentBox);
        petsbox = mView.findViewById(R.id.petsbox);
        politicsbox = mView.findViewById(R.id.politicsbox);
        sportsBox = mView.findViewById(R.id.sportsBox);
        statusbox = mView.findViewById(R.id.statusbox);
        zodiacbox = mView.findViewById(R.id.zodiacbox);

        // Bound and wired like the other controls.
        closeBtn = mView.findViewById(R.id.closeBtn);

        // Progress ring, next label and next button are bound before setStaticInterestList,
        // because its final setProgress call writes to all three.
        progressBar = mView.findViewById(R.id.progressBar);
        next = mView.findViewById(R.id.next);

        // interestRv must be bound before setStaticInterestList sets its layout manager and
        // adapter.
        interestRv = mView.findViewById(R.id.interestRv);
        nextBtn = mView.findViewById(R.id.nextBtn);
        search = mView.findViewById(R.id.search);

        // Row taps forward to checkboxes, so both the row and the box end in the same checkbox
        // listener.
        artBox.setOnClickListener(artBoxListener);
        businessbox.setOnClickListener(businessboxListener);
        charitybox.setOnClickListener(charityboxListener);
        educationBox.setOnClickListener(educationBoxListener);
        eventbox.setOnClickListener(eventboxListener);
        extreamBox.setOnClickListener(extreamBoxListener);
        sororitibox.setOnClickListener(sororitiboxListener);
        habbitBox.setOnClickListener(habbitBoxListener);
        instrumentsbox.setOnClickListener(instrumentsboxListener);
        languagebox.setOnClickListener(languageboxListener);
        lifestyleBox.setOnClickListener(lifestyleBoxListener);
        militarybox.setOnClickListener(militaryboxListener);
        musicbox.setOnClickListener(musicboxListener);
        communityBox.setOnClickListener(communityBoxListener);
        occupationbox.setOnClickListener(occupationboxListener);
        exercisebox.setOnClickListener(exerciseboxListener);
        parentBox.setOnClickListener(parentBoxListener);
        petsbox.setOnClickListener(petsboxListener);
        politicsbox.setOnClickListener(politicsboxListener);
        sportsBox.setOnClickListener(sportsBoxListener);
        statusbox.setOnClickListener(statusboxListener);
        zodiacbox.setOnClickListener(zodiacboxListener);

        // Filtering starts as soon as the view exists; until the user types, filterStr stays
        // empty.
        search.addTextChangedListener(searchWatcher);

        // Checkbox listeners send the save request and adjust count. Both direct taps and row taps
        // reach them, because performClick toggles the box and fires its change listener.
        artCheck.setOnCheckedChangeListener(artCheckListener);
        businessCheck.setOnCheckedChangeListener(businessCheckListener);
        charityCheck.setOnCheckedChangeListener(charityCheckCheckListener);
        educationCheck.setOnCheckedChangeListener(educationCheckListener);
        eventCheck.setOnCheckedChangeListener(eventCheckListener);
        extreamCheck.setOnCheckedChangeListener(extreamCheckListener);
        sororitiesCheck.setOnCheckedChangeListener(sororitiesCheckListener);
        habbitCheck.setOnCheckedChangeListener(habbitCheckListener);
        instrumentCheck.setOnCheckedChangeListener(instrumentCheckListener);
        languageCheck.setOnCheckedChangeListener(languageCheckListener);
        lifestyleCheck.setOnCheckedChangeListener(lifestyleCheckListener);
        militaryCheck.setOnCheckedChangeListener(militaryCheckListener);
        musicCheck.setOnCheckedChangeListener(musicCheckListener);
        communityCheck.setOnCheckedChangeListener(communityCheckListener);
        occupationCheck.setOnCheckedChangeListener(occupationCheckListener);
        exerciseCheck.setOnCheckedChangeListener(exerciseCheckListener);
        parentCheck.setOnCheckedChangeListener(parentCheckListener);
        petsCheck.setOnCheckedChangeListener(petsCheckListener);
        politicsCheck.setOnCheckedChangeListener(politicsCheckListener);
        sportsCheck.setOnCheckedChangeListener(sportsCheckListener);
        statusCheck.setOnCheckedChangeListener(statusCheckListener);
        zodiacCheck.setOnCheckedChangeListener(zodiacCheckListener);

        // The continue button checks count itself on every click, so it stays clickable regardless
        // of progress.
        continueBtn.setOnClickListener(continueBtnListener);
        closeBtn.setOnClickListener(closeBtnListener);
        // Next starts inert. setProgress attaches nextBtnListener only once three list items are
        // checked.
        nextBtn.setOnClickListener(null);

        // Runs last among the bindings because it sets the adapter on interestRv and calls
        // setProgress, which touches progressBar, next and nextBtn.
        setStaticInterestList();

        // tagsActivity is a static reference. Any exception from it or its drawer being null is
        // caught and printed, so the view is still returned.
        try {
            // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and stops swipe gestures from opening
            // it while this screen is shown.
            TagsActivity.tagsActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;

    }

    /**
     * Categories for the list. Entry i pairs with subType[i], so both arrays must keep the same
     * order, and subType must be at least as long; otherwise the loop throws and the catch leaves
     * the list without an adapter.
     */
    private final String[] type = {"Art", "Business", "Charity", "Education", "Events", "Extreme sports",
            "Fraternities and Sororities", "Habits, hobbies and interests", "Instruments", "Language", "Lifestyle Choices",
            "Military", "Music Genres", "Neighborhood & Community", "Occupation", "Outdoors and exercise",
            "Parenting and family", "Pets", "Politics", "Sports", "Status", "Zodiac Signs"};

    /**
     * Default subtype for each category. Entry i matches the pair hard-coded in the corresponding
     * checkbox listener, e.g. index 0 is Art/Film, as in artCheckListener.
     */
    private final String[] subType = {"Film", "Branding", "Animal Shelter", "Associates Degree", "Art exhibition",
            "Base jumping", "Acacia", "Beer Drinker", "Accordion", "Afrikaans", "Aztec diet", "Army", "Blues",
            "Carpooling", "Accountant", "Walking", "Parenting babies to 5y/olds", "Dogs", "Leftist", "Baseball",
            "Friends with benefits", "Aquarius"};

    /**
     * Builds interestList from the two arrays, creates the adapter, sets up the flexbox layout and
     * spacing, then syncs progress. Any exception is caught and printed, leaving whatever steps
     * had already run.
     */
    private void setStaticInterestList() {
        try {
            // Replaces any earlier list, so running this again would reset every checked flag to
            // false.
            interestList = new ArrayList<>();
            for (int i = 0; i < type.length; i++) {
                InterestModel interestModel = new InterestModel();
                // Display name and type both come from type[i]; only type and subType are later
                // sent to the server.
                interestModel.setInterestName(type[i]);
                interestModel.setType(type[i]);
                interestModel.setSubType(subType[i]);
                // Every item starts unchecked, so the first setProgress shows 0 and keeps next
                // disabled.
                interestModel.setChecked(false);
                interestList.add(interestModel);
            }

            // The adapter gets the same list instance, so flips made on interestList show up after
            // notifyDataSetChanged without copying.
            interestListAdapter = new InterestListAdapter(mContext, interestList);

            // A row-direction flexbox lays items left to right and wraps them onto as many lines
            // as fit. Items are centered both along each line and across it.
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
            flexboxLayoutManager.setAlignItems(AlignItems.CENTER);

            interestRv.setLayoutManager(flexboxLayoutManager);
            // Passed as the span count to the spacing decoration, with zero spacing and no edge
            // inset.
            int spanCount = 2;
            getResources().getInteger(R.integer.grid_item_space);
            boolean includeEdge = false;
            // addItemDecoration appends, so decorations would accumulate if this method ran more
            // than once on the same view.
            interestRv.addItemDecoration(new Utils.GridSpacingItemDecoration(spanCount, 0, includeEdge));
            interestRv.setAdapter(interestListAdapter);
            // Syncs the progress ring and the next button with the freshly built, all-unchecked
            // list.
            setProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point that flips one list item, refreshes the filtered view, sends the matching
     * save request and recounts progress. The item must already be in interestList.
     */
    public void addRemoveInterest(InterestModel interestModel, int position) {
        try {
            // indexOf matches by equals. For an item not in the list it returns -1, get throws,
            // and the catch drops the whole toggle, including the save request.
            int index = interestList.indexOf(interestModel);
            boolean isAdded = interestList.get(index).isChecked();
            // Flips the stored flag in place; that same object is what setProgress later counts.
            interestList.get(index).setChecked(!isAdded);

            // Reapplies the current search text before notifying, so the toggled item stays in or
            // out of view consistently with the search box.
            interestListAdapter.filterList(filterStr);
            interestListAdapter.notifyDataSetChanged();

            // Read after the flip, so isChecked now gives the new state. Example: Pets was
            // unchecked; after the flip it is true, so saveInterest receives true and
            // {"type":"Pets","subType":"Dogs"}.
            InterestModel interest = interestList.get(index);
            JSONObject interestObj = new JSONObject();
            interestObj.put("type", interest.getType());
            interestObj.put("subType", interest.getSubType());
            Log.d("INTEREST_ADD_REMOVE", " TYPE: " + interest.getType() + " isAdded: " + interest.isChecked());
            // The list path never touches the field count, so continueBtn does not see these
            // picks.
            saveInterest(interest.isChecked(), interestObj);
            // Recounts after the change, which can attach or detach the next button.
            setProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts checked items in interestList, stopping at three, and maps the result to a percentage
     * on the ring. It also enables or disables the next button at the three-pick threshold.
     */
    private void setProgress() {
        try {
            // This local variable shadows the field count, so this method neither reads nor
            // changes the fixed-row checkbox tally.
            int count = 0;
            for (int i = 0; i < interestList.size(); i++) {
                InterestModel interest = interestList.get(i);
                // Null entries are skipped rather than counted.
                if (interest != null) {
                    if (interest.isChecked()) {
                        count++;
                    }
                }
                // Stops once three are found, so picking more still shows 100 percent and the
                // value never exceeds 3.
                if (count == 3) {
                    break;
                }
            }

            // Float division avoids integer truncation: with 2 picks, 2/3 gives 0.6666667, times
            // 100 is 66.66667, and the cast truncates it to 66. One pick gives 33, three give 100,
            // none gives 0.
            float per = (float) count / 3;
            int countPercent = (int) (per * 100);
            progressBar.setProgress(countPercent);

            // Because of the break above, count is at most 3 here, so this test is met exactly at
            // three picks.
            if (count >= 3) {
                next.setTextColor(getResources().getColor(R.color.azul));
                // Attaching the listener is what makes next act; below the threshold it is
                // replaced with null, so taps do nothing.
                nextBtn.setOnClickListener(nextBtnListener);
            } else {
                next.setTextColor(getResources().getColor(R.color.silver));
                nextBtn.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the Art/Film pair. This listener reads the isChecked argument; the others read their
     * checkbox, which holds the same value inside this callback.
     */
    OnCheckedChangeListener artCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Art";
                interest.put("type", type);

                String subType = "Film";
                interest.put("subType", subType);

                // A check adds one to count and sends a selection; an uncheck subtracts one and
                // sends a deselection with the same pair.
                if (isChecked) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Row tap: performClick toggles artCheck and fires artCheckListener, the same path as a direct
     * tap on the box.
     */
    OnClickListener artBoxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                artCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener businessboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                businessCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Business/Branding. businessCheck.isChecked() equals the isChecked argument at this
     * point, because the listener runs after the state changes.
     */
    OnCheckedChangeListener businessCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Business";
                interest.put("type", type);

                String subType = "Branding";
                interest.put("subType", subType);

                if (businessCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener charityboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                charityCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Charity/Animal Shelter and moves count by one in the direction of the change.
     */
    OnCheckedChangeListener charityCheckCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Charity";
                interest.put("type", type);

                String subType = "Animal Shelter";
                interest.put("subType", subType);

                if (charityCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Education/Associates Degree; the request and the count update happen together on each
     * toggle.
     */
    OnCheckedChangeListener educationCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Education";
                interest.put("type", type);

                String subType = "Associates Degree";
                interest.put("subType", subType);

                if (educationCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener educationBoxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                educationCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener eventboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                eventCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Events/Art exhibition, matching index 4 of the type and subType arrays.
     */
    OnCheckedChangeListener eventCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Events";
                interest.put("type", type);

                String subType = "Art exhibition";
                interest.put("subType", subType);

                if (eventCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Unlike the other row listeners there is no try here, so an exception from performClick would
     * propagate to the click dispatcher.
     */
    OnClickListener extreamBoxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            extreamCheck.performClick();
        }
    };

    /**
     * Sends Extreme sports/Base jumping, with the same count and save behaviour as the other rows.
     */
    OnCheckedChangeListener extreamCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Extreme sports";
                interest.put("type", type);

                String subType = "Base jumping";
                interest.put("subType", subType);

                if (extreamCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener faithboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    OnCheckedChangeListener faithCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Faith and spirituality";
                interest.put("type", type);

                String subType = "Atheism";
                interest.put("subType", subType);

                if (faithCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Row tap for the Fraternities and Sororities entry; it toggles sororitiesCheck.
     */
    OnClickListener sororitiboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                sororitiesCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Fraternities and Sororities/Acacia. The type string must match the list array exactly
     * for both paths to describe the same interest.
     */
    OnCheckedChangeListener sororitiesCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Fraternities and Sororities";
                interest.put("type", type);

                String subType = "Acacia";
                interest.put("subType", subType);

                if (sororitiesCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener habbitBoxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                habbitCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Habits, hobbies and interests/Beer Drinker, matching index 7 of the arrays.
     */
    OnCheckedChangeListener habbitCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Habits, hobbies and interests";
                interest.put("type", type);

                String subType = "Beer Drinker";
                interest.put("subType", subType);

                if (habbitCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener instrumentsboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                instrumentCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Instruments/Accordion. The row container is instrumentsbox, while the checkbox field
     * is instrumentCheck.
     */
    OnCheckedChangeListener instrumentCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Instruments";
                interest.put("type", type);

                String subType = "Accordion";
                interest.put("subType", subType);

                if (instrumentCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener languageboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                languageCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Language/Afrikaans.
     */
    OnCheckedChangeListener languageCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Language";
                interest.put("type", type);

                String subType = "Afrikaans";
                interest.put("subType", subType);

                if (languageCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener lifestyleBoxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                lifestyleCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Lifestyle Choices/Aztec diet.
     */
    OnCheckedChangeListener lifestyleCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Lifestyle Choices";
                interest.put("type", type);

                String subType = "Aztec diet";
                interest.put("subType", subType);

                if (lifestyleCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener militaryboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                militaryCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Military/Army.
     */
    OnCheckedChangeListener militaryCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Military";
                interest.put("type", type);

                String subType = "Army";
                interest.put("subType", subType);

                if (militaryCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener musicboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                musicCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Music Genres/Blues.
     */
    OnCheckedChangeListener musicCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Music Genres";
                interest.put("type", type);

                String subType = "Blues";
                interest.put("subType", subType);

                if (musicCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener communityBoxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                communityCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Neighborhood & Community/Carpooling. The ampersand is part of the value and is sent as
     * is inside the JSON.
     */
    OnCheckedChangeListener communityCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Neighborhood & Community";
                interest.put("type", type);

                String subType = "Carpooling";
                interest.put("subType", subType);

                if (communityCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener occupationboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                occupationCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Occupation/Accountant.
     */
    OnCheckedChangeListener occupationCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Occupation";
                interest.put("type", type);

                String subType = "Accountant";
                interest.put("subType", subType);

                if (occupationCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener exerciseboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                exerciseCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Outdoors and exercise/Walking.
     */
    OnCheckedChangeListener exerciseCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Outdoors and exercise";
                interest.put("type", type);

                String subType = "Walking";
                interest.put("subType", subType);

                if (exerciseCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener parentBoxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                parentCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Parenting and family/Parenting babies to 5y/olds. The slash is sent as part of the
     * string; JSONObject may escape it when serializing.
     */
    OnCheckedChangeListener parentCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Parenting and family";
                interest.put("type", type);

                String subType = "Parenting babies to 5y/olds";
                interest.put("subType", subType);

                if (parentCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener petsboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                petsCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Pets/Dogs, the same pair the list path sends for its Pets item.
     */
    OnCheckedChangeListener petsCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Pets";
                interest.put("type", type);

                String subType = "Dogs";
                interest.put("subType", subType);

                if (petsCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener politicsboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                politicsCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Politics/Leftist.
     */
    OnCheckedChangeListener politicsCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Politics";
                interest.put("type", type);

                String subType = "Leftist";
                interest.put("subType", subType);

                if (politicsCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener sportsBoxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                sportsCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Sports/Baseball.
     */
    OnCheckedChangeListener sportsCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Sports";
                interest.put("type", type);

                String subType = "Baseball";
                interest.put("subType", subType);

                if (sportsCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener statusboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                statusCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends Status/Friends with benefits.
     */
    OnCheckedChangeListener statusCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Status";
                interest.put("type", type);

                String subType = "Friends with benefits";
                interest.put("subType", subType);

                if (statusCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnClickListener zodiacboxListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                zodiacCheck.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only onTextChanged acts; the other two callbacks are required by TextWatcher and left empty.
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Trims the text, so "  pets " filters as "pets" and input made only of spaces
                // becomes the empty string.
                filterStr = s.toString().trim();
                // If setStaticInterestList failed before creating the adapter, this throws
                // NullPointerException, which is caught and printed.
                interestListAdapter.filterList(filterStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Sends Zodiac Signs/Aquarius. Its listener is declared after searchWatcher but was registered
     * with the others in onCreateView.
     */
    OnCheckedChangeListener zodiacCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                JSONObject interest = new JSONObject();

                String type = "Zodiac Signs";
                interest.put("type", type);

                String subType = "Aquarius";
                interest.put("subType", subType);

                if (zodiacCheck.isChecked()) {
                    count = count + 1;
                    saveInterest(true, interest);
                } else {
                    count = count - 1;
                    saveInterest(false, interest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Proceeds only when the net checked count from the fixed rows is above 2, i.e. at least
     * three. Example: after three checks, count is 3, errorText is hidden and updateInterest runs;
     * with two, errorText becomes visible and nothing else happens.
     */
    OnClickListener continueBtnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (count > 2) {
                    errorText.setVisibility(View.GONE);
                    updateInterest();
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final OnClickListener closeBtnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * setProgress attaches this only when three list items are checked. It calls updateInterest
     * without checking count.
     */
    private final OnClickListener nextBtnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                updateInterest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Finishes the interest step: it hides the keyboard, records completion in GlobalDataService,
     * sends tracking events, then navigates. All of this runs in one try, so an exception at any
     * step skips every later step, including navigation.
     */
    private void updateInterest() {
        try {
            // hideSoftKeyBoard is not declared here, so it comes from TagsBaseFragment or one of
            // its ancestors.
            hideSoftKeyBoard();

            GlobalDataService.getInstance().hitApxorAnalytics("HomescreenLaunch", new JSONObject());

            // Stores the string "0" under the key interestStatus, then sets the in-memory flags,
            // all before the new activity starts.
            GlobalDataService.getInstance().storeLYKOpts(getActivity(), "interestStatus", "0");
            GlobalDataService.getInstance().setHasInterest(1);
            GlobalDataService.getInstance().setAfterSingUpInterestAdded(true);

            // currentUser and getActivity() are dereferenced here. A null for either throws, so
            // openPostNewsDetails is never reached.
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUser.getUserId(), "Track_Sign_Up_Complete_Home", "Home Screen", "Home");
            GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity().getApplicationContext(), "userId", currentUser.getUserId(), "Track_Sign_Up_Complete_Home", "Home Screen");

            openPostNewsDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts TagsActivity as the root of a new task. If content was shared from outside, it passes
     * a tab name and id as extras.
     */
    private void openPostNewsDetails() {
        try {
            if (GlobalDataService.getInstance().isShareFromExternal()) {
                String tabToOpen = GlobalDataService.getInstance().getExternalType();
                // Both values come from the singleton, which set the shared-from-outside flag
                // along with them.
                String id = GlobalDataService.getInstance().getContentId();

                Bundle bundle = new Bundle();

                // If either value is null, the bundle stays empty but TagsActivity is still
                // launched. The null check also keeps the string switch from throwing on null.
                if (tabToOpen != null && id != null) {
                    // Each known external type maps to one tabToOpen value and a matching id key.
                    // Example: newsDetails with id 42 gives tabToOpen=newsDetails and newsId=42.
                    // An unknown type leaves the bundle empty.
                    switch (tabToOpen) {
                        case "postDetails":
                            bundle.putString("tabToOpen", "postDetails");
                            bundle.putString("postId", id);
                            break;
                        case "newsDetails":
                            bundle.putString("tabToOpen", "newsDetails");
                            bundle.putString("newsId", id);
                            break;
                        case "liveDetails":
                            bundle.putString("tabToOpen", "liveDetails");
                            bundle.putString("liveId", id);
                            break;
                    }
                }

                Intent intent = new Intent(getActivity(), TagsActivity.class);
                // NEW_TASK with CLEAR_TASK finishes every activity in the existing task, including
                // the one hosting this fragment, so Back does not return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // Without an external share, the same fresh-task launch is done with no extras.
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one interest change to the server and, for selections only, an analytics event. Both
     * the checkbox listeners and addRemoveInterest call it with a JSON object holding type and
     * subType.
     */
    public void saveInterest(boolean selected, JSONObject interest) {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            // Example payload: {"userId": <encoded id>, "interest":
            // {"type":"Art","subType":"Film"}, "selected": true}. The user id comes from
            // GlobalDataService, not from currentUser.
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("interest", interest);
            jsonObject.put("selected", selected);

            // Uses the static TagsActivity instance as its context and sends results to
            // updateUserInterest. This method returns without any result from the request.
            phpApiRequest.request(TagsActivity.tagsActivity, jsonObject, updateUserInterest, "LYKUser/setUserInterests", "stsrneet");

            // Only selections emit the ChooseInterests event, with Category set to the type;
            // deselections send only the request. The request is already issued before this point,
            // so a failure here does not undo it.
            if (selected) {
                JSONObject obj = new JSONObject();
                // getString throws if type is missing; every caller shown puts type.
                obj.put("Category", interest.getString("type"));
                GlobalDataService.getInstance().hitApxorAnalytics("ChooseInterests", obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayToast(String text) {
        try {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the results of the save requests. All four callbacks are empty, so a success or
     * failure changes nothing on this screen.
     */
    FetchObjectListener updateUserInterest = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject fetchedData) {
        }

        @Override
        public void onFetchFailure(String msg) {
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMetaData) {
        }
    };

}
