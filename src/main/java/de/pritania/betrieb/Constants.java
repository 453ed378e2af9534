/*
 * Shared unit indexes and conversion factors, seconds per hour, text sizes and a default speed
 * limit.
 */
package de.pritania.betrieb;

public interface Constants
{
    int INDEX_KM = 0;
    int INDEX_MILES = 1;
    /**
     * Indexed by INDEX_KM and INDEX_MILES; for example, 1000 metres × 0.001 gives 1 km.
     */
    double[] UNIT_MULTIPLIERS = {.001, .000621371192};

    int HOUR_MULTIPLIER = 3600;

    /* Text sizes */
    int TEXT_SIZE_LARGE = 80;
    int TEXT_SIZE_SMALL = 15;

    int DEFAULT_SPEED_LIMIT = 80;
}
