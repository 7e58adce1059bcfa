/*
 * Holds one compatibility entry, a type with its description, and compares entries by both
 * strings.
 */
package com.solrivex.accessoryshop.elements;

public class Compatibility implements InventoryElement{
	
	// Dati
	public final String				type;
	public final String				description;
	
	public Compatibility(String _type, String _description) {
		type = _type;
		description = _description;
	}

	public boolean equals (Object obj){
		boolean res = false;
		if (obj instanceof Compatibility){
			Compatibility comp = (Compatibility) obj;
			if (			type.equals(comp.type) &&
					description.equals(comp.description))
				res = true;
		}
		return res;
	}
	
	public int similar(InventoryElement el){
		// There is no key field, so an entry is either a full match or no match; KEY_SIMILARITY is
		// never returned.
		return equals(el)?InventoryElement.PERFECT_SIMILARITY:InventoryElement.NO_SIMILARITY;
	}
	
}
