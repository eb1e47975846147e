/*
 * Shows an already-created event for editing: the event arrives as a JSON string in the fragment
 * arguments, is parsed into a CreateEvent, and fills the header, date, time, location, host and
 * image views. The public/private toggles set selectionType, and choosing private opens
 * EditEventShareFragment. Recipients and co-hosts come back through the public setters, which fill
 * userArray and coHostList. The update button merges the loaded event with these fields into one
 * JSON request and, when the server answers, leaves through two back presses.
 */
package com.mm.parentconcern.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.CreateEvent;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditMyEventDetailsFragment extends TagsBaseFragment {
    private View mView;
    private ToggleButton publicEvent, privateEvent, guestEvent;
    private LinearLayout publicEventBox, privateEventBox, guestEventBox;
    private LinearLayout createEventBtn;
    private TextView eventStartMonth, eventStartDate;
    private TextView eventDate, hostName, hostName2, eventTime, eventLocation;
    private TextView eventName;
    private ImageView backArrow, mainLogo;
    private ImageView eventImage;
    private CreateEvent createEvent;
    private User currentUser;
    /**
     * Recipient list sent as "userList"; reset to empty whenever the public toggle is turned on,
     * so recipients picked for a private event are not sent with a public one.
     */
    private JSONArray userArray = new JSONArray();
    /**
     * Recipients stored in the loaded event; a non-empty list tells the share screen that
     * recipients already exist.
     */
    List<String> receiveUserList = new ArrayList<>();
    /**
     * Visibility code sent as "selectedType": "1" is handled as public, while "2" and "3" are both
     * handled as private.
     */
    private String selectionType;
    /**
     * Encrypted co-host ids sent as "coHost"; holds an empty array until setCoHostList succeeds.
     */
    private JSONArray coHostList = new JSONArray();
    /**
     * Holds this same instance so the private-toggle listener, an anonymous class, can store the
     * fragment in GlobalDataService.
     */
    EditMyEventDetailsFragment editMyEventDetailsFragment;

    public EditMyEventDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Replaces the recipient array outright; the new array is what the update request sends as
     * "userList".
     */
    public void setUserArray(JSONArray userArray) {
        try {
            this.userArray = userArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value is stored before any toggle is touched, so if the views do not exist yet the
     * caught exception leaves selectionType set and only the toggle update is lost.
     */
    public void setSelectionType(String selectionType) {
        try {
            this.selectionType = selectionType;
            try {
                // A null type clears both toggles; any value other than "1", "2" or "3" leaves the
                // toggles as they are.
                if (selectionType != null) {
                    switch (selectionType) {
                        case "1":
                            publicEvent.setChecked(true);
                            privateEvent.setChecked(false);
                            break;
                        case "2":
                        case "3":
                            privateEvent.setChecked(true);
                            publicEvent.setChecked(false);
                            break;
                    }
                } else {
                    privateEvent.setChecked(false);
                    publicEvent.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            // The views must be looked up before getEventDetails runs, because that method writes
            // straight into them.
            mView = inflater.inflate(R.layout.fragment_edit_my_event_details, container, false);
            editMyEventDetailsFragment = this;

            // Hides the activity's bar and tab strip for as long as this screen is shown.
            TagsActivity.showHideBar(false);
            TagsActivity.showTab(false, 0);

            currentUser = GlobalDataService.getInstance().getCurrentUser();
            publicEventBox = (LinearLayout) mView.findViewById(R.id.publicEventBox);
            privateEventBox = (LinearLayout) mView.findViewById(R.id.privateEventBox);
            guestEventBox = (LinearLayout) mView.findViewById(R.id.guestEventBox);
            publicEvent = (ToggleButton) mView.findViewById(R.id.publicEvent);
            privateEvent = (ToggleButton) mView.findViewById(R.id.privateEvent);
            guestEvent = (ToggleButton) mView.findViewById(R.id.guestEvent);
            createEventBtn = (LinearLayout) mView.findViewById(R.id.createEventBtn);
            eventStartMonth = (TextView) mView.findViewById(R.id.eventStartMonth);
            eventStartDate = (TextView) mView.findViewById(R.id.eventStartDate);
            eventName = (TextView) mView.findViewById(R.id.eventName);
            eventDate = (TextView) mView.findViewById(R.id.eventDate);
            hostName = (TextView) mView.findViewById(R.id.hostName);
            hostName2 = (TextView) mView.findViewById(R.id.hostName2);
            eventTime = (TextView) mView.findViewById(R.id.eventTime);
            eventLocation = (TextView) mView.findViewById(R.id.eventLocation);
            backArrow = (ImageView) mView.findViewById(R.id.backArrow);
            mainLogo = (ImageView) mView.findViewById(R.id.mainLogo);
            eventImage = (ImageView) mView.findViewById(R.id.eventImage);

            // The boxes and the two main toggles get listeners. The guest toggle gets none of its
            // own, so tapping it or its box only flips its checked state.
            publicEventBox.setOnClickListener(publicEventBoxListener);
            privateEventBox.setOnClickListener(privateEventBoxListener);
            guestEventBox.setOnClickListener(guestEventBoxListener);
            publicEvent.setOnClickListener(publicEventListener);
            privateEvent.setOnClickListener(privateEventListener);
            backArrow.setOnClickListener(backArrowClickListener);
            mainLogo.setOnClickListener(mainLogoClickListener);
            createEventBtn.setOnClickListener(createEventBtnListener);

            getEventDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    private void getEventDetails() {
        try {
            // Nothing is filled in, and createEvent stays null, unless the arguments carry a
            // "createEvent" entry. The value is then read as a JSON string.
            if (getArguments() != null && getArguments().getSerializable("createEvent") != null) {
                String eventData = getArguments().getString("createEvent");
                // IDENTITY naming maps JSON keys to CreateEvent fields by their exact Java names,
                // with no case conversion.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                createEvent = gson.fromJson(eventData, CreateEvent.class);
                receiveUserList = createEvent.getUserList();

                try {
                    selectionType = createEvent.getSelectedType();
                    if (selectionType != null) {
                        // The type stored in the event fixes the kind: the chosen toggle is
                        // checked and the other toggle and its box are disabled, so the event
                        // cannot switch between public and private. Unknown types leave both
                        // enabled.
                        switch (selectionType) {
                            case "1":
                                publicEvent.setChecked(true);
                                privateEvent.setEnabled(false);
                                privateEventBox.setEnabled(false);
                                break;
                            case "2":
                            case "3":
                                privateEvent.setChecked(true);
                                publicEvent.setEnabled(false);
                                publicEventBox.setEnabled(false);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String eventNameS = createEvent.getEventName();

                String eventDateFrom = createEvent.getStartDate();
                String eventDateTo = createEvent.getEndDate();
                Log.d("XXXXXXXXXXXXXXX3456", eventDateFrom + "----" + eventDateTo);

                String eventTimeFrom = createEvent.getStartTime();
                String eventTimeTo = createEvent.getEndTime();

                createEvent.getCoHosts();

                String eventLocationS = createEvent.getLocation();

                String selectedImgUrl = createEvent.getTopImageUrl();
                if (selectedImgUrl != null) {
                    eventImage.setVisibility(View.VISIBLE);
                    // The stored image path is relative; prefixing the image_base_url resource
                    // turns it into a full address. Glide crops to fill the view, shows a
                    // half-size thumbnail first, and cross-fades over 500 ms.
                    selectedImgUrl = getResources().getString(R.string.image_base_url) + selectedImgUrl;
                    Glide.with(getActivity())
                            .load(selectedImgUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.centerCropTransform())
                            .thumbnail(0.5f)
                            .into(eventImage);

                } else {
                    eventImage.setVisibility(View.GONE);
                }

                // The start date is expected in "MMM dd, yyyy" form; the day number and month
                // abbreviation fill the two date-badge fields.
                String fabEventDate = Utils.convertDateTimeFormat(eventDateFrom, "MMM dd, yyyy", "dd");
                String fabEventMonth = Utils.convertDateTimeFormat(eventDateFrom, "MMM dd, yyyy", "MMM");

                eventStartDate.setText(fabEventDate);
                eventStartMonth.setText(fabEventMonth);

                // Only the start date is reformatted to "MMM dd"; the end date is appended as
                // stored. The range is built only when both parts are non-null, so a missing part
                // leaves the layout's text in place.
                String eventDateInfo = Utils.convertDateTimeFormat(eventDateFrom, "MMM dd, yyyy", "MMM dd");
                String eventDateRange = null;
                if (eventDateInfo != null && eventDateTo != null) {
                    eventDateRange = eventDateInfo + " - " + eventDateTo;
                }

                String eventTimeInfo = null;
                // The full line needs all four values, for example "<start MMM dd> at 10 : 00 AM
                // to <end date> at 02 : 30 PM"; if any one is null the field keeps its layout
                // text.
                if (eventDateInfo != null && eventTimeFrom != null && eventDateTo != null && eventTimeTo != null) {
                    eventTimeInfo = eventDateInfo + " at " + eventTimeFrom + " to " + eventDateTo + " at " + eventTimeTo;
                }


                if (eventNameS != null) {
                    eventName.setText(eventNameS);
                }
                if (eventDateRange != null) {
                    eventDate.setText(eventDateRange);
                }

                if (eventTimeInfo != null) {
                    eventTime.setText(eventTimeInfo);
                }

                if (eventLocationS != null) {
                    eventLocation.setText(eventLocationS);
                }
                // Both host labels show the signed-in user's first name, not a host read from the
                // event.
                if (currentUser != null) {
                    hostName.setText("Hosted by " + currentUser.getFirstName());
                    hostName2.setText("Hosted by " + currentUser.getFirstName());

                }

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Each user id is encrypted with encUserId before it is stored. The new array replaces
     * coHostList only after the whole loop succeeds, so a null list or a failing id leaves the
     * previous co-hosts in place.
     */
    public void setCoHostList(List<User> coHostListS) {
        try {
            JSONArray coHostData = new JSONArray();
            for (User user : coHostListS) {
                String userId = user.getUserId();
                userId = GlobalDataService.getInstance().encUserId(userId);
                coHostData.put(userId);
            }
            coHostList = coHostData;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                // NEW_TASK together with CLEAR_TASK finishes the current task's activities, so the
                // new TagsActivity starts on a fresh stack and this screen is gone.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Goes back through the activity's static instance rather than this fragment's own
                // manager.
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    View.OnClickListener publicEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // A ToggleButton flips its checked state before this listener runs, so isChecked()
                // below already reflects the new state. Unchecking the other two keeps at most one
                // kind selected.
                privateEvent.setChecked(false);
                guestEvent.setChecked(false);

                if (publicEvent.isChecked()) {
                    selectionType = "1";
                    // Choosing public discards any private recipients picked earlier. Unchecking
                    // public only hides the guest box; selectionType keeps its last value.
                    userArray = new JSONArray();
                    guestEventBox.setVisibility(View.VISIBLE);
                } else {
                    guestEventBox.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    View.OnClickListener privateEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The private choice never shows the guest box. The type is not set here; it is
                // passed on to the share screen.
                publicEvent.setChecked(false);
                guestEvent.setChecked(false);
                guestEventBox.setVisibility(View.INVISIBLE);

                if (privateEvent.isChecked()) {
                    EditEventShareFragment shareFragment = new EditEventShareFragment();
                    // This fragment is stored in GlobalDataService before the share screen is
                    // added.
                    GlobalDataService.getInstance().setEditMyEventDetailsFragment(editMyEventDetailsFragment);
                    // With addToBackStack false, pushAddFragments clears the whole back stack and
                    // adds the share screen on top of this one rather than replacing it.
                    pushAddFragments(shareFragment, false, true, null);
                    // commit only schedules the transaction, so setEventData still runs before the
                    // share screen is actually attached. The flag is true only when the loaded
                    // event already has recipients.
                    if (receiveUserList.size() > 0) {
                        shareFragment.setEventData(selectionType, true);
                    } else {
                        shareFragment.setEventData(selectionType, false);
                    }

                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    View.OnClickListener publicEventBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // performClick flips the toggle and then runs its listener, so a tap on the box
                // behaves exactly like a tap on the toggle.
                publicEvent.performClick();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    View.OnClickListener privateEventBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                privateEvent.performClick();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    View.OnClickListener guestEventBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The guest toggle has no listener, so this only flips its checked state.
                guestEvent.performClick();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    View.OnClickListener createEventBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                JSONObject eventData = new JSONObject();
                String userId = GlobalDataService.getInstance().getEncUserId();

                // If no event was loaded, createEvent is null here; the exception is caught and no
                // request is sent.
                String eventDateFrom = createEvent.getStartDate();
                String eventDateTo = createEvent.getEndDate();

                // Stored dates use "MMM d, yyyy" and are sent as "yyyy-MM-dd". The single-letter
                // "d" also accepts the two-digit days shown by the display code.
                eventDateFrom = Utils.convertDateTimeFormat(eventDateFrom, "MMM d, yyyy", "yyyy-MM-dd");
                eventDateTo = Utils.convertDateTimeFormat(eventDateTo, "MMM d, yyyy", "yyyy-MM-dd");

                eventData.put("userId", userId);
                eventData.put("myName", currentUser.getFirstName());
                eventData.put("eventSubject", createEvent.getEventName());

                eventData.put("eventStartDate", eventDateFrom);
                // Stored times look like "02 : 30 PM" (spaces around the colon) and are sent in
                // 24-hour form, here "14:30:00".
                eventData.put("startTime", Utils.convertDateTimeFormat(createEvent.getStartTime(), "hh : mm a", "HH:mm:ss"));

                eventData.put("eventEndDate", eventDateTo);
                eventData.put("endTime", Utils.convertDateTimeFormat(createEvent.getEndTime(), "hh : mm a", "HH:mm:ss"));

                // JSONObject.put with a null value adds no key, so event fields that were never
                // filled are left out of the request.
                eventData.put("eventLocation", createEvent.getLocation());
                eventData.put("ticketsURL", createEvent.getTicketsUrl());
                eventData.put("eventContent", createEvent.getMoreInfo());
                eventData.put("deviceType", "android");
                eventData.put("imageUrl", createEvent.getTopImageUrl());
                eventData.put("deviceId", GlobalDataService.getInstance().deviceId);
                // co host
                eventData.put("coHost", coHostList);
                eventData.put("selectedType", selectionType);
                // An empty recipient array and the fallback both produce an empty "userList".
                if (userArray.length() > 0) {
                    eventData.put("userList", userArray);
                } else {
                    eventData.put("userList", new JSONArray());
                }

                // The event id is sent only when it is neither null nor empty.
                if (createEvent.getEventId() != null && !createEvent.getEventId().equals("")) {
                    eventData.put("eventId", createEvent.getEventId());
                }

                // The request goes to the updateEvent endpoint, and its outcome is reported
                // through updateEventListener.
                new PhpApiRequest().request(
                        getActivity(),
                        eventData,
                        updateEventListener,
                        "LYKEvent/updateEvent",
                        "udtEet"
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    FetchObjectListener updateEventListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            try {
                // Shows the activity's loader before the request starts; each completion path
                // below hides it again.
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                // Any non-null response counts as success. The two back presses first pop this
                // screen and then the one beneath it.
                if (response != null) {
                    TagsActivity.tagsActivity.onBackPressed();
                    TagsActivity.tagsActivity.onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        public void onFetchFailure(String message) {
            try {
                // On failure the loader is hidden and the screen stays open with its current
                // selections, so the user can send again.
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replaces the content in realtabcontent. Without a back-stack entry, the whole back stack is
     * cleared first (inclusive, with a null name), so Back cannot return to earlier
     * screens.
     */
    public void pushFragments(TagsBaseFragment targetFragment, boolean isRefresh, boolean addToBackStack, String tagContent) {
        try {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.realtabcontent, targetFragment, tagContent);
            if (addToBackStack) {
                transaction.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like pushFragments, but adds the fragment over the current content instead of replacing it,
     * so the fragment below stays attached. The inclusive pop is queued before the commit, so the
     * stack is cleared before the new fragment is added.
     */
    public void pushAddFragments(TagsBaseFragment targetFragment, boolean isRefresh, boolean addToBackStack, String tagContent) {
        try {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.realtabcontent, targetFragment, tagContent);
            if (addToBackStack) {
                transaction.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
