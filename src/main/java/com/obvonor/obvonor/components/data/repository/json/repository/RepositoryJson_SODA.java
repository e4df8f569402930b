/*
 * Calls the LinkedIn association endpoints under "lids/": linking or registering with a LinkedIn
 * token, resolving the association, listing providers, sending connection requests and removing
 * the association. Tokens are never sent in a body. Only the access token string goes out, as the
 * linkedin_access_token query parameter. Methods backed by Response<Void> turn the HTTP status
 * into their result instead of failing on non-2xx, while the others rely on DTO mappers.
 */
package com.obvonor.obvonor.components.data.repository.json.repository;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.api.contract.AccountApi;
import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.api.contract.MembershipRepository;
import com.obvonor.obvonor.api.contract.Provider;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.components.data.repository.json.JsonRequestBody;
import com.obvonor.obvonor.components.data.repository.json.dto.LinkedinDto;
import com.obvonor.obvonor.components.data.repository.json.dto.UserDto;
import com.obvonor.obvonor.components.social_platforms.linkedin.auth.LinkedInToken;
import com.obvonor.obvonor.components.social_platforms.linkedin.repository.json.model.Profile;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class RepositoryJson_SODA extends JsonRepository<Entity> implements MembershipRepository {

    public RepositoryJson_SODA(File cacheDir) {
        super(cacheDir);
        service = retrofit.create(MyService.class);
    }


    public RepositoryJson_SODA(File cacheDir, AccountApi api, User proxy) {
        super(cacheDir, api, proxy);
        service = retrofit.create(MyService.class);
    }

    /**
     * Replaced by the retrofit-built service in both constructors after this initializer runs.
     */
    private MyService service = null;

    @Override
    public Single<Integer> sendConnectionRequest(long orgId, long linkedInId, String subject, String message) {
        // Gson builds the body {"subject": subject, "message": message}.
        JsonObject obj = new JsonObject();
        obj.addProperty("subject", subject);
        obj.addProperty("message", message);
        JsonRequestBody body = new JsonRequestBody(obj.toString());
        // The organization id fills the path segment and the LinkedIn id becomes the user_id query
        // parameter.
        Single<Response<Void>> single = service.connect(orgId, linkedInId, body);

        return single.map(new Function<Response<Void>, Integer>() {
            @Override
            public Integer apply(Response<Void> voidResponse) throws Exception {
                // The raw status is returned as a value, so a 201 or a 409 both arrive as success
                // and only transport failures error.
                return voidResponse.code();
            }
        });
    }

    @Override
    public Single<Session> linkProfile(LinkedInToken authCode, long oid) {
        // Only the access token string is taken from the token object and sent as a query
        // parameter along with oid.
        String accessToken = authCode.getAccessToken();
        Single<UserDto> single = service.registerUser(accessToken, oid);
        return single.map(UserDto.userMapper());
    }

    @Override
    public Single<List<Provider>> getProvidersFor(long oid, long linkedInId) {
        // linkedInId becomes the user_id path segment and oid the query parameter, the reverse of
        // the argument order.
        Single<LinkedinDto> single = service.getContactById(linkedInId, oid);
        return single.map(new AssociationContactsMapper());
    }

    /**
     * Delegates to LinkedinDto.toValues to turn the lookup reply into providers.
     */
    private class AssociationContactsMapper implements Function<LinkedinDto, List<Provider>> {

        @Override
        public List<Provider> apply(LinkedinDto associations) throws Exception {
            return associations.toValues();
        }

    }

    @Override
    public Single<ApiErrorCode> resolveAccount(LinkedInToken authToken) {
        Single<Response<Void>> single = service.activateAssociation(authToken.getAccessToken());
        return single.map(new Function<Response<Void>, ApiErrorCode>() {
            @Override
            public ApiErrorCode apply(Response<Void> responseCode) throws Exception {
                // The status code is translated by ApiErrorCode.setHTMLCode, so non-2xx replies
                // become an error code value rather than an error Single.
                return ApiErrorCode.setHTMLCode(responseCode.code());
            }
        });
    }

    @Override
    public Single<List<Provider>> getAllProviders() {
        Single<LinkedinDto> single = service.getAssociation();
        return single.map(LinkedinDto.valuesMapper());
    }

    @Override
    public Single<Boolean> deleteAssociation() {
        // Only 204 maps to true, and any other status, including 200, gives false.
        return service.deleteAssociation().map(new Function<Response<Void>, Boolean>() {
            @Override
            public Boolean apply(Response<Void> responseCode) throws Exception {
                return 204 == responseCode.code();
            }
        });
    }


    /**
     * All paths are relative, so they resolve under the base URL's path.
     */
    interface MyService {
        @PUT("lids/auth/association")
        Single<Profile> createAssociation(@Query("linkedin_access_token") String linkedinAccessCode);

        @PUT("lids/auth/association/activate")
        Single<Response<Void>> activateAssociation(@Query("linkedin_access_token") String linkedinAccessCode);

        @GET("lids/auth/association")
        Single<LinkedinDto> getAssociation();

        @GET("lids/contacts/{user_id}")
        Single<LinkedinDto> getContactById(@Path("user_id") long user_id, @Query ("oid") long oid);

        @DELETE("lids/auth/association")
        Single<Response<Void>> deleteAssociation();

        @POST("lids/contacts/{oid}/connect")
        Single<Response<Void>> connect(
                @Path("oid") long orgId,
                @Query("user_id") long linkedId,
                @Body JsonRequestBody obj);

        @POST("lids/auth/registrations")
        Single<UserDto> registerUser(@Query("linkedin_access_token") String linkedinAccessCode, @Query("oid") long orgId);
    }
}
