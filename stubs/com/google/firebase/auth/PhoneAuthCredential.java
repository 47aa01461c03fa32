// Stand-in for Firebase Auth (not served here): see FirebaseAuth.
package com.google.firebase.auth;

/** A verification and the code given for it. */
public class PhoneAuthCredential {

    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
