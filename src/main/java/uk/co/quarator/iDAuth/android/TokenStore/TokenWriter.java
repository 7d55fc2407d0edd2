/*
 * Persists a token under the name derived from a TokenName and reports failure as
 * TokenStoreException.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

import uk.co.quarator.iDAuth.Token;
import uk.co.quarator.iDAuth.TokenStoreException;

public interface TokenWriter {
    void writeToken(TokenName tokenFileName, Token token) throws TokenStoreException;
}
