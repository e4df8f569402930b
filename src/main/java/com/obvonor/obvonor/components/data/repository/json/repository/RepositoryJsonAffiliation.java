/*
 * Repository that sends affiliation requests for an organization over Retrofit. Both public
 * methods build a JSON body, wrap it in a JsonRequestBody and POST it to the same endpoint, with
 * the organization id as the oid query parameter. saveTeam sets commit to true and adds the
 * invitation's notes as data, while checkAffiliation sends only commit false. Requests are
 * subscribed on the IO scheduler, and the AffiliationRequestDto reply is mapped back to an
 * Invitation.
 */
package com.obvonor.obvonor.components.data.repository.json.repository;

import io.reactivex.Single;

import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.api.exception.ApiException;
import com.obvonor.obvonor.form.model.AffiliationParam;
import com.obvonor.obvonor.form.model.Invitation;
import com.obvonor.obvonor.form.model.Membership;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.api.contract.AccountApi;
import com.obvonor.obvonor.api.contract.TeamRepository;
import com.obvonor.obvonor.components.data.repository.json.JsonRequestBody;
import com.obvonor.obvonor.components.data.repository.json.dto.AffiliationRequestDto;
import com.garlero.utils.logging.Logger;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class RepositoryJsonAffiliation
    extends
      JsonRepository<Membership> implements TeamRepository
{

  public final String className = this.getClass().getSimpleName();
  private MyService service = null;


  /**
   * Both constructors rely on the superclass having set up retrofit before the service proxy is
   * created from it.
   */
  public RepositoryJsonAffiliation( File cacheDir )
  {
    super( cacheDir );
    service = this.retrofit.create( MyService.class );
  }


  public RepositoryJsonAffiliation( File cacheDir, AccountApi sessionRepository, User session )
  {
    super( cacheDir, sessionRepository, session );
    service = this.retrofit.create( MyService.class );
  }


  @Override
  public Single<Invitation> saveTeam( final Invitation affiliation )
  {
    // Throws at call time, not through the Single, if the invitation has no organization.
    long organizationId = affiliation.getOrganization().getId();

    JSONObject parameters = new JSONObject();
    JSONObject data = new JSONObject();

    try
    {
      parameters.put( "commit", true );

      List<AffiliationParam> model = affiliation.getNotes();

      // A null or empty notes list sends no data key at all, only commit.
      if ( model != null && !model.isEmpty() )
      {
        for ( AffiliationParam param : model )
        {
          // Example: a note with key "role" and value "member" becomes data {"role": "member"}; a
          // repeated key keeps the last value.
          data.put( param.getKey(), param.getValue() );
        }

        parameters.put( "data", data );
      }
    }
    catch ( JSONException jsonException )
    {
      // The JSONException is not thrown to the caller. It is logged and returned through Single.error as an
      // ApiException with SEMANTIC_ERROR.
      Logger.error( this.className, jsonException.toString(),
          jsonException );

      return Single.error( new ApiException(
          ApiErrorCode.SEMANTIC_ERROR, jsonException.getMessage() ) );
    }

    JsonRequestBody request = new JsonRequestBody( parameters.toString() );

    // The Single does nothing until subscribed, and subscribeOn moves the network call off the
    // caller's thread.
    return service.requestAffiliation( organizationId,
        request )
        .subscribeOn( io.reactivex.schedulers.Schedulers.io() )
        .map(
            AffiliationRequestDto.affiliationRequestMapper() );
  }


  @Override
  public Single<Invitation> checkAffiliation( final Invitation affiliation )
  {
    long organizationId = affiliation.getOrganization().getId();

    JSONObject parameters = new JSONObject();

    try
    {
      // The body is just {"commit": false}, with no data, even if the invitation has notes.
      parameters.put( "commit", false );
    }
    catch ( JSONException jsonException )
    {
      Logger.error( this.className, jsonException.toString(),
          jsonException );

      return Single.error( new ApiException(
          ApiErrorCode.SEMANTIC_ERROR, jsonException.getMessage() ) );
    }

    JsonRequestBody request = new JsonRequestBody( parameters.toString() );

    return service.requestAffiliationDryRun( organizationId,
        request )
        .subscribeOn( io.reactivex.schedulers.Schedulers.io() )
        .map(
            AffiliationRequestDto.affiliationRequestMapper() );
  }


  /**
   * Both methods map to the same POST path and signature; only the body built by the caller tells
   * a commit apart from a check.
   */
  interface MyService
  {
    @POST( "auth/affiliation_requests" )
    Single<AffiliationRequestDto> requestAffiliation(
        @Query( "oid" ) final long organizationId,
        @Body final JsonRequestBody body );

    @POST( "auth/affiliation_requests" )
    Single<AffiliationRequestDto> requestAffiliationDryRun(
        @Query( "oid" ) final long organizationId,
        @Body final JsonRequestBody body );

  }
}
