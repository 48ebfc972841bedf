/*
 * Stand-in for Country of the library com.blongho:country_data, which the registry does not
 * serve: only the continent that this app reads.
 */
package com.blongho.country_data;

public final class Country {
    private final String continent;

    Country(String continent) {
        this.continent = continent;
    }

    /**
     * The continent in capitals, such as "NORTH AMERICA" or "EUROPE"; empty when unknown.
     */
    public String getContinent() {
        return continent;
    }
}
