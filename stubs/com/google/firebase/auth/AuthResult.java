// Stand-in for Firebase Auth (not served here): see FirebaseAuth.
package com.google.firebase.auth;

/** What a successful sign-in gives. */
public interface AuthResult {
}
