/*
 * Two kinds, SKILL and ROLE, passed to every VisualSearcher lookup.
 */
package com.quavero.search;

public enum Type {
	SKILL,
	ROLE	
}
