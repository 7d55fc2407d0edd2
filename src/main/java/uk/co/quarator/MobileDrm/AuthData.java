package uk.co.quarator.MobileDrm;

/**
 * Credentials for acquiring a licence. The stub licence delegate reads none.
 */
public class AuthData {
}
