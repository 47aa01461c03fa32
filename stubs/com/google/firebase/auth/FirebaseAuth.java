/*
 * Stand-in for Firebase Auth, a sign-in service that is not served here. Phone numbers are
 * verified by PhoneAuthProvider, which writes each code to the log where the text message would
 * bring it; a credential with that code signs its number in. The signed-in user is kept in memory.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null when nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Succeeds when the credential's code is the one sent for its verification. */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = PhoneAuthProvider.getInstance().checkCode(credential);
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The verification code is not valid."));
        }
        currentUser = new FirebaseUser(phoneNumber);
        // Returns an already finished task, where the library's task finishes later. This empty
        // AuthResult gives no user.
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
