package com.obvonor.obvonor;

import com.obvonor.stubs.ApiStubServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

/**
 * Robolectric runner that starts the stand-in API (stubs/server) once per JVM and points the app at it
 * through the base-URL setting before MyApplication is created. The stand-in and this class stay outside
 * Robolectric's sandbox, so the tests and the runner share one server.
 */
public class StubApiRunner extends RobolectricTestRunner {
    private static ApiStubServer server;

    public StubApiRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    public static synchronized ApiStubServer server() {
        if (server == null) {
            try {
                server = ApiStubServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("obvonor.api.url", server.baseUrl());
        }
        return server;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.obvonor.stubs")
                .doNotAcquireClass(StubApiRunner.class.getName())
                .build();
    }
}
