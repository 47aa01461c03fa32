// Stand-in for rilixtech's Country Code Picker (not served here): see CountryCodePicker.
package com.rilixtech;

import java.util.Locale;

/** A country with its calling code. */
public class Country {

    private final String iso;
    private final String phoneCode;

    Country(String iso, String phoneCode) {
        this.iso = iso;
        this.phoneCode = phoneCode;
    }

    String getIso() {
        return iso;
    }

    /** The calling code without '+', such as "91". */
    public String getPhoneCode() {
        return phoneCode;
    }

    @Override
    public String toString() {
        return new Locale("", iso).getDisplayCountry(Locale.ENGLISH) + " (+" + phoneCode + ")";
    }
}
