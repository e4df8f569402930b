package com.obvonor.obvonor.components.data.repository.json.adapter;

import android.text.TextUtils;

import com.obvonor.obvonor.form.model.FeaturedItem;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.FormGroup;
import com.obvonor.obvonor.components.data.repository.json.dto.ObjectResponse;
import com.obvonor.obvonor.components.data.repository.json.dto.PersonJson;
import com.obvonor.obvonor.components.data.repository.json.dto.PersonResultJson;
import com.obvonor.obvonor.components.data.repository.json.dto.PropertyResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

/**
 * setConfig must be called before deserializing, since deserializePerson dereferences config
 * unconditionally.
 */
public class PersonResultDeserializer implements JsonDeserializer
{
  private FormElement config;

  @Override
  public Object deserialize( JsonElement json, Type type, JsonDeserializationContext context )
  {
    return deserializePerson( json, type, context );
  }

  /**
   * Deserializes the person and attaches the configured relation columns and the footer
   * property.
   */
  public PersonResultJson deserializePerson( JsonElement json, Type type,
      JsonDeserializationContext context )
  {

    PersonJson person = context.deserialize( json, PersonJson.class );


    FormGroup behavior = this.config.getBehavior();

    if ( behavior != null )
    {
      List<FeaturedItem> requiredData = behavior.getElements();

      if ( requiredData != null && !requiredData.isEmpty() )
      {
        for ( FeaturedItem column : requiredData )
        {
          // The configured key is looked up at the top level of the person JSON.
          String name = column.getKey();

          JsonElement columnContent
              = json.getAsJsonObject().get( name );

          // fall back to the "_list" variant and take its first element
          if ( columnContent == null )
          {

            // Example: key "school" falls back to "school_list". An empty array there counts as
            // missing.
            columnContent = json.getAsJsonObject().get( name + "_list" );

            if ( columnContent != null )
            {
              columnContent = columnContent.getAsJsonArray().size() > 0
                  ? columnContent.getAsJsonArray().get( 0 ) : null;
            }
          }

          if ( columnContent == null )
          {
            continue;
          }


          // Associations are appended in configured order, each tagged with its column's category.
          ObjectResponse association = context.deserialize( columnContent, ObjectResponse.class );
          association.setCategory( column.getCategory() );
          person.addAssociation( association );

        } // for all configured columns
      } // if we have configured relations


      // The footer is only read when a behavior exists.
      String footer = this.config.getFooter();
      if ( !TextUtils.isEmpty( footer ) )
      {

        // Only the text before the first dot is used: "giving.total" reads the "giving" key.
        String[] parts = footer.split( "\\." );

        JsonElement columnContent = json.getAsJsonObject().get( parts[0] );
        if ( columnContent != null && columnContent.getAsJsonArray().size() > 0 )
        {

          // An empty array leaves no primary property. Otherwise its first object must hold a
          // non-empty "properties" array, whose first entry becomes the primary property.
          PropertyResponse property = context.deserialize( columnContent.getAsJsonArray().get( 0 )
              .getAsJsonObject().get( "properties" ).getAsJsonArray().get( 0 ),
              PropertyResponse.class );

          person.setPrimaryProperty( property );

        }
      }
    } // if we have a behavior

    return new PersonResultJson( person );
  }

  public void setConfig( FormElement config )
  {
    this.config = config;
  }
}
