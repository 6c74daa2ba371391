package app.ads;

import app.ads.manager.AdAdapter;

/**
 * One ad report: placement, type and network, then build(), one outcome step and send().
 * CompositeTargeting hands every call to the reporters that the report flags choose.
 */
public interface TargetingSpec {

    TargetingSpec withTag(String placement);

    TargetingSpec withName(String type);

    TargetingSpec withSegment(String network);

    Builder build();

    /**
     * The outcome of the report; the last step called wins.
     */
    interface Builder {
        /** A load was requested. */
        Step clicked();

        Step withDuration(long loadMillis);

        /** The waterfall gave no ad: 1 timeout, 2 no network, 3 no ad. */
        Step withData(Object reason);

        /** Shown, with the impression count (-1 when not counted). */
        Step withCode(int count);

        /** Clicked, with the click count (-1 when not counted). */
        Step withCount(int count);

        /** One network failed to load. */
        Step withParams(AdAdapter.AdParams error);

        /** Closed, with or without the reward. */
        Step withFlag(boolean rewarded);

        /** Failed to show. */
        Step loaded();
    }

    interface Step {
        void send();
    }
}
