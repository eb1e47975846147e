// Stand-in for Firebase Authentication (com.google.firebase.auth): builds OAuth credentials such
// as Apple's, written from the app's calls.
package com.google.firebase.auth;

public final class OAuthProvider {

    private OAuthProvider() {
    }

    public static CredentialBuilder newCredentialBuilder(String providerId) {
        return new CredentialBuilder(providerId);
    }

    public static final class CredentialBuilder {
        private final String providerId;
        private String idToken;
        private String rawNonce;

        private CredentialBuilder(String providerId) {
            this.providerId = providerId;
        }

        public CredentialBuilder setIdTokenWithRawNonce(String idToken, String rawNonce) {
            this.idToken = idToken;
            this.rawNonce = rawNonce;
            return this;
        }

        public AuthCredential build() {
            return new OAuthCredential(providerId, idToken, rawNonce);
        }
    }

    /** A credential holding an OpenID id token and the raw nonce it was requested with. */
    static final class OAuthCredential extends AuthCredential {
        final String idToken;
        final String rawNonce;

        OAuthCredential(String providerId, String idToken, String rawNonce) {
            super(providerId);
            this.idToken = idToken;
            this.rawNonce = rawNonce;
        }
    }
}
