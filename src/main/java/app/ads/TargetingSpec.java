package app.ads;

import app.ads.manager.AdAdapter;

/**
 * Fluent event builder. Set tag, key and name, pick exactly one value, then send the returned
 * Dispatch.
 */
public interface TargetingSpec {

    TargetingSpec withTag(String value);

    TargetingSpec withKey(String value);

    TargetingSpec withName(String value);

    ValueBuilder builder();

    interface ValueBuilder {
        Dispatch put(int number);
        Dispatch put(boolean testing);
        Dispatch putCode(int value);
        Dispatch put(long timestamp);

        Dispatch put(AdAdapter.AdParams params);

        Dispatch put(Object value);

        Dispatch noValue();
        Dispatch defaultValue();

    }

    interface Dispatch {
        void send();
    }

}
