/*
 * Shows the settings screen: a notification on/off switch, navigation rows to other settings
 * fragments, and sign-out. The user object is read once from GlobalDataService when the view is
 * created. The sign-out dialog and the logout request both use that snapshot. Sign-out goes
 * through an optional confirm dialog, then callLogOut. callLogOut sends a logout request when
 * there is a user and otherwise clears local state at once. Local state is also cleared after the
 * server replies, whether the reply is success or failure. Clearing local state ends with the
 * login screen starting in a fresh task.
 */
package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.kyleduo.switchbutton.SwitchButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.SnappyUtil;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONObject;

public class SettingsFragment extends TagMemberFragment {

	private View mView;
	private TextView notiDesc;
	private RelativeLayout signOut, changePassword, changeNotification,interestBox,setStatus;
	private SwitchButton notificationCheck;
	private String currentUserId;
	private User currentUser;

	/*
	 * This is the entry point of this fragment
	 *
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_settings, container, false);
		setStatus = mView.findViewById(R.id.setStatus);
		signOut = mView.findViewById(R.id.signout);
		changePassword = mView.findViewById(R.id.changePassword);
		changeNotification = mView.findViewById(R.id.changeNotification);
		notificationCheck = mView.findViewById(R.id.notificationCheck);
		interestBox = mView.findViewById(R.id.interestBox);
		notiDesc = mView.findViewById(R.id.notiDesc);

		TagsActivity.showHideBar(true);
		TagsActivity.showTab(true, 0);

		setStatus.setOnClickListener(statusListener);
		signOut.setOnClickListener(signOutListener);
		changePassword.setOnClickListener(changePasswordListener);
		notificationCheck.setOnCheckedChangeListener(snoozeListener);
		changeNotification.setOnClickListener(snoozeClick);
		interestBox.setOnClickListener(interestListener);
		mView.findViewById(R.id.moreSettings).setOnClickListener(moreSettingsListener);

		// This is a snapshot: later handlers use this object, not a fresh read. A null user makes
		// sign-out skip both the dialog and the server request.
		currentUser = GlobalDataService.getInstance().getCurrentUser();

		if (currentUser != null)
			currentUserId = currentUser.getUserId();

		// snoozeListener is already attached at this point. That is why the stored state is
		// applied with setCheckedImmediatelyNoEvent, which keeps the listener from firing and
		// saving the value back.
		checkNotificationSnooze();
		Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE
				.SourceSansRegular(getActivity()));

		return mView;
	}

	/*
	 * click on snooze
	 */
	View.OnClickListener snoozeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// Toggling fires snoozeListener just as tapping the switch does, so the new state
				// is saved and the label updates.
				notificationCheck.toggle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/*
	 * change checked status of snooze
	 */
	CompoundButton.OnCheckedChangeListener snoozeListener =
			new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				// A checked switch means alerts are off, which matches the label text and
				// checkNotificationSnooze.
				GlobalDataService.getInstance().saveNotifictionOn(getActivity(), isChecked);
				if(isChecked)
					notiDesc.setText("Notification alert turned off");
				else
					notiDesc.setText("Notification alert turned on");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	/*
	 * get snooze status and set to check box
	 */
	private void checkNotificationSnooze() {
		try {
			boolean status = GlobalDataService.getInstance()
					.isNotifictionOff(getActivity());
			if (status)
				notiDesc.setText("Notification alert turned off");
			else
				notiDesc.setText("Notification alert turned on");
			notificationCheck.setCheckedImmediatelyNoEvent(status);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/*
	 * call change password screen
	 */
	View.OnClickListener changePasswordListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				ChangePasswordFragment changeFragment = new ChangePasswordFragment();
				// Each settings row opens its screen the same way, with shouldAdd true.
				pushFragments(changeFragment, false, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/*
	 * call change Interest screen
	 */
	View.OnClickListener interestListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				MyPreferenceFragment myPrefFragment = new MyPreferenceFragment();
				pushFragments(myPrefFragment, false, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/*
	 * call the account settings screen (account, snooze times, blocked users, manage account)
	 */
	View.OnClickListener moreSettingsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				pushFragments(new MySettingsFragment(), false, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/* Call Signout */
	public View.OnClickListener signOutListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {

				final Dialog dialog=new Dialog(getActivity(),R.style.custom_dialog);

				dialog.setContentView(R.layout.logout_popup);
				TextView header=(TextView)dialog.findViewById(R.id.header);
				ImageView userImage=(ImageView)dialog.findViewById(R.id.userImage);
				TextView footer=(TextView)dialog.findViewById(R.id.footer);
				TextView button1=(TextView)dialog.findViewById(R.id.btn1);
				TextView button2=(TextView)dialog.findViewById(R.id.btn2);
				LinearLayout outBox=(LinearLayout)dialog.findViewById(R.id.outBox);
				LinearLayout mainBox=(LinearLayout)dialog.findViewById(R.id.mainBox);

				// setOnClickListener marks a view clickable even when the listener is null, so
				// taps on this box are taken by the box itself.
				mainBox.setOnClickListener(null);
				outBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                      try{
                      	dialog.dismiss();
					  }catch (Exception e){
                      	e.printStackTrace();
					  }
					}
				});
				footer.setText("Are you sure you want to \nsign out?");
				// A non-numeric user id throws NumberFormatException, which skips the confirm
				// dialog and logs out at once. A null currentUser also logs out at once.
				if (currentUser == null) {
					callLogOut();
					return;
				}
				int imageId = Integer.parseInt(currentUser.getUserId());
				String imagePath = currentUser.getImageUrl();
				// Any path starting with "http", including https, loads through Glide. The image
				// fades in over 500 ms, is cropped to a circle, and shows a half-size thumbnail
				// first.
				if (imagePath != null && imagePath.startsWith("http")){
					try {
						Glide.with(getActivity()).load(imagePath)
								.transition(DrawableTransitionOptions.withCrossFade(500))
								.apply(RequestOptions.circleCropTransform())
								.thumbnail(0.5f).into(userImage);
					}catch (Exception e){
						e.printStackTrace();
					}
				} else {
					// When there is no remote image, the parsed user id is passed to
					// Utils.getRandomProfileImage to choose a local drawable.
					int localImageIndex = Utils.getRandomProfileImage(getActivity(), imageId);
					userImage.setImageResource(localImageIndex);
				}

				button2.setText("No");
				button1.setText("Yes");


				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							// callLogOut runs before the dismiss. The server path only finishes
							// the activity later, from the request listener.
							callLogOut();
							dialog.dismiss();
						}catch (Exception e){
							e.printStackTrace();
						}

					}
				});

				button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							dialog.dismiss();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});

				dialog.show();
				// Once the dialog is not cancelable, Back does not close it. Only Yes, No or a tap
				// on outBox does.
				dialog.setCancelable(false);

			}catch (NumberFormatException ex){

				ex.printStackTrace();
				callLogOut();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Both onFetchComplete and onFetchFailure end in deviceLogOut, so local data is wiped whatever
	 * the server says. A failure shows the message first.
	 */
	FetchObjectListener logOutRequestListener = new FetchObjectListener() {

		@Override
		public void onFetchStart() {
			try {
				TagsActivity.showLoader(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchComplete(JSONObject resObj) {
			try {
				TagsActivity.showLoader(false);
				deviceLogOut();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchFailure(String msg) {
			try {
				TagsActivity.showLoader(false);
				RequestQueueService.showAlert(msg, getActivity());
				deviceLogOut();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> headerMap) {
			try {
				TagsActivity.showLoader(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * With a user present, the id from getEncUserId is sent and logout continues in
	 * logOutRequestListener. Without a user, local state is cleared at once.
	 */
	private void callLogOut() {
		try {
			PhpApiRequest lypRequest = new PhpApiRequest();
			JSONObject jsonObject = new JSONObject();
			if (currentUser != null) {
				jsonObject.put("userId", GlobalDataService
						.getInstance().getEncUserId());
				lypRequest.request(getActivity(), jsonObject,
						logOutRequestListener, "LYKUser/logout",
						"lgu");
			} else
				deviceLogOut();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The two try blocks are separate, so the move to the login screen still happens if clearing
	 * stored data throws partway through.
	 */
	private void deviceLogOut() {
		try {

			GlobalDataService.getInstance().setCustomUserId(null);
			GlobalDataService.getInstance().setCurrentUserId(null);
			GlobalDataService.getInstance().setCurrentUser(null);
			GlobalDataService.getInstance().removeMaxmind(getActivity());
			GlobalDataService.getInstance().removeInvitedUserInfo(
					getActivity());
			GlobalDataService.getInstance().removeAnalyticsData(getActivity());
			GlobalDataService.getInstance().removeSerializedCurrentUser(
					getActivity());

			SnappyUtil.getInstance().removeAllChats(getActivity());

			// The stored sync time is reset to 0 for each of two keys.
			GlobalDataService.getInstance().setChatSyncTime(getActivity(),
					"28e4Wz9a", 0L);

			GlobalDataService.getInstance().setChatSyncTime(getActivity(),
					"sd90OXsa545ss", 0L);

			GlobalDataService.getInstance().removeNewSavedContacts(
					getActivity());
			GlobalDataService.getInstance().removeContactSuggestion(
					getActivity());
			GlobalDataService.getInstance().removeSyncContactInfo(
					getActivity());

			GlobalDataService.getInstance().setMyChatsList(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// CLEAR_TASK together with NEW_TASK drops the current activity stack, so Back cannot
			// return to signed-in screens.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
			getActivity().finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * call my status screen
	 */
	View.OnClickListener statusListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				MyStatusFragment myStatus = new MyStatusFragment();
				// This row bypasses pushFragments and places MyStatusFragment directly into
				// realtabcontent, on a back stack entry named "editProfile".
				getFragmentManager().beginTransaction()
						.addToBackStack("editProfile")
						.replace(R.id.realtabcontent, myStatus)
						.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
