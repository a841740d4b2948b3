// Stand-in for Google Sign-In's account: it holds only the scopes it grants.
package com.google.android.gms.auth.api.signin;

import java.util.Arrays;
import java.util.List;

public class GoogleSignInAccount {

    final List<String> grantedScopes;

    GoogleSignInAccount(String... scopes) {
        grantedScopes = Arrays.asList(scopes);
    }
}
