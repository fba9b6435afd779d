/*
 * Gson adapter pair for ints: writing wraps the value in a JSON number, and reading tries an int,
 * then a double, then settles on 0.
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
 * ICGson registers this for both Integer and int. An integer or integer string is read as its
 * value, a decimal is cut to its whole part, and anything else (such as "") is read as 0; parsing
 * never throws.
 */
public class IntegerSerializer implements JsonDeserializer<Integer>,
		JsonSerializer<Integer> {

	// writes integers as JSON numbers
	public JsonElement serialize(Integer value, Type type,
			JsonSerializationContext context) {
		return new JsonPrimitive(value);
	}

	// reads an integer, otherwise a decimal cut to int, otherwise 0
	public Integer deserialize(JsonElement element, Type type,
			JsonDeserializationContext context) throws JsonParseException {
		// A string such as "12.7" fails here because Integer.parseInt rejects the decimal point,
		// which sends it on to the double attempt.
		try {
			// integer form
			return element.getAsInt();
		} catch (Exception e1) {
			// decimal form
			try {
				// The cast truncates toward zero and saturates: "12.7" gives 12, "-3.9" gives -3,
				// and "3000000000" gives 2147483647.
				return (int) element.getAsDouble();
			} catch (Exception e2) {
				// empty string or parse error
				return 0;
			}
		}
	}
}
