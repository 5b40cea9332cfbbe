/*
 * Holds a drawer entry's item name and image resource id as plain strings, set together by the
 * constructor and each replaceable through its own setter.
 */
package com.calnelix.askadoctor;

public class DrawerItemNew {
	String ItemName;
	String imgResID;

	public DrawerItemNew(String itemName, String imgResID) {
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
