/*
 * Converts Calendar values to and from JSON text in the pattern yyyy-MM-dd HH:mm:ss.SSS once
 * registered with Gson. A null Calendar serializes to null, and text that fails to parse
 * deserializes to null instead of raising an error.
 */
package oblevex.conectorc8;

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
	public JsonElement serialize(Calendar date, Type typeOfSrc,
			JsonSerializationContext context) 
	{
		if (date == null) 
			return null;
		// A new SimpleDateFormat on each call means no formatter is shared between threads. Both
		// directions use the same pattern and the JVM default time zone, so serialized output
		// parses back to the same instant.
		SimpleDateFormat val = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return new JsonPrimitive(val.format(date.getTime()));
	}
	
	@Override
	public Calendar deserialize(JsonElement json, Type typeOfT,	JsonDeserializationContext context) throws JsonParseException	
	{
		Calendar c = null;
		try 
		{
			c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(json.getAsString()));
		} 
		catch (ParseException e)
		{
			c = null;
		}
		return c;
	}
}
