/*
 * Checks that the device has network access. The constructor records which of the Wi-Fi and mobile
 * networks report connected. testConnection then requires that record to be non-empty and one ping
 * to succeed, and throws ConnectionNotFoundException when either check fails. The record is filled
 * during construction, so connectivity changes after that are not reflected in it.
 */
package stone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import stone.exception.ConnectionNotFoundException;

public class ConnectionValidator
{
    /**
     * Filled in the constructor with the Wi-Fi entry first, then mobile, each only if connected;
     * testConnection treats an empty list as no network.
     */
    List<NetworkInfo> networkInfoList;
    private Context context;

    public ConnectionValidator(Context context)
    {
        this.context = context;
        this.networkInfoList = new ArrayList<>();
        getAvailableConnections();
    }

    private Context getContext()
    {
        return this.context;
    }

    private void getAvailableConnections()
    {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // getNetworkInfo can return null where the device lacks that network type, so each result
        // is null-checked before isConnected is called.
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected())
        {
            networkInfoList.add(wifiNetwork);
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected())
        {
            networkInfoList.add(mobileNetwork);
        }

        // The list is logged only when global user model 0 exists and its userCode is 1908.
        if (GlobalInformations.getUserModel(0) != null)
        {
            if (GlobalInformations.getUserModel(0).getUserCode() == 1908)
            {
                Log.i("getAvailableConnections", "Available stone.connections: " + this.networkInfoList.toString());
            }
        }
    }

    public boolean testConnection() throws ConnectionNotFoundException
    {
        boolean result = false;

        if (this.networkInfoList.isEmpty())
        {
            throw new ConnectionNotFoundException();
        }
        else
        {
            // Reached only with at least one connected network. A false ping raises the same
            // exception as an empty list, so a normal return is always true.
            result = doPing();
            if (!result)
            {
                throw new ConnectionNotFoundException();
            }

        }

        return result;
    }

    /**
     * This reports true when the ping process exits with status 0. Any exception or
     * throwable gives false.
     */
    private boolean doPing()
    {
        try
        {
            try
            {
                Runtime mRuntime = Runtime.getRuntime();
                // Sends one echo request to google.com; ping exits with status 0 only when a reply
                // arrives, and doPing uses that status as its result.
                Process mProcess = mRuntime.exec("/system/bin/ping -c 1 google.com"); //Executing the ping command

                //Reading the ping output
                BufferedReader mReader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
                char[] response = new char[4096];
                StringBuffer output = new StringBuffer();
                int read;
                // The output is drained before waitFor so the child process cannot stall on a full
                // output pipe; read returns -1 at end of stream, which ends the loop.
                while ((read = mReader.read(response)) > 0)
                {
                    output.append(response, 0, read);
                }

                Log.i("ping", output.toString());
                mReader.close();
                return mProcess.waitFor() == 0;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Throwable ignored)
        {
        }

        return false;
    }
}
