/*
 * Downloads each given URL on a background thread into the local file that Controller maps to that
 * URL. It counts the successes and, after each URL, posts a progress percentage to MainActivity on
 * the UI thread. A failed URL returns false and does not stop the loop. Once every URL has been
 * tried, onPostExecute tells Controller the image download is complete, whatever the count.
 */
package com.solrivex.accessoryshop.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Looper;

import com.solrivex.accessoryshop.Controller;
import com.solrivex.accessoryshop.Debug;
import com.solrivex.accessoryshop.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(final String... strings) {
    	int count = 0;

    	Debug.log("ImageTask: downloading " + strings.length + " images");
    	
    	// A pooled thread may have prepared its Looper in an earlier task
    	if (Looper.myLooper() == null) {
    		Looper.prepare();
    	}
        for (int i = 0; i < strings.length; i++) {
        	
        	if (this.downloadImage(strings[i])) {
        		count++;
        	}
        	
           // Progress runs from 0 to 100 across the URLs. With 5 URLs, i = 0 to 4 gives 0, 25, 50,
           // 75 and 100. A single URL reports 100 directly, which avoids dividing by zero.
           final int loadingValue = strings.length > 1 ? i*100/(strings.length-1) : 100;
           MainActivity.getInstance().runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   MainActivity.getInstance().updateLoadingValue(loadingValue);
               }
           });        	
        }
        Debug.log("ImageTask: downloaded " + count + " images of " + strings.length + " totals");
        
        return null;
    }
    
    @SuppressLint("DefaultLocale")
	private boolean downloadImage(String url) {
    	boolean result = false;
    	
    	Debug.log("ImageTask URL: " + url);
		
    	InputStream is = null;
    	FileOutputStream os = null;
    	HttpURLConnection conn = null;
    	try {
			URL urlobj = new URL(url);
			
		    conn = this.getConnection(urlobj);
		    conn.connect();
		     
		    int response = conn.getResponseCode();
		    // Only a 200 response is saved. Any other code is logged and returns false, and an
		    // existing file for that URL is left as it was.
		    if (response == HttpURLConnection.HTTP_OK) {
			    is = conn.getInputStream();
	
			    // save data into local file
				byte[] buff = new byte[2048];
				
				File imagefile = Controller.getInstance().getImageFile(url);
				if (! imagefile.exists()) {
					imagefile.createNewFile();
				}
		        // Opening with append set to false truncates an earlier copy, so the file holds
		        // only this download.
		        os = new FileOutputStream(imagefile, false);
		        int bytesRead = 0;
		        while ((bytesRead = is.read(buff)) != -1) {
		            os.write(buff, 0, bytesRead);
		        }
		        os.close();
		        
		        result = true;
		    } else {
		    	Debug.log("ImageTask: error on " + url);
		    }
    	 
		} catch (Exception e) {
			e.printStackTrace();
			Debug.log("ImageTask Error: " + e.getMessage());
			// a part-written image would count as stored on the next run
			Controller.getInstance().getImageFile(url).delete();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception ex) { }
		}
		
    	return result;
    }

    private HttpURLConnection getConnection(URL url) throws IOException {
    	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    	// A 10 s read timeout and a 25 s connect timeout; a timeout raises an exception that the
    	// catch above turns into a false result.
    	conn.setReadTimeout(10000);
    	conn.setConnectTimeout(25000);
    	conn.setRequestMethod("GET");
    	conn.setDoInput(true);
    	
    	return conn;
    }

    @Override
    protected void onPostExecute(Void result) {
    	Controller.getInstance().onCompleteDownloadImage();
    }
}
