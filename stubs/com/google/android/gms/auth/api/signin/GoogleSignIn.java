// Stand-in for Google Sign-In: there is no sign-in service here, so the player counts as signed
// in with an account that grants the games scopes.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import java.util.Arrays;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return new GoogleSignInAccount(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN.getScopeArray());
    }

    public static boolean hasPermissions(GoogleSignInAccount account, String... scopes) {
        return account != null && account.grantedScopes.containsAll(Arrays.asList(scopes));
    }
}
