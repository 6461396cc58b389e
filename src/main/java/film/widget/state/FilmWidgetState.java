/*
 * Holds process-wide static state: two Bundles and two sets of integer ids, shared by every caller
 * for the life of the process.
 */
package film.widget.state;

import android.os.Bundle;

import java.util.HashSet;

public class FilmWidgetState {
    public static Bundle savedBundle;
    public static Bundle pendingBundle;
    public final static HashSet<Integer> shownIds = new HashSet<>();
    public final static HashSet<Integer> hiddenIds = new HashSet<>();
}
