package film.widget.state;

import java.util.HashSet;

/**
 * Fixes the stored value type to HashSet<Integer>.
 */
public final class FilmIdSetStore extends c.d.a.f0.a_2<HashSet<Integer>> {
}
