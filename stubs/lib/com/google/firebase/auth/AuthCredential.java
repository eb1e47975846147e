// Stand-in for Firebase Authentication (com.google.firebase.auth): a sign-in credential, written
// from the app's calls.
package com.google.firebase.auth;

/** What a provider vouches for; built by OAuthProvider.newCredentialBuilder. */
public class AuthCredential {

    private final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
