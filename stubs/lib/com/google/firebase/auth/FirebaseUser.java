// Stand-in for Firebase Authentication (com.google.firebase.auth): a signed-in user, written from
// the app's calls.
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getEmail();

    public abstract String getDisplayName();
}
