package com.quavero.search.util;

/**
 * One line of LocationList.txt: a city id, its name and its coordinates in degrees. The setters
 * take the text as read from the file.
 */
public class LocationCoordinates {
	String cityId;
	String cityname;
	double lattitude;
	double longitude;

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public void setLattitude(String lattitude) {
		this.lattitude = Double.parseDouble(lattitude);
	}

	public void setLongitude(String longitude) {
		this.longitude = Double.parseDouble(longitude);
	}

	public double getLattitude() {
		return lattitude;
	}

	public double getLongitude() {
		return longitude;
	}

}
