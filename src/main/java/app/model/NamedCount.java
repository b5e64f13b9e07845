package app.model;

import java.io.Serializable;

/**
 * Serializable pair of a name and a count, both fixed at construction.
 */
public class NamedCount implements Serializable {
	
	private int count;
	private String name;
	
	public NamedCount(String name, int count) {
		this.name = name;
		this.count = count;
	}
	
	public int getCount() {
		return count;
	}
	
	public String getName() {
		return name;
	}	
	
}
