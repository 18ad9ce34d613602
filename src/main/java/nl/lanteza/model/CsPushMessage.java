/*
 * Holds a message type and id; getters turn null into empty strings.
 */
package nl.lanteza.model;

public class CsPushMessage {

	private String      type = "";
	private String      id = "";

	public String getType() { return type == null ? "" : type; }
	public String getId() { return id == null ? "" : id; }

}
