package app.model;

import java.io.Serializable;

/**
 * Serializable pair of a name and an icon's drawable id, both fixed at construction.
 */
public class NamedCount implements Serializable {
	
	private int iconId;
	private String name;
	
	public NamedCount(String name, int iconId) {
		this.name = name;
		this.iconId = iconId;
	}
	
	public int getIconId() {
		return iconId;
	}
	
	public String getName() {
		return name;
	}	
	
}
