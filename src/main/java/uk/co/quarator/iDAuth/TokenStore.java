/*
 * Keeps tokens keyed by AuthorizationScopeList. getToken and addToken report failures as
 * TokenStoreException; hasToken and removeToken declare no exception.
 */
package uk.co.quarator.iDAuth;

public interface TokenStore
{
	boolean hasToken(AuthorizationScopeList scopeList);
	
	Token getToken(AuthorizationScopeList scopeList) throws TokenStoreException;
   
	void addToken(AuthorizationScopeList scopeList, Token token) throws TokenStoreException;
	void removeToken(AuthorizationScopeList scopeList);
}
