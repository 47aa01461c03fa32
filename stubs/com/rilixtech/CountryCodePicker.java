/*
 * Stand-in for rilixtech's Country Code Picker (not served here): a spinner of the countries that
 * libphonenumber knows, by name with their calling codes, starting on India (+91).
 */
package com.rilixtech;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;

public class CountryCodePicker extends Spinner {

    /** Told the country that the user picks. */
    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, Spinner.MODE_DROPDOWN);
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        List<Country> countries = new ArrayList<>();
        for (String region : util.getSupportedRegions()) {
            countries.add(new Country(region, String.valueOf(util.getCountryCodeForRegion(region))));
        }
        countries.sort((a, b) -> a.toString().compareTo(b.toString()));
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        // This always starts on India and ignores any default-country attribute in the layout,
        // which the library reads.
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getIso().equals("IN")) setSelection(i);
        }
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onCountrySelected((Country) getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
