/*
 * Collects ad analytics events for one ad type and channel, then posts them to the registry's
 * event tracker, each with one shared Bundle of parameters. Callers set channel, ad type and
 * placement on the logger, call build() to get a session, chain step methods that append event
 * names and put values, then call send(). Every event sent by one session carries the same params,
 * so the last value put under a key applies to all of them.
 */
package app.ads;

import app.ads.internal.AdRegistry;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdEventSink;

public class AdEventLogger implements TargetingSpec {
    public Long sessionId;
    public String channel;
    public String placement;
    public String adType;
    public BundleHolder extras;

    /**
     * extras is created here, so build() always finds a holder; sessionId may be null, which drops
     * the sid event names and the "sid" parameter.
     */
    public AdEventLogger(Long sessionId) {
        extras = new BundleHolder();
        this.sessionId = sessionId;
    }

    @Override
    public TargetingSpec withSegment(String channel) {
        this.channel = channel;
        return this;
    }

    @Override
    public TargetingSpec withName(String adType) {
        this.adType = adType;
        return this;
    }

    @Override
    public TargetingSpec withTag(String value) {
        placement = value;
        return this;
    }

    @Override
    public Builder build() {
        return new AdEventSession(this, extras.extras);
    }

    public class AdEventSession implements Builder, Step {
        public AdEventLogger logger;
        public Bundle params;

        /**
         * Event names in the order the steps were called; duplicates are kept and each one is
         * sent.
         */
        public List<String> events = new ArrayList<>();

        public AdEventSession(AdEventLogger logger, Bundle params) {
            this.logger = logger;
            this.params = params;
        }

        @Override
        public Step clicked() {
            // With adType "inter" this adds "inter_load"; with a null adType nothing is added.
            addEvent("load");
            return this;
        }

        @Override
        public Step withDuration(long duration) {
            addEvent("success");
            params.putLong("time", duration);
            return this;
        }

        @Override
        public Step withData(Object status) {
            // Only Integer codes 1 to 4 get a name; any other number or a non-Integer status, such
            // as the string "3", stays "unknown".
            String label = "unknown";
            if (status instanceof Integer) {
                int reason = (int) status;
                switch (reason) {
                    case 1:
                        label = "TIMEOUT";
                        break;
                    case 2:
                        label = "NETWORK_ERROR";
                        break;
                    case 3:
                        label = "NO_AD";
                        break;
                    case 4:
                        label = "BUSY";
                        break;
                }
            }
            addEvent("load_error");
            params.putString("reason", label);
            return this;
        }

        @Override
        public Step withParams(AdAdapter.AdParams flag) {
            addEvent("load_fail");
            String key = flag.key;
            // Added even when adType is null; with key "net" the name is "load_fail_net".
            events.add("load_fail_" + key);
            params.putString("code", flag.value);
            return this;
        }

        @Override
        public Step withCode(int count) {
            // Adds show events keyed by channel and session id, e.g. channel "home" and id 7 give
            // "home_show" and "sid_7_show".
            if (logger.channel != null) {
                events.add(logger.channel + "_show");
            }
            if (logger.sessionId != null) {
                events.add("sid_" + logger.sessionId + "_show");
            }
            params.putInt("count", count);
            return this;
        }

        @Override
        public Step withCount(int count) {
            if (logger.channel != null) {
                events.add(logger.channel + "_click");
            }
            if (logger.sessionId != null) {
                // Unlike the show events this has no "sid_" prefix, so id 7 gives "7_click".
                events.add(logger.sessionId + "_click");
            }
            // Shares the "count" key with withCode, so calling both leaves the later count on
            // every event.
            params.putInt("count", count);
            return this;
        }

        @Override
        public Step withFlag(boolean finished) {
            addEvent("video_close");
            params.putInt("finish", finished ? 1 : 0);
            return this;
        }

        /**
         * Prefixes the name with the ad type; with no ad type set the event is dropped.
         */
        public final void addEvent(String name) {
            if (logger.adType != null) {
                events.add(logger.adType + "_" + name);
            }
        }

        @Override
        public Step loaded() {
            return this;
        }

        @Override
        public void send() {
            // When no tracker is registered nothing is sent and the event list is kept.
            AdEventSink sink = AdRegistry.INSTANCE.eventTracker;
            if (sink != null) {
                if (logger.channel != null) {
                    params.putString("channel", logger.channel);
                }
                if (logger.placement != null) {
                    String id = logger.placement;
                    params.putString("id", id);
                }
                if (logger.sessionId != null) {
                    params.putLong("sid", logger.sessionId);
                }
                // The identifying parameters are put once before the loop, so each event goes out
                // with the same bundle.
                for (String event : events) {
                    sink.onEventWithBundle(AdRegistry.INSTANCE.application, event, params);
                }
            }
        }
    }
}
