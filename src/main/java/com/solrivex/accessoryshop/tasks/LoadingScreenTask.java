package com.solrivex.accessoryshop.tasks;

import android.os.AsyncTask;

import com.solrivex.accessoryshop.Controller;
import com.solrivex.accessoryshop.Debug;

/**
 * Keeps the loading screen up by polling Controller's flags every 500 ms in three phases: XML
 * download, XML load and image download. Only the first phase is capped, at 12 s; the other two
 * wait as long as their flags stay false. The screen also stays at least 2 s in total, and then
 * Controller.onCompleteLoadingScreen runs on the UI thread.
 */
public class LoadingScreenTask extends AsyncTask<Void, Integer, Void> {

	public static final int max_wait = 12000;
	public static final int min_wait = 2000;
	public static final int check_time = 500;
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			// wait() requires holding this object's monitor. It is used here as a timed sleep.
			synchronized (this) {
				int millisec = 0;
	    		Controller controller = Controller.getInstance();

				// millisec counts nominal 500 ms steps, not measured time, and it is shared by all
				// three phases.
				while (millisec < LoadingScreenTask.max_wait && ! controller.isDownloadXmlComplete()) {
					millisec += LoadingScreenTask.check_time;
					this.wait(LoadingScreenTask.check_time);
					Debug.log("LoadingScreenTask: waiting for xml download...");
				}
				while (! controller.isXmlLoadComplete()) {
					millisec += LoadingScreenTask.check_time;
					this.wait(LoadingScreenTask.check_time);
					Debug.log("LoadingScreenTask: waiting for xml loading...");
				}
				while (! controller.isDownloadImageComplete()) {
					millisec += LoadingScreenTask.check_time;
					this.wait(LoadingScreenTask.check_time);
					Debug.log("LoadingScreenTask: waiting for images download...");
				}	
				// For example, if everything is ready after one poll, millisec is 500 and the task
				// waits another 1500 ms. If all flags were already set, it waits the full 2000 ms.
				if (millisec < LoadingScreenTask.min_wait) {
					this.wait(LoadingScreenTask.min_wait - millisec);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
    @Override
    protected void onPostExecute(Void result) {
    	Controller.getInstance().onCompleteLoadingScreen();
    }

}
