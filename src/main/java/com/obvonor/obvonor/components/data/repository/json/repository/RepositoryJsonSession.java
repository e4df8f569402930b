/*
 * Handles session endpoints: creating a session to obtain the current user, reading the "me"
 * profile, and deleting the session. fetchCurrentUser and getLastUser both POST to auth/session.
 * The first is asynchronous, and the second blocks the caller and returns null instead of failing.
 * delete reads the status code directly, so only a 204 counts as success.
 */
package com.obvonor.obvonor.components.data.repository.json.repository;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import com.obvonor.obvonor.api.contract.AccountApi;
import com.obvonor.obvonor.api.contract.Entity;
import com.obvonor.obvonor.api.contract.Values;
import com.obvonor.obvonor.api.contract.ViewerRepository;
import com.obvonor.obvonor.form.model.AuthToken;
import com.obvonor.obvonor.form.model.Session;
import com.obvonor.obvonor.form.model.User;
import com.obvonor.obvonor.components.data.repository.json.dto.SessionDto;
import com.obvonor.obvonor.components.data.repository.json.dto.UserDto;
import com.garlero.utils.logging.Logger;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class RepositoryJsonSession extends JsonRepository<User> implements ViewerRepository {

    /**
     * Used as the log tag when the blocking session call fails.
     */
    public final String tag = this.getClass().getSimpleName();

    public RepositoryJsonSession(File cacheDir) {
        super(cacheDir);
        service = retrofit.create(MyService.class);
    }

    public RepositoryJsonSession(File cacheDir, AccountApi api, Values authToken) {
        super(cacheDir, api, authToken);
        service = retrofit.create(MyService.class);
    }

    public RepositoryJsonSession(File cacheDir, AccountApi api, AuthToken user, String token) {
        super(cacheDir, api, user, token);
        service = retrofit.create(MyService.class);
    }

    public RepositoryJsonSession(File cacheDir, AccountApi api, User proxy) {
        super(cacheDir, api, proxy);
        service = retrofit.create(MyService.class);
    }

    /**
     * Overwritten in every constructor after this initializer runs.
     */
    private MyService service = null;

    @Override
    public Single<User> fetchCurrentUser() {
        // Each subscription posts auth/session again, and the session DTO is converted to a User
        // by toSession.
        return service.create()
                .map(
                        new Function<SessionDto, User>() {
                            @Override
                            public User apply(SessionDto sessionDto) throws Exception {
                                return sessionDto.toSession();
                            }
                        }
                );
    }


    /**
     * Runs the request synchronously on the calling thread, so it must not be called on a thread
     * that cannot block.
     */
    @Override
    public User getLastUser() {
        Call<SessionDto> sessionCall = service.createSync();
        SessionDto sessionDto;
        try {
            // execute throws IOException only for transport failures. A non-2xx reply returns
            // normally with a null body, which the check below catches.
            Response<SessionDto> response = sessionCall.execute();
            sessionDto = response.body();
        } catch (IOException e) {
            Logger.error(tag, e.toString(), e);
            // Network failure is logged and reported as null, the same result as an unsuccessful
            // response.
            return null;
        }
        // Non-successful responses carry no body
        if (sessionDto == null) {
            return null;
        }
        return sessionDto.toSession();
    }

    public Single<Boolean> delete(User user) {
        // Because the type is Response<Void>, non-2xx replies are emitted instead of raised. Only
        // 204 maps to true, so a 200 gives false.
        return service.delete().map(
                new Function<Response<Void>, Boolean>() {
                    @Override
                    public Boolean apply(Response<Void> voidResponse) throws Exception {
                        return 204 == voidResponse.code();
                    }
                }
        );
    }

    @Override
    public Single<Session> fetchMe() {
        // The /me reply is a UserDto, and toUser produces the Session value that this method
        // returns.
        return service.getMe()
                .map(new Function<UserDto, Session>() {
                    @Override
                    public Session apply(UserDto userDto) throws Exception {
                        return userDto.toUser();
                    }
                });
    }

    interface MyService {
        @GET("/status")
        Single<SessionDto> getStatus();

        @POST("auth/session")
        Single<SessionDto> create();

        /**
         * Same endpoint as create, but as a Call so getLastUser can execute it synchronously.
         */
        @POST("auth/session")
        Call<SessionDto> createSync();

        @DELETE("auth/session")
        Single<Response<Void>> delete();

        @GET("auth/users/me")
        Single<UserDto> getMe();
    }
}
