/*
 * Shows the settings screen, which has an account section, a blocked-users entry and a
 * notification section where notifications can be switched off or snoozed for one of five fixed
 * lengths. onCreateView finds every view, attaches the listeners and then calls
 * checkNotificationSnooze, which draws the switch, the duration tiles and the duration label from
 * what GlobalDataService has stored. The tile and switch listeners write new settings back through
 * GlobalDataService and redraw the same widgets. The account, blocked-users, edit-profile and
 * change-password actions build a new fragment and pass it to pushFragments, which replaces the
 * tab content and adds the change to the back stack.
 */
package com.mm.parentconcern.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kyleduo.switchbutton.SwitchButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONObject;

public class MySettingsFragment extends TagsBaseFragment {

    /**
     * Root view inflated in onCreateView; every other view field is looked up from it, so they are
     * only usable after onCreateView has run.
     */
    private View mView;
    /**
     * oneHour, twoHour, fourHour, oneDay and oneWeek are the tappable snooze tiles; each is paired
     * with the TextView of the same prefix in the next declaration.
     */
    private RelativeLayout accountBox, notificationBox, manageAccountBtn, blockUserBox, oneHour, twoHour, fourHour, oneDay, oneWeek;
    private ExpandableLayout accountLayout,notifyLayout;
    private ImageView accountArrow,backArrow, notifyArrow;
    /**
     * Checked means notifications are on, which is the inverse of the flag read by
     * isNotifictionOff.
     */
    private SwitchButton notificationCheck;
    private TextView changePasswordBtn, editProfileBtn, notificationTime, oneHourText, twoHourText, fourHourText, oneDayText, oneWeekText;

    /**
     * Read once when the view is created and used here only to pass its user id to the analytics
     * call.
     */
    private User currentUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager attaches the returned view to the
    // container itself.
    mView = inflater.inflate(R.layout.fragment_my_settings, container, false);
        // Hides the host activity's bar while settings are shown, and showTab(false, 0) below
        // hides the tab row as well.
        TagsActivity.showHideBar(false);
    currentUser = GlobalDataService.getInstance().getCurrentUser();

    accountBox = (RelativeLayout) mView.findViewById(R.id.accountBox);
    notificationBox = (RelativeLayout) mView.findViewById(R.id.notificationBox);
    notificationCheck = (SwitchButton) mView.findViewById(R.id.notificationCheck);
    blockUserBox = (RelativeLayout) mView.findViewById(R.id.blockUserBox);
    notificationTime = (TextView) mView.findViewById(R.id.notificationTime);
    manageAccountBtn = (RelativeLayout) mView.findViewById(R.id.manageAccountBtn);
    accountLayout = (ExpandableLayout) mView.findViewById(R.id.accountLayout);
    notifyLayout = (ExpandableLayout) mView.findViewById(R.id.notifyLayout);
    accountArrow = (ImageView) mView.findViewById(R.id.accountArrow);
    notifyArrow = (ImageView) mView.findViewById(R.id.notifyArrow);
    backArrow = (ImageView) mView.findViewById(R.id.backArrow);
    changePasswordBtn = (TextView) mView.findViewById(R.id.changePasswordBtn);
    editProfileBtn = (TextView) mView.findViewById(R.id.editProfileBtn);

    // Each tile and its text are always styled together by setNotifyTimeSelected, so both must be
    // found before the first redraw.
    oneHour = (RelativeLayout) mView.findViewById(R.id.oneHour); // 1hour
    oneHourText = (TextView) mView.findViewById(R.id.oneHourText);

    twoHour = (RelativeLayout) mView.findViewById(R.id.twoHour); // 2 hour
    twoHourText = (TextView) mView.findViewById(R.id.twoHourText);

    fourHour = (RelativeLayout) mView.findViewById(R.id.fourHour); //4hour
    fourHourText = (TextView) mView.findViewById(R.id.fourHourText);

    oneDay = (RelativeLayout) mView.findViewById(R.id.oneDay);
    oneDayText = (TextView) mView.findViewById(R.id.oneDayText);

    oneWeek = (RelativeLayout) mView.findViewById(R.id.oneWeek);
    oneWeekText = (TextView) mView.findViewById(R.id.oneWeekText);


    TagsActivity.showTab(false, 0);


    // The section headers only expand or collapse their ExpandableLayout, while the button
    // listeners leave this screen through pushFragments.
    accountBox.setOnClickListener(accountBoxListener);
    notificationBox.setOnClickListener(notificationBoxListener);
    blockUserBox.setOnClickListener(blockUserBoxListener);
    changePasswordBtn.setOnClickListener(changePasswordBtnListener);
    editProfileBtn.setOnClickListener(editProfileBtnListener);
    backArrow.setOnClickListener(backArrowBtnListener);
    manageAccountBtn.setOnClickListener(manageAccountBtnListener);
    // This listener runs only on a real toggle by the user, because every programmatic change in
    // this class uses setCheckedImmediatelyNoEvent, which does not call it.
    notificationCheck.setOnCheckedChangeListener(snoozeListener);

    //Turn off Notification for some time

    oneHour.setOnClickListener(timeClickListener);
    // All five tiles share one listener, which tells them apart by view id.
    twoHour.setOnClickListener(timeClickListener);
    fourHour.setOnClickListener(timeClickListener);
    oneDay.setOnClickListener(timeClickListener);
    oneWeek.setOnClickListener(timeClickListener);

    // Runs after every view is found and every listener attached; it sets the switch without an
    // event, so building the screen never saves a setting or shows a toast.
    checkNotificationSnooze();

        // Logs the screen visit with the current user's id; nothing below depends on the result.
        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),currentUser.getUserId(),"user_settings","Home","General");
        // Being offline only shows a warning; the screen is still returned and works with the
        // stored settings.
        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.displayToast(getActivity(), getActivity().getString(R.string.internet_error));
        }
        Utils.screenActivity(getActivity(), "Settings screen");


        return mView;
    }
    /********************************* Select Time Frame  Function  ****************************************************/
    private void setNotifyTimeSelected(RelativeLayout layout, TextView view, boolean isSeleted) {
        // The flag picks between the unselected background with grey text and the selected
        // background with white text; the caller clears all tiles first and then selects at most
        // one.
        if(!isSeleted) {
            layout.setBackgroundResource(R.drawable.round_blue_bg);
            view.setTextColor(Color.parseColor("#7e868f"));
        }else{
            layout.setBackgroundResource(R.drawable.round_blue_bg_selected);
            view.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**********************************SnoozeController Method ********************************************************/
    private void checkNotificationSnooze() {
        // Three states are drawn: notifications off (switch off, no tile, empty label), on and
        // snoozed (the tile matching the stored duration is selected and its label shown), and on
        // without a snooze (no tile, empty label).
        try {
            boolean isNotOn = GlobalDataService.getInstance().isNotifictionOff(getActivity());
            // The stored flag means off, so it is inverted to get the switch's on state.
            notificationCheck.setCheckedImmediatelyNoEvent(!isNotOn);
            if (isNotOn) {
                setNotifyTimeSelected(oneHour, oneHourText, false);
                setNotifyTimeSelected(twoHour, twoHourText, false);
                setNotifyTimeSelected(fourHour, fourHourText, false);
                setNotifyTimeSelected(oneDay, oneDayText, false);
                setNotifyTimeSelected(oneWeek, oneWeekText, false);
                notificationTime.setText("");
            } else {
                // The stored snooze length in milliseconds, compared below against the same five
                // constants that timeClickListener saves.
                long duration = GlobalDataService.getInstance().getNotitificationValidity(getActivity());
                if (GlobalDataService.getInstance().isNotifictionSnoozed(getActivity())) {
                    setNotifyTimeSelected(oneHour, oneHourText, false);
                    setNotifyTimeSelected(twoHour, twoHourText, false);
                    setNotifyTimeSelected(fourHour, fourHourText, false);
                    setNotifyTimeSelected(oneDay, oneDayText, false);
                    setNotifyTimeSelected(oneWeek, oneWeekText, false);
                    // 3600000 is 60 × 60 × 1000 milliseconds; the others are 2 and 4 times that,
                    // 86400000 is 24 hours and 604800000 is 7 days.
                    if (duration == 3600000L) {
                        setNotifyTimeSelected(oneHour, oneHourText, true);
                        notificationTime.setText("1 hour");
                    } else if (duration == 7200000L) {
                        setNotifyTimeSelected(twoHour, twoHourText, true);
                        notificationTime.setText("2 hours");
                    } else if (duration == 14400000L) {
                        setNotifyTimeSelected(fourHour, fourHourText, true);
                        notificationTime.setText("4 hours");
                    } else if (duration == 86400000L) {
                        setNotifyTimeSelected(oneDay, oneDayText, true);
                        notificationTime.setText("1 Day");
                    } else if (duration == 604800000L) {
                        setNotifyTimeSelected(oneWeek, oneWeekText, true);
                        notificationTime.setText("1 week");
                    }
                } else {
                    // Not snoozed, so the label is cleared and no tile is selected.
                    notificationTime.setText("");
                    setNotifyTimeSelected(oneHour, oneHourText, false);
                    setNotifyTimeSelected(twoHour, twoHourText, false);
                    setNotifyTimeSelected(fourHour, fourHourText, false);
                    setNotifyTimeSelected(oneDay, oneDayText, false);
                    setNotifyTimeSelected(oneWeek, oneWeekText, false);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the settings is only printed, which leaves the widgets as
            // the layout inflated them.
            e.printStackTrace();
        }
    }

    /**
     * Shows a short toast and does nothing when the fragment is no longer attached, since
     * getActivity() then returns null.
     */
    private void displayToast(String message) {
        try {
            if (getActivity() != null) {
                Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /******************************Fragment Navigation Method On Button Click********************************************/
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        // Shared by the navigation listeners; every call in this class passes shouldAdd as true
        // and a null tag.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);
        // With shouldAdd the replacement is put on the named back stack, so pressing back returns
        // to this settings screen.
        if (shouldAdd) ft.addToBackStack("tagActivityStack").commit();
        else {
            // Otherwise a null name with POP_BACK_STACK_INCLUSIVE pops every entry, so the new
            // fragment becomes the root of the tab content.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }

    /********************************* Button Click Listener  **************************************************************/
    View.OnClickListener backArrowBtnListener = new View.OnClickListener(){
        // Sends the back arrow through the activity's own onBackPressed, so it behaves the same as
        // the system back key.
        @Override
        public void onClick(View v) {
            try {
                TagsActivity.tagsActivity.onBackPressed();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Logs the click, then opens ManageAccountFragment on the back stack; being offline only adds
     * a warning toast after the navigation.
     */
    View.OnClickListener manageAccountBtnListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            try {
                // The analytics event for this click carries no properties.
                JSONObject json = new JSONObject();
                GlobalDataService.getInstance().hitApxorAnalytics("ClickManageAccount",json);
                ManageAccountFragment accntFragment = new ManageAccountFragment();
                pushFragments(accntFragment, false, true, null);
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Utils.displayToast(getActivity(), getActivity().getString(R.string.internet_error));
                }
                Utils.screenActivity(getActivity(), "Click account from Settings Screen");
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Snoozes notifications for the length of the tapped tile, saves it, selects that tile alone
     * and shows the length in the label.
     */
    View.OnClickListener timeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // A snooze implies notifications are on, so the switch is set to on without firing
                // snoozeListener, which would otherwise reset the saved time to 0.
                notificationCheck.setCheckedImmediatelyNoEvent(true);
                // All tiles are cleared first so that only the tapped one ends up selected.
                setNotifyTimeSelected(oneHour, oneHourText, false);
                setNotifyTimeSelected(twoHour, twoHourText, false);
                setNotifyTimeSelected(fourHour, fourHourText, false);
                setNotifyTimeSelected(oneDay, oneDayText, false);
                setNotifyTimeSelected(oneWeek, oneWeekText, false);
                JSONObject json = new JSONObject();
                // Each case does the same steps with its own duration label, millisecond value and
                // display text; an id outside these five saves nothing and leaves every tile
                // cleared.
                switch (v.getId()) {
                    case R.id.oneHour:
                        json.put("Duration","1hr");
                        GlobalDataService.getInstance().hitApxorAnalytics("SnoozeNotifications",json);
                        setNotifyTimeSelected(oneHour, oneHourText, true);
                        // Saves 3600000 ms, the value checkNotificationSnooze maps back to the
                        // one-hour tile when the screen is next built.
                        GlobalDataService.getInstance().saveNotifictionOnTime(getActivity(), 3600000L);
                        displayToast("Notification turned off for 1 hour");
                        notificationTime.setText("1 hour");
                        break;
                    case R.id.twoHour:
                        json.put("Duration","2hrs");
                        GlobalDataService.getInstance().hitApxorAnalytics("SnoozeNotifications",json);
                        setNotifyTimeSelected(twoHour, twoHourText, true);
                        GlobalDataService.getInstance().saveNotifictionOnTime(getActivity(), 7200000L);
                        displayToast("Notification turned off for 2 hours");
                        notificationTime.setText("2 hours");
                        break;
                    case R.id.fourHour:
                        json.put("Duration","4hrs");
                        GlobalDataService.getInstance().hitApxorAnalytics("SnoozeNotifications",json);
                        setNotifyTimeSelected(fourHour, fourHourText, true);
                        // 14400000 ms is 4 × 3600000, which restores the four-hour tile.
                        GlobalDataService.getInstance().saveNotifictionOnTime(getActivity(), 14400000L);
                        displayToast("Notification turned off for 4 hours");
                        notificationTime.setText("4 hours");
                        break;
                    case R.id.oneDay:
                        json.put("Duration","1day");
                        GlobalDataService.getInstance().hitApxorAnalytics("SnoozeNotifications", json);
                        setNotifyTimeSelected(oneDay, oneDayText, true);
                        GlobalDataService.getInstance().saveNotifictionOnTime(getActivity(), 86400000L);
                        displayToast("Notification turned off for 1 day");
                        notificationTime.setText("1 Day");
                        break;
                    case R.id.oneWeek:
                        json.put("Duration","1week");
                        GlobalDataService.getInstance().hitApxorAnalytics("SnoozeNotifications", json);
                        // The toast appears before the value is saved here, but the saved value
                        // and the resulting tile state match the other cases.
                        displayToast("Notification turned off for 1 week");
                        GlobalDataService.getInstance().saveNotifictionOnTime(getActivity(), 604800000L);
                        setNotifyTimeSelected(oneWeek, oneWeekText, true);
                        notificationTime.setText("1 week");
                        break;
                }
                // Logged after any tile tap, including one whose id matched no case.
                Utils.screenActivity(getActivity(), "snooze notifications in setting screen");
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Handles the user toggling the switch: it saves the new on or off state and always clears any
     * snooze.
     */
    CompoundButton.OnCheckedChangeListener snoozeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                // The switch shows on while the setting is saved as off, so the checked state is
                // negated before it is stored.
                GlobalDataService.getInstance().saveNotifictionOn(getActivity(), !isChecked);
                // Resetting the snooze length to 0 matches none of the five durations, so no tile
                // is selected when the screen is next built.
                GlobalDataService.getInstance().saveNotifictionOnTime(getActivity(), 0L);
                // Whichever way the switch moves, every tile is cleared and the label emptied to
                // match the cleared snooze.
                setNotifyTimeSelected(oneHour, oneHourText, false);
                setNotifyTimeSelected(twoHour, twoHourText, false);
                setNotifyTimeSelected(fourHour, fourHourText, false);
                setNotifyTimeSelected(oneDay, oneDayText, false);
                setNotifyTimeSelected(oneWeek, oneWeekText, false);
                notificationTime.setText("");
                if (!isChecked) {
                    displayToast("Notification turned off");
                } else {
                    displayToast("Notification turned on");
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Toggles the account section; the arrow points down while the section is expanded and right
     * while it is collapsed.
     */
    View.OnClickListener accountBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                JSONObject json = new JSONObject();
                GlobalDataService.getInstance().hitApxorAnalytics("ClickAccount",json);
                // The current expanded state decides the direction, so repeated taps alternate
                // between expand and collapse.
                if(accountLayout.isExpanded()) {
                    accountArrow.setImageResource(R.drawable.ic_arrow_right);
                    accountLayout.collapse();
                }else{
                    accountArrow.setImageResource(R.drawable.ic_new_arrow_down);
                    accountLayout.expand();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Toggles the notification section in the same way as the account section, with its own arrow
     * and analytics event.
     */
    View.OnClickListener notificationBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                JSONObject json = new JSONObject();
                GlobalDataService.getInstance().hitApxorAnalytics("ClickNotificationSettings",json);
                if(notifyLayout.isExpanded()) {
                    notifyArrow.setImageResource(R.drawable.ic_arrow_right);
                    notifyLayout.collapse();
                }else{
                    notifyArrow.setImageResource(R.drawable.ic_new_arrow_down);
                    notifyLayout.expand();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Opens UserBlockFragment on the back stack after logging the click; an offline warning is
     * shown but does not stop the navigation.
     */
    View.OnClickListener blockUserBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                JSONObject json = new JSONObject();
                GlobalDataService.getInstance().hitApxorAnalytics("ClickBlockedUsers",json);
                UserBlockFragment userBlockFragment = new UserBlockFragment();
                pushFragments(userBlockFragment, false, true, null);
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Utils.displayToast(getActivity(), getActivity().getString(R.string.internet_error));
                }
                Utils.screenActivity(getActivity(), "Click Block user screen from Settings Screen");
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Opens NewMyProfileEditFragment on the back stack, so back returns here, and warns when
     * offline.
     */
    View.OnClickListener editProfileBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                JSONObject json = new JSONObject();
                GlobalDataService.getInstance().hitApxorAnalytics("ClickEditProfile",json);
                NewMyProfileEditFragment editFragment = new NewMyProfileEditFragment();
                pushFragments(editFragment, false, true, null);
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Utils.displayToast(getActivity(), getActivity().getString(R.string.internet_error));
                }
                Utils.screenActivity(getActivity(), "Click edit profile from Settings Screen");
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Opens ChangePasswordFragment on the back stack, using the same steps as the other navigation
     * listeners.
     */
    View.OnClickListener changePasswordBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                JSONObject json = new JSONObject();
                GlobalDataService.getInstance().hitApxorAnalytics("ChangePassword",json);
                ChangePasswordFragment pwdFragment = new ChangePasswordFragment();
                pushFragments(pwdFragment, false, true, null);
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Utils.displayToast(getActivity(), getActivity().getString(R.string.internet_error));
                }
                Utils.screenActivity(getActivity(), "Click Change password screen from Settings Screen");
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };
}
