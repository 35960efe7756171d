/* Stand-in for the location SDK's client (no positioning device here): after start() it reports, every option interval on
 * the main thread, the position that system property "treasuremap.location" gives as "lat,lon" in degrees (read each time);
 * nothing while the property is unset. */
package com.qualatra.sdk.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NavinfoLocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable ticker = this::tick;
	private NavinfoLocationClientOption option = new NavinfoLocationClientOption();
	private NavinfoLocationListener listener;

	public NavinfoLocationClient(Context context) {
	}

	public void setLocOption(NavinfoLocationClientOption option) {
		this.option = option;
	}

	public void setNiLocationListener(NavinfoLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		handler.removeCallbacks(ticker);
		handler.postDelayed(ticker, option.millis);
	}

	public void stop() {
		handler.removeCallbacks(ticker);
	}

	public NavinfoLocation getLastKnownLocation() {
		String s = System.getProperty("treasuremap.location");
		try {
			String[] f = s.split(",");
			return new NavinfoLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void tick() {
		NavinfoLocation l = getLastKnownLocation();
		if (l != null && listener != null) {
			listener.onLocationChanged(l, 0, "");
		}
		handler.postDelayed(ticker, option.millis);
	}
}
