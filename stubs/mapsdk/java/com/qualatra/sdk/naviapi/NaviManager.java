/* Stand-in for the navigation SDK's engine (no road data here): a route is the straight legs through its points, timed at
 * 50 km/h. showRoute answers onRoutePlanListener(2, data, 0) on the main thread; launchNavigator(true) then drives the route
 * in 20 steps a second apart, while in real mode each setNavigatorGPS position is reported. Each report is
 * onNavigationListener(1, info, 0); the one within 30 m of the end is what = 6 and ends guidance. */
package com.qualatra.sdk.naviapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualatra.sdk.mapapi.map.MapView;
import com.qualatra.sdk.mapapi.utils.DistanceUtil;
import com.qualatra.sdk.naviapi.routeplan.MKRoute;
import com.qualatra.sdk.naviapi.routeplan.RoutePlanData;
import com.qualatra.sdk.naviapi.setting.SettingManager;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class NaviManager {
	private static final double SPEED = 50 / 3.6;
	private static final int STEPS = 20;
	private final MapView map;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable simulation = this::simulate;
	private NavigationListener navigationListener;
	private RoutePlanListener planListener;
	private ArrayList<GeoPoint> route;
	private double total;
	private int next, step;
	private boolean guiding;

	public NaviManager(MapView map, Context context) {
		this.map = map;
	}

	public void regNavigationListener(NavigationListener listener) {
		navigationListener = listener;
	}

	public void regRoutePlanListener(RoutePlanListener listener) {
		planListener = listener;
	}

	public void setDrawRouteProperty(int r, int g, int b, int width) {
	}

	public void setNaviSetPlanParamemter(SettingManager settings) {
	}

	public void isInBackground(boolean background) {
	}

	public void setNavigatorStyle(int style) {
	}

	public void setNavigatorVoicePlayerBusy(boolean busy) {
	}

	public void showRoute(MKRoute r) {
		route = r.getPoints();
		total = 0;
		for (int i = 1; i < route.size(); i++) {
			total += leg(i);
		}
		RoutePlanData data = new RoutePlanData();
		data.commonDistance = (int) total;
		data.commonTime = (int) (total / SPEED);
		handler.post(() -> {
			if (planListener != null) {
				planListener.onRoutePlanListener(2, data, 0);
			}
		});
	}

	public void launchNavigator(boolean simulate) {
		if (route != null) {
			guiding = true;
			next = 1;
			step = 0;
			if (simulate) {
				handler.post(simulation);
			}
		}
	}

	public void setNavigatorGPS(double lonMs, double latMs, float speed, float bearing) {
		if (guiding) {
			report(new GeoPoint((int) latMs, (int) lonMs));
		}
	}

	public void quitNavigator() {
		guiding = false;
		handler.removeCallbacks(simulation);
	}

	public void destroy() {
		quitNavigator();
		route = null;
	}

	private double leg(int i) {
		return DistanceUtil.getDistance(route.get(i - 1), route.get(i));
	}

	private void simulate() {
		double s = total * step++ / STEPS;
		int i = 1;
		while (i < route.size() - 1 && s > leg(i)) {
			s -= leg(i++);
		}
		GeoPoint a = route.get(i - 1), b = route.get(i);
		double f = leg(i) == 0 ? 1 : Math.min(1, s / leg(i));
		report(new GeoPoint((int) (a.getLatitudeE6() + f * (b.getLatitudeE6() - a.getLatitudeE6())),
				(int) (a.getLongitudeE6() + f * (b.getLongitudeE6() - a.getLongitudeE6()))));
		if (guiding) {
			handler.postDelayed(simulation, 1000);
		}
	}

	private void report(GeoPoint p) {
		while (next < route.size() - 1 && DistanceUtil.getDistance(p, route.get(next)) < 30) {
			next++;
		}
		GeoPoint to = route.get(next);
		double once = DistanceUtil.getDistance(p, to), left = once;
		for (int i = next + 1; i < route.size(); i++) {
			left += leg(i);
		}
		double dx = (to.getLongitudeE6() - p.getLongitudeE6()) * Math.cos(Math.toRadians(p.getLatitudeE6() / 3.6E6));
		NaviInfo n = new NaviInfo();
		n.cueIcon = (int) Math.round((Math.toDegrees(Math.atan2(dx, to.getLatitudeE6() - p.getLatitudeE6())) + 360) / 22.5) % 16;
		n.onceDistance = (int) once;
		n.surplusDistance = (int) left;
		n.surplusTime = (int) (left / SPEED);
		n.routeName = "道路" + next;
		n.nextRouteName = next < route.size() - 1 ? "道路" + (next + 1) : "目的地";
		guiding = left >= 30;
		n.voiceString = guiding ? "沿" + n.routeName + "行驶" + n.onceDistance + "米" : "已到达目的地，本次导航结束";
		n.geoPt = p;
		map.getController().animateTo(p);
		if (navigationListener != null) {
			navigationListener.onNavigationListener(guiding ? 1 : 6, n, 0);
		}
	}
}
