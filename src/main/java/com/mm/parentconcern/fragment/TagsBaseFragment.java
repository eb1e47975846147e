package com.mm.parentconcern.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens hosted in TagsActivity and LoginActivity. Screens that need more than the
 * default keyboard handling override hideSoftKeyBoard().
 */
public class TagsBaseFragment extends Fragment {

    /**
     * Hides the keyboard from the view that has focus. Nothing happens when the screen is detached
     * or nothing has focus.
     */
    public void hideSoftKeyBoard() {
        // Any failure is printed and swallowed; callers see no error.
        try {
            if (getActivity() == null) return;
            View focused = getActivity().getCurrentFocus();
            if (focused == null) return;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // HIDE_NOT_ALWAYS leaves open a keyboard that was opened with SHOW_FORCED.
                imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the view the focus and opens the keyboard on it.
     */
    public void showSoftKeyBoard(View view) {
        try {
            if (getActivity() == null || view == null) return;
            // showSoftInput acts on the view that has focus, so focus is asked for first.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
