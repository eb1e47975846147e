// Stand-in for the Sign in with Apple button library (com.welsavel.signinwithapplebutton): the
// "Sign in with Apple" button, written from the app's calls. There is no Apple sign-in service
// here, so a click reports that sign-in failed.
package com.welsavel.signinwithapplebutton.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.welsavel.signinwithapplebutton.SignInWithAppleCallback;
import com.welsavel.signinwithapplebutton.SignInWithAppleConfiguration;

/**
 * A black button reading "Sign in with Apple". After setUpSignInWithAppleOnClick, each click
 * answers the callback's onSignInWithAppleFailure with an UnsupportedOperationException.
 */
public class SignInWithAppleButton extends TextView {

    public SignInWithAppleButton(Context context) {
        this(context, null);
    }

    public SignInWithAppleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInWithAppleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText("Sign in with Apple");
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xFF000000);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setClickable(true);
        setFocusable(true);
    }

    public void setUpSignInWithAppleOnClick(FragmentManager fragmentManager,
                                            final SignInWithAppleConfiguration configuration,
                                            final SignInWithAppleCallback callback) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores fragmentManager and configuration and always fails, whereas the
                // library's button opens Apple's sign-in page in a dialog.
                callback.onSignInWithAppleFailure(new UnsupportedOperationException(
                        "Sign in with Apple is not available in this build"));
            }
        });
    }
}
