/*
 * DTO for one permission entry, read by Gson from actor_role_id, subject_role_id and writable and
 * turned into an AffiliationLink; toPermissions converts a whole list through the shared BaseDto
 * helper.
 */
package com.obvonor.obvonor.components.data.repository.json.dto;

import java.util.List;

import com.obvonor.obvonor.form.model.AffiliationLink;
import com.obvonor.obvonor.api.contract.Entity;
import com.google.gson.annotations.SerializedName;

public class PermissionJson extends BaseDto
{

  @SerializedName( "actor_role_id" )
  private long actorRoleId;

  @SerializedName( "subject_role_id" )
  private long subjectRoleId;

  @SerializedName( "writable" )
  private boolean writable;


  @Override
  public Entity toBusinessObject()
  {
    return toPermission();
  }


  public AffiliationLink toPermission()
  {
    // Argument order is actor role, subject role, writable flag.
    return new AffiliationLink( this.actorRoleId, this.subjectRoleId, this.writable );
  }


  public static List<AffiliationLink> toPermissions( List<PermissionJson> input )
  {
    return BaseDto.toBusinessObjects( input );
  }

}
