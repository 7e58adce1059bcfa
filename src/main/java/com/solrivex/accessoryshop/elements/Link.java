package com.solrivex.accessoryshop.elements;

/**
 * A catalog link: its relation (web, thumb, gallery...) and its address.
 */
public class Link {

	// Dati
	public final String		rel;
	public final String		href;
	
	public Link(String _rel, String _href) {
		rel = _rel;
		href = _href;
	}
	
	public boolean equals(Object _obj){
		boolean res = false;
		if (_obj instanceof Link){
			Link l = (Link) _obj;
			if (	(rel == null ? l.rel == null : rel.equals(l.rel)) &&
					(href == null ? l.href == null : href.equals(l.href)))
				res = true;
		}
		return res;
	}
	
}
