/*
 * Checks that StatsReporter writes the m2 log-upload URL for the current user into a file under
 * AppUtils.reportDirectory. report() scans that directory until a file names the wanted user, and
 * url() rebuilds the expected URL with its hashed key, so each assert compares a whole file's text
 * with it.
 */
package com.qualatra.common;

import static com.qualatra.test.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.qualatra.cac.core.ApiResponse;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.net.CryptoUtil;
import com.qualatra.mapui.MapApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {
	private static String report(String user) throws Exception {
		String[] found = new String[1];
		waitFor(() -> {
			File[] files = new File(AppUtils.reportDirectory).listFiles();
			// listFiles gives null while the directory does not exist yet, which counts as no
			// report so far.
			for (File f : files == null ? new File[0] : files) {
				try {
					String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
					// The trailing ampersand keeps userid=1001 from matching a longer id such as
					// 10010.
					if (text.contains("userid=" + user + "&"))
						found[0] = text;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String url(String user, String session) {
		String params = "userid=" + user + "&sessionid=" + session + "&ltype=e";
		// The key hashes the fixed prefix followed by exactly the query parameters before it, in
		// the same order.
		return "http://" + System.getProperty("treasuremap.server") + "/m2/log_upload.jsp?" + params + "&key="
				+ CryptoUtil.hash("hello" + params);
	}

	@Test
	public void theReportFileHoldsTheLogUploadUrlOfTheCoreConfig() throws Exception {
		// Written at application start, with nobody logged in yet.
		assertEquals(url("null", "0"), report("null"));

		// After the core config changes, start runs again so a new report is written for user 1001
		// with session 4711.
		MapApplication.getInstance().setCoreConfig(new ApiResponse(1001, 4711));
		StatsReporter.getInstance().start(RuntimeEnvironment.getApplication());
		assertEquals(url("1001", "4711"), report("1001"));
	}
}
