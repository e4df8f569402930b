/*
 * Wraps a Retrofit service for the registration endpoints and returns RxJava Singles that map
 * response DTOs into app models. Each constructor lets JsonRepository set up the shared state,
 * then builds the service from the inherited retrofit instance. submitEntry wraps the signup DTO
 * under a "user" key and posts it with the organization id as a query parameter. getAll, delete
 * and resendConfirmation each call one endpoint, and getAll and delete map the reply.
 */
package com.obvonor.obvonor.components.data.repository.json.repository;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.api.contract.AccountApi;
import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.api.contract.ShareRepository;
import com.obvonor.obvonor.api.exception.ServiceException;
import com.obvonor.obvonor.form.model.Credentials;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.form.model.UserSession;
import com.obvonor.obvonor.components.data.repository.json.JsonRequestBody;
import com.obvonor.obvonor.components.data.repository.json.dto.SessionResponseDto;
import com.obvonor.obvonor.components.data.repository.json.dto.SignupDto;
import com.obvonor.obvonor.components.data.repository.json.dto.UserDto;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public class RepositoryJsonRegistration extends JsonRepository<UserSession> implements ShareRepository {
    /**
     * Uses the runtime class's simple name, so a subclass gets its own tag.
     */
    public final String tag = this.getClass().getSimpleName();

    public RepositoryJsonRegistration(File cacheDir) {
        super(cacheDir);
        // retrofit comes from the superclass and must be ready once super returns.
        service = retrofit.create(MyService.class);
    }

    public RepositoryJsonRegistration(File cacheDir, AccountApi api, User proxy) {
        super(cacheDir, api, proxy);
        service = retrofit.create(MyService.class);
    }

    public RepositoryJsonRegistration(File cacheDir, AccountApi api, String token) {
        super(cacheDir, api, token);
        service = retrofit.create(MyService.class);
    }

    /**
     * Field initializers run after super() but before the rest of the constructor body, so this
     * null is replaced by the assignment in every constructor.
     */
    private MyService service = null;

    @Override
    public Single<UserSession> submitEntry(Credentials request) {
        // A null request becomes an error Single rather than a thrown exception, so the failure
        // reaches the subscriber like any network error.
        if (request == null) {
            return Single.error(new ServiceException(ApiErrorCode.NULL_POINTER_EXCEPTION,
                    "Registration Request is null."));
        }

        SignupDto entry = new SignupDto(request);
        // The DTO is turned into a tree rather than a string so it can be nested inside the
        // wrapper object below.
        JsonElement jsonEntity = createGson().toJsonTree(entry);
        JsonObject requestJson = new JsonObject();
        // The body sent has the shape {"user": {...signup fields...}}.
        requestJson.add("user", jsonEntity);
        JsonRequestBody requestBody = new JsonRequestBody(requestJson.toString());
        // The organization id goes out as the oid query parameter, and the session reply is
        // converted by toSession once it arrives.
        return service.register(request.getOid(), requestBody).map(new Function<SessionResponseDto, UserSession>() {
            @Override
            public UserSession apply(SessionResponseDto responseDto) throws Exception {
                return responseDto.toSession();
            }
        });
    }

    @Override
    public Single<UserSession> getAll() {
        // The GET carries no parameters, so the result depends only on the credentials the
        // superclass attached to retrofit.
        return service .get()
                .map(new Function<SessionResponseDto, UserSession>() {
                    @Override
                    public UserSession apply(SessionResponseDto responseDto) throws Exception {
                        return responseDto.toSession();
                    }
                });
    }

    /**
     * The user argument is not sent. Any successful reply maps to true, and a non-2xx status
     * reaches the subscriber as an error from the RxJava call adapter rather than as false.
     */
    public Single<Boolean> delete(UserSession user) {
        return service.delete()
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        return true;
                    }
                });
    }

    @Override
    public Single<ResponseBody> resendConfirmation(Session request) {
        // The raw response body is passed through unmapped, so callers read or close it
        // themselves.
        return service.resendConfirmationEmail(UserDto.newDto(UserDto.class, request));
    }

    /**
     * Paths that start with "/" resolve against the host root and skip any base path, while
     * "auth/registrations" is resolved relative to the base URL.
     */
    interface MyService {
        @GET("/Registrations")
        Single<SessionResponseDto> get();

        @PUT("/Registrations")
        Single<SessionResponseDto> update(@Body UserDto user);

        @POST("auth/registrations")
        Single<SessionResponseDto> register(@Query("oid") long oid,
                                            @Body JsonRequestBody registration);

        @POST("/Registrations/proxy")
        Single<SessionResponseDto> registerSilent(@Body UserDto userDto);

        @POST("/Registrations/confirmation")
        Single<ResponseBody> resendConfirmationEmail(@Body UserDto confirmationDto);

        @POST("/Registrations/password")
        Single<ResponseBody> resetPassword(@Body UserDto user);

        @DELETE("/Registrations")
        Single<ResponseBody> delete();
    }
}
