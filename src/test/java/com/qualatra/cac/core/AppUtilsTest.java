/*
 * Checks AppUtils' self-contained helpers: reversible password hiding, email, password, ID-number
 * and name validation, and query encoding, plus the bank list read from BankDatabase. Each check
 * feeds accepted and rejected samples and asserts the boolean or round-trip result, so a change to
 * any rule shows up as the sample that now fails.
 */
package com.qualatra.cac.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.qualatra.cac.bank.BankDatabase;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	@Test
	public void theStoredPasswordIsHiddenAndComesBack() throws Exception {
		for (String pwd : new String[] { "test1234", "密码 abc", "" }) {
			String stored = AppUtils.encrypt(pwd);
			// The round trip must give back exactly the input, including the space and the
			// non-ASCII characters of the second sample; the substring check after it is skipped
			// for the empty password, since an empty prefix is in every string.
			assertEquals(pwd, AppUtils.decrypt(stored));
			assertTrue(stored, pwd.isEmpty() || !stored.contains(pwd.substring(0, 3)));
			assertFalse(stored.contains("\n"));
		}
	}

	@Test
	public void emailAndPasswordChecks() {
		assertTrue(AppUtils.isValidEmail("tester.one+map@example.com.cn"));
		for (String bad : new String[] { "tester@example", "tester.example.com", "a b@example.com", "@example.com",
				"tester@example.com " }) // checked as it is sent
			assertFalse(bad, AppUtils.isValidEmail(bad));
		// letters and digits, 6 to 20, as the register screen's toast says
		assertTrue(AppUtils.isValidPassword("abc123"));
		assertTrue(AppUtils.isValidPassword("Abcdefghij0123456789"));
		// Each rejected sample breaks one rule: five characters, twenty-one characters, a space, a
		// symbol, and non-ASCII letters.
		for (String bad : new String[] { "abc12", "Abcdefghij01234567890", "abc 123", "abc12!", "密码abc123" })
			assertFalse(bad, AppUtils.isValidPassword(bad));
	}

	@Test
	public void idNumberAndNameChecks() {
		// 18 digits with the ISO 7064 check character (X in either case), or the old 15 digits
		for (String id : new String[] { "11010519491231002X", "11010519491231002x", "440300199001011238", "110105491231002" }) {
			assertTrue(id, AppUtils.isValidIdCard(id));
			assertTrue(id, AppUtils.isValidIdNumber(id));
		}
		// Each differs from an accepted form in one point: the first two carry a wrong final check
		// character, the third has 16 digits, and the last ends in a letter other than X.
		for (String id : new String[] { "110105194912310021", "440300199001011239", "4403001990010112", "44030019900101123A" }) {
			assertFalse(id, AppUtils.isValidIdCard(id));
			assertFalse(id, AppUtils.isValidIdNumber(id));
		}
		assertTrue(AppUtils.isValidName("张三"));
		assertTrue(AppUtils.isValidName("艾力·买买提"));
		// A single character is too short, and Latin letters or a digit are refused even though
		// the middle-dot form passes.
		for (String name : new String[] { "张", "Zhang San", "张3" })
			assertFalse(name, AppUtils.isValidName(name));
	}

	@Test
	public void encodeMakesAQueryValueThatDecodesBack() throws Exception {
		String value = "中国 银行&param2=x+1";
		String encoded = AppUtils.encode(value);
		// Only unreserved characters, percent escapes and the plus that stands for a space may
		// appear, so the value's own ampersand, equals sign and plus must be escaped and cannot
		// split the query.
		assertTrue(encoded, encoded.matches("[A-Za-z0-9%+*._-]+"));
		assertEquals(value, URLDecoder.decode(encoded, "UTF-8"));
	}

	@Test
	public void theBankListOffersEachBankOnceByCodeAndName() {
		Cursor cursor = new BankDatabase(RuntimeEnvironment.getApplication()).queryBankList();
		Map<String, String> banks = new HashMap<>();
		// read as BankListActivity reads it: already on the first row, column 0 the code, 1 the name
		for (int i = 0; i < cursor.getCount(); i++, cursor.moveToNext())
			assertEquals(null, banks.put(cursor.getString(0), cursor.getString(1)));
		// The loop's put returns null only on a code's first sighting, so a repeated code has
		// already failed above; here at least ten distinct codes must exist.
		assertTrue(banks.size() >= 10);
		assertEquals("中国工商银行", banks.get("ICBC"));
		// The set of names is as large as the map only when no two codes share a name.
		assertEquals(banks.size(), new HashSet<>(banks.values()).size());
	}
}
