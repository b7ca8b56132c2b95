/*
 * Sends a string body by HTTP POST and returns the response text. execute and executeTest set the
 * same headers, write the body, and read the reply only on status 200, joining lines with a
 * trailing "\n"; any other status returns "". The content type comes from applicationType, which
 * setApplicationType prefixes with "application/", and falls back to XML when unset. Only the
 * Activity constructor creates the Utilities object that gates the debug log of the response, so
 * the Context constructor never logs it.
 */
package stone.application;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

import stone.utils.Utilities;

/**
 * Class to send POST data to a service or site
 */
public class ConnectionPost {
	private final String TAG = this.getClass().getName();

	private Context context;
	private String applicationType;

	Utilities utilities;

	public ConnectionPost(Context context){
		this.context = context;
	}

	public ConnectionPost(Activity activity){
		// The application context is kept rather than the activity itself.
		context = activity.getApplicationContext();
		utilities = new Utilities(activity);
	}

	public String execute(String url, String jsonData) throws Exception{
		URL link = new URL(url);
		HttpURLConnection c;

		// The cast requires an https URL: for plain http, openConnection returns a connection that
		// is not an HttpsURLConnection and the cast throws ClassCastException. executeTest has no
		// such cast and accepts either scheme.
		c = (HttpsURLConnection) link.openConnection();

		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setDoInput(true);
		c.setUseCaches(false);
		c.setAllowUserInteraction(false);
		// The length is the byte count in the platform default charset, the same charset
		// OutputStreamWriter uses below.
		c.setRequestProperty("Content-Length", String.valueOf(jsonData.getBytes().length));
		if (applicationType == null){
			c.setRequestProperty("Content-Type", "application/xml");
			c.addRequestProperty("Accept", "application/xml");
		}else{
			c.setRequestProperty("Content-Type", getApplicationType());
			c.addRequestProperty("Accept", getApplicationType());
		}
		// Reads time out after sixty seconds; no connect timeout is set.
		c.setReadTimeout(60000);

		OutputStreamWriter osw = new OutputStreamWriter(c.getOutputStream());
		osw.write(jsonData);
		osw.flush();

		String result = "";

		// Non-200 responses, including other 2xx codes, are not read, so the caller gets "" and
		// cannot tell them from an empty body.
		if (c.getResponseCode() == 200){
			InputStream is = c.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			result = new String();
			while ((line = rd.readLine()) != null){
				result += line + "\n";
				// Logs the whole text accumulated so far after each line, not just the new line.
				Log.i("stone_response", result);
			}
		}

		if (utilities != null){
			if (utilities.checkIfdeveloperIsASuperUser(0)){
				Log.i(TAG, "HTTP OK. Response:\n" + result);
			}
		}
		return result;

	}

	/**
	 * Builds an Apache HttpClient for HTTP/1.1 with expect-continue, plain sockets on port 80 and
	 * SSL on 443, all sharing one thread-safe connection manager.
	 */
	private org.apache.http.client.HttpClient createHttpClient(){
		HttpParams params = new BasicHttpParams();
		org.apache.http.params.HttpProtocolParams.setVersion(params, org.apache.http.HttpVersion.HTTP_1_1);
		org.apache.http.params.HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
		org.apache.http.params.HttpProtocolParams.setUseExpectContinue(params, true);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

		return new DefaultHttpClient(conMgr, params);

	}

	public String executeTest(String url, String jsonData) throws Exception{
		URL link = new URL(url);
		HttpURLConnection c;

		c = (HttpURLConnection) link.openConnection();

		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setDoInput(true);
		c.setUseCaches(false);
		c.setAllowUserInteraction(false);
		c.setRequestProperty("Content-Length", String.valueOf(jsonData.getBytes().length));
		if (applicationType == null){
			c.setRequestProperty("Content-Type", "application/xml");
			c.addRequestProperty("Accept", "application/xml");
		}else{
			c.setRequestProperty("Content-Type", getApplicationType());
			c.addRequestProperty("Accept", getApplicationType());
		}
		c.setReadTimeout(60000);

		OutputStreamWriter osw = new OutputStreamWriter(c.getOutputStream());
		osw.write(jsonData);
		osw.flush();

		String result = "";

		if (c.getResponseCode() == 200){
			InputStream is = c.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			result = new String();
			while ((line = rd.readLine()) != null){
				result += line + "\n";
			}
		}

		if (utilities != null){
			if (utilities.checkIfdeveloperIsASuperUser(0)){
				Log.i(TAG, "HTTP OK. Response:\n" + result);
			}
		}
		return result;

	}

	public Context getContext(){
		return context;
	}

	public void setContext(Context context){
		this.context = context;
	}

	public String getApplicationType(){
		return applicationType;
	}

	public void setApplicationType(String format){
		// For example, setApplicationType("json") makes both the Content-Type and Accept headers
		// "application/json".
		applicationType = "application/" + format;
	}

}
