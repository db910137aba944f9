/*
 * Builds a CarouselCoinSummary from a JSON object whose numbers arrive as strings and checks the
 * parsed coin rules. It then shows that the MutableCarouselCoinSummary returned by
 * getMutableObject is a separate object whose changes leave the original untouched.
 */
package com.cyderix.cyderix.data.objects.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.cyderix.cyderix.data.enums.CarouselAnswer;
import com.cyderix.cyderix.data.objects.json.mutable.MutableCarouselCoinSummary;
import com.cyderix.zaframework.json.JsonObject;

import java.util.Arrays;

import org.junit.Test;

public class CarouselCoinSummaryTest {

    @Test
    public void readsCoinRulesAndCountsEarnedCoinsOnTheMutableCopyOnly() {
        // The numbers are given as text, yet the getters return Integer values.
        CarouselCoinSummary summary = new CarouselCoinSummary(new JsonObject(
                "{\"max_coin_limit\":\"10\",\"total_coins_earned_today\":\"8\",\"coins_per_action\":\"5\","
                + "\"earnable_actions\":\"yes,bogus,maybe\"}"));

        // unknown answers in the comma-separated list are dropped
        assertEquals(Arrays.asList(CarouselAnswer.YES, CarouselAnswer.MAYBE), summary.getEarnableActions());
        assertEquals(Integer.valueOf(10), summary.getMaxCoinLimit());
        assertEquals(Integer.valueOf(5), summary.getCoinsPerAction());

        MutableCarouselCoinSummary copy = summary.getMutableObject();
        assertNotSame(summary, copy);
        copy.setCoinsEarnedToday(10);
        assertEquals(Integer.valueOf(10), copy.getCoinsEarnedToday());
        // The original keeps the parsed 8 after the copy was set to 10.
        assertEquals(Integer.valueOf(8), summary.getCoinsEarnedToday());
    }
}
