/*
 * Holds an id and a string value read back as an Integer.
 */
package nl.lanteza.model;

public class PlayStoreStatus {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    /**
     * A null or unparsable value, such as "abc", gives 0.
     */
    public Integer getValue() {
        try {
            return value == null ? 0 : Integer.valueOf(value);
        }
        catch( Exception ex ) {
            return 0;
        }
    }
}
