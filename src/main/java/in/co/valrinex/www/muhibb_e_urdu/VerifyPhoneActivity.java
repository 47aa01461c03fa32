package in.co.valrinex.www.muhibb_e_urdu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.c_2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.b0;
import com.google.firebase.auth.c0;
import com.google.firebase.auth.j;
import com.google.firebase.d_2;

import e.b.b.a.e.i;

import java.util.concurrent.TimeUnit;

public class VerifyPhoneActivity extends c_2 {

    private String verificationId;

    private FirebaseAuth auth;

    private String countryCode;

    private EditText codeInput;

    /**
     * verificationId only arrives through these callbacks; verifyCode uses whatever value is
     * stored at that moment.
     */
    private c0.b callbacks = new c0.b() {

        @Override
        public void a(b0 credential) {

            String code = credential.s();

            // A code found in the credential is shown in the field and verified at once, without
            // waiting for the button.
            if (code != null) {

                codeInput.setText(code);

                verifyCode(code);
            }
        }

        @Override
        public void a(d_2 e) {

            Toast.makeText(VerifyPhoneActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        @Override
        public void a(String s, c0.a forceResendingToken) {
            super.a(s, forceResendingToken);

            verificationId = s;
        }
    };

    private void signInWithCredential(b0 credential) {

        auth.a(credential).a(this, task -> {

            if (task.e()) {

                Intent i = new Intent(VerifyPhoneActivity.this, FragmentsActivity.class);
                startActivity(i);
                // finish removes this screen, so Back from FragmentsActivity does not return here.
                finish();
            } else {

                String message = "Somthing is wrong, we will fix it soon...";

                // Only j failures get the invalid-code message; every other failure shows the
                // generic one.
                if (task.a() instanceof j) {
                    message = "Invalid code entered...";
                }

                Toast.makeText(VerifyPhoneActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void sendVerificationCode(String phoneNumber) {

        // The number is built as "+", then the country code, then the mobile extra, with no
        // separator added.
        c0.a()
                .a("+" + countryCode + phoneNumber, 60L, TimeUnit.SECONDS, i.a, callbacks);
    }

    private void verifyCode(String code) {

        b0 credential = c0.a(verificationId, code);
        signInWithCredential(credential);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_phone);

        auth = FirebaseAuth.getInstance();

        codeInput = (EditText) findViewById(R.id.editTextCode);

        Intent i = getIntent();
        String mobile = i.getStringExtra("mobile");
        countryCode = i.getStringExtra("code");

        sendVerificationCode(mobile);

        findViewById(R.id.buttonSignIn).setOnClickListener(view -> {

            String code = codeInput.getText().toString().trim();

            // Exactly six characters after trimming are required before verifying.
            if (code.isEmpty() || code.length() != 6) {

                codeInput.setError("Enter valid code");
                codeInput.requestFocus();
            } else verifyCode(code);
        });
    }
}
