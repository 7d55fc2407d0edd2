/*
 * Wraps a TokenRequest so it can travel as an Intent extra. writeToParcel flattens it into seven
 * values in a fixed order, and the Parcel constructor reads them back in the same order. The scope
 * list travels as the string form of an AuthorizationScopesKey and is rebuilt from it. The sign-in
 * source travels as its text and is restored with valueOf.
 */
package uk.co.quarator.iDAuth.android;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.quarator.iDAuth.AuthorizationScopesKey;
import uk.co.quarator.iDAuth.SignInSource;
import uk.co.quarator.iDAuth.TokenRequest;

public class TokenRequestParcel implements Parcelable {

    private TokenRequest mTokenRequest;

    /**
     * Android uses this CREATOR to rebuild the object when the Intent extra is read.
     */
    public static final Creator<TokenRequestParcel> CREATOR = new Creator<TokenRequestParcel>() {
        public final TokenRequestParcel createFromParcel(Parcel in) {
            return new TokenRequestParcel(in);
        }

        public final TokenRequestParcel[] newArray(int size) {
            return new TokenRequestParcel[size];
        }

    };

    public TokenRequestParcel(TokenRequest tokenRequest) {
        mTokenRequest = tokenRequest;
    }

    public TokenRequestParcel(Parcel parcel) {
        // Parcel values carry no field names. If this order differs from the order in
        // writeToParcel, the values silently land in the wrong fields.
        mTokenRequest =
                new TokenRequest(
                        parcel.readString(),
                        parcel.readString(),
                        new AuthorizationScopesKey(parcel.readString()).getAuthorizationScopeList(),
                        parcel.readString(),
                        SignInSource.valueOf(parcel.readString()),
                        parcel.readString(),
                        parcel.readArrayList(String.class.getClassLoader()));
    }

    public TokenRequest getTokenRequest() {
        return mTokenRequest;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTokenRequest.getAuthorisationEndpoint());
        dest.writeString(mTokenRequest.getClientId());
        dest.writeString(new AuthorizationScopesKey(mTokenRequest.getAuthorizationScopeList()).toString());
        dest.writeString(mTokenRequest.getState());
        // valueOf in the reading constructor expects this text to match a constant name exactly.
        dest.writeString(mTokenRequest.getSource().toString());
        dest.writeString(mTokenRequest.getRedirectUrl());
        // Written with writeList so that readArrayList can restore it in the constructor.
        dest.writeList(mTokenRequest.getWhitelistedCookies());
    }
}
