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
public class DateTimeAdapter implements JsonDeserializer, JsonSerializer<org.joda.time.DateTime>
{
  @Override
  public Object deserialize( JsonElement json, Type type, JsonDeserializationContext context )
  {
    return parseDateTime( json, type, context );
  }

  /**
   * A string is first passed to the DateTime constructor. If that throws IllegalArgumentException, the
   * number is taken as seconds, as serialize writes them, so 1500 becomes 1500000 ms. If getAsLong
   * then fails, that exception propagates.
   */
  public org.joda.time.DateTime parseDateTime( JsonElement json, Type type, JsonDeserializationContext context )
  {
    org.joda.time.DateTime dateTime;
    try
    {
      dateTime = new org.joda.time.DateTime( json.getAsString() );
    }
    catch ( IllegalArgumentException iae )
    {
      // not a parsable date string, fall back to the numeric value
      dateTime = new org.joda.time.DateTime( json.getAsLong() * 1000L );
    }
    return dateTime;
  }

  @Override
  public JsonElement serialize( org.joda.time.DateTime dateTime, Type type, JsonSerializationContext context )
  {
    // Integer division drops the remainder: 1999 from getMillis() gives 1.
    return new JsonPrimitive( Long.valueOf( dateTime.getMillis() / 1000L ) );
  }
}
