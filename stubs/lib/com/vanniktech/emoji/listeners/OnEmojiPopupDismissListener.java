// Stand-in for the Emoji library (com.vanniktech.emoji): told when the emoji popup closes,
// written from the app's calls.
package com.vanniktech.emoji.listeners;

public interface OnEmojiPopupDismissListener {
    void onEmojiPopupDismiss();
}
