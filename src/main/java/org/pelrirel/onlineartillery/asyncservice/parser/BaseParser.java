/*
 * Supplies lenient readers that pull typed values out of a Gson JsonObject for the response
 * parsers that extend it. Scalar readers share getPrimitive and fall back to 0, false or null when
 * a key is missing or holds JSON null, an object or an array. Array readers either hand the whole
 * array to a Gson deserialization context or walk it element by element through a NodeParser,
 * whose concrete type argument decides the array's runtime element class. Object and map readers
 * go through getJsonObject, so only a real child object is read, and each map call builds its own
 * Gson instance.
 */
package org.pelrirel.onlineartillery.asyncservice.parser;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class BaseParser {
	/**
	 * Gives null both for a missing key and for any non-primitive value, including JSON null, so
	 * each caller needs one check for every case where no usable value exists.
	 */
	private JsonPrimitive getPrimitive(JsonObject obj, String propertyName) {
		JsonElement e = obj.get(propertyName);
		return e == null || !e.isJsonPrimitive()
				? null
				: e.getAsJsonPrimitive();
	}

	/**
	 * A numeric string such as "12" still yields 12 through Gson's conversion, while other text
	 * makes getAsInt throw NumberFormatException.
	 */
	protected int parseInt(JsonObject obj, String propertyName) {
		JsonPrimitive primitive = getPrimitive(obj, propertyName);
		return primitive == null ? 0 : primitive.getAsInt();
	}

	protected long parseLong(JsonObject obj, String propertyName) {
		JsonPrimitive primitive = getPrimitive(obj, propertyName);
		return primitive == null ? 0 : primitive.getAsLong();
	}

	protected double parseDouble(JsonObject obj, String propertyName) {
		JsonPrimitive primitive = getPrimitive(obj, propertyName);
		return primitive == null ? 0 : primitive.getAsDouble();
	}

	protected float parseFloat(JsonObject obj, String propertyName) {
		JsonPrimitive primitive = getPrimitive(obj, propertyName);
		return primitive == null ? 0 : primitive.getAsFloat();
	}

	/**
	 * A number comes back as its text, so 42 gives "42"; only a missing or non-primitive value
	 * gives null.
	 */
	protected String parseString(JsonObject obj, String propertyName) {
		JsonPrimitive primitive = getPrimitive(obj, propertyName);
		return primitive == null ? null : primitive.getAsString();
	}

	/**
	 * Accepts both JSON booleans and numeric flags: true and 1 give true, while 0, 2 or a missing
	 * key give false.
	 */
	public boolean parseBoolean(JsonObject obj, String propertyName) {
		JsonPrimitive primitive = getPrimitive(obj, propertyName);
		if (primitive == null) {
			return false;
		}
		// For a number, getAsBoolean parses its text, so 1 would read as false here; the number
		// check below replaces that result.
		boolean value = primitive.getAsBoolean();
		if (primitive.isNumber()) {
			value = primitive.getAsInt() == 1;
		}
		return value;
	}

	/**
	 * Hands the whole array to the caller's deserialization context, so element conversion follows
	 * that context's adapters; a missing or non-array property gives null rather than an empty
	 * array.
	 */
	protected <S extends Serializable> S[] parseArray(JsonObject obj, String propertyName, Class<S[]> clazz, JsonDeserializationContext ctx) {
		JsonElement arrayElement = obj.get(propertyName);
		S[] array = null;
		if (arrayElement != null && arrayElement.isJsonArray()) {
			JsonArray jsonArray = arrayElement.getAsJsonArray();
			array = ctx.deserialize(jsonArray, clazz);
		}
		return array;
	}

	/**
	 * Converts one JSON array element into a value; the built-in parsers below are strict and
	 * throw IllegalArgumentException on a wrong kind instead of defaulting as the parseX methods
	 * do.
	 */
	protected static interface NodeParser<S extends Serializable> {
		public S parseNode(JsonElement node);

		public static final NodeParser<Integer> INT_NODE_PARSER = new NodeParser<Integer>() {
			@Override
			public Integer parseNode(JsonElement node) {
				if (!node.isJsonPrimitive()) {
					throw new IllegalArgumentException("Element is not a JSON primitive");
				}

				JsonPrimitive primitive = node.getAsJsonPrimitive();
				if (!primitive.isNumber()) {
					throw new IllegalArgumentException("Element is not a number");
				}

				int value = primitive.getAsInt();
				return value;
			}
		};

		public static final NodeParser<Double> DOUBLE_NODE_PARSER = new NodeParser<Double>() {
			@Override
			public Double parseNode(JsonElement node) {
				if (!node.isJsonPrimitive()) {
					throw new IllegalArgumentException("Element is not a JSON primitive");
				}

				JsonPrimitive primitive = node.getAsJsonPrimitive();
				if (!primitive.isNumber()) {
					throw new IllegalArgumentException("Element is not a number");
				}

				double value = primitive.getAsDouble();
				return value;
			}
		};

		/**
		 * Unlike parseBoolean, this rejects a numeric 1 and the string "true".
		 */
		public static final NodeParser<Boolean> BOOLEAN_NODE_PARSER = new NodeParser<Boolean>() {
			@Override
			public Boolean parseNode(JsonElement node) {
				if (!node.isJsonPrimitive()) {
					throw new IllegalArgumentException("Element is not a JSON primitive");
				}

				JsonPrimitive primitive = node.getAsJsonPrimitive();
				if (!primitive.isBoolean()) {
					throw new IllegalArgumentException("Element is not a boolean");
				}

				boolean value = primitive.getAsBoolean();
				return value;
			}
		};

		/**
		 * Rejects a number rather than turning it into text.
		 */
		public static final NodeParser<String> STRING_NODE_PARSER = new NodeParser<String>() {
			@Override
			public String parseNode(JsonElement node) {
				if (!node.isJsonPrimitive()) {
					throw new IllegalArgumentException("Element is not a JSON primitive");
				}

				JsonPrimitive primitive = node.getAsJsonPrimitive();
				if (!primitive.isString()) {
					throw new IllegalArgumentException("Element is not a string");
				}

				String value = primitive.getAsString();
				return value;
			}
		};
	}

	/**
	 * The result array is sized from the JSON array and typed by reflection on the node parser's
	 * class, so ["a","b"] with STRING_NODE_PARSER gives a String[] of length 2. Any element the
	 * parser rejects aborts the whole call with its exception.
	 */
	protected <S extends Serializable> S[] parseArray(JsonObject obj, String propertyName, NodeParser<S> nodeParser) {
		JsonElement arrayElement = obj.get(propertyName);
		S[] result = null;
		if (arrayElement != null && arrayElement.isJsonArray()) {
			JsonArray jsonArray = arrayElement.getAsJsonArray();
			Iterator<JsonElement> arrayIter = jsonArray.iterator();
			int size = jsonArray.size();
			result = (S[]) Array.newInstance(getActualArrayItemClass(nodeParser.getClass()), size);
			// i advances only when an entry is stored, so a skipped element leaves the last slots
			// null rather than a gap in the middle.
			for (int i = 0; arrayIter.hasNext();) {
				JsonElement e = arrayIter.next();
				if (e == null) {
					continue;
				}

				S entry = nodeParser.parseNode(e);
				result[i++] = entry;
			}
		}
		return result;
	}

	/**
	 * Reads the type argument of the first interface the class declares, so DOUBLE_NODE_PARSER
	 * gives Double. The class must declare NodeParser with a concrete argument as that interface,
	 * as the anonymous classes here do; a declaration without type arguments gives null.
	 */
	private <S extends Serializable> Class<S> getActualArrayItemClass(Class<? extends NodeParser> nodeParserClass) {
		Type superclass = nodeParserClass.getGenericInterfaces()[0];
		Class<S> actualType = null;
		if (superclass instanceof ParameterizedType) {
			ParameterizedType genericType = (ParameterizedType) superclass;
			actualType = (Class<S>) genericType.getActualTypeArguments()[0];
		}
		return actualType;
	}

	/**
	 * Returns the child only when it is a JSON object; a missing key, JSON null, an array or a
	 * primitive all give null.
	 */
	protected JsonObject getJsonObject(JsonObject obj, String propertyName) {
		JsonObject childObj = null;
		JsonElement e = obj.get(propertyName);
		if (e != null && !e.isJsonNull() && e instanceof JsonObject) {
			childObj = e.getAsJsonObject();
		}
		return childObj;
	}

	/**
	 * Builds a fresh Gson for each call and converts the child object with the caller's type
	 * token, which carries the concrete value type; a property that is not an object gives null.
	 */
	protected <T extends Serializable> Map<String, T> parseMap(JsonObject obj, String propertyName,
			TypeToken<Map<String, T>> typeToken) {
		JsonObject json = getJsonObject(obj, propertyName);
		if (json == null) {
			return null;
		}
		Gson gson = new Gson();
		Type type = typeToken.getType();
		Map<String, T> map = gson.fromJson(json, type);
		return map;
	}

	/**
	 * Applies the same conversion to obj itself rather than to one of its properties.
	 */
	protected <T extends Serializable> Map<String, T> parseMap(JsonObject obj, TypeToken<Map<String, T>> typeToken) {
		if (obj == null) {
			return null;
		}
		Gson gson = new Gson();
		Type type = typeToken.getType();
		Map<String, T> map = gson.fromJson(obj, type);
		return map;
	}

	/**
	 * Gson turns each key's text into an Integer, so {"3": x} gives key 3; keys must therefore be
	 * integer text.
	 */
	protected <T extends Serializable> Map<Integer, T> parseIntegerKeyMap(JsonObject obj, String propertyName,
			TypeToken<Map<Integer, T>> typeToken) {
		JsonObject json = getJsonObject(obj, propertyName);
		if (json == null) {
			return null;
		}
		Gson gson = new Gson();
		Type type = typeToken.getType();
		Map<Integer, T> map = gson.fromJson(json, type);
		return map;
	}

	protected <T extends Serializable> Map<String, T> parseMap(JsonObject obj, String propertyName) {
		JsonObject json = getJsonObject(obj, propertyName);
		if (json == null) {
			return null;
		}
		Gson gson = new Gson();
		Type type = new TypeToken<Map<String, T>>() {
		}.getType();
		Map<String, T> map = gson.fromJson(json, type);
		return map;
	}

	/**
	 * Each value is converted to Integer, so {"a": 5} maps a to 5.
	 */
	protected Map<String, Integer> parseIntegerMap(JsonObject obj, String propertyName) {
		JsonObject json = getJsonObject(obj, propertyName);
		if (json == null) {
			return null;
		}
		Gson gson = new Gson();
		Type type = new TypeToken<Map<String, Integer>>() {
		}.getType();
		Map<String, Integer> map = gson.fromJson(json, type);
		return map;
	}
}
