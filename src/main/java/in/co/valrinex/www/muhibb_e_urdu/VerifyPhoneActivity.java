/*
 * Verifies the user's phone number with Firebase Auth. onCreate asks Firebase to send a code to
 * the number from the intent, and the callbacks either store the verification id for a typed code
 * or sign in directly when verification completes on its own. The sign-in button checks for a
 * six-character code and verifies it against the stored id; a successful sign-in opens
 * FragmentsActivity and finishes this screen.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.FirebaseException;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.TimeUnit;

public class VerifyPhoneActivity extends AppCompatActivity {

    /**
     * Set by onCodeSent and null until then; verifyCode needs it to build a credential.
     */
    private String verificationId;

    private FirebaseAuth auth;

    private String countryCode;

    private EditText codeInput;

    /**
     * These callbacks run on the main thread, as sendVerificationCode passes the main-thread
     * executor.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {

            String code = credential.getSmsCode();

            // A code found in the credential is shown in the field and verified at once, without
            // waiting for the button; a credential without one (instant verification) signs in as
            // it is.
            if (code != null) {

                codeInput.setText(code);

                verifyCode(code);
            } else signInWithCredential(credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {

            // The failure message from Firebase is shown as is; no new request is made.
            Toast.makeText(VerifyPhoneActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);

            // Kept so a code typed later can be matched with this request.
            verificationId = s;
        }
    };

    private void signInWithCredential(PhoneAuthCredential credential) {

        auth.signInWithCredential(credential).addOnCompleteListener(this, task -> {

            if (task.isSuccessful()) {

                Intent i = new Intent(VerifyPhoneActivity.this, FragmentsActivity.class);
                startActivity(i);
                finish();
            } else {

                String message = "Somthing is wrong, we will fix it soon...";

                // Only FirebaseAuthInvalidCredentialsException failures get the invalid-code message;
                // every other failure shows the generic one.
                if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                    message = "Invalid code entered...";
                }

                Toast.makeText(VerifyPhoneActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The plus sign is added here, so countryCode is expected without one; Firebase waits up to 60
     * seconds for automatic verification.
     */
    private void sendVerificationCode(String phoneNumber) {

        PhoneAuthProvider.getInstance()
                .verifyPhoneNumber("+" + countryCode + phoneNumber, 60L, TimeUnit.SECONDS, TaskExecutors.MAIN_THREAD, callbacks);
    }

    private void verifyCode(String code) {

        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_phone);

        auth = FirebaseAuth.getInstance();

        codeInput = findViewById(R.id.editTextCode);

        Intent i = getIntent();
        String mobile = i.getStringExtra("mobile");
        countryCode = i.getStringExtra("code");

        // The request starts as soon as the screen is created, before the button is wired.
        sendVerificationCode(mobile);

        findViewById(R.id.buttonSignIn).setOnClickListener(view -> {

            String code = codeInput.getText().toString().trim();

            // After trimming, the code must be exactly six characters; five or seven are rejected
            // and focus returns to the field.
            if (code.isEmpty() || code.length() != 6) {

                codeInput.setError("Enter valid code");
                codeInput.requestFocus();
            } else if (verificationId == null) {
                // No code has been sent yet, so none can match.
                Toast.makeText(VerifyPhoneActivity.this, "Invalid code entered...", Toast.LENGTH_LONG).show();
            } else verifyCode(code);
        });
    }
}
