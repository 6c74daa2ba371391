/*
 * Holds a mutable string-keyed parameter map that starts empty.
 */
package app.ads;

import java.util.HashMap;
import java.util.Map;

public class ParamsHolder implements ValueHolder<Map<String, Object>>{
    public Map<String, Object> params = new HashMap<>();
}
