/*
 * Collects a phone number and country code and hands them to the verification screen, or lets the
 * user skip sign-in and go straight to the main screen. The country code starts at 91 and is
 * replaced whenever the picker changes. Continue checks the number's length and the network before
 * starting verification and finishing this screen.
 */
package in.co.valrinex.www.muhibb_e_urdu;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rilixtech.CountryCodePicker;

public class LoginActivity extends AppCompatActivity {

    private EditText mobileInput;
    TextView privacyPolicyView;
    CountryCodePicker countryPicker;
    /**
     * Used as it stands when the picker is never changed.
     */
    String countryCode = "91";

    /**
     * True only for an active network that reports itself connected; a null active network counts
     * as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.login_toolbar);
        setSupportActionBar(toolbar);

        mobileInput = findViewById(R.id.editTextMobile);
        countryPicker = findViewById(R.id.ccp);
        privacyPolicyView = findViewById(R.id.privacy_policy);

        // Keeps countryCode in step with the picker's current phone code.
        countryPicker.setOnCountryChangeListener(country -> countryCode = country.getPhoneCode());

        findViewById(R.id.buttonContinue).setOnClickListener(view -> {
            String number = mobileInput.getText().toString().trim();
            // Rejects anything under four characters after trimming: "123" fails, while "1234"
            // goes on to the network check.
            if (number.isEmpty() || number.length() < 4) {
                mobileInput.setError("Enter a valid mobile");
                mobileInput.requestFocus();
            } else if (isNetworkAvailable()) {
                Intent intent = new Intent(LoginActivity.this, VerifyPhoneActivity.class);
                intent.putExtra("mobile", number);
                intent.putExtra("code", countryCode);
                startActivity(intent);
                // Finishing removes the login screen from the back stack once verification starts.
                finish();
            } else {
                Toast.makeText(this, "No Internet", Toast.LENGTH_LONG).show();
            }
        });

        // Opens the privacy policy page through ACTION_VIEW.
        privacyPolicyView.setOnClickListener(view -> {
            final Uri uri = Uri.parse("https://www.freeprivacypolicy.com/privacy/view/1ea105513df16cd4f84b9477e7b090ae");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Skipping asks for confirmation first. SKIP ANYWAY opens the main screen with no
        // signed-in user and finishes this one.
        if (item.getItemId() == R.id.action_skip) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Skip Login");
            dialog.setMessage("If you skip login then you won't be able to like, dislike and heart any post.");
            // The dialog cannot be dismissed by back or outside taps; one button must be pressed.
            dialog.setCancelable(false);
            dialog.setIcon(R.drawable.ic_round_delete_24px);
            dialog.setPositiveButton("SKIP ANYWAY", (dialogInterface, i) -> {
                startActivity(new Intent(LoginActivity.this, FragmentsActivity.class));
                finish();
            });
            dialog.setNegativeButton("CANCEL", (dialogInterface, i) -> {
            });
            dialog.show();
            // Marks the skip item as handled so it does not reach the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
