/*
 * Describes one speciality by id, name, synonyms and display name. It also keeps a shared static
 * list of such entries that any code can read or replace.
 */
package com.calnelix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A speciality of getSpecialitiesList; specialtyList holds the list last loaded.
 */
public class SpecialtyListBean {
	/**
	 * This list is public, static and mutable: every caller shares this one list, which starts
	 * empty and is an unsynchronized ArrayList.
	 */
	public static List<SpecialtyListBean> specialtyList = new ArrayList<SpecialtyListBean>();

	private String id = "";
	private String specialty = "";
	private String synonyms = "";
	private String displayName = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getSynonyms() {
		return synonyms;
	}

	public void setSynonyms(String synonyms) {
		this.synonyms = synonyms;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
