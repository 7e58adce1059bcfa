/*
 * Represents a catalog device: its identifiers, category, model codes, its accessories and two
 * optional images. equals compares everything except by reference. similar separates a full match
 * from a same-id match.
 */
package com.solrivex.accessoryshop.elements;

import java.util.Arrays;
import java.util.LinkedList;

public class Device implements InventoryElement{

	// Dati
	public final int 						id;
	public final String 					name;
	public final String 					category;
	public final String[]					codes;
	
	// Liste
	public final LinkedList<Accessory>		accessories;
	
	// Immagini
	public final InventoryImage				brand;
	public final InventoryImage				thumb;
		
	public Device(int _id, String _name, String _type, String[] _codes, LinkedList<Accessory> _accessories, InventoryImage _brand, InventoryImage _thumb) {
		
		id = _id;
		name = _name;
		category = _type;
		codes = _codes;
		
		accessories = _accessories;
		
		brand = _brand ;
		thumb = _thumb;
	}
	
	public boolean equals (Object obj){
		boolean res = false;
		if (obj != null) {
			if (obj instanceof Device){
				Device dev = (Device) obj;
				// The accessory lists are equal only when they have the same length and each pair
				// of Accessory objects is equal in order. brand and thumb may be null; name and
				// category must not be.
				if (			id == dev.id &&
						name.equals(dev.name) &&
						category.equals(dev.category) &&
						Arrays.equals(codes, dev.codes) &&
						accessories.equals(dev.accessories) &&
						(brand == null ? dev.brand == null : brand.equals(dev.brand)) &&
						(thumb == null ? dev.thumb == null : thumb.equals(dev.thumb)))
					res = true;
			}
		}
		return res;
	}
	
	/**
	 * Any non-Device, including null, gives NO_SIMILARITY.
	 */
	public int similar(InventoryElement el){
		if (el instanceof Device){
			Device dev = (Device) el;
			if (equals(dev))
				return InventoryElement.PERFECT_SIMILARITY;
			else if (id == dev.id)
				return InventoryElement.KEY_SIMILARITY;
		}
		return InventoryElement.NO_SIMILARITY;
	}
	
	
	
	
}
