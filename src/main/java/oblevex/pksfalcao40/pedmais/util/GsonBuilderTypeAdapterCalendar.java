/*
 * Converts Calendar values to and from JSON strings in the "yyyy-MM-dd HH:mm:ss.SSS" pattern, for
 * registration as a Gson type adapter. Each call creates its own SimpleDateFormat.
 */
package oblevex.pksfalcao40.pedmais.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GsonBuilderTypeAdapterCalendar implements JsonSerializer<Calendar>, JsonDeserializer<Calendar>
{
    private static final Gson GSON = new GsonBuilder().create();

    @Override
    public JsonElement serialize(Calendar src, Type typeOfSrc, JsonSerializationContext context)
    {

        // A null Calendar produces a null element rather than a string.
        if (src == null) return null;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        return new JsonPrimitive(df.format(src.getTime()));
    }

    @Override
    public Calendar deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException
    {
        try
        {
            // The parsed time goes into a new Calendar in the default time zone. Text that doesn't
            // match the pattern yields null instead of a JsonParseException.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(json.getAsString()));

            return cal;
        }
        catch (ParseException pe)
        {
            return null;
        }
    }
}
