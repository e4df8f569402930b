/*
 * Gson DTO for a property definition, which toProperty turns into a typed Field chosen by the
 * data_type string. Permissions are converted through PermissionJson. A list property also
 * converts its containing_object into nested fields via PropertyListJson, which in turn calls
 * toProperty on each child. Unsupported types yield null, and PropertyListJson skips them.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import java.util.ArrayList;
import java.util.List;

import com.obvonor.obvonor.form.model.AffiliationLink;
import com.obvonor.obvonor.form.model.BooleanField;
import com.obvonor.obvonor.form.model.CurrencyField;
import com.obvonor.obvonor.form.model.DateField;
import com.obvonor.obvonor.form.model.Field;
import com.obvonor.obvonor.form.model.ListField;
import com.obvonor.obvonor.form.model.StringField;
import com.obvonor.obvonor.api.contract.Entity;
import com.google.gson.annotations.SerializedName;

public class PropertyJson extends BaseDto
{
  @SerializedName( "name" )
  private String name;
  @SerializedName( "description" )
  private String description;
  @SerializedName( "data_type" )
  private String dataType;
  @SerializedName( "default" )
  private boolean isDefault;
  @SerializedName( "created_at" )
  private org.joda.time.Instant createdAt;
  @SerializedName( "updated_at" )
  private org.joda.time.Instant updatedAt;
  @SerializedName( "reserved" )
  private boolean reserved;
  @SerializedName( "deleted" )
  private boolean deleted;


  /**
   * Only for lists
   */
  @SerializedName( "containing_object" )
  private PropertyListJson containingObject;


  @SerializedName( "permissions" )
  private List<PermissionJson> permissions = null;


  @Override
  public Entity toBusinessObject()
  {
    return toProperty();
  }


  public Field toProperty()
  {

    // A missing permissions array becomes an empty list rather than null.
    List<AffiliationLink> aPermissions = null;

    if ( this.permissions != null )
    {
      aPermissions = PermissionJson.toPermissions( this.permissions );
    }
    else
    {
      aPermissions = new ArrayList<AffiliationLink>();
    }

    Field item;

    // data_type must be present, because switching on a null String throws NullPointerException.
    switch ( this.dataType )
    {
      case "string":
        item = new StringField( name, description, null, createdAt, updatedAt, isDefault,
            reserved, deleted, aPermissions );
        break;

      case "date_string":
        item = new DateField( name, description, null, createdAt, updatedAt, isDefault,
            reserved, deleted, aPermissions );
        break;

      case "list":
        // items stays null when containing_object is absent, so a list field may carry null
        // instead of an empty list of child fields.
        List<Field> items = null;
        if ( this.containingObject != null )
        {
          items = this.containingObject.toProperties();
        }

        item = new ListField( name, description, null, createdAt, updatedAt, isDefault, reserved,
            deleted, aPermissions, items );
        break;

      case "currency":
        item = new CurrencyField( name, description, null, createdAt, updatedAt, isDefault,
            reserved, deleted, aPermissions );
        break;

      case "boolean":
        item = new BooleanField( name, description, null, createdAt, updatedAt, isDefault, reserved,
            deleted, aPermissions );
        break;


      // Example: a data_type of "number" or "object", or any unknown string, returns null rather
      // than a Field.
      case "object":
      case "number":
      default:
        item = null;
        break;
    } // switch ( this.dataType )

    return item;

  }

} // public class PropertyJson extends BaseDto
