// Stand-in for the vendor ROM's android.util.FtFeature: a table of device features and their
// attributes, which the host fills with setFeature as the ROM's feature list would.
package android.util;

import java.util.HashMap;
import java.util.Map;

public class FtFeature {
    private static final Map<String, Map<String, String>> features = new HashMap<>();

    public static synchronized boolean isFeatureSupport(String name) {
        return features.containsKey(name);
    }

    public static synchronized String getFeatureAttribute(String name, String attribute, String defaultValue) {
        Map<String, String> attrs = features.get(name);
        String value = attrs == null ? null : attrs.get(attribute);
        return value == null ? defaultValue : value;
    }

    /** The host's side: declares a feature with its attributes; null attributes drop it. */
    public static synchronized void setFeature(String name, Map<String, String> attributes) {
        if (attributes == null) {
            features.remove(name);
        } else {
            features.put(name, new HashMap<>(attributes));
        }
    }
}
