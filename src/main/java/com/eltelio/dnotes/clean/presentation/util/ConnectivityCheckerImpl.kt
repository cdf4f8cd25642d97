package com.eltelio.dnotes.clean.presentation.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Online when the device has a network with internet capability and one of [NetworkProbes]
 * answers as that probe expects. The system property dnotes.drive.root_url, when set, sends the
 * probes to that host (as it does the Drive client).
 */
class ConnectivityCheckerImpl(private val context: Context) : ConnectivityChecker {

    override suspend fun isOnline(): Boolean = withContext(Dispatchers.IO) {
        if (!hasInternetNetwork()) {
            return@withContext false
        }
        NetworkProbes.getPROBES().any { (url, probe) ->
            try {
                // The Drive root URL setting sends the probes to the same host, keeping their paths
                val root = System.getProperty("dnotes.drive.root_url")
                val target = if (root == null) URL(url) else URL(URL(root), URL(url).path)
                val connection = target.openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.instanceFollowRedirects = false
                connection.useCaches = false
                try {
                    probe.invoke(connection)
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                false
            }
        }
    }

    private fun hasInternetNetwork(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
