/*
 * Holds a name/value string pair that can be serialized, compared by content and sorted by name,
 * then by value.
 */
package com.jaldadex.android.daomain;

import java.io.Serializable;

public class Paramter implements Serializable, Comparable<Paramter> {
	private String name;
	private String value;

	public Paramter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return "NAME=" + name + "VALUE" + value;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (o instanceof Paramter) {
			final Paramter p = (Paramter) o;
			// Both name and value must be non-null on this object, or the comparison throws
			// NullPointerException.
			return getName().equals(p.getName()) && getValue().equals(p.getValue());
		}
		return false;
	}

	@Override
	public int compareTo(Paramter another) {
		// Orders by name first, and only equal names fall back to value, e.g. (a,2) sorts before
		// (b,1).
		int v = name.compareTo(another.getName());
		return v == 0 ? getValue().compareTo(another.getValue()) : v;
	}

}
