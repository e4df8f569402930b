/*
 * Calls the server's LinkedIn endpoints through a Retrofit interface to fetch the authorize URL,
 * exchange a code and state for a token, and delete the token. Both constructors build the service
 * from the retrofit instance set up by JsonRepository, so the service exists before any method
 * runs. Each method returns a lazy Single that sends nothing until it is subscribed, and it maps
 * the decoded response into what the caller needs.
 */
package com.obvonor.obvonor.components.social_platforms.linkedin.repository.json.repository;

import io.reactivex.Single;

import io.reactivex.functions.Function;

import com.obvonor.obvonor.components.data.repository.json.dto.LinkedinTokenDto;
import com.obvonor.obvonor.components.data.repository.json.repository.JsonRepository;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;
import com.obvonor.obvonor.components.social_platforms.linkedin.repository.json.model.AuthorizeUrlResponse;
import com.obvonor.obvonor.api.contract.AccountApi;
import com.obvonor.obvonor.api.contract.LinkedInRepository;
import com.obvonor.obvonor.form.model.User;
import com.garlero.utils.logging.Logger;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Contains fetch/delete operations on linkedin access tokens
 */
public class RepositoryJson_LinkedInAccessToken extends JsonRepository<LinkedInToken> implements LinkedInRepository {

    private final static String TAG = RepositoryJson_LinkedInAccessToken.class.getSimpleName();

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    /**
     * Created in each constructor; every method calls through it.
     */
    private MyService service = null;

    public RepositoryJson_LinkedInAccessToken(File cacheDir) {
        super(cacheDir);
        // retrofit comes from the JsonRepository superclass, so super must run first.
        service = retrofit.create(MyService.class);
    }

    public RepositoryJson_LinkedInAccessToken(File cacheDir, AccountApi accountApi, User user) {
        super(cacheDir, accountApi, user);
        service = retrofit.create(MyService.class);
    }

    @Override
    public Single<LinkedInToken> authorize(String code, String state) {
        Logger.debug(TAG, "get");
        // Sends the code and state as query parameters and turns the decoded DTO into a
        // LinkedInToken.
        return service.get(code, state).map(new Function<LinkedinTokenDto, LinkedInToken>() {

            @Override
            public LinkedInToken apply(LinkedinTokenDto linkedinTokenDto) throws Exception {
                return linkedinTokenDto.toLinkedinToken();
            }
        });
    }

    public Single<Boolean> delete(LinkedInToken token) {
        // Sends a DELETE with no parameters and maps any successful response body to true; a
        // failed request reaches the subscriber as an error, not as false.
        return service.delete().map(new Function<ResponseBody, Boolean>() {

            @Override
            public Boolean apply(ResponseBody responseBody) throws Exception {
                return true;
            }
        });
    }

    @Override
    public Single<String> getAuthorizeUrl(String callbackUrl) {
        Logger.debug(TAG, "getAuthorizeUrl");
        Logger.debug(TAG, "callbackUrl = [ " + callbackUrl + " ] \n");
        // Sends the callback URL as the callback_url query parameter and unwraps the authorize_url
        // field of the reply.
        return service.getAuthorizeUrl(callbackUrl).map(new Function<AuthorizeUrlResponse, String>() {

            @Override
            public String apply(AuthorizeUrlResponse authorizeUrlResponse) throws Exception {
                Logger.debug(TAG, "getAuthorizeUrl::apply");
                Logger.debug(TAG, "authorizeUrl = [ " + authorizeUrlResponse.authorizeUrl + " ] \n");
                return authorizeUrlResponse.authorizeUrl;
            }
        });
    }


    /**
     * Paths are resolved against the base URL of the retrofit instance. The GET and the DELETE on
     * lids/callback share one path and differ only by method.
     */
    interface MyService {

        @DELETE("lids/callback")
        Single<ResponseBody> delete();

        @GET("lids/callback")
        Single<LinkedinTokenDto> get(@Query("code") String code,
                                @Query("state") String state);

        @GET("lids/auth")
        Single<AuthorizeUrlResponse> getAuthorizeUrl(@Query("callback_url") String callbackUrl);
    }
}
