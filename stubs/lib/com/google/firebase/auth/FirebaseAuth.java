// Stand-in for Firebase Authentication (com.google.firebase.auth): the sign-in entry point,
// written from the app's calls. There is no Firebase backend here, so every sign-in fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

/**
 * One shared instance. signInWithCredential answers with a Task that has already failed with a
 * FirebaseException, so no user is ever signed in and signOut has nothing to end.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // A null credential fails the task here; Firebase throws NullPointerException instead.
        String provider = credential == null ? "unknown" : credential.getProvider();
        return Tasks.forException(new FirebaseException(
                "Sign-in with " + provider + " is not available: no Firebase Authentication backend"));
    }

    /** No user is ever signed in, so there is nothing to end. */
    public void signOut() {
    }
}
