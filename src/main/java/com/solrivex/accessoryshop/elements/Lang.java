/*
 * Holds the text and button images of one language. MainActivity chooses portrait or _land images
 * by orientation and builds the shop path from the acronym. Languages count as equal when their
 * acronyms are equal.
 */
package com.solrivex.accessoryshop.elements;

public class Lang {

	// Dati
	public final String				name;
	public final String				acronym;
	public final String				YD_message;
	
	public final InventoryImage		flag;
	public final InventoryImage		smartphone;
	public final InventoryImage		tablet;
	public final InventoryImage		universal;
	public final InventoryImage		smartphone_land;
	public final InventoryImage		tablet_land;
	public final InventoryImage		universal_land;
	public final InventoryImage		gotoshop;
	
	
	/**
	 * The parameter order differs from the field order: _YDmessage comes last, after the eight
	 * images.
	 */
	public Lang(String _name,String _acronym, InventoryImage _flag,
			InventoryImage _smartphone, InventoryImage _tablet, InventoryImage _universal,
			InventoryImage _smartphone_l, InventoryImage _tablet_l, InventoryImage _universal_l,
			InventoryImage _gotoshop, String _YDmessage ) {
		
		name = _name;
		acronym = _acronym;
		YD_message = _YDmessage;
		
		flag = _flag;
		smartphone = _smartphone;
		tablet = _tablet;
		universal = _universal;
		smartphone_land = _smartphone_l;
		tablet_land = _tablet_l;
		universal_land = _universal_l;
		gotoshop = _gotoshop;
	}
	
	
	public boolean equals(Object obj){
		boolean res = false;
		if (obj instanceof Lang){
			Lang lang = (Lang) obj;
			// Only the acronym is compared, so two languages with different images still count as
			// equal.
			if ( acronym.equals(lang.acronym) )
				res = true;
		}
		return res;
	}
	
	
}
