/*
 * Tries a list of download targets in order, stopping at the first one that completes. Each target
 * is a String[] of URL, user and password. When Controller has a previous update time, a ranged
 * request first fetches the start of the XML, and XmlFile reads its update date. If that date is
 * not newer, the target counts as unnecessary; otherwise a full GET hands the response stream to
 * Controller.onCompleteDownloadXml on this background thread. If no target completes, Controller
 * receives null instead. The returned status string is not consumed by this task.
 */
package com.solrivex.accessoryshop.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Base64;

import com.solrivex.accessoryshop.Controller;
import com.solrivex.accessoryshop.Debug;
import com.solrivex.accessoryshop.XmlFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

public class DownloadXmlTask extends AsyncTask<String[], Void, String> {
	
	private static final String DOWNLOAD_ERROR = "error";
	private static final String DOWNLOAD_UNNECESSARY = "unnecessary";
	private static final String DOWNLOAD_DONE = "done";
	
	// number of bytes to read from test call
	private static final int test_bytes = 91;
	
    @Override
    protected String doInBackground(String[]... dataURL) {
    	// With no targets the loop never runs, so the result stays "error" and Controller gets
    	// null.
    	String result = DownloadXmlTask.DOWNLOAD_ERROR;
		
		try {
			Debug.log("DownloadXmlTask: doInBackground");
			Debug.log("DownloadXmlTask: urls = " + dataURL.length);
	        
	        for (int i = 0; i < dataURL.length; i++) {
	        	result = this.downloadXml(dataURL[i]);
   				
	        	// Both "error" and "unnecessary" move on to the next target, so a later target can
	        	// still download.
	        	if (result.equals(DownloadXmlTask.DOWNLOAD_DONE)) {
	        		break;
	        	}
	    	}
	        
	        // For example, if the first target errors and the second answers "unnecessary", the
	        // final result is "unnecessary" and Controller receives null.
	        if (! result.equals(DownloadXmlTask.DOWNLOAD_DONE)) {
	        	Debug.log("DownloadXmlTask: download failed.");
	        	Controller.getInstance().onCompleteDownloadXml(null);
	        }
	        
		} catch (IOException e) {
		    // downloadXml catches its own exceptions inside its try, so an exception here comes
		    // from its earlier steps, such as a malformed URL. The loop then stops, Controller is
		    // not given null, and a message is returned instead of a status.
		    Debug.log("DownloadXmlTask: Unable to retrieve web page. URL may be invalid.");
		    result = "Unable to retrieve web page. URL may be invalid.";
		} catch (XmlPullParserException e) {
			Debug.log("DownloadXmlTask: Error during Xml file parsing.");
		    result = "Error during Xml file parsing";
		}

		return result;
    }
    
    @SuppressLint("DefaultLocale")
	private String downloadXml(String[] data_url) throws XmlPullParserException, IOException {
    	// The array needs at least three entries: URL, user and password.
    	URL url = new URL(data_url[0]);
    	
        String authString = null;
    	if (data_url[1] != null && data_url[2] != null) {
	        // Basic authentication encodes "user:password" in Base64 without line breaks. It is
	        // sent only when both user and password are present.
	        byte[] authEncBytes = Base64.encode((data_url[1]+":"+data_url[2]).getBytes(), Base64.NO_WRAP);
	        authString = new String(authEncBytes);
    	}
    	
    	InputStream is = null;
    	HttpURLConnection conn = null;
    	try {
	    	/* 
	    	 * prima chiamata
	    	 * controlla il nodo update e chiede solo i primi " X " bytes
	    	 */
    		Debug.log("DownloadXmlTask: connecting to");
	    	Debug.log("   "+data_url[0]);
			Date lastUpdate = Controller.getInstance().getLastUpdate();
			
			// check if previous version exist
			if (lastUpdate.getTime() > 0) {
				
				// common core for all connection
		    	conn = this.getConnection(url, authString);
	    		// add specific header
	        	conn.setRequestProperty("Range", "bytes=0-"+test_bytes);
				// HTTP ranges are inclusive, so "bytes=0-91" asks for 92 bytes.
				conn.connect();
			 
				// Only 206 Partial Content is accepted. A server that ignores Range and answers
				// 200 makes this target an error.
				int response = conn.getResponseCode();			
				
				// check connection
				if (response == HttpURLConnection.HTTP_PARTIAL) {
					Debug.log("DownloadXmlTask: downloaded first " + test_bytes + " bytes");
					is = conn.getInputStream();
				        
					Date dateUpdate = XmlFile.getDateFromPartial(is);
					is.close();
					conn.disconnect();
					
					Debug.log("DownloadXmlTask: xml update = "+dateUpdate.toString());
					
					// check if download is unnecessary
					if (lastUpdate != null) {
						Debug.log("DownloadXmlTask: last update = "+lastUpdate.toString());
						
						// check if download is necessary
						if (dateUpdate.getTime() <= lastUpdate.getTime()) {
							Debug.log("DownloadXmlTask: unnecessary download");
							return DownloadXmlTask.DOWNLOAD_UNNECESSARY;
						}
					} /* else no version, so downloading first version */
				} else {
					Debug.log("DownloadXmlTask: connection error = " + response);
					return DownloadXmlTask.DOWNLOAD_ERROR;
				}
			}

			// common core for all connection
		    conn = this.getConnection(url, authString);
			conn.connect();
		 
			int response = conn.getResponseCode();
			
			// check connection
		    if (response == HttpURLConnection.HTTP_OK) {
			    is = conn.getInputStream();
			    // The stream is closed in the finally block after onCompleteDownloadXml returns,
			    // so Controller must read it fully within that call.
			    Debug.log("DownloadXmlTask: download complete");
			    
			    // start loading file
			    Controller.getInstance().onCompleteDownloadXml(is);
			} else {
				Debug.log("DownloadXmlTask: connection error = " + response);
				return DownloadXmlTask.DOWNLOAD_ERROR;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Debug.log("DownloadXmlTask: " + e.getMessage());
			return DownloadXmlTask.DOWNLOAD_ERROR;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception ex) {}
		}
		
    	return DownloadXmlTask.DOWNLOAD_DONE;
    }
    
    private HttpURLConnection getConnection(URL url, String authString) throws IOException {
    	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    	if (authString != null) {
    		conn.setRequestProperty("Authorization", "Basic " + authString);
    	}
    	conn.setReadTimeout(10000);
    	// A 10 s read timeout and a 15 s connect timeout; the Authorization header is added only
    	// when credentials were encoded.
    	conn.setConnectTimeout(15000);
    	conn.setRequestMethod("GET");
    	conn.setDoInput(true);
    	
    	return conn;
    }

}
