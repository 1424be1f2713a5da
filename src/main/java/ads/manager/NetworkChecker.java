/*
 * Connectivity check reached through the shared static instance. It reads the active network from
 * the system ConnectivityManager and keeps both the manager and the last result in instance
 * fields.
 */
package ads.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChecker {

	public static NetworkChecker instance = new NetworkChecker();
	public ConnectivityManager connectivityManager;
	public boolean connected = false;


	public boolean isNetworkAvailable(Context context) {
		try {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

			// Connected requires an active network that is available and connected; a null
			// NetworkInfo, as when no network is active, gives false.
			connected = (activeNetworkInfo != null && activeNetworkInfo.isAvailable())
					&& activeNetworkInfo.isConnected();

			return connected;
		} catch (Exception e) {
			System.out.println("CheckConnectivity Exception: " + e.getMessage());
			Log.v("connectivity", e.toString());
		}
		// On an exception the previous cached result is returned, which stays false until a check
		// succeeds.
		return connected;
	}
}
