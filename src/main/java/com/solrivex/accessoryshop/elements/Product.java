/*
 * Links an accessory to a device with a URL, images and a description. It grades other products by
 * whether the accessory-device pair matches.
 */
package com.solrivex.accessoryshop.elements;

public class Product implements InventoryElement{

	// Dati
	public final String accessory;
	public final String device;
	public final String url;
	public final String description;
	
	// Immagini
	public final InventoryImage[] images;
	
	
	public Product(String _accessory, String _devices, String _url, InventoryImage[] _images, String _description) {
		
		accessory = _accessory;
		device = _devices;
		url = _url;
		
		images = _images;
		
		description = _description;
	}

	public boolean equals (Object obj){
		boolean res = false;
		if (obj instanceof Product){
			Product prod = (Product) obj;
			// A null URL on either side skips the URL check. The images are never compared, and
			// accessory, device and description must not be null.
			if (			accessory.equals(prod.accessory) &&
					device.equals(prod.device) &&
					(url == null || prod.url == null || url.equals(prod.url)) && description.equals(prod.description))
				res = true;
		}
		return res;
	}
	
	/**
	 * A product with the same accessory and device but a different description or URL gives
	 * KEY_SIMILARITY.
	 */
	public int similar(InventoryElement el){
		if (el instanceof Product){
			Product prod = (Product) el;
			if (equals(prod))
				return InventoryElement.PERFECT_SIMILARITY;
			else if (	accessory.equals(prod.accessory) &&
					device.equals(prod.device) )
				return InventoryElement.KEY_SIMILARITY;
		}
		return InventoryElement.NO_SIMILARITY;
	}
	

	
}
