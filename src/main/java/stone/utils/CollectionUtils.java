/*
 * Returns a new ArrayList of the elements of target for which predicate.apply is true, in
 * iteration order, leaving target unchanged.
 */
package stone.utils;

import com.android.internal.util.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils
{

    public static <T> List<T> filter(Collection<T> target, Predicate<T> predicate) {
        Collection<T> result = new ArrayList<T>();
        for (T element: target) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return new ArrayList<T>(result);
    }
}
