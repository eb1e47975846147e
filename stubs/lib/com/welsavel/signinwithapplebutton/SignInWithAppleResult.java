// Stand-in for the Sign in with Apple button library (com.welsavel.signinwithapplebutton): the
// user details Apple returns, written from the app's calls.
package com.welsavel.signinwithapplebutton;

public final class SignInWithAppleResult {

    private SignInWithAppleResult() {
    }

    /** The user's email and name; plain fields, so Gson writes them as {"email", "name"}. */
    public static class User {
        private final String email;
        private final Name name;

        public User(String email, Name name) {
            this.email = email;
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public Name getName() {
            return name;
        }
    }

    public static class Name {
        private final String firstName;
        private final String lastName;

        public Name(String firstName, String lastName) {
            this.firstName = firstName;
            this.lastName = lastName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }
}
