package com.obvonor.obvonor.components.data.repository.json.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Converts {@link org.a.a.k} values to and from JSON numbers, scaled by 1000.
 */
public class InstantAdapter implements JsonDeserializer, JsonSerializer<org.a.a.k>
{

  @Override
  public Object deserialize( JsonElement json, Type type, JsonDeserializationContext context )
  {
    return deserializeInstant( json, type, context );
  }

  public JsonElement serialize( org.a.a.k instant, Type typeOfSrc, JsonSerializationContext
      context )
  {
    // Integer division truncates: 1999 becomes 1, so a round trip loses the remainder.
    long value = instant.d() / 1000;
    JsonPrimitive foo = new JsonPrimitive( value );
    return foo;
  }

  public org.a.a.k deserializeInstant( JsonElement json, Type type, JsonDeserializationContext context )
  {
    // The inverse scale: JSON 1500 becomes 1500000.
    return new org.a.a.k( json.getAsLong() * 1000 );
  }

} // public class InstantAdapter
