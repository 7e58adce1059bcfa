/*
 * Stores a named color from the inventory with its hex text. It also stores the parsed int form
 * for drawing.
 */
package com.solrivex.accessoryshop.elements;

import android.graphics.Color;

public class InventoryColor implements InventoryElement{
	
	// Dati
	public final int		id;
	public final String	name;
	public final String 	hex;
	
	public final int 		color;
	
	
	public InventoryColor(int _id, String _name, String _hex) {
		
		id = _id;
		name = _name;
		hex = _hex;
		
		// Color.parseColor throws IllegalArgumentException for text it cannot parse; "#FF0000"
		// gives opaque red.
		color = Color.parseColor(_hex);
	}
	
	
	public boolean equals (Object obj){
		boolean res = false;
		if (obj instanceof InventoryColor){
			InventoryColor acc = (InventoryColor) obj;
			// The parsed color is left out because it is derived from hex.
			if (			id == acc.id &&
					name.equals(acc.name) &&
					hex.equals(acc.hex))
				res = true;
		}
		return res;
	}
	
	public int similar(InventoryElement el){
		if (el instanceof InventoryColor){
			InventoryColor acc = (InventoryColor) el;
			if (equals(acc))
				return InventoryElement.PERFECT_SIMILARITY;
			else if (id == acc.id)
				return InventoryElement.KEY_SIMILARITY;
		}
		return InventoryElement.NO_SIMILARITY;
	}
	
	
}
