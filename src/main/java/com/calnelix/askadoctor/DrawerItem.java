/*
 * Holds a drawer entry's item name and image resource id, both as strings, set by the constructor
 * and replaceable through the setters.
 */
package com.calnelix.askadoctor;

public class DrawerItem {
	String ItemName;
	String imgResID;

	public DrawerItem(String itemName, String imgResID) {
		super();
		ItemName = itemName;
		this.imgResID = imgResID;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public String getImgResID() {
		return imgResID;
	}

	public void setImgResID(String imgResID) {
		this.imgResID = imgResID;
	}

}
