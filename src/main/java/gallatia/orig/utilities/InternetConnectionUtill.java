/*
 * Reports whether any Wi-Fi or mobile network is currently connected, querying the connectivity
 * service through the static activity reference in GallaTiaOriginal.
 */
package gallatia.orig.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import gallatia.orig.main.GallaTiaOriginal;

public class InternetConnectionUtill {
	public static boolean HasInternetConnection() {
		boolean WIFI = false;
	    boolean MOBILE = false;
		boolean isConnected = false;
		try{
		    // Any exception here, including from a null activity reference, is caught below, and
		    // the method then reports false.
		    ConnectivityManager connectivityManager = (ConnectivityManager) GallaTiaOriginal._activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		    
		    // Type names are matched case-insensitively, and only WIFI and MOBILE are counted; a
		    // connection of any other type does not make the result true.
		    for (NetworkInfo netInfo : networkInfo) {
		        if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
		            if (netInfo.isConnected())
		                WIFI = true;
		        if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
		            if (netInfo.isConnected())
		                MOBILE = true;
		    }
		    isConnected = WIFI || MOBILE;
		}catch(Exception e){
			e.printStackTrace();
		}
	    return isConnected;
	}
}
