package oblevex.pksfalcao40.pedmais.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import java.lang.reflect.Field;

public class TypefaceUtil {
    /**
     * Overwrites the static Typeface field named fontName, such as "DEFAULT", via reflection.
     * Throws NoSuchFieldException if the name does not exist.
     */
    public static void trocaFonteControlesTela(Context context, String fontName, int fontId) throws Exception {
        // Cria a fonte com base no resource.
        Typeface tf = ResourcesCompat.getFont(context, fontId);
        // Injeta a fonte no campo estático de Typeface.
        Field f = Typeface.class.getDeclaredField(fontName);
        f.setAccessible(true);
        f.set(null, tf);
    }
}
