/*
 * Holds one immutable catalog accessory together with its colors and device compatibilities. It
 * also builds an upper-case display name. equals compares the data fields and the arrays element
 * by element. similar ranks another inventory element as a full match, a same-id match or no
 * match.
 */
package com.solrivex.accessoryshop.elements;

import java.util.Arrays;
import java.util.Locale;

public class Accessory implements InventoryElement{

	// Dati
	public final int 					id;
	public final String					code;
	public final String					name;
	public final String					caption;
	public final boolean				universal;
	public final String					description;
	public final Link					web; 
	
	// Immagini
	public final InventoryImage			thumb;
	public final InventoryImage			naming;
	
	// Liste
	public final AccessoryColor[]		colors;
	public final Compatibility[] 		compatibilities;
	
	// Gestione
	public final String					showName;
	
	/**
	 * showName joins name and caption when the caption is non-empty, e.g. "case" and "slim" give
	 * "CASE SLIM". Otherwise it is the name alone. The English locale keeps the case mapping the
	 * same on any device, and name must not be null.
	 */
	public Accessory(int _id, String _code, String _name, String _caption, boolean _universal, 
			String _description, Link _web, InventoryImage _thumb, InventoryImage _naming,
			AccessoryColor[]  _colori, Compatibility[] _compatibility ) {
		
		id = _id;
		code = _code;
		name = _name;
		caption = _caption;
		universal = _universal;
		description = _description;
		web = _web;
		
		thumb = _thumb;
		naming = _naming;
		
		colors = _colori;
		
		compatibilities = _compatibility;
		
		// Gestione
		if (_caption != null && _caption.length() > 0)
			showName = (_name+" "+_caption).toUpperCase(Locale.ENGLISH);
		else
			showName = _name.toUpperCase(Locale.ENGLISH);
	}

	public boolean equals (Object obj){
		boolean res = false;
		if (obj instanceof Accessory){
			Accessory acc = (Accessory) obj;
			// thumb, naming and showName are left out of the comparison. caption and web may be
			// null, but code, name and description must not be.
			if (			id == acc.id &&
					code.equals(acc.code) &&
					name.equals(acc.name) &&
					(caption == null ? acc.caption == null : caption.equals(acc.caption)) &&
					universal == acc.universal &&
					description.equals(acc.description) &&
					(web == null ? acc.web == null : web.equals(acc.web)) &&
					Arrays.equals(colors, acc.colors) &&
					Arrays.equals(compatibilities, acc.compatibilities))
				res = true;
		}
		return res;
	}


	/**
	 * A different accessory with the same id gives KEY_SIMILARITY; any non-Accessory gives
	 * NO_SIMILARITY.
	 */
	public int similar(InventoryElement el){
		if (el instanceof Accessory){
			Accessory acc = (Accessory) el;
			if (equals(acc))
				return InventoryElement.PERFECT_SIMILARITY;
			else if (id == acc.id)
				return InventoryElement.KEY_SIMILARITY;
		}
		return InventoryElement.NO_SIMILARITY;
	}

	
	
}
