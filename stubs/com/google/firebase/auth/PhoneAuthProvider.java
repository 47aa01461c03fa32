// Stand-in for Firebase Auth (not served here): see FirebaseAuth.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Sends a six-digit code to a phone number: here the text message is a line in the log (tag
 * PhoneAuthProvider). Ten seconds later, within the timeout, the code is read back as if from the
 * message arriving on this device, and onVerificationCompleted is told it.
 */
public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final long MESSAGE_ARRIVES_MS = 10_000;

    private final SecureRandom random = new SecureRandom();
    /** Verification id to the number and the code sent to it. */
    private final Map<String, String[]> sent = new HashMap<>();

    /** Told how a verification goes, on the executor given to verifyPhoneNumber. */
    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    /** Given with onCodeSent. */
    public static class ForceResendingToken {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /** Refused, as by the service, without the verification id that onCodeSent gives. */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null) throw new IllegalArgumentException("A credential needs a verification id");
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The number in international form, such as +919876543210. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor, OnVerificationStateChangedCallbacks callbacks) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        boolean possible;
        try {
            // The number is checked locally with libphonenumber and must begin with +. A failure
            // reaches onVerificationFailed at once, with nothing sent.
            possible = phoneNumber.startsWith("+") && util.isPossibleNumber(util.parse(phoneNumber, null));
        } catch (NumberParseException e) {
            possible = false;
        }
        if (!possible) {
            executor.execute(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1_000_000));
        synchronized (sent) {
            sent.put(verificationId, new String[]{phoneNumber, code});
        }
        Log.i("PhoneAuthProvider", "Text message to " + phoneNumber + ": " + code + " is your verification code.");
        executor.execute(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
        // Auto-retrieval happens only when the timeout is over ten seconds. No timeout callback
        // ever follows, since these callbacks lack the library's onCodeAutoRetrievalTimeOut.
        if (MESSAGE_ARRIVES_MS < unit.toMillis(timeout)) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> executor.execute(
                    () -> callbacks.onVerificationCompleted(getCredential(verificationId, code))), MESSAGE_ARRIVES_MS);
        }
    }

    /** The number that the credential's code was sent to, or null when the code is not that one. */
    String checkCode(PhoneAuthCredential credential) {
        synchronized (sent) {
            String[] numberAndCode = sent.get(credential.verificationId);
            return numberAndCode != null && numberAndCode[1].equals(credential.getSmsCode()) ? numberAndCode[0] : null;
        }
    }
}
