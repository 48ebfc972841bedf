/*
 * Stand-in for World of the library com.blongho:country_data, which the registry does not serve:
 * only the lookup that this app calls. The continent of an ISO 3166 alpha-2 code comes from the
 * region containment data of the platform's ICU.
 */
package com.blongho.country_data;

import android.icu.util.Region;

public final class World {

    private World() {
    }

    /**
     * The country of an ISO 3166 alpha-2 code; an unknown code gives a country with no continent.
     */
    public static Country getCountryFrom(String isoCode) {
        Region region;
        try {
            region = Region.getInstance(isoCode);
        } catch (IllegalArgumentException e) {
            return new Country("");
        }
        Region continent = region.getContainingRegion(Region.RegionType.CONTINENT);
        switch (continent == null ? "" : continent.toString()) {
            case "002":
                return new Country("AFRICA");
            case "009":
                return new Country("OCEANIA");
            case "019":
                // The Americas: South America (005) apart, the rest is North America.
                Region part = region.getContainingRegion(Region.RegionType.SUBCONTINENT);
                return new Country("005".equals(String.valueOf(part)) ? "SOUTH AMERICA" : "NORTH AMERICA");
            case "142":
                return new Country("ASIA");
            case "150":
                return new Country("EUROPE");
            default:
                return new Country("");
        }
    }
}
