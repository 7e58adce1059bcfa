/*
 * Loads the XML named by the first argument through Controller.getXmlFile and parses it on a
 * background thread. Any further names are ignored. A false result from load(), a parse error or
 * an I/O error all turn the result into null. onPostExecute passes the XmlFile, or null, to
 * Controller.onCompleteLoadXml on the UI thread.
 */
package com.solrivex.accessoryshop.tasks;

import android.os.AsyncTask;

import com.solrivex.accessoryshop.Controller;
import com.solrivex.accessoryshop.Debug;
import com.solrivex.accessoryshop.XmlFile;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LoadXmlTask extends AsyncTask<String, Integer, XmlFile> {

    @Override
    protected XmlFile doInBackground(String... xmlfiles) {
    	XmlFile xml = null;
    	
    	// there is no xml to load
	    if (xmlfiles == null || xmlfiles.length == 0) {
	    	// No names means nothing to load, and Controller is told with null.
	    	return xml;
	    }

	    // getting xml to load
		xml = Controller.getInstance().getXmlFile(xmlfiles[0]);

	    // loading xml
		try {
			
			Debug.log("LoadXmlTask: loading xml file " + xmlfiles[0]);
			if (! xml.load()) {
				xml = null;
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Debug.log("LoadXmlTask: XmlPullParserException on save = " + e.getMessage());
			xml = null;
		} catch (IOException e) {
			e.printStackTrace();
			Debug.log("LoadXmlTask: IOException on save = " + e.getMessage());
			xml = null;
		}
		
		return xml;
    }

    @Override
    protected void onPostExecute(XmlFile xml) {
    	Controller.getInstance().onCompleteLoadXml(xml);
    }

}
