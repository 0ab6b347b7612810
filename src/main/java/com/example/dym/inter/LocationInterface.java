package com.example.dym.inter;

/**
 * The answer of LocationUtil.startLocation.
 */
public interface LocationInterface {

    /**
     * Taken from the address's locality and admin area; either may be null.
     */
    void getCity(String city, String province);

    /** No city could be had: no permission, provider, position or address. */
    void getReject();
}
