/*
 * Describes one color option of an accessory, with its prices and an optional link and gallery
 * image. It is compared field by field and ranked through the same similarity levels as the other
 * inventory elements.
 */
package com.solrivex.accessoryshop.elements;

import java.util.Arrays;

public class AccessoryColor implements InventoryElement{
	
	// Dati
	public final int					id;
	public final String					name;
	public final String				color;
	
	// Liste
	public final Price[]				pricelist;
	
	// Altri elementi che potrebbero non esserci
	public final Link					web_link; 
	public final InventoryImage			gallery;
	
	public AccessoryColor(int _id, String _name, String _color, Price[] _pricelist, Link _web_link, InventoryImage _gallery) {

		id = _id;
		name = _name;
		color = _color;
		
		pricelist = _pricelist;
		
		web_link = _web_link;
		gallery = _gallery;
	}
	
	public boolean equals (Object obj){
		boolean res = false;
		if (obj instanceof AccessoryColor){
			AccessoryColor acc = (AccessoryColor) obj;
			// web_link and gallery may be null. id, name and color must not be. The prices match
			// only when the arrays have equal length and each pair of Price objects is equal in
			// order.
			if (			id == acc.id &&
					name.equals(acc.name) &&
					color.equals(acc.color) &&
					Arrays.equals(pricelist, acc.pricelist) &&
					(web_link == null ? acc.web_link == null : web_link.equals(acc.web_link)) &&
					(gallery == null ? acc.gallery == null : gallery.equals(acc.gallery)))
				res = true;
		}
		return res;
	}
	
	/**
	 * A change to any field other than id still yields KEY_SIMILARITY.
	 */
	public int similar(InventoryElement el){
		if (el instanceof AccessoryColor){
			AccessoryColor acc = (AccessoryColor) el;
			if (equals(acc))
				return InventoryElement.PERFECT_SIMILARITY;
			else if (id == acc.id)
				return InventoryElement.KEY_SIMILARITY;
		}
		return InventoryElement.NO_SIMILARITY;
	}
	
}
