/*
 * Shows the entry screen of the app. While the controller reports that loading is incomplete, it
 * shows a progress layout and starts the XML download and a LoadingScreenTask. Once loading is
 * done, it shows three device-type buttons instead. Each button clears the controller's filters,
 * sets one filter and opens SwipeActivity, which reads those filters to choose its first pages.
 * The static instance lets other code call back into the live activity, for example
 * updateLoadingValue.
 */
package com.solrivex.accessoryshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.solrivex.accessoryshop.elements.Lang;
import com.solrivex.accessoryshop.tasks.LoadingScreenTask;
import com.solrivex.accessoryshop.views.FontView;

public class MainActivity extends FragmentActivity {

	/** Costanti **/
	public final static String EXTRA_MESSAGE = "com.shop.MESSAGE";
	

	
	/** Istanza **/
	private static MainActivity instance = null;
	
	public static MainActivity getInstance(){
		return instance;
	}
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		
		super.onCreate(savedInstanceState);
		// Assigned before anything else, so getInstance() returns this activity during its
		// creation. It is replaced by each new instance and is never cleared.
		instance = this;
		Debug.start();
		Debug.log("MainActivity: onCreate");
		
		// Window features must be requested before any content view is set, so this has to run
		// before setMainView or setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
				
		if (Controller.getInstance().isLoadingComplete()) 
			setMainView();
		else {
			setContentView(R.layout.loading_view);
			Controller.getInstance().runDownloadXmlTask(); 			// Scarico l'xml definitivo
	     	// From API 11, AsyncTask.execute() runs tasks one at a time, so the thread pool keeps
	     	// the loading task from queuing behind other tasks.
	     	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) 								// per versioni Android 3.0 o superiori
	    		new LoadingScreenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // Gestisce lo schermo di caricamento;
	        else 																		// per versioni Android precedenti
	    		new LoadingScreenTask().execute();
	     }
				
	}
    
	@Override
	public void onStart(){
		super.onStart();
		// Rebinds the main layout on every start once loading is done, so coming back from another
		// activity shows freshly loaded buttons.
		if (Controller.getInstance().isLoadingComplete()) {
			setMainView();
		}
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Inflates again the layout that matches the loading state, so the button images are
		// picked again for the new orientation.
		if (Controller.getInstance().isLoadingComplete()) {
			setMainView();
		}
		else
			setContentView(R.layout.loading_view);
	}
	
	
	/** AGGIORNAMENTO SCHERMO DI CARICAMENTO **/
	public void updateLoadingValue(int value){
		Debug.log("loading value "+value);
		// This view exists only in the loading layout; after setMainView it is absent and the
		// update is skipped.
		FontView sec = (FontView) findViewById(R.id.loading_value);
		if (sec!= null)
			sec.setText("Download "+value+"%");
	}
	
	
	/** APERTURA DI ALTRE ACTIVITY **/
	public void openSwipeActivity(){
		Intent intent = new Intent (this,SwipeActivity.class);
		startActivity(intent);
	}
	
	public void openInfoActivity(){
		Intent intent = new Intent (this, InfoActivity.class);		
		startActivity(intent);
	}

	public void openUniversalList(){
		// resetFilters returns the controller, so the universal filter is set on cleared filters
		// before SwipeActivity reads them.
		Controller.getInstance().resetFilters().setUniversalFilter();
		openSwipeActivity();
	}
		
	
	/** SCHERMO PRINCIPALE (SCELTA TIPOLOGIA DEVICE) **/
	//---- Gestione bottoni -----//
	
	public void setMainView(){
		setContentView (R.layout.main_view);
		updateButtonLang();
	}
	
	public void updateButtonLang(){
		Lang lang = Controller.getInstance().getLang();
		boolean land = Controller.getInstance().inLandscape();
		
		// With no language set, the buttons keep the layout's own images. In landscape each button
		// uses the _land variant, e.g. smartphone_land instead of smartphone.
		if (lang != null){
			Bitmap smartphone = Controller.getInstance().getBitmap(land?lang.smartphone_land:lang.smartphone);
			Bitmap tablet = Controller.getInstance().getBitmap(land?lang.tablet_land:lang.tablet);
			Bitmap universal = Controller.getInstance().getBitmap(land?lang.universal_land:lang.universal);
				
			((ImageView) findViewById (R.id.SmartphoneButton)).setImageBitmap(smartphone);
			((ImageView) findViewById (R.id.TabletButton)).setImageBitmap(tablet);
			((ImageView) findViewById (R.id.UniversalButton)).setImageBitmap(universal);	
		}		
	}
	

	public void onClickSmartphone(View V){
		Debug.log("View: click on Smartphone button");
		Controller.getInstance().resetFilters().setCategoryFilter("smartphone");
		openSwipeActivity();
	}
	
	public void onClickTablet(View V){
		Debug.log("View: click on Tablet button");
		Controller.getInstance().resetFilters().setCategoryFilter("tablet");
		openSwipeActivity();
	}
	
	public void onClickUniversal(View V){
		Debug.log("View: click on Universal button");
		openUniversalList();
	}
	
	public void onClickVisit(View V){
		Debug.log("View: click on Visit Online Shop button");
		// The shop path is the first two characters of the language acronym, so a language must be
		// set and its acronym must be at least two characters long.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/"+Controller.getInstance().getLang().acronym.substring(0, 2)));
		startActivity(browserIntent);
	}
	
	/**
	 * Sends the user to the home screen through a home intent; this activity is not finished.
	 */
	public void exit(){
		Intent intent = new Intent(Intent.ACTION_MAIN);
    	intent.addCategory(Intent.CATEGORY_HOME);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(intent);
	}
	
}
