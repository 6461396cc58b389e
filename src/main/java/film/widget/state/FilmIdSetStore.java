/*
 * Captures the generic type HashSet<Integer> as a runtime Type so Gson can deserialize JSON into
 * that kind of set.
 */
package film.widget.state;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;

public final class FilmIdSetStore extends TypeToken<HashSet<Integer>> {
    public final Type type = getType();
}
