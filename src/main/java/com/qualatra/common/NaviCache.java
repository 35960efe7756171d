/*
 * Holds three in-memory lists of Favorite entries (favorite tasks, destinations and navigation
 * history), each mirrored in its own XML file under the cache directory. The static initializer
 * loads all three the first time the class is used, and saveAll rewrites all three files from the
 * current lists. Callers edit the public lists directly and then call saveAll to persist them. The
 * class also formats distances and durations for display with Chinese unit labels.
 */
package com.qualatra.common;

import com.qualatra.cac.core.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 导航操作相关缓存
 * 
 */
public class NaviCache {
	
	public static ArrayList favorites;
	public static ArrayList destinations;
	public static ArrayList history;
	
	/**
	 * The paths are built by plain concatenation, so cacheDirectory is expected to end with a
	 * separator.
	 */
	public static String favTaskPath = AppUtils.cacheDirectory+"fav_task.xml";
	public static String favDestinationPath = AppUtils.cacheDirectory+"fav_destination.xml";
	public static String historyPath = AppUtils.cacheDirectory+"history_navi.xml";
	
	static {
		// Static initializers run in textual order, so this runs before units and timeUnits are
		// assigned; loadAll must not use those arrays.
		loadAll();
	}

	private static String[] units = {"米","公里"};
	private static String[] timeUnits = {"小时","分","秒"};
	
	private static void loadAll(){
		// Each list starts empty, so a missing file leaves an empty list rather than null. A parse
		// error also keeps the empty list, because the assignment happens only when reading
		// succeeds.
		favorites = new ArrayList();
		destinations = new ArrayList();
		history = new ArrayList();
		
		File favTaskFile = new File(favTaskPath);
		if (favTaskFile.exists()){
			InputStream fi;
			try {
				fi = new FileInputStream(favTaskFile);
				if (fi!=null){
					try {
						favorites = FavoriteXml.readFavorites(fi);
					} catch (Exception e) {
						e.printStackTrace();
					}
					fi.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		File favDestinationFile = new File(favDestinationPath);
		if (favDestinationFile.exists()){
			InputStream fi;
			try {
				fi = new FileInputStream(favDestinationFile);
				if (fi!=null){
					try {
						destinations = FavoriteXml.readFavorites(fi);
					} catch (Exception e) {
						e.printStackTrace();
					}
					fi.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		File historyFile = new File(historyPath);
		if (historyFile.exists()){
			InputStream fi;
			try {
				fi = new FileInputStream(historyFile);
				if (fi!=null){
					try {
						history = FavoriteXml.readFavorites(fi);
					} catch (Exception e) {
						e.printStackTrace();
					}
					fi.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	public static void saveAll(){
		File favTaskFile = new File(favTaskPath);
		
		FileOutputStream fo;
		try {
			// Passing false truncates the file, so each save replaces the previous contents
			// completely.
			fo = new FileOutputStream(favTaskFile,false);
			try {
				FavoriteXml.writeFavorites(NaviCache.favorites, fo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			fo.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		File favDestinationFile = new File(favDestinationPath);
		
		FileOutputStream fyo;
		try {
			fyo = new FileOutputStream(favDestinationFile,false);
			try {
				FavoriteXml.writeFavorites(NaviCache.destinations, fyo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			fyo.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		File historyFile = new File(historyPath);
		
		FileOutputStream fjo;
		try {
			fjo = new FileOutputStream(historyFile,false);
			try {
				FavoriteXml.writeFavorites(NaviCache.history, fjo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			fjo.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	public static String formatDistance(int meters){
		String d = String.valueOf(meters);
		String u = units[0];
		// Below 1000 the value is shown as whole meters. From 1000 up it is converted to
		// kilometers with at most one decimal in the default locale: for example, 2345 gives 2.3
		// with the kilometer unit, and 800 gives 800 with the meter unit.
		if (meters>=1000){
			NumberFormat nf = NumberFormat.getInstance(); 
			nf.setMaximumFractionDigits(1);
			
			d = nf.format(meters/1000d);
			u = units[1];
		}
		return d + u;
	}

	/**
	 * 格式化时间长度
	 * @param seconds 秒
	 */
	public static String formatDuration(int seconds) {
		String h = timeUnits[0];
		String m = timeUnits[1];
		String s = timeUnits[2];
		
		int n;
		
		String a = "";
		String b = "";
		String c = "";

		NumberFormat nf = NumberFormat.getInstance(); 
		
		// Takes off whole hours, then whole minutes, and shows only the parts that are nonzero.
		// For example, 3725 gives 1 hour 2 minutes 5 seconds, 120 gives 2 minutes only, and 0 or a
		// negative value gives an empty string.
		if(seconds >= 3600){
			n = seconds/3600;
			a = nf.format(n) + h;
			seconds = seconds - n*3600;
		}
		if(seconds >= 60){
			n = seconds/60;
			b = nf.format(n) + m;
			seconds = seconds - n*60;
		}
		if(seconds > 0){
			c = nf.format(seconds) + s;
		}
		return a + b + c;
	}

}
