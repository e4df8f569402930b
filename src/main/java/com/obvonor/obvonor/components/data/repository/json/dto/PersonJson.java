/*
 * Gson DTO for a person record. Most fields are read straight from JSON, while associations and
 * primaryProperty are attached afterwards by PersonResultDeserializer through addAssociation and
 * setPrimaryProperty. toPerson then builds an Event: it pulls names, class year and the deceased
 * flag out of the generic properties list and converts each nested DTO list through its own
 * toBusinessObjects. PersonFunction lets an RxJava map stage apply the same conversion.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

import com.obvonor.obvonor.form.model.ContactAffiliation;
import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.form.model.EventSchedule;
import com.obvonor.obvonor.api.contract.Entity;
import com.google.gson.annotations.SerializedName;
import com.garlero.utils.logging.Logger;

public class PersonJson extends BaseDto
{
  private static final String TAG = PersonJson.class.getSimpleName();

  /**
   * The ids default to -1, so a key absent from the JSON leaves -1 rather than 0, because Gson
   * runs the field initializers through the no-arg constructor.
   */
  @SerializedName( "id" )
  private long id = -1L;
  @SerializedName( "oid" )
  private long oid = -1;
  @SerializedName( "user_id" )
  private long userId = -1;
  @SerializedName( "created_at" )
  private org.joda.time.Instant createdAt = null;
  @SerializedName( "updated_at" )
  private org.joda.time.Instant updatedAt = null;
  @SerializedName( "roles" )
  private List<Integer> roles = null;


  @SerializedName( "identities" )
  private List<ContactInfoDto> identities = null;

  @SerializedName( "addresses" )
  private List<AddressResponse> addresses = null;
  @SerializedName( "educations" )
  private List<EducationDto> educations = null;
  @SerializedName( "linkedin" )
  private ProfileDto linkedIn = null;
  @SerializedName( "employments" )
  private List<WorkDto> employments = null;
  @SerializedName( "phones" )
  private List<PhoneDto> phones = null;
  @SerializedName( "emails" )
  private List<EmailDto> emails = null;

  // filled in by PersonResultDeserializer
  private List<ObjectResponse> associations = null;
  @SerializedName( "properties" )
  private List<PropertyResponse> properties = null;
  @SerializedName( "private" )
  private boolean isPrivate = false;

  // filled in by PersonResultDeserializer
  private PropertyResponse primaryProperty = null;


  static
  {
    // Registers this class's log tag at warning level once, when the class is loaded.
    Logger.tagLevels.put( TAG, Logger.warnLevel );
  }


  public static class PersonFunction implements Function
  {
    @Override
    public Object apply( Object o )
    {
      return convert( ( PersonJson ) o );
    }


    public Event convert( PersonJson dto )
    {
      return dto.toPerson();
    }
  }


  @Override
  public Entity toBusinessObject()
  {
    return toPerson();
  }


  /**
   * The list is created lazily, so it stays null when no association is added, and
   * ObjectResponse.toBusinessObjects in toPerson then receives null.
   */
  public void addAssociation( ObjectResponse objectResponse )
  {
    if ( associations == null )
    {
      associations = new ArrayList<ObjectResponse>();
    }
    associations.add( objectResponse );

  }


  public void setPrimaryProperty( PropertyResponse primaryProperty )
  {
    this.primaryProperty = primaryProperty;
  }


  public Event toPerson()
  {
    String familyName = null;
    String givenName = null;
    int yearClass = -1;
    // Defaults used when a property is absent: names stay null, yearClass is -1 and isDeceased is
    // false.
    Boolean isDeceased = false;

    if ( properties != null )
    {
      for ( PropertyResponse prop : properties )
      {

        // Properties with any other name are ignored, and a later duplicate name overwrites an
        // earlier one.
        switch ( prop.getName() )
        {
          case "name_first":
            givenName = prop.getValue();
            break;
          case "name_last":
            familyName = prop.getValue();
            break;
          case "year":
            try
            {
              // A non-numeric year such as "abc" is logged and leaves yearClass at -1, or at the
              // value set by an earlier year property.
              yearClass = Integer.parseInt( prop.getValue() );
            }
            catch ( NumberFormatException e )
            {
              Logger.error( TAG, e.toString(), e );
            }
            break;
          case "deceased":
            // Case-insensitive: "TRUE" or "True" give true, and any other value, including null,
            // gives false.
            isDeceased = "true".equalsIgnoreCase( prop.getValue() );
            break;
        }
      }
    }
    else
    {
      // Re-assigns the defaults already set above, so a null properties list gives the same result
      // as an empty one.
      givenName = null;
      yearClass = -1;
    }


    List newIdentities
        = ContactInfoDto.toBusinessObjects( this.identities );


    List newAddresses
        = AddressResponse.toBusinessObjects( this.addresses );

    List newEducations = EducationDto.toBusinessObjects( this.educations );


    // linkedIn is a single object rather than a list, so it is converted only when present and is
    // otherwise passed on as null.
    ContactAffiliation newLinkedIn = null;
    if ( linkedIn != null )
    {
      newLinkedIn = linkedIn.toProfile();
    }

    List newEmployments = WorkDto.toBusinessObjects( this.employments );

    List newPhones = PhoneDto.toBusinessObjects( this.phones );

    List newEmails = EmailDto.toBusinessObjects( this.emails );

    List newAssociations = ObjectResponse.toBusinessObjects( this.associations );


    EventSchedule newEventSchedule = null;

    if ( primaryProperty != null )
    {
      newEventSchedule = primaryProperty.toPropertyModel();
    }


    return new Event( givenName, familyName, yearClass, isDeceased, id, oid, userId,
        createdAt, updatedAt, roles, newIdentities, newAddresses, newEducations,
        newLinkedIn, newEmployments, newPhones, newEmails, newAssociations,
        newEventSchedule, isPrivate );
  }
}
