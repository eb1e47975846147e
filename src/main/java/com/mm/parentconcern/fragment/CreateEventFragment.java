package com.mm.parentconcern.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.AddMoreArrayAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.UploadImageRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.UploadImageListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * First step of creating an event: name, start/end date and time, location, more info, tickets
 * link, a top image (uploaded at once) and co-hosts picked from the user's relatives
 * (AddMoreArrayAdapter). Next hands the event as JSON under "createEvent" to
 * CreateMyEventDetailsFragment, which picks the privacy and sends "LYKEvent/createEvent".
 * Dates are kept as "MMM d, yyyy" and times as "hh : mm a", the forms the next screen reads.
 */
public class CreateEventFragment extends TagsBaseFragment {

    /**
     * Request code for the image chooser. onActivityResult ignores results carrying any other
     * code.
     */
    private static final int PICK_IMAGE = 4101;

    protected View mView;
    protected EditText eventName, eventLocation, moreInfo, ticketsUrl, coHostSearch;
    protected TextView startDate, endDate, startTime, endTime, screenTitle;
    protected ImageView backArrow, eventImage;
    protected LinearLayout addImageBtn, nextBtn;
    protected RecyclerView coHostRecyclerView;
    /**
     * Holds the uploaded file's name, not a full URL. It stays null until an upload succeeds.
     */
    protected String topImageUrl;
    protected final ArrayList<User> familyList = new ArrayList<>();
    private List<User> selectedUserList;
    private AddMoreArrayAdapter addMoreArrayAdapter;

    public List<User> getSelectedUserList() {
        return selectedUserList;
    }

    public void setSelectedUserList(List<User> selectedUserList) {
        this.selectedUserList = selectedUserList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_create_event, container, false);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        bindViews();
        coHostRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before fetchRelatives, because onRelativesLoaded uses it without
        // a null check.
        setCoHostAdapter();
        fetchRelatives();
        return mView;
    }

    /**
     * An override that does not set addMoreArrayAdapter must also override onRelativesLoaded.
     */
    protected void setCoHostAdapter() {
        addMoreArrayAdapter = new AddMoreArrayAdapter(this, familyList);
        coHostRecyclerView.setAdapter(addMoreArrayAdapter);
    }

    protected void bindViews() {
        screenTitle = mView.findViewById(R.id.screenTitle);
        backArrow = mView.findViewById(R.id.backArrow);
        eventName = mView.findViewById(R.id.eventName);
        startDate = mView.findViewById(R.id.startDate);
        endDate = mView.findViewById(R.id.endDate);
        startTime = mView.findViewById(R.id.startTime);
        endTime = mView.findViewById(R.id.endTime);
        eventLocation = mView.findViewById(R.id.eventLocation);
        moreInfo = mView.findViewById(R.id.moreInfo);
        ticketsUrl = mView.findViewById(R.id.ticketsUrl);
        eventImage = mView.findViewById(R.id.eventImage);
        addImageBtn = mView.findViewById(R.id.addImageBtn);
        coHostSearch = mView.findViewById(R.id.coHostSearch);
        coHostRecyclerView = mView.findViewById(R.id.coHostRecyclerView);
        nextBtn = mView.findViewById(R.id.nextBtn);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                if (getActivity() != null) getActivity().onBackPressed();
            }
        });
        startDate.setOnClickListener(datePicker(startDate));
        endDate.setOnClickListener(datePicker(endDate));
        startTime.setOnClickListener(timePicker(startTime));
        endTime.setOnClickListener(timePicker(endTime));
        addImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.event_select_image)), PICK_IMAGE);
            }
        });
        coHostSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is filtered on every change with the field's whole text.
                filterCoHosts(s.toString());
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    protected void filterCoHosts(String text) {
        if (addMoreArrayAdapter != null) addMoreArrayAdapter.filter(text);
    }

    private View.OnClickListener datePicker(final TextView target) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        // DatePicker months are 0-based, as Calendar.set expects: month 2 with day
                        // 5 gives "Mar 5, " followed by the year.
                        picked.set(year, month, dayOfMonth);
                        // Locale.ENGLISH keeps the month names English whatever the device
                        // language, so the next screen can read them.
                        target.setText(new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(picked.getTime()));
                        // Clears the required-field error that validate may have set.
                        target.setError(null);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Past days cannot be picked; today still can.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dialog.show();
            }
        };
    }

    private View.OnClickListener timePicker(final TextView target) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar picked = Calendar.getInstance();
                        // Only the hour and minute are set. The date part is today's, and the text
                        // does not show it.
                        picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        picked.set(Calendar.MINUTE, minute);
                        // A 12-hour clock with spaces around the colon: 14:05 becomes "02 : 05
                        // PM".
                        target.setText(new SimpleDateFormat("hh : mm a", Locale.ENGLISH).format(picked.getTime()));
                        target.setError(null);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
            }
        };
    }

    /**
     * The relatives the user can add as co-hosts.
     */
    protected void fetchRelatives() {
        try {
            // Without a signed-in user nothing is requested and the co-host list stays empty.
            if (GlobalDataService.getInstance().getCurrentUser() == null) return;
            JSONObject joRequest = new JSONObject();
            joRequest.put("userId", GlobalDataService.getInstance().getEncUserId());
            joRequest.put("token", GlobalDataService.getInstance().getAuthToken());
            // Only the first 100 relatives are asked for, and no further page is requested.
            joRequest.put("start", 0);
            joRequest.put("limit", 100);
            new PhpApiRequest().request(getActivity(), joRequest, relativesListener, "HomeFeed/getRelativesForShare", "gteaieoSae");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final FetchObjectListener relativesListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                if (response != null && response.has("relatives")) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    User[] users = gson.fromJson(response.getJSONArray("relatives").toString(), User[].class);
                    ArrayList<User> loaded = new ArrayList<>();
                    for (User user : users) {
                        // Entries without a userId are dropped, because co-hosts are sent by id.
                        if (user != null && user.getUserId() != null) loaded.add(user);
                    }
                    // A reply without "relatives" leaves the current list as it is.
                    onRelativesLoaded(loaded);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
            TagsActivity.showLoader(false);
        }
    };

    protected void onRelativesLoaded(ArrayList<User> loaded) {
        // The list is replaced, not appended to, so a second fetch does not duplicate anyone.
        familyList.clear();
        familyList.addAll(loaded);
        addMoreArrayAdapter.setFamilyList(familyList);
        addMoreArrayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or an empty result does nothing.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        try {
            Uri uri = data.getData();
            // The picked content is copied to the cache under a timestamped name so that each pick
            // uploads as a distinct file. ".jpg" is added whatever the picked type.
            File file = new File(getActivity().getCacheDir(), "event_image_" + System.currentTimeMillis() + ".jpg");
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            in.close();
            out.close();
            // The preview loads from the picked uri and shows before the upload finishes.
            Glide.with(this).load(uri).into(eventImage);
            eventImage.setVisibility(View.VISIBLE);
            TagsActivity.showLoader(true);
            new UploadImageRequest(getActivity(), file, new UploadImageListener() {
                @Override
                public void onUploadComplete(String path) {
                    TagsActivity.showLoader(false);
                    // the event screens load it under image_base_url, by the name it was uploaded as
                    topImageUrl = file.getName();
                }

                @Override
                public void onUploadFailure(String errorMessage) {
                    TagsActivity.showLoader(false);
                    // On failure topImageUrl keeps its earlier value: null, or the previous
                    // upload's name.
                    RequestQueueService.showAlert(getString(R.string.event_image_upload_failed), getActivity());
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event as the JSON the details screens parse into CreateEvent.
     */
    protected JSONObject buildEvent() throws Exception {
        JSONObject event = new JSONObject();
        event.put("eventName", eventName.getText().toString().trim());
        // Dates and times go in their display formats, as the pickers wrote them.
        event.put("startDate", startDate.getText().toString());
        event.put("endDate", endDate.getText().toString());
        event.put("startTime", startTime.getText().toString());
        event.put("endTime", endTime.getText().toString());
        event.put("location", eventLocation.getText().toString().trim());
        event.put("moreInfo", moreInfo.getText().toString().trim());
        event.put("ticketsUrl", ticketsUrl.getText().toString().trim());
        // The key is left out while no image has been uploaded.
        if (topImageUrl != null) event.put("topImageUrl", topImageUrl);
        JSONArray coHosts = new JSONArray();
        if (selectedUserList != null) {
            // Co-hosts are sent as plain user ids.
            for (User user : selectedUserList) coHosts.put(user.getUserId());
        }
        event.put("coHosts", coHosts);
        // The invitees are picked on the next screen; the list starts empty.
        event.put("userList", new JSONArray());
        return event;
    }

    /**
     * Name, dates and times are required; a missing one gets the field error and nothing moves on.
     */
    protected boolean validate() {
        // Every field is checked before returning, so all missing ones show their errors at once.
        boolean ok = true;
        if (eventName.getText().toString().trim().isEmpty()) {
            eventName.setError(getString(R.string.event_field_required));
            ok = false;
        }
        TextView[] required = {startDate, endDate, startTime, endTime};
        for (TextView field : required) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(getString(R.string.event_field_required));
                ok = false;
            }
        }
        return ok;
    }

    protected void next() {
        try {
            hideSoftKeyBoard();
            if (!validate()) return;
            Bundle bundle = new Bundle();
            // buildEvent runs only after validation has passed.
            bundle.putString("createEvent", buildEvent().toString());
            CreateMyEventDetailsFragment detailsFragment = new CreateMyEventDetailsFragment();
            detailsFragment.setArguments(bundle);
            // The picked co-hosts also go over as User objects, besides their ids in the JSON.
            if (selectedUserList != null) detailsFragment.setCoHostList(selectedUserList);
            // Added to the back stack, so Back returns to this screen.
            pushFragments(detailsFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragmentTag) {
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.realtabcontent, fragment, fragmentTag);
            if (shouldAdd) {
                fragmentTransaction.addToBackStack("tagActivityStack").commit();
            } else {
                // With shouldAdd false, the whole back stack is emptied before the replace is
                // committed.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
