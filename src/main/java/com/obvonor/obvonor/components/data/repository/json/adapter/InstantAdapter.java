/*
 * Gson adapter that maps Joda Instant values to JSON numbers of whole seconds and back, dividing
 * or multiplying the millisecond count by 1000. deserialize delegates to the typed
 * deserializeInstant.
 */
package com.obvonor.obvonor.components.data.repository.json.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Converts {@link org.joda.time.Instant} values to and from JSON numbers, scaled by 1000.
 */
public class InstantAdapter implements JsonDeserializer, JsonSerializer<org.joda.time.Instant>
{

  @Override
  public Object deserialize( JsonElement json, Type type, JsonDeserializationContext context )
  {
    return deserializeInstant( json, type, context );
  }

  public JsonElement serialize( org.joda.time.Instant instant, Type typeOfSrc, JsonSerializationContext
      context )
  {
    // Integer division truncates toward zero: 1999 ms becomes 1, so sub-second precision is lost
    // on a round trip.
    long value = instant.getMillis() / 1000;
    return new JsonPrimitive( value );
  }

  public org.joda.time.Instant deserializeInstant( JsonElement json, Type type, JsonDeserializationContext context )
  {
    // The number is read as seconds, so 1500 becomes 1500000 ms; a non-numeric element makes
    // getAsLong throw.
    return new org.joda.time.Instant( json.getAsLong() * 1000 );
  }

} // public class InstantAdapter
