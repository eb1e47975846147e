// Stand-in for Firebase Authentication (com.google.firebase.auth): the outcome of a successful
// sign-in, written from the app's calls.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
