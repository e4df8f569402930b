/*
 * Holds the properties array of a list property and converts it into Fields for PropertyJson.
 * toBusinessObject returns null, so conversion goes through toProperties.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import java.util.ArrayList;
import java.util.List;

import com.obvonor.obvonor.form.model.Field;
import com.obvonor.obvonor.api.contract.Entity;
import com.google.gson.annotations.SerializedName;

public class PropertyListJson extends BaseDto<Entity>
{

  @SerializedName( "properties" )
  private List<PropertyJson> properties;


  public List<Field> toProperties()
  {

    List<Field> items = new ArrayList<Field>( properties.size() );

    for ( PropertyJson property : properties )
    {
      Field item = property.toProperty();
      // Example: three properties, one of them of type "number", yield a list of two Fields.
      if ( item != null )
      {
        items.add( item );
      } // else, unsupported data type, skip it
    }

    return items;

  }


  @Override
  public Entity toBusinessObject()
  {
    return null;
  }
}
