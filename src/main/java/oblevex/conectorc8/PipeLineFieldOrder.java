/*
 * Runtime-retained field annotation giving a field's column position in a pipe-separated line.
 */
package oblevex.conectorc8;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PipeLineFieldOrder {
    int ordem();
}
