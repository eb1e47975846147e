// Stand-in for the Sign in with Apple button library (com.welsavel.signinwithapplebutton): the
// settings of an Apple sign-in request, written from the app's calls.
package com.welsavel.signinwithapplebutton;

/** Built with Builder; clientId and redirectUri are required. */
public class SignInWithAppleConfiguration {

    /** What Apple is asked to return: an authorization code, an id token, or both. */
    public enum ResponseType {
        CODE,
        ID_TOKEN,
        ALL
    }

    /** Which user details are asked for: name, email, or both. */
    public enum Scope {
        NAME,
        EMAIL,
        ALL
    }

    private final String clientId;
    private final String redirectUri;
    private final ResponseType responseType;
    private final Scope scope;

    private SignInWithAppleConfiguration(String clientId, String redirectUri, ResponseType responseType, Scope scope) {
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.responseType = responseType;
        this.scope = scope;
    }

    public static class Builder {
        private String clientId;
        private String redirectUri;
        private ResponseType responseType = ResponseType.CODE;
        private Scope scope = Scope.EMAIL;

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder redirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public Builder responseType(ResponseType responseType) {
            this.responseType = responseType;
            return this;
        }

        public Builder scope(Scope scope) {
            this.scope = scope;
            return this;
        }

        public SignInWithAppleConfiguration build() {
            if (clientId == null || clientId.isEmpty()) {
                throw new IllegalArgumentException("clientId is required");
            }
            if (redirectUri == null || redirectUri.isEmpty()) {
                throw new IllegalArgumentException("redirectUri is required");
            }
            return new SignInWithAppleConfiguration(clientId, redirectUri, responseType, scope);
        }
    }
}
