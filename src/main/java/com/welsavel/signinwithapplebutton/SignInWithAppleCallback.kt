package com.welsavel.signinwithapplebutton

/**
 * One of three outcomes is reported: success, failure or cancel. Every argument is nullable, so
 * implementations must handle a missing code, token, user or error.
 */
interface SignInWithAppleCallback {

    /**
     * Call to update the UI when the sign in with Apple has succeeded.
     * @param authorizationCode
     * @param idToken
     * @param user
     */
    fun onSignInWithAppleSuccess(authorizationCode: String?, idToken: String?, user: SignInWithAppleResult.User?)

    /**
     * Call to update the UI when the sign in with Apple has failed.
     * @param error
     */
    fun onSignInWithAppleFailure(error: Throwable?)

    /**
     * Call to update the UI when the user cancels the sign in with apple flow for any reason.
     */
    fun onSignInWithAppleCancel()
}
