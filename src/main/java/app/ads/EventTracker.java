/*
 * Builds colon-joined analytics event names from the session, ad type, placement, event name and
 * video result, and passes them to the sink registered in AdRegistry. Each builder step overwrites
 * a single eventName, so the last step called before send decides that part.
 */
package app.ads;

import app.ads.internal.AdRegistry;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdEventSink;

/**
 * Collects session, ad type and placement; each EventBuilder reads these fields at send time, so
 * values set after build() still appear.
 */
public class EventTracker implements TargetingSpec {

    public String adType;
    public String placement;
    public String videoResult;
    public Long sessionId;

    public EventTracker(Long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The unit id is ignored; the spec is returned unchanged.
     */
    @Override
    public TargetingSpec withSegment(String unitId) {
        return this;
    }

    @Override
    public Builder build() {
        return new EventBuilder();
    }

    /**
     * Checks case-insensitively in the order inter, banner, native, reward and keeps the first
     * match, so "InterReward" gives "inter". An empty name or one with no match leaves adType as
     * it was.
     */
    @Override
    public TargetingSpec withName(String name) {

        if (!TextUtils.isEmpty(name)) {
            if (name.toLowerCase().contains("inter")) {
                this.adType = "inter";
            } else if (name.toLowerCase().contains("banner")) {
                this.adType = "banner";
            } else if (name.toLowerCase().contains("native")) {
                this.adType = "native";
            } else if (name.toLowerCase().contains("reward")) {
                this.adType = "reward";
            }
        }
        return this;
    }

    @Override
    public TargetingSpec withTag(String placement) {
        this.placement = placement;
        return this;
    }

    public class EventBuilder implements Builder, Step {

        public String eventName;

        @Override
        public Step withFlag(boolean completed) {
            // Stored on the outer tracker, so it stays in every later event sent through this
            // tracker, not just this builder's.
            videoResult = (completed) ? "video_complete" : "video_close";
            return this;
        }

        @Override
        public Step withParams(AdAdapter.AdParams error) {

            if (error != null) {
                // A null error leaves the previous eventName.
                eventName = error.key.toLowerCase();
            }
            return this;
        }

        @Override
        public Step withData(Object code) {
            // Integer codes 1 to 4 map to timeout, network_error, no_ad and busy; for example, 3
            // gives "no_ad". Any other code or non-Integer value gives "load_error".
            String name;
            if (code instanceof Integer) {
                int errorCode = (int) code;
                switch (errorCode) {
                    case 1:
                        name = "TIMEOUT";
                        break;
                    case 2:
                        name = "NETWORK_ERROR";
                        break;
                    case 3:
                        name = "NO_AD";
                        break;
                    case 4:
                        name = "BUSY";
                        break;
                    default:
                        name = "load_error";
                }
            } else {
                name = "load_error";
            }
            eventName = name.toLowerCase();
            return this;
        }

        /**
         * clicked, withDuration, loaded, withCount and withCode each set a fixed eventName (load,
         * success, show_fail, click and show) and ignore their arguments.
         */
        @Override
        public Step clicked() {
            eventName = "load";
            return this;
        }

        @Override
        public Step withDuration(long duration) {
            eventName = "success";
            return this;
        }

        /**
         * Null parts are skipped. For example, session 7, type "inter", placement "main" and event
         * "show" give "sid_7:inter:main:show". Nothing is sent when no sink is registered or every
         * part is null.
         */
        @Override
        public void send() {
            AdEventSink s = AdRegistry.INSTANCE.eventTracker;
            if (s != null) {
                List<String> tokens = new ArrayList<>();
                if (sessionId != null) {
                    tokens.add("sid_" + sessionId);
                }
                if (adType != null) {
                    tokens.add(adType);
                }
                if (placement != null) {
                    tokens.add(placement);
                }
                if (eventName != null) {
                    tokens.add(eventName);
                }
                if (videoResult != null) {
                    tokens.add(videoResult);
                }

                if (!tokens.isEmpty()) {
                    String resultName = TextUtils.join(":", tokens);
                    s.onEvent(AdRegistry.INSTANCE.application, resultName);
                }

            }
        }

        @Override
        public Step loaded() {
            eventName = "show_fail";
            return this;
        }

        @Override
        public Step withCount(int num) {
            eventName = "click";
            return this;
        }

        @Override
        public Step withCode(int num) {
            eventName = "show";
            return this;
        }
    }
}
