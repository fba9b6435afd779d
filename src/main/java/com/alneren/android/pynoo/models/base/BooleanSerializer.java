package com.alneren.android.pynoo.models.base;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * ICGson registers this for both Boolean and boolean. Parsing always yields true or false and
 * never throws.
 */
public class BooleanSerializer implements JsonDeserializer<Boolean>,
		JsonSerializer<Boolean> {

	// writes booleans as 1 or 0
	public JsonElement serialize(Boolean value, Type type,
			JsonSerializationContext context) {
		// The value must be non-null, because unboxing null throws here.
		return new JsonPrimitive(value ? 1 : 0);
	}

	// reads 1 as true, otherwise falls back to a boolean value
	public Boolean deserialize(JsonElement element, Type type,
			JsonDeserializationContext context) throws JsonParseException {
		Boolean result;
		try {
			// numeric form
			result = (element.getAsInt() == 1 ? true : false);
			return result;
		} catch (Exception e1) {
			// boolean form
			try {
				result = element.getAsBoolean();
				return result;
			} catch (Exception e2) {
				// or parse error
				result = false;
			}
		}
		return result;
	}
}
