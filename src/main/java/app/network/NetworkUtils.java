/*
 * Checks connectivity: isNetworkConnected is true only when an active network exists and is
 * connected or connecting, and false when there is none.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {
    public static Boolean connected = false;


    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()
                .isConnectedOrConnecting());
    }
}
