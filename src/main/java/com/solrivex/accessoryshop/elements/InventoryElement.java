/*
 * Each inventory type grades how closely another element matches it. A lower constant means a
 * closer match: 1 is identical, 2 is the same key only, 3 is unrelated.
 */
package com.solrivex.accessoryshop.elements;

public interface InventoryElement {
	
	public final static int PERFECT_SIMILARITY = 1;
	public final static int KEY_SIMILARITY = 2;
	public final static int NO_SIMILARITY = 3;
	
	public int similar(InventoryElement el);  
	
}
