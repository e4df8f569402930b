/*
 * Gson deserializer that unwraps the data object inside an envelope's response object,
 * deserializes it as an AppConfigResponse through the context, and wraps the result in a
 * ReferenceDto.
 */
package com.obvonor.obvonor.components.data.repository.json.adapter;

import com.obvonor.obvonor.components.data.repository.json.dto.AppConfigResponse;
import com.obvonor.obvonor.components.data.repository.json.dto.ReferenceDto;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class ResponseDeserializer implements JsonDeserializer
{


  @Override
  public Object deserialize( JsonElement json, Type type, JsonDeserializationContext context )
  {
    return deserializeResponse( json, type, context );
  }

  public ReferenceDto deserializeResponse( JsonElement json, Type type,
      JsonDeserializationContext context )
  {

    // Both the response and data keys must be present; if response is missing, get returns null
    // and the getAsJsonObject call on it throws.
    AppConfigResponse convertedObject = context.deserialize( json
        .getAsJsonObject()
        .get( "response" )
        .getAsJsonObject()
        .get( "data" ), AppConfigResponse.class );


    return new ReferenceDto( convertedObject );
  }
}
