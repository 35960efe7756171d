/* Stand-in for the map SDK's offline maps (no map data here): the catalogue comes from offline_cities.txt beside this class;
 * start(cityID) queues a city and a background thread takes one city at a time from WAITING through DOWNLOADING (ratio +10
 * every 100 ms) to FINISHED; every change goes to the listener given last to init, as onGetOfflineMapState(1, cityID) on the
 * main thread. Catalogue and records are shared by all instances. */
package com.qualatra.sdk.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import static com.qualatra.sdk.mapapi.map.MKOLUpdateElement.*;

public class MKOfflineMap {
	private static final ArrayList<MKOLSearchRecord> cities = new ArrayList<MKOLSearchRecord>();
	private static final HashMap<Integer, MKOLSearchRecord> byId = new HashMap<Integer, MKOLSearchRecord>();
	private static final LinkedHashMap<Integer, MKOLUpdateElement> records = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private static MKOfflineMapListener listener;
	private static MKOLUpdateElement current;

	static {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				MKOfflineMap.class.getResourceAsStream("offline_cities.txt"), "UTF-8"))) {
			for (String line; (line = r.readLine()) != null;) {
				String[] f = line.split(",");
				if (line.startsWith("#") || f.length < 4) {
					continue;
				}
				MKOLSearchRecord c = new MKOLSearchRecord();
				c.cityID = Integer.parseInt(f[0]);
				c.cityName = f[2];
				c.serversize = Integer.parseInt(f[3]);
				c.cityType = 2;
				MKOLSearchRecord p = byId.get(Integer.parseInt(f[1]));
				if (p == null) {
					cities.add(c);
				} else {
					if (p.childCities == null) {
						p.childCities = new ArrayList<MKOLSearchRecord>();
					}
					p.childCities.add(c);
					p.cityType = 1;
					p.serversize += c.serversize;
				}
				byId.put(c.cityID, c);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public MKOfflineMap(Object mapView) {
	}

	public void init(MKOfflineMapListener l) {
		listener = l;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>(cities);
	}

	/** The download records, or null when there are none. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		synchronized (records) {
			return records.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(records.values());
		}
	}

	public boolean start(int cityID) {
		synchronized (records) {
			MKOLUpdateElement e = records.get(cityID);
			MKOLSearchRecord c = byId.get(cityID);
			if (e == null && c != null) {
				e = new MKOLUpdateElement();
				e.cityID = cityID;
				e.cityName = c.cityName;
				e.serversize = c.serversize;
				e.isProvince = c.cityType == 1;
				records.put(cityID, e);
			} else if (e == null || e.status == DOWNLOADING || e.status == WAITING || e.status == FINISHED && !e.update) {
				return false;
			}
			if (e.status == FINISHED) {
				e.ratio = 0;
				e.update = false;
			}
			e.status = WAITING;
			report(cityID);
			next();
			return true;
		}
	}

	public boolean pause(int cityID) {
		synchronized (records) {
			MKOLUpdateElement e = records.get(cityID);
			if (e == null || e.status != DOWNLOADING && e.status != WAITING) {
				return false;
			}
			e.status = SUSPENDED;
			report(cityID);
			return true;
		}
	}

	public boolean remove(int cityID, boolean isProvince) {
		synchronized (records) {
			if (records.remove(cityID) == null) {
				return false;
			}
			report(cityID);
			return true;
		}
	}

	private static void next() {
		if (current != null) {
			return;
		}
		for (MKOLUpdateElement e : records.values()) {
			if (e.status == WAITING) {
				current = e;
				e.status = DOWNLOADING;
				report(e.cityID);
				new Thread(() -> download(e)).start();
				return;
			}
		}
	}

	private static void download(MKOLUpdateElement e) {
		while (true) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException x) {
			}
			synchronized (records) {
				if (e.status == DOWNLOADING && records.get(e.cityID) == e) {
					e.ratio += 10;
					if (e.ratio >= 100) {
						e.ratio = 100;
						e.status = FINISHED;
					}
					report(e.cityID);
				}
				if (e.status != DOWNLOADING || records.get(e.cityID) != e) {
					current = null;
					next();
					return;
				}
			}
		}
	}

	private static void report(int cityID) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onGetOfflineMapState(1, cityID);
			}
		});
	}
}
