/*
 * Saves a session and credentials through one LoginDataStorageImpl and reads them back through new
 * instances on the same context. The values must therefore come from storage tied to the context,
 * not from fields of the first object. Clearing the credentials must leave the saved session
 * readable.
 */
package com.ixletix.android.campus.data.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored login that the silent re-login reads back. */
@RunWith(RobolectricTestRunner.class)
public class LoginDataStorageImplTest {

    @Test
    public void credentialsAreKeptUntilClearedAndClearingLeavesTheSession() {
        Context context = RuntimeEnvironment.getApplication();
        LoginDataStorageImpl storage = new LoginDataStorageImpl(context);
        LoginResponse session = new LoginResponse();
        session.id = 42;
        storage.saveSession(session);
        storage.saveCredentials(new CredentialsDTO("ann@example.org", "s3cret"));

        CredentialsDTO read = new LoginDataStorageImpl(context).getCredentials();
        assertEquals("ann@example.org", read.login);
        assertEquals("s3cret", read.password);

        // After clearing, getCredentials returns null rather than an empty object, and the session
        // id 42 is still read back.
        storage.clearCredentials();
        assertNull(new LoginDataStorageImpl(context).getCredentials());
        assertEquals(42, new LoginDataStorageImpl(context).getSession().id);
    }
}
