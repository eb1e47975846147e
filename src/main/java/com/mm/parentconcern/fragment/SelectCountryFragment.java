/*
 * Collects a user's first and last name and a country, then hands them to
 * MainInterestChooseFromHomeFragment. When the view is built, a default country comes from the
 * mobile network's country code, or from the device locale if there is no telephony service. The
 * user can override it with the CountryCodePicker dialog. The country fields are shared between
 * the startup lookup, the picker callback and the Next handler. The Next handler reads whatever
 * those fields hold at that moment. Typing in either name box clears the error marks that
 * validation sets.
 */
package com.mm.parentconcern.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hbb20.CCPCountry;
import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.newlogin.MainInterestChooseFromHomeFragment;
import com.mm.parentconcern.lib.Utils;

public class SelectCountryFragment extends TagsBaseFragment {

	private String country = null;
	private String continent = null;
	private String city = null;
	private String countryCode = null;
	private String state = null;
	private String countryISO = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_select_country,
				container, false);
		// The bar and tabs are hidden while this step is on screen.
		TagsActivity.showHideBar(false);
		TagsActivity.showTab(false, 0);

		backArrow = view.findViewById(R.id.backArrow);
		countryBox = view.findViewById(R.id.countryBox);
		firstNameEt = view.findViewById(R.id.firstNameEt);
		lastNameEt = view.findViewById(R.id.lastNameEt);
		topFirstName = view.findViewById(R.id.topFirstName);
		topLastName = view.findViewById(R.id.topLastName);
		firstNameError = view.findViewById(R.id.firstNameError);
		lastNameError = view.findViewById(R.id.lastNameError);
		nextBtn = view.findViewById(R.id.nextBtn);
		ccp = view.findViewById(R.id.ccp);
		
		// Each listener is attached only after its view has been found, because every handler
		// reads these fields.
		firstNameEt.addTextChangedListener(firstNameWatcher);
		lastNameEt.addTextChangedListener(lastnameWatcher);
		nextBtn.setOnClickListener(nextBtnListener);
		backArrow.setOnClickListener(backArrowClickListener);
		countryBox.setOnClickListener(countryBoxListener);
		ccp.setOnCountryChangeListener(countryChangeListener);
		CCPCountry.setDialogTitle("Select Country/Region");

		// This runs after ccp has been looked up, because it writes the default country into the
		// picker and reads it back.
		getCountryCode();

		return view;
	}

	
	/**
	 * Returns both name fields to their neutral look. Validation calls it first so an old mark
	 * never lingers, and each keystroke calls it through the watchers.
	 */
	private void removeAllError(){
		try{
			firstNameEt.setHintTextColor(getResources().getColor(R.color.black));
			lastNameEt.setHintTextColor(getResources().getColor(R.color.black));
			
			topFirstName.setTextColor(getResources().getColor(R.color.black_Four));
			topLastName.setTextColor(getResources().getColor(R.color.black_Four));
			
			firstNameError.setVisibility(View.GONE);
			lastNameError.setVisibility(View.GONE);
			firstNameEt.setError(null);
			lastNameEt.setError(null);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Validate full name text boxes
	 */
	private boolean validateFullName() {
		try {
			
			boolean result = true;
			// Any error left from a previous attempt is cleared before the new checks run.
			removeAllError();
			
			String firstNameStr = Utils.getTrimmedString(firstNameEt.getText()
					.toString());
			String lastNameStr = Utils.getTrimmedString(lastNameEt.getText()
					.toString());
			
			// The checks use trimmed text, so a name of only spaces counts as empty. Only the
			// first empty field is flagged: if both are empty, only the first name is marked and
			// focused.
			if (firstNameStr.isEmpty()) {
				firstNameEt.setHintTextColor(getResources().getColor(
						R.color.coral));
				topFirstName.setTextColor(getResources().getColor(
						R.color.coral));
				firstNameError.setVisibility(View.VISIBLE);
				firstNameError.setText("* Required");
				firstNameEt.requestFocus();
				return false;
			}  else if (lastNameStr.isEmpty()) {
				lastNameEt.setHintTextColor(getResources().getColor(
						R.color.coral));
				topLastName.setTextColor(getResources().getColor(
						R.color.coral));
				lastNameError.setVisibility(View.VISIBLE);
				lastNameError.setText("* Required");
				lastNameEt.requestFocus();
				return false;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception counts as a failed check, so Next does nothing.
			return false;
		}
	}

	View.OnClickListener backArrowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				hideSoftKeyBoard();
				// Back ends the whole activity rather than popping a fragment.
				getActivity().finish();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	};

	/*
	 * on Next button click
	 */
	View.OnClickListener nextBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if(validateFullName()){
				try {
					// The name handed on uses the untrimmed text joined by one space. For example,
					// "Ann" and "Lee" give "Ann Lee".
					String fullName = firstNameEt.getText().toString() + " "
							+ lastNameEt.getText().toString();
					hideSoftKeyBoard();
					MainInterestChooseFromHomeFragment homeInterestFragment = new MainInterestChooseFromHomeFragment();
					Log.d("MMM", "onClick: "+country);
					// These values may still be null if neither the startup lookup nor the picker
					// set them.
					homeInterestFragment.setCountry(country);
					homeInterestFragment.setName(fullName);
					homeInterestFragment.setWelcomeable(false);
					homeInterestFragment.setCountryCode(countryCode);
					homeInterestFragment.setCountryISO(countryISO);
					// shouldAdd is true, so the transaction goes on the back stack and Back
					// returns to this screen.
					pushFragments(homeInterestFragment, false, true,
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	EditText firstNameEt, lastNameEt;
	TextView topFirstName, topLastName;
	/**
	 * Both watchers clear errors on every change, so a mark disappears as soon as the user types
	 * in either field.
	 */
	TextWatcher firstNameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				removeAllError();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	TextWatcher lastnameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
					removeAllError();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private LinearLayout countryBox;
	TextView nextBtn, firstNameError, lastNameError;
	ImageView backArrow;
	/**
	 * The pick made in this dialog comes back through countryChangeListener, not here.
	 */
	View.OnClickListener countryBoxListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				ccp.launchCountrySelectionDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private CountryCodePicker ccp;

	CountryCodePicker.OnCountryChangeListener countryChangeListener = new CountryCodePicker.OnCountryChangeListener() {

		@Override
		public void onCountrySelected() {
			try {
				/*
				 * Method used to retrieve CountryCode when Country change
				 */
				ccp.getSelectedCountryCodeWithPlus();
				// After each pick, all three country values are read again from the picker so they
				// stay consistent with one another.
				country = ccp.getSelectedCountryName(); // Return complete country
														// name(For Example:
														// India)
				countryCode = ccp.getSelectedCountryCodeWithPlus(); // Return
																	// complete
																	// country
																	// code with
																	// plus
																	// symbol(For
																	// Example:
																	// +91)
				countryISO = ccp.getSelectedCountryNameCode();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Sets a starting country in the picker and copies it into the fields. The network ISO code is
	 * uppercased before use, so "in" becomes "IN". The locale path is used only when the telephony
	 * service is missing. It is not used when the network code is null.
	 */
	private void getCountryCode() {
		try {
			/*
			 * Retrieve Country using Phone network Code
			 */
			TelephonyManager manager = (TelephonyManager) getActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null) {
				String iso = manager.getNetworkCountryIso();
				if (iso != null) {
					ccp.setCountryForNameCode(iso.toUpperCase());
					country = ccp.getSelectedCountryName();
					countryCode = ccp.getSelectedCountryCodeWithPlus();
					countryISO = ccp.getSelectedCountryNameCode();
				}
			} else {
				/*
				 * Retrieve country using Device Default Locale when no
				 * telephony service is available
				 */
				String country = getActivity().getResources()
						.getConfiguration().locale.getCountry();
				// The local variable shadows the field, which is why the field is written as
				// this.country below.
				if (country != null) {
					ccp.setCountryForNameCode(country);
					ccp.getSelectedCountryCodeWithPlus();
					this.country = ccp.getSelectedCountryName();
					countryCode = ccp.getSelectedCountryCodeWithPlus();
					countryISO = ccp.getSelectedCountryNameCode();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hideSoftKeyBoard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// If nothing has focus, getCurrentFocus returns null. The exception is caught and the
			// keyboard is left as it is.
			inputManager.hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the content area with the given fragment. realtabcontent is used inside
	 * TagsActivity and loginViewHolder elsewhere. With shouldAdd true, the change is pushed onto
	 * "tagActivityStack". Otherwise the whole back stack is popped first, which makes the new
	 * fragment the root.
	 */
	public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,
			boolean shouldAdd, String bundleTag) {
		try {
			FragmentManager manager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			if (getActivity() instanceof TagsActivity)
				ft.replace(R.id.realtabcontent, fragment, bundleTag);
			else
				ft.replace(R.id.loginViewHolder, fragment, bundleTag);

			if (shouldAdd)
				ft.addToBackStack("tagActivityStack").commit();
			else {
				manager.popBackStack(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				ft.commit();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
