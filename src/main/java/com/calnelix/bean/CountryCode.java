/*
 * Groups four String values, id, isdcode, countryname and countryCurrency, behind plain getters
 * and setters with no checks, so an instance filled in only part returns null from each getter
 * left unset.
 */
package com.calnelix.bean;

public class CountryCode {
	private String id;
	private String isdcode;
	private String countryname;
	private String countryCurrency;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsdcode() {
		return isdcode;
	}

	public void setIsdcode(String isdcode) {
		this.isdcode = isdcode;
	}

	public String getCountryname() {
		return countryname;
	}

	public void setCountryname(String countryname) {
		this.countryname = countryname;
	}

	public String getCountryCurrency() {
		return countryCurrency;
	}

	public void setCountryCurrency(String countryCurrency) {
		this.countryCurrency = countryCurrency;
	}
}
