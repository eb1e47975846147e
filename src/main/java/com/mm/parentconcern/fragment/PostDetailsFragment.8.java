package com.mm.parentconcern.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.service.GlobalDataService;
import org.json.JSONObject;

/**
 * Fragment that shows the post-report popup, keeps the chosen reason in reportStr and the block
 * choice in isBlocked, and sends both through reportPostListener.
 */
public class PostDetailsFragment extends TagsBaseFragment{

	/**
	 * The report popup now showing; it is replaced each time reportPostSubmitPopup runs.
	 */
	private PopupWindow reportSubmitPopup;
	private PopupWindow otherReportPopup;
	private TextView cancelBtn;

	/**
	 * Set only by the block checkbox, and reset to false whenever the report popup is dismissed.
	 */
	private boolean isBlocked;
	/**
	 * Empty means no reason is chosen yet. Submit refuses to send while it is empty, and every
	 * dismiss of the report popup clears it.
	 */
	private String reportStr;
	private Post post;

	FetchObjectListener reportPostListener;

	/**
	 * Builds and shows a full-screen report popup. Any failure here is caught and printed, so the
	 * popup may simply not appear.
	 */
	private void reportPostSubmitPopup(){

		try{

			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View customReportView = inflater.inflate(R.layout.popup_report_submit, null);

			//instantiate popup window
			if (reportSubmitPopup!=null)
				reportSubmitPopup.dismiss();

			// A new window is made on every call, so the listeners below always act on this
			// popup's own views.
			reportSubmitPopup = new PopupWindow(getActivity());

			//display the popup window
			reportSubmitPopup.setContentView(customReportView);
			// The popup fills the screen, so the tap on the dimmed area is caught by
			// popupViewLayout and not by the outside-touch handling.
			reportSubmitPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			reportSubmitPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			reportSubmitPopup.setFocusable(true);
			reportSubmitPopup.setOutsideTouchable(false);
			// A background drawable is set so the popup handles the back key and outside touches
			// the way PopupWindow expects. Transparent keeps the layout's own look.
			reportSubmitPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			reportSubmitPopup.showAtLocation(customReportView,  Gravity.NO_GRAVITY, 0, 0);

			final TextView inappropriateBtn = (TextView)customReportView.findViewById(R.id.inappropriateBtn);
			final TextView violenceBtn = (TextView)customReportView.findViewById(R.id.violenceBtn);
			final TextView harassmentBtn = (TextView)customReportView.findViewById(R.id.harassmentBtn);
			final TextView nudityBtn = (TextView)customReportView.findViewById(R.id.nudityBtn);
			final TextView spamBtn = (TextView)customReportView.findViewById(R.id.spamBtn);
			final TextView otherBtn = (TextView)customReportView.findViewById(R.id.otherBtn);

			final CheckBox blockBox = (CheckBox)customReportView.findViewById(R.id.blockBox);
			final RelativeLayout submitLayout = (RelativeLayout)customReportView.findViewById(R.id.submitBtn);
			final TextView cancelBtn = (TextView)customReportView.findViewById(R.id.cancelBtn);
			final RelativeLayout popupViewLayout = (RelativeLayout)customReportView.findViewById(R.id.reportSubmitPopupView);

			//highlight the other button when a reason is already set
			if(!reportStr.isEmpty()){
				otherBtn.setTextColor(getResources().getColor(R.color.azul));
				otherBtn.setBackgroundResource(R.drawable.report_selected_bg);
			}

			// Without a post or creator the checkbox keeps its label from the layout.
			if(post != null && post.getCreatedBy() != null){
				blockBox.setText("Block " + post.getCreatedBy().getFirstName());
			}

			blockBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					try{
						isBlocked = isChecked;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			reportSubmitPopup.setOnDismissListener(new OnDismissListener(){
				public void onDismiss(){

					try{
						// Runs on every dismiss, including the ones from submit, cancel, the
						// backdrop and the Other button. A new popup always starts with no reason
						// and no block.
						reportStr = "";
						isBlocked = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// The listener is kept in a local variable, but only the inappropriate button uses it.
			OnClickListener inappropriateClickListener;
			// Each reason button stores its own trimmed label as the reason. It highlights itself
			// and resets the other five, so only one option ever looks selected.
			inappropriateBtn.setOnClickListener(inappropriateClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						reportStr = inappropriateBtn.getText().toString().trim();
						inappropriateBtn.setTextColor(getResources().getColor(R.color.azul));
						inappropriateBtn.setBackgroundResource(R.drawable.report_selected_bg);

						violenceBtn.setTextColor(getResources().getColor(R.color.white));
						violenceBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						harassmentBtn.setTextColor(getResources().getColor(R.color.white));
						harassmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						nudityBtn.setTextColor(getResources().getColor(R.color.white));
						nudityBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						spamBtn.setTextColor(getResources().getColor(R.color.white));
						spamBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						otherBtn.setTextColor(getResources().getColor(R.color.white));
						otherBtn.setBackgroundResource(R.drawable.report_unselected_bg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			violenceBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						reportStr = violenceBtn.getText().toString().trim();
						inappropriateBtn.setTextColor(getResources().getColor(R.color.white));
						inappropriateBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						violenceBtn.setTextColor(getResources().getColor(R.color.azul));
						violenceBtn.setBackgroundResource(R.drawable.report_selected_bg);

						harassmentBtn.setTextColor(getResources().getColor(R.color.white));
						harassmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						nudityBtn.setTextColor(getResources().getColor(R.color.white));
						nudityBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						spamBtn.setTextColor(getResources().getColor(R.color.white));
						spamBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						otherBtn.setTextColor(getResources().getColor(R.color.white));
						otherBtn.setBackgroundResource(R.drawable.report_unselected_bg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			harassmentBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						reportStr = harassmentBtn.getText().toString().trim();
						inappropriateBtn.setTextColor(getResources().getColor(R.color.white));
						inappropriateBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						violenceBtn.setTextColor(getResources().getColor(R.color.white));
						violenceBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						harassmentBtn.setTextColor(getResources().getColor(R.color.azul));
						harassmentBtn.setBackgroundResource(R.drawable.report_selected_bg);

						nudityBtn.setTextColor(getResources().getColor(R.color.white));
						nudityBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						spamBtn.setTextColor(getResources().getColor(R.color.white));
						spamBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						otherBtn.setTextColor(getResources().getColor(R.color.white));
						otherBtn.setBackgroundResource(R.drawable.report_unselected_bg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			nudityBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						reportStr = nudityBtn.getText().toString().trim();
						inappropriateBtn.setTextColor(getResources().getColor(R.color.white));
						inappropriateBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						violenceBtn.setTextColor(getResources().getColor(R.color.white));
						violenceBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						harassmentBtn.setTextColor(getResources().getColor(R.color.white));
						harassmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						nudityBtn.setTextColor(getResources().getColor(R.color.azul));
						nudityBtn.setBackgroundResource(R.drawable.report_selected_bg);

						spamBtn.setTextColor(getResources().getColor(R.color.white));
						spamBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						otherBtn.setTextColor(getResources().getColor(R.color.white));
						otherBtn.setBackgroundResource(R.drawable.report_unselected_bg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			spamBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						reportStr = spamBtn.getText().toString().trim();
						inappropriateBtn.setTextColor(getResources().getColor(R.color.white));
						inappropriateBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						violenceBtn.setTextColor(getResources().getColor(R.color.white));
						violenceBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						harassmentBtn.setTextColor(getResources().getColor(R.color.white));
						harassmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						nudityBtn.setTextColor(getResources().getColor(R.color.white));
						nudityBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						spamBtn.setTextColor(getResources().getColor(R.color.azul));
						spamBtn.setBackgroundResource(R.drawable.report_selected_bg);

						otherBtn.setTextColor(getResources().getColor(R.color.white));
						otherBtn.setBackgroundResource(R.drawable.report_unselected_bg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Other works differently from the fixed reasons. It leaves no reason in this popup
			// and hands off to otherReportPopup.
			otherBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						// The dismiss below would also blank this through the dismiss listener.
						// The order keeps the value empty either way.
						reportStr = "";	//have the report string blank

						// Dismissing here also resets isBlocked, so a checked block box is not
						// carried into otherReportPopup.
						if (reportSubmitPopup!=null)
							reportSubmitPopup.dismiss();

						inappropriateBtn.setTextColor(getResources().getColor(R.color.white));
						inappropriateBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						violenceBtn.setTextColor(getResources().getColor(R.color.white));
						violenceBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						harassmentBtn.setTextColor(getResources().getColor(R.color.white));
						harassmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						nudityBtn.setTextColor(getResources().getColor(R.color.white));
						nudityBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						spamBtn.setTextColor(getResources().getColor(R.color.white));
						spamBtn.setBackgroundResource(R.drawable.report_unselected_bg);

						// This styling is applied to views of a popup that has already been
						// dismissed.
						otherBtn.setTextColor(getResources().getColor(R.color.azul));
						otherBtn.setBackgroundResource(R.drawable.report_selected_bg);

						otherReportPopup();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


			submitLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						// An empty reason stops the request and shows a toast instead.
						if(!reportStr.isEmpty()){
							// All fields are read into the JSON before the dismiss below. This
							// matters because that dismiss clears reportStr and isBlocked.
							String encUserId = GlobalDataService.getInstance().getEncUserId();

							JSONObject object = new JSONObject();
							object.put("userId", encUserId);
							// post is used here without the null check made for the block label,
							// so a null post lands in the catch and nothing is sent.
							object.put("feedId", post.getPostId());
							object.put("feedType", "post");
							object.put("reason", reportStr);
							object.put("block", isBlocked);
							object.put("deviceId", GlobalDataService.getInstance().deviceId);
							object.put("deviceType", "android");
							object.put("title", post.getTitle());
							object.put("imageUrl", post.getImageUrl());

							// The request result is delivered to reportPostListener. This popup
							// does not wait for it and closes straight away.
							new PhpApiRequest().request(getActivity(), object, reportPostListener, "Postchat/blockPostCreator", "bokotrao");

							// Dismissing must stay after the request is built. Moving it earlier
							// would send an empty reason and block=false.
							if (reportSubmitPopup!=null)
								reportSubmitPopup.dismiss();
						} else {
							Utils.displayToast(getActivity(), "Please select a reason.");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						if (reportSubmitPopup!=null)
							reportSubmitPopup.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Because the popup is full screen with setOutsideTouchable(false), tapping the root
			// layout is the way to close it by touching outside the content.
			popupViewLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						if (reportSubmitPopup!=null)
							reportSubmitPopup.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
