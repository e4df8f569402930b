/*
 * Repository that fetches organization configuration, product settings and feature gates through a
 * Retrofit service and maps each reply to a model. getOrgDetails turns a ReferenceDto into a
 * FormElement. getCommunity turns one bulk settings response into a stream of CommunityInfo items
 * and keeps only those that report a community. getGate maps a FeaturesResponse into a ToggleMap.
 * These calls set no scheduler, so the network call runs on whichever thread subscribes.
 */
package com.obvonor.obvonor.components.data.repository.json.repository;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.Single;

import com.obvonor.obvonor.form.model.CommunityInfo;
import com.obvonor.obvonor.form.model.FormElement;
import com.obvonor.obvonor.form.model.ToggleMap;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.api.contract.AccountApi;
import com.obvonor.obvonor.api.contract.UserRepository;
import com.obvonor.obvonor.components.data.repository.json.dto.FeaturesResponse;
import com.obvonor.obvonor.components.data.repository.json.dto.ReferenceDto;
import com.obvonor.obvonor.components.data.repository.json.dto.SettingDto;
import com.obvonor.obvonor.components.data.repository.json.dto.SettingsResponseDto;

import java.io.File;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class RepositoryJsonDNA
    extends
      JsonRepository<FormElement> implements UserRepository
{

  private MyService service = null;


  public RepositoryJsonDNA( File cacheDir )
  {
    super( cacheDir );
    // The service proxy comes from the retrofit instance set up by the superclass constructor.
    service = this.retrofit.create( MyService.class );
  }


  public RepositoryJsonDNA( File cacheDir, AccountApi sessionRepository,
      User session )
  {
    super( cacheDir, sessionRepository, session );
    service = this.retrofit.create( MyService.class );
  }


  @Override
  public Single<FormElement> getOrgDetails(
      String organization )
  {
    return service
        .getForOrganization( organization )
        .map(
            new Function()
            {
              @Override
              public Object apply( Object o )
              {
                return convert( ( ReferenceDto ) o );
              }


              public FormElement convert( ReferenceDto aSource )
              {
                return aSource.toReference();
              }
            } );
  }


  @Override
  public Observable<CommunityInfo> getCommunity()
  {

    return service.getBulkProducts()
        .map( new Function()
        {
          @Override
          public Object apply( Object o )
          {
            return convert( ( SettingsResponseDto ) o );
          }


          public List<CommunityInfo> convert(
              SettingsResponseDto aSource )
          {
            // Converts the setting values of the single response into a list of CommunityInfo.
            return SettingDto.toBusinessObjects( aSource.getSettingValues() );
          }
        } )
        .flattenAsObservable( new Function()
        {
          @Override
          public Object apply( Object o )
          {
            // flattenAsObservable emits each list element separately, so an empty list completes
            // the Observable with no items.
            return convert( ( List ) o );
          }


          public Iterable<? extends CommunityInfo> convert(
              List<CommunityInfo> resourceInfos )
          {
            return resourceInfos;
          }
        } )
        .filter( new Predicate<CommunityInfo>()
        {
          @Override
          public boolean test( CommunityInfo communityInfo )
          {
            // Items whose hasCommunity is false are dropped; if none pass, the Observable
            // completes empty.
            return communityInfo.hasCommunity();
          }
        } );

  }


  @Override
  public Single<ToggleMap> getGate(
      String gate,
      long organizationId,
      String platform,
      long userId )
  {
    // All four arguments go into the request: gate fills the path segment, and the others become
    // the oid, platform and user query parameters.
    return service
        .getGate( gate, organizationId, platform, userId )
        .map( FeaturesResponse.featuresMapper() );
  }


  interface MyService
  {
    @GET( "dna/bulk/setting_values/ET.Org.Products" )
    Single<SettingsResponseDto> getBulkProducts();

    /**
     * In Retrofit a path starting with a slash resolves against the host root, while the relative
     * path of getBulkProducts resolves against the base URL's path.
     */
    @GET( "/1.0/{org}/dna" )
    Single<ReferenceDto> getForOrganization( @Path( "org" ) String aOrganization );

    @GET( "/dna/gates/{gate}" )
    Single<FeaturesResponse> getGate(
        @Path( "gate" ) String gate,
        @Query( "oid" ) long oid,
        @Query( "platform" ) String platform,
        @Query( "user" ) long userId );

    @GET( "/dna/gates/{gate}" )
    Single<FeaturesResponse> getAllGate(
        @Query( "oid" ) long oid,
        @Query( "platform" ) String platform,
        @Query( "user" ) long userId );

  } // interface

} // public class RepositoryJsonDNA
