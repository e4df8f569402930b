package com.obvonor.obvonor.components.data.repository.json.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Converts date-time values to and from JSON.
 */
public class DateTimeAdapter implements JsonDeserializer, JsonSerializer<org.a.a.b_2>
{
  @Override
  public Object deserialize( JsonElement json, Type type, JsonDeserializationContext context )
  {
    return parseDateTime( json, type, context );
  }

  /**
   * A string is first passed to the b_2 constructor. If that throws IllegalArgumentException, the
   * number is divided by 1000, so 1500000 becomes 1500. If getAsLong then fails, that exception
   * propagates.
   */
  public org.a.a.b_2 parseDateTime( JsonElement json, Type type, JsonDeserializationContext context )
  {
    org.a.a.b_2 dateTime;
    try
    {
      dateTime = new org.a.a.b_2( json.getAsString() );
    }
    catch ( IllegalArgumentException iae )
    {
      // not a parsable date string, fall back to the numeric value
      dateTime = new org.a.a.b_2( json.getAsLong() / 1000L );
    }
    return dateTime;
  }

  @Override
  public JsonElement serialize( org.a.a.b_2 dateTime, Type type, JsonSerializationContext context )
  {
    // Integer division drops the remainder: 1999 from d() gives 1.
    return new JsonPrimitive( Long.valueOf( dateTime.d() / 1000L ) );
  }
}
