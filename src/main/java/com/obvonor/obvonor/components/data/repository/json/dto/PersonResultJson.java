/*
 * Wrapper holding the PersonJson built by PersonResultDeserializer and forwarding conversion to
 * it; PersonResultFunction exposes that conversion to an RxJava map stage.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import io.reactivex.functions.Function;

import com.obvonor.obvonor.form.model.Event;
import com.obvonor.obvonor.api.contract.Entity;

public class PersonResultJson extends BaseDto
{

  private PersonJson person;


  public static class PersonResultFunction implements Function
  {
    @Override
    public Object apply( Object o )
    {
      return convert( ( PersonResultJson ) o );
    }


    public Event convert(PersonResultJson dto )
    {
      return dto.toPerson();
    }
  }


  @Override
  public Entity toBusinessObject()
  {
    return toPerson();
  }


  public PersonResultJson( PersonJson person )
  {
    this.person = person;
  }


  public Event toPerson()
  {
    // Throws if the wrapper was built with a null person.
    return this.person.toPerson();
  }
}
