/*
 * Drives the startup of a product catalog app: it fetches an inventory XML, saves and parses it,
 * syncs a local folder of PNG images with the catalog, and then holds the filters that the list
 * screens query. Each onComplete method marks its stage COMPLETED and starts the next run method,
 * in the order download XML, load XML, download images, while the loading screen runs alongside
 * and ends in onCompleteLoadingScreen. One shared instance keeps the parsed XmlFile, the three
 * filter strings with the device and accessory they select, and the image lists. Most methods
 * reach the app through MainActivity.getInstance(), so that activity must exist first.
 */
package com.solrivex.accessoryshop;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.Display;
import android.widget.Toast;

import com.solrivex.accessoryshop.elements.Accessory;
import com.solrivex.accessoryshop.elements.Device;
import com.solrivex.accessoryshop.elements.InventoryImage;
import com.solrivex.accessoryshop.elements.Lang;
import com.solrivex.accessoryshop.fragments.AccessoryListFragment;
import com.solrivex.accessoryshop.fragments.DeviceListFragment;
import com.solrivex.accessoryshop.tasks.DownloadImageTask;
import com.solrivex.accessoryshop.tasks.DownloadXmlTask;
import com.solrivex.accessoryshop.tasks.LoadXmlTask;
import com.solrivex.accessoryshop.tasks.LoadingScreenTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class Controller {
    /**
     * Serves as both a category value and a device filter value; getAccessoryList maps it to the
     * catalog's universal accessories, and universalFilter checks for it in both places.
     */
    public static final String UNIVERSAL = "universal";
    private static final String filename = "inventory.xml";
    private static final String imgext = "png";
    private static final String imgpath = "/imgs";
    private static final int inventory_version = 103;
    private static final boolean send_message_YD = false;
    public static final String web_url = "http://store.example";
    /**
     * Created lazily by getInstance and held in a static field with no reset, so filters, lists
     * and stage states carry over between activities for the life of the process.
     */
    private static Controller instance = null;
    /**
     * Each row is passed to DownloadXmlTask as one String[] varargs element; the single row here
     * has only its first entry filled.
     */
    private static final String[][] data_urls = {{"http://catalog.example/data/inventory103.xml", null, null}};
    /**
     * Null until onCompleteLoadXml receives a parsed file. getDeviceList and getAccessoryList
     * return null until then, and getSupportedLangs, getLang and isSupportedLang need it loaded
     * first.
     */
    private XmlFile xml = null;
    /**
     * The filters narrow each other in order: getDeviceList reads the category, getAccessoryList
     * reads the device, and each setter looks up its selected element in the list the previous
     * filter produces.
     */
    private String categoryFilter = null;
    private String deviceFilter = null;
    private String accessoryFilter = null;
    private Device selectedDevice = null;
    private Accessory selectedAccessory = null;
    /**
     * main_list holds codes already claimed during this load, new_list holds hrefs still to
     * download, and unused_list holds codes of PNG files found on disk that no entry has claimed
     * yet; loadImages resets all three.
     */
    private LinkedList<String> main_list = new LinkedList<>();
    private LinkedList<String> new_list = new LinkedList<>();
    private LinkedList<String> unused_list = new LinkedList<>();
    /**
     * loadingState, downloadXmlState and xmlLoadState go to STARTED in their run methods. Every
     * state goes to COMPLETED in its onComplete method, and nothing sets any of them back to
     * SLEEP.
     */
    private ControllerState loadingState = ControllerState.SLEEP;
    private ControllerState downloadXmlState = ControllerState.SLEEP;
    private ControllerState xmlLoadState = ControllerState.SLEEP;
    private ControllerState downloadImageState = ControllerState.SLEEP;
    /**
     * A plain counter for outside callers; no method here changes it except its setter.
     */
    private int downloadImageComplete = 0;
    private DeviceListFragment smartphoneDeviceList = null;
    private DeviceListFragment tabletDeviceList = null;
    private AccessoryListFragment universalAccessoryList = null;
    /**
     * Loaded when the singleton is first built, so MainActivity.getInstance() must already return
     * the activity then, or the field initializer throws a NullPointerException.
     */
    private Typeface main_font = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/vag_rounded_thin.ttf");

    public enum ControllerState {
        SLEEP,
        STARTED,
        COMPLETED
    }

    public static Controller getInstance() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    private Controller() {
    }

    public Typeface getMainFont() {
        return this.main_font;
    }

    /**
     * From HONEYCOMB on, AsyncTask.execute runs tasks one at a time on a shared serial queue, so
     * executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside the download tasks.
     */
    public Controller runLoadingScreenTask() {
        Debug.log("Loading screen start");
        this.loadingState = ControllerState.STARTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadingScreenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new LoadingScreenTask().execute();
        }
        return this;
    }

    public Controller runDownloadXmlTask() {
        this.downloadXmlState = ControllerState.STARTED;
        // Without a connected active network no download starts, and onCompleteDownloadXml(null)
        // runs at once on this thread. That still proceeds to runLoadXmlTask with whatever file is
        // already stored under filename.
        ConnectivityManager connMgr = (ConnectivityManager) MainActivity.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new DownloadXmlTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data_urls);
            } else {
                new DownloadXmlTask().execute(data_urls);
            }
        } else {
            onCompleteDownloadXml(null);
        }
        return this;
    }

    public Controller runLoadXmlTask() {
        this.xmlLoadState = ControllerState.STARTED;
        // Resets the image lists before parsing starts, so addImage calls that arrive before
        // runDownloadImageTask decide which files on disk are kept and which hrefs are fetched.
        loadImages();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadXmlTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filename);
        } else {
            new LoadXmlTask().execute(filename);
        }
        return this;
    }

    public Controller runDownloadImageTask() {
        // Codes still in unused_list here were claimed by no addImage call, so their files are
        // deleted before the missing images in new_list are fetched. With nothing to fetch, the
        // stage completes at once.
        removeUnusedImages();
        if (this.new_list.size() == 0) {
            Debug.log("Controller: there are no images to download.");
            onCompleteDownloadImage();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.new_list.toArray(new String[this.new_list.size()]));
        } else {
            new DownloadImageTask().execute(this.new_list.toArray(new String[this.new_list.size()]));
        }
        return this;
    }

    public Controller onCompleteLoadingScreen() {
        this.loadingState = ControllerState.COMPLETED;
        // The YD path needs both a model match against the catalog's device codes and a catalog
        // language for the device; otherwise the universal list opens. The info activity is opened
        // after the chosen screen in both cases.
        if (isAlcatelDevice() && isSupportedLang()) {
            Debug.log("Controller: detected Alcatel device, go to the YD view");
            setYDFilter();
            MainActivity.getInstance().openSwipeActivity();
            sendMessageYD();
        } else {
            MainActivity.getInstance().openUniversalList();
        }
        MainActivity.getInstance().openInfoActivity();
        return this;
    }

    public Controller onCompleteDownloadXml(InputStream is) {
        this.downloadXmlState = ControllerState.COMPLETED;
        // A null stream, as passed when no network is available, skips saving. Save errors are
        // logged and swallowed, and in every case loading continues with runLoadXmlTask.
        if (is != null) {
            XmlFile newxml = new XmlFile(MainActivity.getInstance().getApplicationContext(), filename);
            try {
                Debug.log("Controller: saving new xml file");
                newxml.save(is);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                Debug.log("Controller: XmlPullParserException on save = " + e.getMessage());
            } catch (IOException e2) {
                e2.printStackTrace();
                Debug.log("Controller: IOException on save = " + e2.getMessage());
            }
        }
        runLoadXmlTask();
        return this;
    }

    public Controller onCompleteLoadXml(XmlFile _xml) {
        this.xmlLoadState = ControllerState.COMPLETED;
        // A null file means nothing could be loaded. The image stage is marked finished and
        // onCompleteLoadingScreen still runs its screen choice; with xml still null the model
        // match fails, so the universal list and info activity open. Then the error toast shows
        // and the app exits.
        if (_xml == null) {
            onCompleteDownloadImage();
            onCompleteLoadingScreen();
            sendMessage("An error occurs during the catalog's download. Please check your network connection and try again.");
            MainActivity.getInstance().exit();
        } else {
            this.xml = _xml;
            setLastUpdate(this.xml.getDate());
            runDownloadImageTask();
        }
        return this;
    }

    /**
     * Only records completion. Besides the normal path, it is called directly when there is
     * nothing to download and on the failed-load path.
     */
    public Controller onCompleteDownloadImage() {
        this.downloadImageState = ControllerState.COMPLETED;
        return this;
    }

    public ControllerState getLoadingState() {
        return this.loadingState;
    }

    public ControllerState getDownloadXmlState() {
        return this.downloadXmlState;
    }

    public ControllerState getXmlLoadState() {
        return this.xmlLoadState;
    }

    public ControllerState getDownloadImageState() {
        return this.downloadImageState;
    }

    public boolean isLoadingComplete() {
        return this.loadingState == ControllerState.COMPLETED;
    }

    public boolean isDownloadXmlComplete() {
        return this.downloadXmlState == ControllerState.COMPLETED;
    }

    public boolean isXmlLoadComplete() {
        return this.xmlLoadState == ControllerState.COMPLETED;
    }

    public boolean isDownloadImageComplete() {
        return this.downloadImageState == ControllerState.COMPLETED;
    }

    public void setDownloadImageComplete(int downloadImageComplete) {
        this.downloadImageComplete = downloadImageComplete;
    }

    public int getDownloadImageComplete() {
        return this.downloadImageComplete;
    }

    /**
     * Stored in the activity's private preferences under the key "update" as milliseconds since
     * the epoch.
     */
    public void setLastUpdate(Date update) {
        // commit() writes synchronously.
        SharedPreferences sharedPref = MainActivity.getInstance().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("update", update.getTime());
        editor.commit();
    }

    /**
     * Returns the epoch, time 0, when no update has been stored yet.
     */
    public Date getLastUpdate() {
        SharedPreferences sharedPref = MainActivity.getInstance().getPreferences(Context.MODE_PRIVATE);
        return new Date(sharedPref.getLong("update", 0L));
    }

    /**
     * Each fragment is created while its filter is active: the two device lists under the
     * smartphone and tablet categories, and the accessory list under the universal filter. All
     * filters are then cleared, leaving the shared state empty.
     */
    public Controller createDefaultViews() {
        Debug.log("Controller: creates default views");
        setCategoryFilter("smartphone");
        this.smartphoneDeviceList = DeviceListFragment.newInstance(0);
        setCategoryFilter("tablet");
        this.tabletDeviceList = DeviceListFragment.newInstance(0);
        setUniversalFilter();
        this.universalAccessoryList = AccessoryListFragment.newInstance(0);
        resetFilters();
        return this;
    }

    public DeviceListFragment getSmartphoneListFragment() {
        return this.smartphoneDeviceList;
    }

    public DeviceListFragment getTabletListFragment() {
        return this.tabletDeviceList;
    }

    public AccessoryListFragment getUniversalListFragment() {
        return this.universalAccessoryList;
    }

    /**
     * Returns the acronyms in catalog order, or null when the catalog lists no languages.
     */
    public String[] getSupportedLangs() {
        if (this.xml.getLangs() != null) {
            String[] acronyms = new String[this.xml.getLangs().length];
            for (int i = 0; i < this.xml.getLangs().length; i++) {
                acronyms[i] = this.xml.getLangs()[i].acronym;
            }
            return acronyms;
        }
        return null;
    }

    public Lang getLang() {
        if (this.xml.getLangs() != null) {
            // The catalog's language for the device's (see XmlFile.getLang). With no match the
            // first catalog language is used.
            Lang lang = this.xml.getLang();
            return lang != null ? lang : this.xml.getLangs()[0];
        }
        return null;
    }

    /**
     * True only when the catalog has a language that matches the device.
     */
    public boolean isSupportedLang() {
        return this.xml.getLang() != null;
    }

    /**
     * The height in pixels of the default display in its current orientation, as filled in by
     * Display.getSize.
     */
    public int getScreenHeight() {
        Display display = MainActivity.getInstance().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public XmlFile getXml() {
        return this.xml;
    }

    /**
     * Builds a new XmlFile for the given name on each call; nothing is cached, and the parameter
     * hides the static filename.
     */
    public XmlFile getXmlFile(String filename) {
        return new XmlFile(MainActivity.getInstance().getApplicationContext(), filename);
    }

    /**
     * True when any catalog device code appears, ignoring case, inside Build.MODEL. For example,
     * code "ab12" matches model "XY-AB12 Plus", and an empty code matches every model. Returns
     * false with no catalog loaded.
     */
    public boolean isAlcatelDevice() {
        if (this.xml != null && this.xml.getDevices() != null) {
            for (Device device : this.xml.getDevices()) {
                for (String code : device.codes) {
                    if (Build.MODEL.toLowerCase(Locale.ENGLISH).indexOf(code.toLowerCase(Locale.ENGLISH)) >= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Null when the catalog has no languages; otherwise it is the YD_message of the language that
     * getLang picks.
     */
    public String getMessageForYourDevice() {
        Lang lang = getLang();
        if (lang != null) {
            return lang.YD_message;
        }
        return null;
    }

    public Controller sendMessageYD() {
        return this;
    }

    /**
     * Category matching ignores case, so "Tablet" selects the tablet list. Any other non-null
     * category, such as UNIVERSAL, falls through to all devices.
     */
    public LinkedList<Device> getDeviceList() {
        if (this.xml == null) {
            return null;
        }
        if (this.categoryFilter != null) {
            if (this.categoryFilter.toLowerCase(Locale.ENGLISH).equals("smartphone")) {
                return this.xml.getSmartphoneDevices();
            }
            if (this.categoryFilter.toLowerCase(Locale.ENGLISH).equals("tablet")) {
                return this.xml.getTabletDevices();
            }
        }
        return this.xml.getDevices();
    }

    /**
     * A device name is looked up in the category-filtered device list. A name outside the current
     * category, or one with no match, returns all accessories.
     */
    public LinkedList<Accessory> getAccessoryList() {
        if (this.xml == null) {
            return null;
        }
        if (this.deviceFilter != null) {
            if (this.deviceFilter.equals(UNIVERSAL)) {
                return this.xml.getUniversalAccessories();
            }
            Iterator<Device> it = getDeviceList().iterator();
            while (it.hasNext()) {
                Device device = it.next();
                if (device.name.equals(this.deviceFilter)) {
                    return device.accessories;
                }
            }
        }
        return this.xml.getAccessories();
    }

    public Device getDevice() {
        return this.selectedDevice;
    }

    public Accessory getAccessory() {
        return this.selectedAccessory;
    }

    public String getCategoryFilter() {
        return this.categoryFilter;
    }

    public String getDeviceFilter() {
        return this.deviceFilter;
    }

    public String getProductFilter() {
        return this.accessoryFilter;
    }

    public Controller setCategoryFilter(String categoryFilter) {
        Debug.log("Controller: category filter = " + categoryFilter);
        this.categoryFilter = categoryFilter;
        return this;
    }

    /**
     * Searches for the device in getDeviceList, so the category should be set first, and a
     * non-null name needs the catalog loaded. An unknown name keeps the filter string but leaves
     * selectedDevice null.
     */
    public Controller setDeviceFilter(String deviceFilter) {
        Debug.log("Controller: device filter = " + deviceFilter);
        this.deviceFilter = deviceFilter;
        this.selectedDevice = null;
        if (this.deviceFilter != null && this.deviceFilter != UNIVERSAL) {
            Iterator<Device> it = getDeviceList().iterator();
            while (it.hasNext()) {
                Device device = it.next();
                if (device.name.equals(this.deviceFilter)) {
                    this.selectedDevice = device;
                    break;
                }
            }
        }
        return this;
    }

    /**
     * Matches either an accessory's name or its code within getAccessoryList, so the device filter
     * decides which accessories can be selected; the first match wins.
     */
    public Controller setAccessoryFilter(String accessoryFilter) {
        Debug.log("Controller: product filter = " + accessoryFilter);
        this.accessoryFilter = accessoryFilter;
        this.selectedAccessory = null;
        if (this.accessoryFilter != null && this.accessoryFilter != UNIVERSAL) {
            Iterator<Accessory> it = getAccessoryList().iterator();
            while (it.hasNext()) {
                Accessory accessory = it.next();
                if (accessory.name.equals(this.accessoryFilter) || accessory.code.equals(this.accessoryFilter)) {
                    this.selectedAccessory = accessory;
                    break;
                }
            }
        }
        return this;
    }

    /**
     * Uses the same model test as the device check above. It sets the category before the device
     * so setDeviceFilter searches the right list, then clears the accessory. With no catalog or no
     * match, all filters stay unchanged.
     */
    @SuppressLint("DefaultLocale")
    public Controller setYDFilter() {
        Debug.log("Controller: YourDevice filter");
        if (this.xml == null || this.xml.getDevices() == null) {
            return this;
        }
        for (Device device : this.xml.getDevices()) {
            for (String code : device.codes) {
                if (Build.MODEL.toLowerCase(Locale.ENGLISH).indexOf(code.toLowerCase(Locale.ENGLISH)) >= 0) {
                    setCategoryFilter(device.category);
                    setDeviceFilter(device.name);
                    setAccessoryFilter(null);
                    return this;
                }
            }
        }
        return this;
    }

    public Controller setUniversalFilter() {
        Debug.log("Controller: universal filter");
        setCategoryFilter(UNIVERSAL);
        setDeviceFilter(UNIVERSAL);
        setAccessoryFilter(null);
        return this;
    }

    /**
     * True only when category and device are both exactly UNIVERSAL, as setUniversalFilter leaves
     * them.
     */
    public boolean universalFilter() {
        return this.categoryFilter != null && this.deviceFilter != null && this.categoryFilter.equals(UNIVERSAL) && this.deviceFilter.equals(UNIVERSAL);
    }

    public Controller resetFilters() {
        Debug.log("Controller: reset filters");
        setCategoryFilter(null);
        setDeviceFilter(null);
        setAccessoryFilter(null);
        return this;
    }

    /**
     * Collects base names of PNG files in files/imgs into unused_list. For example, "p123.png" has
     * its ".png" at index 4, which equals 8 - 1 - 3, so "p123" is kept. Names whose first ".png"
     * is elsewhere are skipped, and any exception leaves the lists just reset.
     */
    public Controller loadImages() {
        this.main_list = new LinkedList<>();
        this.new_list = new LinkedList<>();
        this.unused_list = new LinkedList<>();
        try {
            File imgdir = new File(MainActivity.getInstance().getApplicationContext().getFilesDir(), imgpath + "/");
            imgdir.mkdir();
            if (imgdir.listFiles() != null) {
                for (File f : imgdir.listFiles()) {
                    String code = f.getName();
                    if (code.indexOf("." + imgext) == (code.length() - 1) - imgext.length()) {
                        this.unused_list.add(code.substring(0, (code.length() - 1) - imgext.length()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Debug.log("Controller: founded " + this.unused_list.size() + " PNG images in application directory");
        return this;
    }

    /**
     * The first href for a code claims it. If that code's file was on disk, it leaves unused_list
     * and is not fetched; otherwise the href is queued in new_list once. A later href with the
     * same hash code is ignored.
     */
    public Controller addImage(String href) {
        String code = code(href);
        if (!this.main_list.contains(code)) {
            this.main_list.add(code);
            if (!this.unused_list.remove(code) && !this.new_list.contains(href)) {
                this.new_list.add(href);
            }
        }
        return this;
    }

    /**
     * Reads files/imgs/<code>.png for the image's href. Returns null when the image, link or href
     * is missing or no file exists yet, and otherwise what BitmapFactory decodes.
     */
    public Bitmap getBitmap(InventoryImage img) {
        if (img == null || img.link == null || img.link.href == null) {
            return null;
        }
        File imageFile = new File(MainActivity.getInstance().getApplicationContext().getFilesDir(), imgpath + "/" + code(img.link.href) + "." + imgext);
        if (!imageFile.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(imageFile.getAbsolutePath());
    }

    /**
     * Uses the same path rule as getBitmap and returns the File whether or not it exists.
     */
    public File getImageFile(String href) {
        return new File(MainActivity.getInstance().getApplicationContext().getFilesDir(), imgpath + "/" + code(href) + "." + imgext);
    }

    /**
     * Deletes the file for each code still in unused_list and counts only files that existed; the
     * list itself is not cleared.
     */
    public Controller removeUnusedImages() {
        int count = 0;
        int len = this.unused_list.size();
        Iterator<String> it = this.unused_list.iterator();
        while (it.hasNext()) {
            File f = new File(MainActivity.getInstance().getApplicationContext().getFilesDir(), imgpath + "/" + it.next() + "." + imgext);
            if (f.exists()) {
                f.delete();
                count++;
            }
        }
        Debug.log("Controller: removed " + count + " unused images of " + len + " totals");
        return this;
    }

    // File-safe image name from the href hash: "p" prefix for positive, "n" otherwise
    public static String code(String href) {
        // For example, hash 42 gives "p42", hash -42 gives "n42" and hash 0 gives "n0". For
        // Integer.MIN_VALUE the negation overflows and yields "n-2147483648".
        int code = href.hashCode();
        if (code > 0) {
            return "p" + code;
        }
        return "n" + (-code);
    }

    public boolean inLandscape() {
        return MainActivity.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public Controller sendMessage(String message) {
        if (message != null && MainActivity.getInstance() != null) {
            // Skipped when the activity is gone.
            Toast.makeText(MainActivity.getInstance(), message, Toast.LENGTH_LONG).show();
        }
        return this;
    }

    /**
     * Tapping the notification opens MainActivity on a back stack built from its declared parents.
     * Posting again with the same id replaces the earlier notification.
     */
    public void sendNotification(int id, String title, String content) {
        MainActivity main = MainActivity.getInstance();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(main).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(content);
        Intent resultIntent = new Intent(main, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(main);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Extras of an existing intent are replaced.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, mBuilder.build());
    }
}
