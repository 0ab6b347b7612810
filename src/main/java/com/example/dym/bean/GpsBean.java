/*
 * A plain holder of a reverse-geocoding reply, read as
 * getResult().getAddressComponent().getCity(). Each level stays null unless something fills it.
 */
package com.example.dym.bean;

/**
 * A reverse-geocoding answer: result.addressComponent.city.
 */
public class GpsBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private AddressComponent addressComponent;

        public AddressComponent getAddressComponent() {
            return addressComponent;
        }
    }

    public static class AddressComponent {
        private String city;

        public String getCity() {
            return city;
        }
    }
}
