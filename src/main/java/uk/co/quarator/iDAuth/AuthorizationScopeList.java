/*
 * Ordered, growable list of scopes that keeps insertion order and allows duplicates.
 */
package uk.co.quarator.iDAuth;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AuthorizationScopeList implements Iterable<AuthorizationScope> {
    List<AuthorizationScope> authorizationScopes;

    public AuthorizationScopeList () {
        authorizationScopes = new ArrayList<>();
    }

    public void add(AuthorizationScope scope) {
        authorizationScopes.add(scope);
    }

    public int size() {
        return authorizationScopes.size();
    }

    public AuthorizationScope get(int i) {
        return authorizationScopes.get(i);
    }

    @Override
    public Iterator<AuthorizationScope> iterator() {
        return authorizationScopes.iterator();
    }

    /**
     * AuthorizationScope does not override equals, so this matches only the same scope object, not
     * a different one with equal text.
     */
    public boolean has(AuthorizationScope scope) {
        return authorizationScopes.contains(scope);
    }
}
