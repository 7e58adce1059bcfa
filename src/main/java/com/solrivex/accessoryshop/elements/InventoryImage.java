/*
 * Identifies an image by a short code derived from its link and gives that code as a PNG file
 * name. Two images with the same code count as the same image.
 */
package com.solrivex.accessoryshop.elements;

/**
 * Classe che contiene gli elementi che compongono un' InventoryImage
 */
public class InventoryImage implements InventoryElement{

	public final Link	link;
	public final String code;
	
	public InventoryImage(Link _link) {
		link = _link;
		// The code is a sign letter plus the absolute hash of the link href. A hash of 12345 gives
		// "p12345", -42 gives "n42" and 0 gives "n0". link and its href must not be null.
		code = (link.href.hashCode() > 0?"p":"n")+(link.href.hashCode() > 0?link.href.hashCode():-link.href.hashCode());	
	}
	
	// Getters
	public String getFilename(){
		// For example, code "p12345" gives "p12345.png".
		return code + ".png";
	}
	
	// Sovrascrivo il metodo equals
	public boolean equals(Object _obj){
		boolean res = false;
		if (_obj instanceof InventoryImage){
			InventoryImage bm = (InventoryImage) _obj;
			if (code.equals(bm.code))
				res = true;
		}
		return res;
	}
	
	/**
	 * Equality and the key check both rest on code, so matching codes give PERFECT_SIMILARITY.
	 */
	public int similar(InventoryElement el){
		if (el instanceof InventoryImage){
			InventoryImage im = (InventoryImage) el;
			if (equals(im))
				return InventoryElement.PERFECT_SIMILARITY;
			else if (code.equals(im.code))
				return InventoryElement.KEY_SIMILARITY;
		}
		return InventoryElement.NO_SIMILARITY;
	}
	
	
}
