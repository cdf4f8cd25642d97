package com.eltelio.dnotes.util.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.UserConfigTableHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordHasherTest {

    @Test
    public void storedPincodeHashVerifiesOnlyTheSamePincode() {
        Context context = RuntimeEnvironment.getApplication();

        UserConfigTableHelper.setPincode(context, PasswordHasher.hashPassword("1234"));
        String stored = UserConfigTableHelper.getPincode(context);

        // The pincode sheet tells a hash from a legacy plain pincode by its length
        assertTrue(stored.length() > context.getResources().getInteger(R.integer.default_pincode_max_length));
        assertNotEquals("1234", stored);
        assertTrue(UserConfigTableHelper.isPincodeSet(context));
        assertTrue(PasswordHasher.verifyPassword("1234", stored));
        assertFalse(PasswordHasher.verifyPassword("1235", stored));
        assertFalse(PasswordHasher.verifyPassword("12345", stored));
    }

    @Test
    public void samePincodeHashesDifferentlyEachTime() {
        String first = PasswordHasher.hashPassword("5678");
        String second = PasswordHasher.hashPassword("5678");

        assertNotEquals(first, second);
        assertTrue(PasswordHasher.verifyPassword("5678", first));
        assertTrue(PasswordHasher.verifyPassword("5678", second));
        assertEquals(first.split(":").length, 3);
    }
}
