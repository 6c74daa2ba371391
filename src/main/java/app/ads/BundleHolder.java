package app.ads;

import android.os.Bundle;

public class BundleHolder implements ValueHolder<Bundle> {
    public Bundle extras;

    /**
     * extras starts as an empty Bundle, so it is never null after construction.
     */
    public BundleHolder() {
        extras = new Bundle();
    }
}
