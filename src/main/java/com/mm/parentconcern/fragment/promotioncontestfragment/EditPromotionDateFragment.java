/*
 * Lets the user see and change when a promotion runs: either immediately, or between a start date
 * and an end date, as one step in an editing flow. setPromotion must be called before the view is
 * created, because onCreateView ends by reading the held Promotion to preset the checkboxes and
 * date fields. Each picked date is kept twice: as a Date used to compare start against end, and as
 * a yyyy-MM-dd string that is written back into the Promotion. The Next button runs isAllValid,
 * then setPromotionDetails, then passes the same Promotion object to EditPromotionCodeFragment on
 * the back stack.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.Promotion;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class EditPromotionDateFragment extends TagsBaseFragment {

    private EditPromotionDateFragment mContext;
    private View mView;
    private User currentUser;
    private ImageView backArrow, mainLogo;
    private CheckBox immediateBtn, startDateRadio, endDateRadio;
    private RelativeLayout startDateBox, errorStartDate, topStartDate, endDateBox, errorEndDate, topEndDate, nextBtn;
    private TextView startDate, endDate, saveContinueBtn;

    private TextView backBtn;
    /**
     * The Promotion being edited, shared by reference with the fragment that supplied it and the
     * next one. setPromotionDetails writes into it directly, so the earlier fragments see the
     * changes too.
     */
    private Promotion promotion;
    /**
     * Calendar values of the chosen dates, compared in isAllValid. Both the picker and the
     * yyyy-MM-dd parse give local midnight, so two picks of the same day are equal.
     */
    private Date eventStartDate;
    private Date eventEndDate;
    /**
     * yyyy-MM-dd strings sent with the promotion. An empty string means "not picked yet", which
     * isAllValid relies on.
     */
    private String serverStartDate, serverEndDate;
    private AppCompatTextView errorStartDateText, topStartDateText, errorEndDateText, topEndDateText;

    //immediate button condition check
    private CompoundButton.OnCheckedChangeListener immediateBtnCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                if (isChecked == true) {
                    immediateBtn.setChecked(isChecked);
                    startDateRadio.setChecked(false);
                    endDateRadio.setChecked(false);
                } else {
                    immediateBtn.setChecked(isChecked);
                    startDateRadio.setChecked(true);
                    endDateRadio.setChecked(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //immediate button click action
    View.OnClickListener immediateBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                immediateBtn.setChecked(true);
                startDateRadio.setChecked(false);
                endDateRadio.setChecked(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //End date button click action
    View.OnClickListener endDateRadioListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                immediateBtn.setChecked(false);
                startDateRadio.setChecked(true);
                endDateRadio.setChecked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //start date button action
    View.OnClickListener startDateRadioListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                immediateBtn.setChecked(false);
                startDateRadio.setChecked(true);
                endDateRadio.setChecked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //start date box action
    View.OnClickListener startDateBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                errorRemove();
                hideSoftKeyBoard();
                getStartDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //end date box action
    View.OnClickListener endDateBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                errorRemove();
                hideSoftKeyBoard();
                getEndDate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //save and continue later button action
    View.OnClickListener saveContinueBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Nothing is written to the promotion unless validation passes. With shouldAdd true, the next
     * fragment is pushed onto the back stack, so Back returns here and onCreateView runs again,
     * reloading the values setPromotionDetails just stored.
     */
    private View.OnClickListener nextBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (isAllValid()) {
                    hideSoftKeyBoard();
                    setPromotionDetails();
                    EditPromotionCodeFragment editPromotionCodeFragment = new EditPromotionCodeFragment();
                    editPromotionCodeFragment.setPromotion(promotion);
                    pushFragments(editPromotionCodeFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * NEW_TASK together with CLEAR_TASK starts TagsActivity in a fresh task and finishes every
     * activity in the current one, which leaves this editing flow entirely.
     */
    View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = (View) inflater.inflate(R.layout.fragment_edit_promotion_date, container, false);
        mContext = this;
        // Hides the host activity's bar and tabs for as long as this screen is shown.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        currentUser = GlobalDataService.getInstance().getCurrentUser();

        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        mainLogo = (ImageView) mView.findViewById(R.id.mainLogo);
        immediateBtn = (CheckBox) mView.findViewById(R.id.immediateBtn);
        startDateRadio = (CheckBox) mView.findViewById(R.id.startDateRadio);
        endDateRadio = (CheckBox) mView.findViewById(R.id.endDateRadio);
        startDateBox = (RelativeLayout) mView.findViewById(R.id.startDateBox);
        errorStartDate = (RelativeLayout) mView.findViewById(R.id.errorStartDate);
        topStartDate = (RelativeLayout) mView.findViewById(R.id.topStartDate);
        endDateBox = (RelativeLayout) mView.findViewById(R.id.endDateBox);
        errorEndDate = (RelativeLayout) mView.findViewById(R.id.errorEndDate);
        topEndDate = (RelativeLayout) mView.findViewById(R.id.topEndDate);
        nextBtn = (RelativeLayout) mView.findViewById(R.id.nextBtn);
        startDate = (TextView) mView.findViewById(R.id.startDate);
        endDate = (TextView) mView.findViewById(R.id.endDate);
        saveContinueBtn = (TextView) mView.findViewById(R.id.saveContinueBtn);
        backBtn = (TextView) mView.findViewById(R.id.backBtn);

        errorStartDateText = (AppCompatTextView) mView.findViewById(R.id.errorStartDateText);
        topStartDateText = (AppCompatTextView) mView.findViewById(R.id.topStartDateText);
        errorEndDateText = (AppCompatTextView) mView.findViewById(R.id.errorEndDateText);
        topEndDateText = (AppCompatTextView) mView.findViewById(R.id.topEndDateText);


        backArrow.setOnClickListener(backArrowClickListener);
        backBtn.setOnClickListener(backArrowClickListener);
        mainLogo.setOnClickListener(mainLogoClickListener);
        nextBtn.setOnClickListener(nextBtnListener);
        saveContinueBtn.setOnClickListener(saveContinueBtnListener);
        startDateBox.setOnClickListener(startDateBoxListener);
        endDateBox.setOnClickListener(endDateBoxListener);
        immediateBtn.setOnCheckedChangeListener(immediateBtnCheck);
        immediateBtn.setOnClickListener(immediateBtnListener);
        endDateRadio.setOnClickListener(endDateRadioListener);
        startDateRadio.setOnClickListener(startDateRadioListener);

        // Resets the date strings to the "not picked" marker before showPromotionDetails. That
        // method refills them only for a date-range promotion, so an immediate promotion starts
        // with nothing picked.
        serverStartDate = "";
        serverEndDate = "";

        //display the selected contest or promotion details
        showPromotionDetails();

        return mView;
    }

    /**
     * Presets the form from promotion. Type "1" means immediate: the date boxes lose their click
     * listeners, so no date can be picked. Type "2" parses the stored yyyy-MM-dd strings and shows
     * them as "MMM d, yyyy". Finally all three checkboxes are disabled, so the mode cannot be
     * switched. If promotion is null, or a stored date fails to parse, the exception is caught
     * before the disabling lines run, and the checkboxes stay enabled.
     */
    private void showPromotionDetails() {
        try {

            if (promotion.getPromotionType().equalsIgnoreCase("1")) {
                immediateBtn.setChecked(true);
                startDateRadio.setChecked(false);
                endDateRadio.setChecked(false);
                startDateBox.setOnClickListener(null);
                endDateBox.setOnClickListener(null);

            } else if (promotion.getPromotionType().equalsIgnoreCase("2")) {
                immediateBtn.setChecked(false);
                startDateRadio.setChecked(true);
                endDateRadio.setChecked(true);

                topStartDate.setVisibility(View.VISIBLE);
                SimpleDateFormat startDatech = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                eventStartDate = startDatech.parse(promotion.getStartDate());
                if (eventStartDate != null) {
                    // Re-formatting the parsed date gives a normalised yyyy-MM-dd string for the
                    // server field, so isAllValid sees it as already picked.
                    serverStartDate = startDatech.format(eventStartDate);
                }

                SimpleDateFormat startdateformat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                String startdate = startdateformat.format(eventStartDate);
                startDate.setText(startdate);
                startDate.setTextColor(getResources().getColor(R.color.charcoal_grey));

                topEndDate.setVisibility(View.VISIBLE);
                SimpleDateFormat endDatech = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                eventEndDate = endDatech.parse(promotion.getEndDate());
                if (eventEndDate != null) {
                    serverEndDate = endDatech.format(eventEndDate);
                }

                SimpleDateFormat enddateformat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                String enddate = enddateformat.format(eventEndDate);
                endDate.setText(enddate);
                endDate.setTextColor(getResources().getColor(R.color.charcoal_grey));

            }
            immediateBtn.setEnabled(false);
            startDateRadio.setEnabled(false);
            endDateRadio.setEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must be called before the fragment's view is created. onCreateView reads this value
     * immediately and does not check it for null.
     */
    public void setPromotion(Promotion promotion) {
        try {
            this.promotion = promotion;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a dialog with a DatePicker whose earliest selectable day is today. The end picker has
     * the same limit, and nothing here ties the two pickers together, so their order is checked
     * only in isAllValid. Cancelling leaves any earlier start date as it was.
     */
    private void getStartDate() {
        try {
            View dialogView = View.inflate(getActivity(), R.layout.datepick, null);
            final Calendar myCalendar = Calendar.getInstance();

            final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
            datePicker.setMinDate(myCalendar.getTimeInMillis());
            datePicker.setSpinnersShown(true);

            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

            TextView date_time_title = (TextView) dialogView.findViewById(R.id.date_time_title);
            date_time_title.setText("Select Promotion Start Date");

            dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                    // DatePicker.getMonth and the GregorianCalendar constructor both count months
                    // from 0, so the values pass straight through. For example, month index 2, day
                    // 5 displays as "Mar 5, <year>" and is stored as "<year>-03-05". The time of
                    // day is local midnight.
                    Calendar gc = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(),
                            datePicker.getDayOfMonth());
                    String newDateString = sdf.format(gc.getTime());
                    eventStartDate = gc.getTime();
                    SimpleDateFormat chAPI = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    serverStartDate = chAPI.format(gc.getTime());
                    topStartDate.setVisibility(View.VISIBLE);
                    startDate.setText(newDateString);
                    startDate.setTextColor(getResources().getColor(R.color.charcoal_grey));
                    alertDialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.date_time_not_set).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.setView(dialogView);
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as getStartDate, but it fills the end-date fields and sets a different dialog
     * title.
     */
    private void getEndDate() {
        try {
            View dialogView = View.inflate(getActivity(), R.layout.datepick, null);
            final Calendar myCalendar = Calendar.getInstance();

            final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
            datePicker.setMinDate(myCalendar.getTimeInMillis());
            datePicker.setSpinnersShown(true);

            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

            TextView date_time_title = (TextView) dialogView.findViewById(R.id.date_time_title);
            date_time_title.setText("Select Promotion End Date");

            dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                    Calendar gc = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(),
                            datePicker.getDayOfMonth());
                    String newDateString = sdf.format(gc.getTime());
                    eventEndDate = gc.getTime();

                    SimpleDateFormat chAPI = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    serverEndDate = chAPI.format(gc.getTime());

                    topEndDate.setVisibility(View.VISIBLE);
                    endDate.setText(newDateString);
                    endDate.setTextColor(getResources().getColor(R.color.charcoal_grey));
                    alertDialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.date_time_not_set).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.setView(dialogView);
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns both date boxes to the gray border and hides both error rows.
     */
    private void errorRemove() {
        try {
            startDateBox.setBackgroundResource(R.drawable.gray_edittext_border);
            endDateBox.setBackgroundResource(R.drawable.gray_edittext_border);
            errorStartDate.setVisibility(View.GONE);
            errorEndDate.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard when the screen stops and again when it is destroyed, so it does not stay
     * open over the next screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        hideSoftKeyBoard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftKeyBoard();
    }

    /**
     * Copies the form into promotion. Immediate mode becomes type "1" with both dates set to null.
     * Date-range mode becomes type "2" with the yyyy-MM-dd strings. Call it only after isAllValid,
     * because the strings may still be empty.
     */
    private void setPromotionDetails() {
        try {
            if (immediateBtn.isChecked()) {
                promotion.setPromotionType("1");
                promotion.setStartDate(null);
                promotion.setEndDate(null);
            } else {
                promotion.setPromotionType("2");
                promotion.setStartDate(serverStartDate);
                promotion.setEndDate(serverEndDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only date-range mode is checked, and only the first problem is reported: a missing start
     * date, then a missing end date, then the order. Any exception makes the result false.
     */
    private boolean isAllValid() {
        try {
            if (!immediateBtn.isChecked()) {

                if (serverStartDate.isEmpty()) {
                    //Display error message for start date
                    showStartDateError(true);
                    return false;
                } else if (serverEndDate.isEmpty()) {
                    showEndDateError(true);
                    return false;
                } else if (eventStartDate.after(eventEndDate)|| eventStartDate.equals(eventEndDate)) {
                    //Check start date is before end date
                    displayToast("End Date must be greater than  Start Date");
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows or hides the start-date error row, switching the box border between red and gray to
     * match.
     */
    private void showStartDateError(boolean isError) {
        try {
            if (isError) {

                errorStartDate.setVisibility(View.VISIBLE);
                startDateBox.setBackgroundResource(R.drawable.red_edittext_border);
                errorStartDateText.setText("Please enter start date");
            } else {
                errorStartDate.setVisibility(View.GONE);
                startDateBox.setBackgroundResource(R.drawable.gray_edittext_border);
                errorEndDateText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showEndDateError(boolean isError) {
        try {
            if (isError) {
                endDateBox.setBackgroundResource(R.drawable.red_edittext_border);
                errorEndDate.setVisibility(View.VISIBLE);
                errorEndDateText.setText(("Please select end date"));
            } else {
                endDateBox.setBackgroundResource(R.drawable.gray_edittext_border);
                errorEndDate.setVisibility(View.GONE);
                errorEndDateText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void displayToast(String message) {
        try {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Push Fragments implementation
    public void pushFragments(Fragment fragment, boolean shouldAnimatate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                fragmentTransaction.addToBackStack("tagActivityStack");
                fragmentTransaction.commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
