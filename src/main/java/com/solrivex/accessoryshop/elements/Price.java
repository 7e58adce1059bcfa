/*
 * Holds one price as a currency and a value, both kept as text.
 */
package com.solrivex.accessoryshop.elements;

public class Price {

	// Dati
	public final String		currency;
	public final String		value;
	
	public Price(String _currency, String _value) {
		currency = _currency;
		value = _value;
	}
	
	public boolean equals(Object _obj){
		boolean res = false;
		if (_obj instanceof Price){
			Price p = (Price) _obj;
			// The values are compared as strings, so "5.0" and "5.00" count as different prices.
			if (	currency.equals(p.currency) && value.equals(p.value))
				res = true;
		}
		return res;
	}
	
}
