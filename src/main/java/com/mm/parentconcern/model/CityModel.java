/*
 * Serializable holder of one city name string, null until setCityName is called.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class CityModel implements Serializable {
    String cityName;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
