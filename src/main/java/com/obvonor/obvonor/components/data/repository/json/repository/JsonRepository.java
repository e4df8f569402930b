/*
 * Base for repositories that reach the server's JSON API through Retrofit. Each constructor
 * derives a per-instance OkHttp client from one shared, disk-cached base client. It adds one
 * interceptor and one authenticator built from the constructor's extra arguments, then builds a
 * Retrofit instance on that client with the shared Gson. The base client and the Gson live in
 * static fields filled on first use, so every subclass and instance reuses them. The four generic
 * Repository operations are not served at this level.
 */
package com.obvonor.obvonor.components.data.repository.json.repository;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import com.obvonor.obvonor.api.contract.AccountApi;
import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.api.contract.Repository;
import com.obvonor.obvonor.api.contract.Values;
import com.obvonor.obvonor.components.data.repository.json.adapter.DateTimeAdapter;
import com.obvonor.obvonor.components.data.repository.json.adapter.InstantAdapter;
import com.obvonor.obvonor.components.data.repository.json.adapter.PersonResultDeserializer;
import com.obvonor.obvonor.components.data.repository.json.adapter.ResponseDeserializer;
import com.obvonor.obvonor.components.data.repository.json.authenticator.CredentialsAuthenticator;
import com.obvonor.obvonor.components.data.repository.json.authenticator.LoggingAuthenticator;
import com.obvonor.obvonor.components.data.repository.json.authenticator.RefreshAuthenticator;
import com.obvonor.obvonor.components.data.repository.json.authenticator.SessionAuthenticator;
import com.obvonor.obvonor.components.data.repository.json.dto.PersonResultJson;
import com.obvonor.obvonor.components.data.repository.json.dto.ReferenceDto;
import com.obvonor.obvonor.components.data.repository.json.interceptor.AppKeyInterceptor;
import com.obvonor.obvonor.components.data.repository.json.interceptor.CredentialsInterceptor;
import com.obvonor.obvonor.components.data.repository.json.interceptor.PrimeTokenInterceptor;
import com.obvonor.obvonor.components.data.repository.json.interceptor.SessionInterceptor;
import com.obvonor.obvonor.components.data.repository.json.RxCallAdapterFactory;
import com.obvonor.obvonor.form.model.AuthToken;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.presentation.MyApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.List;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.Instant;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class JsonRepository<B extends Entity> implements Repository<B>
{
    /**
     * Set once by whichever constructor ran and left to subclasses to use.
     */
    protected final Retrofit retrofit;

    /**
     * One logging interceptor shared by every client built here; its level is copied from logLevel
     * only when the shared base client is first created.
     */
    protected static final HttpLoggingInterceptor loggingInterceptor;
    /**
     * Defaults to NONE in the static block; a value assigned after the first createHttpClient call
     * no longer reaches loggingInterceptor through that method.
     */
    protected static HttpLoggingInterceptor.Level logLevel;
    /**
     * Lazily built shared base client, null until the first constructor runs.
     */
    protected static OkHttpClient httpClient;
    protected static Gson gson;

    /**
     * Static initializers run in textual order, so this block runs before the modelAdapter
     * initializer and before any constructor; loggingInterceptor is therefore never null when a
     * client is built.
     */
    static
    {
        logLevel = HttpLoggingInterceptor.Level.NONE;
        loggingInterceptor = new HttpLoggingInterceptor();
    }

    /**
     * A single deserializer instance, registered for PersonResultJson in the shared Gson.
     */
    protected static final PersonResultDeserializer modelAdapter = new PersonResultDeserializer();

    /**
     * All five constructors follow the same steps; only the interceptor and authenticator differ.
     * newBuilder starts from the shared client, so the derived client shares its cache and
     * connection pool, while the added interceptor and authenticator apply to this instance's
     * client only.
     */
    protected JsonRepository ( File cacheDirectory )
    {
        OkHttpClient baseClient = createHttpClient( cacheDirectory );
        // Application interceptors run in the order added, so loggingInterceptor sees the request
        // as the earlier interceptor passed it on. OkHttp consults the authenticator when a
        // response challenges for authentication (HTTP 401).
        OkHttpClient.Builder clientBuilder = baseClient.newBuilder()
                .addInterceptor( new AppKeyInterceptor() )
                .authenticator( new LoggingAuthenticator() )
                .addInterceptor( loggingInterceptor );

        OkHttpClient client = clientBuilder.build();

        // The base URL is read from the application's current environment at construction time and
        // then kept by this instance. Retrofit asks call adapter factories in the order added, so
        // RxCallAdapterFactory gets first choice. RxJava2CallAdapterFactory, which subscribes
        // calls on the io scheduler, handles whatever the first factory declines.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl( MyApplication.getInstance().getEnvironment().getUrl() )
                .addConverterFactory( GsonConverterFactory.create( createGson() ) )
                .addCallAdapterFactory( new RxCallAdapterFactory() )
                .addCallAdapterFactory( RxJava2CallAdapterFactory.createWithScheduler( Schedulers.io() ) )
                .client( client );
        this.retrofit = builder.build();
    }

    /**
     * Device-id variant: the id goes to AppKeyInterceptor, and 401 responses go to
     * SessionAuthenticator with accountApi.
     */
    protected JsonRepository ( File cacheDirectory, AccountApi accountApi, String androidId )
    {
        OkHttpClient baseClient = createHttpClient( cacheDirectory );
        OkHttpClient.Builder clientBuilder = baseClient.newBuilder()
                .addInterceptor( new AppKeyInterceptor( androidId ) )
                .authenticator( new SessionAuthenticator( accountApi ) )
                .addInterceptor( loggingInterceptor );

        OkHttpClient client = clientBuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl( MyApplication.getInstance().getEnvironment().getUrl() )
                .addConverterFactory( GsonConverterFactory.create( createGson() ) )
                .addCallAdapterFactory( new RxCallAdapterFactory() )
                .addCallAdapterFactory( RxJava2CallAdapterFactory.createWithScheduler( Schedulers.io() ) )
                .client( client );
        this.retrofit = builder.build();
    }

    /**
     * User variant: CredentialsInterceptor carries the user, and CredentialsAuthenticator answers
     * 401 responses.
     */
    protected JsonRepository ( File cacheDirectory, AccountApi accountApi, User user )
    {
        OkHttpClient baseClient = createHttpClient( cacheDirectory );
        OkHttpClient.Builder clientBuilder = baseClient.newBuilder()
                .addInterceptor( new CredentialsInterceptor( user ) )
                .authenticator( new CredentialsAuthenticator( accountApi ) )
                .addInterceptor( loggingInterceptor );

        OkHttpClient client = clientBuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl( MyApplication.getInstance().getEnvironment().getUrl() )
                .addConverterFactory( GsonConverterFactory.create( createGson() ) )
                .addCallAdapterFactory( new RxCallAdapterFactory() )
                .addCallAdapterFactory( RxJava2CallAdapterFactory.createWithScheduler( Schedulers.io() ) )
                .client( client );
        this.retrofit = builder.build();
    }

    /**
     * Values variant: SessionInterceptor carries the values, with the same SessionAuthenticator as
     * the device-id variant.
     */
    protected JsonRepository ( File cacheDirectory, AccountApi accountApi, Values values )
    {
        OkHttpClient baseClient = createHttpClient( cacheDirectory );
        OkHttpClient.Builder clientBuilder = baseClient.newBuilder()
                .addInterceptor( new SessionInterceptor( values ) )
                .authenticator( new SessionAuthenticator( accountApi ) )
                .addInterceptor( loggingInterceptor );

        OkHttpClient client = clientBuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl( MyApplication.getInstance().getEnvironment().getUrl() )
                .addConverterFactory( GsonConverterFactory.create( createGson() ) )
                .addCallAdapterFactory( new RxCallAdapterFactory() )
                .addCallAdapterFactory( RxJava2CallAdapterFactory.createWithScheduler( Schedulers.io() ) )
                .client( client );
        this.retrofit = builder.build();
    }

    /**
     * Token variant: PrimeTokenInterceptor carries authToken and deviceUid, and
     * RefreshAuthenticator answers 401 responses.
     */
    protected JsonRepository ( File cacheDirectory, AccountApi accountApi, AuthToken authToken, String deviceUid )
    {
        OkHttpClient baseClient = createHttpClient( cacheDirectory );
        OkHttpClient.Builder clientBuilder = baseClient.newBuilder()
                .addInterceptor( new PrimeTokenInterceptor( authToken, deviceUid ) )
                .authenticator( new RefreshAuthenticator( accountApi ) )
                .addInterceptor( loggingInterceptor );

        OkHttpClient client = clientBuilder.build();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl( MyApplication.getInstance().getEnvironment().getUrl() )
                .addConverterFactory( GsonConverterFactory.create( createGson() ) )
                .addCallAdapterFactory( new RxCallAdapterFactory() )
                .addCallAdapterFactory( RxJava2CallAdapterFactory.createWithScheduler( Schedulers.io() ) )
                .client( client );
        this.retrofit = builder.build();
    }

    /**
     * Returns the cached client when one exists, so cacheDirectory is used only by the first call;
     * later calls with another directory still get the first directory's cache.
     */
    protected static OkHttpClient createHttpClient ( File cacheDirectory )
    {
        if ( httpClient != null )
        {
            return httpClient;
        }
        // logLevel is read here once, and the level then holds for every client because they all
        // share this interceptor instance.
        loggingInterceptor.setLevel( logLevel );
        // Disk cache capped at 50 * 1024 * 1024 = 52,428,800 bytes (50 MiB).
        Cache cache = new Cache( cacheDirectory, 50 * 1024 * 1024 );
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .cache( cache );

        httpClient = clientBuilder.build();
        return httpClient;
    }

    /**
     * Same lazy pattern: the first call builds and stores the Gson, and every later call returns
     * that same instance.
     */
    protected static Gson createGson ()
    {
        if ( gson != null )
        {
            return gson;
        }

        // Joda Instant and DateTime fields and the ReferenceDto and PersonResultJson types go
        // through their registered adapters; all other types use Gson's default handling.
        gson = new GsonBuilder()
                .registerTypeAdapter( Instant.class, new InstantAdapter() )
                .registerTypeAdapter( org.joda.time.DateTime.class, new DateTimeAdapter() )
                .registerTypeAdapter( ReferenceDto.class, new ResponseDeserializer() )
                .registerTypeAdapter( PersonResultJson.class, modelAdapter )
                .create();

        return gson;
    }

    /**
     * This method and the three below throw at call time instead of returning a failed Single, so
     * the exception reaches the caller before any subscription; a subclass that serves one of them
     * overrides it.
     */
    @Override
    public Single<B> save ( B entity )
    {
        throw new UnsupportedOperationException( "Server does not use ids." );
    }

    @Override
    public Single<B> getAll ()
    {
        throw new UnsupportedOperationException( "Server does not use ids." );
    }

    @Override
    public Single<Boolean> delete ( B entity )
    {
        throw new UnsupportedOperationException( "Server does not use ids." );
    }

    @Override
    public Single<List<B>> getAllAsList ()
    {
        throw new UnsupportedOperationException( "Server does not use ids." );
    }
}
