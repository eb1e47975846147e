// Stand-in for the Emoji library's EmojiPopup (com.vanniktech.emoji): a small window at the
// bottom of the screen, above the keyboard, with a grid of emoji that are typed into an edit text
// when tapped, written from the app's calls.
package com.vanniktech.emoji;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;

import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;

import java.util.List;

/**
 * toggle() opens the popup, or closes it when it is open. A tapped emoji replaces the edit text's
 * selection (or is inserted at the cursor). The listeners hear every opening and closing; the
 * popup also closes when the root view leaves the window.
 */
public final class EmojiPopup {

    private static final int COLUMNS = 8;
    private static final int BACKGROUND = 0xFFF2F2F2;

    private final View rootView;
    private final EditText editText;
    private final OnEmojiPopupShownListener shownListener;
    private final OnEmojiPopupDismissListener dismissListener;
    private PopupWindow window;

    private EmojiPopup(Builder builder, EditText editText) {
        this.rootView = builder.rootView;
        this.editText = editText;
        this.shownListener = builder.shownListener;
        this.dismissListener = builder.dismissListener;
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                dismiss();
            }
        });
    }

    public void toggle() {
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            // The window's dismiss listener tells dismissListener.
            window.dismiss();
        }
    }

    private void show() {
        if (rootView.getWindowToken() == null) {
            return; // not on screen: there is nothing to show the popup over
        }
        if (window == null) {
            window = createWindow();
        }
        editText.requestFocus();
        window.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (shownListener != null) {
            shownListener.onEmojiPopupShown();
        }
    }

    private PopupWindow createWindow() {
        Context context = rootView.getContext();
        int padding = dp(context, 6);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(padding, padding, padding, padding);
        List<String> emojis = EmojiManager.emojis();
        LinearLayout row = null;
        for (int i = 0; i < emojis.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final String emoji = emojis.get(i);
            TextView cell = new TextView(context);
            cell.setText(emoji);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, padding, 0, padding);
            cell.setContentDescription(emoji);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    insert(emoji);
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // Empty places keep the cells of a short last row in their columns.
        for (int i = emojis.size(); row != null && i % COLUMNS != 0; i++) {
            row.addView(new Space(context), new LinearLayout.LayoutParams(0, 1, 1f));
        }

        PopupWindow popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setBackgroundDrawable(new ColorDrawable(BACKGROUND));
        // Not focusable, so the edit text keeps the focus and the keyboard stays up; the popup is
        // moved above the keyboard.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onEmojiPopupDismiss();
                }
            }
        });
        return popup;
    }

    private void insert(String emoji) {
        Editable text = editText.getText();
        if (text == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = text.length();
            end = text.length();
        }
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public static final class Builder {

        private final View rootView;
        private OnEmojiPopupShownListener shownListener;
        private OnEmojiPopupDismissListener dismissListener;

        private Builder(View rootView) {
            this.rootView = rootView;
        }

        /** rootView is the screen's view the popup is shown over. */
        public static Builder fromRootView(View rootView) {
            if (rootView == null) {
                throw new NullPointerException("rootView == null");
            }
            return new Builder(rootView);
        }

        public Builder setOnEmojiPopupShownListener(OnEmojiPopupShownListener listener) {
            shownListener = listener;
            return this;
        }

        public Builder setOnEmojiPopupDismissListener(OnEmojiPopupDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public EmojiPopup build(EditText editText) {
            if (editText == null) {
                throw new NullPointerException("editText == null");
            }
            return new EmojiPopup(this, editText);
        }
    }
}
