/*
 * Holds one typed media identifier and records whether a value has been set and whether it
 * contains only letters, digits, underscores and hyphens. setValue always stores what it is given,
 * even null or a failing value, and only reports an error through EchoDebug. Callers must
 * therefore check isValueValid rather than rely on bad values being refused.
 */
package uk.co.quarator.echo;

import uk.co.quarator.echo.enumerations.MediaIdType;
import uk.co.quarator.echo.util.EchoDebug;

public class MediaId {
    private MediaIdType idType;
    private String value;

    private boolean isSet = false;
    private boolean isValid = false;
    private String validationRegex = "[a-zA-Z0-9_-]+";

    public MediaId( MediaIdType idType ) {
        this.setIdType(idType);
    }

    public void setValue( String value ) {
        this.isSet = true;
        this.value = value;

        if (value == null){
            this.isValid = false;
            EchoDebug.reportError("Value has been set to null for "
                    + idType
                    + ", this value is invalid and may be reported that way in live");
        } else {
            // matches requires the whole string to fit the pattern, so "ab-1_C" is valid while "ab
            // 1" fails on the space.
            this.isValid = value.matches(validationRegex);
            if (!isValid) {
                EchoDebug.reportError("Value being set for "
                        + idType
                        + " is invalid value must only include: a-z A-Z 0-9 _-");
            }
        }
    }

    public MediaIdType getIdType() {
        return idType;
    }

    public void setIdType(MediaIdType type) {
        this.idType = type;
    }

    public String getValue() {
        return value;
    }

    public boolean isValueSet() {
        return isSet;
    }

    public boolean isValueValid() {
        return isValid;
    }
}
