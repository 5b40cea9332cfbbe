/*
 * Holds one drawer entry's item name, set by the constructor and changeable through its setter.
 */
package com.calnelix.askadoctor;

public class DrawerItemRight {
	String ItemName;

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public DrawerItemRight(String itemName) {
		super();
		ItemName = itemName;
	}
}
