// Stand-in for Firebase Auth (not served here): see FirebaseAuth.
package com.google.firebase.auth;

/** A user signed in with a phone number. */
public class FirebaseUser {

    private final String phoneNumber;

    /**
     * Holds only a phone number, unlike the library's user, which also has a uid and a profile.
     */
    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** In international form, such as +15555550101. */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
