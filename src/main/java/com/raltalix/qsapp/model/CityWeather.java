package com.raltalix.qsapp.model;

/**
 * The weather of the user's city: temperature (wendu) and weather kind.
 */
public class CityWeather {
    public String city;
    public String wendu;
    public String weather;

    public void setCity(String city) {
        this.city = city;
    }
}
