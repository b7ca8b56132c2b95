/*
 * Generic contract for an object that returns a list of child items of type C.
 */
package oblevex.conectorc8;

import java.util.List;

public interface Section<C>
{
    List<C> getChildItems();
}
