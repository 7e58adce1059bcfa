/*
 * Reads a product inventory XML document (languages, colors, accessories, devices and an update
 * time) into in-memory lists, and can copy a downloaded stream into the app's private file first.
 * The usual order is save, then load, which runs readInventory; that method fills the shared lists
 * section by section, derives the smartphone, tablet and universal lists, and registers every
 * image link with the Controller singleton. The nested readers move one XmlPullParser forward in
 * step, and each one ends on its own element's end tag. Accessory colors are resolved against the
 * color list, descriptions against the current language, and device accessories against the
 * accessory list, so the order of sections matters.
 */
package com.solrivex.accessoryshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Xml;

import com.solrivex.accessoryshop.elements.Accessory;
import com.solrivex.accessoryshop.elements.AccessoryColor;
import com.solrivex.accessoryshop.elements.Compatibility;
import com.solrivex.accessoryshop.elements.Device;
import com.solrivex.accessoryshop.elements.InventoryColor;
import com.solrivex.accessoryshop.elements.InventoryImage;
import com.solrivex.accessoryshop.elements.Lang;
import com.solrivex.accessoryshop.elements.Link;
import com.solrivex.accessoryshop.elements.Price;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlFile {
	/**
	 * A null namespace makes every parser.require call match a tag by name in any namespace.
	 */
	private static final String ns = null;
	/**
	 * The time has minute precision and no zone, and it is shared by parseIDate and formatIDate,
	 * so a value written by one can be read by the other.
	 */
	private static final String date_pattern = "yyyy-MM-dd HH:mm";
	
	private Context context = null;
	private String filename = null;
	
	/**
	 * Stays null until an updated element is read; after that it is never later than the moment it
	 * was parsed.
	 */
	private Date update = null;
	private Lang[] langs = null;
	/**
	 * These lists are filled while the sections are parsed and are never cleared, so a second load
	 * on the same object adds to what the first one left.
	 */
	private LinkedList<Device> devices = new LinkedList<Device>();
	private LinkedList<InventoryColor> colors = new LinkedList<InventoryColor>();
	private LinkedList<Accessory> accessories = new LinkedList<Accessory>();
	
	/**
	 * Derived subsets that are filled only at the end of readInventory; they hold the same objects
	 * as devices and accessories, not copies.
	 */
	private LinkedList<Device> smartphoneDevices = new LinkedList<Device>();
	private LinkedList<Device> tabletDevices = new LinkedList<Device>();
	private LinkedList<Accessory> universalAccessories = new LinkedList<Accessory>();
	
	public XmlFile( Context context, String filename ){
		this.context = context;
		this.filename = filename;
	}
	
	public Date getDate(){
		return update;
	}
	
	public Lang[] getLangs(){
		return langs;
	}
	
	public LinkedList<Device> getDevices(){
		return devices;
	}
	
	public LinkedList<InventoryColor> getColors(){
		return colors;
	}
	
	public LinkedList<Accessory> getAccessories(){
		return accessories;
	}
	
	public LinkedList<Device> getSmartphoneDevices(){
		return smartphoneDevices;
	}
	
	public LinkedList<Device> getTabletDevices(){
		return tabletDevices;
	}
	public LinkedList<Accessory> getUniversalAccessories(){
		return universalAccessories;
	}
	
	/**
	 * Copies the whole stream into the named file in the app's files directory and replaces any
	 * earlier content. Only the output stream is closed here, so the caller still owns is.
	 */
	public void save( InputStream is ) throws XmlPullParserException, IOException{
		Debug.log("XMLFile: saving file");
		byte buf[] = new byte[1024];				
		int len = 0;
		
		File xmlfile = new File(context.getFilesDir(), filename);
		if(!xmlfile.exists()){
			xmlfile.createNewFile();
		}
				
		// Append mode is false, so the file is truncated before the first write.
		FileOutputStream os = new FileOutputStream(xmlfile, false);
		
		try {
			// read returns -1 at the end of the stream, and only the len bytes it filled are
			// written, so a short final chunk of, say, 300 bytes writes 300 bytes and not the full
			// 1024.
			while((len=is.read(buf))!=  -1) {
				os.write(buf, 0, len);
			}
		} finally {
			os.close();
		}
		Debug.log("XMLFile: file saved");
	}
	
	/**
	 * Opens the file that save wrote; a missing file throws FileNotFoundException, which is an
	 * IOException, before any parsing starts.
	 */
	public boolean load( ) throws XmlPullParserException, IOException{
		InputStream is = context.openFileInput ( filename);
		return load(is);
	}
	
	/**
	 * Returns false when the parser or the stream fails or the stream cannot be closed. Errors
	 * inside the inventory element are caught by readInventory, so they leave the result true and
	 * keep whatever was read up to that point.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean load( InputStream is ){
		Debug.log("XMLFile: loading file");
		boolean result = true;
		XmlPullParser parser = Xml.newPullParser();
					
		try {
			// With namespace processing off, a prefixed tag keeps its prefix in getName, so
			// "x:inventory" would not match "inventory".
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput( is, null );
			int next = 0;
			
			// Stops at the first top-level end tag or at the end of the document; only a start tag
			// named inventory is handed on, and anything else at this level is passed over event
			// by event.
			while( (next=parser.next()) != parser.END_TAG ){
				if( next == parser.END_DOCUMENT ){
					break;
				}	
				if (parser.getEventType() == parser.START_TAG && parser.getName().equals("inventory") ){
				    readInventory(parser);
				}	 
			}
						
						
		} catch (XmlPullParserException e) {
			e.printStackTrace();		
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally{
			// The stream is closed on every path, including after a parse error.
			try {
				is.close();
			} catch (IOException e) {
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Sections may appear in any order, but later ones read earlier ones: accessory colors look up
	 * the colors list, descriptions need langs for getLang, and device accessories look up the
	 * accessories list. If colors, langs or accessories come after the section that needs them,
	 * those entries resolve to null and are dropped. Each branch ends with continue so that the
	 * generic skip at the bottom runs only for unknown tags.
	 */
	private void readInventory( XmlPullParser parser ){
		try {
			int next = 0;
			while( (next=parser.next()) != parser.END_TAG ){
				if( next == parser.END_DOCUMENT )
					break;
				
				if( parser.getEventType() == parser.START_TAG){
					String tag = parser.getName();
					if( tag.equals("updated")){
						parser.require(XmlPullParser.START_TAG, ns, "updated");
				        String str_update = readText(parser);
				        // Text that does not fit the date pattern leaves update null, and it then
				        // becomes the current time. A date in the future is clamped to now, so
				        // update is never ahead of the device clock.
				        update = parseIDate(str_update);
				        if(update!=null) {
				        	Date now = new Date();
				        	if(update.getTime()>now.getTime()){
				        		update=now;
				        	}
				        } else {
				        	update = new Date();
				        }
				        parser.require(XmlPullParser.END_TAG, ns, "updated");
				        continue;
					}
					
					if( tag.equals("langs")){
						// A second langs section replaces the array from the first one rather than
						// adding to it.
						LinkedList<Lang> langList = new LinkedList<Lang>();
						parser.require(XmlPullParser.START_TAG, ns, "langs");
						while( parser.next() != parser.END_TAG ){
							if( parser.getEventType() != parser.START_TAG ){
								continue;
							}
							if( parser.getName().equals("lang") ){
								Lang lang = readLang(parser);
								if( lang != null ){
									langList.add(lang);
								}
							} else { 
								skip(parser);
							}
						}
						langs = langList.toArray(new Lang[langList.size()]);
						continue;
					}
					
					if( tag.equals("colors")){
						// Accepts exactly six hex digits with an optional leading '#'; for example
						// "ff0000" and "#FF0000" pass, while "fff" or "#ff00001" are rejected and
						// that color is dropped.
						Pattern colorPattern = Pattern.compile("^[#]?[A-Fa-f0-9]{6}$");
						parser.require(XmlPullParser.START_TAG, ns, "colors");
						while( parser.next() != parser.END_TAG ){
							if( parser.getEventType() != parser.START_TAG ){
								continue;
							}
							if( parser.getName().equals("color") ){
								InventoryColor color = readColor(parser, colorPattern);
								if( color != null ){
									colors.add(color);
								}
							} else { 
								skip(parser);
							}
						}
						continue;
					}
					
					if( tag.equals("accessories")){
						parser.require(XmlPullParser.START_TAG, ns, "accessories");
						while( parser.next() != parser.END_TAG ){
							if( parser.getEventType() != parser.START_TAG ){
								continue;
							}
							if( parser.getName().equals("accessory") ){
								Accessory accessory = readAccessory(parser);
								if( accessory != null ){
									accessories.add(accessory);
								}
							} else { 
								skip(parser);
							}
						}
						continue;
					}
					
					if( tag.equals("devices")){
						parser.require(XmlPullParser.START_TAG, ns, "devices");
						while( parser.next() != parser.END_TAG ){
							if( parser.getEventType() != parser.START_TAG ){
								continue;
							}
							if( parser.getName().equals("device") ){
								Device device = readDevice(parser);
								if( device != null ){
									devices.add(device);
								}
							} else { 
								skip(parser);
							}
						}
						continue;
					}
					
					
					// Any other top-level element is logged and skipped with all of its children.
					Debug.log("XMLFile: tag "+tag+" skipped");
					skip(parser);					
				}
			}
			Debug.log("XMLFile: file loaded");
		} catch( XmlPullParserException e ){
			Debug.log("XMLFile: XmlPullParserException = "+e.getMessage());
			e.printStackTrace();
		} catch( IOException e ){
			Debug.log("XMLFile: IOException = "+e.getMessage());
		}
		
		// This runs even after a parse error was caught above, so the derived lists and the image
		// check cover whatever was read before the failure.
		for( Accessory accessory : accessories ){
			if(accessory.universal){
				universalAccessories.add(accessory);
			}
		}
		
		for( Device device : devices ){
			// Category matching ignores case using English rules, so "Tablet" and "TABLET" both go
			// to the tablet list; any other category stays only in devices.
			if( device.category.toLowerCase(Locale.ENGLISH).equals("smartphone") ){
				smartphoneDevices.add(device);
			}
			
			if( device.category.toLowerCase(Locale.ENGLISH).equals("tablet") ){
				tabletDevices.add(device);
			}
		}
		
		// Called only after all sections are read, so the images of every accessory and device
		// that survived parsing are registered.
		checkImages();
		Debug.log("XMLFile: readed "+devices.size()+" devices ("+smartphoneDevices.size()+" smartphones | "+tabletDevices.size()+" tablets )");
		Debug.log("XMLFile: readed "+colors.size()+" colors");
		Debug.log("XMLFile: readed "+accessories.size()+" accessories"); 
		Debug.log("XMLFile: readed "+universalAccessories.size()+" universal accessories");
	}
	
	/**
	 * Needs the name and acronym attributes; link children are sorted by their rel into the image
	 * slots. A link with an unknown rel is consumed and ignored, and if two links share a rel, the
	 * later one wins.
	 */
	private Lang readLang( XmlPullParser parser ) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, ns, "lang");
        String name = parser.getAttributeValue(null, "name");
        String acronym = parser.getAttributeValue(null, "acronym");
        InventoryImage flag = null;
        InventoryImage smartphone = null;
        InventoryImage tablet = null;
        InventoryImage universal = null;
        InventoryImage smartphone_land = null;
        InventoryImage tablet_land = null;
        InventoryImage universal_land = null;
        InventoryImage gotoshop = null;
        String YD_message = null;
        
		while( parser.next() != parser.END_TAG ){
			if( parser.getEventType() != parser.START_TAG ){
				continue;
			}
			String tag = parser.getName();
			        
			if( tag.equals("link") ){
				Link link = readLink(parser);
				if( link.rel.equals("flag") ){
					flag = new InventoryImage(link);
					continue;
				}
				if( link.rel.equals("smartphone") ){
					smartphone = new InventoryImage(link);
					continue;
				}
				if( link.rel.equals("tablet") ){
					tablet = new InventoryImage(link);
					continue;
				}
				if( link.rel.equals("universal") ){
					universal = new InventoryImage(link);
					continue;
				}				
				if( link.rel.equals("smartphone_land") ){
					smartphone_land = new InventoryImage(link);
					continue;
				}
				if( link.rel.equals("tablet_land") ){
					tablet_land = new InventoryImage(link);
					continue;
				}
				if( link.rel.equals("universal_land") ){
					universal_land = new InventoryImage(link);
					continue;
				}
				if( link.rel.equals("gotoshop") ){
					gotoshop = new InventoryImage(link);
					continue;
				}
				continue;
			}
			skip(parser);	        
		}
			
		// The acronym kept here is what getLang compares against the locale key.
		return (name!=null&&acronym!=null)? new Lang( name, acronym, flag, smartphone, tablet, universal, smartphone_land, tablet_land, universal_land, gotoshop, YD_message ):null;
	}
	
	
	/**
	 * The color needs an id attribute, a name child and a hex child that matches colorPattern, or
	 * it is rejected as null.
	 */
	private InventoryColor readColor( XmlPullParser parser, Pattern colorPattern ) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, ns, "color");
		Integer id = readId(parser);
		String name = null;
		String hex = null;
		
		while( parser.next() != parser.END_TAG ){
			if( parser.getEventType() != parser.START_TAG ){
				continue;
			}
			String tag = parser.getName();
			        
			if( tag.equals("name") ){
				name = readText(parser, tag);
				continue;
			}  
			if( tag.equals("hex") ){
				hex = readText(parser);
				continue;
			}
			skip(parser);	        
		}
		
		if(id==null || name==null || hex==null || !colorPattern.matcher(hex).matches()){
			return null;
		}
		
		// A hex value without '#' has length 6 and gets one, so "00ff00" is stored as "#00ff00"
		// and every stored hex starts with '#'.
		if (hex.length()==6) {
			hex = "#"+hex;
		}
			
		return new InventoryColor( id, name, hex);
	}
	
	/**
	 * Reads one full inventory accessory. It returns null unless the id, code, name and a
	 * description in the current language are all present; caption, links, colors and
	 * compatibilities may be missing.
	 */
	private Accessory readAccessory( XmlPullParser parser ) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, ns, "accessory");
		boolean universal = false;
		Integer id = readId(parser);
		try{
			// A missing attribute makes equals throw on null, which the catch turns into false;
			// only the exact text "true" marks an accessory as universal, so "True" does not.
			universal = parser.getAttributeValue(null, "universal").equals("true");
		} catch(Exception e ){
			universal = false;
		}
		
		String code = null;
		String name = null;
		String caption = null;
		String description = null;
		Link web = null;
		InventoryImage thumb = null;
		InventoryImage naming = null;
		AccessoryColor colors[] = null;
		Compatibility compatibilities[] = null;
		
		while( parser.next() != parser.END_TAG ){
			if( parser.getEventType() != parser.START_TAG ){
				continue;
			}
			String tag = parser.getName();
			        
			if( tag.equals("code") ){
				code = readText(parser, tag);
				continue;
			}
			
			if( tag.equals("name") ){
				name = readText(parser, tag);
				continue;
			}
			
			if( tag.equals("caption") ){
				caption = readText(parser, tag);
				continue;
			}
			
			if( tag.equals("description") ){
				// Picks the lang child whose lang attribute equals the current language's acronym;
				// with no match, description stays null and the accessory is dropped.
				description = readLangTexts(parser, tag);
				continue;
			}
			
			if( tag.equals("link") ){
				Link link = readLink(parser);
				if( link.rel.equals("web") ){
					web = link;
					continue;
				}
				if( link.rel.equals("thumb") ){
					thumb = new InventoryImage(link);
					continue;
				}
				if( link.rel.equals("naming") ){
					naming = new InventoryImage(link);
					continue;
				}
				continue;
			}
			
			if( tag.equals("colors") ){
				colors = readAccessoryColors(parser);
				continue;
			}
			
			if( tag.equals("compatibilities") ){
				compatibilities = readCompatibilities(parser);
				continue;
			}
			
			skip(parser);	        
		}
		
		// Only the description depends on the language, so the same file can give an accessory in
		// one locale and drop it in another.
		if(id==null||code==null||name==null||description==null){
			return null;
		}
			
		return new Accessory(id, code, name, caption, universal, description, web, thumb, naming, colors, compatibilities);
	}
	
	/**
	 * Collects the valid color children and returns null instead of an empty array, so callers can
	 * test for null alone. Any exception stops the loop, is logged with the last child tag seen,
	 * and the colors read so far are still returned.
	 */
	private AccessoryColor[] readAccessoryColors( XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "colors");
		LinkedList<AccessoryColor> colors = new LinkedList<AccessoryColor>();
		
		String lastTag = parser.getName();
		try {
			while( parser.next() != parser.END_TAG ){
				if( parser.getEventType() != parser.START_TAG ){
					continue;
				}
				String tag = parser.getName();
				lastTag = parser.getName();
			        
				if( tag.equals("color") ){
					AccessoryColor color = readAccessoryColor(parser);
					if(color != null){
						colors.add(color);
					}
					continue;
				}
				skip(parser);	
			}
		} catch( Exception e){
			Debug.log("ERROR IN READ ACCESSORY COLOR: "+lastTag);
		}
		
		return (colors.size()==0)?null:colors.toArray(new AccessoryColor[colors.size()]);
	}	
	
	/**
	 * Builds an accessory color from its own id, prices and links, and takes its name and hex from
	 * the inventory color with the same id. It returns null when the id is missing or no inventory
	 * color matches, which happens whenever the colors section has not been read yet.
	 */
	private AccessoryColor readAccessoryColor( XmlPullParser parser) throws IOException, XmlPullParserException{
		Price[] pricelist = null;
		parser.require(XmlPullParser.START_TAG, ns, "color");
		Integer id = readId(parser);
		LinkedList<Price> aColorPrices = new LinkedList<Price>();
		Link web_link = null;
		InventoryImage gallery = null;
		
		while( parser.next() != parser.END_TAG ){
			if( parser.getEventType() != parser.START_TAG ){
				continue;
			}
			String tag = parser.getName();
			        
			if( tag.equals("price") ){
				// A price that lacks a currency or has a non-numeric value comes back null and is
				// left out, so the other prices of the color are kept.
				Price price = readPrice(parser);
				if(price != null){
					aColorPrices.add(price);	
				}
				
				continue;
			}
			
			if( tag.equals("link") ){
				Link link = readLink(parser);
				if( link.rel.equals("web") ){
					web_link = link;
					continue;
				}
				if( link.rel.equals("gallery") ){
					gallery = new InventoryImage(link);
					continue;
				}
				continue;
			}
			skip(parser);	        
		}
		
		if(id==null){
			return null;
		}
		
		// name and hex come from the inventory color with the same id
		for( InventoryColor c : colors ){
			if(id!=c.id){
		    	continue;
		    }	
			// With no valid prices, pricelist stays null rather than becoming an empty array.
			pricelist = (aColorPrices.size()!=0)?aColorPrices.toArray(new Price[aColorPrices.size()]):pricelist;
			
			return new AccessoryColor(id, c.name, c.hex, pricelist, web_link, gallery);
		}
		
		return null;	
	}
	
	/**
	 * Returns null instead of an empty array when no compatibility child is valid.
	 */
	private Compatibility[] readCompatibilities( XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "compatibilities");
		LinkedList<Compatibility> compatibilities = new LinkedList<Compatibility>();
		
		while( parser.next() != parser.END_TAG ){
			if( parser.getEventType() != parser.START_TAG ){
				continue;
			}
			if( parser.getName().equals("compatibility") ){
				Compatibility compatibility = readCompatibility(parser);
				if(compatibility!=null){
					compatibilities.add(compatibility);
				}
			} else {
				skip(parser);	
			}
		}
		
		return (compatibilities.size()==0)?null:compatibilities.toArray(new Compatibility[compatibilities.size()]);
	}
	
	/**
	 * Needs a type attribute and a lang child in the current language; the first matching lang
	 * child wins and any later lang children are skipped.
	 */
	private Compatibility readCompatibility( XmlPullParser parser ) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "compatibility");
		String type = parser.getAttributeValue(null, "type");
		String description = null;
		while( parser.next() != parser.END_TAG ){
			if( parser.getEventType() != parser.START_TAG ){
				continue;
			}
			if( parser.getName().equals("lang") ){
				if(description == null){
					description = readLangText(parser);
				} else {
					skip(parser);
				}
			} else {
				skip(parser);	
			}
		}
		return (type!=null&&description!=null)?new Compatibility(type, description):null;
	}
	
	/**
	 * Reads one device; name and category come from child text, and the accessories child is
	 * resolved against the accessories already read.
	 */
	private Device readDevice( XmlPullParser parser ) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, ns, "device");
		Integer id = readId(parser);
		String name = null;
		String category = null;
		// These defaults let callers loop over codes and device.accessories without a null check.
		String codes[] = new String[0];
		LinkedList<Accessory> accessories = new LinkedList<Accessory>();
		InventoryImage brand = null;
		InventoryImage thumb = null;
		
		Link link = null;
		
		while( parser.next() != parser.END_TAG ){
			if( parser.getEventType() != parser.START_TAG ){
				continue;
			}
			String tag = parser.getName();
			        
			if( tag.equals("name") ){
				name = readText(parser, tag);
				continue;
			}
			
			if( tag.equals("category") ){
				category = readText(parser, tag);
				continue;
			}
			
			if( tag.equals("codes") ){
				codes = readCodes(parser);
				continue;
			}
			
			if( tag.equals("accessories") ){
				accessories = readDeviceAccessories(parser);
				continue;
			}
			
			if( tag.equals("link") ){
				link = readLink(parser);
				if( link!=null ){
					if( link.rel.equals("brand") ){
						brand = new InventoryImage(link);
						continue;
					}
					if( link.rel.equals("thumb") ){
						thumb = new InventoryImage(link);
						continue;
					}
				}
				continue;
			}
			skip(parser);	        
		}
			
		// A device needs an id, a name and a category. Codes and accessories stay empty when absent.
		return (id!=null&&name!=null&&category!=null)?new Device( id, name, category, codes, accessories, brand, thumb):null;	
	}
	
	/**
	 * Collects the text of each code child in document order; other children are skipped.
	 */
	private String[] readCodes( XmlPullParser parser ) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, ns, "codes");
		LinkedList<String> list = new LinkedList<String>();
		String code = null;
		while( parser.next() != parser.END_TAG ){
			if( parser.getEventType() != parser.START_TAG ){
				continue;
			}
			String tag = parser.getName();
			        
			if( tag.equals("code") ){
				code = readText(parser, tag);
				if( code != null ){
					list.add(code);
				}
				continue;
			}
			
			skip(parser);	        
		}
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Returns the list of resolved accessories, which may be empty; entries that do not match an
	 * inventory accessory are left out.
	 */
	private LinkedList<Accessory> readDeviceAccessories( XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, ns, "accessories");
		LinkedList<Accessory> list = new LinkedList<Accessory>();
		
		while( parser.next() != parser.END_TAG ){
			if( parser.getEventType() != parser.START_TAG ){
				continue;
			}
			if( parser.getName().equals("accessory") ){
				Accessory accessory = readDeviceAccessory(parser);
				if(accessory!=null){
					list.add(accessory);
				}
			} else {
				skip(parser);	
			}
		}
		return list;
	}
	
	/**
	 * Reads the per-device overrides of an accessory (thumb and naming links and colors) and
	 * merges them into a new Accessory built from the inventory accessory with the same id. It
	 * returns null when the id is missing or no inventory accessory matches.
	 */
	private Accessory readDeviceAccessory( XmlPullParser parser ) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, ns, "accessory");
		Integer id = readId(parser);
		InventoryImage thumb = null;
		InventoryImage naming = null;
		AccessoryColor colors[] = null;
		
		
		// Any exception while reading the children ends the loop silently, and the merge below
		// still runs with whatever was read.
		try {
			while( parser.next() != parser.END_TAG ){
				if( parser.getEventType() != parser.START_TAG ){
					continue;
				}
				String tag = parser.getName();
				if( tag.equals("link") ){
					Link link = readLink(parser);
					if( link != null ){
						if( link.rel.equals("thumb") ){
							thumb = new InventoryImage(link);
							continue;
						}
						if( link.rel.equals("naming") ){
							naming = new InventoryImage(link);
							continue;
						}
					}
					continue;
				}
				if( tag.equals("colors") ){
					colors = readAccessoryColors(parser);
					continue;
				}
				skip(parser);	        
			}
		} catch(Exception e ){
			
		}
		
		// device-specific values override the ones of the inventory accessory with the same id
		Accessory accessory = null;
		for( Accessory stored : accessories ){
			if(id != null && id == stored.id){
				// readAccessoryColors never returns an empty array, so this branch means the
				// device listed its own colors. For example, if the device gives color 2 without a
				// gallery and the stored accessory's color 2 has gallery G, the device's color 2
				// keeps its own prices and web link and takes G.
				if(colors != null && colors.length != 0){
				    for( int i = 0; i < colors.length; i++ ){
				    	if(stored.colors!=null){
					    	for( int j = 0; j < stored.colors.length; j++ ){
						    	if( colors[i].id == stored.colors[j].id && colors[i].gallery == null){
						    		colors[i] = new AccessoryColor(colors[i].id, colors[i].name, colors[i].color, colors[i].pricelist, colors[i].web_link,stored.colors[j].gallery);
						    	}
						    }
				    	}
				    }
				} else {
					// Without device-specific colors, the stored colors are used unchanged.
					colors = stored.colors;
				}
				
			    // Every field except thumb, naming and colors comes from the stored accessory; a
			    // device's thumb or naming replaces the stored one only when present.
			    accessory = new Accessory(id, stored.code, stored.name, stored.caption, stored.universal, stored.description, stored.web, ((thumb!=null)?thumb:stored.thumb), ((naming!=null)?naming:stored.naming), ((colors!=null && colors.length > 0)?colors:stored.colors), stored.compatibilities);
			    break;
			}
		}
		
		return accessory;
	}
	
	/**
	 * A missing id attribute, or one that is not a whole number, gives null; each reader then
	 * treats its element as invalid.
	 */
	private Integer readId( XmlPullParser parser ){
		Integer id = null;
		try{
			id = Integer.parseInt(parser.getAttributeValue(null, "id"));
		} catch( Exception e ){
			id = null;
		}
		return id;
	}
	
	/**
	 * Reads the currency attribute and the numeric text; if either is missing or invalid, the
	 * price is null.
	 */
	private Price readPrice( XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "price");
        String currency = parser.getAttributeValue(null, "currency");
        Double value = null;
        try {
        	value = Double.parseDouble( readText(parser) );
        } catch( NumberFormatException e ){
        	
        }
        parser.require(XmlPullParser.END_TAG, ns, "price");
        // The value is kept as text with two decimals, for example 12.5 becomes "12.50" and 3
        // becomes "3.00". The decimal separator comes from the default locale, so it may be a
        // comma.
        return (currency!=null&&value!=null)?new Price(currency, new DecimalFormat( "0.00" ).format(value)):null;
	}
	
	/**
	 * Requires the parser to start on the named start tag and to end on its end tag; a child
	 * element where text is expected makes the second require throw.
	 */
	private String readText( XmlPullParser parser, String tag ) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, tag);
        String text = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, tag);
        return text;
	}
	
	/**
	 * If the next event is text, that text is returned and the parser moves on to the following
	 * tag. Otherwise the result is empty and the parser stays on the event it just read, which is
	 * the end tag for an empty element.
	 */
	private String readText( XmlPullParser parser ) throws IOException, XmlPullParserException{
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
				     
		return result;
	}
	
	/**
	 * Returns the text of the first lang child that matches the current language, or null. The
	 * later lang children and any other children are skipped, so the parser still ends on the
	 * element's end tag.
	 */
	private String readLangTexts( XmlPullParser parser, String tag) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, tag);
		String text = null;
		while( parser.next() != parser.END_TAG ){
			if( parser.getEventType() != parser.START_TAG ){
				continue;
			}
			if( parser.getName().equals("lang") ){
				if(text == null){
					text = readLangText(parser);
				} else {
					skip(parser);
				}
			} else {
				skip(parser);	
			}
		}
		return text;
	}
	
	/**
	 * The whole lang element is consumed before the check, so the parser ends on its end tag
	 * whether it matches or not. A lang attribute that differs from the current acronym gives
	 * null.
	 */
	private String readLangText( XmlPullParser parser ) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, ns, "lang");
        String lang = parser.getAttributeValue(null, "lang");
        String text = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "lang");
        Lang sLang = getLang();
        if( lang == null || text==null || sLang == null || !sLang.acronym.equals(lang) ){
        	return null;
        }
        return text;	
	}
	
	/**
	 * Expects an empty link element that carries only the rel and href attributes; nextTag throws
	 * if text or a child follows. The Link is returned even when either attribute is absent.
	 */
	private Link readLink( XmlPullParser parser ) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "link");
        String rel = parser.getAttributeValue(null, "rel");
        String href = parser.getAttributeValue(null, "href");
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, ns, "link");
        return new Link(rel, href);
	}
	
	// Skips the current element including all of its children
	private void skip( XmlPullParser parser) throws XmlPullParserException, IOException{
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		
		// Depth counts the open elements. For <a><b/></a>, starting on a the depth is 1, then b
		// opens (2), b closes (1) and a closes (0), so the parser stops on a's end tag.
		int depth = 1;
		while (depth != 0) {
			switch ( parser.next() ) {
			    case XmlPullParser.END_TAG:
			    	depth--;
			        break;
			    case XmlPullParser.START_TAG:
			    	depth++;
			        break;
			}
		}		
	}
	
	public Lang getLang() {
		// The key is the first three letters of the default locale's language name, lower-cased
		// (a shorter name whole). For example, "English" gives "eng", which must equal a Lang acronym.
		String lang = Locale.getDefault().getDisplayLanguage().toLowerCase(Locale.ENGLISH);
		lang = lang.substring(0, Math.min(3, lang.length()));
				
		// Before the langs section has been read, langs is null and no language matches.
		if(langs!=null){
			for( Lang sup_lang : langs ){
				if(lang.equals(sup_lang.acronym)){
					return sup_lang;
				}	
			}
		}
		
		return null;
	}
	
	/**
	 * Passes each non-null image href from the languages, the inventory accessories with their
	 * color galleries, and the devices with their accessories to Controller.addImage.
	 */
	public void checkImages(){
		Debug.log("Xml File: checking images");
		Controller c = Controller.getInstance();
		// A missing langs section is treated as an empty array, so the loop does not fail on null.
		for( Lang lang : langs != null ? langs : new Lang[0] ){
			if( lang.flag != null && lang.flag.link.href != null ){
				c.addImage( lang.flag.link.href );
			}
			if( lang.smartphone != null && lang.smartphone.link.href != null ){
				c.addImage( lang.smartphone.link.href );
			}
			if( lang.tablet != null && lang.tablet.link.href != null ){
				c.addImage( lang.tablet.link.href );
			}
			if( lang.universal != null && lang.universal.link.href != null ){
				c.addImage( lang.universal.link.href );
			}	
			if( lang.smartphone_land != null && lang.smartphone_land.link.href != null ){
				c.addImage( lang.smartphone_land.link.href );
			}
			if( lang.tablet_land != null && lang.tablet_land.link.href != null ){
				c.addImage( lang.tablet_land.link.href );
			}
			if( lang.universal_land != null && lang.universal_land.link.href != null ){
				c.addImage( lang.universal_land.link.href );
			}	
			if( lang.gotoshop != null && lang.gotoshop.link.href != null ){
				c.addImage( lang.gotoshop.link.href );
			}
		}
		
		for( Accessory accessory : accessories ){
			if( accessory.thumb != null && accessory.thumb.link.href != null ){
				c.addImage(  accessory.thumb.link.href );
			}
			if( accessory.naming != null && accessory.naming.link.href != null ){
				c.addImage(  accessory.naming.link.href );
			}	
			if( accessory.colors != null ){
				for( AccessoryColor ac : accessory.colors ){
					if( ac.gallery != null && ac.gallery.link.href != null ){
						c.addImage( ac.gallery.link.href );
					}	
				}
				
			}
		}
		
		for( Device device : devices ){
			if( device.brand != null && device.brand.link.href != null ){
				c.addImage( device.brand.link.href );
			}
			if( device.thumb != null && device.thumb.link.href != null ){
				c.addImage( device.thumb.link.href );
			}
			// Device accessories often carry the same thumb, naming or gallery as their inventory
			// accessory, so the same href can be passed to addImage more than once.
			for( Accessory accessory : device.accessories ){
				if( accessory.thumb != null && accessory.thumb.link.href != null ){
					c.addImage(  accessory.thumb.link.href );
				}
				if( accessory.naming != null && accessory.naming.link.href != null ){
					c.addImage(  accessory.naming.link.href );
				}	
				if( accessory.colors != null ){
					for( AccessoryColor ac : accessory.colors ){
						if( ac.gallery != null && ac.gallery.link.href != null ){
							c.addImage( ac.gallery.link.href );
						}	
					}
					
				}
			}
		}
	}
	
	/**
	 * Reads the stream line by line until one line holds both the opening and the closing updated
	 * tag, and parses the text between them. It returns null when no such line exists, the text
	 * does not fit the pattern, or reading fails.
	 */
	public static Date getDateFromPartial( InputStream is ){
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		String line;
		Date date = null;
		try {
			while( (line=in.readLine())!=null ){
				int start = line.indexOf("<updated>");
				int end = line.indexOf("</updated>");
				// Both tags must be on the same line with the closing one after the opening one;
				// an element split across lines is not found.
				if( start >= 0 && end >= 0 && end > start ){
					String str_date = line.substring(start+"<updated>".length(), end);
					date = XmlFile.parseIDate(str_date);
					break;
				}
			}
		} catch( IOException e ){
			
		}
		return date;
	}
	
	/**
	 * A new formatter is made on each call, with the default time zone and lenient parsing.
	 * DateFormat.parse reads from the start of the text and ignores anything after a match, so
	 * extra trailing characters are allowed; text that does not match gives null.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date parseIDate( String str_date ){
		Date date = null;
		SimpleDateFormat df = new SimpleDateFormat(date_pattern);
		try {
			date = df.parse(str_date);
		} catch (ParseException e) {
			date = null;
		}
		return date;
	}
	
	/**
	 * Writes the date with minute precision, so seconds are lost: formatting a time and parsing it
	 * again gives that time cut down to the minute.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatIDate( Date d){
		SimpleDateFormat df = new SimpleDateFormat(date_pattern);
		return df.format(d);
	}
	
}
