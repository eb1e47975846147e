/*
 * Lets the user either start a promotion immediately or schedule it between a start date and an
 * end date, then passes the filled-in Promotion to the next step. Listeners on three checkboxes
 * keep the immediate choice and the scheduled choice exclusive. Each date dialog writes a display
 * label, a yyyy-MM-dd string and a Date into fields. When Next is tapped, isAllValid checks those
 * fields, setPromotionDetails copies the choice into the Promotion given through setPromotion, and
 * pushFragments replaces this screen with CreatePromotionCodeFragment. The Promotion is only
 * assigned through setPromotion, so it has to be set before Next is used.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.annotation.SuppressLint;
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

/**
 * <h1>CreatePromotionDateFragment</h1>
 * <p>
 *     Choose promotion start and end date
 * </p>
 */
public class CreatePromotionDateFragment extends TagsBaseFragment {

    /**
     mContext - this fragment
     mView  - View for the fragment
     immediateBtn - Start promotion immediately
     backBtn - Back button on bottom
     currentUser  - current logged in user
     saveContinueBtn - Save, Continue button
     startDateBox - Start Date box
     startDateRadio - Scheduled start date
     startDate - Start Date label
     topStartDate - Top Start Date parent
     topStartDateText - Top Start Date label
     errorStartDate - Error panel start date
     errorStartDateText - Error message on start date
     endDateBox - End Date box
     endDateRadio - Scheduled end date
     endDate - End Date label
     topEndDate - Top End Date parent
     topEndDateText - Top End Date label
     errorEndDate - Error panel End date
     errorEndDateText - Error message on End date
     nextBtn - Next button,
     backArrow - Back nav up
     mainLogo - Main Logo
     serverStartDate - Start date in server format
     serverEndDate - End date in server format
     eventStartDate - Event Start Date
     eventEndDate - Event End Date
     promotion - Promotion model
     */
    private CreatePromotionDateFragment mContext;
    /**
     * Inflated root of this screen; every findViewById in onCreateView is resolved through it.
     */
    private View mView;


    /**
     * Checked means an immediate promotion (type "1"). Unchecked means a scheduled one (type "2").
     * Both isAllValid and setPromotionDetails branch on this state.
     */
    private CheckBox immediateBtn;
    private TextView backBtn;
    private User currentUser;

    /**
     * Every listener that touches the two scheduled boxes sets them to the same value, so they act
     * as one "scheduled" choice.
     */
    private CheckBox startDateRadio;
    private TextView startDate;
    private RelativeLayout topStartDate;
    private AppCompatTextView topStartDateText;
    private RelativeLayout errorStartDate;
    private AppCompatTextView errorStartDateText;

    private RelativeLayout startDateBox;
    private RelativeLayout endDateBox;

    private CheckBox endDateRadio;
    private TextView endDate;
    private RelativeLayout topEndDate;
    private AppCompatTextView topEndDateText;
    private RelativeLayout errorEndDate;
    private AppCompatTextView errorEndDateText;

    private RelativeLayout nextBtn;
    private TextView saveContinueBtn;
    private ImageView backArrow,mainLogo;


    /**
     * Stays empty until a date is confirmed in its dialog. isAllValid treats an empty string as
     * "no date chosen". onCreateView resets it to empty, which makes a recreated view ask for the
     * dates again.
     */
    private String serverStartDate;
    private String serverEndDate;
    /**
     * Midnight local time of the chosen day, used only for the ordering check in isAllValid. It is
     * set in the same click as the matching server string, so it is non-null whenever that string
     * is non-empty.
     */
    private Date eventStartDate;
    private Date eventEndDate;

    private Promotion promotion ;
    /**
     * Makes the scheduled boxes follow the immediate box. Checking it clears both date boxes, and
     * unchecking it checks both.
     */
    CompoundButton.OnCheckedChangeListener immediateBtnCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            try {
                if(b){
                    // Setting a box to the value it already holds does not fire this listener
                    // again, because CompoundButton only notifies on a real change.
                    immediateBtn.setChecked(b);

                    startDateRadio.setChecked(false);
                    endDateRadio.setChecked(false);

                }else{
                    immediateBtn.setChecked(b);

                    startDateRadio.setChecked(true);
                    endDateRadio.setChecked(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_create_promotion_date,container,false);
        mContext = this;
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false,0);

        currentUser = GlobalDataService.getInstance().getCurrentUser();

        backArrow = mView.findViewById(R.id.backArrow);
        mainLogo = mView.findViewById(R.id.mainLogo);
        immediateBtn = mView.findViewById(R.id.immediateBtn);
        startDateRadio = mView.findViewById(R.id.startDateRadio);
        endDateRadio = mView.findViewById(R.id.endDateRadio);

        startDateBox = mView.findViewById(R.id.startDateBox);
        errorStartDate = mView.findViewById(R.id.errorStartDate);
        topStartDate = mView.findViewById(R.id.topStartDate);

        endDateBox = mView.findViewById(R.id.endDateBox);
        errorEndDate = mView.findViewById(R.id.errorEndDate);
        topEndDate = mView.findViewById(R.id.topEndDate);

        nextBtn = mView.findViewById(R.id.nextBtn);

        startDate = mView.findViewById(R.id.startDate);
        endDate = mView.findViewById(R.id.endDate);

        saveContinueBtn = mView.findViewById(R.id.saveContinueBtn);
        backBtn = mView.findViewById(R.id.backBtn);

        errorStartDateText = mView.findViewById(R.id.errorStartDateText);
        topStartDateText = mView.findViewById(R.id.topStartDateText);
        errorEndDateText = mView.findViewById(R.id.errorEndDateText);
        topEndDateText = mView.findViewById(R.id.topEndDateText);

        // The top back arrow and the bottom back button share one listener, so both pop back the
        // same way.
        backArrow.setOnClickListener(backArrowClickListener);
        backBtn.setOnClickListener(backArrowClickListener);
        mainLogo.setOnClickListener(mainLogoClickListener);
        nextBtn.setOnClickListener(nextBtnListener);

        saveContinueBtn.setOnClickListener(saveContinueBtnListener);
        startDateBox.setOnClickListener(startDateBoxListener);
        endDateBox.setOnClickListener(endDateBoxListener);

        // A tap on immediateBtn first toggles it, then runs immediateBtnListener. On an already
        // checked box the toggle fires immediateBtnCheck(false), which checks both date boxes. The
        // click listener then forces it back to true, which clears them again. So tapping the
        // immediate box can never leave it unchecked; only the date boxes switch to scheduled.
        immediateBtn.setOnCheckedChangeListener(immediateBtnCheck);
        immediateBtn.setOnClickListener(immediateBtnListener);

        // These boxes have click listeners only. Their own toggle is overridden in onClick, so
        // tapping a checked date box cannot uncheck it.
        endDateRadio.setOnClickListener(endDateRadioListener);
        startDateRadio.setOnClickListener(startDateRadioListener);

        // Empty strings rather than null let isAllValid call isEmpty without a null check.
        serverStartDate = "";
        serverEndDate = "";
        return mView;
    }

    /**
     * Set Promotion Object
     * @param promotion
     */
    public void setPromotion(Promotion promotion) {
        try {
            this.promotion = promotion;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Save and continue button
     */
    View.OnClickListener saveContinueBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Immediate start selected
     */
    View.OnClickListener immediateBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // This runs after the click has already toggled the box, so forcing true here
                // undoes an uncheck made by the tap.
                immediateBtn.setChecked(true);

                startDateRadio.setChecked(false);
                endDateRadio.setChecked(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * End Date with check
     */
    View.OnClickListener endDateRadioListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Clearing immediate first fires immediateBtnCheck, which checks both boxes. The
                // explicit setChecked(true) calls then restore whichever box the tap itself
                // toggled off.
                immediateBtn.setChecked(false);

                startDateRadio.setChecked(true);
                endDateRadio.setChecked(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Start Date with check
     */
    View.OnClickListener startDateRadioListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Same sequence as the end-date box: leave immediate mode, then force both
                // scheduled boxes on.
                immediateBtn.setChecked(false);

                startDateRadio.setChecked(true);
                endDateRadio.setChecked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * open datepicker for start date
     */
    View.OnClickListener startDateBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                // Hides any earlier validation error on both boxes as soon as the user starts
                // picking a date.
                errorRemove();
                hideSoftKeyBoard();
                getStartDate();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * open datepicker for end date
     */
    View.OnClickListener endDateBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                errorRemove();
                hideSoftKeyBoard();
                getEndDate();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a dialog from the datepick layout. Its Set button stores the chosen day and its
     * Cancel button only dismisses. The stored fields change only on Set, so cancelling keeps any
     * earlier choice.
     */
    private void getStartDate() {
        try{
            final View dialogView = View.inflate(getActivity(), R.layout.datepick,
                    null);
            Calendar calNow  = Calendar.getInstance();

            final DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
            // The minimum is the current moment, so today is the earliest selectable day and past
            // days are disabled.
            datePicker.setMinDate(calNow.getTimeInMillis());

            datePicker.setSpinnersShown(true);
            // The dialog is created before the button listeners so the inner classes can dismiss
            // it. Its view is attached just before show.
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            TextView header =  dialogView.findViewById(R.id.date_time_title);
            header.setText("Select Promotion Start Date");
            dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View view) {
                    // Label format with English month abbreviations, independent of the device
                    // locale.
                    SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);

                    // DatePicker.getMonth is zero-based, as the GregorianCalendar constructor
                    // expects. The time fields default to zero, so the Date is midnight local time
                    // on the picked day.
                    Calendar calendar = new GregorianCalendar(datePicker.getYear(),
                            datePicker.getMonth(),
                            datePicker.getDayOfMonth());
                    String dateString = formatter.format(calendar.getTime());
                    eventStartDate = calendar.getTime();

                    // The same calendar value is formatted a second time as yyyy-MM-dd. That
                    // string is what setPromotionDetails stores on the Promotion.
                    formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
                    serverStartDate = formatter.format(calendar.getTime());

                    // Shows the label above the box once a date exists, and the label text is
                    // switched from its placeholder color.
                    topStartDate.setVisibility(View.VISIBLE);
                    startDate.setText(dateString);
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
     * Same dialog flow as getStartDate, but it fills the end-date fields. Its minimum is also
     * today rather than the chosen start date, so the order of the two dates is only checked in
     * isAllValid.
     */
    private void getEndDate() {
        try{
            final View dialogView = View.inflate(getActivity(), R.layout.datepick,
                    null);
            Calendar calNow  = Calendar.getInstance();

            final DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
            datePicker.setMinDate(calNow.getTimeInMillis());

            datePicker.setSpinnersShown(true);
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            TextView header =  dialogView.findViewById(R.id.date_time_title);
            header.setText("Select Promotion End Date");
            dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View view) {
                    SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                    Calendar calendar = new GregorianCalendar(datePicker.getYear(),
                            datePicker.getMonth(),
                            datePicker.getDayOfMonth());
                    String dateString = formatter.format(calendar.getTime());
                    eventEndDate = calendar.getTime();
                    formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
                    serverEndDate = formatter.format(calendar.getTime());

                    topEndDate.setVisibility(View.VISIBLE);
                    endDate.setText(dateString);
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
     * Restores gray borders and hides both error panels. The error texts stay and are overwritten
     * the next time an error is shown.
     */
    private void errorRemove(){
        try{
            startDateBox.setBackgroundResource(R.drawable.gray_edittext_border);
            endDateBox.setBackgroundResource(R.drawable.gray_edittext_border);

            errorStartDate.setVisibility(View.GONE);
            errorEndDate.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * hideSoftKeyBoard comes from TagsBaseFragment. It is called on stop and on destroy so a
     * keyboard opened on this screen does not stay up after it leaves.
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
     * Back arrow listener
     */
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
     * Set Promotion data
     */
    private void setPromotionDetails(){
        try{

            if(immediateBtn.isChecked()){
                // Immediate promotion
                promotion.setPromotionType("1");
                promotion.setStartDate(null);
                promotion.setEndDate(null);
            }else{
                // Scheduled promotion with start and end date
                promotion.setPromotionType("2");
                promotion.setStartDate(serverStartDate);
                promotion.setEndDate(serverEndDate);
            }



        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
    //to go next page
     */
    private View.OnClickListener nextBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if(isAllValid()){
                    hideSoftKeyBoard();
                    setPromotionDetails();

                    CreatePromotionCodeFragment createRewardCodeFragment = new CreatePromotionCodeFragment();
                    createRewardCodeFragment.setPromotion(promotion);
                    // shouldAdd true keeps this screen on the back stack, so pressing back on the
                    // code step returns here. The tag is null.
                    pushFragments(createRewardCodeFragment,false,true,null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    //click mainLogo to go TagsActivity class
    View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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

    // Validation
    private boolean isAllValid(){
        try{

            if(immediateBtn.isChecked()){
                return true;
            }else{
                if(serverStartDate.isEmpty()){
                    showStartDateError(true);
                    return false;
                }else if(serverEndDate.isEmpty()){
                    showEndDateError(true);
                    return false;
                } else if (eventStartDate.after(eventEndDate) || eventStartDate.equals(eventEndDate)){
                    displayToast("End Date must be greater than  Start Date");
                    return false;
                } else{
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    // Show error
    private void showStartDateError(boolean value){
        try {
            if(value){
                errorStartDate.setVisibility(View.VISIBLE);
                startDateBox.setBackgroundResource(R.drawable.red_edittext_border);
                errorStartDateText.setText("Please enter start date");
            }else{
                errorStartDate.setVisibility(View.GONE);
                startDateBox.setBackgroundResource(R.drawable.gray_edittext_border);
                errorEndDateText.setText("");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Show error
    private void showEndDateError(boolean value){
        try {
            if(value){
                endDateBox.setBackgroundResource(R.drawable.red_edittext_border);
                errorEndDate.setVisibility(View.VISIBLE);
                errorEndDateText.setText("Please select end date");
            }else{
                endDateBox.setBackgroundResource(R.drawable.gray_edittext_border);
                errorEndDate.setVisibility(View.GONE);
                errorEndDateText.setText("");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Short toast on the hosting activity. Used for the date-order error, which has no inline
     * panel.
     */
    private void displayToast(String message){
        try{
            Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * shouldAdd true adds the replacement to the back stack under "tagActivityStack". shouldAdd
     * false first pops every entry, so the new fragment becomes the root.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        // The fragment replaces whatever occupies R.id.realtabcontent in the hosting activity.
        // Both popBackStack and commit are queued on the manager, and the pop is queued first, so
        // the stack is cleared before the replace runs.
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                transaction.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
