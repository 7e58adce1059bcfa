/*
 * A support-library fragment that keeps its section number in its argument bundle and turns
 * resource names into drawable ids. Its inner ShopResource normalises a type, device, accessory
 * and color. It then builds candidate drawable names, most specific first, and returns the id of
 * the first name the app's resources contain. Both lookups take the package name from the shared
 * SwipeActivity instance. getResourceId(String) relies on onCreate having stored that package
 * name, and getSectionNumber relies on setSectionNumber having set the arguments.
 */
package com.solrivex.accessoryshop.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solrivex.accessoryshop.SwipeActivity;

import java.util.LinkedList;
import java.util.Locale;

public class ShopFragment extends Fragment {

    private String resourceType;
    private String packageName;

    /**
     * Each part is held lower-cased. Spaces are removed from device, accessory and color, so the
     * parts can be joined with underscores into resource names. A null part is kept as null and
     * leaves out every name that needs it. The constructor stores type as given, while setType
     * lower-cases it.
     */
    public class ShopResource {

    	private String type = null;
    	private String device = null;
    	private String accessory = null;
    	private String color = null;
    	
    	public ShopResource(String type) {
    		this.type = type;
    	}
    	
    	public void setType(String type) {
    		if (type == null) {
    			this.type = null;
    		} else {
    			this.type = type.toLowerCase(Locale.ENGLISH);
    		}
    	}
    	
    	public void setDevice(String device) {
    		if (device == null) {
    			this.device = null;
    		} else {
    			// For example "Galaxy S4+" becomes "galaxy s4+", then "galaxys4+", then
    			// "galaxys4plus".
    			this.device = device.toLowerCase(Locale.ENGLISH)
    					.replace(" ","")
    					.replace("+", "plus");
    		}
    	}
    	
    	public void setAccessory(String accessory) {
    		if (accessory == null) {
    			this.accessory = null;
    		} else {
    			this.accessory = accessory.toLowerCase(Locale.ENGLISH)
    					.replace(" ","");
    		}
    	}
    	
    	public void setColor(String color) {
    		if (color == null) {
    			this.color = null;
    		} else {
    			this.color = color.toLowerCase(Locale.ENGLISH)
    					.replace(" ", "");
    		}
    	}
    	
    	/**
    	 * Names are built from the most specific to the least specific. With type cover, device
    	 * s4, accessory flip and color red, the order is cover_s4_flip_red, cover_flip_red,
    	 * cover_s4_flip, cover_flip. Without a type, or without both device and accessory, the
    	 * array is empty. Color is used only together with a device or an accessory.
    	 */
    	public String[] getResourceStrings() {
    		LinkedList<String> strings = new LinkedList<String>();

    		if (type != null) {
        		if (device != null) {
        			if (accessory != null) {
        				if (color != null) {
                			// type_device_accessory_color
        					strings.add(type+"_"+device+"_"+accessory+"_"+color);
        					// type_accessory_color
        					strings.add(type+"_"+accessory+"_"+color);
        				}
            			// type_device_accessory
    					strings.add(type+"_"+device+"_"+accessory);
            			// type_accessory
    					strings.add(type+"_"+accessory);
        			} else {
        				if (color != null) {
                			// type_device_color
        					strings.add(type+"_"+device+"_"+color);
        				}
        				// type_device
    					strings.add(type+"_"+device);
        			}
        		} else {
    				if (accessory != null) {
            			if (color != null) {
                			// type_accessory_color
        					strings.add(type+"_"+accessory+"_"+color);
            			}
            			// type_accessory
    					strings.add(type+"_"+accessory);
        			}
        		}
    		}
    		
    		return strings.toArray(new String[strings.size()]);
    	}
    	
    	public int getResourceId() {
    		SwipeActivity sa = SwipeActivity.getInstance();
			int id = 0;
			
			for (String resource : this.getResourceStrings()) {
				// getIdentifier yields 0 when no resource has that name, so the loop keeps the
				// first non-zero id. It returns 0 when no candidate exists or the list is empty.
				id = sa.getResources().getIdentifier(resource, "drawable", sa.getPackageName());
				if (id != 0) {				
					break;
				}
			}
			
			return id;
    	}
    	
    }
    
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    public static final String section = "section_number";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	this.resourceType = "drawable";
    	this.packageName = SwipeActivity.getInstance().getPackageName();
    }

    public void setSectionNumber(int sectionNumber) {
		Bundle bdl = new Bundle(1);
		bdl.putInt(ShopFragment.section, sectionNumber);
		this.setArguments(bdl);
    }

    public int getSectionNumber() {
    	return this.getArguments().getInt(ShopFragment.section);
    }

    public int getResourceId(String variableName) {
    	return this.getResources().getIdentifier(variableName, this.resourceType, this.packageName);
    }
    
}
