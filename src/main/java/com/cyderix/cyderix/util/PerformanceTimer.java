/*
 * Times keyed app flows and reports averages. startTimer stores a wall-clock start per TimerKey,
 * and stopTimer turns it into a duration in milliseconds for that key's TimedMetric. The
 * TimedMetric drops outliers, averages samples, logs the mean and may send it to AnalyticsTracker.
 * One shared instance holds all start times and metrics.
 */
package com.cyderix.cyderix.util;

import com.cyderix.cyderix.data.enums.events.PerformanceMetric;

import java.security.SecureRandom;
import java.util.HashMap;

public class PerformanceTimer {

    private static PerformanceTimer instance;

    private HashMap<TimerKey, Long> startTimes;
    private HashMap<TimerKey, TimedMetric> timers;

    public enum TimerKey {
        TIME_TO_CAROUSEL,
        TIME_TO_LAUNCH,
        TIME_TO_SEARCH,
    }

    private static class TimedMetric {
        private final PerformanceMetric event;

        /**
         * This is a float, so the mean below uses fractional division before being cast to long.
         */
        private float sampleCount = 0f;
        private long totalTime = 0;

        private final long maxDuration;
        private final boolean shouldSend;
        private final int logInterval;

        public static class Builder {
            private long maxDuration = Long.MAX_VALUE;
            private int reportEvery = 1;
            private int sampleRate = 1;
            private PerformanceMetric event;

            public Builder(PerformanceMetric event) {
                this.event = event;
            }

            public Builder setMaxDuration(long max) {
                this.maxDuration = max;
                return this;
            }

            public TimedMetric build() {
                return new TimedMetric(event, maxDuration, reportEvery, sampleRate);
            }
        }

        private TimedMetric(PerformanceMetric event, long maxDuration, int sampleRate, int logInterval) {
            this.event = event;
            this.maxDuration = maxDuration;
            this.logInterval = logInterval;

            // nextInt(sampleRate) is 0 with chance 1/sampleRate, decided once per metric. With the
            // builder default of 1 it is always 0, so every mean is sent.
            this.shouldSend = new SecureRandom().nextInt(sampleRate) == 0;
        }

        protected void recordDuration(long duration) {
            if (duration > maxDuration) {
                return;
            }

            totalTime += duration;
            sampleCount++;

            // With the default interval of 1, every accepted sample is logged.
            if (sampleCount < logInterval) {
                return;
            }

            // Example with interval 2: samples 1000 and 1501 give 2501 / 2 = 1250.5, which is cast
            // to 1250. Both counters reset before sending.
            long mean = (long)(totalTime / sampleCount);
            Logger.log(PerformanceTimer.class, "%s.%s = %s", event.getVariable(), event.getLabel(), String.valueOf(mean));

            sampleCount = 0;
            totalTime = 0;

            if (!shouldSend) {
                return;
            }

            AnalyticsTracker.getInstance().trackVariable(this.event, mean);
        }
    }

    private PerformanceTimer() {
        startTimes = new HashMap<TimerKey, Long>(TimerKey.values().length);

        timers = new HashMap<TimerKey, TimedMetric>(TimerKey.values().length);
        // Every TimerKey needs an entry here, because stopTimer calls recordDuration on
        // timers.get(key) with no null check. Durations over 30000 ms are discarded.
        timers.put(TimerKey.TIME_TO_CAROUSEL, new TimedMetric.Builder(PerformanceMetric.TimeToCarousel)
                .setMaxDuration(30*1000)
                .build());
        timers.put(TimerKey.TIME_TO_LAUNCH, new TimedMetric.Builder(PerformanceMetric.TimeToLaunch)
                .setMaxDuration(30*1000)
                .build());
        timers.put(TimerKey.TIME_TO_SEARCH, new TimedMetric.Builder(PerformanceMetric.TimeToSearch)
                .setMaxDuration(30*1000)
                .build());
    }

    public static PerformanceTimer getInstance() {
        if(instance == null) {
            instance = new PerformanceTimer();
        }

        return instance;
    }

    /**
     * Calling this again before stopTimer overwrites the earlier start.
     */
    public void startTimer(TimerKey key) {
        Long startTime = System.currentTimeMillis();
        startTimes.put(key, startTime);
    }

    public void stopTimer(TimerKey key) {
        // The start is removed, so a second stopTimer, or one after cancelTimer, records nothing.
        Long startTime = startTimes.remove(key);

        if (startTime == null) {
            return;
        }

        long duration  = System.currentTimeMillis() - startTime;

        timers.get(key).recordDuration(duration);
    }

    public void cancelTimer(TimerKey key) {
        startTimes.remove(key);
    }


}
