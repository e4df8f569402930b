/*
 * Repository that loads organizations over Retrofit and maps OrganizationDto replies to
 * Organization models. Each call subscribes on the IO scheduler. The single-item calls getAll and
 * findBySlug first check that the reply has both a name and a slug and fail the Single otherwise,
 * while getAllAsList removes such entries and converts the rest. The check runs in doOnSuccess
 * before map, so an incomplete DTO never reaches toOrganization.
 */
package com.obvonor.obvonor.components.data.repository.json.repository;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import com.obvonor.obvonor.form.model.Organization;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.api.contract.AccountApi;
import com.obvonor.obvonor.api.contract.CompanyRepository;
import com.obvonor.obvonor.components.data.repository.json.dto.OrganizationDto;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public class RepositoryJsonOrganization
    extends
      JsonRepository<Organization> implements CompanyRepository
{

  public final String className = this.getClass().getSimpleName();
  private OrganizationEndpoint endpoint = null;


  public RepositoryJsonOrganization( File cacheDir )
  {
    super( cacheDir );
    // The endpoint proxy depends on retrofit having been set by the superclass constructor.
    endpoint = this.retrofit.create( OrganizationEndpoint.class );
  }


  public RepositoryJsonOrganization( File cacheDir, AccountApi sessionRepository, User session )
  {
    super( cacheDir, sessionRepository, session );
    endpoint = this.retrofit.create( OrganizationEndpoint.class );
  }


  @Override
  public Single<Organization> getAll()
  {
    // Fetches the current organization from the /organization path, which resolves against the
    // host root because of its leading slash.
    return endpoint
        .get()
        .subscribeOn( io.reactivex.schedulers.Schedulers.io() )
        .doOnSuccess( new Consumer<OrganizationDto>()
        {
          @Override
          public void accept( OrganizationDto aOrganization )
              throws Exception
          {
            // Throwing inside doOnSuccess turns the success into an onError carrying this
            // exception, so subscribers see an error instead of a partial Organization.
            if ( aOrganization.getName() == null || aOrganization.getSlug() == null )
            {
              throw new Exception( "Organization is null" );
            }
          }
        } )
        .map( new Function()
        {
          @Override
          public Object apply( Object o )
          {
            return convert( ( OrganizationDto ) o );
          }


          public Organization convert( OrganizationDto aOrganization )
          {
            return aOrganization.toOrganization();
          }
        } );
  }


  /**
   * The slug fills the path: "acme" requests auth/organizations/slug/acme.
   */
  @Override
  public Single<Organization> findBySlug( String slug )
  {
    // looks up by slug
    return endpoint
        .getBySlug( slug )
        .subscribeOn( io.reactivex.schedulers.Schedulers.io() )
        .doOnSuccess( new Consumer<OrganizationDto>()
        {
          @Override
          public void accept( OrganizationDto organizationDto )
              throws Exception
          {
            // Same check as in getAll: a missing name or slug fails the Single with "Organization
            // is null".
            if ( organizationDto.getName() == null || organizationDto.getSlug() == null )
            {
              throw new Exception( "Organization is null" );
            }
          }
        } )
        .map(
            new Function()
            {
              @Override
              public Object apply( Object o )
              {
                return convert( ( OrganizationDto ) o );
              }


              public Organization convert( OrganizationDto aSource )
              {
                return aSource.toOrganization();
              }
            } );
  }


  @Override
  public Single<List<Organization>> getAllAsList()
  {
    return endpoint
        .listAll()
        .subscribeOn( io.reactivex.schedulers.Schedulers.io() )
        .observeOn( io.reactivex.schedulers.Schedulers.computation() )
        .map( new Function()
        {
          @Override
          public Object apply( Object o )
          {
            return convert( ( List ) o );
          }


          public List<Organization> convert( List<OrganizationDto> aList )
          {
            // drop organizations without a name or slug
            for ( Iterator<OrganizationDto> it = aList.iterator(); it.hasNext(); )
            {
              OrganizationDto item = it.next();
              if ( item.getName() == null || item.getSlug() == null )
              {
                it.remove();
              }
            }

            // An empty reply, or one where every entry lacks a name or slug, yields an empty list
            // rather than an error.
            return OrganizationDto.toBusinessObjects( aList );
          }
        } );
  }


  interface OrganizationEndpoint
  {

    @GET( "/organization" )
    Single<OrganizationDto> get();


    @GET( "auth/organizations/{oid}" )
    Single<OrganizationDto> getByOid(
        @Path( "oid" ) int aOrganizationId );


    @GET( "auth/organizations/slug/{slug}" )
    Single<OrganizationDto> getBySlug(
        @Path( "slug" ) String slug );


    @GET( "auth/organizations" )
    Single<List<OrganizationDto>> listAll();
  }
}
