// Stand-in for Firebase Auth (not served here): see FirebaseAuth.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** A sign-in with a wrong or unknown code. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    /**
     * Takes only a message. The library's constructor also takes an error code, which getErrorCode
     * returns.
     */
    FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
