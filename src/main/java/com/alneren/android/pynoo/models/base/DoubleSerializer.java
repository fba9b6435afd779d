/*
 * Gson adapter pair that wraps each Double in a JSON number on write and, on read, relies on the
 * element's own getAsDouble, turning any failure into 0.0 inside the catch.
 */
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
 * ICGson registers this for both Double and double. A number or numeric string is read as its
 * value; anything else (such as "" or text) is read as 0 and never throws.
 */
public class DoubleSerializer implements JsonDeserializer<Double>,
		JsonSerializer<Double> {

	// writes doubles as JSON numbers
	public JsonElement serialize(Double value, Type type,
			JsonSerializationContext context) {
		return new JsonPrimitive(value);
	}

	// reads a number or a numeric string, otherwise falls back to 0
	public Double deserialize(JsonElement element, Type type,
			JsonDeserializationContext context) throws JsonParseException {
		try {
			// A string primitive goes through Double.parseDouble, so "12.5" gives 12.5, while ""
			// or "abc" throws NumberFormatException; JSON objects throw as well, and all of these
			// end in the catch.
			return element.getAsDouble();
		} catch (Exception e) {
			// empty string or parse error
			return 0.0;
		}
	}
}
