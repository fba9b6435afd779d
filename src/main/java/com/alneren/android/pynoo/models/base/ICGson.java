package com.alneren.android.pynoo.models.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Shared Gson instance with lenient boolean, double and integer parsing and
 * JSON null strings read as empty strings.
 */
public class ICGson {

	private static Gson gson;
	
	/**
	 * The first call builds the instance and later calls return that same object.
	 */
	public static Gson getInstance() {
		// 1.if we have generate Gson object,do not repeat generate,return to
		// this instance
		if (gson != null) {
			return gson;
		}

		// 2.
		GsonBuilder builder = new GsonBuilder();

		// 3.<boolean,Serializer>instance
		BooleanSerializer booleanSerializable = new BooleanSerializer();
		DoubleSerializer doubleSerializable = new DoubleSerializer();
		IntegerSerializer intSerializable = new IntegerSerializer();

		// 4.add serializer support for data type
		builder.registerTypeAdapter(Boolean.class, booleanSerializable);
		// Gson treats boolean.class and Boolean.class as separate types, so primitive fields need
		// their own registration.
		builder.registerTypeAdapter(boolean.class, booleanSerializable);
		builder.registerTypeAdapter(Double.class, doubleSerializable);
		builder.registerTypeAdapter(double.class, doubleSerializable);
		builder.registerTypeAdapter(Integer.class, intSerializable);
		builder.registerTypeAdapter(int.class, intSerializable);

		// 5.parse json value's null to empty string
		builder.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory());

		// 6.build the instance
		gson = builder.create();
		return gson;
	}

	/**
	 * Reads JSON null as an empty string.
	 */
	public static class StringNullAdapter extends TypeAdapter<String> {
		@Override
		public String read(JsonReader reader) throws IOException {
			// JSON null becomes "". An absent key never reaches this adapter, so that field keeps
			// its own default.
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return "";

			} else if (reader.peek() == JsonToken.BOOLEAN) {
				return Boolean.toString(reader.nextBoolean());
			} else {
				return reader.nextString();
			}
		}

		@Override
		public void write(JsonWriter writer, String value) throws IOException {
			// Writing keeps null as null. A null written here is therefore read back as "".
			if (value == null) {
				writer.nullValue();
				return;
			}
			writer.value(value);
		}
	}

	/**
	 * Supplies StringNullAdapter for String types only.
	 *
	 * @param <T>
	 */
	public static class NullStringToEmptyAdapterFactory<T> implements
			TypeAdapterFactory {
		@SuppressWarnings("unchecked")
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			Class<T> rawType = (Class<T>) type.getRawType();
			// Returning null lets Gson use its normal adapters for every non-String type.
			if (rawType != String.class) {
				return null;
			}
			return (TypeAdapter<T>) new StringNullAdapter();
		}
	}
}
